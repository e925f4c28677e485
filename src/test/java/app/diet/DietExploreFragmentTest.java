/*
 * Robolectric tests that open DietExploreActivity with diet extras against a stub server and check
 * the fragment's plan list. One test lets the fragment fetch plans and checks the stored cache and
 * the rows. The others preload the "ketojsonval" cache, press a start button, and check the
 * resulting diet prefs, toast, dialog or next activity. They also cover the start card's scroll
 * behaviour and the subscriber path to the "you" view. waitFor comes from DietListFragmentTest.
 */
package app.diet;

import static app.diet.DietListFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jogging.workout.weightloss.R;
import walking.workout.weightloss.diet_list.DietExploreActivity;

@RunWith(RobolectricTestRunner.class)
public class DietExploreFragmentTest {
    /**
     * This is the same prefs file the app uses, so values put here are what the fragment reads.
     * Robolectric gives each test a fresh application, so it starts empty.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0);
    /**
     * A cached plan set with one two-day plan under "you" and four plans with no days under "all".
     */
    static final String KETO = "{\"plans\":{\"you\":[{\"name\":\"my week\",\"days\":[{\"day\":1},{\"day\":2}]}],\"all\":["
            + "{\"name\":\"w1\",\"days\":[]},{\"name\":\"w2\",\"days\":[]},{\"name\":\"w3\",\"days\":[]},{\"name\":\"w4\",\"days\":[]}]}}";

    @Before
    public void setUp() throws Exception {
        // Started before every test, so any request the fragment makes gets the stub's answers.
        stubserver.StubServer.start();
    }

    RecyclerView open(Intent intent) {
        // setup drives the activity through its lifecycle. Draining the looper afterwards lets the
        // list lay out its rows before they are looked up.
        DietExploreActivity a = Robolectric.buildActivity(DietExploreActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a.findViewById(R.id.all_recycler_view);
    }

    static Intent keto() {
        return new Intent(RuntimeEnvironment.getApplication(), DietExploreActivity.class).putExtra("appName", "keto.weightloss.diet.plan")
                .putExtra("dietName", "Keto").putExtra("youOrAll", "all").putExtra("dietData", "{\"quote\":\"Eat well - live well\"}");
    }

    static String text(RecyclerView list, int row, int id) {
        // Only rows that have been laid out have a view holder; an off-screen row would give null
        // here and fail with an exception.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPlansFromServerForTheStoredGender() throws Exception {
        // Gender is the only input this test sets; the expected plan names below are the variant
        // served for female.
        prefs.edit().putString("gender", "female").apply();
        RecyclerView list = open(keto());
        // The fetch is asynchronous, so the test polls until the adapter exists, then drains the
        // looper once more for layout.
        waitFor(() -> list.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getString("ketojsonval", "").contains("keto-nonveg-f week 2"));
        // Row 0 is the quote header and plans follow from row 1, so three rows means two plan
        // rows.
        assertEquals(3, list.getAdapter().getItemCount());
        // The quote from dietData is expected with the space after the dash removed: "Eat well -
        // live well" is shown as "Eat well -live well".
        assertEquals("Eat well -live well", text(list, 0, R.id.dietPlanQuote));
        assertEquals("keto-nonveg-f week 1", text(list, 1, R.id.dietPlanName));
        // Each plan day becomes one line listing its meals, and the lines are joined with
        // newlines.
        assertEquals("Day 1: Omelette, Salmon bowl\nDay 2: Omelette", text(list, 1, R.id.dietPlanDays));
    }

    @Test
    public void startingADietStoresItAndWarnsWhenAnotherIsFollowed() {
        // With the cache preloaded, the rows exist right after open, with no waiting for the
        // server.
        prefs.edit().putString("ketojsonval", KETO).apply();
        RecyclerView list = open(keto());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.startDietButton).performClick();
        assertEquals("keto.weightloss.diet.plan", prefs.getString("currentDietPlan", ""));
        assertEquals("Keto", prefs.getString("dietNameSelected", ""));
        assertEquals(-1, prefs.getInt("dietNumberOfDays", 0));
        // Only the "you" plan in KETO has days, so the stored days array with day 1 then day 2
        // must come from it.
        assertTrue(prefs.getString("dietPlanData", "").matches("\\[\\{\"day\":1.*\\}, \\{\"day\":2.*\\}\\]"));
        assertEquals("Diet plan started", ShadowToast.getTextOfLatestToast());

        // Another diet followed: the start card shows when the list scrolls back up, and warns.
        prefs.edit().putString("currentDietPlan", "paleo.diet.app").apply();
        View card = ((View) list.getParent()).findViewById(R.id.startPlanCard);
        // The card starts hidden and is shown only by scrolling.
        assertEquals(View.GONE, card.getVisibility());
        // Scrolling down 200 and then back up 50 ends on an upward move, which reveals the card.
        list.scrollBy(0, 200);
        list.scrollBy(0, -50);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getContext().getString(R.string.following_another_diet), shadowOf(dialog).getTitle().toString());
        // Confirming the warning switches the current plan back to the keto app.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("keto.weightloss.diet.plan", prefs.getString("currentDietPlan", ""));

        // Opened without the diet extra, the card starts the default diet.
        prefs.edit().putString("currentDietPlan", "").apply();
        // Opened with no extras, the card's default diet is the keto app, as the assertion below
        // checks.
        list = open(new Intent(RuntimeEnvironment.getApplication(), DietExploreActivity.class));
        ((View) list.getParent()).findViewById(R.id.startPlanCard).performClick();
        assertEquals("keto.weightloss.diet.plan", prefs.getString("currentDietPlan", ""));
    }

    @Test
    public void subscriberGoesOnToTheYouView() {
        // purchased marks a subscriber. For a subscriber, starting a diet opens a new
        // DietExploreActivity on the "you" view.
        prefs.edit().putString("ketojsonval", KETO).putBoolean("purchased", true).apply();
        RecyclerView list = open(keto());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.startDietButton).performClick();
        Intent you = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("you", you.getStringExtra("youOrAll"));

        list = open(you);
        // Reopened with that intent, the list shows the quote row plus the single "my week" plan;
        // endsWith allows a prefix on the name.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(list, 1, R.id.dietPlanName).endsWith("my week"));
    }
}
