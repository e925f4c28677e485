/*
 * Robolectric tests of the diet list tab inside a real SecondActivity. The tab first shows a
 * cached list from prefs, then shows the stub server's answer once it has been stored. Tapping a
 * diet opens DietExploreActivity with the diet's extras, or, when offline, a no-connection dialog
 * whose retry goes ahead once the network is back. waitFor is shared with DietExploreFragmentTest.
 */
package app.diet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import jogging.workout.weightloss.R;
import walking.workout.weightloss.SecondActivity;

@RunWith(RobolectricTestRunner.class)
public class DietListFragmentTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = ctx.getSharedPreferences("prefs.xml", 0);

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times at 50 ms, about 15 seconds in all, draining the main looper after
        // each sleep so posted callbacks run. The final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertTrue(done.getAsBoolean());
    }

    /** SecondActivity's diet tab, picked afresh (a new view of the tab's fragment). */
    SecondActivity dietTab(SecondActivity a) throws Exception {
        // Only the first call prepares the environment and builds SecondActivity; a later call
        // just reselects the tab on the activity it is given.
        if (a == null) {
            stubserver.StubServer.start();
            // Seeds a one-diet cache so the first render has content before the server answers.
            prefs.edit().putString("dietListJson", "{\"home\":{\"diets\":[{\"name\":\"Cached diet\",\"app\":\"paleo.diet.app\"}]}}").apply();
            // Synchronous executors make any WorkManager work enqueued during startup run inline
            // on the test thread.
            Configuration c = new Configuration.Builder().setExecutor(new SynchronousExecutor()).setTaskExecutor(new SynchronousExecutor()).build();
            WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(ctx, c, new WorkManagerTaskExecutor(c.getTaskExecutor())));
            // Initialising FirebaseApp a second time in the same process would throw, so it
            // happens only if no app exists yet.
            if (FirebaseApp.getApps(ctx).isEmpty()) FirebaseApp.initializeApp(ctx);
            // Registers Picasso's content provider, from which Picasso takes its context.
            Robolectric.setupContentProvider(PicassoProvider.class);
            a = Robolectric.buildActivity(SecondActivity.class).setup().get();
        }
        // Switching to another item and back creates a new view of the diet fragment, which reads
        // the cache again.
        a.bottomNav.setSelectedItemId(R.id.allItem);
        ShadowLooper.idleMainLooper();
        a.bottomNav.setSelectedItemId(R.id.dietListFragment);
        ShadowLooper.idleMainLooper();
        return a;
    }

    static String name(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.dietAppName)).getText().toString();
    }

    @Test
    public void showsCachedListThenStoresAndShowsServerAnswer() throws Exception {
        SecondActivity a = dietTab(null);
        RecyclerView list = a.findViewById(R.id.dietListRv);
        assertEquals(2, list.getAdapter().getItemCount());
        // The cached diet is at row 1, with one row before it.
        assertEquals("Cached diet", name(list, 1));

        // Waits until the server's answer, which includes "Vegetarian keto", has been written over
        // the cache.
        waitFor(() -> prefs.getString("dietListJson", "").contains("Vegetarian keto"));
        list = dietTab(a).findViewById(R.id.dietListRv);
        // The fresh view now shows the stored server list, with Keto as its first diet.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Keto", name(list, 1));
    }

    @Test
    public void openingADietStartsItsScreenOrOfflineDialog() throws Exception {
        SecondActivity a = dietTab(null);
        RecyclerView list = a.findViewById(R.id.dietListRv);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, tapping a diet shows the no-connection dialog instead of opening
        // it.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dietNameLayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        assertEquals(a.getString(R.string.cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // The network is restored before pressing the positive button, so the retry goes ahead.
        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Other activities may have been started on the way; the loop below skips ahead to the
        // DietExploreActivity intent.
        Intent started = shadowOf(a).getNextStartedActivity();
        while (!started.getComponent().getClassName().endsWith("DietExploreActivity")) started = shadowOf(a).getNextStartedActivity();
        assertEquals("paleo.diet.app", started.getStringExtra("appName"));
        assertEquals("Cached diet", started.getStringExtra("dietName"));
        assertEquals("all", started.getStringExtra("youOrAll"));
        // dietData is the diet's own JSON object from the cached list, passed as a string.
        assertEquals("{\"name\":\"Cached diet\",\"app\":\"paleo.diet.app\"}", started.getStringExtra("dietData"));
    }
}
