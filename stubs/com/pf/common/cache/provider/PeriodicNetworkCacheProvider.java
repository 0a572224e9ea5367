// Stand-in for the maker's common library (com.pf.common): PeriodicNetworkCacheProvider.
package com.pf.common.cache.provider;

public class PeriodicNetworkCacheProvider {
}
