/*
 * Click handler for a day card. It either starts the tapped day at once or, when a different plan
 * is already stored, asks for confirmation first. Starting means writing the plan keys into the
 * adapter's shared preferences and launching ExerciseListActivity with the day's Course. The
 * confirmed path passes the same work to PlanClickListener in mode 0. The card is disabled on
 * entry and re-enabled 100 ms later, which blocks a second tap in quick succession.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.exercise_list.ExerciseListActivity;

public class StartPlanClickListener implements View.OnClickListener {
    public final SubsetAdapter adapter;
    public final SubsetViewHolder holder;
    public final int position;

    public StartPlanClickListener(SubsetAdapter adapter, SubsetViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        try {
            // If this fails, the error is only logged and the click carries on.
            this.holder.setCard.setEnabled(false);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Date date = new Date();
        // The trailing space in the pattern becomes part of the stored startDate, matching
        // PlanClickListener.
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy ");
        String todaysdate = f.format(date);
        Log.d("todaysdate", f.format(date) + " , " + todaysdate);

        adapter.prefs.getBoolean("startPlan", false);
        adapter.prefs.getString("categoryName", "");
        try {
            // With no plan stored, or the name as stored below, the day starts at once; any
            // other name shows the confirmation dialog.
            if (adapter.prefs.getString("categoryName", "").equals("") || this.adapter.categoryName.equals(adapter.prefs.getString("categoryName", ""))) {
                try {

                    this.adapter.prefs.edit().putInt("categorysize", this.adapter.items.size()).apply();
                    this.adapter.prefs.edit().putString("categoryName", this.adapter.categoryName).apply();
                    this.adapter.prefs.edit().putInt("categoryPosition", this.adapter.categoryPosition).apply();
                    this.adapter.prefs.edit().putString("currentAppId", this.adapter.appId).apply();
                    this.adapter.prefs.edit().putString("startDate", todaysdate).apply();
                    // On the direct path, dateClicked records the tapped position, not 0.
                    this.adapter.prefs.edit().putInt("dateClicked", this.position).apply();
                    this.adapter.prefs.edit().putBoolean("startPlan", true).apply();
                    this.adapter.prefs.edit().putString("youorallworkout", this.adapter.type).apply();
                    // A position outside items throws after the keys are written; the catch only
                    // logs it, so the stored plan can change without the exercise list opening.
                    Course packItem=this.adapter.items.get(this.position);
                    Intent intent = new Intent(this.adapter.context, ExerciseListActivity.class);
                    intent.putExtra("noOfDaysVal", this.position);
                    intent.putExtra("pack_name", this.adapter.categoryName);
                    intent.putExtra("pack_extra", packItem);
                    intent.putExtra("itemPremium", this.adapter.items.get(this.position).name);
                    this.adapter.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("itsreallyhere", "true ");
                // Only the Yes button acts: it builds a PlanClickListener with today's date and
                // this position. No just dismisses, leaving the stored plan unchanged.
                AlertDialog alertDialog = new AlertDialog.Builder(this.adapter.context).create();
                alertDialog.setTitle(this.adapter.context.getResources().getString(R.string.already_another_plan_change));
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.adapter.context.getString(R.string.no), DismissClickListener.DISMISS);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.adapter.context.getString(R.string.yes), new PlanClickListener(this, todaysdate, this.position));
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

                try {
                    // The Handler posts to the looper of the calling thread, the main thread for
                    // view clicks. The card is re-enabled after 100 ms whether or not the dialog
                    // is still open.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                holder.setCard.setEnabled(true);
                            } catch (Exception ec) {
                                ec.printStackTrace();
                            }
                        }
                    }, 100);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
    }

}
