/*
 * Runs when the user confirms a course switch. It saves the chosen spinner position, package id
 * and title to prefs.xml, removes three other saved keys, and then opens SecondActivity. The
 * position indexes the listener's packageNames and titles lists, which CourseFragment fills in
 * matching order.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import walking.workout.weightloss.SecondActivity;

public class RestartClickListener implements DialogInterface.OnClickListener {
    public final SpinnerItemListener listener;
    public final int position;

    public RestartClickListener(
            SpinnerItemListener listener,
            int position
    ) {
        super();
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor1 = this.listener.fragment.getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit();



        SharedPreferences prefs5;
        SharedPreferences.Editor editor5;
        // Saving the position makes SpinnerItemListener ignore later events at this same position,
        // because it compares each pick with currentCourseIdPos. apply updates the in-memory prefs
        // at once, even though the disk write happens later.
        editor1.putInt("currentCourseIdPos", position).apply();
        SharedPreferences.Editor editor2 = this.listener.fragment.getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit();

        // The position must be in range for both lists, or get throws IndexOutOfBoundsException
        // before the title is saved.
        String current = (String) this.listener.packageNames.get(this.position);     //get us the current string
        editor2.putString("currentCourseId", current).apply();
        SharedPreferences.Editor editor3 = this.listener.fragment.getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit();

        String currentTitle =  (String) this.listener.titles.get(this.position);
        editor3.putString("currentCourseName", currentTitle).apply();
        SharedPreferences.Editor editor4 = this.listener.fragment.getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit();

        // jsonval, dateClicked and categoryPosition are removed, so none of their stored values
        // carry over after the switch.
        editor4.remove("jsonval").apply();
        prefs5 = this.listener.fragment.getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        editor5 = prefs5.edit();
        editor5.remove("dateClicked").apply();
        prefs5 = this.listener.fragment.getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        editor5 = prefs5.edit();
        editor5.remove("categoryPosition").apply();

        // The intent is started from the fragment's activity. getActivity must not return null
        // here, or these calls throw.
        Intent intent = new Intent(this.listener.fragment.getActivity(), SecondActivity.class);
        intent.putExtra("fromExplorePage", true);
        this.listener.fragment.getActivity().startActivity(intent);
    }
}
