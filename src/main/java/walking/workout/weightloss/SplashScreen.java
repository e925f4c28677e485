/*
 * Shows the app name as a centred placeholder while a single splash request runs, then hands off
 * to SecondActivity. The request carries the package name, the device locale's country, the
 * network country, the app's version name and code, and the stored language. Its callback saves
 * the first returned message under "splashMessage" in prefs.xml, starts SecondActivity and
 * finishes itself. It does this whether or not the request returned anything.
 */
package walking.workout.weightloss;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvitia.riafy_sdk.network.ApiCallsKt;

import java.util.Locale;

import kotlin.Unit;

/**
 * Start screen of returning and paying users: asks the splash API for the current splash messages,
 * keeps the first one as "splashMessage" for SecondActivity, then opens SecondActivity. A failed
 * request goes on all the same.
 */
public class SplashScreen extends AppCompatActivity {
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TextView name = new TextView(this);
        name.setText(jogging.workout.weightloss.R.string.app_name);
        name.setTextSize(24);
        name.setGravity(Gravity.CENTER);
        setContentView(name);
        prefs = getSharedPreferences("prefs.xml", MODE_PRIVATE);
        String versionName = "";
        int versionCode = 0;
        // If the version lookup fails, versionName stays empty and versionCode stays 0, and the
        // splash carries on.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo.versionName != null) {
                versionName = packageInfo.versionName;
            }
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // "in" is used only when there is no telephony service. Otherwise the network country ISO
        // is sent exactly as returned.
        String simCountry = telephonyManager != null ? telephonyManager.getNetworkCountryIso() : "in";
        String lang = prefs.getString("lang", "en");
        ApiCallsKt.getSplashData(getPackageName(), Locale.getDefault().getCountry(), simCountry, versionName, versionCode, lang, lang,
                (splashes, error) -> {
                    // A null or empty list leaves any earlier splashMessage in place, so
                    // SecondActivity may show the previous one.
                    if (splashes != null && !splashes.isEmpty()) {
                        prefs.edit().putString("splashMessage", splashes.get(0).getMessage()).apply();
                    }
                    startActivity(new Intent(this, SecondActivity.class));
                    // Finishing takes the splash off the back stack, so pressing back in
                    // SecondActivity does not return here.
                    finish();
                    return Unit.INSTANCE;
                });
    }
}
