/*
 * Tests the home tab of the second activity against a local stub server. It checks how the tab's
 * recycler lists are filled from the server's answer and from a cached copy in preferences, and
 * where taps on its cards lead. setUp starts the stub server and readies Firebase, Picasso and a
 * synchronous WorkManager before any activity is built, guarding each so repeated tests do not
 * initialise twice. serverHost waits until the server's answer is stored in preferences; waitFor
 * polls while idling the main looper so background results get posted. list, item and text read
 * views out of the tab's lists and cards.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.utils.SynchronousExecutor;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.mirimex.AllWorkoutsFragment;
import app.settings.Course;
import home.workout.PlanAdapter;
import home.workout.StoriesAdapter;
import jogging.workout.weightloss.R;
import walking.workout.weightloss.MainActivity;
import walking.workout.weightloss.SecondActivity;
import walking.workout.weightloss.exercise_list.ExerciseListActivity;
import walking.workout.weightloss.new_you_fragment.PraveenaStoriesActivity;
import walking.workout.weightloss.settings.SettingsActivity;
import walking.workout.weightloss.water_tracking.WaterTracking;

/** The "you" tab as SecondActivity opens it by default. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w560dp-h2000dp")
public class HomeFragmentTest {
    /**
     * A format template in which %1$d fills both the id and the title, so String.format(DAY, 3)
     * gives id "d3" and title "Cached 3", each with one 90-second walk.
     */
    static final String DAY = "{\"_id\":\"d%1$d\",\"title\":\"Cached %1$d\",\"image\":\"https://cdn.example/d.png\","
            + "\"exercises\":[{\"title\":\"Walk\",\"duration\":90,\"loop\":1}]}";
    /**
     * One plan of three such days plus one story, in the shape the home tab reads from its cached
     * preference key.
     */
    static final String CACHED = "{\"walking\":{\"plans\":[{\"name\":\"Cached plan\",\"days\":["
            + String.format(DAY, 1) + "," + String.format(DAY, 2) + "," + String.format(DAY, 3) + "]}]},"
            + "\"stories\":[{\"name\":\"Cached story\",\"iconUrl\":\"https://cdn.example/s.png\",\"borderColor\":\"#ff7043\"}]}";
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // The stub server must be running before the activity requests its home data.
        stubserver.StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // Firebase is initialised only when no app exists yet, because an earlier test in the same
        // process may already have done it.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context);
        // Registering the Picasso provider gives image loading the context it would otherwise get
        // from the manifest.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The synchronous executor runs enqueued work at once on the calling thread. Setup is
        // skipped if an earlier test already initialised WorkManager.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        prefs = context.getSharedPreferences("prefs.xml", 0);
    }

    SecondActivity host() {
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** SecondActivity with the home lists laid out from the stub server's answer (nothing cached). */
    SecondActivity serverHost() throws Exception {
        SecondActivity activity = host();
        // The stored answer containing the server's plan name shows that the server's response
        // reached preferences.
        waitFor(() -> prefs.getString("homeWorkoutsjsonval", "").contains("Walking starter plan"));
        return activity;
    }

    static RecyclerView list(SecondActivity activity, int id) {
        // youFragment.view is the tab's root view, so lists are looked up there rather than in the
        // activity.
        return activity.youFragment.view.findViewById(id);
    }

    static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the item must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times with 50 ms sleeps (about 15 seconds), idling the main looper each
        // round so posted callbacks run. It then asserts the condition and drains delayed UI tasks
        // so the views have settled.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertTrue(done.getAsBoolean());
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    @Test
    public void laysOutTheServersAnswerAndACachedOne() throws Exception {
        // Marks day 1 of the server's plan as finished, which is what gives the first card its
        // tick.
        prefs.edit().putString("finishedData", "[{\"finishCatName\":\"Walking starter plan\",\"finishDay\":1}]").apply();
        SecondActivity activity = serverHost();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        RecyclerView plan = list(activity, R.id.planRecyclerView);
        // The server's plan has two days.
        assertEquals(2, plan.getAdapter().getItemCount());
        assertEquals("Walking 2", text(item(plan, 1), R.id.subImageNameText));
        assertEquals("2 min", text(item(plan, 1), R.id.timerTextView));
        // the finished first day's holder, rebound to the unfinished second day, drops its tick
        PlanAdapter.PlanViewHolder first = (PlanAdapter.PlanViewHolder) plan.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, first.tickIcon.getVisibility());
        // Rebinding the same holder to position 1 checks that the tick is actively cleared, not
        // merely absent on a fresh holder.
        plan.getAdapter().onBindViewHolder(first, 1);
        assertEquals(View.GONE, first.tickIcon.getVisibility());
        assertEquals("Drink water", text(item(list(activity, R.id.storiesRecyclerView), 1), R.id.textViewStorycard));
        assertEquals("Vitamin D", text(item(list(activity, R.id.supplementaryRecyclerView), 1), R.id.supNameText));
        // The three quick-launch cards are tapped in a later test.
        assertEquals(3, list(activity, R.id.quickLaunchRecyclerView).getAdapter().getItemCount());

        // A cached answer is laid out as soon as the tab's view is made again (before any answer
        // can come back); an unpaid user gets the third day locked.
        prefs.edit().putString("homeWorkoutsjsonval", CACHED).apply();
        HomeFragment home = activity.youFragment;
        // Detaching and then attaching destroys and recreates the fragment's view, which reads the
        // cache while it is being created.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        PlanAdapter days = (PlanAdapter) list(activity, R.id.planRecyclerView).getAdapter();
        assertEquals("Cached plan", days.categoryName);
        // All three cached days are kept. The second day's name is "false" and the third's is
        // "true", matching the locked third day for an unpaid user. The duration is taken straight
        // from the exercise's 90.
        assertEquals(3, days.packs.size());
        assertEquals("Cached 3", days.packs.get(2).title);
        assertEquals("false", days.packs.get(1).name);
        assertEquals("true", days.packs.get(2).name);
        assertEquals(90, days.packs.get(2).duration);
        assertEquals("Cached story", ((StoriesAdapter) list(activity, R.id.storiesRecyclerView).getAdapter()).stories.get(0).title);
        // The server's answer differs from it, so it is stored and laid out again.
        waitFor(() -> prefs.getString("homeWorkoutsjsonval", "").contains("Walking starter plan"));
        assertEquals(2, list(activity, R.id.planRecyclerView).getAdapter().getItemCount());
    }

    @Test
    public void quickLaunchCardsOpenWaterSettingsAndTheWorkoutsTab() throws Exception {
        SecondActivity activity = serverHost();
        RecyclerView quick = list(activity, R.id.quickLaunchRecyclerView);
        // Card 0 opens water tracking and card 2 opens settings. Card 1 starts no activity; it
        // switches the bottom navigation to the all-workouts tab in place, and the idle lets that
        // fragment transaction complete.
        item(quick, 0).performClick();
        assertEquals(WaterTracking.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        item(quick, 2).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        item(quick, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.allItem, ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AllWorkoutsFragment);
    }

    @Test
    public void storyOpensTheViewerAndSupplementOpensItsDialogAndRecipe() throws Exception {
        SecondActivity activity = serverHost();
        // The story's text is passed to the viewer as the "dietData" extra.
        item(list(activity, R.id.storiesRecyclerView), 0).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(PraveenaStoriesActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("Walk every day", story.getStringExtra("dietData"));

        // The click target is the card's root layout, not the item view itself.
        item(list(activity, R.id.supplementaryRecyclerView), 0).findViewById(R.id.sup_root_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Whey protein : 1 scoop", text(dialog.getWindow().getDecorView(), R.id.supNameText));
        assertEquals("Helps your muscles recover after a walk.", text(dialog.getWindow().getDecorView(), R.id.supDesc));
        assertEquals("Open recipes", text(dialog.getWindow().getDecorView(), R.id.done_button));
        // The button dismisses the dialog and then opens the recipe in the main activity, marked
        // not premium and carrying the recipe code.
        dialog.findViewById(R.id.done_button).performClick();
        assertFalse(dialog.isShowing());
        Intent recipe = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), recipe.getComponent().getClassName());
        assertTrue(recipe.getBooleanExtra("fromRecipe", false));
        assertFalse(recipe.getBooleanExtra("ItemPremium", true));
        assertEquals("protein-shake", recipe.getStringExtra("recipe_code"));
    }

    @Test
    public void workoutAndPlanCardsOpenTheExerciseListOfTheirDay() throws Exception {
        SecondActivity activity = serverHost();
        // The walking card picks its day from this stored value.
        prefs.edit().putInt("dateClicked", 3).apply();
        activity.youFragment.view.findViewById(R.id.walkingCard).performClick();
        Intent workout = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseListActivity.class.getName(), workout.getComponent().getClassName());
        // Day 3 of a 2-day plan is its second day.
        assertEquals(1, workout.getIntExtra("noOfDaysVal", -1));
        assertEquals("Walking 2", ((Course) workout.getSerializableExtra("pack_extra")).title);

        // Tapping the second plan card opens the same screen for index 1 with the plan's name and
        // free flag. It also stores the plan name as the current category.
        item(list(activity, R.id.planRecyclerView), 1).performClick();
        Intent day = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseListActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(1, day.getIntExtra("noOfDaysVal", -1));
        assertEquals("Walking starter plan", day.getStringExtra("pack_name"));
        assertEquals("false", day.getStringExtra("itemPremium"));
        assertEquals("Walking starter plan", prefs.getString("categoryName", ""));
    }
}
