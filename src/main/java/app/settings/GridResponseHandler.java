/*
 * Parses the grid response body as JSON and copies premium product ids into MainActivity's prefs.
 * Two blocks are read, "premiumIds" and "premiumIdsIntroductory", and each writes its keys with
 * its own suffix. A missing block or id leaves the stored value as it was.
 */
package app.settings;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import walking.workout.weightloss.MainActivity;

/**
 * Answer of MainActivity's grid.php?type=isLang request: stores the premium product ids it carries,
 * as LanguageFragment does for the same request.
 */
public final class GridResponseHandler extends AsyncHttpResponseHandler {
    public final MainActivity activity;

    public GridResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        try {
            JSONObject responseJson = new JSONObject(new String(response));
            // Each pair holds a JSON block name and the suffix for its pref keys, so "sixMonth"
            // under premiumIdsIntroductory is stored as six_month_premiumId_intro.
            String[][] keys = {{"premiumIds", ""}, {"premiumIdsIntroductory", "_intro"}};
            for (String[] key : keys) {
                if (responseJson.has(key[0])) {
                    JSONObject premiumIds = responseJson.getJSONObject(key[0]);
                    if (premiumIds.has("sixMonth")) {
                        activity.prefs.edit().putString("six_month_premiumId" + key[1], premiumIds.getString("sixMonth")).apply();
                    }
                    if (premiumIds.has("monthly")) {
                        activity.prefs.edit().putString("monthly_premiumId" + key[1], premiumIds.getString("monthly")).apply();
                    }
                    if (premiumIds.has("lifetime")) {
                        activity.prefs.edit().putString("lifeTime_premiumId" + key[1], premiumIds.getString("lifetime")).apply();
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON stops the copying at that point, and any ids written before it stay
            // stored.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
        Log.d("thepremiumval", "grid request failed: " + statusCode + " " + error);
    }
}
