// Stand-in for the maker's common library (com.pf.common): Gates is ActivityUtils (lifecycle gates) under another name.
package com.pf.common.utility;

public final class Gates extends ActivityUtils {
    private Gates() {
    }
}
