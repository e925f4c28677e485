/*
 * Shows a spinner of four activity names and pairs each name with a package id by its index.
 * onCreateView inflates the layout and loads the banner. onViewCreated fills the spinner, restores
 * the position saved in prefs.xml under currentCourseIdPos, and only then attaches a
 * SpinnerItemListener. That listener, and the dialog listeners it creates, read the same prefs key
 * and the same two lists, so index i must mean the same course in both.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import jogging.workout.weightloss.R;

public class CourseFragment extends Fragment {
    public View rootView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_all, container, false);

        String language = "ar";
        Locale myLocale;

        myLocale = new Locale(language);
        BannerLoader mainBannerLoader =  new BannerLoader();
        mainBannerLoader.load(getActivity(),"all",rootView,true);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppCompatSpinner spinnerView = (AppCompatSpinner) view.findViewById(R.id.appSpinner);

        ArrayList<String> packageName = new ArrayList<String>();
        ArrayList<String> appName = new ArrayList<String>();

        String name1 = "Walking";
        String name2 = "Running";
        String name3 = "Jogging";
        String name4 = "Cycling";

        appName.add(0,name1);
        appName.add(1,name2);
        appName.add(2,name3);
        appName.add(3,name4);


        String package1 ="walking.workout.weightloss";
        String package2 ="running.workout.weightloss";
        String package3 ="jogging.workout.weightloss";
        String package4 ="cycling.tracker.weightloss";      //cycling

        // Keep this list in the same order and length as appName, because RestartClickListener
        // reads both lists with the same spinner position.
        packageName.add(0,package1);
        packageName.add(1,package2);
        packageName.add(2,package3);
        packageName.add(3,package4);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, appName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerView.setAdapter(adapter);


        // A missing key reads as -1, so the selection is restored only after a course has been
        // saved once. The second read's default of 0 is never used, because the key is known to
        // exist by then.
        if(getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getInt("currentCourseIdPos",-1) >= 0) {
            int current = getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getInt("currentCourseIdPos",0);
            // The selection is set before the listener is attached, so the restored position does
            // not open the confirm dialog.
            spinnerView.setSelection(current);
        }
        // One-element arrays are shared by reference with the listener, so its updates to the
        // counters are seen here as well.
        int[] eventCount = new int[] {0};
        int[] selectionCount = new int[] {0};
        Log.d("afawefaw", "top check: " + selectionCount[0]);
        // The spinner reports its starting selection once after the listener is attached; the
        // listener skips that first call using selectionCount.
        spinnerView.setOnItemSelectedListener(new SpinnerItemListener(this, eventCount, selectionCount, packageName, appName, spinnerView));
    }
}
