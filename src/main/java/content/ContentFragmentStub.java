/*
 * Shows today's step count on the track tab and keeps it current while the tab is visible.
 * onViewCreated finds the text view and opens prefs.xml. It then starts StepCountService directly,
 * or first asks for activity recognition, in which case the permission callback starts the service
 * after a grant. Between onResume and onPause a preference listener calls showSteps whenever
 * "trackSteps" changes. showSteps reads the stored rows through StepSaveJob.load and compares
 * their dates with AppUtils' dd/MM/yyyy string for today.
 */
package content;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import jogging.workout.weightloss.R;

import stepjobs.StepSaveJob;

import track.TrackStep;

import walking.workout.weightloss.App;
import walking.workout.weightloss.steptracker.service.StepCountService;

/**
 * The track tab: today's steps against the 4000 goal, as StepCountService saves them. Opening the
 * tab starts the step counter, once activity recognition is allowed where the system asks for it.
 */
public class ContentFragmentStub extends Fragment {

    public TextView stepsText;
    public SharedPreferences prefs;

    /**
     * Registered as a field initializer because the activity result API needs registration before
     * the fragment is started. A denial starts nothing, and the tab still shows whatever count is
     * already stored.
     */
    public final ActivityResultLauncher<String> permissionRequest =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    startStepCounter();
                }
            });

    // Shows each count as soon as StepSaveJob stores it.
    public final SharedPreferences.OnSharedPreferenceChangeListener stepsListener = (sharedPreferences, key) -> {
        if ("trackSteps".equals(key)) {
            showSteps();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_track, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stepsText = view.findViewById(R.id.trackStepsText);
        // Set here and used in onResume, which always runs after onViewCreated, so prefs is never
        // null when the listener is registered.
        prefs = requireContext().getSharedPreferences("prefs.xml", 0);
        // Below Android 10 activity recognition is not a runtime permission, so the service starts
        // at once there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            permissionRequest.launch(Manifest.permission.ACTIVITY_RECOGNITION);
        } else {
            startStepCounter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is only active while the fragment is resumed. Counts saved while it was
        // paused are picked up by the showSteps call right after.
        prefs.registerOnSharedPreferenceChangeListener(stepsListener);
        showSteps();
    }

    @Override
    public void onPause() {
        prefs.unregisterOnSharedPreferenceChangeListener(stepsListener);
        super.onPause();
    }

    public void startStepCounter() {
        ContextCompat.startForegroundService(requireContext(), new Intent(requireContext(), StepCountService.class));
    }

    /** Today's saved count, 0 when the saved row is from another day or nothing is saved yet. */
    public void showSteps() {
        String steps = "0";
        // The last row dated today wins; with StepCountService's single stepId 1 row at most one
        // matches. A row from yesterday leaves steps at "0".
        for (TrackStep step : StepSaveJob.load(requireContext())) {
            if (App.appHelper.currentDate().equals(step.dateTime)) {
                steps = step.lastTrackedStep;
            }
        }
        stepsText.setText(getString(R.string.track_steps_of_goal, steps));
    }
}
