// Stand-in for the maker's common library (com.pf.common): BitmapCache.
package com.pf.common.cache;

public class BitmapCache<T> {
}
