/*
 * Loads stored settings from the "prefs.xml" shared preferences into mostly static fields, then
 * probes the installed package, locale, SIM or network country, device form and memory class to
 * fill in the rest. Those static values are then used by detectNetworkType and checkConnection,
 * which cache their last answer in static fields and ask the system again only after a count of
 * calls or a forced check. buildParamString and buildQueryString put the same values, plus
 * subscription flags read fresh from the preferences, into a URL query fragment. The builders and
 * isFirstRun depend on the constructor having run first, so that prefs, context and the version
 * fields are set. Every instance writes the same static fields, so the last constructor run wins.
 */
package app.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.net.URLEncoder;
import java.util.Locale;

import jogging.workout.weightloss.R;

public class AppConfig {
	/**
	 * Filled by the constructor from the "monthly" preference, which defaults to "-" when the key
	 * is absent.
	 */
	public static String monthlyPrice="";
	public static String sixMonthPrice="";
	/**
	 * Overwritten from the "total_appload" preference and sent as the loadcount parameter.
	 */
	public static int total_appload=2;
	
	/**
	 * Last live result of checkConnection, reused on non-forced calls while networkCheckInterval
	 * is at least 5.
	 */
	public static boolean networkConnected;
	
	public static boolean premiumOptionAvailable;
	public static String referalid ="";
	public static boolean referalpremium=false;
	
	/**
	 * Default for phones with more memory. The constructor lowers it to 18 on non-phones and to 11
	 * when the memory class is 100 or less, and the memory rule is applied second, so it wins.
	 */
	public static int categoryLimit=21;
	
	


	//Native Ad Variables
	public static boolean nativeAdCategoryEnabled = false;

	/**
	 * Cached result of detectNetworkType, returned whenever that method skips a live query or hits
	 * an exception.
	 */
	public static String networkType = "unknown";
	/**
	 * Created per instance with a 30-second timeout.
	 */
	public AsyncHttpClient httpClient;

	/**
	 * Stays 100 if the ActivityManager lookup fails, which also makes categoryLimit drop to 11.
	 */
	public int memoryClass = 100;

	/**
	 * Kept so that the builders can reopen the preference file for subscription flags.
	 */
	public Context context;

	/**
	 * Cookbook Specific Variables
	 */


	public static boolean premiumTestEnabled=false;
	/**
	 * Read from "removeads_app". When true, both builders add rads=1.
	 */
	public static boolean adsRemoved = false;
	// Turns on the billing setup of CMainActivity; nothing sets it.
	public static boolean billingEnabled = false;
	
	public static String removeAdsPrice="0";
	public static String cookbookId="default";
	public static String versionName = "";
	/**
	 * simCountry can be set to null when no two-letter country code is found, and it is then
	 * written into the query as the text "null".
	 */
	public static String simCountry = "US", language = "en";
	public static String email = "", packageName="";
	public static String localeCountry = "US";

	/**
	 * Set true by the first constructor call and never reset.
	 */
	public static boolean initialized = false;
	public static String monthlyPremiumId ="", sixMonthPremiumId ="";
	public static int versionCode;
	public static int sdkVersion=16;
    static public int networkCheckInterval = 6; // Space out network requests
	static public int networkCheckCount = 3; // Space out network requests
    /**
     * Shared handle assigned by the constructor. It stays null until then, so isFirstRun and both
     * builders would throw if called earlier.
     */
    public static SharedPreferences prefs;

	/**
	 * "p" unless the is_phone boolean resource is false, in which case it becomes "t".
	 */
	public static String deviceType="p";
	
