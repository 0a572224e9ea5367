// Stand-in for the maker's common library (com.pf.common): a network-response cache kept in preferences.
package com.pf.common.cache.provider;

import com.pf.common.cache.store.CacheOptions;

public abstract class AbstractCacheProvider {
    /** Removes everything cached. */
    public abstract void clear();

    /** Whether the cached response may be used. */
    public abstract CacheOptions getCacheOptions();
}
