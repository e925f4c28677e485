/*
 * Feeds a RecyclerView with two row types: position 0 is the diet header, and each later position
 * maps to plans.get(position - 1). getItemViewType, getItemCount, onCreateViewHolder and
 * onBindViewHolder all rely on that offset, so the header row is there even with no plans. Binding
 * the header rebuilds the goal icons and attaches a StartDietClickListener built with this
 * adapter. refreshPlan hands control to each DietExploreFragment attached to the activity's
 * fragment manager.
 */
package app.diet;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import jogging.workout.weightloss.R;

/**
 * The meal plans of one diet. Row 0 is a header with the diet's description, quote, goal icons
 * and a start button (StartDietClickListener); each plan adds one row with its name, category and
 * days.
 */
public class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public FragmentActivity activity;
    public ArrayList<DietPlan> plans;
    public String filter, dietName, description, quote;
    /** The diet id (appName), compared with "currentDietPlan". */
    public String dietPlan;
    public ArrayList<String> goals;
    /**
     * The "prefs.xml" store, opened once in the constructor; the methods of this class do not read
     * it.
     */
    public SharedPreferences prefs;

    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        public final TextView descText, quoteText;
        public final LinearLayout goalsLayout;
        public final Button startButton;

        public HeadViewHolder(View view) {
            super(view);
            descText = view.findViewById(R.id.dietPlanDescription);
            quoteText = view.findViewById(R.id.dietPlanQuote);
            goalsLayout = view.findViewById(R.id.dietGoalsLayout);
            startButton = view.findViewById(R.id.startDietButton);
        }
    }

    public static class PlanViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText, categoryText, daysText;

        public PlanViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.dietPlanName);
            categoryText = view.findViewById(R.id.dietPlanCategory);
            daysText = view.findViewById(R.id.dietPlanDays);
        }
    }

    public PlanAdapter(Context context, FragmentActivity activity, ArrayList<DietPlan> plans, String filter, String dietName, String appName, String description, String quote, ArrayList<String> goals) {
        this.context = context;
        this.activity = activity;
        this.plans = plans;
        this.filter = filter;
        this.dietName = dietName;
        this.dietPlan = appName;
        this.description = description;
        this.quote = quote;
        this.goals = goals;
        this.prefs = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the header and 1 every plan row; onCreateViewHolder inflates the matching
        // layout.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so two plans give three rows.
        return plans.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_plan_head, parent, false));
        }
        return new PlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_plan_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            HeadViewHolder head = (HeadViewHolder) holder;
            head.descText.setText(description);
            head.quoteText.setText(quote);
            // Clearing first keeps a rebound header from stacking a second set of icons.
            head.goalsLayout.removeAllViews();
            for (String goal : goals) {
                ImageView goalImage = new ImageView(context);
                // Each goal string is loaded by Glide as an image source into a square view sized
                // by R.dimen.diet_goal_icon, with the default diet tile shown until the image
                // arrives.
                int size = context.getResources().getDimensionPixelSize(R.dimen.diet_goal_icon);
                head.goalsLayout.addView(goalImage, new LinearLayout.LayoutParams(size, size));
                Glide.with(goalImage).load(goal)
                        .placeholder(context.getResources().getDrawable(R.drawable.tile_default_diet, null))
                        .into(goalImage);
            }
            // A new listener is attached on every header bind, and each one receives this adapter.
            head.startButton.setOnClickListener(new StartDietClickListener(this));
            return;
        }
        // Row positions are shifted by the header: position 1 shows plans.get(0).
        DietPlan plan = plans.get(position - 1);
        PlanViewHolder row = (PlanViewHolder) holder;
        row.nameText.setText(plan.name);
        row.categoryText.setText(plan.category);
        // One line per day: "Day 1: meal, meal".
        StringBuilder daysText = new StringBuilder();
        for (int i = 0; i < plan.days.size(); i++) {
            String meals = "";
            try {
                JSONObject day = new JSONObject(plan.days.get(i));
                // A day without a "meals" array gets an empty meal list rather than an error;
                // meals ["oats","salad"] on the first day become "oats, salad" in the day-1 line.
                JSONArray mealArray = day.optJSONArray("meals");
                for (int k = 0; mealArray != null && k < mealArray.length(); k++) {
                    meals += (k > 0 ? ", " : "") + mealArray.getString(k);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Days are numbered from 1 and joined with newlines, with no newline before the first
            // day.
            daysText.append(i > 0 ? "\n" : "").append(context.getString(R.string.diet_day_meals, i + 1, meals));
        }
        row.daysText.setText(daysText.toString());
    }

    /**
     * Loads the followed diet's plan the way the diet screen does (stores "dietPlanData" and, for
     * a subscriber, opens the "you" view): through the DietExploreFragment this list belongs to.
     */
    public void refreshPlan() {
        // Each DietExploreFragment found among the activity's fragments restores its saved plan;
        // if none is attached, nothing happens.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DietExploreFragment) {
                ((DietExploreFragment) fragment).restoreSavedPlan();
            }
        }
    }
}
