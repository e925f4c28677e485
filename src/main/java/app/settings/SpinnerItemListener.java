/*
 * Asks the user to confirm before the course is switched from the spinner. It shares the counter
 * arrays with CourseFragment and skips the first selection event. It also skips any pick equal to
 * the saved currentCourseIdPos. Otherwise it shows a dialog whose restart button uses
 * RestartClickListener and whose cancel button uses RevertSelectionListener. Exceptions thrown
 * inside the handler are logged, not rethrown.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;

import jogging.workout.weightloss.R;

import logging.ErrorLogger;

public class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    public final CourseFragment fragment;

    public final int[] eventCount;
    public final int[] selectionCount;
    /**
     * These raw lists hold Strings at matching indexes, and readers cast each value on read.
     */
    public final ArrayList packageNames;
    public final  ArrayList titles;
    public final AppCompatSpinner spinner;

    public SpinnerItemListener(
            CourseFragment fragment,
            int[] eventCount,
            int[] selectionCount,
            ArrayList packageNames,
            ArrayList titles,
            AppCompatSpinner spinner
    ) {
        super();
        this.fragment = fragment;
        this.eventCount = eventCount;
        this.selectionCount = selectionCount;
        this.packageNames = packageNames;
        this.titles = titles;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(
            AdapterView<?> adapter,
            View view,
            int pos,
            long id
    ) {
        // eventCount only feeds the log and decides nothing.
        Log.d("afawefaw", "f: " + (this.eventCount[0]++));

        try {
            int middle = this.selectionCount[0];
            Log.d("afawefaw", "middle check: " + middle);
            middle++;
            this.selectionCount[0] = middle;

            // Example: the first call raises selectionCount from 0 to 1 and does nothing more. The
            // second and later calls reach 2 or more and go on to the checks below.
            if (middle > 1) {
                int bottom = this.selectionCount[0];
                Log.d("afawefaw", "bottom check: " + bottom);
                String posValue = Integer.toString(pos);
                Log.d("afawefaw", "pos value: " + posValue);
                // A missing key reads as -1, which no position equals, so until a course is saved
                // every later pick shows the dialog.
                if (pos == this.fragment.getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getInt("currentCourseIdPos", -1)) {
                    String posValueSec = Integer.toString(pos);
                    Log.d("afawefaw", "pos sec value: " + posValueSec);
                    return;
                }

                // The positive button saves the new position and restarts into SecondActivity. The
                // negative button puts the spinner back to the saved position.
                new AlertDialog.Builder(fragment.getActivity())
                        .setMessage(fragment.getActivity().getResources().getString(R.string.data_change_restart))
                        .setPositiveButton(fragment.getActivity().getResources().getString(R.string.restart_text), new RestartClickListener(this, pos)
                        ).setNegativeButton(fragment.getActivity().getResources().getString(R.string.cancel), new RevertSelectionListener(this)
                ).create().show();
                return;
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("error: "), "afawefaw");
        }
    }

    @Override
    public void onNothingSelected(
            AdapterView<?> adapter
    ) {}
}
