package app.resources;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps no state of its own. Every call goes straight to the wrapped layout manager.
 */
public class RecyclerChildAccess {
    public RecyclerView.LayoutManager layoutManager;

    /**
     * The manager must be non-null, because every method dereferences it without a check.
     */
    public RecyclerChildAccess(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public int getChildCount() {
        RecyclerView.LayoutManager lm = this.layoutManager;
        return lm.getChildCount();
    }

    public View getChildAt(int position) {
        RecyclerView.LayoutManager lm = this.layoutManager;
        return lm.getChildAt(position);
    }

    public void detachAllViews() {
        RecyclerView.LayoutManager lm = this.layoutManager;
        // walks the children from the last one down to the first
        for (int i = lm.getChildCount() - 1; i >= 0; --i) {
            lm.detachViewAt( i);
        }
    }

    public int getItemCount() {
        RecyclerView.LayoutManager lm = this.layoutManager;
        return lm.getItemCount();
    }
}
