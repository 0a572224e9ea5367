// Stand-in for the maker's common library (com.pf.common): CacheStrategies.
package com.pf.common.utility;

public class CacheStrategies {
    public static class Strategy {
    }
}
