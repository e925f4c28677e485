/*
 * Hosts a JavaScript-enabled WebView that shows bundled onboarding, premium, preference, plan and
 * recipe pages, and routes each launch to one of them. onCreate reads SharedPreferences, sends
 * home, grid and journal HTTP requests, builds the page URLs and schedules a one-time reminder. It
 * then either sends a first launch to LanguageActivity or calls handleLaunchIntent.
 * handleLaunchIntent picks a page from intent extras and the purchase flags "purchased",
 * "monthlySubscribed" and "sixMonthSubscribed", loads it through loadPage, queries store prices
 * and pushes them into the page via setIAPValues, then installs PageNavigationClient. Once that
 * client reports the last page, onStop and the back key behave differently.
 */
package walking.workout.weightloss;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import androidx.work.WorkRequest;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.settings.GridResponseHandler;
import app.settings.HomeResponseHandler;
import app.settings.JournalResponseHandler;
import app.settings.PurchaseResultHandler;

import app.config.AppConfig;

import listeners.ReloadListener;

import walking.workout.weightloss.language.LanguageActivity;
import walking.workout.weightloss.work_manager.EnterPremiumHome;
import walking.workout.weightloss.work_manager.EnterPremiumIntro;
import walking.workout.weightloss.work_manager.NotEnterPremium;

/**
 * The page URL fields start as defaults, and onCreate rewrites them before handleLaunchIntent
 * loads any of them.
 */
public class MainActivity extends AppCompatActivity {
	public WebView webView;
	public BillingHelper billingHelper;
	public SharedPreferences prefs;
	/**
	 * Filled from PackageInfo in onCreate; versionCode stays 0 and versionName stays "" if the
	 * lookup fails, and both are sent in the grid and journal queries.
	 */
	public int versionCode = 0;
	public String versionName = "";
	public String simCountry = "";
	public String deviceId = "";
	public String country = "";
	public FirebaseRemoteConfig remoteConfig;
	public AppConfig appConfig = null;
	/**
	 * Set when the premium page is opened from a card view; it stops the back key from calling
	 * handleSkip, so back walks history instead.
	 */
	public boolean openedFromCardView = false;
	public String onboardingUrl = "file:///android_asset/onboarding/weight.html?";
	public String premiumUrl = "file:///android_asset/onboarding/weight.html";
	public String changePrefsUrl = "file:///android_asset/onboarding/weight.html?";
	public String myPlanUrl = "file:///android_asset/onboarding/weight.html?";
	public PageNavigationClient pageNavigationClient;
	/**
	 * Static, so the value is shared by every MainActivity instance and outlives this one; it is
	 * set when the launch came from the overlay page.
	 */
	public static boolean openedFromOverlay;
	/**
	 * In the shown code only the lifetime price callback in handleLaunchIntent writes to it;
	 * onCreate creates it before that callback can run.
	 */
	public HashMap<String, String> iapPrices;


