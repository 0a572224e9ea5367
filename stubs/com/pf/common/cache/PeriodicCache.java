// Stand-in for the maker's common library (com.pf.common): PeriodicCache.
package com.pf.common.cache;

public class PeriodicCache {
    public static class Builder {
    }
    public static class Validator {
    }
    public static class ValidatorFactory {
    }
}
