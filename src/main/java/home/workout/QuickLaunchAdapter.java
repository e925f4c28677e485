/*
 * Fills a fixed three-card quick-launch row: water with today's total, then workout, then
 * settings, each with a bundled icon loaded through Glide. The position alone decides each card's
 * text and icon. The same position is handed to QuickLaunchClickListener, which picks the action
 * from it. Today's total is read from the prefs.xml preferences on every bind, so rebinding
 * refreshes it.
 */
package home.workout;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import jogging.workout.weightloss.R;

import app.config.AppConfig;

public class QuickLaunchAdapter extends RecyclerView.Adapter {
    /**
     * Holds the card's two labels, the icon and the clickable card, looked up once per inflated
     * view.
     */
    public static class QuickLaunchViewHolder extends RecyclerView.ViewHolder {
        public TextView countText;
        public TextView typeText;
        public CardView cardView;
        public ImageView image;

        public QuickLaunchViewHolder(View view) {
            super(view);
            typeText = (TextView) view.findViewById(R.id.quick_type_text);
            countText = (TextView) view.findViewById(R.id.quick_count_text);

            cardView = (CardView) view.findViewById(R.id.quickHomeCard);
            image = (ImageView) view.findViewById(R.id.quick_image_view);
        }
    }

    public Context context;
    /**
     * Last inflated item view; overwritten on each onCreateViewHolder call.
     */
    public View itemView;
    public SharedPreferences prefs;

    public QuickLaunchAdapter(Context context, AppConfig appConfig) {
        this.context = context;
        this.prefs = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        QuickLaunchViewHolder quickLaunchViewHolder = (QuickLaunchViewHolder) viewHolder;
        try {
            RequestBuilder requestBuilder;
            // getItemCount is 3, so only positions 0 to 2 reach these branches.
            if (i == 0) {
                quickLaunchViewHolder.typeText.setText(this.context.getString(R.string.keep_drinking));

                try {
                    quickLaunchViewHolder.countText.setVisibility(View.VISIBLE);
                    // todaysTotal defaults to 0 when never stored. The number is turned into text
                    // and filled into the total_water_text format string, so a total of 5 is
                    // passed as "5".
                    quickLaunchViewHolder.countText.setText(this.context.getResources().getString(R.string.total_water_text, "" + this.prefs.getInt("todaysTotal", 0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Glide is given the drawable itself, uses the same drawable as the placeholder,
                // and scales it with fitCenter.
                requestBuilder = Glide.with(this.context).load(this.context.getResources().getDrawable(R.drawable.quick_water_icon, null)).fitCenter().placeholder(this.context.getResources().getDrawable(R.drawable.quick_water_icon, null));
                requestBuilder.into(quickLaunchViewHolder.image);
            } else if (i == 1) {
                quickLaunchViewHolder.typeText.setText(this.context.getString(R.string.workout));
                // countText is hidden for the other cards because a recycled holder may still show
                // it from position 0.
                quickLaunchViewHolder.countText.setVisibility(View.GONE);
                requestBuilder = Glide.with(this.context).load(this.context.getResources().getDrawable(R.drawable.quick_exercise_icon, null)).fitCenter().placeholder(this.context.getResources().getDrawable(R.drawable.quick_exercise_icon, null));
                requestBuilder.into(quickLaunchViewHolder.image);
            } else if (i == 2) {
                quickLaunchViewHolder.typeText.setText(this.context.getString(R.string.settings));
                quickLaunchViewHolder.countText.setVisibility(View.GONE);
                requestBuilder = Glide.with(this.context).load(this.context.getResources().getDrawable(R.drawable.quick_settings_icon, null)).fitCenter().placeholder(this.context.getResources().getDrawable(R.drawable.quick_settings_icon, null));
                requestBuilder.into(quickLaunchViewHolder.image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached outside the try, so the card stays clickable even when text or
        // image setup throws.
        quickLaunchViewHolder.cardView.setOnClickListener(new QuickLaunchClickListener(this, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.itemView = LayoutInflater.from(this.context).inflate(R.layout.quick_launch_content, viewGroup, false);
        return new QuickLaunchViewHolder(this.itemView);
    }

    @Override
    public int getItemCount() {
        // Fixed count matching the three bound positions.
        return 3;
    }
}
