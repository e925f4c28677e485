package home.workout;

import android.content.Intent;
import android.view.View;

import walking.workout.weightloss.new_you_fragment.PraveenaStoriesActivity;

/**
 * Opens the story viewer for the tapped story card. The name shown on the card goes as "dietData",
 * which the viewer loads its pages by.
 */
public class StoryClickListener implements View.OnClickListener {
    public final StoriesAdapter adapter;
    public final String name;

    public StoryClickListener(StoriesAdapter adapter, String name) {
        this.adapter = adapter;
        this.name = name;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(this.adapter.context, PraveenaStoriesActivity.class);
            intent.putExtra("dietData", this.name);
            this.adapter.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
