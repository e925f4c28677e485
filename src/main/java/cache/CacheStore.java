package cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import providers.Provider;
import data.Repository;
import inject.Lazy;

/**
 * Starts empty and is public and mutable, so any holder of this store can add providers.
 */
public class CacheStore {
    
    public final Map<String, Provider> providers = new HashMap<>();
    
    public final Lazy<Repository> provider;

    public CacheStore(Context context, Lazy<Repository> provider) {
        this.provider = provider;
    }
}
