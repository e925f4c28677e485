/*
 * Binds SupplementaryItem entries to cards showing a title, a description and a center-cropped
 * image loaded through Glide. A tap on a card's root layout fires a SupplementaryClickListener
 * built with this adapter and the position. The listener reads context, activity and items back
 * from the adapter's public fields to build the detail dialog.
 */
package home.workout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

public class SupplementaryAdapter extends RecyclerView.Adapter {
    /**
     * Keeps the name and description labels, the clickable root layout and the image view.
     */
    public static class SupplementaryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView descText;
        public LinearLayout rootLayout;
        public ImageView image;
        public SupplementaryViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.supNameText);
            descText = (TextView) view.findViewById(R.id.supDesc);
            CardView cardView = (CardView) view.findViewById(R.id.supplementaryHomeCard);
             rootLayout = (LinearLayout) view.findViewById(R.id.sup_root_layout);
             image = (ImageView) view.findViewById(R.id.sup_image_view);
        }
    }

    /**
     * Items shown, in order; the click listener indexes this same list by position.
     */
    public ArrayList<SupplementaryItem> items;
    public Context context;
    public Activity activity;
    /**
     * Last inflated item view, replaced on each onCreateViewHolder call.
     */
    public View itemView;

    public SupplementaryAdapter(Context context, Activity activity, ArrayList<SupplementaryItem> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SupplementaryViewHolder supplementaryViewHolder = (SupplementaryViewHolder) viewHolder;
        // A failure in text or image setup is logged, and the listener below is still attached.
        try {
            supplementaryViewHolder.nameText.setText(items.get(i).title);
            supplementaryViewHolder.descText.setText(items.get(i).description);
            // With a null imageUrl no load starts, and the image of an earlier row is cleared.
            if (items.get(i).imageUrl != null) {
                // The placeholder shows while loading, and centerCrop fills the view, cropping the
                // overflow.
                Glide.with(context)
                        .load(items.get(i).imageUrl)
                        .placeholder(context.getResources().getDrawable(R.drawable.tile_default, null))
                        .centerCrop()
                        .into(supplementaryViewHolder.image);
            } else {
                Glide.with(context).clear(supplementaryViewHolder.image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole root layout receives taps, not only the card.
        supplementaryViewHolder.rootLayout.setOnClickListener(new SupplementaryClickListener(this, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only the first item uses the first-item layout.
        if (viewType == 1) {
            itemView = LayoutInflater.from(context).inflate(R.layout.suppleymentary_home_data_one, viewGroup, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.suppleymentary_home_data, viewGroup, false);
        }

        return new SupplementaryViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 returns view type 1 and all others 0.
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
