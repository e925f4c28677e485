/*
 * Binds StoryItem entries to story cards. Each card gets its title, a white rounded background
 * outlined in the item's color, a foreground image with a placeholder, and a background image, all
 * loaded through Glide. Tapping a card fires a StoryClickListener built with this adapter and the
 * title text read back from the card. Everything is bound inside one try, so a failure stops the
 * remaining steps for that row, including the click listener.
 */
package home.workout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

public class StoriesAdapter extends RecyclerView.Adapter {
    /**
     * Caches the story image, background image, title and card views for reuse.
     */
    public static class StoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView storyImage;
        public ImageView backgroundImage;
        public TextView titleText;
        public CardView cardView;

        public StoryViewHolder(View view) {
            super(view);
            storyImage = (ImageView) view.findViewById(R.id.storiesImageView);
            backgroundImage = (ImageView) view.findViewById(R.id.mainBackgroundIv);
            titleText = (TextView) view.findViewById(R.id.textViewStorycard);
            cardView = (CardView) view.findViewById(R.id.storiesCardView);
        }
    }
    public ArrayList<StoryItem> stories;
    public Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StoryViewHolder storyViewHolder = (StoryViewHolder) viewHolder;
        try {
            storyViewHolder.titleText.setText(stories.get(i).title);
            try {
                // Both gradient stops are white, so the fill is solid and cards differ only in the
                // stroke color.
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{Color.parseColor("#FFFFFF"),
                                Color.parseColor("#FFFFFF")});
                // Color.parseColor accepts forms such as "#RRGGBB" and throws on anything else;
                // the inner catch then leaves the card's background as it was and binding
                // continues.
                gd.setStroke(4, Color.parseColor(stories.get(i).colorHex.trim()));
                gd.setCornerRadius(40f);
                storyViewHolder.cardView.setBackgroundDrawable(gd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(context)
                    .load(stories.get(i).imageUrl)
                    .placeholder(context.getResources().getDrawable(R.drawable.tile_default, null))
                    .into(storyViewHolder.storyImage);
            Glide.with(context)
                    .load(stories.get(i).backgroundUrl)
                    .into(storyViewHolder.backgroundImage);
            // The listener gets the text as shown in the TextView rather than the raw title field.
            String name = storyViewHolder.titleText.getText().toString();
            storyViewHolder.cardView.setOnClickListener(new StoryClickListener(StoriesAdapter.this, name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Only the first story uses the start layout.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.praveena_stories_start, viewGroup, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.praveena_stories, viewGroup, false);
        }
        return new StoryViewHolder(view);
    }

    /**
     * Keeps the given context and list; the list's size is the item count.
     */
    public StoriesAdapter(Context context, ArrayList<StoryItem> stories) {
        this.context = context;
        this.stories = stories;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives view type 1 and all others 0, which onCreateViewHolder uses to choose
        // the layout.
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }
}
