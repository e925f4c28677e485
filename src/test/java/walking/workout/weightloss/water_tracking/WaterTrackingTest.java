/*
 * Drives the WaterTracking screen: sips chosen from the amount picker, the running total, the wave
 * progress, the motivation text and confetti. It also checks that the drink sound is released
 * after use, that sounds resume after the screen returns, that a stored earlier date resets the
 * day to zero, and that the reminder dialog writes its prefs. Each test opens the activity itself,
 * after setUp has made MediaPlayer accept any source.
 */
package walking.workout.weightloss.water_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jogging.workout.weightloss.R;
import me.itangqi.waveloadingview.WaveLoadingView;
import nl.dionsegijn.konfetti.KonfettiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WaterTrackingTest {

    private SharedPreferences prefs;
    /**
     * The same dd/MM/yyyy pattern the activity uses for its per-day keys and for "fCurrentDate".
     */
    private final SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private WaterTracking activity;

    @Before
    public void setUp() {
        // Robolectric's MediaPlayer plays any source it is told about.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0);
    }

    private void open() {
        activity = Robolectric.buildActivity(WaterTracking.class).setup().get();
        // Lets delayed work posted during setup run for one second before the test interacts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a size label in the picker, lets the picker settle on it and drinks. */
    private void sip(int position) {
        // The item at this position must already be bound in the picker; tapping its label scrolls
        // the picker to that amount.
        activity.amountPicker.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.waterAmt).performClick();
        // 300 ms lets the picker's scroll end so the drink button uses the tapped amount.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.drinkButton).performClick();
    }

    @Test
    public void threeSipsAddUpWithLevelMessageAndConfettiAtTheFirstLitre() {
        open();
        sip(1);
        MediaPlayer firstDrinkSound = activity.drinkPlayer;
        sip(2);
        sip(3);
        // The first sip's player has been released by the time the later sips play.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstDrinkSound).getState());

        assertEquals("1,050 ml", text(R.id.totalWaterIntake));
        // Progress is an integer, so 26 is the rounded-down share of the goal.
        assertEquals(26, ((WaveLoadingView) activity.findViewById(R.id.waveLoadingView)).getProgressValue());
        assertEquals(activity.getString(R.string.keep_going), text(R.id.motivationTextView));
        // one burst for the first sip, one for passing 1000 ml
        assertEquals(2, ((KonfettiView) activity.findViewById(R.id.viewKonfetti)).getActiveSystems().size());
        // The day's total is stored under today's date key, which WaterHistory reads.
        assertEquals(1050, prefs.getInt(day.format(Calendar.getInstance().getTime()), 0));
        // the hydration reminder is scheduled on the first visit
        assertEquals(3600000, activity.getSystemService(JobScheduler.class).getPendingJob(1).getMinLatencyMillis());
        assertEquals(JobInfo.NETWORK_TYPE_NONE, activity.getSystemService(JobScheduler.class).getPendingJob(1).getNetworkType());
    }

    @Test
    public void soundsPlayAgainAfterComingBackToTheScreen() {
        // The controller is kept so the screen can be sent through pause, stop, restart, start and
        // resume.
        ActivityController<WaterTracking> screen = Robolectric.buildActivity(WaterTracking.class).setup();
        activity = screen.get();
        // as on a device, a call in a wrong state puts the tick in its error state
        shadowOf(activity.tickPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        screen.pause().stop().restart().start().resume();
        // The background player must be playing again after the screen resumes.
        assertTrue(activity.backgroundPlayer.isPlaying());
        // a picker stop, then one while its tick still plays
        activity.onScrollEnd(null, 0);
        activity.onScrollEnd(null, 1);
        // This passes only if the activity's calls on the tick player, even while it is still
        // playing, leave it playing rather than in the emulated error state.
        assertTrue(activity.tickPlayer.isPlaying());
    }

    @Test
    public void aNewDayStartsFromZero() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // The stored date is yesterday, so opening must discard the stored total and amount and
        // clear "keepGoing".
        prefs.edit().putString("fCurrentDate", day.format(yesterday.getTime())).putInt("todaysTotal", 1800)
                .putInt("wateramount", 45).putBoolean("keepGoing", true).apply();
        open();

        assertEquals("0 ml", text(R.id.totalWaterIntake));
        assertEquals(0, ((WaveLoadingView) activity.findViewById(R.id.waveLoadingView)).getProgressValue());
        assertFalse(prefs.getBoolean("keepGoing", true));
    }

    @Test
    public void reminderSettingsDialogStoresIntervalAndSilence() {
        open();
        activity.findViewById(R.id.reminderSettingsButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.everyThreeHourRadio).performClick();
        dialog.findViewById(R.id.waterReminderSilent).performClick();
        dialog.findViewById(R.id.waterReminderDone).performClick();
        assertTrue(prefs.getBoolean("everyThreeHour", false));
        assertFalse(prefs.getBoolean("everyNinetyMin", true));
        assertTrue(prefs.getBoolean("WaterNotificationSilent", false));
        assertFalse(dialog.isShowing());
    }
}
