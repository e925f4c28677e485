/*
 * Hosts a CarnivalFragment: after the layout is inflated, one committed transaction replaces
 * whatever sits in fragment_container with a new CarnivalFragment each time onCreate runs.
 */
package walking.workout.weightloss.new_you_fragment.carnival;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import carnival.CarnivalFragment;

import jogging.workout.weightloss.R;

public class CarnivalActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carnival);
        CarnivalFragment carnivalFragment = new CarnivalFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fragment_container, carnivalFragment).commit();
    }
}
