/*
 * Robolectric test of ArticleRead. It builds the activity with url, params and title extras, then
 * finds the WebViewFragment nested as the primary navigation fragment inside
 * main_content_fragment2. From there it checks the loaded URL, the title, speech through a /speak/
 * link, and stopping on back. Text-to-speech and the web view are driven through their Robolectric
 * shadows.
 */
package walking.workout.weightloss.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import app.config.WebViewFragment;
import jogging.workout.weightloss.R;

@RunWith(RobolectricTestRunner.class)
public class ArticleReadTest {
    @Test
    public void opensThePageSpeaksItAndStopsOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleRead.class)
                .putExtra("url", "https://articles.example/read?id=7").putExtra("params", true).putExtra("title", "Walk more");
        ArticleRead activity = Robolectric.buildActivity(ArticleRead.class, intent).setup().get();
        // Runs the posted fragment transactions so the nested WebViewFragment and its web view
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content_fragment2).getChildFragmentManager().getPrimaryNavigationFragment();
        WebView webView = page.webView;
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://articles.example/read?id=7&"));
        // With params true, query parameters are appended after the article's own, ending with the
        // title as nameinapp, its space encoded as +.
        assertTrue(loaded, loaded.contains("&appname=walking.workout.weightloss") && loaded.endsWith("&nameinapp=Walk+more"));
        assertEquals("Walk more", activity.getTitle().toString());

        ShadowTextToSpeech tts = shadowOf(activity.textToSpeech);
        // The engine never starts here, so the init callback is fired by hand as a success before
        // anything is spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The text after /speak/ is URL-decoded, %20 becoming a space, and spoken.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://recipes-app.example/speak/Drink%20water"));
        assertEquals("Drink water", tts.getLastSpokenText());
        // After idling, the page is told that speech finished by evaluating speechComplete().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:speechComplete()", shadowWebView.getLastEvaluatedJavascript());

        // Back through the dispatcher stops speech and finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(tts.isStopped());
        assertTrue(activity.isFinishing());
    }
}
