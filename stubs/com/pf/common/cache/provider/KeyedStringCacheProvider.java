// Stand-in for the maker's common library (com.pf.common): cached strings by key in a preference file.
package com.pf.common.cache.provider;

import com.pf.common.cache.store.CacheOptions;
import com.pf.common.cache.store.ItemCache;
import com.pf.common.utility.SharedPreferencesWrapper;

public abstract class KeyedStringCacheProvider extends AbstractCacheProvider implements ItemCache {
    private SharedPreferencesWrapper preferences;

    protected abstract SharedPreferencesWrapper createPreferences();

    private synchronized SharedPreferencesWrapper preferences() {
        if (preferences == null) {
            preferences = createPreferences();
        }
        return preferences;
    }

    @Override
    public String get(String key) {
        return preferences().getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        preferences().putString(key, value);
    }

    @Override
    public void clear() {
        preferences().clearNow();
    }

    @Override
    public CacheOptions getCacheOptions() {
        return new CacheOptions.Builder().setExpired(false).build();
    }
}
