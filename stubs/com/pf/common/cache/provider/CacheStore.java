// Stand-in for the maker's common library (com.pf.common): a whole cache store.
package com.pf.common.cache.provider;

public interface CacheStore {
    /** Removes every entry at once. */
    void clear();
}
