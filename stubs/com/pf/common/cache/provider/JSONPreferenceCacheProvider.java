// Stand-in for the maker's common library (com.pf.common): JSONPreferenceCacheProvider.
package com.pf.common.cache.provider;

public class JSONPreferenceCacheProvider {
}
