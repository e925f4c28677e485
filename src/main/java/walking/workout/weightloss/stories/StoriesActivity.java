/*
 * Loads a stories web page in a WebView, with query parameters built from the app version, SIM
 * network country, ANDROID_ID, locale and purchase flags in shared preferences. onCreate fills
 * those fields first and only then appends buildQueryString to storiesUrl, because the query reads
 * them. When neither mobile nor Wi-Fi is connected, checkConnectivity hides the WebView and shows
 * a dialog that back and outside touches can't dismiss. The dialog's retry repeats the check and
 * reloads, and its cancel goes through onBackPressed. Back presses step through WebView history
 * only while the "backtostory" preference is true.
 */
package walking.workout.weightloss.stories;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import webclient.StoriesWebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import jogging.workout.weightloss.R;

public class StoriesActivity extends AppCompatActivity {

    /**
     * onCreate replaces this with the base address plus the query string, so the retry button
     * reloads the full address with its parameters.
     */
    public String storiesUrl = "https://stories.example/web/stories.html";

    public WebView webView;
    /**
     * Assigned at the start of onCreate; onBackPressed, buildQueryString and the client built in
     * onCreate read it.
     */
    public SharedPreferences myPrefs;
    public int versionCode = 0;
    public String versionName = "";
    public String simCountry = "";
    public String deviceId = "";
    public String country = "";
    public static final int INITIAL_INDEX = 0;

    @Override
    public void onBackPressed() {
        try {
            Log.d("sdihfvioasf", "backstory: " + myPrefs.getBoolean("backtostory", false));

            // The flag is read on every press: when it is true and the WebView has history, back
            // goes one page back; in every other case the press goes to the dispatcher.
            if (myPrefs.getBoolean("backtostory", false)) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getOnBackPressedDispatcher().onBackPressed();
                }
            } else {
                getOnBackPressedDispatcher().onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to check the connectivity
    public final boolean checkConnectivity() {
        try {
            // Uses the per-type NetworkInfo lookups; a state such as CONNECTING counts as not
            // connected.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            // A device without a mobile radio gets null for TYPE_MOBILE, so the next branch checks
            // Wi-Fi alone.
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {

                NetworkInfo.State network = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

                // When either network is connected this branch returns true without touching
                // visibility; the retry handler makes the WebView visible itself.
                if (network != NetworkInfo.State.CONNECTED && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
                    Log.d("appdataupdate", "not showing error here");
                    webView.setVisibility(View.INVISIBLE);
                    createErrorDialog(getString(R.string.no_internet)).show();
                    return false;

                } else {
                    return true;
                }
            } else if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                webView.setVisibility(View.VISIBLE);
                return true;
            } else {

                Log.d("appdataupdate", "not showing error");

                webView.setVisibility(View.INVISIBLE);
                createErrorDialog(getString(R.string.no_internet)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached only when a lookup threw, for example a null Wi-Fi entry; no dialog is shown in
        // that case.
        return false;
    }

    // build the query parameters for the web page
    public String buildQueryString() {

        String questionMark = "";

        // Any one of the three flags is enough for the "data=1" prefix; all false gives a bare
        // "?".
        if (myPrefs.getBoolean("purchased", false) || myPrefs.getBoolean("monthlySubscribed", false) || myPrefs.getBoolean("sixMonthSubscribed", false)) {
            questionMark = "?data=1&";
        } else {
            questionMark = "?";
        }

        // Values are joined without URL encoding, and lang and inputlang both come from the
        // default locale. Example: purchased true, country "US", versionName "1.2", versionCode
        // 12, language "en" gives
        // "?data=1&appname=<application_id>&country=US&devid=<id>&simcountry=<iso>&version=1.2&versioncode=12&lang=en&inputlang=en".
        String questionString = questionMark + "appname=" + getResources().getString(R.string.application_id) + "&" +
                "country=" + country + "&devid=" + deviceId + "&simcountry=" + simCountry + "&version="
                + versionName + "&versioncode=" + versionCode + "&lang=" + Locale.getDefault().getLanguage()
                + "&inputlang=" + Locale.getDefault().getLanguage();

        return questionString;
    }


    // create an alert dialog that can't be cancelled on the outside
    public final AlertDialog createErrorDialog(String message) {
        // Only the two buttons close the dialog; tapping retry while still offline makes
        // checkConnectivity build and show a new dialog.
        return new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // A false result here has already hidden the WebView and shown a fresh
                            // dialog, so nothing else is done.
                            if (checkConnectivity()) {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(storiesUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // Goes through the same backtostory logic, so with WebView history the
                            // cancel button navigates the page back instead of leaving.
                            onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }).create();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);

        // initialize the preference variable
        myPrefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);


        try {
            // If the lookup fails, versionName stays "" and versionCode stays 0 in the query.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // getNetworkCountryIso can return an empty string; the "in" literal is used only when no
        // TelephonyManager is returned.
        simCountry = telephonyManager != null ? telephonyManager.getNetworkCountryIso() : "in";

        try {
            // On failure deviceId keeps "" and the devid parameter is sent empty.
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        country = Locale.getDefault().getCountry();


        try {
            // set the url
            storiesUrl = storiesUrl + buildQueryString();

            Log.d("thestory", storiesUrl);

            webView = findViewById(R.id.blogWebView);

            // configure the webSettings
            WebSettings webViewSettings = webView.getSettings();
            webViewSettings.setDomStorageEnabled(true);
            webViewSettings.setJavaScriptEnabled(true);
            webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webViewSettings.setAllowContentAccess(true);
            webView.loadUrl(storiesUrl);

            // instantiate the webview client class for the webview
            StoriesWebViewClient myWebViewClient = new StoriesWebViewClient(this, StoriesActivity.this, myPrefs);
            webView.setWebViewClient(myWebViewClient);

            // Runs after the load is already requested; if offline it hides the view and shows the
            // dialog, and its result is ignored.
            checkConnectivity();

        } catch (Exception e) {
            // Any exception in this block leaves the WebView unconfigured or unloaded and is only
            // logged.
            Log.d("thestory", "error : " + e.getMessage());
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", Locale.getDefault().getLanguage());
            // Records one "ketoBlog" event per onCreate with the device language as its only
            // parameter; failures are printed.
            FirebaseAnalytics.getInstance(this).logEvent("ketoBlog", bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
