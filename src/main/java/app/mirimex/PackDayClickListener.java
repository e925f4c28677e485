/*
 * Handles a tap on one day of a pack. If the activity's preferences hold no plan, or hold a plan
 * under the same category name, it records the plan details and opens ExerciseListActivity with
 * that day's Course. Otherwise it shows a yes/no dialog whose yes button passes this listener, the
 * category and the day to PlanClickListener. It reads the activity's prefs, workOutImageData,
 * categoryPosition and currentAppId, so the activity must set these before a tap.
 */
package app.mirimex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import jogging.workout.weightloss.R;

import app.settings.Course;
import app.settings.PlanClickListener;

import walking.workout.weightloss.exercise_list.ExerciseListActivity;
import walking.workout.weightloss.new_all_fragment.PackDaysListActivity;

public class PackDayClickListener implements View.OnClickListener
{
    public final PackDaysListActivity activity;
    public final String categoryName;
    /**
     * Zero-based index into activity.workOutImageData; it is also stored as "dateClicked" and sent
     * as "noOfDaysVal".
     */
    public final int dayIndex;

    public PackDayClickListener(PackDaysListActivity activity, String categoryName, int dayIndex) { this.activity = activity; this.categoryName = categoryName ; this.dayIndex = dayIndex;  }

    @Override
    public void onClick(View v) {
        try {
            // With no plan stored, or the category already stored under "categoryName", the day
            // starts directly; any other name goes to the confirmation dialog.
            if(activity.prefs.getString("categoryName","").equals("") || activity.prefs.getString("categoryName","").equals(categoryName)) {

                try {
                    Date d=new Date();
                    // The pattern ends in a space, so the stored startDate does too; the default
                    // locale and time zone are used.
                    String startDay= new SimpleDateFormat("MM/dd/yyyy ").format(d);
                    // Each put has its own editor and apply, so the eight writes are committed as
                    // separate asynchronous batches, though reads through prefs see them at once.
                    activity.prefs.edit().putInt("categorysize",activity.workOutImageData.size()).apply();
                    activity.prefs.edit().putString("categoryName",categoryName).apply();
                    activity.prefs.edit().putInt("categoryPosition",activity.categoryPosition).apply();
                    activity.prefs.edit().putString("currentAppId",activity.currentAppId).apply();
                    activity.prefs.edit().putString("startDate",startDay).apply();
                    activity.prefs.edit().putInt("dateClicked",dayIndex).apply();
                    activity.prefs.edit().putBoolean("startPlan",true).apply();
                    activity.prefs.edit().putString("youorallworkout","all").apply();
                }
                catch (Exception e)
                {e.printStackTrace();}

                try {
                    Log.d("afwegghoi", "clicked: "+dayIndex);
                    Log.d("afwegghoi", "categoryPosition: "+activity.prefs.getInt("categoryPosition",0));
                    Log.d("afwegghoi", "workOutImageData: "+activity.workOutImageData.size());
                    // A dayIndex outside workOutImageData throws here and is only logged; no screen opens.
                    Course course=activity.workOutImageData.get(dayIndex);

                    final Intent i = new Intent(activity, ExerciseListActivity.class);
                    i.putExtra("noOfDaysVal",dayIndex);
                    // putExtra accepts the Course only because it is Serializable or Parcelable,
                    // so ExerciseListActivity receives it through the Intent.
                    i.putExtra("pack_extra",course);
                    // "pack_name" is sent empty, while "itemPremium" carries the day's name field.
                    i.putExtra("pack_name","");
                    i.putExtra("itemPremium",activity.workOutImageData.get(dayIndex).name);
                    activity.startActivity(i);
                }
                catch (Exception e)
                {
                    Log.d("afwegghoi", "error: "+e.getMessage());
                    e.printStackTrace();
                }
            }




            else
            {
                // Reached when the preferences hold a plan under a different category name.
                AlertDialog alert = new AlertDialog.Builder(activity).create();
                alert.setTitle(activity.getResources().getString(R.string.already_another_plan_change));
                // No only closes the dialog and leaves the stored plan as it is.
                alert.setButton(DialogInterface.BUTTON_NEGATIVE,activity.getResources().getString(R.string.no),DismissClickListener.instance);
                // PlanClickListener receives this listener along with the same category and day,
                // so the yes path can act on this tap.
                alert.setButton(DialogInterface.BUTTON_POSITIVE,activity.getResources().getString(R.string.yes),new PlanClickListener(this, categoryName, dayIndex));
                alert.show();
            }
        } catch (Exception e) {
            // Any failure here, such as a null prefs on the activity, is only printed.
            e.printStackTrace();
        }
    }
}
