/*
 * Steers navigation inside the article WebView. shouldOverrideUrlLoading first checks for the
 * speak and share-image links and consumes them. Any other link is recorded in the url field; if
 * there is no connection and offline use is not allowed, the page is hidden and the no-connection
 * dialog is shown instead. The dialog's Retry reads that same url field, so the last intercepted
 * link is the one reloaded. onPageFinished hides the progress bar that Retry shows again.
 */
package app.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import app.links.LinkPatterns;

import java.net.URLDecoder;

import jogging.workout.weightloss.R;

import walking.workout.weightloss.articles.ArticleRead;

/**
 * WebViewClient of the article page in ArticleRead. The page's app links ask the reader to speak a
 * text (".../speak/<text>") or to share the page as an image (".../shareimage"). Other navigation
 * is blocked behind a dialog while offline unless allowOffline is set.
 */
public class ArticleWebViewClient extends WebViewClient {
    public Activity activity;
    public Context context;
    /**
     * The last link intercepted by shouldOverrideUrlLoading; it starts as the constructor's url
     * and is what Retry loads.
     */
    public String url;
    public WebView webView;
    public ProgressBar progressBar;
    public boolean allowOffline;
    public AppConfig appConfig;

    public ArticleWebViewClient(Activity activity, Context context, String url, WebView webView, ProgressBar progressBar, boolean allowOffline, AppConfig appConfig) {
        this.activity = activity;
        this.context = context;
        this.url = url;
        this.webView = webView;
        this.progressBar = progressBar;
        this.allowOffline = allowOffline;
        this.appConfig = appConfig;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            progressBar.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (url.contains("recipes-app.example/speak/")) {
                // Splitting at the speak marker leaves the encoded text at index 1, so
                // ".../speak/Hello%20there" is spoken as "Hello there"; QUEUE_FLUSH drops anything
                // still being spoken.
                String text = URLDecoder.decode(LinkPatterns.speak.split(url)[1]);
                // The utterance id lets the TtsInitListener's progress listener report the end.
                ((ArticleRead) activity).textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article");
                return true;
            }
            if (url.contains("recipes-app.example/shareimage")) {
                // The share action belongs to the fragment currently shown in the nav host
                // R.id.main_content_fragment2, reached through its child fragment manager's
                // primary navigation fragment.
                NavHostFragment navHostFragment = (NavHostFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                        .findFragmentById(R.id.main_content_fragment2);
                ((WebViewFragment) navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment()).shareImage();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning true on any failure keeps the WebView from loading the app link itself.
            return true;
        }

        this.url = url;
        // With allowOffline set, links load even without a connection; otherwise a failed check
        // blocks the load.
        if (!AppConfig.checkConnection(context, true) && !allowOffline) {
            progressBar.setVisibility(View.INVISIBLE);
            createNoConnectionDialog(context.getString(R.string.no_internet)).show();
            webView.setVisibility(View.INVISIBLE);
            return true;
        }
        // Every link not handled above gets the WebView's default handling, so the page loads
        // normally.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Retry reloads the last link that was blocked; Cancel sends the host a back press.
     */
    public final AlertDialog createNoConnectionDialog(String text) {
        // Not cancelable, so the user must pick Retry or Cancel.
        return new AlertDialog.Builder(context).setCancelable(false).setTitle(context.getString(R.string.no_connection)).setMessage(text).setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Retry checks the connection again and, while still offline, opens a fresh
                    // dialog, so the user stays blocked until the link can load.
                    if (!AppConfig.checkConnection(context, true) && !allowOffline) {
                        createNoConnectionDialog(context.getString(R.string.no_internet)).show();
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Cancel leaves the article through the activity's back handling.
                    activity.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create();
    }
}
