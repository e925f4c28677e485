/*
 * Opens ExerciseListActivity for one Course day of two exercises and checks its list and its two
 * ways out: the start button to the exercise player, with the exercises encoded as one string, or,
 * on a locked day, a premium button leading to MainActivity. The open helper takes the locked flag
 * as a string and passes it both inside the Course and as the itemPremium extra, so each test only
 * chooses that flag.
 */
package walking.workout.weightloss.exercise_list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.*;
import java.util.*;
import jogging.workout.weightloss.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import walking.workout.weightloss.MainActivity;
import walking.workout.weightloss.exercise_activity.ExerciseActivity;

@RunWith(RobolectricTestRunner.class)
public class ExerciseListActivityTest {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0);

    ExerciseListActivity open(String locked) {
        // The Course total of 180 equals 120 plus 60 seconds and is expected back as the player's
        // totalDuration.
        ArrayList<Exercise> exercises = new ArrayList<>(Arrays.asList(new Exercise("Easy pace", 120, "https://youtu.be/w1", false, "Warm up", 1),
                new Exercise("Brisk pace", 60, "", false, "Steady", 2)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseListActivity.class)
                .putExtra("pack_extra", new Course("d1", false, false, "", "https://cdn.example/w.png", "Day 3", locked, exercises, 1, 180))
                .putExtra("noOfDaysVal", 2).putExtra("itemPremium", locked).putExtra("pack_name", "Walking Beginner");
        return Robolectric.buildActivity(ExerciseListActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheExercisesAndStartOpensThePlayer() {
        ExerciseListActivity activity = open("false");
        // Two exercises give three items, so the adapter is expected to add one row beyond the
        // exercises.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.exercisesRecyclerView)).getAdapter().getItemCount());
        activity.findViewById(R.id.startButton).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), player.getComponent().getClassName());
        // Each exercise is joined by ;%; and ended by |^|; the empty video link of the second
        // leaves two separators side by side.
        assertEquals("Easy pace;%;120;%;https://youtu.be/w1;%;Warm up;%;1|^|Brisk pace;%;60;%;;%;Steady;%;2|^|", player.getStringExtra("exercises"));
        assertEquals(180, player.getLongExtra("totalDuration", 0));
        // Starting is expected to store the noOfDaysVal extra, 2, as dateClicked.
        assertEquals(2, prefs.getInt("dateClicked", 0));
    }

    @Test
    public void lockedDayOffersThePremiumPage() {
        ExerciseListActivity activity = open("true");
        // A locked day hides the start button; the premium extra only has to begin with
        // fromCardView.
        assertEquals(View.GONE, activity.findViewById(R.id.startButton).getVisibility());
        activity.findViewById(R.id.premiumStart).performClick();
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), premium.getComponent().getClassName());
        assertTrue(premium.getStringExtra("fromCardView").startsWith("fromCardView"));
    }
}
