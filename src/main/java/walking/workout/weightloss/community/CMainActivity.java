/*
 * Hosts a drawer, a toolbar and one fragment container, and turns launch intents and in-page app
 * links into fragment swaps, activity launches, speech, vibration, sharing or external views.
 * onCreate applies the saved language, builds the views, text-to-speech, billing and the drawer
 * toggle, then hands the intent's data URI or its "deeplinkURL" extra to handleDeepLink, which
 * calls showFragment to replace the container's content. Google Play purchases come back through
 * onPurchasesUpdated, which acknowledges them and sets premium or ad-free flags in AppConfig and
 * its preferences. Spoken input returns through onActivityResult to the page in the current
 * WebViewFragment.
 */
package walking.workout.weightloss.community;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config.AppConfig;
import app.language.LanguageFragment;
import app.links.LinkPatterns;
import app.navigation.NavView;
import app.settings.SettingsFragment;
import app.webview.ExploreRecipe;
import app.webview.PendingPurchaseDialogListener;
import app.webview.WebViewAssistant;
import app.webview.WebViewFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import jogging.workout.weightloss.R;

import org.json.JSONArray;
import org.json.JSONObject;

import walking.workout.weightloss.MainActivity;
import walking.workout.weightloss.PrivacyAndTerms;

/**
 * The activity is its own purchase listener, passed to the BillingClient builder in onCreate, and
 * its own text-to-speech init listener, passed to the TextToSpeech constructor, so billing updates
 * and engine readiness both arrive as callbacks on this instance.
 */
public class CMainActivity extends AppCompatActivity implements PurchasesUpdatedListener, TextToSpeech.OnInitListener {
    /**
     * Static, so it outlives any single activity instance. It stays null until ExploreRecipesTask
     * finds a non-empty "exploreRecipes" preference, and is then replaced by a new list that the
     * task fills on a background thread.
     */
    public static ArrayList<ExploreRecipe> exploreRecipes = null;
    /**
     * Created in onCreate before ExploreRecipesTask starts, because that task reads
     * buildParamString from it; onResume creates it again if it is null.
     */
    public AppConfig settings;
    public NavView navView;
    /**
     * Seeded from getTitle in onCreate and replaced by every setTitle call.
     */
    public CharSequence title;
    public FirebaseRemoteConfig remoteConfig = null;
    public Vibrator vibrator;
    public FirebaseAnalytics analytics;
    public AppBarLayout appBar;
    public Toolbar toolbar = null;
    /**
     * Stays null unless AppConfig.language is "en" when onCreate runs. onDestroy shuts the engine
     * down and sets the field back to null, and the speak link checks for null before using it.
     */
    public TextToSpeech tts;
    public FloatingActionButton voiceFab;
    /**
     * Starts empty. The data-URI launch path stores the handled URI here and the "deeplinkURL"
     * path stores "..", and each path skips a URL equal to the stored value, so the same launch
     * URL is not routed twice by one instance.
     */
    public String lastUrl = "";
    public FloatingActionButton mainFab;
    /**
     * Null until the end of onCreate, and it stays null if the nav view is missing;
     * onConfigurationChanged calls it inside a try block, so a null toggle there only logs.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Only built when the package name matches a fixed value or AppConfig.billingEnabled is set;
     * onPurchasesUpdated uses it to acknowledge purchases.
     */
    public BillingClient billingClient;

