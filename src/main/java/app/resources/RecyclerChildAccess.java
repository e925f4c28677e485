/*
 * Wraps a RecyclerView.LayoutManager, passing child count, child lookup and item count straight
 * through, and adds a bulk detach of all children.
 */
package app.resources;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerChildAccess {
    public RecyclerView.LayoutManager layoutManager;

    public RecyclerChildAccess(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public int getChildCount() {
        return layoutManager.getChildCount();
    }

    public View getChildAt(int position) {
        return layoutManager.getChildAt(position);
    }

    /**
     * Detaching shifts later children down, so starting from the end keeps each index valid.
     */
    public void detachAllViews() {
        // walks the children from the last one down to the first
        for (int i = layoutManager.getChildCount() - 1; i >= 0; --i) {
            layoutManager.detachViewAt(i);
        }
    }

    public int getItemCount() {
        return layoutManager.getItemCount();
    }
}
