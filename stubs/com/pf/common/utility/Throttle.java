// Stand-in for the maker's common library (com.pf.common): Throttle is ActivityUtils (lifecycle gates) under another name.
package com.pf.common.utility;

public final class Throttle extends ActivityUtils {
    private Throttle() {
    }
}
