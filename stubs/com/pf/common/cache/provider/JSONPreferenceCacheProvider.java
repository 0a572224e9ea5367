// Stand-in for the maker's common library (com.pf.common): one cached JSON object, kept under its
// strategy's key and out of date by that strategy.
package com.pf.common.cache.provider;

import com.pf.common.cache.CacheStrategy;
import com.pf.common.cache.store.CacheOptions;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONPreferenceCacheProvider extends AbstractCacheProvider {
    private CacheStrategy strategy;

    protected abstract CacheStrategy createStrategy();

    protected final synchronized CacheStrategy strategy() {
        if (strategy == null) {
            strategy = createStrategy();
        }
        return strategy;
    }

    /** The cached object, or null. */
    public JSONObject get() {
        String text = strategy().getPreferences().getString(strategy().getKey(), null);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public void put(JSONObject json) {
        strategy().getPreferences().putString(strategy().getKey(), json.toString());
        strategy().renew();
    }

    @Override
    public void clear() {
        strategy().getPreferences().clearNow();
    }

    @Override
    public CacheOptions getCacheOptions() {
        return new CacheOptions.Builder().setExpired(strategy().isExpired()).build();
    }
}
