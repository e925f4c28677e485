/*
 * Wraps the Firebase Analytics instance for a context and logs events by name with no parameters;
 * getInstance builds a new tracker on every call instead of keeping one.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Logs named analytics events (Firebase Analytics) for a screen. */
public final class AnalyticsTracker {
    public final FirebaseAnalytics analytics;

    public AnalyticsTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static AnalyticsTracker getInstance(Context context) {
        return new AnalyticsTracker(context);
    }

    public void logEvent(String name) {
        try {
            analytics.logEvent(name, null);
        } catch (Exception e) {
            Log.d("analytics", "event " + name + " not logged: " + e);
        }
    }
}
