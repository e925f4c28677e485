/*
 * Tests each reminder worker that the app enqueues. WorkManager is swapped for a test instance
 * that runs work on the calling thread and reads a clock shifted by the static "later" offset, so
 * afterHours can make delayed work due. Each test sets prefs and local hour, triggers the screen
 * that enqueues the work, advances time and reads notification id 1: its title, text and the
 * intent its tap opens. tearDown restores the default zone and removes the test WorkManager.
 */
package walking.workout.weightloss.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import walking.workout.weightloss.MainActivity;
import walking.workout.weightloss.SecondActivity;

/** Each reminder worker, run by WorkManager from the request the app enqueues, and what it posts. */
@RunWith(RobolectricTestRunner.class)
public class WorkersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = ctx.getSharedPreferences("prefs.xml", 0);
    private final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Static because initWorkManager is static; it is reset to 0 on each init, so every test
     * starts with an unshifted clock.
     */
    private static long later;

    /**
     * WorkManager running due work at once on the calling thread, on a clock that {@link #afterHours}
     * moves on (what work-testing's TestDriver would do).
     */
    public static void initWorkManager(Context ctx) {
        later = 0;
        // The process name and WorkManager's default process name are both the package name, so
        // WorkManager sees itself in its default process.
        ShadowApplication.setProcessName(ctx.getPackageName());
        // Both executors run tasks on the calling thread, and the clock adds "later" to wall time,
        // so advancing "later" makes delayed work due.
        Configuration config = new Configuration.Builder().setExecutor(new SynchronousExecutor())
                .setTaskExecutor(new SynchronousExecutor()).setDefaultProcessName(ctx.getPackageName())
                .setClock(() -> System.currentTimeMillis() + later).build();
        // Replaces the instance WorkManager.getInstance returns; tearDown clears it again.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(ctx, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    /** Lets the given hours pass for WorkManager and returns the notification then showing. */
    private Notification afterHours(int hours) {
        // Advances WorkManager's clock and the main looper by the same span. Example:
        // afterHours(25) then afterHours(7) leaves the clock 32 hours ahead.
        later += TimeUnit.HOURS.toMillis(hours);
        ShadowLooper.idleMainLooper(hours, TimeUnit.HOURS);
        return shadowOf(nm).getNotification(1);
    }

    /** Sets the default time zone so that the local hour is now the given one. */
    private static void setLocalHour(int hour) {
        // The offset is the plain hour difference. Example: at 9 UTC, hour 12 gives GMT+03:00.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
    }

    private static void leavePremiumPage() {
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        // Marks the last page as reached before pausing and stopping the activity, which is the
        // path the offer reminder tests rely on.
        page.get().pageNavigationClient.lastPageReached = true;
        page.pause().stop();
    }

    private static Intent tap(Notification n) {
        // The intent wrapped in the notification's content PendingIntent, i.e. what a tap opens.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static String text(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    /** The i-th walking reminder string, e.g. (0, "title") is one_notification_title_walking. */
    private String string(int i, String kind) {
        // i must be 0..12 to index the thirteen spelled-out numbers.
        String name = "one two three four five six seven eight nine ten eleven twelve thirteen".split(" ")[i];
        return ctx.getString(ctx.getResources().getIdentifier(name + "_notification_" + kind + "_walking", "string", ctx.getPackageName()));
    }

    @Before
    public void setUp() {
        initWorkManager(ctx);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void homeScreensWorkoutReminderRemindsInTheDayUntilTodaysWorkoutIsDone() {
        setLocalHour(12);
        Robolectric.buildActivity(SecondActivity.class).setup();
        // The workout reminder enqueued at local noon must have posted within 25 hours. Which of
        // the thirteen texts it used is found by title prefix, and its text must come from the
        // same set.
        Notification n = afterHours(25);
        int i = 0;
        while (!text(n, Notification.EXTRA_TITLE).startsWith(string(i, "title"))) i++;
        assertTrue(text(n, Notification.EXTRA_TEXT).startsWith(string(i, "subtext")));
        assertEquals(SecondActivity.class.getName(), tap(n).getComponent().getClassName());
        assertTrue(tap(n).getBooleanExtra("fromNotification", false));

        // Today's workout done, reminders off, or the evening: no reminder at the next runs.
        nm.cancelAll();
        // Marks today's workout as finished using the dd/MM/yyyy date after "finishon".
        prefs.edit().putString("workoutfinished", "finishon" + new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date())).apply();
        assertNull(afterHours(7));
        // An old finish date with "notificationWorkout" off still suppresses the reminder.
        prefs.edit().putString("workoutfinished", "finishon01/01/2000").putBoolean("notificationWorkout", false).apply();
        assertNull(afterHours(7));
        prefs.edit().putBoolean("notificationWorkout", true).apply();
        // Reminders back on, but at 21:00 local time no reminder is posted.
        setLocalHour(21);
        assertNull(afterHours(7));
    }

    @Test
    public void premiumReminderComesAfterTwoDaysAndStopsOncePremiumIsTaken() {
        // The workout reminder is off, so a notification at 47 or 49 hours can only come from the
        // premium reminder.
        prefs.edit().putBoolean("notificationWorkout", false).apply();
        Robolectric.buildActivity(SecondActivity.class).setup();
        // Nothing by 47 hours, and a post by 49, so the reminder falls due between the two.
        assertNull(afterHours(47));
        Notification n = afterHours(2);
        assertTrue(text(n, Notification.EXTRA_TITLE).contains("3 days"));
        assertEquals(MainActivity.class.getName(), tap(n).getComponent().getClassName());
        assertEquals("fromCardView", tap(n).getStringExtra("fromCardView"));

        nm.cancelAll();
        prefs.edit().putBoolean("premiumTaken", true).apply();
        // Once "premiumTaken" is set, nothing is posted in the next 73 hours.
        assertNull(afterHours(73));
    }

    @Test
    public void selectGoalsReminderComesAnHourAfterTheFirstLaunch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Notifications posted at launch are cleared next, so the one read after an hour is the
        // delayed reminder.
        ShadowLooper.idleMainLooper();
        nm.cancelAll();
        Notification n = afterHours(1);
        assertEquals("Select your goals", text(n, Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), tap(n).getComponent().getClassName());
        assertTrue(tap(n).getBooleanExtra("fromNotEnter", false));
    }

    @Test
    public void premiumPageLeftWithoutBuyingRemindsOfTheOfferUnlessTheAppIsOpenedAgain() {
        // Both flags are set before the page is left; with them the leave enqueues the "Free
        // access" reminder.
        prefs.edit().putBoolean("languageselected", true).putBoolean("enterLastPage", true).apply();
        leavePremiumPage();
        Notification n = afterHours(1);
        assertEquals("Free access", text(n, Notification.EXTRA_TITLE));
        assertTrue(tap(n).getBooleanExtra("fromEnterPremiumHome", false));

        nm.cancelAll();
        // With an intro price of 2.5 and a monthly price of 10, the discount is (10 - 2.5) / 10 =
        // 75%, which appears in the text.
        prefs.edit().putString("actualIntroprice", "2.5").putString("actualmonthprice", "10").apply();
        prefs.edit().putString("fromEnterPremium", "Intro").apply();
        leavePremiumPage();
        n = afterHours(1);
        assertEquals("You've won 75% off on Keto premium. Get it now.", text(n, Notification.EXTRA_TEXT));
        assertTrue(tap(n).getBooleanExtra("fromEnterPremiumIntro", false));
        assertTrue(tap(n).getBooleanExtra("fromOneTimeNotifiacation", false));
        // The app-open counter is 1 after the offer reminder ran.
        assertEquals(1, prefs.getInt("appOpenedtime", 0));

        nm.cancelAll();
        prefs.edit().putBoolean("notificationWorkout", false).apply();
        leavePremiumPage();
        // Opening the app after leaving the page means no offer reminder is posted within two
        // hours.
        Robolectric.buildActivity(SecondActivity.class).setup();
        assertNull(afterHours(2));
    }
}
