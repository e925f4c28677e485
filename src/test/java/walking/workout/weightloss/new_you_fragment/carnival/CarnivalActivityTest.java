/*
 * Launches CarnivalActivity and checks, right after setup and with no looper or network work, that
 * its fragment container holds a CarnivalFragment and that the carnival_title view reads Carnival.
 */
package walking.workout.weightloss.new_you_fragment.carnival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import carnival.CarnivalFragment;

import jogging.workout.weightloss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarnivalActivityTest {
    @Test
    public void showsTheCarnivalFragment() {
        CarnivalActivity activity = Robolectric.buildActivity(CarnivalActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CarnivalFragment);
        assertEquals("Carnival", ((TextView) activity.findViewById(R.id.carnival_title)).getText().toString());
    }
}
