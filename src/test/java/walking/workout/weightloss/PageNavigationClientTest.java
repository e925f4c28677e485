/*
 * Robolectric tests of the links the onboarding pages send to MainActivity's web view client. tap
 * hands a URL to shouldOverrideUrlLoading and returns whatever activity that started. setUp reuses
 * MainActivityTest's setUp and prefs, so the same stub server, Firebase, WorkManager and language
 * flag are in place before each launch.
 */
package walking.workout.weightloss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pages' bridge links, as the web view hands them to MainActivity's PageNavigationClient. */
@RunWith(RobolectricTestRunner.class)
public class PageNavigationClientTest {
    MainActivityTest main = new MainActivityTest();
    SharedPreferences prefs = main.prefs;
    MainActivity activity;

    @Before
    public void setUp() {
        main.setUp();
        activity = MainActivityTest.launch();
    }

    Intent tap(String url) {
        // The client must claim every link tapped here, bridge or not, so the web view never loads
        // one on its own; the result is null when the link started nothing.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void skipAndChangePrefLinksKeepThePlanAndOpenTheHome() {
        // The path after /skip/ is URL-decoded and kept as the plan:
        // %7B%22gender%22%3A%22female%22%7D becomes {"gender":"female"}.
        assertEquals(SecondActivity.class.getName(), tap("http://appbridge.example/skip/%7B%22gender%22%3A%22female%22%7D").getComponent().getClassName());
        assertEquals("{\"gender\":\"female\"}", prefs.getString("prefsPlan", ""));
        assertTrue(prefs.getBoolean("appOpened", false));
        assertEquals(SecondActivity.class.getName(), tap("http://appbridge.example/onboarding/skip").getComponent().getClassName());
        // changePref stores its plan the same way, replacing the earlier one, and finishes the
        // activity.
        assertEquals(SecondActivity.class.getName(), tap("http://appbridge.example/changePref/%7B%22goal%22%3A%22fit%22%7D").getComponent().getClassName());
        assertTrue(prefs.getString("prefsPlan", "").equals("{\"goal\":\"fit\"}") && activity.isFinishing());
    }

    @Test
    public void premiumPrivacyTermsAndBrowserLinks() {
        assertEquals("fromCardView", tap("http://appbridge.example/premium").getStringExtra("fromCardView"));
        assertEquals(PrivacyAndTerms.class.getName(), tap("http://appbridge.example/privacy").getComponent().getClassName());
        assertEquals("termsofuse", tap("http://appbridge.example/terms").getStringExtra("termsofuse"));
        // A link off the bridge host opens in an outside viewer through ACTION_VIEW.
        Intent browser = tap("https://legal.example/subscription-terms");
        assertEquals(Intent.ACTION_VIEW + " https://legal.example/subscription-terms", browser.getAction() + " " + browser.getDataString());
        // premium with a plan stores the plan and shows a dialog instead of starting an activity.
        tap("http://appbridge.example/premium/%7B%7D");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("{}", prefs.getString("prefsPlan", ""));
    }

    @Test
    public void refreshVibrateBackAndOtherPages() {
        prefs.edit().putString("monthly", "₹99b;b99").putString("monthly_period", "P1M").apply();
        tap("http://appbridge.example/refresh");
        // Refresh pushes stored purchase values into the page through setIAPValues; the last call
        // seen carries monthly_period.
        assertEquals("javascript:setIAPValues('monthly_period','P1M')", MainActivityTest.page(activity));
        tap("http://appbridge.example/vibrate");
        assertEquals(40, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        tap("http://appbridge.example/frompremiumBack");
        assertTrue(activity.isFinishing());
        // A link to an asset page is loaded into the same web view, fragment included.
        tap("file:///android_asset/onboarding/weight.html?a=1#slide2");
        assertEquals("file:///android_asset/onboarding/weight.html?a=1#slide2", MainActivityTest.page(activity));
    }
}
