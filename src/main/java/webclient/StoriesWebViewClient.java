package webclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import walking.workout.weightloss.MainActivity;

/**
 * Bridges the stories web page to native code, the way PageNavigationClient does for the onboarding
 * and premium pages. A story opened from the page loads in the same WebView and sets "backtostory",
 * so StoriesActivity's back key returns to the stories; the stories page itself clears it.
 */
public class StoriesWebViewClient extends WebViewClient {
    public Context context;
    public Activity activity;
    public SharedPreferences prefs;

    public StoriesWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        this.context = context;
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            if (url.equals("http://appbridge.example/premium")) {
                Intent intent = new Intent(this.activity, MainActivity.class);
                intent.putExtra("fromCardView", "fromCardView");
                this.context.startActivity(intent);
            } else if (url.contains("http://appbridge.example/frompremiumBack")) {
                this.activity.onBackPressed();
            } else {
                this.prefs.edit().putBoolean("backtostory", true).apply();
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url.contains("/web/stories.html")) {
            this.prefs.edit().putBoolean("backtostory", false).apply();
        }
    }
}
