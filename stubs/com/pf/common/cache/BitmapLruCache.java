// Stand-in for the maker's common library (com.pf.common): BitmapLruCache.
package com.pf.common.cache;

public class BitmapLruCache<T> {
}
