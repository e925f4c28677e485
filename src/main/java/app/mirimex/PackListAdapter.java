package app.mirimex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

import app.settings.CategoryInfo;

/**
 * Shows one card per CategoryInfo. images is read by the same position, so the two lists are
 * expected to line up.
 */
public class PackListAdapter extends RecyclerView.Adapter<PackListAdapter.PackViewHolder> {

    public Context context;
    public ArrayList<CategoryInfo> categories;
    public View itemView;
    public ArrayList<String> images;
    public String appId = "";


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class PackViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row

        public TextView nameText, daysText;

        public ImageView imageView;

        public CardView packCard;

        public RelativeLayout backgroundLayout;
        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public PackViewHolder(View itemView) {

            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            nameText = itemView.findViewById(R.id.packNameTextView);
            imageView = itemView.findViewById(R.id.packImageView);
            packCard = itemView.findViewById(R.id.packListLayout);
            daysText = itemView.findViewById(R.id.totalDaysText);

            CardView imageCard = itemView.findViewById(R.id.imageCardView);
            backgroundLayout = itemView.findViewById(R.id.packRelativeLayout);
        }
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        // Get the data model based on position

        try {
            holder.nameText.setText(categories.get(position).name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // For example, a pack with 7 days shows "7 " plus days_text. Only a missing resource
            // is caught here.
            holder.daysText.setText(categories.get(position).items.size() + " " + context.getResources().getString(R.string.days_text));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            // When images has fewer entries than there are packs, get throws and the catch loads
            // tile_default instead.
            com.bumptech.glide.Glide.with(context).load(images.get(position)).placeholder(context.getResources().getDrawable(R.drawable.tile_default, null)).into(holder.imageView);

        } catch (Exception e) {

            com.bumptech.glide.Glide.with(context).load(context.getResources().getDrawable(R.drawable.tile_default, null)).placeholder(context.getResources().getDrawable(R.drawable.tile_default, null)).into(holder.imageView);
        }

        try {
            // setOutlineSpotShadowColor exists from API 28 on; older versions get a border
            // drawable on the inner layout instead.
            if (Build.VERSION.SDK_INT >= 28) {
                holder.packCard.setOutlineSpotShadowColor(context.getResources().getColor(R.color.card_shadow_color));
            } else {
                holder.backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.walking_card_border, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener per bind keeps the captured position matching the row being shown.
        holder.packCard.setOnClickListener(new PackClickListener(this, position));
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's. itemView keeps only the
        // most recently created row.
        LayoutInflater inflater = LayoutInflater.from(context);


        // Inflate the custom layout
        itemView = inflater.inflate(R.layout.walking_pack_content, parent, false);

        // Return a new holder instance
        PackViewHolder viewHolder = new PackViewHolder(itemView);
        return viewHolder;
    }

    public PackListAdapter(Context context, Activity activity, ArrayList<CategoryInfo> cats, ArrayList<String> image, String appId) {
        this.context = context;
        this.categories = cats;
        this.images = image;
        this.appId = appId;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        // categories must not be null, or every layout pass throws.
        return categories.size();
    }


}
