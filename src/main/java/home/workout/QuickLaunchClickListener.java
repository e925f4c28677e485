/*
 * Maps a quick-launch card tap to its action by position: 0 opens WaterTracking, 1 switches the
 * host screen to the all-workouts tab, and 2 opens SettingsActivity; any exception is only logged.
 */
package home.workout;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.SecondActivity;
import walking.workout.weightloss.settings.SettingsActivity;
import walking.workout.weightloss.water_tracking.WaterTracking;
import app.mirimex.AllWorkoutsFragment;

public class QuickLaunchClickListener implements View.OnClickListener {
    public final QuickLaunchAdapter adapter;
    public final int position;

    public QuickLaunchClickListener(QuickLaunchAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.position == 0) {
                this.adapter.context.startActivity(new Intent(this.adapter.context, WaterTracking.class));
            } else if (this.position == 1) {
                // This branch needs the adapter's context to be a SecondActivity; otherwise the
                // cast throws and the catch below only logs it.
                BottomNavigationView navigationView =
                        ((SecondActivity) this.adapter.context).findViewById(R.id.nav_view);
                AllWorkoutsFragment allWorkoutsFragment = new AllWorkoutsFragment();
                // The bottom navigation is moved to the all-workouts item and the fragment
                // container is replaced with a new AllWorkoutsFragment; commit schedules the
                // change rather than running it at once.
                navigationView.setSelectedItemId(R.id.allItem);
                FragmentTransaction transaction = (((SecondActivity)adapter.context).getSupportFragmentManager()).beginTransaction();
                transaction.replace(R.id.fragment_container, allWorkoutsFragment);
                transaction.commit();
            } else if (this.position == 2) {
                this.adapter.context.startActivity(new Intent(this.adapter.context, SettingsActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
