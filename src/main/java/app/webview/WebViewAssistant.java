package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.AppConfig;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.net.URLDecoder;
import java.util.Locale;
import java.util.Objects;

import jogging.workout.weightloss.R;

import org.json.JSONObject;

import walking.workout.weightloss.community.CMainActivity;

public class WebViewAssistant extends WebViewClient {
    public Context context;
    public WebView webView;
    public String url;
    public ProgressWheel progressWheel;
    /**
     * When true, links load and Retry reloads even without a connection; WebViewFragment passes
     * false.
     */
    public boolean allowOffline;

    /**
     * Routing of app links casts context to CMainActivity, and the dialog's Cancel casts it to
     * Activity.
     */
    public WebViewAssistant(Context context, String url, WebView webView, ProgressWheel progressWheel, boolean allowOffline, AppConfig appConfig){
        this.context = context;
        this.url = url;
        this.webView = webView;
        this.progressWheel = progressWheel;
        this.allowOffline = allowOffline;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            // Any failure here, such as a null progressWheel, is only logged, so the page-finished
            // callback still completes.
            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {


        Log.d("webviewassistant", "the url " + url);

        // Stored before any routing so that Retry in createNoConnectionDialog reloads this link
        // rather than the first page.
        this.url = url;

        try {
            // Favourite-video check links are always consumed by returning true, even when parsing
            // the JSON fails.
            if (url != null &&
                    isAppLink(url) && !url.contains("food.recipes-app.example") && url.contains("/checkVideoFav/")) {



                // The part after "checkVideoFav/" is a URL-encoded JSON object
                try {
                    // For a URL ending in "checkVideoFav/", split drops the trailing empty piece,
                    // so index 1 throws and the outer catch logs it.
                    String favVideoJson = url.split("checkVideoFav/")[1];
                    JSONObject favVideo = null;

                    try {
                        // getString throws JSONException when "title" or "id" is missing; it is
                        // caught and logged just below.
                        favVideo = new JSONObject(URLDecoder.decode(favVideoJson, "UTF-8"));

                        String title = favVideo.getString("title");
                        Log.d("checkFavs", "code : " + favVideo.getString("id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }









        try {


            if (url != null &&
                    isAppLink(url) && !url.contains("food.recipes-app.example") && !url.contains("/openurl/")) {
                // Search links are consumed by returning true, so the WebView never loads them.
                boolean searchLink = url.contains("/activatesearch") || url.contains("/activateVoiceSearch");


                if (searchLink) {
                    if (url.contains("/activateVoiceSearch")) {

                        try {
                            CMainActivity activity = (CMainActivity) context;

                            Objects.requireNonNull(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.d("webviewassistant", "the here");
                        // A context that is not a CMainActivity throws here. The outer catch logs
                        // it, and the link then goes through the connectivity check and default
                        // loading.
                        CMainActivity activity = (CMainActivity) context;
                        Objects.requireNonNull(activity);
                        activity.toolbar.setVisibility(View.INVISIBLE);
                    }
                    return true;
                }
            }


            // Remaining app links go to handleDeepLink. "/openurl/" links, "food.recipes-app.example"
            // links and a null context fall through to normal loading.
            if (url != null &&
                    isAppLink(url) && !url.contains("food.recipes-app.example") && !url.contains("/openurl/")) {


                if (context != null) {
                    CMainActivity activity = (CMainActivity) context;
                    activity.handleDeepLink(url, "", activity.getSupportFragmentManager(), false);

                    return true;
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached only by links not consumed above. When offline with allowOffline false, it
        // returns true so the WebView makes no load attempt.
        if (!AppConfig.checkConnection(context, true) && !allowOffline) {
            progressWheel.setVisibility(View.INVISIBLE);
            createNoConnectionDialog(context.getString(R.string.no_internet)).show();
            webView.setVisibility(View.INVISIBLE);
        } else {
            // Defers to the default WebViewClient behaviour, letting the WebView load the URL
            // itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        return true;
    }

    public static boolean isAppLink(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        if ("cookbook".equalsIgnoreCase(scheme)) {
            return "app".equals(host);
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        return host.equals("recipes-app.example") || host.endsWith(".recipes-app.example");
    }

    /**
     * The dialog cannot be dismissed without a button. Retry rechecks the connection: if still
     * offline it stacks a fresh dialog, otherwise it restores the wheel and WebView and reloads
     * the stored url. Cancel triggers the Activity's back handling.
     */
    public final AlertDialog createNoConnectionDialog(String text) {
        return new AlertDialog.Builder(context).setCancelable(false).setTitle(context.getString(R.string.no_connection)).setMessage(text).setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (!AppConfig.checkConnection(context, true) && !allowOffline) {
                        createNoConnectionDialog(context.getString(R.string.no_internet)).show();
                    } else {
                        progressWheel.setVisibility(View.VISIBLE);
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
                    Activity activity = (Activity) context;
                    activity.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create();

    }

}
