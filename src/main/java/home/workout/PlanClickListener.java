/*
 * Handles a tap on a plan card by saving the chosen category and start date to the adapter's
 * preferences, opening ExerciseListActivity for the tapped day, and re-enabling the card 100 ms
 * later. If a plan is already started and the category isn't "Your plan", the full selection
 * including dateClicked is saved and the adapter's own category name is sent. Otherwise, category
 * fields are saved only for categories other than "Your plan", and the sent name is read back from
 * preferences. For "Your plan", a PlanDelayedTask is also posted one second after the activity
 * starts.
 */
package home.workout;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.settings.Course;
import tasks.PlanDelayedTask;
import walking.workout.weightloss.exercise_list.ExerciseListActivity;

public class PlanClickListener implements View.OnClickListener {
    /**
     * All three are shared adapter state; position is fixed when the card was bound.
     */
    public final PlanAdapter adapter;
    public final int position;
    public final PlanAdapter.PlanViewHolder holder;
    public PlanClickListener(PlanAdapter adapter, PlanAdapter.PlanViewHolder planViewHolder, int position) {
        this.adapter = adapter;
        this.holder = planViewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The card is disabled until shortly after the click is handled, to ignore repeated taps.
        try {
            this.holder.cardView.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Today's date is formatted as month/day/year in the default locale and time zone, and is
        // saved as startDate in both branches.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy ");
        String finalDateString = dateFormat.format(date);
        Log.d("todaysdate", dateFormat.format(date) +" , "+ finalDateString);

        // startPlan defaults to false until a tap on a category other than "Your plan" writes
        // true.
        boolean planStarted = adapter.prefs.getBoolean("startPlan", false);
        String savedCategoryName = adapter.prefs.getString("categoryName", "");
        Log.d("planselected", "real category name is "+adapter.categoryName);
        // trim lets "Your plan" match even with surrounding whitespace.
        if (planStarted && !adapter.categoryName.trim().equals("Your plan")) {
            // Each value gets its own editor and apply, which updates the in-memory preferences at
            // once and writes to disk in the background.
            adapter.prefs.edit().putInt("categorysize", adapter.packs.size()).apply();
            adapter.prefs.edit().putString("categoryName", adapter.categoryName).apply();
            adapter.prefs.edit().putInt("categoryPosition", adapter.categoryPosition).apply();
            adapter.prefs.edit().putString("startDate", finalDateString).apply();
            adapter.prefs.edit().putInt("dateClicked", position).apply();
            adapter.prefs.edit().putBoolean("startPlan", true).apply();
            adapter.prefs.edit().putString("youorallworkout", adapter.planType).apply();

            Course pack = adapter.packs.get(position);
            Intent intent = new Intent(adapter.context, ExerciseListActivity.class);
            // noOfDaysVal is the tapped position, so the day index equals the list index;
            // itemPremium forwards the name field that PlanAdapter reads as the purchase flag.
            intent.putExtra("noOfDaysVal", position);
            intent.putExtra("pack_name", adapter.categoryName);
            intent.putExtra("pack_extra", pack);
            intent.putExtra("itemPremium", adapter.packs.get(position).name);
            adapter.context.startActivity(intent);
        } else {
            if (!adapter.categoryName.trim().equals("Your plan")) {
                Log.d("planselected", "category name is " + savedCategoryName);
                adapter.prefs.edit().putInt("categorysize", adapter.packs.size()).apply();
                adapter.prefs.edit().putString("categoryName", adapter.categoryName).apply();
                adapter.prefs.edit().putInt("categoryPosition", adapter.categoryPosition).apply();
                adapter.prefs.edit().putString("startDate", finalDateString).apply();
                adapter.prefs.edit().putBoolean("startPlan", true).apply();
                adapter.prefs.edit().putString("youorallworkout", adapter.planType).apply();
            }
            // categorysize and startDate are written in this branch for every category, "Your
            // plan" included.
            adapter.prefs.edit().putInt("categorysize", adapter.packs.size()).apply();
            adapter.prefs.edit().putString("startDate", finalDateString).apply();
            Log.d("planselected", adapter.packs.get(position).title);
            Course pack2 = adapter.packs.get(position);
            Intent intent2 = new Intent(adapter.context, ExerciseListActivity.class);
            intent2.putExtra("noOfDaysVal", position);
            // Because apply has already updated memory, other categories read back
            // adapter.categoryName here. "Your plan" sends the category saved by an earlier tap,
            // or this adapter's own name if none was saved.
            intent2.putExtra("pack_name", adapter.prefs.getString("categoryName", adapter.categoryName));
            intent2.putExtra("pack_extra", pack2);

            intent2.putExtra("itemPremium", adapter.packs.get(position).name);
            adapter.context.startActivity(intent2);
            if (adapter.categoryName.trim().equals("Your plan")) {
                // Posted on the current thread's looper to run one second after the activity is
                // started; PlanDelayedTask receives this listener.
                new Handler().postDelayed(new PlanDelayedTask(this), 1000);

            }
        }
        try {
            // Re-enabling is posted rather than done inline, so it happens 100 ms after onClick
            // has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        holder.cardView.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