	/**
	 * Each call rereads every preference and system value, so a new instance refreshes all the
	 * shared static fields.
	 */
	public AppConfig(Context context){
		try{
		this.context=context;
		}catch(Exception e1)
		{ e1.printStackTrace();}
		
		if(!initialized)
		{
			initialized=true;
		}
		String spname=context.getPackageName();
		Locale loc;
		// The builders open the same file name, so both places must be changed together.
		AppConfig.prefs = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
		int tutorial = AppConfig.prefs.getInt("tutorial",0);
		cookbookId= AppConfig.prefs.getString("cookBkId","");
		
		// FirebaseAnalytics
	    try{FirebaseAnalytics.getInstance(context);
	    }catch (Exception e2){ e2.printStackTrace();}


				String invite_imgurl = AppConfig.prefs.getString("invite_imgurl","https://media.example/uploads/imgs/cooking-magic.jpg");
				boolean enableNativeAd = AppConfig.prefs.getBoolean("enableNativeAd", false);
				boolean enableNativeAdHome = AppConfig.prefs.getBoolean("enableNativeAdHome", true);
				boolean enableIAU = AppConfig.prefs.getBoolean("enableIAU", false);
				boolean enableValidMediaBanner = AppConfig.prefs.getBoolean("enableValidMediaBanner", false);
				boolean enableExitInter = AppConfig.prefs.getBoolean("enableExitInter", false);
				nativeAdCategoryEnabled = AppConfig.prefs.getBoolean("enableNativeAdCategory", false);
				boolean enableNativeAdRecipe = AppConfig.prefs.getBoolean("enableNativeAdRecipe", false);
				int runlimit = AppConfig.prefs.getInt("runlimit",5);
				int maxtrials = AppConfig.prefs.getInt("maxtrials",8);
				int trialsUsed = AppConfig.prefs.getInt("trialsUsed",0);
				int trialLeftPrint = AppConfig.prefs.getInt("trialLeftPrint",5);
				int favcount =  AppConfig.prefs.getInt("favcount1",0);
				int repeatedrun =  AppConfig.prefs.getInt("repeatedrun",0);
				int splash_id =  AppConfig.prefs.getInt("splash_id",0);
				total_appload =  AppConfig.prefs.getInt("total_appload",2);
				int offlineAdMaxCount =  AppConfig.prefs.getInt("offlineAdMaxCount",12);
				int networkAdMaxCount =  AppConfig.prefs.getInt("networkAdMaxCount",5);
				String response =  AppConfig.prefs.getString("push_message","none");
				boolean gcm_bool =  AppConfig.prefs.getBoolean("gcm_bool",false);
				// premiumTestEnabled defaults to true when the key was never written.
				premiumTestEnabled =  AppConfig.prefs.getBoolean("cookbookPremiumTest",true);
				adsRemoved =  AppConfig.prefs.getBoolean("removeads_app",false);

				premiumOptionAvailable =  AppConfig.prefs.getBoolean("cookbookPremiumOptionAvailable",false);
				boolean imageuploaded = AppConfig.prefs.getBoolean("imageuploaded", false);
				boolean first_fork = AppConfig.prefs.getBoolean("first_fork", true);
				boolean firstWearNotification = AppConfig.prefs.getBoolean("firstWearNotification", true);
				boolean firstPersonalItem = AppConfig.prefs.getBoolean("firstPersonalItem", true);
				monthlyPrice = AppConfig.prefs.getString("monthly", "-");
				sixMonthPrice = AppConfig.prefs.getString("6month", "-");
				sixMonthPremiumId = AppConfig.prefs.getString("six_month_premiumId", "-");
				monthlyPremiumId = AppConfig.prefs.getString("monthly_premiumId", "-");
				// The instance client and the local sync client both get a 30000 ms timeout.
				httpClient = new AsyncHttpClient();
				httpClient.setTimeout(30000);
				SyncHttpClient syncClient = new SyncHttpClient();
				syncClient.setTimeout(30000);
				float rating = AppConfig.prefs.getFloat("rating",0f);
				language = AppConfig.prefs.getString("lang","en");
				referalid = AppConfig.prefs.getString("referalid","");
				referalpremium = AppConfig.prefs.getBoolean("referalpremium",false);
				String referalpremiumvalidity = AppConfig.prefs.getString("referalpremiumvalidity","01-01-2011");
				String adName = AppConfig.prefs.getString("adDeeplink","");
				String adImg = AppConfig.prefs.getString("adImg","");
				String adText = AppConfig.prefs.getString("adText","");
				String adPackage = AppConfig.prefs.getString("adPackage","");
				String festivalAppIcon = AppConfig.prefs.getString("festivalAppIcon","");
				String festivalImg = AppConfig.prefs.getString("festivalImg","");
				String festivalText = AppConfig.prefs.getString("festivalText","");
				String festivalColor = AppConfig.prefs.getString("festivalColor","");
				String startD = AppConfig.prefs.getString("startDate","");
				String endD = AppConfig.prefs.getString("endDate","");
				boolean festivalSplash = AppConfig.prefs.getBoolean("festivalSplash",false);
				sdkVersion = Build.VERSION.SDK_INT;
				String premiumID = AppConfig.prefs.getString("premiumID_IAP_removeads","cookbook_removeads_iap");
				removeAdsPrice=AppConfig.prefs.getString("priceIAP_removeads","0");
				String macroPrice = AppConfig.prefs.getString("macroPrice_removeads","0");

				PackageManager manager = context.getPackageManager();
				PackageInfo info;
				try {
					// If the package lookup fails, versionName and versionCode keep their earlier
					// static values (empty and 0 on a first run).
					info = manager.getPackageInfo(context.getPackageName(), 0);
					versionName = info.versionName;
					versionCode= info.versionCode;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try{
					email = "";
				}catch(Exception e){ e.printStackTrace();}
				email="";
				packageName = context.getPackageName();
				try{
					localeCountry = context.getResources().getConfiguration().locale.getCountry();
				}catch(Exception e){
					e.printStackTrace();
				}
				// A stored "simcountry101" of "en", which is also the default when the key is
				// missing, means no override, so the country is read from telephony instead.
				if(AppConfig.prefs.getString("simcountry101","en").equals("en")) {
					try {
						TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						String simCC = tm.getSimCountryIso(); 
						// Only a two-letter ISO code is accepted, and it is lowercased with
						// Locale.US so the result does not depend on the device locale.
						if (simCC != null && simCC.length() == 2) { // SIM country code is available 
							simCountry = simCC.toLowerCase(Locale.US); 
						} 
						else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone 
							String networkCC = tm.getNetworkCountryIso(); 
							if (networkCC != null && networkCC.length() == 2) { // network country code is available 
								simCountry = networkCC.toLowerCase(Locale.US); 
							} else {
								simCountry = null;
							}
						} else {
							simCountry = null;
						}
					} catch (Exception e) { e.printStackTrace(); simCountry = null;}
				}else
					simCountry = AppConfig.prefs.getString("simcountry101","en");
				
						loc = Locale.getDefault();
						loc.getLanguage();

				try{
					if(!context.getResources().getBoolean(R.bool.is_phone))
					{
						deviceType = "t";
					}
				}catch (Exception e8){e8.printStackTrace();}

				
				
				try
				{
					ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					// Memory class is the per-app heap limit in megabytes. For example, a tablet
					// reporting 96 first gets categoryLimit 18 and then 11.
					memoryClass = activityManager.getMemoryClass();
					
					if(!context.getResources().getBoolean(R.bool.is_phone))
					{
						categoryLimit  = 18;
					}	
					if(memoryClass <= 100)
					{
						categoryLimit =11;
					}
					context.getResources().getBoolean(R.bool.is_phone);
					
				}catch(Exception e4)
				{
					e4.printStackTrace();
				}
				
				try{
				// networkCheckCount starts at 3, so this first call increments it to 4 and does a
				// live query.
				networkType = detectNetworkType(context);
				}catch (Exception e3) { e3.printStackTrace(); }
	}

