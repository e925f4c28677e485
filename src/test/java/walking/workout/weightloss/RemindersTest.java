/*
 * Robolectric tests of three notification paths. JobSchedulerService.onStartJob is called
 * directly, then its notification, the walkedCount and walked prefs, and the rescheduled job 107
 * are checked. The showNotification receiver is driven by explicit broadcasts. The service intent
 * started by ExerciseActivity is fed to ForegroundService, whose foreground notification is then
 * read. The first two paths post under notification id 1 and keep their counts in prefs.xml.
 */
package walking.workout.weightloss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import walking.workout.weightloss.exercise_activity.ExerciseActivity;

/** The walk reminder job, the walk reminder receiver and the workout player's ongoing notification. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = ctx.getSharedPreferences("prefs.xml", 0);
    private final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void walkJobRemindsThreeTimesThenResetsAndAlwaysSchedulesTheNext() {
        JobSchedulerService job = Robolectric.setupService(JobSchedulerService.class);
        // A null JobParameters is enough for this job; the false result tells the scheduler no
        // work is still running.
        assertFalse(job.onStartJob(null));
        Notification n = shadowOf(nm).getNotification(1);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().length() > 0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SecondActivity.class.getName(), tap.getComponent().getClassName());
        // fromNotification is the extra that makes SecondActivity open its home fragment.
        assertTrue(tap.getBooleanExtra("fromNotification", false));
        assertEquals(1, prefs.getInt("walkedCount", 0));
        // The job reschedules itself under id 107 to run no sooner than six hours later, 6 × 60 ×
        // 60 × 1000 = 21,600,000 ms, with no network needed.
        JobInfo next = ((JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(107);
        assertEquals(6 * 60 * 60 * 1000L, next.getMinLatencyMillis());
        assertEquals(JobInfo.NETWORK_TYPE_NONE, next.getNetworkType());

        // A walk recorded: the next runs stay silent, the fourth resets the cycle and the flag.
        nm.cancelAll();
        prefs.edit().putBoolean("walked", true).apply();
        // Runs two and three (walkedCount 2 and 3) post nothing while walked is set.
        job.onStartJob(null);
        job.onStartJob(null);
        assertNull(shadowOf(nm).getNotification(1));
        // Run four resets walkedCount to 0 and clears walked, so a new cycle begins.
        job.onStartJob(null);
        assertEquals(0, prefs.getInt("walkedCount", -1));
        assertFalse(prefs.getBoolean("walked", true));
    }

    @Test
    public void walkReceiverRemindsFromTheThirdTriggerWithoutAWalk() {
        Intent trigger = new Intent(ctx, showNotification.class);
        // Broadcasts are delivered on the main looper, so it is idled before checking; the first
        // two triggers post nothing.
        ctx.sendBroadcast(trigger);
        ctx.sendBroadcast(trigger);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(nm).getNotification(1));
        // The third trigger without a walk posts the reminder.
        ctx.sendBroadcast(trigger);
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf(nm).getNotification(1);
        assertTrue(shadowOf(n.contentIntent).getSavedIntent().getBooleanExtra("fromNotification", false));

        nm.cancelAll();
        // Once a walk is recorded, a further trigger stays silent.
        prefs.edit().putBoolean("walked", true).apply();
        ctx.sendBroadcast(trigger);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void workoutPlayerShowsTheOngoingNotificationThatOpensIt() {
        // The category name becomes the notification's title.
        prefs.edit().putString("categoryName", "Morning walk").apply();
        Intent play = new Intent(ctx, ExerciseActivity.class)
                .putExtra("exercises", "Brisk walk;%;30;%;;%;Walk fast;%;1|^|").putExtra("loop", 1);
        ExerciseActivity player = Robolectric.buildActivity(ExerciseActivity.class, play).setup().get();
        // The player starts ForegroundService, and that intent is reused to build the service.
        Intent start = shadowOf(player).getNextStartedService();
        // startCommand(0, 1) delivers the command with no flags and start id 1, after which the
        // service is in the foreground.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Morning walk", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Brisk walk", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ExerciseActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
