// Stand-in for the maker's common library (com.pf.common): AbstractCacheProvider.
package com.pf.common.cache.provider;

public class AbstractCacheProvider {
}
