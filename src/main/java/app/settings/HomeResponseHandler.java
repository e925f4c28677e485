/*
 * Stores the raw body of a successful home plans response in MainActivity's prefs without parsing
 * it.
 */
package app.settings;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import walking.workout.weightloss.MainActivity;

/** Answer of MainActivity's home plans request: kept as "homeWorkoutsjsonval" for the home workout cards. */
public final class HomeResponseHandler extends AsyncHttpResponseHandler {
    public final MainActivity activity;

    public HomeResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // A null or empty body is skipped, so the last stored copy stays; failures only log their
        // status and error.
        if (response != null && response.length > 0) {
            activity.prefs.edit().putString("homeWorkoutsjsonval", new String(response)).apply();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
        Log.d("homeplans", "plans request failed: " + statusCode + " " + error);
    }
}
