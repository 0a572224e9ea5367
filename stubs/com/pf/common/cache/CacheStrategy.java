// Stand-in for the maker's common library (com.pf.common): CacheStrategy.
package com.pf.common.cache;

public class CacheStrategy {
    public static class Builder {
    }
    public static class Validator {
    }
    public static class ValidatorFactory {
    }
}
