/*
 * Feeds a RecyclerView one row per MenuItem. onCreateViewHolder inflates ayp_menu_item and keeps
 * its root and text view in a MenuViewHolder. onBindViewHolder copies the item's click listener
 * and text into that holder. The list is stored as given and its size is read on each call, so
 * changes to it need to be reported to the adapter.
 */
package menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import jogging.workout.weightloss.R;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu.MenuItem;
import kotlin.jvm.internal.Intrinsics;

public final class MenuAdapter extends RecyclerView.Adapter {
    public MenuAdapter(Context context, List<MenuItem> menuItems) {
        // The context is checked for null but never stored.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(menuItems, "menuItems");
        
        this.menuItems = menuItems;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ayp_menu_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new MenuViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        
        // This cast holds because onCreateViewHolder creates only MenuViewHolder instances.
        final MenuViewHolder holder1 = (MenuViewHolder)holder;
        // A null item throws NullPointerException here, before any of its fields are read.
        Objects.requireNonNull(menuItems.get(position));
        // Holders are recycled, so the listener and text are set from this row's item on each bind.
        holder1.root.setOnClickListener(menuItems.get(position).getOnClickListener());
        Objects.requireNonNull(menuItems.get(position));
        holder1.textView.setText(menuItems.get(position).getText());
        Objects.requireNonNull(menuItems.get(position));

    }
    
    @Override
    public int getItemCount() {
        return menuItems.size();
    }
    
    public final List<MenuItem> menuItems;
    
    public final class MenuViewHolder extends RecyclerView.ViewHolder {
        public MenuViewHolder(View root) {
            super(root);
        
            this.root = root;
            // The text view is looked up once per holder, so binding does not call findViewById.
            View view = root.findViewById(R.id.text);
            Intrinsics.checkNotNullExpressionValue(view, "root.findViewById(R.id.text)");
            textView = (TextView)view;
        }
    
        public final View root;
        public final TextView textView;
    }
}
