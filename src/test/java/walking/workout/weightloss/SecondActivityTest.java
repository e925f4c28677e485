/*
 * Robolectric tests of SecondActivity, the home screen with a bottom navigation bar. They cover
 * tab and back navigation, tabs picked by language and launch extras, first-run data and the day
 * counter, reminder scheduling, the one-time offer and resuming an exercise. Each test seeds
 * prefs.xml and launches through launch, which idles the main looper so fragment transactions
 * finish. It then reads the shown fragment, the started activity or stored values. setUp installs
 * WorkManager and sets the static oneTimeFlag; tearDown restores the default locale and removes
 * the WorkManager delegate.
 */
package walking.workout.weightloss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.aravind.onetimepurchase.PremiumOneTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.Scanner;

import app.diet.DietListFragment;
import app.mirimex.AllWorkoutsFragment;
import app.settings.SettingsFragment;
import content.ContentFragmentStub;
import home.HomeFragment;
import jogging.workout.weightloss.R;
import walking.workout.weightloss.exercise_activity.ExerciseActivity;
import walking.workout.weightloss.work_manager.WorkersTest;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = ctx.getSharedPreferences("prefs.xml", 0);
    /**
     * Saved so tearDown can restore the JVM-wide default locale, which outlives a single test.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        WorkersTest.initWorkManager(ctx);
        // A static field keeps its value between tests, so it is set again before each one.
        SecondActivity.oneTimeFlag = true;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // Clearing the delegate makes the next setUp install a fresh WorkManager instead of
        // reusing this test's work.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    private SecondActivity launch(Intent intent) {
        SecondActivity a = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        // Idles so the work the activity posted during setup, such as fragment transactions, has
        // run before the test looks.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static Fragment shown(SecondActivity a) {
        ShadowLooper.idleMainLooper();
        // The fragment currently in the container, read after pending transactions have run.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void tabsShowTheirFragmentsAndBackGoesToTrackThenHome() {
        SecondActivity a = launch(new Intent(ctx, SecondActivity.class));
        // With no extras the home fragment opens, with the youItem tab selected.
        assertTrue(shown(a) instanceof HomeFragment);
        assertEquals(R.id.youItem, a.bottomNav.getSelectedItemId());
        a.bottomNav.setSelectedItemId(R.id.allItem);
        assertTrue(shown(a) instanceof AllWorkoutsFragment);
        a.bottomNav.setSelectedItemId(R.id.articleItem);
        assertTrue(shown(a) instanceof SettingsFragment);
        a.bottomNav.setSelectedItemId(R.id.dietListFragment);
        assertTrue(shown(a) instanceof DietListFragment);

        // Back from another tab goes to the track tab and its content fragment, not straight out.
        a.onBackPressed();
        assertTrue(shown(a) instanceof ContentFragmentStub);
        assertEquals(R.id.trackItem, a.bottomNav.getSelectedItemId());
        // Back on the track tab sends the user to the launcher home with a CATEGORY_HOME intent
        // and leaves this activity running.
        a.onBackPressed();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());
    }

    @Test
    public void languageAndExtrasPickTheTabs() {
        // fr is not in dietPlanLangs "en,de", so the diet tab is removed; the article tab is
        // absent as well.
        prefs.edit().putString("lang", "fr").putString("dietPlanLangs", "en,de").apply();
        SecondActivity a = launch(new Intent(ctx, SecondActivity.class));
        assertNull(a.bottomNav.getMenu().findItem(R.id.articleItem));
        assertNull(a.bottomNav.getMenu().findItem(R.id.dietListFragment));

        prefs.edit().putString("lang", "de").apply();
        // de is in the list, so the diet tab stays, and fromExplorePage opens on all workouts.
        SecondActivity b = launch(new Intent(ctx, SecondActivity.class).putExtra("fromExplorePage", true));
        assertNotNull(b.bottomNav.getMenu().findItem(R.id.dietListFragment));
        assertTrue(shown(b) instanceof AllWorkoutsFragment);
        assertEquals(R.id.allItem, b.bottomNav.getSelectedItemId());

        b.bottomNav.setSelectedItemId(R.id.trackItem);
        // fromNotification opens the home fragment, whatever tab an earlier instance had selected.
        SecondActivity c = launch(new Intent(ctx, SecondActivity.class).putExtra("fromNotification", true));
        assertTrue(shown(c) instanceof HomeFragment);
    }

    @Test
    public void firstRunDataIsLoadedOnceAndTheDayCounterStepsPerDay() throws Exception {
        launch(new Intent(ctx, SecondActivity.class));
        // The whole raw resource, read with the "\\A" delimiter, is what the first launch stores.
        String data = new Scanner(ctx.getResources().openRawResource(R.raw.walking_data), "UTF-8").useDelimiter("\\A").next();
        assertEquals(data, prefs.getString("jsonval", ""));
        // The data is stored twice: under jsonval and under jsonval followed by the package name.
        assertEquals(data, prefs.getString("jsonval_" + ctx.getPackageName(), ""));
        assertEquals(0, prefs.getInt("dateClicked", -1));

        prefs.edit().putString("jsonval", "{}").apply();
        // A second launch leaves a changed jsonval alone, so the data is loaded only once; on the
        // same day the counter stays 0.
        launch(new Intent(ctx, SecondActivity.class));
        assertEquals("{}", prefs.getString("jsonval", ""));
        assertEquals(0, prefs.getInt("dateClicked", -1));

        // A new day: the counter steps, "walked" is cleared; a purchase marks premium as taken.
        prefs.edit().putString("workoutDateSeed", "01-Jan-2000").putString("fTodayDate", "01/01/2000")
                .putBoolean("walked", true).putBoolean("purchased", true).apply();
        // With 01-Jan-2000 as both seed and today's stored date, this launch counts as a new day
        // and dateClicked goes from 0 to 1.
        launch(new Intent(ctx, SecondActivity.class));
        assertEquals(1, prefs.getInt("dateClicked", -1));
        assertFalse(prefs.getBoolean("walked", true));
        assertTrue(prefs.getBoolean("premiumTaken", false));
    }

    /**
     * Counts only work items still ENQUEUED, so cancelled or finished items under the tag are left
     * out.
     */
    private int enqueued(String tag) throws Exception {
        int n = 0;
        for (WorkInfo info : WorkManager.getInstance(ctx).getWorkInfosByTag(tag).get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) n++;
        }
        return n;
    }

    @Test
    public void remindersAreScheduledOnceEach() throws Exception {
        launch(new Intent(ctx, SecondActivity.class));
        // Two launches must still leave one pending item per reminder tag, plus walk job 107 with
        // no network requirement.
        launch(new Intent(ctx, SecondActivity.class));
        for (String tag : new String[]{"workoutNotifyMorning", "workoutNotifNoon", "workoutNotifyEve", "premiumNotifyEvening"}) {
            assertEquals(tag, 1, enqueued(tag));
        }
        assertEquals(JobInfo.NETWORK_TYPE_NONE, ((JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(107).getNetworkType());
    }

    @Test
    public void oneTimeOfferOpensOnceArmsItsDailyReminderAndGoesOnIntoTheApp() {
        // With showindtroductory set and an intro price, the launch opens PremiumOneTime and
        // counts the open in appOpenedtime.
        prefs.edit().putBoolean("showindtroductory", true).putString("actualIntroprice", "30").apply();
        SecondActivity a = launch(new Intent(ctx, SecondActivity.class));
        Intent offer = shadowOf(a).getNextStartedActivity();
        assertEquals(PremiumOneTime.class.getName(), offer.getComponent().getClassName());
        assertEquals(1, prefs.getInt("appOpenedtime", 0));

        // Building the offer screen arms a repeating alarm with a one-day interval.
        PremiumOneTime screen = Robolectric.buildActivity(PremiumOneTime.class, offer).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm is fired, then whichever alarm is scheduled next; after idling, notification 1
        // carries reminder text containing "70%".
        alarms.fireAlarm(alarm);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("70%"));

        // Back on the offer restarts SecondActivity with FLAG_ACTIVITY_CLEAR_TASK and finishes the
        // first instance.
        screen.onBackPressed();
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
        // The restarted instance starts nothing, so the offer is not shown a second time.
        SecondActivity b = launch(again);
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void anExerciseInProgressIsResumed() {
        // exerciseService marks an exercise as in progress; its list is kept as JSON, along with a
        // pack name and a total duration.
        prefs.edit().putBoolean("exerciseService", true).putLong("totalDurationExe", 90).putString("pack_name_Exe", "Walk")
                .putString("exerciseListVal", "[{\"title\":\"Warm up\",\"duration\":30,\"video\":\"v\",\"desc\":\"d\",\"loop\":2},{\"title\":\"Walk\",\"duration\":60}]").apply();
        SecondActivity a = launch(new Intent(ctx, SecondActivity.class));
        Intent resume = shadowOf(a).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), resume.getComponent().getClassName());
        // Each JSON entry becomes title;%;duration;%;video;%;desc;%;loop followed by |^|; the
        // second entry, which has no video, desc or loop, gets empty fields and loop 2.
        assertEquals("Warm up;%;30;%;v;%;d;%;2|^|Walk;%;60;%;;%;;%;2|^|", resume.getStringExtra("exercises"));
        assertEquals(90, resume.getLongExtra("totalDuration", 0));
        // The resume intent carries exerciseStart as false.
        assertFalse(resume.getBooleanExtra("exerciseStart", true));
    }
}