	/**
	 * When offline, shows a non-cancelable dialog that retries this same URL; when online, loads
	 * the URL and starts a remote-config fetch with a minimum interval of 3600 seconds. Values
	 * stored on success are read later: fromEnterPremium chooses the reminder worker in onStop.
	 */
	public void loadPage(final WebView view, final String url, final Context context) {
		try {
			if (!isNetworkAvailable(context)) {
				buildNoConnectionDialog(context, url, view).show();
			} else {
				view.loadUrl(url);
				try {
					remoteConfig = FirebaseRemoteConfig.getInstance();
					FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
					settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
					FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
					remoteConfig.setConfigSettingsAsync(configSettings);
					remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
						@Override
						public void onComplete(Task<Boolean> task) {
							if (task.isSuccessful()) {
								try {
									// Only a comma-separated value is stored as is; anything else
									// is replaced with "en". For example, "en,de" is kept, while
									// "de" becomes "en".
									prefs.edit().putString("dietPlanLangs", remoteConfig.getString("dietPlanLangs").contains(",") ? remoteConfig.getString("dietPlanLangs") : "en").apply();
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									// A value equal to "Intro" makes onStop enqueue
									// EnterPremiumIntro; any other value, including an absent one,
									// gives EnterPremiumHome.
									prefs.edit().putString("fromEnterPremium", remoteConfig.getString("fromEnterPremium")).apply();
								} catch (Exception e2) {
									Log.d("remoteCon", "Config params error: " + e2);
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The premium page left without buying: the offer that fromEnterPremium names is reminded an hour
	 * later. SecondActivity cancels both tags when the app opens again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			// pageNavigationClient is created only at the end of handleLaunchIntent, so a launch
			// sent to LanguageActivity schedules nothing here. Any one of the three purchase flags
			// also blocks the reminder.
			if (pageNavigationClient != null && pageNavigationClient.lastPageReached && !prefs.getBoolean("purchased", false)
					&& !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false)) {
				boolean intro = prefs.getString("fromEnterPremium", "").equals("Intro");
				WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(intro ? EnterPremiumIntro.class : EnterPremiumHome.class)
						.setInitialDelay(1, TimeUnit.HOURS).addTag(intro ? "NotBuyLastPageIntro" : "NotBuyLastPageHome").build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// On the last page, unless premium came from a card view, back does not leave. It sets
		// appOpened so later launches skip onboarding, and lets the page's handleSkip('back')
		// decide. post runs that JavaScript on the WebView's thread.
		if (pageNavigationClient != null && pageNavigationClient.lastPageReached && !openedFromCardView) {
			try {
				prefs.edit().putBoolean("appOpened", true).apply();
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:handleSkip('back')");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			getOnBackPressedDispatcher().onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// requestWindowFeature has to come before setContentView, which Android enforces by
		// throwing if content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(jogging.workout.weightloss.R.layout.activity_main);
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = getSharedPreferences("prefs.xml", 0);
		appConfig = new AppConfig(this);
		// Below API 23, appOpened is set on every launch, so handleLaunchIntent never loads
		// onboarding on those devices.
		if (Build.VERSION.SDK_INT < 23) {
			prefs.edit().putBoolean("appOpened", true).apply();
		}
		// A one-time reset: the flag defaults to true, so the first run clears both cached
		// "jsonval" entries and then stores false, and later launches keep them.
		if (prefs.getBoolean("jsonvalnewVersion", true)) {
			prefs.edit().putBoolean("jsonvalnewVersion", false).apply();
			prefs.edit().putString("jsonval", "").apply();
			prefs.edit().putString("jsonval_" + getPackageName(), "").apply();
		}
		// The home plan request is sent only when online, using the "lang" preference (default
		// "en"); the grid and journal requests below are sent regardless.
		if (isNetworkAvailable(this)) {
			try {
				AsyncHttpClient asyncHttpClient = appConfig.httpClient;
				StringBuilder sb = new StringBuilder();
				sb.append("https://plans.example/walking-running-jogging-cycling/get-plans-combined-api.php?type=home&page=you&lang=");
				sb.append(prefs.getString("lang", "en"));
				asyncHttpClient.get(sb.toString(), new HomeResponseHandler(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		iapPrices = new HashMap<>();
		Button checkInternetButton = findViewById(jogging.workout.weightloss.R.id.checkInternetButton);
		TextView checkInternetText = findViewById(jogging.workout.weightloss.R.id.checkInternetText);
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Created before handleLaunchIntent, which queries prices and may start a purchase through
		// it.
		billingHelper = new BillingHelper(this, this);
		webView = findViewById(jogging.workout.weightloss.R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
		// Without a TelephonyManager, simCountry falls back to a fixed country code.
		simCountry = telephonyManager != null ? telephonyManager.getNetworkCountryIso() : "in";
		try {
			// If this lookup throws, deviceId stays "".
			deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		country = Locale.getDefault().getCountry();
		Log.d("localevalue", "country ," + country);
		StringBuilder gridUrlBuilder = new StringBuilder();
		gridUrlBuilder.append("https://service.example/app/grid.php?type=isLang");
		String packageName = getPackageName();
		String params;
		// Any of the three purchase flags adds a data=1 marker. An unpaid user gets "&appname=..."
		// and a paying user gets "&data=1&appname=..."; both end in "&n2021&account=walking".
		if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) {
			params = "&data=1&";
		} else {
			params = "&";
		}
		try {
			params = params + "appname=" + packageName + "&country=" + country + "&devid=" + deviceId + "&simcountry=" + simCountry
					+ "&version=" + versionName + "&versioncode=" + versionCode + "&lang=" + Locale.getDefault().getLanguage()
					+ "&inputlang=" + Locale.getDefault().getLanguage() + "&n2021";
		} catch (Exception e) {
			e.printStackTrace();
		}
		String gridUrl = gridUrlBuilder.append(params).append("&account=walking").toString();
		try {
			Log.d("thepremiumval", "success here: " + gridUrl);
			new AsyncHttpClient().get(this, gridUrl, new GridResponseHandler(this));
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		StringBuilder journalUrlBuilder = new StringBuilder("https://service.example/app/journal.php");
		// Same flag rule, but "?" starts the query, and appname comes from the application_id
		// string resource instead of getPackageName.
		journalUrlBuilder.append((prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) ? "?data=1&" : "?") + "appname=");
		journalUrlBuilder.append(getResources().getString(jogging.workout.weightloss.R.string.application_id));
		journalUrlBuilder.append("&country=" + country);
		journalUrlBuilder.append("&devid=" + deviceId);
		journalUrlBuilder.append("&simcountry=" + simCountry);
		journalUrlBuilder.append("&version=" + versionName);
		journalUrlBuilder.append("&versioncode=" + versionCode);
		journalUrlBuilder.append("&lang=" + Locale.getDefault().getLanguage());
		journalUrlBuilder.append("&inputlang=" + Locale.getDefault().getLanguage());
		journalUrlBuilder.append("&n2021");
		String journalUrl = journalUrlBuilder.toString();
		try {
			new AsyncHttpClient().get(this, journalUrl, new JournalResponseHandler(this));
		} catch (Exception e5) {
			try {
				e5.printStackTrace();
			} catch (Exception e6) {
				Log.d("thepremiumval", "here error " + e6);
			}
		}
		// onboardingskip also marks appOpened, so handleLaunchIntent will not load onboarding.
		if (prefs.getBoolean("onboardingskip", false)) {
			prefs.edit().putBoolean("appOpened", true).apply();
		}
		if (getPackageName().equals("walking.workout.weightloss")) {
			onboardingUrl = "file:///android_asset/onboarding/onboardingclassicnew.html?";
			premiumUrl = "file:///android_asset/onboarding/premiumclassicnew.html?";
			changePrefsUrl = "file:///android_asset/onboarding/changePref.html?";
			onboardingUrl += appConfig.buildParamString();
			premiumUrl += appConfig.buildParamString();
			changePrefsUrl += appConfig.buildParamString();
		} else if (getPackageName().equals("cycling.tracker.weightloss") || getPackageName().equals("jogging.workout.weightloss") || getPackageName().equals("running.workout.weightloss")) {
			onboardingUrl = "file:///android_asset/onboarding/onboardingclassicnew.html?";
			premiumUrl = "file:///android_asset/onboarding/premiumclassicnew.html?";
			changePrefsUrl = "file:///android_asset/onboarding/changePref.html?";
			onboardingUrl += appConfig.buildParamString();
			premiumUrl += appConfig.buildParamString();
			changePrefsUrl += appConfig.buildParamString();
		} else {
			onboardingUrl += appConfig.buildParamString();
			onboardingUrl += "&pageType=onboarding";
			premiumUrl += appConfig.buildQueryString();
			premiumUrl += "&pageType=premium";
			premiumUrl += "#slide6";
			changePrefsUrl += appConfig.buildParamString();
			changePrefsUrl += "&pageType=change";
			if (!prefs.getString("prefsPlan", "").equals("")) {
				changePrefsUrl += "&prefs=";
				changePrefsUrl += prefs.getString("prefsPlan", "");
			}
			changePrefsUrl += "#change";
			myPlanUrl += appConfig.buildParamString();
			myPlanUrl += "&pageType=plan";
			if (!prefs.getString("prefsPlan", "").equals("")) {
				myPlanUrl += "&prefs=";
				myPlanUrl += prefs.getString("prefsPlan", "");
			}
			myPlanUrl += "#plan";
		}
		// Every package ends up on the weight pages, replacing the URLs chosen above.
		try {
			onboardingUrl = "file:///android_asset/onboarding/weight.html?";
			onboardingUrl += appConfig.buildParamString();
			onboardingUrl += "&pageType=onboarding";
			// premiumUrl has no "?" after the file name and uses buildQueryString, while the other
			// three URLs append buildParamString after "?".
			premiumUrl = "file:///android_asset/onboarding/weight.html";
			premiumUrl += appConfig.buildQueryString();
			premiumUrl += "&pageType=premium";
			premiumUrl += "#slide6";
			changePrefsUrl = "file:///android_asset/onboarding/weight.html?";
			changePrefsUrl += appConfig.buildParamString();
			changePrefsUrl += "&pageType=change";
			// prefs is appended only when non-empty. A stored plan gives
			// "...&pageType=change&prefs=<plan>#change"; no plan gives
			// "...&pageType=change#change".
			if (!prefs.getString("prefsPlan", "").equals("")) {
				changePrefsUrl += "&prefs=";
				changePrefsUrl += prefs.getString("prefsPlan", "");
			}
			changePrefsUrl += "#change";
			myPlanUrl = "file:///android_asset/onboarding/weight.html?";
			myPlanUrl += appConfig.buildParamString();
			myPlanUrl += "&pageType=plan";
			if (!prefs.getString("prefsPlan", "").equals("")) {
				myPlanUrl += "&prefs=";
				myPlanUrl += prefs.getString("prefsPlan", "");
			}
			myPlanUrl += "#plan";
		} catch (Exception e7) {
			e7.printStackTrace();
		}
		Intent intent = getIntent();
		// onboardingUrl has no fragment at this point, so it becomes
		// "...&pageType=onboarding#slide3". This step must follow the rebuild above, or the
		// fragment would be overwritten.
		if (intent.getBooleanExtra("fromNotEnter", false)) {
			onboardingUrl += "#slide3";
		}
		try {
			// On the first launch, a NotEnterPremium reminder is enqueued for one hour later under
			// the tag "notEnterLastPage". The flag is written after the enqueue, so if anything
			// before it throws, the flag stays false and the next launch tries again.
			if (!prefs.getBoolean("enterLastPage", false)) {
				OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(NotEnterPremium.class).setInitialDelay(1L, TimeUnit.HOURS).setConstraints(Constraints.NONE);
				workRequestBuilder.addTag("notEnterLastPage");
				WorkRequest workRequest = workRequestBuilder.build();
				WorkManager.getInstance(this).enqueue(workRequest);
				prefs.edit().putBoolean("enterLastPage", true).apply();
				Log.d("enterLastPage", "notification done");
			}
		} catch (Exception e8) {
			e8.printStackTrace();
		}
		// On the first launch the flag is saved before opening LanguageActivity and finishing.
		// handleLaunchIntent does not run, so no page loads, no prices are queried, and
		// pageNavigationClient stays null in this instance.
		if (prefs.getBoolean("languageselected", false)) {
			handleLaunchIntent();
		} else {
			try {
				prefs.edit().putBoolean("languageselected", true).apply();
				startActivity(new Intent(this, LanguageActivity.class));
				finish();
			} catch (Exception e9) {
				e9.printStackTrace();
			}
		}
	}

	/**
	 * Runs only while "purchased" is false, just before SplashScreen starts. Product ids come from
	 * prefs with fixed defaults. The lifetime price is stored under "lifetime", and the monthly
	 * and six-month results go to PurchaseResultHandler with 0 and 1.
	 */
	public void checkPurchases() {
		if (!prefs.getBoolean("purchased", false)) {
			billingHelper.queryPrice(this, "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_iap_ios3"), new BillingHelper.PriceCallback() {
				@Override
				public void onPrice(String price) {
					prefs.edit().putString("lifetime", price).apply();
				}
			});
			billingHelper.queryPrice(this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios3"), new PurchaseResultHandler(this, 0));
			billingHelper.queryPrice(this, "6month", prefs.getString("six_month_premiumId", "6month_premium_ios3"), new PurchaseResultHandler(this, 1));
		}
	}

	/**
	 * Returns true only for a connected active network, and false when there is no active network.
	 * Any exception returns true, so callers go ahead and load.
	 */
	public boolean isNetworkAvailable(Context context) {
		try {
			NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Because the dialog is not cancelable, back and outside taps cannot dismiss it. Retry checks
	 * again and, if online, reloads and refetches remote config, reporting completion to
	 * ReloadListener. If still offline, it shows a fresh dialog, so retries can repeat. Returns
	 * null if building the dialog throws.
	 */
	public final AlertDialog buildNoConnectionDialog(final Context context, final String url, final WebView view) {
		try {
			return new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(jogging.workout.weightloss.R.string.no_connection)).setMessage(getString(jogging.workout.weightloss.R.string.no_internet)).setPositiveButton(getString(jogging.workout.weightloss.R.string.retry), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					try {
						if (isNetworkAvailable(context)) {
							view.loadUrl(url);
							try {
								remoteConfig = FirebaseRemoteConfig.getInstance();
								FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
								settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
								FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
								remoteConfig.setConfigSettingsAsync(configSettings);
								remoteConfig.fetchAndActivate().addOnCompleteListener(MainActivity.this, new ReloadListener(MainActivity.this));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							buildNoConnectionDialog(context, url, view).show();
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}).setNegativeButton(getString(jogging.workout.weightloss.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// Cancel finishes the given context as an Activity; a non-Activity context
					// throws ClassCastException, which is caught here.
					try {
						((Activity) context).finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).create();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the launch extras in a fixed order: overlay, card view, old card view, change prefs,
	 * my plan, recipe, and otherwise a default of onboarding or SplashScreen. It then queries
	 * prices for unpaid users and installs the WebViewClient.
	 */
	public void handleLaunchIntent() {
		Intent intent = getIntent();
		String overlayExtra = intent.getStringExtra("fromOverlayPage");
		// Only the exact text "fromOverlayPage", after trimming, takes the overlay branch at the
		// bottom.
		if (overlayExtra == null || !overlayExtra.trim().equals("fromOverlayPage")) {
			// The changePrefs extra is read only when fromCardView is absent. The single variable
			// is then tested for "fromCardView", "fromCardViewOld", "changePrefs" and "myplan" in
			// turn.
			String pageExtra = intent.getStringExtra("fromCardView");
			if (pageExtra == null) {
				pageExtra = intent.getStringExtra("changePrefs");
			}
			Log.d("fromCardView", "true ," + pageExtra);
			if (pageExtra == null || !pageExtra.trim().equals("fromCardView")) {
				if (pageExtra != null && pageExtra.trim().equals("fromCardViewOld")) {
					// Replaces the premiumUrl field with premiumclassicnew.html plus
					// buildParamString.
					premiumUrl = "file:///android_asset/onboarding/premiumclassicnew.html?";
					premiumUrl += appConfig.buildParamString();
					Log.d("itsheretogo", "hahayes premium yes, " + premiumUrl);
					loadPage(webView, premiumUrl, this);
					openedFromCardView = true;
				} else if (pageExtra == null || !pageExtra.trim().equals("changePrefs")) {
					if (pageExtra == null || !pageExtra.trim().equals("myplan")) {
						if (!intent.getBooleanExtra("fromRecipe", false)) {
							// Onboarding loads only for an unpaid user whose appOpened is still
							// false. Otherwise the price query runs and SplashScreen starts,
							// without finishing this activity.
							if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("appOpened", false)) {
								Log.d("itsheretogo", "urlval: " + onboardingUrl);
								loadPage(webView, onboardingUrl, this);
							} else {
								checkPurchases();
								Log.d("appisopened", "" + prefs.getBoolean("appOpened", false));
								startActivity(new Intent(this, SplashScreen.class));
							}
							Log.d("itsheretogo", "hahayes third, ");
						} else {
							try {
								String recipeCode = intent.getStringExtra("recipe_code");
								// Builds "recipeDetail.html?<params>&code=<code>&nopremium". An
								// absent recipe_code is concatenated as the text null.
								String recipeUrl = "file:///android_asset/onboarding/recipeDetail.html?" + appConfig.buildParamString();
								String recipeWithCode = recipeUrl + "&code=" + recipeCode;
								String recipeDetailUrl = recipeWithCode + "&nopremium";
								// "&datanew=1" is added only when ItemPremium is explicitly false;
								// a missing extra defaults to true.
								if (!intent.getBooleanExtra("ItemPremium", true)) {
									recipeDetailUrl = recipeDetailUrl + "&datanew=1";
								}
								Log.d("planselected", "url is " + recipeDetailUrl);
								if (recipeDetailUrl != null) {
									loadPage(webView, recipeDetailUrl, this);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							Log.d("itsheretogo", "hahayes second, " + myPlanUrl);
							loadPage(webView, myPlanUrl, this);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// The plan page also logs an OnboardingMyplan analytics event carrying
							// the device language.
							Bundle analyticsParams = new Bundle();
							analyticsParams.putString("language", Locale.getDefault().getLanguage());
							FirebaseAnalytics.getInstance(this).logEvent("OnboardingMyplan", analyticsParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					loadPage(webView, changePrefsUrl, this);
					Log.d("itsheretogo", "hahayes second, ");
				}
			} else {
				Log.d("itsheretogo", "hahayes premium yes, " + premiumUrl);
				loadPage(webView, premiumUrl, this);
				openedFromCardView = true;
			}
		} else {
			// Loads the premium page and starts the six-month purchase right away.
			openedFromOverlay = true;
			loadPage(webView, premiumUrl, this);
			billingHelper.purchase(this, prefs.getString("six_month_premiumId", "6month_premium_ios3"), "6month");
		}

		prefs.getBoolean("notification", true);
		Log.d("itessfe", "purchased: " + prefs.getBoolean("purchased", false));
		Log.d("itessfe", "monthlySubscribed: " + prefs.getBoolean("monthlySubscribed", false));
		Log.d("itessfe", "sixMonthSubscribed: " + prefs.getBoolean("sixMonthSubscribed", false));
		// Runs for any unpaid user whichever page loaded. Each callback stores the price in prefs
		// and pushes it to the page via setIAPValues inside webView.post.
		if (!prefs.getBoolean("purchased", false)) {
			billingHelper.queryPrice(this, "sixmonthIntro", prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india"), new BillingHelper.PriceCallback() {
				@Override
				public void onPrice(String price) {
					try {
						// The first part goes to actualmonthprice and the second to
						// actualIntroprice. A price without ":" stores only the first part,
						// because split[1] then throws and the catch ends the callback.
						String[] split = price.split(":");
						if (split[0] != null) {
							prefs.edit().putString("actualmonthprice", split[0]).apply();
						}
						if (split[1] != null) {
							prefs.edit().putString("actualIntroprice", split[1]).apply();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			billingHelper.queryPrice(this, "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_iap_ios3"), new BillingHelper.PriceCallback() {
				@Override
				public void onPrice(final String price) {
					// The lifetime price is passed whole, quoted as a JavaScript string.
					iapPrices.put("lifetime", price);
					prefs.edit().putString("lifetime", price).apply();
					webView.post(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:setIAPValues('lifetime','" + price + "')");
						}
					});
				}
			});
			billingHelper.queryPrice(this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios3"), new BillingHelper.PriceCallback() {
				@Override
				public void onPrice(String price) {
					try {
						// For example, "Xb;bYc;cZ" stores monthly="Xb;bY" and monthly_period="Z",
						// then calls setIAPValues('monthly','X',Y) and
						// setIAPValues('monthly_period','Z').
						final String[] split = price.split("c;c");
						try {
							if (split[0] != null) {
								prefs.edit().putString("monthly", split[0]).apply();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (split[1] != null) {
								prefs.edit().putString("monthly_period", split[1]).apply();
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						webView.post(new Runnable() {
							@Override
							public void run() {
								try {
									if (split[0] != null) {
										String[] priceParts = split[0].split("b;b");
										// priceParts[1] is inserted unquoted, so JavaScript reads
										// it as an expression. A first part without "b;b" throws
										// here and also skips the period call, since both share
										// one try.
										webView.loadUrl("javascript:setIAPValues('monthly','" + priceParts[0] + "'," + priceParts[1] + ")");
									}
									if (split[1] != null) {
										webView.loadUrl("javascript:setIAPValues('monthly_period','" + split[1] + "')");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				}
			});
			billingHelper.queryPrice(this, "6month", prefs.getString("six_month_premiumId", "6month_premium_ios3"), new BillingHelper.PriceCallback() {
				@Override
				public void onPrice(String price) {
					try {
						// Same layout as monthly plus a third part for the trial. For example,
						// "Xb;bYc;cZc;cT" stores 6month, 6month_period and 6month_trial as
						// "Xb;bY", "Z" and "T". The separate try blocks let a missing part skip
						// only its own store.
						final String[] split = price.split("c;c");
						try {
							if (split[0] != null) {
								prefs.edit().putString("6month", split[0]).apply();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (split[1] != null) {
								prefs.edit().putString("6month_period", split[1]).apply();
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						try {
							if (split[2] != null) {
								prefs.edit().putString("6month_trial", split[2]).apply();
							}
						} catch (Exception e3) {
							e3.printStackTrace();
						}
						// One try wraps all three calls, so a failure in one skips the ones after
						// it.
						webView.post(new Runnable() {
							@Override
							public void run() {
								try {
									if (split[0] != null) {
										String[] priceParts = split[0].split("b;b");
										webView.loadUrl("javascript:setIAPValues('6month','" + priceParts[0] + "'," + priceParts[1] + ")");
									}
									if (split[1] != null) {
										webView.loadUrl("javascript:setIAPValues('6month_period','" + split[1] + "')");
									}
									if (split[2] != null) {
										webView.loadUrl("javascript:setIAPValues('6month_trial','" + split[2] + "')");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e4) {
						e4.printStackTrace();
					}
				}
			});
		}
		// Created last, after page loading has begun; until then onStop and onBackPressed treat
		// the page as not the last one.
		pageNavigationClient = new PageNavigationClient(this, this, prefs);
		webView.setWebViewClient(pageNavigationClient);
	}
}
