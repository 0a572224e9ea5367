// Stand-in for the maker's common library (com.pf.common): ActivityChecker is ActivityUtils (lifecycle gates) under another name.
package com.pf.common.utility;

public final class ActivityChecker extends ActivityUtils {
    private ActivityChecker() {
    }
}
