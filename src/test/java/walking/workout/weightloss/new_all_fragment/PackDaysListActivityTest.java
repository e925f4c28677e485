/*
 * Follows the walking tab's first pack card into PackDaysListActivity and checks its day rows, and
 * how starting a day depends on the plan stored as current. openFirstPack seeds the app's raw
 * walking data into shared preferences, adds MiriMexFragment to a bare activity, clicks the first
 * card and builds the activity that click started; day fetches the view holder at a position. The
 * tests run on a 1024 by 768 dp screen.
 */
package walking.workout.weightloss.new_all_fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import app.mirimex.MiriMexFragment;
import app.settings.SubsetViewHolder;
import java.util.Scanner;
import jogging.workout.weightloss.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import walking.workout.weightloss.exercise_list.ExerciseListActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class PackDaysListActivityTest {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0);

    /** The walking tab on the app's first-run data (res/raw/walking_data); its first pack card tapped. */
    PackDaysListActivity openFirstPack() {
        // Sets up Picasso's content provider, which is where Picasso takes its context from,
        // before any view asks Picasso for an image.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The \\A delimiter makes Scanner return the whole raw resource as one string, stored
        // under the jsonval key for this app id.
        prefs.edit().putString("jsonval_walking.workout.weightloss", new Scanner(RuntimeEnvironment.getApplication()
                .getResources().openRawResource(R.raw.walking_data), "UTF-8").useDelimiter("\\A").next()).apply();
        MiriMexFragment walking = new MiriMexFragment();
        AppCompatActivity tab = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, walking).commitNow();
        ShadowLooper.idleMainLooper();
        // findViewHolderForAdapterPosition finds only laid-out rows, so the looper is idled first
        // to let the list lay out.
        walking.packsRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent days = shadowOf(tab).getNextStartedActivity();
        assertEquals(PackDaysListActivity.class.getName(), days.getComponent().getClassName());
        return Robolectric.buildActivity(PackDaysListActivity.class, days).setup().get();
    }

    SubsetViewHolder day(PackDaysListActivity activity, int position) {
        return (SubsetViewHolder) activity.subsecRecyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void packCardOpensItsDaysWithLocksFromTheThirdAndTicksForFinishedDays() {
        // Day 1 of Walking Beginner is marked finished, so row 0 is expected to show a tick; the
        // first pack is expected to have three days with the third locked.
        prefs.edit().putString("finishedData", "[{\"finishCatName\":\"Walking Beginner\",\"finishDay\":1}]").apply();
        PackDaysListActivity activity = openFirstPack();
        assertEquals(3, activity.workOutImageData.size());
        assertEquals(View.VISIBLE, day(activity, 0).tickImage.getVisibility());
        assertEquals(View.GONE, day(activity, 1).tickImage.getVisibility());
        assertEquals(View.GONE, day(activity, 1).purchaseImage.getVisibility());
        assertEquals(View.VISIBLE, day(activity, 2).purchaseImage.getVisibility());
        // the finished day's holder, rebound to an unfinished day as scrolling does, drops its tick
        SubsetViewHolder first = day(activity, 0);
        // Rebinding row 0's holder to position 1 shows the adapter clears the tick instead of only
        // ever setting it.
        activity.subsecRecyclerView.getAdapter().onBindViewHolder(first, 1);
        assertEquals(View.GONE, first.tickImage.getVisibility());
        // The header is expected to name the first day with a time of 3 min.
        assertEquals("Day 1", activity.dayCountText.getText().toString());
        assertEquals("3 min", activity.workoutTimeText.getText().toString());
    }

    @Test
    public void dayOfTheCurrentPlanOpensItsListAndAnotherPlanAsksFirst() {
        // With Walking Beginner already current, tapping the second day opens its list at once and
        // stores its index 1 as both noOfDaysVal and dateClicked.
        prefs.edit().putString("categoryName", "Walking Beginner").apply();
        PackDaysListActivity activity = openFirstPack();
        day(activity, 1).setCard.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("noOfDaysVal", -1));
        assertEquals(1, prefs.getInt("dateClicked", -1));

        // A different current plan makes the workout card ask first; its positive button is
        // expected to make this pack current, store the app id and the pack's three days, and open
        // the list.
        prefs.edit().putString("categoryName", "Brisk Walking").apply();
        activity.workoutCardView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ExerciseListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Walking Beginner", prefs.getString("categoryName", ""));
        assertEquals("walking.workout.weightloss", prefs.getString("currentAppId", ""));
        assertEquals(3, prefs.getInt("categorysize", 0));
    }
}
