/*
 * SecondActivity is the main screen: a bottom navigation bar swaps a fixed set of fragment
 * instances in and out of R.id.fragment_container, and currentFragment records which one is
 * showing so that back handling can act on it. onCreate runs a long chain of independent steps,
 * most wrapped in their own try/catch: it applies the stored language, migrates and seeds
 * preference data, and logs analytics for launches from premium notifications. It also starts a
 * Firebase Remote Config fetch, may open the one-time purchase screen, replaces the periodic
 * reminder work and schedules a walk reminder job. Finally it trims the menu and may resume a
 * saved exercise session. The prefs field is assigned partway through onCreate, and the scheduling
 * helpers and loadWalkingData read it, so they only work after that point.
 */
package walking.workout.weightloss;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Constraints;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.config.AppConfig;
import app.settings.CourseFragment;
import app.settings.Exercise;
import app.settings.SettingsFragment;
import app.settings.YouFragment;
import app.diet.DietListFragment;
import app.mirimex.AllWorkoutsFragment;
import app.webview.WebViewFragment;
import home.HomeFragment;
import content.ContentFragmentStub;
import premium.PremiumConfig;
import preferences.PreferenceWriter;
import logging.ErrorLogger;

import com.aravind.onetimepurchase.OneTimeCallbacks;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jogging.workout.weightloss.R;

import org.json.JSONArray;
import org.json.JSONObject;

import walking.workout.weightloss.exercise_activity.ExerciseActivity;
import walking.workout.weightloss.one_time.OneTimeNotification;
import walking.workout.weightloss.work_manager.WmPremiumlNotify;
import walking.workout.weightloss.work_manager.morningNotify;

public class SecondActivity extends AppCompatActivity
{
    /**
     * Each fragment is created once, together with the activity, and the same instance is reused
     * on every navigation switch. onBackPressed and onCreate rely on this, because they identify
     * the visible screen by comparing references with ==.
     */
    public AllWorkoutsFragment exploreFragment = new AllWorkoutsFragment();

    CourseFragment courseFragment = new CourseFragment();
    YouFragment youFragment2 = new YouFragment();

    /**
     * Despite its name, this field holds a HomeFragment. It is the screen behind R.id.youItem and
     * the one shown first.
     */
    public HomeFragment youFragment = new HomeFragment();
    /**
     * trackFragment is the hub screen. Back presses from the other listed screens return here, and
     * pressing back on it sends the user to the launcher.
     */
    public ContentFragmentStub trackFragment = new ContentFragmentStub();
    public SettingsFragment settingsFragment = new SettingsFragment();
    /**
     * This is app.config.WebViewFragment, a different class from the imported WebViewFragment
     * below. In this class it is only used in onBackPressed's comparison.
     */
    public app.config.WebViewFragment dietFragment = new app.config.WebViewFragment();
    WebViewFragment webViewFragment = new WebViewFragment();

    public DietListFragment dietListFragment = new DietListFragment();

    public BottomNavigationView bottomNav;
    /**
     * Because it starts as youFragment, the first transaction in onCreate shows the home screen
     * and selects youItem.
     */
    public Fragment currentFragment = youFragment;
    /**
     * Assigned in onCreate from "prefs.xml" in private mode. It is null until then.
     */
    public SharedPreferences prefs;

    /**
     * Stays null if the AppConfig constructor throws in onCreate.
     */
    public AppConfig appConfig;
    /**
     * Assigned only when isNetworkAvailable reports a connection. The fetch listener in onCreate
     * reads this field rather than a local copy.
     */
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Static, so every instance of this activity in the process shares one value. Cleared when the
     * one-time offer opens, so the SecondActivity its moveListener restarts does not open it again.
     */
    public static boolean oneTimeFlag = true;
    public boolean isFirstLaunch = true;

