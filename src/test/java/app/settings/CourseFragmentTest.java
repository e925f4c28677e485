/*
 * Tests two course-listing fragments by seeding the shared preferences with a cached plan
 * document, hosting each fragment in a bare themed activity, and reading back the banner rows it
 * draws. show has to run before any view lookup, because it writes the JSON, builds the host and
 * commits the fragment synchronously. banners then flattens each row's title and subtitle into one
 * string. The spinner test drives a course change through a confirmation dialog and checks both
 * outcomes: accepting rewrites preferences and restarts, declining reverts the selection.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import jogging.workout.weightloss.R;

/** CourseFragment and YouFragment, each put in a plain activity the way SecondActivity would. */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {
    /**
     * The same preferences file the app reads, so values written here are what the fragments see
     * and what the assertions read back.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0);
    /**
     * Set by show and used afterwards for string lookups and for reading the activities it
     * started.
     */
    AppCompatActivity host;

    Fragment show(Fragment fragment) {
        // The "you" array has one plan of one day, and "all" has two plans with two days and one
        // day. The day objects are empty because only their count reaches the banner subtitles.
        prefs.edit().putString("jsonval", "{\"plans\":{\"you\":[{\"name\":\"Mine\",\"days\":[{}]}],"
                + "\"all\":[{\"name\":\"Beginner\",\"days\":[{},{}]},{\"name\":\"Advanced\",\"days\":[{}]}]}}").apply();
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the not-yet-created activity so that setup creates its AppCompat
        // views with it.
        c.get().setTheme(R.style.AppTheme);
        host = c.setup().get();
        // commitNow attaches the fragment synchronously, and the idle that follows runs any posted
        // work so the banner list is filled before it is read.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /**
     * Example: rows "Beginner"/"2 days" and "Advanced"/"1 day" give "Beginner (2 days) Advanced (1
     * day) ", and trim drops the trailing space after the last row.
     */
    static String banners(Fragment f) {
        ViewGroup list = f.getView().findViewById(R.id.bannerList);
        String s = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            s += ((TextView) list.getChildAt(i).findViewById(R.id.bannerTitle)).getText() + " ("
                    + ((TextView) list.getChildAt(i).findViewById(R.id.bannerSubtitle)).getText() + ") ";
        }
        return s.trim();
    }

    @Test
    public void youFragmentShowsYouThenAllBanners() {
        // The "you" plans come before the "all" plans, and a count of one gives the singular
        // "day".
        assertEquals("Mine (1 day) Beginner (2 days) Advanced (1 day)", banners(show(new YouFragment())));
    }

    @Test
    public void pickingAnotherCourseAsksToRestartOrReverts() {
        Fragment f = show(new CourseFragment());
        // Only the "all" plans are listed here, without the "you" entry.
        assertEquals("Beginner (2 days) Advanced (1 day)", banners(f));
        Spinner spinner = f.getView().findViewById(R.id.appSpinner);
        // Choosing a different position shows the restart confirmation instead of switching at
        // once.
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.data_change_restart), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming stores position 1 with its course id and name, and removes the cached JSON so
        // it is fetched again for the new course.
        assertEquals(1, prefs.getInt("currentCourseIdPos", -1));
        assertEquals("running.workout.weightloss", prefs.getString("currentCourseId", ""));
        assertEquals("Running", prefs.getString("currentCourseName", ""));
        assertFalse(prefs.contains("jsonval"));
        // The restart goes to the home activity with a flag marking it as coming from the explore
        // page.
        Intent restart = shadowOf(host).getNextStartedActivity();
        assertEquals("walking.workout.weightloss.SecondActivity", restart.getComponent().getClassName());
        assertEquals(true, restart.getBooleanExtra("fromExplorePage", false));

        // Picking position 3 and then declining must put the spinner back on the last confirmed
        // position, 1.
        spinner.setSelection(3);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, spinner.getSelectedItemPosition());
    }
}
