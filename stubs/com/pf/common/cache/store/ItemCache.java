// Stand-in for the maker's common library (com.pf.common): cached strings by key.
package com.pf.common.cache.store;

public interface ItemCache {
    String get(String key);

    void put(String key, String value);

    CacheOptions getCacheOptions();
}
