// Stand-in for the maker's common library (com.pf.common): one cached string, kept under its
// strategy's key and out of date by that strategy.
package com.pf.common.cache.provider;

import com.pf.common.cache.CacheStrategy;
import com.pf.common.cache.store.CacheOptions;

public abstract class StringPreferenceCacheProvider extends AbstractCacheProvider {
    private CacheStrategy strategy;

    protected abstract CacheStrategy createStrategy();

    private synchronized CacheStrategy strategy() {
        if (strategy == null) {
            strategy = createStrategy();
        }
        return strategy;
    }

    public String read() {
        return strategy().getPreferences().getString(strategy().getKey(), null);
    }

    public void write(String value) {
        strategy().getPreferences().putString(strategy().getKey(), value);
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
