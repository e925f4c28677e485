/*
 * Checks the web page fragment inside the community activity when the device starts offline. A
 * no-connection dialog appears and nothing loads. After connectivity returns, the dialog's retry
 * button loads the target URL with query parameters appended. The progress wheel stays visible
 * until the web view client reports the page finished.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import jogging.workout.weightloss.R;
import walking.workout.weightloss.community.CMainActivity;
import walking.workout.weightloss.community.CMainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    @Test
    public void offlineDialogRetryLoadsThePageWithParamsAndTheWheelHidesWhenDone() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the fragment treat the device as offline when it opens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The part after "openurl/" is the page the fragment is expected to load.
        CMainActivity activity = CMainActivityTest.open("https://recipes-app.example/openurl/https://news.example/a");
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_connection), shadowOf(dialog).getTitle());
        assertNull(shadowOf(page.webView).getLastLoadedUrl());

        // A connected Wi-Fi network is reported before the retry, so the retry's connectivity
        // check passes.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the load that the retry posts.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The email parameter is empty here and the country value varies, so only the start and
        // end of the URL are fixed.
        assertTrue(url, url.startsWith("https://news.example/a?email=&appname=walking.workout.weightloss&country="));
        assertTrue(url, url.endsWith("&android&n2021&appname=calorie.diet.plan.macro.calculator"));
        assertEquals(View.VISIBLE, page.progressWheel.getVisibility());
        // Invoking the client's finish callback directly is what hides the wheel in this test.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
        assertEquals(View.INVISIBLE, page.progressWheel.getVisibility());
    }
}
