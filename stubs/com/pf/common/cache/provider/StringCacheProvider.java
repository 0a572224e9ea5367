// Stand-in for the maker's common library (com.pf.common): StringCacheProvider.
package com.pf.common.cache.provider;

public class StringCacheProvider {
}
