// Stand-in for the maker's common library (com.pf.common): ItemCache.
package com.pf.common.cache.store;

public class ItemCache {
}