    /**
     * Switches the default locale and the resource configuration to the requested locale, but only
     * when the device's current locale differs from it and is English. Example: a device on en_US
     * asked for "fr" switches to French; a device on de_DE asked for "fr" is left alone. onCreate
     * calls this before setContentView, so inflated views pick up the new strings.
     */
    public static void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale deviceLocale = null;
            try {
                // From Android N the first entry of the locale list is the primary locale; older
                // versions expose a single locale field.
                deviceLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the language code is compared, so en_GB and en_US both count as English here.
            if (deviceLocale != null && !deviceLocale.equals(locale) && deviceLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(locale);
                // A copy of the configuration is changed and then applied, rather than editing the
                // instance that getConfiguration returned.
                Configuration newConfiguration = new Configuration(configuration);
                newConfiguration.setLocale(locale);
                resources.updateConfiguration(newConfiguration, resources.getDisplayMetrics());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in frame_container with the given fragment under the given tag. When
     * fromLaunch is true and the back stack is empty, the transaction is not stacked, so Back
     * leaves the screen instead of returning to an empty container. Example: a launch link with an
     * empty stack gives a count of 0; a later link opened from a page is stacked and the count
     * becomes 1.
     */
    public static void showFragment(Fragment fragment, String tag, FragmentManager fragmentManager, boolean fromLaunch) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            try {
                // Enter and exit fade; the two zeros mean no animation when the back stack is
                // popped.
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            transaction.replace(R.id.frame_container, fragment, tag);
            if (!fromLaunch || fragmentManager.getBackStackEntryCount() != 0) {
                transaction.addToBackStack(tag);
            }
            // commit runs asynchronously, and FragmentManager throws if it is called after the
            // activity state is saved; the outer catch then only logs, so the fragment is not
            // shown.
            transaction.commit();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Pops every back-stack entry at once, because a null name with POP_BACK_STACK_INCLUSIVE
     * clears the whole stack. The container is left with the fragment that was added without a
     * back-stack entry, which is the launch fragment put there by showFragment.
     */
    public void backToHome() {
        try {
            Log.e("MainActivity", "Worst case backToHome()");
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            try {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0);
            transaction.commit();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Builds sign-in options that add the email request to the default sign-in set, and creates
     * the Credentials and GoogleSignIn clients for this activity; any failure is only logged.
     */
    public final void requestGoogleSignIn(String str) {
        try {
            GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_SIGN_IN;
            // requireNonNull throws a NullPointerException carrying the message "null reference",
            // which the catch below logs.
            Objects.requireNonNull(options, "null reference");
            Credentials.getClient(this, CredentialsOptions.DEFAULT);
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(options).requestEmail().build();
            GoogleSignIn.getClient(this, signInOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Routes an app link to a fragment, an activity or an action; other links open externally.
    public void handleDeepLink(String url, String title, FragmentManager fragmentManager, boolean fromLaunch) {
        try {
            String link = url.contains("cookbook://app") ? url.replace("cookbook://app", "recipes-app.example") : url;
            String displayName;
            try {
                // Everything after the first "catdisplayname=" is URL-decoded and replaces the
                // title argument; with no marker, or when decoding throws, the given title is
                // kept. Example: "…?catdisplayname=Quick%20Meals" gives "Quick Meals".
                displayName = link.contains("catdisplayname=") ? URLDecoder.decode(link.split("catdisplayname=")[1]) : title;
            } catch (Exception e) {
                e.printStackTrace();
                displayName = title;
            }
            // The app-link test runs on the original url, while the external open receives the
            // rewritten link.
            if (!WebViewAssistant.isAppLink(url)) {
                openExternalUrl(link);
                return;
            }
            // The branches are plain substring tests checked in order, and the first match
            // returns. Example: "food.recipes-app.example/settings" contains
            // "recipes-app.example/settings", so it reaches the settings branch before the
            // food-host branch further down.
            if (link.contains("recipes-app.example/deleteoffline/")) {
                String[] parts = LinkPatterns.deleteOffline.split(link);
                // parts[1] is the text after the pattern's match. If it is missing or still
                // contains "/", the exception goes to the outer catch, which only logs, so a
                // malformed link has no effect.
                if (parts == null || parts.length <= 1 || parts[1].contains("/")) {
                    throw new Exception();
                }
                URLDecoder.decode(parts[1]);
                return;
            }
            if (link.contains("recipes-app.example/youtubeplayer/")) {
                String[] parts = LinkPatterns.youtubePlayer.split(link);
                if (parts == null || parts.length <= 1 || parts[1].contains("/")) {
                    throw new Exception();
                }
                Fragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                // The video id is URL-decoded into the player address with the toolbar hidden. The
                // "params" flag is false when the raw segment carries "#noparams", and that test
                // runs on the undecoded text.
                bundle.putString("url", "https://video-player.example/player.php?v=" + URLDecoder.decode(parts[1])
                        + "&hidetoolbar=true");
                bundle.putBoolean("params", !parts[1].contains("#noparams"));
                // A null or empty name becomes "", so the bundle title and the back-stack tag
                // passed to showFragment are never null.
                if (displayName == null || displayName.isEmpty()) {
                    displayName = "";
                }
                bundle.putString("title", displayName);
                fragment.setArguments(bundle);
                showFragment(fragment, displayName, fragmentManager, fromLaunch);
                return;
            }
            // The first "/"-separated segment after the pattern is the app key and the rest is the
            // text. Example: with parts[1] equal to "telegram/Hello", segments is
            // ["telegram","Hello"], and removing "telegram/" leaves "Hello", which shareVia
            // receives. A key with no "/" after it shares nothing.
            if (link.contains("recipes-app.example/share/")) {
                String[] parts = LinkPatterns.share.split(link);
                if (parts == null || parts.length <= 1) {
                    throw new Exception();
                }
                String[] segments = parts[1].split("/");
                if (segments != null && segments.length > 1) {
                    shareVia(this, segments[0], parts[1].replace(segments[0] + "/", ""));
                }
                return;
            }
            if (link.contains("recipes-app.example/appinvites")) {
                return;
            }
            // Unlike the video branch, the target is used exactly as written after the pattern,
            // with no URL decoding.
            if (link.contains("recipes-app.example/openurl/")) {
                String[] parts = LinkPatterns.openUrl.split(link);
                if (parts == null || parts.length <= 1) {
                    throw new Exception();
                }
                Fragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", parts[1]);
                bundle.putBoolean("params", !parts[1].contains("#noparams"));
                if (displayName == null || displayName.isEmpty()) {
                    displayName = "";
                }
                bundle.putString("title", displayName);
                fragment.setArguments(bundle);
                showFragment(fragment, displayName, fragmentManager, fromLaunch);
                return;
            }
            if (link.contains("recipes-app.example/uploadrecipeimage/")) {
                String[] parts = LinkPatterns.uploadRecipeImage.split(link);
                if (parts == null || parts.length <= 1) {
                    throw new Exception();
                }
                return;
            }
            // The app bar, toolbar and tabs are hidden before the link is validated, so they end
            // up hidden even when the check below rejects the link.
            if (link.contains("recipes-app.example/openurl2/")) {
                String[] parts = LinkPatterns.openUrl2.split(link);
                try {
                    this.appBar.setVisibility(View.GONE);
                    this.toolbar.setVisibility(View.GONE);
                    findViewById(R.id.tabs).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (parts == null || parts.length <= 1) {
                    throw new Exception();
                }
                Fragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", parts[1]);
                bundle.putBoolean("params", !parts[1].contains("#noparams"));
                if (displayName == null || displayName.isEmpty()) {
                    displayName = "";
                }
                bundle.putString("title", displayName);
                fragment.setArguments(bundle);
                showFragment(fragment, displayName, fragmentManager, fromLaunch);
                return;
            }
            // openExternalUrl drops any target that still uses the custom scheme, so only real web
            // or intent URLs leave the app.
            if (link.contains("recipes-app.example/openurlexternally/")) {
                String[] parts = LinkPatterns.openUrlExternally.split(link);
                if (parts == null || parts.length <= 1) {
                    throw new Exception();
                }
                openExternalUrl(parts[1]);
                return;
            }
            // The decoded text is spoken only when AppConfig.language is "en", the same condition
            // under which onCreate creates tts. QUEUE_FLUSH drops whatever is being spoken and
            // starts this text at once.
            if (link.contains("recipes-app.example/speak/")) {
                String[] parts = LinkPatterns.speak.split(link);
                if (parts == null || parts.length <= 1) {
                    throw new Exception();
                }
                String text = URLDecoder.decode(parts[1]);
                Log.e("tts text", text);
                if (AppConfig.language.equals("en")) {
                    if (this.tts != null && text != null && !text.isEmpty()) {
                        this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                        return;
                    }
                    Log.e("tts", "tts is null");
                }
                return;
            }
            // The recognized text comes back through onActivityResult under request code 2198.
            if (link.contains("recipes-app.example/listen")) {
                startVoiceInput();
                return;
            }
            if (link.contains("recipes-app.example/vibrate")) {
                // vibrator comes from getSystemService in onCreate; the argument is a duration in
                // milliseconds. If vibrator is null, the exception reaches the outer catch and
                // nothing happens.
                this.vibrator.vibrate(100);
                return;
            }
            if (link.contains("recipes-app.example/openhome")) {
                backToHome();
                return;
            }
            if (link.contains("recipes-app.example/feedback")) {
                Fragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("feedback", true);
                bundle.putString("url", "");
                bundle.putString("title", "");
                fragment.setArguments(bundle);
                showFragment(fragment, "", fragmentManager, fromLaunch);
                return;
            }
            if (link.contains("recipes-app.example/premium")) {
                // The "fromCardView" extra is the marker MainActivity receives for this launch
                // path.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("fromCardView", "fromCardView");
                startActivity(intent);
                return;
            }
            if (link.contains("recipes-app.example/buyiapremoveads")) {
                return;
            }
            if (link.contains("recipes-app.example/buypremiummonthly")) {
                checkSubscriptionPlan(AppConfig.monthlyPremiumId);
                return;
            }
            if (link.contains("recipes-app.example/buypremiumannual")) {
                checkSubscriptionPlan(AppConfig.sixMonthPremiumId);
                return;
            }
            if (link.contains("recipes-app.example/settings")) {
                showFragment(new SettingsFragment(), "", fragmentManager, fromLaunch);
                return;
            }
            if (link.contains("recipes-app.example/login")) {
                return;
            }
            if (link.contains("recipes-app.example/privacypolicy")) {
                Intent intent = new Intent(this, PrivacyAndTerms.class);
                intent.putExtra("privacy", "privacy");
                startActivity(intent);
                return;
            }
            if (link.contains("recipes-app.example/languages")) {
                Log.d("languagepage", "before");
                showFragment(new LanguageFragment(), "", fragmentManager, fromLaunch);
                return;
            }
            // With an empty back stack there is nothing to pop, so the request goes to
            // onBackPressed, which closes an open drawer or dispatches a system back that can
            // finish the activity. Otherwise one entry is popped, and if that throws, the pop is
            // tried once more.
            if (link.contains("recipes-app.example/goback")) {
                try {
                    if (fragmentManager.getBackStackEntryCount() == 0) {
                        onBackPressed();
                        return;
                    }
                    fragmentManager.popBackStack();
                } catch (Exception e) {
                    try {
                        fragmentManager.popBackStack();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                }
                return;
            }
            if (link.contains("recipes-app.example/showinterad")) {
                return;
            }
            // Links on this host keep their full URL and get a fixed title and tag. No "params"
            // flag is put in the bundle, unlike the fallback below, which sets it to true.
            if (link.contains("food.recipes-app.example")) {
                Fragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", link);
                bundle.putString("title", "food.recipes-app.example");
                fragment.setArguments(bundle);
                showFragment(fragment, "food.recipes-app.example", fragmentManager, fromLaunch);
                return;
            }
            // Any other app link opens as a web page with "params" set to true.
            Fragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", link);
            if (displayName == null || displayName.isEmpty()) {
                displayName = "";
            }
            bundle.putString("title", displayName);
            bundle.putBoolean("params", true);
            fragment.setArguments(bundle);
            showFragment(fragment, displayName, fragmentManager, fromLaunch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class EmptyTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
        }
    }

    /**
     * Dispatches results by request code. Each block has its own try, so a failure while reading
     * one result neither skips the later blocks nor the super call at the end. A null intent makes
     * the blocks that read extras throw, and those exceptions are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode != RESULT_OK) {
            try {
                try {
                    Log.e("IAU", "Update flow failed! Result code: " + resultCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            if (requestCode == 23511) {
                if (resultCode == RESULT_OK) {
                    try {
                        Log.d("MainActivity", "SAVE: OK");
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                } else {
                    try {
                        Log.e("MainActivity", "SAVE: Canceled by user");
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        try {
            if (requestCode == 23411) {
                if (resultCode == RESULT_OK) {
                    try {
                        // The credential is read from the intent under the Credentials API extra
                        // key; when it has an id, only a log line is written.
                        Credential credential = intent.getParcelableExtra("com.google.android.gms.credentials.Credential");
                        if (credential.getId() != null) {
                            Log.e("onCredentialRetrieved()", "from hint result");
                        }
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                } else {
                    Log.e("MainActivity", "Hint Read: NOT OK");
                }
            }
        } catch (Exception e7) {
            e7.printStackTrace();
        }
        try {
            if (requestCode == 2311) {
                if (resultCode == RESULT_OK) {
                    try {
                        Credential savedCredential = intent.getParcelableExtra("com.google.android.gms.credentials.Credential");
                        Log.e("onCredentialRetrieved()", "from read credentials");
                    } catch (Exception e8) {
                        e8.printStackTrace();
                    }
                } else {
                    Log.e("MainActivity", "Credential Read: NOT OK");
                }
            }
        } catch (Exception e9) {
            e9.printStackTrace();
        }
        if (requestCode == 0) {
            try {
                try {
                    GoogleSignIn.getSignedInAccountFromIntent(intent);
                    try {
                        Log.e("signin", "started - handleSignInResultNew");
                    } catch (Exception e10) {
                        e10.printStackTrace();
                    }
                } catch (Exception e11) {
                    e11.printStackTrace();
                }
            } catch (Exception e12) {
                e12.printStackTrace();
            }
        }
        if (requestCode == 612 && resultCode == RESULT_OK) {
            try {
                try {
                    // Each returned invitation id gets its own "share" analytics event with a
                    // fixed item id and content type. A missing id array throws while the loop
                    // starts and is only logged.
                    for (String invitationId : intent.getStringArrayExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("app_invitation_id", invitationId);
                        bundle.putString("item_id", "http://recipes-app.example/home");
                        bundle.putString("content_type", "app_invite");
                        this.analytics.logEvent("share", bundle);
                    }
                } catch (Exception e13) {
                    e13.printStackTrace();
                }
            } catch (Exception e14) {
                e14.printStackTrace();
            }
        }
        // Voice input started by the "listen" link: the spoken text goes back to the page shown.
        if (requestCode == 2198 && resultCode == RESULT_OK) {
            try {
                // Only the first recognition result is sent on. JSONObject.quote turns it into a
                // quoted JavaScript string with quotes and backslashes escaped, so He said "hi"
                // reaches speechResult as one literal. If the container holds a fragment that is
                // not a WebViewFragment, such as SettingsFragment, the cast throws and the result
                // is dropped.
                String spoken = intent.getStringArrayListExtra("android.speech.extra.RESULTS").get(0);
                ((WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container)).webView
                        .evaluateJavascript("javascript:speechResult(" + JSONObject.quote(spoken) + ")", null);
            } catch (Exception e16) {
                e16.printStackTrace();
            }
        }
        try {
            // Called last so the framework still forwards results to fragments after the
            // activity's own handling.
            super.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e15) {
            e15.printStackTrace();
        }
    }

    /**
     * The nav view's parent must be a DrawerLayout. An open drawer is closed and nothing else
     * happens; otherwise the dispatcher runs, and callbacks registered with it, such as the
     * fragment back-stack handling, get first chance before the activity's default back. If
     * anything throws, the drawer is closed and back is dispatched, with one more attempt if that
     * also throws.
     */
    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = (DrawerLayout) this.navView.getParent();
            if (drawer.isDrawerOpen(this.navView)) {
                drawer.closeDrawer(this.navView);
            } else {
                getOnBackPressedDispatcher().onBackPressed();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                try {
                    ((DrawerLayout) this.navView.getParent()).closeDrawer(this.navView);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            try {
                getOnBackPressedDispatcher().onBackPressed();
            } catch (Exception e4) {
                e4.printStackTrace();
                try {
                    getOnBackPressedDispatcher().onBackPressed();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            // The language code saved under "lang" in "prefs.xml" defaults to "en", and English
            // skips applyLocale. Example: "es" on an English device switches resources to Spanish;
            // "es" on a German device changes nothing, because applyLocale only acts on English
            // devices.
            String lang = getSharedPreferences("prefs.xml", MODE_PRIVATE).getString("lang", "en");
            Locale locale = new Locale(lang);
            if (!lang.equals("en")) {
                applyLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(bundle);
        try {
            // Requesting a window feature throws if content has already been added, so this has to
            // stay before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        setContentView(R.layout.activity_main_design_new2);
        try {
            this.vibrator = (Vibrator) getSystemService("vibrator");
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            this.appBar = findViewById(R.id.appbar);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        try {
            // Storage permission is asked for only after the "onboarding" flag in the
            // package-named preferences is true, and only while it is not yet granted. Request
            // code 331 is the one onRequestPermissionsResult checks.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("onboarding", false)
                    && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 331);
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        try {
            this.analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e6) {
            e6.printStackTrace();
        }
        try {
            createNotificationChannels();
        } catch (Exception e7) {
            e7.printStackTrace();
        }
        try {
            requestGoogleSignIn(null);
        } catch (Exception e8) {
            e8.printStackTrace();
        }
        try {
            Credentials.getClient(this, CredentialsOptions.DEFAULT);
        } catch (Exception e9) {
            e9.printStackTrace();
        }
        try {
            this.remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            // The builder is applied with its default values; the call is asynchronous and its
            // outcome is not read.
            this.remoteConfig.setConfigSettingsAsync(configSettings);
        } catch (Exception e10) {
            e10.printStackTrace();
        }
        // settings is assigned here, before the static AppConfig values below are read and before
        // ExploreRecipesTask starts, since that task uses this field.
        this.settings = new AppConfig(this);
        try {
            if (AppConfig.language.equals("en")) {
                try {
                    // The named engine package is tried first; if the constructor throws, the
                    // device's default engine is used instead. Either way, readiness is reported
                    // later through onInit.
                    this.tts = new TextToSpeech(this, this, "com.google.android.tts");
                } catch (Exception e11) {
                    this.tts = new TextToSpeech(this, this);
                    e11.printStackTrace();
                }
            }
        } catch (Exception e12) {
            try {
                e12.printStackTrace();
            } catch (Exception e13) {
                e13.printStackTrace();
            }
        }
        try {
            // A referral flag turns on premium; the same check is repeated after billing setup,
            // including in the billing failure path.
            if (AppConfig.referalpremium) {
                AppConfig.premiumTestEnabled = true;
            }
        } catch (Exception e14) {
            e14.printStackTrace();
        }
        this.mainFab = findViewById(R.id.main_fab);
        try {
            this.voiceFab = findViewById(R.id.main_fab_voice);
            this.voiceFab.hide();
            // When premium or native-ad categories are on, the voice button gets equal right and
            // bottom margins of 16 dp on phones and 32 dp otherwise, converted to pixels. Example:
            // at density 2.0, 16 dp gives 32 px. A non-Coordinator parent makes the cast throw,
            // and that is only logged.
            if (AppConfig.premiumTestEnabled || AppConfig.nativeAdCategoryEnabled) {
                Resources resources = getResources();
                float marginDp = 32.0f;
                try {
                    if (getResources().getBoolean(R.bool.is_phone)) {
                        marginDp = 16.0f;
                    }
                } catch (Exception e16) {
                    e16.printStackTrace();
                    marginDp = 16.0f;
                }
                float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, resources.getDisplayMetrics());
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.voiceFab.getLayoutParams();
                layoutParams.setMargins(0, 0, Math.round(applyDimension), Math.round(applyDimension));
                this.voiceFab.setLayoutParams(layoutParams);
            }
        } catch (Exception e17) {
            e17.printStackTrace();
        }
        this.toolbar = findViewById(R.id.toolbar);
        new ArrayList<>();
        try {
            // The "cVideoPlayer" extra hides the app bar, toolbar and tabs and sets no support
            // action bar; otherwise the toolbar becomes the support action bar, which the
            // up-enabled call and setTitle rely on.
            if (getIntent().getBooleanExtra("cVideoPlayer", false)) {
                if (getActionBar() != null) {
                    getActionBar().hide();
                }
                this.appBar.setVisibility(View.GONE);
                this.toolbar.setVisibility(View.GONE);
                findViewById(R.id.tabs).setVisibility(View.GONE);
            } else {
                getDelegate().setSupportActionBar(this.toolbar);
            }
        } catch (Exception e19) {
            e19.printStackTrace();
        }
        try {
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e20) {
            e20.printStackTrace();
        }
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e21) {
            e21.printStackTrace();
        }
        new EmptyTask();
        new EmptyTask();
        // Started only after settings has been assigned above, because the task's background work
        // reads it.
        new ExploreRecipesTask().execute();
        this.navView = findViewById(R.id.nav_view);
        this.title = getTitle();
        // Every launch after the first run adds one to the load counter and saves it. Example: a
        // stored 4 becomes 5.
        if (!AppConfig.isFirstRun()) {
            AppConfig.total_appload++;
            AppConfig.prefs.edit().putInt("total_appload", AppConfig.total_appload).apply();
        }
        Intent intent = getIntent();
        String action = null;
        String dataUrl;
        try {
            action = intent.getAction();
            if (intent.getData() != null) {
                dataUrl = intent.getData().toString();
            } else {
                dataUrl = null;
            }
        } catch (Exception e22) {
            e22.printStackTrace();
            dataUrl = null;
        }
        String deeplinkUrl;
        try {
            if (intent.hasExtra("deeplinkURL")) {
                deeplinkUrl = intent.getStringExtra("deeplinkURL");
            } else {
                deeplinkUrl = null;
            }
        } catch (Exception e23) {
            e23.printStackTrace();
            deeplinkUrl = null;
        }
        String tag = "";
        if (action != null && dataUrl != null && !dataUrl.equals(this.lastUrl)) {
            this.lastUrl = dataUrl;
            // fromLaunch is true, so the first fragment shown is not put on the back stack.
            handleDeepLink(dataUrl, "", getSupportFragmentManager(), true);
        } else if (deeplinkUrl != null && !deeplinkUrl.isEmpty()
                && (deeplinkUrl.toLowerCase().contains("recipes-app.example") || deeplinkUrl.toLowerCase().contains("cookbook://app"))
                && !deeplinkUrl.equals(this.lastUrl)) {
            try {
                // The optional "tag" extra is passed on as the title argument of handleDeepLink,
                // where a catdisplayname value in the link still takes precedence.
                if (intent.hasExtra("tag")) {
                    tag = intent.getStringExtra("tag");
                }
            } catch (Exception e27) {
                e27.printStackTrace();
            }
            try {
                if (intent.hasExtra("message")) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.get(Calendar.HOUR_OF_DAY);
                        calendar.get(Calendar.MINUTE);
                    } catch (Exception e29) {
                        e29.printStackTrace();
                    }
                    try {
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.get(Calendar.HOUR_OF_DAY);
                        calendar2.get(Calendar.MINUTE);
                    } catch (Exception e30) {
                        e30.printStackTrace();
                    }
                    try {
                        String networkType = AppConfig.networkType;
                        if (networkType != null && (networkType.contains("wifi") || AppConfig.networkType.contains("4G"))) {
                            String fetchHome = AppConfig.prefs.getString("fetchhome", "false");
                            if (fetchHome != null) {
                                fetchHome.equals("true");
                            }
                        }
                    } catch (Exception e31) {
                        e31.printStackTrace();
                    }
                }
            } catch (Exception e28) {
                e28.printStackTrace();
            }
            // lastUrl is marked before routing, and the notification that carried the link is
            // cancelled by its "notifyID" extra, defaulting to -1 when the extra is absent.
            this.lastUrl = "..";
            try {
                ((NotificationManager) getSystemService("notification")).cancel(getIntent().getIntExtra("notifyID", -1));
            } catch (Exception e32) {
                e32.printStackTrace();
            }
            handleDeepLink(deeplinkUrl, tag, getSupportFragmentManager(), true);
        } else {
            String cookbookId = AppConfig.cookbookId;
            // The restarted copy carries "target" and is not restarted again.
            if ((cookbookId != null && !cookbookId.isEmpty() && !AppConfig.cookbookId.equals("default")
                    || Boolean.valueOf(AppConfig.prefs.getBoolean("language_set", false))) && !intent.hasExtra("target")) {
                // The new instance is started with NEW_TASK and CLEAR_TOP, and this instance is
                // finished; the rest of onCreate still runs on the finishing instance.
                Intent intent2 = new Intent(this, CMainActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("target", "none");
                finish();
                startActivity(intent2);
                String currentCookbookId = AppConfig.cookbookId;
                if (currentCookbookId != null && !currentCookbookId.isEmpty()) {
                    AppConfig.cookbookId.equals("default");
                }
                int loadCount = AppConfig.total_appload;
                if (loadCount != 2 && loadCount != 5 && loadCount != 7 || AppConfig.isFirstRun()) {
                    int currentLoadCount = AppConfig.total_appload;
                    if (currentLoadCount == 4 || currentLoadCount == 10 || currentLoadCount == 16 || currentLoadCount == 13) {
                        AppConfig.isFirstRun().booleanValue();
                    }
                }
            }
        }
        try {
            // Billing is set up only for a fixed package name or when AppConfig.billingEnabled is
            // true; otherwise billingClient stays null.
            if (getPackageName().equals("com.riatech.cookbook") || AppConfig.billingEnabled) {
                try {
                    // setListener(this) routes purchase updates to onPurchasesUpdated, and
                    // enablePendingPurchases lets purchases in the pending state reach it.
                    // startConnection returns at once; the setup result and any disconnect are
                    // only logged.
                    this.billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
                    this.billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            Log.e("billing", "setup finished: " + billingResult.getResponseCode());
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            Log.e("billing", "service disconnected");
                        }
                    });
                } catch (Exception e35) {
                    e35.printStackTrace();
                    try {
                        if (AppConfig.referalpremium) {
                            AppConfig.premiumTestEnabled = true;
                        }
                    } catch (Exception e36) {
                        e36.printStackTrace();
                    }
                }
            }
        } catch (Exception e36) {
            e36.printStackTrace();
        }
        try {
            if (AppConfig.referalpremium) {
                AppConfig.premiumTestEnabled = true;
            }
        } catch (Exception e37) {
            e37.printStackTrace();
        }
        try {
            if (this.navView != null) {
                try {
                    AppConfig.prefs.getBoolean("onboarding", false);
                } catch (Exception e39) {
                    e39.printStackTrace();
                }
            }
            // A missing nav_view throws here and skips the toggle setup, leaving drawerToggle
            // null. syncState matches the toolbar's drawer icon to the drawer's current open or
            // closed state.
            Objects.requireNonNull(this.navView);
            this.drawerToggle = new ActionBarDrawerToggle(this, (DrawerLayout) this.navView.getParent(), this.toolbar,
                    R.string.drawer_open, R.string.drawer_close);
            ((DrawerLayout) this.navView.getParent()).addDrawerListener(this.drawerToggle);
            this.drawerToggle.syncState();
        } catch (Exception e38) {
            e38.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // From API 22 the WebView cookies are removed asynchronously and flush writes that
            // removal to storage; older versions go through CookieSyncManager and clear persistent
            // and session cookies. This runs on every destroy, so the next instance starts without
            // WebView cookies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager syncManager = CookieSyncManager.createInstance(this);
                syncManager.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                syncManager.stopSync();
                syncManager.sync();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            // The engine is stopped and released, and the field is nulled so the speak link logs
            // instead of calling a shut-down engine.
            if (this.tts != null) {
                this.tts.stop();
                this.tts.shutdown();
                this.tts = null;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Sends text as a plain-text SEND intent. The key "share" opens the system chooser; any other
     * value is treated as a package name and the intent goes straight to that app. If that app is
     * not installed, ActivityNotFoundException is logged and nothing opens. A null package name
     * throws and is caught by the outer catch.
     */
    public static void shareTextTo(Context context, String packageName, String text) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", text);
            intent.setType("text/plain");
            try {
                if (packageName.equals("share")) {
                    context.startActivity(Intent.createChooser(intent, "Share Lune"));
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setPackage(packageName);
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Builds one labeled SEND intent for every handler the package manager lists, except packages
     * whose names contain one of the excluded substrings. The first list entry becomes the
     * chooser's main intent and the rest become extra initial choices. When no handler is left,
     * remove(0) throws and the outer catch logs it, so no chooser opens.
     */
    public static void shareToAllApps(Context context, String text) {
        try {
            context.getResources();
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < queryIntentActivities.size(); i++) {
                ResolveInfo resolveInfo = queryIntentActivities.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                if (!packageName.contains("riatech") && !packageName.contains("translate") && !packageName.contains("nfc")) {
                    Intent targetIntent = new Intent();
                    targetIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    targetIntent.setAction("android.intent.action.SEND");
                    if (!packageName.contains("facebook") && !packageName.contains("twitter")) {
                        // Mail-style packages get a fixed subject line and the message/rfc822
                        // type; the other packages receive plain text only.
                        if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                            targetIntent.setAction("android.intent.action.SEND");
                            targetIntent.putExtra("android.intent.extra.TEXT", text);
                            targetIntent.putExtra("android.intent.extra.SUBJECT", "Check out this app");
                            targetIntent.setType("message/rfc822");
                        } else {
                            try {
                                targetIntent.setType("text/plain");
                            } catch (Exception e) {
                                targetIntent.setType("text/plain");
                                e.printStackTrace();
                            }
                            targetIntent.putExtra("android.intent.extra.TEXT", text);
                        }
                    } else {
                        targetIntent.setType("text/plain");
                        targetIntent.putExtra("android.intent.extra.TEXT", text);
                    }
                    // A bluetooth package goes to the front, and a listed messaging package goes
                    // to index 1 once the list has an entry; everything else is appended. Example:
                    // handlers found in the order mail, bluetooth, messaging give [mail], then
                    // [bluetooth, mail], then [bluetooth, messaging, mail], so the chooser is
                    // built on bluetooth with messaging and mail as extras.
                    if (packageName.contains("bluetooth")) {
                        arrayList.add(0, new LabeledIntent(targetIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));
                    } else if (arrayList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                        arrayList.add(1, new LabeledIntent(targetIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));
                    } else {
                        arrayList.add(new LabeledIntent(targetIntent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));
                    }
                }
            }
            Intent chooser = Intent.createChooser((Intent) arrayList.remove(0), "Share Lune");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (LabeledIntent[]) arrayList.toArray(new LabeledIntent[0]));
            context.startActivity(chooser);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Maps a short app key to a fixed package name by a chain of exact comparisons; the first
     * match goes to shareTextTo, and an unknown key falls back to shareToAllApps. Keys are
     * case-sensitive: "BBM" is the only upper-case key, so "bbm" ends in the chooser. A null key
     * throws on the first comparison and is only logged.
     */
    public static void shareVia(Context context, String app, String text) {
        try {
            String packageName = "com.whatsapp";
            if (!app.equals("whatsapp")) {
                packageName = "com.facebook.katana";
                if (!app.equals("facebook")) {
                    packageName = "com.instagram.android";
                    if (!app.equals("instagram")) {
                        packageName = "com.facebook.orca";
                        if (!app.equals("messenger")) {
                            packageName = "jp.naver.line.android";
                            if (!app.equals("line")) {
                                packageName = "com.tencent.mm";
                                if (!app.equals("wechat")) {
                                    packageName = "org.telegram.messenger";
                                    if (!app.equals("telegram")) {
                                        packageName = "com.viber.voip";
                                        if (!app.equals("viber")) {
                                            packageName = "com.imo.android.imoim";
                                            if (!app.equals("imo")) {
                                                packageName = "com.snapchat.android";
                                                if (!app.equals("snapchat")) {
                                                    packageName = "com.google.android.talk";
                                                    if (!app.equals("hangout")) {
                                                        packageName = "com.skype.raider";
                                                        if (!app.equals("skype")) {
                                                            packageName = "com.bbm";
                                                            if (!app.equals("BBM")) {
                                                                packageName = "com.tumblr";
                                                                if (!app.equals("tumbler")) {
                                                                    packageName = "com.twitter.android";
                                                                    if (!app.equals("twitter")) {
                                                                        packageName = "kik.android";
                                                                        if (!app.equals("kick")) {
                                                                            packageName = "com.pinterest";
                                                                            if (!app.equals("pinterest")) {
                                                                                packageName = "com.vkontakte.android";
                                                                                if (!app.equals("vk")) {
                                                                                    packageName = "com.yahoo.mobile.client.android.flickr";
                                                                                    if (!app.equals("flicker")) {
                                                                                        packageName = "com.google.android.apps.plus";
                                                                                        if (!app.equals("plus")) {
                                                                                            packageName = "com.google.android.gm";
                                                                                            if (!app.equals("gmail")) {
                                                                                                shareToAllApps(context, text);
                                                                                                return;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            shareTextTo(context, packageName, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkSubscriptionPlan(String productId) {
        try {
            if (!productId.toLowerCase().contains("monthly")) {
                productId.toLowerCase().contains("yearly");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the response code is 0, the Billing library's OK, and the list is present.
     * For each purchase, state 1 (purchased) is acknowledged if needed, classified by its first
     * product id, recorded in AppConfig and preferences, and logged to analytics. State 2
     * (pending) shows a dialog, and any other state is skipped. An exception in one purchase moves
     * on to the next.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == 0 && list != null) {
            for (Purchase purchase : list) {
                String productId;
                String purchaseState = "unknown";
                boolean subscription;
                try {
                    if (purchase.getPurchaseState() != 1) {
                        if (purchase.getPurchaseState() == 2) {
                            // The dialog cannot be dismissed by tapping outside it; only the OK
                            // button closes it, through PendingPurchaseDialogListener.
                            new AlertDialog.Builder(this).setCancelable(false).setTitle("Sorry, Your purchase is still pending").setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.").setPositiveButton(getString(R.string.ok_button), new PendingPurchaseDialogListener(this)).create().show();
                        }
                        continue;
                    }
                    if (!purchase.isAcknowledged()) {
                        // Only unacknowledged purchases are acknowledged; the call is
                        // asynchronous, and its callback only logs the response code.
                        if (purchase.getPurchaseToken() == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        this.billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(),
                                result -> Log.e("billing", "acknowledged: " + result.getResponseCode()));
                    }
                    // Only the first product id is used, so a purchase covering several products
                    // is classified by its first one.
                    productId = purchase.getProducts().get(0);
                    if (productId == null || productId.isEmpty()) {
                        continue;
                    }
                    // The subscription test runs first, so an id such as "annual_removeads" counts
                    // as a subscription. Ids matching neither group are skipped without setting
                    // any flag or logging an event.
                    if (productId.contains("monthly") || productId.contains("annual") || productId.contains("yearly")) {
                        subscription = true;
                    } else if (productId.contains("removeads")) {
                        subscription = false;
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                try {
                    String purchaseToken = purchase.getPurchaseToken();
                    String orderId;
                    try {
                        orderId = purchase.getOrderId();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // A missing order id becomes "unknown" so the steps below still get a
                        // non-null value.
                        orderId = "unknown";
                    }
                    try {
                        purchaseState = "" + purchase.getPurchaseState();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    URLEncoder.encode(productId);
                    URLEncoder.encode(purchaseToken);
                    URLEncoder.encode(purchaseState);
                    URLEncoder.encode(orderId);
                    // Each flag is set in memory and written to preferences: subscriptions set the
                    // premium flag and "cookbookPremiumTest", while remove-ads sets adsRemoved and
                    // "removeads_app".
                    if (subscription) {
                        AppConfig.premiumTestEnabled = true;
                        AppConfig.prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
                    } else {
                        AppConfig.adsRemoved = true;
                        AppConfig.prefs.edit().putBoolean("removeads_app", true).apply();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                    continue;
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("product_id", productId);
                    // The price strings are parsed as whole numbers with Long.valueOf. Example:
                    // "199" logs 199, while "1.99" throws NumberFormatException, leaving value at
                    // 0, and the event is still logged with 0.
                    long value = 0L;
                    try {
                        if (!subscription && productId.contains("removeads")) {
                            bundle.putString("product_name", "removeads");
                            value = Long.valueOf(AppConfig.removeAdsPrice);
                        }
                        if (productId.contains("monthly")) {
                            bundle.putString("product_name", "monthly premium cookbook");
                            value = Long.valueOf(AppConfig.monthlyPrice);
                        } else if (productId.contains("annual") || productId.contains("yearly")) {
                            bundle.putString("product_name", "yearly premium cookbook");
                            value = Long.valueOf(AppConfig.sixMonthPrice);
                        }
                    } catch (NumberFormatException e5) {
                        e5.printStackTrace();
                    }
                    bundle.putLong("value", value);
                    bundle.putLong("price", value);
                    bundle.putString("currency", AppConfig.simCountry);
                    bundle.putInt("quantity", 1);
                    this.analytics.logEvent("iap", bundle);
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates four notification channels on API 26 and later, each in its own try so one failure
     * does not stop the others. Creating a channel whose id already exists does not replace its
     * importance; only the name and description are updated.
     */
    public final void createNotificationChannels() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("CookingTips", "Cooking tips", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Weekely cooking advice");
                getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel2 = new NotificationChannel("RecipeSuggestions", "Recipe Suggestions", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel2.setDescription("Get recipes based on your preferences");
                getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel2);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This is the only channel created with high importance, so its notifications can
                // appear as heads-up alerts.
                NotificationChannel notificationChannel3 = new NotificationChannel("MealPlan", "Meal Plan", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel3.setDescription("Notifications based on your meal and diet plans.");
                getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel3);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel4 = new NotificationChannel("Others", "Others", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel4.setDescription("All other notifications");
                getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel4);
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Links still in the custom scheme are dropped here, so they are never handed to ACTION_VIEW.
     * Other URLs open in whichever app handles them, in a new task; if no app does, the error is
     * only logged.
     */
    public void openExternalUrl(String url) {
        try {
            if (url.contains("cookbook://app")) {
                return;
            }
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Starts free-form recognition in the current default locale's language tag, for example
     * "en-US", with a localized prompt. Request code 2198 ties the result to the branch in
     * onActivityResult that passes the text to the page. If no recognizer is installed, a short
     * toast says speech is not supported.
     */
    public void startVoiceInput() {
        try {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            intent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault().toLanguageTag());
            intent.putExtra("android.speech.extra.PROMPT", getString(R.string.speak_now));
            try {
                startActivityForResult(intent, 2198);
            } catch (Exception e) {
                try {
                    Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        try {
            Log.e("changed", "config changed");
            // Lets the drawer toggle refresh its indicator for the new configuration; if the
            // toggle was never created, the exception is only logged.
            this.drawerToggle.onConfigurationChanged(configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the options menu enabled, but no items are added to it.
        return true;
    }

    /**
     * On success, the engine's language is set to the current default locale; missing data or no
     * support only changes the logged message. If setLanguage throws, Locale.US is tried instead.
     * A failed init also ends in a log line, so callers learn nothing beyond the log.
     */
    @Override
    public void onInit(int status) {
        String str;
        if (status == TextToSpeech.SUCCESS) {
            try {
                try {
                    int result = this.tts.setLanguage(Locale.getDefault());
                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        str = "Initilization Success!";
                    } else {
                        str = "This Language is not supported";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        int fallbackResult = this.tts.setLanguage(Locale.US);
                        str = (fallbackResult == TextToSpeech.LANG_MISSING_DATA || fallbackResult == TextToSpeech.LANG_NOT_SUPPORTED) ? "This Language is not supported" : "Initilization Success!";
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
                return;
            }
        } else {
            str = "Initilization Failed!";
        }
        try {
            Log.e("TTS", str);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            // Speech is cut off when the activity leaves the foreground, but the engine is kept so
            // it can be reused after resume; it is released only in onDestroy.
            if (this.tts != null) {
                this.tts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            super.onPause();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made in onCreate under code 331 is considered.
        if (requestCode != 331) {
            return;
        }
        if (grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    @Override
    public void onResume() {
        try {
            // Recreates the AppConfig instance if it is missing before the framework's resume
            // runs.
            if (this.settings == null) {
                this.settings = new AppConfig(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        // The text is kept in the title field and shown on the support action bar when one is set.
        // Under the "cVideoPlayer" launch no support bar is set, so only the field changes.
        try {
            this.title = charSequence;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(this.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the static exploreRecipes list from the JSON array stored under "exploreRecipes" in
     * "prefs.xml", off the main thread. An empty preference leaves the list as it was.
     */
    public class ExploreRecipesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Only a non-empty stored string replaces the list; the list is created before
                // parsing, so a malformed array leaves it empty rather than null.
                if (!CMainActivity.this.getSharedPreferences("prefs.xml", MODE_PRIVATE).getString("exploreRecipes", "").equals("")) {
                    CMainActivity.exploreRecipes = new ArrayList<>();
                    JSONArray array = new JSONArray(CMainActivity.this.getSharedPreferences("prefs.xml", MODE_PRIVATE)
                            .getString("exploreRecipes", ""));
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            ExploreRecipe recipe = new ExploreRecipe();
                            try {
                                // An entry missing "category" or "name" is skipped on its own.
                                // Example: [{"category":"Soup","name":"Tomato"},{"name":"X"}]
                                // yields one recipe.
                                recipe.category = item.getString("category");
                                recipe.name = item.getString("name");
                                CMainActivity.exploreRecipes.add(recipe);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            try {
                // Logs a link built from a fixed encoded base plus settings.buildParamString(); if
                // settings is null here, the exception is only logged.
                Log.d("explorelist", "link: "
                        + new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvb25ib2FyZGluZ0ljb25zLnBocD90eXBlPWhvbWUmcGFnZT1ob21l", 0))
                        + CMainActivity.this.settings.buildParamString());
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
        }
    }
}
