/*
 * Puts a newly built DietExploreFragment into the layout's container on every onCreate. Any
 * failure while building or committing the transaction is only printed.
 */
package walking.workout.weightloss.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.diet.DietExploreFragment;

import jogging.workout.weightloss.R;

/**
 * Hosts a DietExploreFragment in R.id.dietExploreLayout. The fragment reads the extras appName,
 * dietName, youOrAll and dietData from this activity's intent.
 */
public class DietExploreActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_explore);

        try {
            DietExploreFragment newFragment = new DietExploreFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace swaps out whatever fragment the container holds, including one restored
            // after recreation, for this new instance.
            fragmentTransaction.replace(R.id.dietExploreLayout, newFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
