/*
 * Holds a lazily loaded analytics connector and a string-keyed map of providers that starts empty.
 * The context argument is not kept.
 */
package cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

public class CacheStore {
    
    public final Map<String, Provider> providers = new HashMap<>();
    
    public final Lazy<AnalyticsConnector> provider;

    public CacheStore(Context context, Lazy<AnalyticsConnector> provider) {
        this.provider = provider;
    }
}
