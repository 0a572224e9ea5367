// Stand-in for the maker's common library (com.pf.common): KeyedStringCacheProvider.
package com.pf.common.cache.provider;

public class KeyedStringCacheProvider {
}
