// Stand-in for the maker's common library (com.pf.common): AlphaCache.
package com.pf.common.cache;

public class AlphaCache<T> {
}
