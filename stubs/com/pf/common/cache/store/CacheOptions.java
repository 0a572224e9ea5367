// Stand-in for the maker's common library (com.pf.common): CacheOptions.
package com.pf.common.cache.store;

public class CacheOptions {
    public static class Builder {
    }
}
