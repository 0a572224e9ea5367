// Stand-in for the maker's common library (com.pf.common): one cached string in a PersistentCache.
package com.pf.common.cache.provider;

import com.pf.common.cache.PersistentCache;
import com.pf.common.cache.store.CacheOptions;

public abstract class StringCacheProvider extends AbstractCacheProvider {
    private PersistentCache cache;

    protected abstract PersistentCache buildCache();

    private synchronized PersistentCache cache() {
        if (cache == null) {
            cache = buildCache();
        }
        return cache;
    }

    /** The value, or null when there is none or it is out of date. */
    public String getCacheValue() {
        return cache().get();
    }

    public void putCacheValue(String value) {
        cache().put(value);
    }

    @Override
    public void clear() {
        cache().evictAll();
    }

    @Override
    public CacheOptions getCacheOptions() {
        return new CacheOptions.Builder().setExpired(cache().isExpired()).build();
    }
}
