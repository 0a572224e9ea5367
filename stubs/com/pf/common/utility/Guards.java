// Stand-in for the maker's common library (com.pf.common): Guards is ActivityUtils (lifecycle gates) under another name.
package com.pf.common.utility;

public final class Guards extends ActivityUtils {
    private Guards() {
    }
}