    /**
     * Reads the device's first configured locale, using the LocaleList on API 24+ and the legacy
     * Configuration.locale field below that. It switches resources only when that locale differs
     * from the requested one and its language is English. For example, with the device on en-US
     * and a request for "de", resources change to German. With the device on fr-FR, nothing
     * changes. Any exception is printed and swallowed, so the caller always continues.
     */
    public static void updateLocale(Context context, Locale locale) {
        try {
            Resources _resources = context.getResources();

            Configuration conf = _resources.getConfiguration();
            android.os.LocaleList _localeList = null;

            Locale deviceLocale = null;

            try {
                // LocaleList only exists from Android N. Older releases expose a single locale on
                // the Configuration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    _localeList = conf.getLocales();
                    deviceLocale = _localeList.get(0);
                } else {
                    deviceLocale = conf.locale;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // deviceLocale is still null if the lookup above threw, and in that case nothing is
            // changed.
            if (deviceLocale != null && !deviceLocale.equals(locale)) {
                // Only switch resources when the device itself is still on English
                if (deviceLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                    // This changes the process-wide default Locale, not just resources. Later code
                    // that uses Locale.getDefault(), such as the date formatters and the analytics
                    // language parameter, follows it.
                    Locale.setDefault(locale);
                    Configuration config = new Configuration(conf);
                    config.setLocale(locale);
                    // Updates the Resources of the context passed in, so only strings loaded
                    // through it afterwards come out in the new language.
                    _resources.updateConfiguration(config, _resources.getDisplayMetrics());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns true only when an active network reports itself connected, and false when there is
     * none. If the lookup throws, it returns true, so callers then go ahead as if online.
     */
    public boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Copies the raw resource walking_data into a String, 1024 chars per read, decoding it as
     * UTF-8. The text is stored under two keys, "jsonval" and "jsonval_" plus the package name. If
     * reading fails partway, whatever was read so far is still stored. onCreate calls this once,
     * behind the parsingContent flag.
     */
    public void loadWalkingData(){
        try {
            InputStream is = getResources().openRawResource(R.raw.walking_data);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The input stream is closed in finally, so it is closed whether or not the read
                // loop threw.
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String jsonString = writer.toString();

            // Both keys receive identical text. onCreate's firsttimejson step copies the same
            // "jsonval" value into the package-suffixed key for data saved before this method
            // existed.
            prefs.edit().putString("jsonval", "" + jsonString).apply();
            prefs.edit().putString("jsonval_"+getPackageName(), "" + jsonString).apply();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Finds the next 18:00:00: today's if it is still ahead, otherwise tomorrow's. It turns the
     * gap from milliseconds into whole minutes and uses that as the initial delay of a 6-hour
     * periodic request for the morningNotify worker. For example, at 17:30:20 the gap is 1,779 s,
     * which gives 29 minutes. At 19:00 the target is tomorrow's 18:00, 23 hours away, which gives
     * 1,380 minutes.
     */
    public final void scheduleEveningNotify() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 18);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            // A second calendar for the same clock time one day later. It is only used when
            // today's slot has already passed.
            Calendar calendarEmpty = Calendar.getInstance();
            calendarEmpty.set(Calendar.HOUR_OF_DAY, 18);
            calendarEmpty.set(Calendar.MINUTE, 0);
            calendarEmpty.set(Calendar.SECOND, 0);
            calendarEmpty.add(Calendar.DATE, 1);

            long delay;
            // A zero or negative gap means today's 18:00:00 is now or already past, so the delay
            // is measured to tomorrow's slot.
            if (calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() <= 0) {
                delay = calendarEmpty.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                delay = delay / 1000;
            } else {
                delay = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                delay = delay / 1000;
            }
            // Both divisions truncate, so the initial delay is rounded down to whole minutes. Any
            // seconds left over are dropped.
            long minutes =delay/60;

            // The flag ensures the request is enqueued only once per reset. onCreate sets the flag
            // back to true and cancels the "workoutNotifyEve" tag before calling this, so each
            // launch replaces the previous request.
            if (prefs.getBoolean("workoutNotifyEve", true)) {
                prefs.edit().putBoolean("workoutNotifyEve", false).apply();
                PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(morningNotify.class, 6, TimeUnit.HOURS)
                        .setInitialDelay(minutes, TimeUnit.MINUTES)
                        .setConstraints(Constraints.NONE)
                        .addTag("workoutNotifyEve")
                        .build();
                WorkManager.getInstance(this).enqueue(request);
            }
         }   catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same scheme as the evening version, aimed at 06:00:00 and tagged "workoutNotifyMorning". For
     * example, at 07:00 the next slot is tomorrow's 06:00, giving 1,380 minutes.
     */
    public final void scheduleMorningNotify() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 6);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);


            Calendar calendarEmpty = Calendar.getInstance();
            calendarEmpty.set(Calendar.HOUR_OF_DAY, 6);
            calendarEmpty.set(Calendar.MINUTE, 0);
            calendarEmpty.set(Calendar.SECOND, 0);
            calendarEmpty.add(Calendar.DATE, 1);


            long delay;
            if (calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() <= 0) {
                delay = calendarEmpty.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                delay = delay / 1000;
            } else {
                delay = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                delay = delay / 1000;
            }
            long minutes =delay/60;

            // The key name doubles as the WorkManager tag, so onCreate's reset cancels exactly the
            // request created here.
            if (prefs.getBoolean("workoutNotifyMorning", true)) {
                prefs.edit().putBoolean("workoutNotifyMorning", false).apply();
                PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(morningNotify.class, 6, TimeUnit.HOURS)
                        .setInitialDelay(minutes, TimeUnit.MINUTES)
                        .setConstraints(Constraints.NONE)
                        .addTag("workoutNotifyMorning")
                        .build();
                WorkManager.getInstance(this).enqueue(request);
            }

         }   catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same scheme aimed at 12:00:00. The key and tag are spelled "workoutNotifNoon", and
     * onCreate's reset uses that same spelling.
     */
    public final void scheduleNoonNotify() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            Calendar calendarEmpty = Calendar.getInstance();
            calendarEmpty.set(Calendar.HOUR_OF_DAY, 12);
            calendarEmpty.set(Calendar.MINUTE, 0);
            calendarEmpty.set(Calendar.SECOND, 0);
            calendarEmpty.add(Calendar.DATE, 1);

            long delay;
            if (calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() <= 0) {
                delay = calendarEmpty.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                delay = delay / 1000;
            } else {
                delay = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                delay = delay / 1000;
            }
            long minutes =delay/60;

            if (prefs.getBoolean("workoutNotifNoon", true)) {
                prefs.edit().putBoolean("workoutNotifNoon", false).apply();
                PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(morningNotify.class, 6, TimeUnit.HOURS)
                        .setInitialDelay(minutes, TimeUnit.MINUTES)
                        .setConstraints(Constraints.NONE)
                        .addTag("workoutNotifNoon")
                        .build();
                WorkManager.getInstance(this).enqueue(request);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Enqueues the WmPremiumlNotify worker to repeat every 3 days, with a fixed initial delay of 2
     * days. It does this only while "premiumNotifyEvening" is true, and sets the flag to false
     * right away. Nothing in this class sets it back to true. Unlike the three reminder helpers,
     * this method has no try/catch, so an exception here would end onCreate early.
     */
    public final void schedulePremiumNotify() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Calendar calendarEmpty = Calendar.getInstance();
        calendarEmpty.add(Calendar.DATE, 2);

        long delay;
        delay = calendarEmpty.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        delay = delay / 1000;
        long minutes =delay/60;

        if (prefs.getBoolean("premiumNotifyEvening", true)) {
            prefs.edit().putBoolean("premiumNotifyEvening", false).apply();
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(WmPremiumlNotify.class, 3, TimeUnit.DAYS)
                    .setInitialDelay(2, TimeUnit.DAYS)
                    .setConstraints(Constraints.NONE)
                    .addTag("premiumNotifyEvening")
                    .build();
            WorkManager.getInstance(this).enqueue(request);
        }
    }

    /**
     * From the explore, settings, home, diet or diet-list screen, back returns to trackFragment.
     * From trackFragment it sends the launcher's home screen to the front. On any other fragment
     * it does nothing. super.onBackPressed is never called, so back never finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment == exploreFragment || currentFragment==settingsFragment || currentFragment==youFragment||currentFragment==dietFragment||currentFragment==dietListFragment) {
            currentFragment = trackFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, currentFragment);
            transaction.commit();
            // setSelectedItemId also fires navListener, which commits one more replace with the
            // same trackFragment instance.
            bottomNav.setSelectedItemId(R.id.trackItem);
        } else if(currentFragment == trackFragment){
            // A HOME-category intent moves this task to the background; the activity is not
            // destroyed.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }
    /**
     * Menu ids map to fragments as written here, not as the names suggest: articleItem shows
     * settingsFragment, the settings screen. The nav bar and back handler
     * compare these exact instances by reference.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                // Maps menu ids to the shared fragment instances and replaces the container
                // contents. The last case has no break, but it is the final case, so nothing falls
                // through. Returning true marks the tapped item as selected.
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    Fragment selectedFragment = null;
                    switch (item.getItemId()) {

                        case R.id.allItem:
                            selectedFragment = exploreFragment;
                            break;
                        case R.id.trackItem:
                            selectedFragment = trackFragment;
                            break;
                        case R.id.youItem:
                            selectedFragment = youFragment;
                            break;
                        case R.id.articleItem:
                            selectedFragment = settingsFragment;
                            break;
                        case R.id.dietListFragment:
                             selectedFragment = dietListFragment;
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, selectedFragment);
                    // currentFragment is updated together with the transaction, so onBackPressed
                    // sees the new screen.
                    currentFragment = selectedFragment;
                    transaction.commit();
                    return true;
                }
            };

    /**
     * The stored language is applied before super.onCreate and setContentView, so the layout
     * inflated below already uses the switched resources.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // A local preferences handle is needed here because the prefs field is only assigned
            // after super.onCreate.
            SharedPreferences sharedPreferences = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);

            String currentString =sharedPreferences.getString("lang", "en");
            Locale locale = new Locale(currentString);
            // English is skipped here. Any other stored code goes through updateLocale, which
            // applies it only when the device language is English.
            if(!currentString.equals("en"))
            updateLocale(this, locale);

        }catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        prefs= getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        prefs.getString("splashMessage", "");
        try {
            // A one-time migration: on the first launch after firsttimejson appears, any non-empty
            // legacy "jsonval" is copied to the package-suffixed key. The flag is cleared even
            // when there is nothing to copy.
            boolean firstTime = prefs.getBoolean("firsttimejson", true);
            if(firstTime){
                prefs.edit().putBoolean("firsttimejson", false).apply();
                if(!prefs.getString("jsonval", "").equals("")){
                    prefs.edit().putString("jsonval_"+getPackageName(), prefs.getString("jsonval", "")).apply();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {

            // premiumFromSettings is forced to false on every launch of this activity.
            prefs.edit().putBoolean("premiumFromSettings", false).apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            // If "prefsPlan" holds a JSON object with a "gender" field, that value is copied to
            // its own "gender" key. Malformed JSON throws a JSONException, which is caught here.
            String json = prefs.getString("prefsPlan", "");
            if (!json.equals("")) {

              Log.d("userData", json+"");
                JSONObject userdata = new JSONObject(json);
                if (userdata.has("gender")) {
                    String gender = userdata.getString("gender");

                    prefs.edit().putString("gender", gender).apply();
                }
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try {
            // parsingContent is cleared before the language check. So if the first launch is in a
            // language other than English, walking data is never loaded by this step later on.
            if(prefs.getBoolean("parsingContent", true)){
                prefs.edit().putBoolean("parsingContent", false).apply();

                String lng = prefs.getString("lang", "en");
                if(lng.equals("en")) {
                    loadWalkingData();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try{
            appConfig = new AppConfig(this);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            // Counts the distinct calendar days the app was opened. The stored date string is
            // compared with today's, and on a mismatch "dateClicked" is incremented from its
            // default of -1. So the first day stores 0, and a later day stores 1. The MMM month
            // name follows the default locale, so the comparison is between strings rendered in
            // that locale.
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String formattedDate = df.format(c);

            String date = prefs.getString("workoutDateSeed", "");
            if(!date.equals(formattedDate)){
                prefs.edit().putString("workoutDateSeed", formattedDate).apply();
                int date_c = prefs.getInt("dateClicked", -1);
                date_c++;
                prefs.edit().putInt("dateClicked", date_c).apply();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // Launches from either premium notification are logged under the same event name, told
            // apart by the "fromEnterPremium" value, "Intro" or "Home". If both extras are set,
            // two events are logged.
            boolean fromNotification = getIntent().getBooleanExtra("fromEnterPremiumIntro", false);
            if(fromNotification){
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    firebaseAnalytics.logEvent("NotificationfromPremium", bundle);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            boolean fromNotificationHome = getIntent().getBooleanExtra("fromEnterPremiumHome", false);
            if( fromNotificationHome){
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium", "Home");
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    firebaseAnalytics.logEvent("NotificationfromPremium", bundle);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumHome");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Any pending work with these two tags is cancelled on every launch. This happens outside
        // a try block.
        WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageIntro");
        WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageHome");

        try {

            boolean isNetworkAvailable = isNetworkAvailable(this);
            if (isNetworkAvailable) {
                // Remote values are fetched at most once per 3600 seconds; calls inside that
                // window activate the cached values. The listener is registered against this
                // activity, so it is dropped if the activity stops before the task completes.
                remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600);
                    remoteConfig.setConfigSettingsAsync(builder.build());
                remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        Log.d("aegeryha", "task: " + task.isSuccessful());
                        if (task.isSuccessful()){
                            try {
                                // A value is stored only if it contains a comma, such as "en,de".
                                // A single code such as "de", or an empty string, is replaced by
                                // "en". The callback runs on the main thread after onCreate
                                // returns, so the menu check further down uses the value stored by
                                // an earlier launch.
                                boolean contains = remoteConfig.getString("dietPlanLangs").contains(",");
                                if(contains){
                                    Log.d("aegeryha", "dietPlanLangs: " + remoteConfig.getString("dietPlanLangs"));
                                    prefs.edit().putString("dietPlanLangs", remoteConfig.getString("dietPlanLangs")).apply();
                                }else {
                                    prefs.edit().putString("dietPlanLangs", "en").apply();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Launches from the one-time notification or from the article set the shared flag
            // again, so the offer can reappear even after it was shown earlier in this process.
            boolean fromNotificationTime = getIntent().getBooleanExtra("fromOneTimeNotifiacation", false);
            if(fromNotificationTime ){
                oneTimeFlag=true;
                Log.d("thistimeappopen", "true");
            }
            boolean fromArticleOneTime = getIntent().getBooleanExtra("fromOneTimeArticle", false);
            if(fromArticleOneTime ){
                oneTimeFlag=true;
                Log.d("thistimeappopen", "true");
            }
            // The offer needs the flag set, a reported network, "showindtroductory" set to true,
            // and no purchase or subscription flag. Each qualifying launch increments
            // "appOpenedtime", and PremiumOneTime opens only while the new count is below 3. The
            // first qualifying launch stores 1 and opens it, the second stores 2 and opens it, and
            // from the third on it stays closed.
            if(oneTimeFlag)
            {
                boolean isNetworkAvailable = isNetworkAvailable(this);
                if (isNetworkAvailable) {
                    boolean paymentScreen = prefs.getBoolean("showindtroductory", false);
                    if (paymentScreen) {
                        boolean purchased = prefs.getBoolean("purchased", false);
                        boolean monthlySubs = prefs.getBoolean("monthlySubscribed", false);
                        boolean oneYearSubs = prefs.getBoolean("sixMonthSubscribed", false);
                        if (!purchased && !monthlySubs && !oneYearSubs) {
                            int appOpenedTime = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getInt("appOpenedtime", 0);
                            appOpenedTime += 1;
                            getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit().putInt("appOpenedtime", appOpenedTime).apply();
                            // Starts a fresh SecondActivity with NEW_TASK and CLEAR_TASK, so the
                            // current back stack is discarded. finish() sits in finally, so this
                            // instance ends even if the start throws.
                            OneTimeCallbacks.MoveListener moveListener = new OneTimeCallbacks.MoveListener() {
                                @Override
                                public void onMove(Context c) {
                                    try {
                                        Intent intent = new Intent(c, SecondActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                    finally {
                                        finish();
                                    }

                                }
                            };
                            // Sets a daily repeating RTC_WAKEUP alarm, starting at the current
                            // time, that broadcasts to OneTimeNotification. Request code 106 with
                            // an equal intent matches any earlier registration, so setting it
                            // again replaces that alarm rather than adding a second one.
                            PremiumOneTime.NotifyListener notifyListener = new PremiumOneTime.NotifyListener() {
                                @Override
                                public void onNotify() {

                                    Log.d("calendartime", "sendOneTimeNotification is inside listener ");
                                    Calendar calendar = Calendar.getInstance();
                                    Log.d("calendartime", "morning " + calendar.getTimeInMillis() + " , " + calendar.getTime());

                                    Intent intent1 = new Intent(SecondActivity.this, OneTimeNotification.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    PendingIntent pendingIntent2 = PendingIntent.getBroadcast(SecondActivity.this, 106, intent1, PendingIntent.FLAG_IMMUTABLE);
                                    AlarmManager alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
                                    alarmManager2.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent2);
                                }
                            };
                            try {
                                int openTime = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getInt("appOpenedtime", 0);
                                if (openTime < 3) {

                                    Intent intent = new Intent(this, SecondActivity.class);
                                    String packageNme = getPackageName();

                                    // Hand the callbacks to the one-time purchase screen
                                    PremiumConfig.moveListener = moveListener;
                                    PremiumConfig.packageName = packageNme;
                                    PremiumConfig.notifyListener = notifyListener;
                                    Intent paidAct = new Intent(this, PremiumOneTime.class);
                                    paidAct.putExtra("packageId", "keto.weightloss.diet.plan");
                                    // The notification origin is forwarded to PremiumOneTime so
                                    // that screen can tell how it was reached.
                                    boolean fromNotificationLangPage = getIntent().getBooleanExtra("fromOneTimeNotifiacation", false);
                                    if(fromNotificationLangPage){
                                        paidAct.putExtra("fromOneTimeNotifiacation", true);
                                    }
                                    // The flag is cleared before the screen starts. The
                                    // moveListener restart then reaches this block with the flag
                                    // false, unless its intent sets one of the extras above.
                                    oneTimeFlag = false;
                                    startActivity(paidAct);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            Locale locale = Locale.getDefault();
            // getDisplayLanguage returns the language name rendered in the default locale; it is
            // only logged.
            String currentLang = locale.getDisplayLanguage();
            Log.d("thelanguageis", currentLang+"");
        }catch (Exception e){
            e.printStackTrace();
        }

         String data = getIntent().getStringExtra("personData");
        if(data!=null)
        {
            Log.d("persondatais", data+"");
        }
        // Resets "walked" to false once per new day. Both the stored date and today are parsed
        // with the same "dd/MM/yyyy" pattern and their times are compared. For example, stored
        // 31/12 of one year and today 01/01 of the next gives a later time, so the flag is reset.
        // If the stored date is later, for instance after the clock was set back, nothing changes.
        Date c = Calendar.getInstance().getTime();

// Format the current date
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String fCurrentDate = df.format(c);
        Log.d("fCurrentDate", "fCurrentDate: "+fCurrentDate);
        // Get the date stored on the previous launch
        String fTodayDate = prefs.getString("fTodayDate", "");

        if (fTodayDate != null && !fTodayDate.equals("")) {
            try {
                // Parse the stored date and the current date
                Date fFirstEntryDate = df.parse(fTodayDate);
                Date fCurrentDateObj = df.parse(fCurrentDate);

                // A new day resets the walked flag
                if (fCurrentDateObj.getTime() > fFirstEntryDate.getTime()) {
                    prefs.edit().putBoolean("walked", false).apply();
                    Log.d("ewfhsfhesjf", "here");


                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The stored date is overwritten on every launch, so the comparison above always measures
        // against the previous launch.
        prefs.edit().putString("fTodayDate", fCurrentDate).apply();
        try {
            // A false flag means an earlier launch enqueued this reminder. The flag goes back to
            // true and the tagged work is cancelled, which lets scheduleMorningNotify enqueue a
            // replacement with a fresh delay.
            boolean workoutNotifyMorning = prefs.getBoolean("workoutNotifyMorning", true);
            if(!workoutNotifyMorning){
                prefs.edit().putBoolean("workoutNotifyMorning", true).apply();
                WorkManager.getInstance(this).cancelAllWorkByTag("workoutNotifyMorning");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            boolean workoutNotifNoon = prefs.getBoolean("workoutNotifNoon", true);

            // The same reset for the noon reminder, using the "workoutNotifNoon" spelling shared
            // with scheduleNoonNotify.
            if(!workoutNotifNoon){
                prefs.edit().putBoolean("workoutNotifNoon", true).apply();
                WorkManager.getInstance(this).cancelAllWorkByTag("workoutNotifNoon");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The same reset for the evening reminder.
            boolean workoutNotifyEve = prefs.getBoolean("workoutNotifyEve", true);
            if(!workoutNotifyEve){
                prefs.edit().putBoolean("workoutNotifyEve", true).apply();
                WorkManager.getInstance(this).cancelAllWorkByTag("workoutNotifyEve");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These calls must follow the three resets above. Otherwise the flags would still be false
        // and no replacement work would be enqueued after the cancellations.
        scheduleMorningNotify();
        scheduleNoonNotify();
        scheduleEveningNotify();
        // schedulePremiumNotify has no try/catch of its own, so a failure here would skip
        // everything below.
        schedulePremiumNotify();
        // The walk reminder job (id 107) is scheduled once from here; each run schedules the next.
        if (prefs.getBoolean("walkRemind", true)) {
            prefs.edit().putBoolean("walkRemind", false).apply();
            try {
                JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // The minimum latency is 6 × 60 × 60 × 1000 = 21,600,000 ms. The job needs no
                // network and is persisted across reboots. An exception from building or
                // scheduling it is caught, but the walkRemind flag has already been cleared by
                // then.
                JobInfo info = new JobInfo.Builder(107, new ComponentName(this, JobSchedulerService.class))
                        .setMinimumLatency((long)6 * 60 * 60 * 1000) // 6 hours
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                        .setPersisted(true)
                        .build();
                jobScheduler.schedule(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // premiumTaken is only ever set to true here, whenever any purchase or subscription flag
        // is true; this code never clears it.
        if(prefs.getBoolean("purchased", false)
                || prefs.getBoolean("monthlySubscribed", false)
                || prefs.getBoolean("sixMonthSubscribed", false)){
            PreferenceWriter.putBoolean(prefs, "premiumTaken", true);
        }
        try{
            boolean fromLangPage = getIntent().getBooleanExtra("fromLangPage", false);
            boolean fromOneTimeNotifiacation = getIntent().getBooleanExtra("fromOneTimeNotifiacation", false);
            int appOpenedTime = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getInt("appOpenedtime", 0);
            // Only a log line depends on these three conditions.
            if(fromLangPage || fromOneTimeNotifiacation || appOpenedTime == 2){

                Log.d("onetimepremium", "true");
            }

        }catch (Exception e){e.printStackTrace();}

        bottomNav = findViewById(R.id.nav_view);
        // The listener is attached before the first commit, so the setSelectedItemId call below
        // routes through navListener and commits a second replace with the same fragment.
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, currentFragment);
        transaction.commit();
        if(currentFragment==youFragment){
            bottomNav.setSelectedItemId(R.id.youItem);
        }

        Log.d("freeTrialTaken", ""+prefs.getBoolean("freeTrialTaken", false));
        Log.d("freeTrialTaken", ""+prefs.getString("lang", "en"));
        try {
            // For any stored language other than "en", the articleItem entry is removed. That
            // leaves settingsFragment with no menu entry.
            if (!prefs.getString("lang", "en").equals("en")) {
                bottomNav.getMenu().removeItem(R.id.articleItem);

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // A launch from a notification forces the home screen and its menu item, whatever was
        // committed above.
        if (getIntent().getBooleanExtra("fromNotification", false)){
            currentFragment = youFragment;
            bottomNav.setSelectedItemId(R.id.youItem);
            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
            transaction2.replace(R.id.fragment_container, youFragment);
            transaction2.commit();
        }

        // This is a substring test, not a per-code match. With the default "en" and a stored lang
        // of "de", the diet-list entry is removed. With "en,de,fr" and "fr", the entry is kept.
        if(!prefs.getString("dietPlanLangs", "en").contains(prefs.getString("lang", "en"))){
            try {
                bottomNav.getMenu().removeItem(R.id.dietListFragment);

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        // While "exerciseService" is set, the saved session in "exerciseListVal" is rebuilt and
        // ExerciseActivity is opened on top. Missing title, video and desc default to empty
        // strings, and a missing duration defaults to 0. loop is declared outside the loop, so an
        // entry without "loop" inherits the previous entry's value. The last value is also sent as
        // the "loop" extra.
        if(prefs.getBoolean("exerciseService", false)) {
            try {
                Intent i = new Intent(SecondActivity.this, ExerciseActivity.class);
                if (!prefs.getString("exerciseListVal", "").equals("")) {
                    Log.d("exerciseListVal", "not empty");
                    Log.d("exerciseListVal", "exercise val: " + prefs.getString("exerciseListVal", ""));
                    JSONArray jsonArray = new JSONArray(prefs.getString("exerciseListVal", ""));
                    ArrayList<Exercise> exerciseList = new ArrayList<>();
                    int loop = 0;
                    for (int k = 0; k < jsonArray.length(); k++) {
                        // Each array element is converted to text and parsed again. An element
                        // that is not a JSON object throws, and the catch below then ends the
                        // whole resume step.
                        JSONObject jsonObject = new JSONObject(jsonArray.get(k).toString());
                        String title_, video_, desc_;
                        long durat;
                        if (jsonObject.has("title")) {
                            title_ = jsonObject.getString("title");
                        } else
                            title_ = "";

                        if (jsonObject.has("duration")) {
                            durat = jsonObject.getLong("duration");
                        } else
                            durat = 0;

                        if (jsonObject.has("video")) {
                            video_ = jsonObject.getString("video");
                        } else
                            video_ = "";
                        if (jsonObject.has("desc")) {
                            desc_ = jsonObject.getString("desc");
                        } else
                            desc_ = "";
                        if (jsonObject.has("loop")) {
                            loop = jsonObject.getInt("loop");
                        }
                        exerciseList.add(new Exercise(title_, durat, video_, false, desc_, loop));
                    }

                    Iterator<Exercise> iterator = exerciseList.iterator();
                    String exerciseListString = "";

                    // Each exercise is written as fields joined by ";%;" and terminated by "|^|"
                    while (iterator.hasNext()) {
                        Exercise element = iterator.next();

                        // An element with title A, duration 30, empty video and desc, and loop 2
                        // becomes "A;%;30;%;;%;;%;2|^|".
                        String entry = element.title + ";%;" + element.duration + ";%;" + element.video + ";%;" + element.desc + ";%;" + element.loop;

                        exerciseListString += entry + "|^|";
                    }

                    i.putExtra("exercises", exerciseListString);
                    i.putExtra("totalDuration", prefs.getLong("totalDurationExe", 0));
                    i.putExtra("loop", loop);
                    i.putExtra("imageUrl", prefs.getString("imageUrlVal", ""));
                    i.putExtra("pack_name", prefs.getString("pack_name_Exe", ""));
                    i.putExtra("exerciseStart", false);
                    // With CLEAR_TOP and SINGLE_TOP, an ExerciseActivity already at the top of the
                    // stack receives this intent instead of a new instance being created.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                }
            } catch (Exception e) {
                // Failures here go through ErrorLogger with the "exerciseListVal" label, instead
                // of printStackTrace.
                ErrorLogger.log(e, new StringBuilder("error: "), "exerciseListVal");
            }
        }
        try
        {
            // This check runs last, so when both extras are present the explore screen wins over
            // the fromNotification home screen.
            boolean fromExplorePage = getIntent().getBooleanExtra("fromExplorePage", false);
            if (fromExplorePage){
                currentFragment = exploreFragment;
                bottomNav.setSelectedItemId(R.id.allItem);
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                transaction2.replace(R.id.fragment_container, exploreFragment);
                transaction2.commit();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
