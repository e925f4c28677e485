/*
 * Checks that a fully set-up VideoHomeActivity holds a VideoHomeFragment in its
 * fragment_container.
 */
package walking.workout.weightloss.video_home;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jogging.workout.weightloss.R;
import videos.VideoHomeFragment;

@RunWith(RobolectricTestRunner.class)
public class VideoHomeActivityTest {
    @Test
    public void showsTheVideoHome() {
        // setup() runs create, start and resume, so the fragment transaction has already run when
        // the container is queried.
        VideoHomeActivity activity = Robolectric.buildActivity(VideoHomeActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VideoHomeFragment);
    }
}
