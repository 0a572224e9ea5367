// Stand-in for the maker's common library (com.pf.common): CacheTimestamp.
package com.pf.common.cache;

public class CacheTimestamp {
    public static class Builder {
    }
}
