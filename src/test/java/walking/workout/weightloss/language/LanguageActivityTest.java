/*
 * Checks LanguageActivity's title bar, the error path of its language list, and that recreating it
 * keeps a single fragment. The first test waits for the error dialog with waitForDialog, switches
 * the shadow connectivity manager between no network and the saved one to compare Retry offline
 * and online, and expects Cancel to finish the activity.
 */
package walking.workout.weightloss.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.widget.Toolbar;

import jogging.workout.weightloss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The language picker: its list server is out of reach here, so the picker ends in its error dialog. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * Idles and sleeps 50 ms per round, up to 300 rounds or about 15 seconds, since the failure
     * arrives from another thread and its dialog shows only once the posted callback runs; returns
     * null if none came.
     */
    static AlertDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void pickerEndsInItsErrorDialogWhoseRetryAsksAgainOnlineAndCancelGoesBack() throws Exception {
        stubserver.StubServer.start();
        ActivityController<LanguageActivity> controller = Robolectric.buildActivity(LanguageActivity.class).setup();
        LanguageActivity activity = controller.get();
        assertEquals("Language", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertNull(activity.getSupportActionBar()); // its own toolbar is the only title bar
        AlertDialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());

        // Retry while offline does nothing; online it asks the server again, which fails again.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is saved first so it can be restored; null makes the app see no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // reset clears the latest-dialog record, so a null afterwards proves offline Retry showed
        // nothing new; the first dialog's buttons stay usable.
        ShadowAlertDialog.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog again = waitForDialog();
        assertTrue(again.isShowing());

        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsOnePicker() {
        // recreate rebuilds the activity from saved state; one fragment afterwards means no second
        // picker was added beside the restored one.
        ActivityController<LanguageActivity> controller = Robolectric.buildActivity(LanguageActivity.class).setup();
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
