// Stand-in for the maker's common library (com.pf.common): PersistentCache.
package com.pf.common.cache;

public class PersistentCache {
    public static class Builder {
    }
    public static class Validator {
    }
}
