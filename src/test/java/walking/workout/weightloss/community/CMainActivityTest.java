/*
 * Drives CMainActivity through Robolectric with links and checks where each one lands: the
 * fragment in the frame container, the URL its WebView loaded last, the activity or share intent
 * started next, or what in-page links do to speech, vibration and the back stack. The helpers
 * chain together: open builds and idles the activity for one link, shown reads the fragment in
 * R.id.frame_container, and loaded casts that fragment to WebViewFragment to read its last URL.
 * Two more tests cover a launch with no link and a link arriving from a notification.
 */
package walking.workout.weightloss.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;

import app.language.LanguageFragment;
import app.settings.SettingsFragment;
import app.webview.WebViewFragment;
import jogging.workout.weightloss.R;
import walking.workout.weightloss.MainActivity;
import walking.workout.weightloss.PrivacyAndTerms;

@RunWith(RobolectricTestRunner.class)
public class CMainActivityTest {
    /**
     * Wraps the link in an ACTION_VIEW intent and brings the activity up with setup; idling the
     * main looper afterwards runs posted fragment transactions, so callers see the fragment the
     * link put in place.
     */
    public static CMainActivity open(String link) {
        CMainActivity activity = Robolectric.buildActivity(CMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Fragment shown(CMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static String loaded(CMainActivity activity) {
        // Valid only when the shown fragment is a WebViewFragment; for the settings or language
        // screens the cast would throw, so those checks use shown directly.
        return shadowOf(((WebViewFragment) shown(activity)).webView).getLastLoadedUrl();
    }

    @Test
    public void pageLinksShowTheirPageOrScreen() {
        // The video id is the link's last segment and is expected in the player's v parameter,
        // followed by hidetoolbar=true and an email parameter, with the toolbar gone.
        CMainActivity activity = open("https://recipes-app.example/youtubeplayer/abc123");
        assertTrue(loaded(activity).startsWith("https://video-player.example/player.php?v=abc123&hidetoolbar=true&email="));
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        // openurl takes everything after it as the target, query included, so ?x=1 is kept and
        // &email= appended; openurl2 under the custom scheme hides the whole app bar, and a target
        // without a query gets a fresh ?.
        activity = open("https://recipes-app.example/openurl/https://news.example/a?x=1");
        assertTrue(loaded(activity).startsWith("https://news.example/a?x=1&email="));
        activity = open("cookbook://app/openurl2/https://news.example/b");
        assertEquals(View.GONE, activity.appBar.getVisibility());
        assertTrue(loaded(activity).startsWith("https://news.example/b?"));
        // The feedback route is expected to mark the fragment with a feedback argument and pass
        // appname between other query parameters.
        activity = open("https://recipes-app.example/feedback");
        assertTrue(shown(activity).getArguments().getBoolean("feedback"));
        assertTrue(loaded(activity).contains("&appname=walking.workout.weightloss&"));
        activity = open("https://recipes-app.example/recipes/cake");
        assertTrue(loaded(activity).startsWith("https://recipes-app.example/recipes/cake?email="));
        // A food-subdomain link is expected to load with only an appname parameter and no email,
        // using a different appname from the feedback link.
        assertEquals("https://food.recipes-app.example/menu?appname=calorie.diet.plan.macro.calculator",
                loaded(open("https://food.recipes-app.example/menu")));
        assertTrue(shown(open("https://recipes-app.example/settings")) instanceof SettingsFragment);
        assertTrue(shown(open("https://recipes-app.example/languages")) instanceof LanguageFragment);
    }

    @Test
    public void linksThatStartAnotherScreen() {
        Intent next = shadowOf(open("https://recipes-app.example/premium")).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fromCardView", next.getStringExtra("fromCardView"));
        next = shadowOf(open("https://recipes-app.example/privacypolicy")).getNextStartedActivity();
        assertEquals(PrivacyAndTerms.class.getName(), next.getComponent().getClassName());
        assertEquals("privacy", next.getStringExtra("privacy"));
        // openurlexternally hands the rest of the link to an outside ACTION_VIEW; in the next case
        // the openurl route sits only inside another host's query, so the whole link is expected
        // to go out unchanged.
        next = shadowOf(open("https://recipes-app.example/openurlexternally/https://news.example/c")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://news.example/c", next.getDataString());
        next = shadowOf(open("https://news.example/?next=recipes-app.example/openurl/x")).getNextStartedActivity();
        assertEquals("https://news.example/?next=recipes-app.example/openurl/x", next.getDataString());
        // The second segment picks the target app and the third is the text; whatsapp maps to the
        // com.whatsapp package with the text as EXTRA_TEXT.
        next = shadowOf(open("https://recipes-app.example/share/whatsapp/Hello")).getNextStartedActivity();
        assertEquals("com.whatsapp", next.getPackage());
        assertEquals("Hello", next.getStringExtra(Intent.EXTRA_TEXT));

        // Registers an activity accepting text/plain ACTION_SEND in the shadow package manager, so
        // share/other has a target; a chooser wrapping an intent for that package is expected.
        ComponentName chat = new ComponentName("org.chat", "org.chat.Send");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(chat);
        packages.addIntentFilterForActivity(chat, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        next = shadowOf(open("https://recipes-app.example/share/other/Hi")).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        Intent target = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.chat", target.getComponent().getPackageName());
        assertEquals("Hi", target.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inPageLinksSpeakListenVibrateAndNavigate() {
        // shouldOverrideUrlLoading returning true means the app handled the link instead of the
        // page; speak decodes %20 to a space before text-to-speech.
        CMainActivity activity = open("https://recipes-app.example/openurl/https://news.example/a");
        WebView page = ((WebViewFragment) shown(activity)).webView;
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "https://recipes-app.example/speak/Drink%20water"));
        assertEquals("Drink water", shadowOf(activity.tts).getLastSpokenText());
        client.shouldOverrideUrlLoading(page, "cookbook://app/vibrate");
        assertEquals(100, shadowOf(activity.vibrator).getMilliseconds());

        // listen starts speech recognition with request code 2198; a RESULT_OK reply with one
        // phrase is expected to call the page's speechResult with that phrase quoted.
        client.shouldOverrideUrlLoading(page, "https://recipes-app.example/listen");
        ShadowActivity.IntentForResult listen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.intent.getAction());
        assertEquals(2198, listen.requestCode);
        shadowOf(activity).receiveResult(listen.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("apple pie"))));
        assertEquals("javascript:speechResult(\"apple pie\")", shadowOf(page).getLastEvaluatedJavascript());

        // Each in-page recipes link pushes a fragment, giving 2 entries once the looper runs;
        // goback pops one and openhome clears the rest.
        client.shouldOverrideUrlLoading(page, "https://recipes-app.example/recipes/soup");
        client.shouldOverrideUrlLoading(page, "https://recipes-app.example/recipes/stew");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        client.shouldOverrideUrlLoading(page, "https://recipes-app.example/goback");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        client.shouldOverrideUrlLoading(page, "https://recipes-app.example/openhome");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // With nothing left to pop, goback is expected to finish the activity.
        activity.handleDeepLink("https://recipes-app.example/goback", "", activity.getSupportFragmentManager(), false);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainLaunchLoadsStoredRecipesRestartsOnceAndHidesTheBarsForThePlayer() throws InterruptedException {
        // language_set skips the language step and exploreRecipes holds JSON expected to be parsed
        // into the static exploreRecipes list.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0).edit().putBoolean("language_set", true)
                .putString("exploreRecipes", "[{\"category\":\"Soups\",\"name\":\"Lentil soup\"}]").apply();
        CMainActivity first = Robolectric.buildActivity(CMainActivity.class).setup().get();
        // The static list fills asynchronously, so this polls up to 100 times at 50 ms, about five
        // seconds, before asserting.
        for (int i = 0; i < 100 && (CMainActivity.exploreRecipes == null || CMainActivity.exploreRecipes.isEmpty()); i++) {
            Thread.sleep(50);
        }
        assertEquals("Soups", CMainActivity.exploreRecipes.get(0).category);
        assertEquals("Lentil soup", CMainActivity.exploreRecipes.get(0).name);
        // A plain launch is expected to start a restart intent and finish; launching that intent
        // neither finishes nor restarts again, so the restart happens once.
        Intent restart = shadowOf(first).getNextStartedActivity();
        assertTrue(first.isFinishing());
        CMainActivity second = Robolectric.buildActivity(CMainActivity.class, restart).setup().get();
        assertTrue(!second.isFinishing() && shadowOf(second).getNextStartedActivity() == null);

        CMainActivity player = Robolectric.buildActivity(CMainActivity.class, new Intent().putExtra("cVideoPlayer", true)).setup().get();
        assertEquals(View.GONE, player.appBar.getVisibility());
    }

    @Test
    public void notificationLinkCancelsItsNotification() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Posts notification 7 so the launch can be checked to cancel it through notifyID;
        // deeplinkURL is handled as a link, so its speak route is spoken.
        manager.notify(7, new Notification.Builder(RuntimeEnvironment.getApplication(), "Others")
                .setSmallIcon(R.mipmap.ic_notification).build());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMainActivity.class)
                .putExtra("deeplinkURL", "cookbook://app/speak/Time%20to%20walk").putExtra("notifyID", 7);
        CMainActivity activity = Robolectric.buildActivity(CMainActivity.class, intent).setup().get();
        assertEquals(0, shadowOf(manager).size());
        assertEquals("Time to walk", shadowOf(activity.tts).getLastSpokenText());
    }
}
