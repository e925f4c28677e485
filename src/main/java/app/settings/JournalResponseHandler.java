/*
 * Parses a successful journal response and logs how many items its "entries" array holds; failures
 * log their status and error.
 */
package app.settings;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import walking.workout.weightloss.MainActivity;

/** Answer of MainActivity's journal.php request: no screen of the app reads the entries, so they are only logged. */
public final class JournalResponseHandler extends AsyncHttpResponseHandler {
    public final MainActivity activity;

    public JournalResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        try {
            // A body that is not JSON or has no "entries" array throws, and the exception is only
            // printed, so nothing reaches the activity.
            Log.d("journal", "entries: " + new JSONObject(new String(response)).getJSONArray("entries").length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
        Log.d("journal", "journal request failed: " + statusCode + " " + error);
    }
}
