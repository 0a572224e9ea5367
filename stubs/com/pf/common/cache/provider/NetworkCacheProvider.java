// Stand-in for the maker's common library (com.pf.common): cached JSON objects by key (one per request
// URL or id) in a preference file.
package com.pf.common.cache.provider;

import com.pf.common.cache.store.CacheOptions;
import com.pf.common.cache.store.PageCache;
import com.pf.common.utility.SharedPreferencesWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkCacheProvider extends AbstractCacheProvider implements PageCache {
    private SharedPreferencesWrapper preferences;

    protected abstract SharedPreferencesWrapper createPreferences();

    protected final synchronized SharedPreferencesWrapper preferences() {
        if (preferences == null) {
            preferences = createPreferences();
        }
        return preferences;
    }

    /** The object cached under the key, or null. */
    @Override
    public JSONObject get(String key) {
        String text = preferences().getString(key, null);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void put(String key, JSONObject json) {
        preferences().putString(key, json.toString());
    }

    /** The store itself, for acting on every entry at once. */
    public CacheStore getStore() {
        return preferences()::clearNow;
    }

    @Override
    public void clear() {
        preferences().clearNow();
    }

    /** Entries are kept until cleared. */
    @Override
    public CacheOptions getCacheOptions() {
        return new CacheOptions.Builder().setExpired(false).build();
    }
}
