/*
 * Runs ExerciseActivity on a two-exercise workout passed as one encoded string and advances the
 * main looper's clock to watch it move from the first exercise to the second and then record the
 * finished day. Each exercise is fields joined by ;%; and ended by |^|, the first being the title
 * and the second its duration in seconds.
 */
package walking.workout.weightloss.exercise_activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0);

    String service() {
        // Pops the next service start recorded on the application shadow, so successive calls see
        // successive starts, and returns its walkingName extra.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("walkingName");
    }

    @Test
    public void stepsThroughTheExercisesAndRecordsTheFinishedDay() throws Exception {
        // finishedData already records day 1 of this pack and dateClicked is 1, so finishing is
        // expected to raise finishDay to 2.
        prefs.edit().putString("categoryName", "Walking Beginner").putInt("dateClicked", 1)
                .putString("finishedData", "[{\"finishCatName\":\"Walking Beginner\",\"finishDay\":1}]").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class)
                .putExtra("exercises", "Easy;%;3;%;https://youtu.be/w1;%;Warm up;%;1|^|Brisk;%;2;%;;%;Steady;%;1|^|")
                .putExtra("totalDuration", 5L).putExtra("loop", 1).putExtra("pack_name", "Walking Beginner").putExtra("exerciseStart", true);
        ExerciseActivity player = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        assertTrue(prefs.getBoolean("exerciseService", false));
        assertEquals("Brisk", new JSONArray(prefs.getString("exerciseListVal", "")).getJSONObject(1).getString("title"));
        assertEquals(5, prefs.getLong("totalDurationExe", 0));
        assertEquals("Easy", player.titleText.getText().toString());
        assertEquals("Easy", service());

        // 3.5 s passes the first exercise's 3 seconds, so Brisk shows and position 1 is stored; a
        // further 2.5 s passes Brisk's 2 seconds and ends the workout.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals("Brisk", player.titleText.getText().toString());
        assertEquals(1, prefs.getInt("currentExercisePosition", 0));
        assertEquals("Brisk", service());

        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(player.isFinishing());
        assertEquals("[{\"finishCatName\":\"Walking Beginner\",\"finishDay\":2}]", prefs.getString("finishedData", ""));
        assertTrue(prefs.getBoolean("walked", false));
        // The stored value is finishon followed by today's date as dd/MM/yyyy in the default
        // locale.
        assertEquals("finishon" + new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), prefs.getString("workoutfinished", ""));
        assertFalse(prefs.getBoolean("exerciseService", true));
    }
}
