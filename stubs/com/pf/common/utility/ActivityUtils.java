// Stand-in for the maker's common library (com.pf.common): ActivityUtils.
package com.pf.common.utility;

public class ActivityUtils {
    public static class PassGate {
    }
}
