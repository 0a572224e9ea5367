// Stand-in for the maker's common library (com.pf.common): CacheStatus.
package com.pf.common.cache.status;

public class CacheStatus {
    public static class Builder {
    }
}
