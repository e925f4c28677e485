/*
 * Robolectric tests of the all-workouts tabs and their four pack-list fragments, each hosted alone
 * in a bare AppCompatActivity. They check the pager's order and titles. They check that a list
 * keeps showing its cached packs while the stub server's answer is stored. They check that an
 * empty download brings the download button back, and that the offline dialog can retry and its
 * cancel closes the host.
 */
package app.mirimex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.net.ConnectivityManager;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.*;
import com.google.android.material.tabs.TabLayout;
import java.util.function.BooleanSupplier;
import jogging.workout.weightloss.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AllWorkoutsFragmentTest {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0);

    /** Hosts the fragment in a plain activity, as SecondActivity's fragment container does. */
    static AppCompatActivity host(Fragment fragment) {
        // commitNow attaches the fragment synchronously, so its view exists when host returns.
        // Draining the looper then runs anything the fragment posted on start.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Works like the diet tests' waitFor, but with up to 200 rounds (about 10 seconds), and it
        // drains the looper before each sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void tabsPageTheFourPackLists() {
        stubserver.StubServer.start();
        AllWorkoutsFragment fragment = new AllWorkoutsFragment();
        host(fragment);
        AllWorkoutsFragment.TabPagerAdapter pages = (AllWorkoutsFragment.TabPagerAdapter) ((ViewPager) fragment.getView().findViewById(R.id.allViewPager)).getAdapter();
        // The pager and the tab layout both have four entries, in the order Walking, Running,
        // Jogging, Cycling.
        assertEquals(4, pages.getCount());
        assertEquals(4, ((TabLayout) fragment.getView().findViewById(R.id.all_tab_layout)).getTabCount());
        Class<?>[] kinds = {MiriMexFragment.class, RunningPacksFragment.class, JoggingPacksFragment.class, CyclingPacksFragment.class};
        String[] titles = {"Walking", "Running", "Jogging", "Cycling"};
        for (int i = 0; i < 4; i++) {
            // getItem must create the fragment type that matches each title's index.
            assertEquals(kinds[i], pages.getItem(i).getClass());
            assertEquals(titles[i], pages.getPageTitle(i));
        }
    }

    @Test
    public void packListShowsTheCacheThenStoresAndShowsTheServersAnswer() throws Exception {
        stubserver.StubServer.start();
        // Each pack list is cached under "jsonval_" followed by a package name; walking and
        // running use different keys.
        String key = "jsonval_walking.workout.weightloss";
        prefs.edit().putString(key, "{\"plans\":{\"all\":[{\"name\":\"Cached\",\"days\":[{\"exercises\":[]}]}]}}").apply();
        MiriMexFragment walking = new MiriMexFragment();
        host(walking);
        waitFor(() -> prefs.getString(key, "").contains("Walking Advanced"));
        // Even after the server answer is stored, the walking list still shows the cached pack, so
        // the hosted fragment's adapter keeps the cached data.
        assertEquals("Cached", ((PackListAdapter) walking.packsRecyclerView.getAdapter()).categories.get(0).name);

        RunningPacksFragment running = new RunningPacksFragment();
        host(running);
        // Running has no seeded cache, so its adapter appears only once the server answers.
        waitFor(() -> running.workoutPacksList.getAdapter() != null);
        assertEquals("Running Beginner", ((PackListAdapter) running.workoutPacksList.getAdapter()).categories.get(0).name);
        assertTrue(prefs.getString("jsonval_running.workout.weightloss", "").contains("Running Advanced"));
    }

    @Test
    public void emptyDownloadBringsTheDownloadButtonBack() throws Exception {
        stubserver.StubServer.start();
        prefs.edit().putString("lang", "xx").apply(); // no packs in this language: an empty answer
        for (Fragment fragment : new Fragment[]{new MiriMexFragment(), new RunningPacksFragment(), new JoggingPacksFragment(), new CyclingPacksFragment()}) {
            host(fragment);
            View button = fragment.getView().findViewById(R.id.downloadButton);
            // Each of the four fragments must show its download button again after the empty
            // answer.
            button.performClick();
            waitFor(() -> button.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void offlineDialogRetriesAndCancelClosesTheHost() {
        Context context = RuntimeEnvironment.getApplication();
        // The network is removed before hosting, so the fragment shows its offline dialog as soon
        // as it starts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppCompatActivity activity = host(new JoggingPacksFragment());
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.no_connection), shadowOf(offline).getTitle());
        // Retrying while still offline brings up a new dialog, a different object from the first.
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(offline, again);
        // Cancel on the repeated dialog finishes the hosting activity.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
