/*
 * Covers PackActivity's exercise list and the full-screen video screen it opens. The first test
 * builds a two-exercise pack, checks each row's duration text, fires the player view's full-screen
 * listeners by reading its private list through field, then starts the workout and rebinds a
 * holder. The second runs FullScreenVideoActivity on two URL forms, hands its ready listener a
 * proxy player that records loadVideo calls, and checks the id and start time loaded and the
 * position returned on back.
 */
package walking.workout.weightloss.pack_activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.*;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.*;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.*;
import exercise.video.*;
import java.lang.reflect.*;
import java.util.*;
import jogging.workout.weightloss.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;
import walking.workout.weightloss.exercise_activity.ExerciseActivity;

@RunWith(RobolectricTestRunner.class)
public class PackActivityTest {

    /** The player view's own listener lists, where the app's listeners are registered. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not superclasses, so the field
        // must be declared there; setAccessible allows reading it when private.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void packRowsShowMinutesStartThePlayerAndOpenTheVideoFullScreen() throws Exception {
        // 120 and 90 seconds are expected as 2 min and 1.5 min; the Course's 2 shows as the 2
        // times row, and 210 is 120 plus 90.
        ArrayList<Exercise> exercises = new ArrayList<>(Arrays.asList(new Exercise("Easy pace", 120, "https://youtu.be/w1", false, "Warm up", 1),
                new Exercise("Brisk pace", 90, "", false, "Steady", 1)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackActivity.class)
                .putExtra("pack_extra", new Course("d1", false, false, "", null, "Day 1", "false", exercises, 2, 210));
        PackActivity activity = Robolectric.buildActivity(PackActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.exercisesRecyclerView);
        // Seven items for two exercises means the adapter adds rows besides exercises, among them
        // the times row at index 2 and a padding row at index 6.
        assertEquals(7, list.getAdapter().getItemCount());
        PackAdapter.ExerciseViewHolder first = (PackAdapter.ExerciseViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("2 min", first.durationView.getText().toString());
        // getChildAt matches adapter position here because every row fits on screen in order from
        // the top.
        assertEquals("1.5 min", ((TextView) list.getChildAt(1).findViewById(R.id.durationTextView)).getText().toString());
        assertEquals("2 times", ((TextView) list.getChildAt(2).findViewById(R.id.durationTextView)).getText().toString());

        // expanded, collapsed and expanded again, the row's one full-screen tap opens the video once
        for (int i = 0; i < 3; i++) {
            // 100 ms of clock after each click lets the expand or collapse finish before the next
            // toggle.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.topBarLayout).performClick();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        PackAdapter.ExerciseViewHolder row = (PackAdapter.ExerciseViewHolder) list.findViewHolderForAdapterPosition(0);
        // The listener list is copied before iterating so listeners that change it cannot break
        // the loop; each gets an exit callback that does nothing.
        for (FullscreenListener l : new ArrayList<>((List<FullscreenListener>) field(row.youTubePlayerView, "fullscreenListeners"))) {
            l.onEnterFullscreen(row.youTubePlayerView, () -> kotlin.Unit.INSTANCE);
        }
        Intent video = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FullScreenVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://youtu.be/w1", video.getStringExtra("video_extra"));
        // A null second result shows the repeated toggles did not leave the full-screen listener
        // registered more than once.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // after an unfinished workout elsewhere, the pack's start begins at its own first exercise
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0).edit()
                .putInt("currentExercisePosition", 1).putInt("currentDuration", 30).apply();
        activity.findViewById(R.id.startButton).performClick();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), start.getComponent().getClassName());
        ExerciseActivity player = Robolectric.buildActivity(ExerciseActivity.class, start).setup().get();
        assertEquals("Easy pace", player.titleText.getText().toString());
        assertEquals(0, player.currentDuration);

        // a padding row's holder, rebound to an exercise as scrolling does, shows again
        list.getAdapter().onBindViewHolder(first, 6);
        list.getAdapter().onBindViewHolder(first, 0);
        assertEquals(View.VISIBLE, first.rootView.getVisibility());
    }

    @Test
    public void fullScreenVideoLoadsTheIdOfEachUrlFormAndHandsThePositionBack() throws Exception {
        // Each case pairs a URL with its expected id: the v query value for a watch URL, with t
        // ignored, and the path for a short link.
        String[][] cases = {{"https://www.youtube.com/watch?v=abc123&t=5", "abc123"}, {"https://youtu.be/xyz789", "xyz789"}};
        for (String[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenVideoActivity.class)
                    .putExtra("video_extra", c[0]).putExtra("duration_extra", 4f);
            FullScreenVideoActivity activity = Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup().get();
            List<String> loaded = new ArrayList<>();
            // A dynamic proxy stands in as the YouTubePlayer: it records loadVideo as id@start and
            // answers false for boolean methods, null otherwise.
            YouTubePlayer player = (YouTubePlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{YouTubePlayer.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("loadVideo")) loaded.add(args[0] + "@" + args[1]);
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    });
            // The inner player view sits in a private field; the activity's own listeners are
            // picked out by class names beginning with the activity's name, as its inner and
            // anonymous classes have.
            Object view = field(activity.findViewById(R.id.youtube_player_view), "legacyTubePlayerView");
            for (YouTubePlayerListener l : ((LegacyYouTubePlayerView) view).getWebViewYouTubePlayer$core_release().getListeners()) {
                if (l.getClass().getName().startsWith(FullScreenVideoActivity.class.getName())) l.onReady(player);
            }
            assertEquals(Arrays.asList(c[1] + "@4.0"), loaded);
            // Back is expected to set RESULT_OK and return the same 4f position in duration_extra,
            // compared exactly with delta 0.
            activity.onBackPressed();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(4f, shadowOf(activity).getResultIntent().getFloatExtra("duration_extra", 0), 0);
        }
    }
}
