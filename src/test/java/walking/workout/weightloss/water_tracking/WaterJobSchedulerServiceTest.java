/*
 * Runs WaterJobSchedulerService's job at chosen local hours by moving the default time zone, then
 * reads notification id 1 and pending job 109. The tests cover a daytime reminder that opens
 * WaterTracking, the three-hour or default ninety-minute reschedule, a silent channel when asked,
 * and no post at night or with reminders turned off.
 */
package walking.workout.weightloss.water_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterJobSchedulerServiceTest {

    /**
     * runAt changes the JVM-wide default zone, so the zone in force at construction is restored
     * after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Runs the job at the given local hour (by moving the time zone) and returns what it posted. */
    private Notification runAt(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks an offset in -12..+11 that makes local time equal hour. Example: hour 10 at 15 UTC
        // gives floorMod(7, 24) - 12 = -5, so GMT-05:00. Hour 21 at 3 UTC gives floorMod(30, 24) -
        // 12 = -6, and 3 - 6 wraps to 21.
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        // Fails early if the zone switch did not produce the wanted local hour.
        assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

        // The job is called directly with null parameters on a freshly set-up service instead of
        // through the scheduler.
        Robolectric.setupService(WaterJobSchedulerService.class).onStartJob(null);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Returns null when the job posted nothing under id 1.
        return shadowOf(nm).getNotification(1);
    }

    private long nextRunDelay() {
        // The job reschedules itself as id 109; its minimum latency is the delay until the next
        // run.
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(109).getMinLatencyMillis();
    }

    @Test
    public void daytimeReminderOpensTheWaterScreenAndComesBackAfterThreeHoursSilentIfAsked() {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit()
                .putBoolean("everyNinetyMin", false).putBoolean("everyThreeHour", true).apply();

        Notification reminder = runAt(10);

        assertEquals("104", reminder.getChannelId());
        assertEquals(WaterTracking.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        // 180 minutes because "everyThreeHour" is set.
        assertEquals(180 * 60 * 1000L, nextRunDelay());
        // on any network, and silent when asked: on a channel without sound
        assertEquals(JobInfo.NETWORK_TYPE_NONE, RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(109).getNetworkType());
        // With "WaterNotificationSilent" set, the next run posts on a channel that has no sound.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit()
                .putBoolean("WaterNotificationSilent", true).apply();
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNull(nm.getNotificationChannel(runAt(10).getChannelId()).getSound());
    }

    @Test
    public void noReminderAtNightOrWhenTurnedOffButTheJobComesBackAfterNinetyMinutes() {
        // At 21:00 nothing is posted, but the job is still rescheduled, here with the 90-minute
        // interval since no interval pref was written.
        assertEquals(null, runAt(21));
        assertEquals(90 * 60 * 1000L, nextRunDelay());

        // With "WaterNotification" false, nothing is posted even at noon.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit()
                .putBoolean("WaterNotification", false).apply();
        assertEquals(null, runAt(12));
    }
}
