// Stand-in for the maker's common library (com.pf.common): StringPreferenceCacheProvider.
package com.pf.common.cache.provider;

public class StringPreferenceCacheProvider {
}
