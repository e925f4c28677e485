/*
 * Robolectric tests of MainActivity, the launcher. Each test builds it from an ACTION_MAIN intent
 * through launch, then checks one of three things: which activity it started, which asset page its
 * web view loaded, or what it stored in prefs. setUp runs before every test, and
 * PageNavigationClientTest also calls it. It starts the stub server, resets Firebase, installs a
 * WorkManager test delegate and marks the language as chosen. The helpers page and started read
 * results back from Robolectric shadows. waitFor drives the main looper for results that arrive
 * from background work.
 */
package walking.workout.weightloss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import walking.workout.weightloss.language.LanguageActivity;

/** The launcher: routing by prefs and extras, its pages, offline dialog, start-up requests, back and reminder. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The same prefs file the activities read and write, so tests seed state here before a launch
     * and check it afterwards.
     */
    SharedPreferences prefs = ctx.getSharedPreferences("prefs.xml", 0);

    @Before
    public void setUp() {
        // The stub server is started before Firebase and before any activity, so it is already up
        // when a launch sends its start-up requests.
        stubserver.StubServer.start();
        // Firebase keeps its default app in static state across tests; clearing it first lets
        // initializeApp run again in each setUp instead of failing because the default app already
        // exists.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(ctx);
        Configuration config = new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build();
        // A test WorkManager delegate on its own single-thread executor, so the work MainActivity
        // enqueues is recorded and can be queried by tag, as selectYourGoalsReminderIsEnqueuedOnce
        // does.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(ctx, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        // With this flag false, a launch goes to LanguageActivity instead (see
        // firstLaunchOpensTheLanguageScreen), so every other test starts past the language screen.
        prefs.edit().putBoolean("languageselected", true).apply();
    }

    /**
     * Extras come as key, value pairs: launch("changePrefs", "myplan") puts changePrefs=myplan,
     * and an odd count throws ArrayIndexOutOfBoundsException on the missing value. setup() takes
     * the activity through create, start and resume.
     */
    static MainActivity launch(String... extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String page(MainActivity activity) {
        // The last URL the web view was asked to load, which also covers the javascript: URLs the
        // activity runs in the page.
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    static String started(android.app.Activity activity) {
        // Takes the next started activity off Robolectric's queue, so a second call sees the one
        // after it; throws NullPointerException when nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Runs the main looper until done (the remote config fetch waits ~15 s on analytics calls nothing answers here). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1200 rounds with a 50 ms sleep, about a minute, which lets background threads
        // progress between looper runs; the assert then fails if the condition never held.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void firstLaunchOpensTheLanguageScreen() {
        // Overrides the flag that setUp set, so this launch is a first one.
        prefs.edit().putBoolean("languageselected", false).apply();
        MainActivity activity = launch();
        assertEquals(LanguageActivity.class.getName(), started(activity));
        // The activity both finishes and records the language choice as made.
        assertTrue(activity.isFinishing() && prefs.getBoolean("languageselected", false));
    }

    @Test
    public void launchExtrasOpenTheirPages() throws Exception {
        // Without extras the onboarding page loads, carrying an email parameter and
        // pageType=onboarding.
        String onboarding = page(launch());
        assertTrue(onboarding.startsWith("file:///android_asset/onboarding/weight.html?&email=") && onboarding.endsWith("&pageType=onboarding"));
        assertTrue(page(launch("fromCardView", "fromCardView")).endsWith("&pageType=premium#slide6"));
        assertTrue(page(launch("changePrefs", "fromCardViewOld")).startsWith("file:///android_asset/onboarding/premiumclassicnew.html?&"));
        assertTrue(page(launch("changePrefs", "changePrefs")).endsWith("&pageType=change#change"));
        assertTrue(page(launch("changePrefs", "myplan")).endsWith("&pageType=plan#plan"));
        // Boolean extras that launch can't build: a recipe with ItemPremium false adds &nopremium
        // after its code.
        Intent recipe = new Intent().putExtra("fromRecipe", true).putExtra("ItemPremium", false).putExtra("recipe_code", "r7");
        assertTrue(page(Robolectric.buildActivity(MainActivity.class, recipe).setup().get()).endsWith("&code=r7&nopremium&datanew=1"));
        Intent notEnter = new Intent().putExtra("fromNotEnter", true);
        assertTrue(page(Robolectric.buildActivity(MainActivity.class, notEnter).setup().get()).endsWith("&pageType=onboarding#slide3"));
        for (String name : new String[]{"weight", "onboardingclassicnew", "premiumclassicnew", "changePref", "recipeDetail"}) {
            // The "\\A" delimiter makes next() return the whole asset; each page must define both
            // functions that the activity calls through javascript: URLs.
            String html = new Scanner(ctx.getAssets().open("onboarding/" + name + ".html")).useDelimiter("\\A").next();
            assertTrue(name, html.contains("function setIAPValues(key, value, num)") && html.contains("function handleSkip(from)"));
        }
    }

    @Test
    public void returningUserGoesThroughTheSplashToTheHome() throws Exception {
        // appOpened marks a returning user, who is sent to SplashScreen instead of onboarding.
        prefs.edit().putBoolean("appOpened", true).apply();
        Intent splash = shadowOf(launch()).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // Built with the very intent MainActivity started, so the splash sees the same extras.
        SplashScreen screen = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
        waitFor(screen::isFinishing);
        assertEquals(SecondActivity.class.getName(), started(screen));
        assertEquals("Try premium free for 7 days (1)", prefs.getString("splashMessage", ""));
    }

    @Test
    public void offlineDialogRetriesAndCancels() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be given back later in the test; a null active network is what
        // makes the activity treat the device as offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Retrying while still offline shows a second, different dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, retry loads the onboarding page.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page(activity).endsWith("&pageType=onboarding"));
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startupRequestsAndRemoteConfigAreStored() throws Exception {
        launch();
        // The four results arrive independently, so all of them must exist before any value is
        // read.
        waitFor(() -> prefs.contains("homeWorkoutsjsonval") && prefs.contains("lifeTime_premiumId_intro")
                && prefs.contains("fromEnterPremium") && !ShadowLog.getLogsForTag("journal").isEmpty());
        assertEquals("6month_walking", prefs.getString("six_month_premiumId", ""));
        assertEquals("6month_walking_intro", prefs.getString("six_month_premiumId_intro", ""));
        assertTrue(prefs.getString("homeWorkoutsjsonval", "").contains("\"Walking starter plan\""));
        assertEquals("entries: 2", ShadowLog.getLogsForTag("journal").get(0).msg);
        // The premium request is logged with its full URL, including the grid.php query.
        assertTrue(ShadowLog.getLogsForTag("thepremiumval").get(0).msg.contains(" https://service.example/app/grid.php?"));
        assertEquals("en,es", prefs.getString("dietPlanLangs", ""));
        assertEquals("Intro", prefs.getString("fromEnterPremium", ""));
    }

    @Test
    public void backOnTheLastPageSkipsElseGoesBack() {
        MainActivity activity = launch();
        // On the first page, back simply finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        activity = launch();
        // Reports the page as finished at #slide6. Back then runs the page's handleSkip('back')
        // instead of finishing, and marks the app as opened.
        activity.pageNavigationClient.onPageFinished(activity.webView, page(activity) + "#slide6");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:handleSkip('back')", page(activity));
        assertTrue(prefs.getBoolean("appOpened", false) && !activity.isFinishing());
    }

    @Test
    public void selectYourGoalsReminderIsEnqueuedOnce() throws Exception {
        launch();
        // The second launch must not add another reminder: the tag still holds one work item.
        launch();
        assertEquals(1, WorkManager.getInstance(ctx).getWorkInfosByTag("notEnterLastPage").get().size());
    }
}
