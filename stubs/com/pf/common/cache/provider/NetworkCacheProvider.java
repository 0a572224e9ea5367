// Stand-in for the maker's common library (com.pf.common): NetworkCacheProvider.
package com.pf.common.cache.provider;

public class NetworkCacheProvider {
}
