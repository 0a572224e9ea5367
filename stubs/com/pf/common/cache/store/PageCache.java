// Stand-in for the maker's common library (com.pf.common): PageCache.
package com.pf.common.cache.store;

public class PageCache {
}
