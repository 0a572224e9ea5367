// Stand-in for the maker's common library (com.pf.common): v is ActivityUtils (lifecycle gates) under another name.
package com.pf.common.utility;

public final class v extends ActivityUtils {
    private v() {
    }
}
