/*
 * Checks StoriesActivity's WebView handling. It checks the URL loaded at start, that links are
 * loaded in the same WebView and set the "backtostory" pref, and that back goes through web
 * history while that flag is set. It also checks that the bridge link opens MainActivity, that a
 * finished page load clears the flag, and that offline start hides the page behind a retry dialog
 * whose negative button finishes the activity.
 */
package walking.workout.weightloss.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jogging.workout.weightloss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import walking.workout.weightloss.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StoriesActivityTest {
    /**
     * The same preference file and key names the activity reads and writes; mode 0 is
     * MODE_PRIVATE.
     */
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", 0);

    @Test
    public void loadsThePageWithItsQueryAndItsLinksSetWhereBackGoes() {
        prefs.edit().putBoolean("purchased", true).apply();
        StoriesActivity activity = Robolectric.buildActivity(StoriesActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.blogWebView);
        String url = shadowOf(webView).getLastLoadedUrl();
        // Only the prefix and suffix are checked, so the country value between them may be
        // anything.
        assertTrue(url, url.startsWith("https://stories.example/web/stories.html?data=1&appname=walking.workout.weightloss&country="));
        assertTrue(url, url.endsWith("&lang=en&inputlang=en"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning true means the client handled the link itself by loading it into the same
        // WebView, which also sets "backtostory".
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://stories.example/web/story.html?id=1"));
        assertEquals("https://stories.example/web/story.html?id=1", shadowOf(webView).getLastLoadedUrl());
        assertTrue(prefs.getBoolean("backtostory", false));
        // With history available and "backtostory" set, back must call goBack once and leave the
        // activity open.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        client.shouldOverrideUrlLoading(webView, "http://appbridge.example/premium");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A finished load of the list page clears "backtostory". Back then finishes the activity
        // even though the shadow still reports canGoBack as true.
        client.onPageFinished(webView, url);
        assertFalse(prefs.getBoolean("backtostory", true));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheRetryDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI; both are marked
        // disconnected so the activity finds no network.
        for (int type = 0; type < 2; type++)
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        StoriesActivity activity = Robolectric.buildActivity(StoriesActivity.class).setup().get();
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