	/**
	 * A live query runs only when the incremented counter reaches 3 or more. After the counter is
	 * reset to 0, the next two calls get 1 and 2 and return the cached type, and the third call
	 * queries again.
	 */
	public static String detectNetworkType(Context context){

		if(++networkCheckCount < 3)
		{
			return networkType;
		}
		try {
            // The counter is reset before the query, so a query that throws still waits two more
            // calls before retrying.
            networkCheckCount = 0;
			String type = "unknown";
			ConnectivityManager cm  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// No active network leaves "unknown" in lower case. A mobile subtype that is not
			// listed gives "Unknown" with a capital, and other transports such as ethernet stay
			// "unknown".
			if (netInfo != null) {
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					type = "wifi";
				} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					int networkTypex = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();

					switch (networkTypex) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_IDEN:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							type = "2G";
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							type = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							type = "4G";
							break;
						default:
							type = "Unknown";
							break;
					}
				}
			}
			networkType = type;
			return type;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when an exception occurs, and it returns the previously cached value.
		return networkType;
	}

	/**
	 * Returns true when the "firstrun" key has never been written.
	 */
	public static Boolean isFirstRun(){
		return AppConfig.prefs.getBoolean("firstrun", true);
	}

	/**
	 * When force is true the cache is skipped. Otherwise the cached true is returned only while
	 * networkCheckInterval is at least 5. The interval starts at 6, but networkConnected starts
	 * false, so the first call always queries.
	 */
	public static boolean checkConnection(Context context, boolean force)
	{
		boolean net=false;
        try {

            if(!force )
            {
                if(   networkCheckInterval >= 5 && networkConnected)
                {
                    networkCheckInterval++;
                    return networkConnected;
                }
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A missing active network is stored as not connected, and the live check then sets
            // the interval to 0.
            networkConnected=info !=null?info.isConnected():false;
			networkCheckInterval=0;
            if (info != null) {
                if (info.isConnected())
                    net = true;
                else
                    net = false;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            // Any failure while querying connectivity is reported as connected.
            return true;

        }
		// Stays false when there is no active network info.
		return net;
	}

	/**
	 * Every segment starts with "&", so the result is meant to be appended after existing
	 * parameters. With no cookbook id, no subscription and ads shown, it begins
	 * "&email=&appname=...".
	 */
	public	String buildParamString(){

		String param_string = "";

		if(cookbookId!= null && !cookbookId.isEmpty())
			param_string+= "&_id="+cookbookId;

		// data=1 and datanew=1 are added together when any of the monthly, six-month or one-time
		// purchase flags is set.
		if(this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
				|| this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
				|| this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("purchased", false))
			param_string+="&data=1";

		if(this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
				|| this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
				|| this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("purchased", false))
			param_string+="&datanew=1";

		if(adsRemoved)
			param_string+="&rads=1";

		// Only the network value is URL-encoded. Calling detectNetworkType here also advances its
		// call counter.
		param_string +=
				"&email="+ AppConfig.email
				+ "&appname="+AppConfig.packageName
				+ "&country="+AppConfig.localeCountry+"&devid=" +"DefaultID1"
				+ "&simcountry="+(AppConfig.simCountry)
				+ "&version=" + versionName + "&versioncode=" + versionCode
				+ "&lang=" + AppConfig.prefs.getString("lang", "en")
				+ "&inputlang=" + AppConfig.prefs.getString("lang", "en")
				+ "&network=" + URLEncoder.encode(detectNetworkType(this.context)) + "&catlimit=" + categoryLimit
				+ "&loadcount=" + total_appload
				+ "&devtype=" + deviceType
				+ "&osver=" + sdkVersion + "&mem=" + memoryClass + "&android&n2021";
		
		return param_string;

	}

	/**
	 * Starts with "?" and each optional segment ends with "&", so email can follow directly. With
	 * nothing optional it begins "?email=&appname=...".
	 */
	public String buildQueryString(){

		String query = "?";
		if(cookbookId!= null && !cookbookId.isEmpty())
			query+= "_id="+cookbookId+ "&";

		// Uses the same three purchase flags as buildParamString, so the two strings carry the
		// same data and datanew values.
		if(this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
				|| this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
				|| this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("purchased", false))
			query+="data=1&";

		if(this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
				|| this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
				|| this.context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("purchased", false))
			query+="datanew=1&";

		if(adsRemoved)
			query+="rads=1&";
		
		// Same fields and order as buildParamString, differing only in the leading "?" and where
		// the separators go.
		query +=
				"email="+ AppConfig.email
						+ "&appname="+AppConfig.packageName
						+ "&country="+AppConfig.localeCountry+"&devid=" +"DefaultID1"
						+ "&simcountry="+(AppConfig.simCountry)
						+ "&version=" + versionName + "&versioncode=" + versionCode
						+ "&lang=" + AppConfig.prefs.getString("lang", "en")
						+ "&inputlang=" + AppConfig.prefs.getString("lang", "en")
						+ "&network=" + URLEncoder.encode(detectNetworkType(this.context)) + "&catlimit=" + categoryLimit
						+ "&loadcount="+total_appload
						+ "&devtype="
						+ deviceType
						+ "&osver=" + sdkVersion + "&mem=" + memoryClass + "&android&n2021";

		return query;
	}

}
