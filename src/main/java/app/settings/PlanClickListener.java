/*
 * Handles the positive button of a plan-change dialog: it dismisses the dialog, writes the plan
 * keys into shared preferences and starts ExerciseListActivity for the chosen day. The constructor
 * used decides where the data comes from. Mode 0 reads everything from the SubsetAdapter behind a
 * StartPlanClickListener, and mode 1 reads from the activity behind a PackDayClickListener. Both
 * branches write the same eight preference keys.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.mirimex.PackDayClickListener;

import walking.workout.weightloss.exercise_list.ExerciseListActivity;

/**
 * Confirms starting a plan: stores the plan in the preferences and opens its exercise list.
 */
public final class PlanClickListener implements DialogInterface.OnClickListener {
    // 0: created by a StartPlanClickListener, 1: created by a PackDayClickListener
    public final int mode;
    /**
     * Source of the data the click acts on; it is cast back to StartPlanClickListener or
     * PackDayClickListener according to mode.
     */
    public final Object listener;
    // start date in mode 0, category name in mode 1
    public final String text;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any mode other than 0 falls to the default branch, which casts the listener to
        // PackDayClickListener.
        switch (mode) {
            case 0: {
                StartPlanClickListener planListener = (StartPlanClickListener) this.listener;
                SubsetAdapter adapter = planListener.adapter;
                // Dismissing before the try closes the dialog even when the writes or the activity
                // start throw.
                dialog.dismiss();
                try {
                    // Each key gets its own editor and apply(), so each write is queued
                    // separately; an exception partway through leaves the earlier keys already
                    // stored.
                    adapter.prefs.edit().putInt("categorysize", adapter.items.size()).apply();
                    adapter.prefs.edit().putString("categoryName", adapter.categoryName).apply();
                    adapter.prefs.edit().putInt("categoryPosition", adapter.categoryPosition).apply();
                    adapter.prefs.edit().putString("currentAppId", adapter.appId).apply();
                    adapter.prefs.edit().putString("startDate", this.text).apply();
                    // The confirmed path resets dateClicked to 0, whereas the direct path in
                    // StartPlanClickListener stores the tapped position.
                    adapter.prefs.edit().putInt("dateClicked", 0).apply();
                    adapter.prefs.edit().putBoolean("startPlan", true).apply();
                    adapter.prefs.edit().putString("youorallworkout", adapter.type).apply();
                    // A position outside items throws here after all the keys are written, so
                    // preferences can say a plan started without the activity opening.
                    Course packItem = adapter.items.get(this.position);
                    Intent intent = new Intent(adapter.context, ExerciseListActivity.class);
                    intent.putExtra("noOfDaysVal", this.position);
                    intent.putExtra("pack_name", adapter.categoryName);
                    intent.putExtra("pack_extra", packItem);
                    // itemPremium carries the Course name field, the same field SubsetAdapter
                    // compares with "true" to show the purchase badge.
                    intent.putExtra("itemPremium", adapter.items.get(this.position).name);
                    adapter.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                PackDayClickListener dayListener = (PackDayClickListener) this.listener;
                dialog.dismiss();
                try {
                    Date date = new Date();
                    // The pattern keeps a trailing space, the same form StartPlanClickListener
                    // stores, so both paths write startDate alike.
                    String todaysdate = new SimpleDateFormat("MM/dd/yyyy ").format(date);
                    dayListener.activity.prefs.edit().putInt("categorysize", dayListener.activity.workOutImageData.size()).apply();
                    dayListener.activity.prefs.edit().putString("categoryName", this.text).apply();
                    dayListener.activity.prefs.edit().putInt("categoryPosition", dayListener.activity.categoryPosition).apply();
                    dayListener.activity.prefs.edit().putString("currentAppId", dayListener.activity.currentAppId).apply();
                    dayListener.activity.prefs.edit().putString("startDate", todaysdate).apply();
                    dayListener.activity.prefs.edit().putInt("dateClicked", 0).apply();
                    dayListener.activity.prefs.edit().putBoolean("startPlan", true).apply();
                    // This mode always records "all", whatever list the day came from.
                    dayListener.activity.prefs.edit().putString("youorallworkout", "all").apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A separate try lets the activity start even if the preference writes above
                // failed.
                try {
                    Log.d("afwegghoi", "clicked: " + this.position);
                    Log.d("afwegghoi", "categoryPosition: " + dayListener.activity.prefs.getInt("categoryPosition", 0));
                    Log.d("afwegghoi", "workOutImageData: " + dayListener.activity.workOutImageData.size());
                    Course packItem = dayListener.activity.workOutImageData.get(this.position);
                    Intent intent = new Intent(dayListener.activity, ExerciseListActivity.class);
                    intent.putExtra("noOfDaysVal", this.position);
                    intent.putExtra("pack_extra", packItem);
                    // This mode sends an empty pack_name, while the category name itself went into
                    // the categoryName preference.
                    intent.putExtra("pack_name", "");
                    intent.putExtra("itemPremium", dayListener.activity.workOutImageData.get(this.position).name);
                    dayListener.activity.startActivity(intent);
                } catch (Exception e) {
                    Log.d("afwegghoi", "error: " + e.getMessage());
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    public PlanClickListener(StartPlanClickListener listener, String todaysdate, int position) {
        this.mode = 0;
        this.listener = listener;
        this.text = todaysdate;
        this.position = position;
    }

    public PlanClickListener(PackDayClickListener listener, String categoryName, int position) {
        this.mode = 1;
        this.listener = listener;
        this.text = categoryName;
        this.position = position;
    }

    /**
     * Day index, used both to pick the Course from the list and as the noOfDaysVal extra.
     */
    public final int position;

}
