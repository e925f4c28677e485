/*
 * Shows the settings screen by inflating activity_settings and placing a new SettingsFragment in
 * its settingsLayout container.
 */
package walking.workout.weightloss.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.settings.SettingsFragment;

import jogging.workout.weightloss.R;

public class SettingsActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        try {
            SettingsFragment newFragment = new SettingsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace runs on every onCreate, so after recreation any restored fragment in
            // settingsLayout is swapped for this fresh one; a failure is only printed and leaves
            // the container empty.
            fragmentTransaction.replace(R.id.settingsLayout, newFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }//end : on create
}
