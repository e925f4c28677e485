/*
 * Loads the stories served by the stub into PraveenaStoriesActivity, then moves through them by
 * letting the clock run and by clicking skip and reverse, reading the three story text views
 * through texts after each step. The last page timing out is expected to finish the activity.
 */
package walking.workout.weightloss.new_you_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import jogging.workout.weightloss.R;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The story viewer as a home story card opens it ("dietData" = the card's name). The stub's answer holds two stories
 * (3 pages, the last with no text, then 1 page), so one progress bar per page of both and texts that stay in step.
 */
@RunWith(RobolectricTestRunner.class)
public class PraveenaStoriesActivityTest {
    /**
     * Set by the test before texts runs; texts reads its views.
     */
    PraveenaStoriesActivity activity;

    String[] texts() {
        int[] ids = {R.id.tvStories, R.id.tvStories2, R.id.tvStories3};
        String[] t = new String[3];
        // Reads the views in order; a blank page may read as an empty string or a single space, as
        // each view holds it.
        for (int i = 0; i < 3; i++) t[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
        return t;
    }

    @Test
    public void loadsTheStoriesAdvancesFollowsTapsAndClosesAtTheEnd() throws Exception {
        stubserver.StubServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0).edit().putString("lang", "en").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PraveenaStoriesActivity.class).putExtra("dietData", "Walk every day");
        activity = Robolectric.buildActivity(PraveenaStoriesActivity.class, intent).setup().get();
        // Stories arrive from another thread, so this idles and sleeps up to 300 times 50 ms until
        // the first view has text.
        for (int i = 0; i < 300 && texts()[0].isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Walk every day|Ten minutes is a start|Add a minute each day", String.join("|", texts()));
        assertEquals(4, ((StoriesProgressView) activity.findViewById(R.id.stories)).getChildCount());

        // Five seconds of clock advances to the second page, whose third text is a single space.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("Small steps add up|Keep your pace easy| ", String.join("|", texts()));
        // skip moves one page ahead, onto the textless third page and then into the second story;
        // reverse returns to the third page.
        activity.findViewById(R.id.skip).performClick();
        assertEquals("| | ", String.join("|", texts()));
        activity.findViewById(R.id.skip).performClick();
        assertEquals("Eight glasses a day| | ", String.join("|", texts()));
        activity.findViewById(R.id.reverse).performClick();
        assertEquals("| | ", String.join("|", texts()));

        // The third page runs its five seconds again to reach the last page, and five more past
        // that close the viewer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("Eight glasses a day| | ", String.join("|", texts()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(activity.isFinishing());
    }
}
