// Stand-in for the maker's common library (com.pf.common): CacheStore.
package com.pf.common.cache.provider;

public class CacheStore {
}
