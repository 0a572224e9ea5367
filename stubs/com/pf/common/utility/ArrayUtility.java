// Stand-in for the maker's common library (com.pf.common): ArrayUtility is CollectionUtils under another name.
package com.pf.common.utility;

public final class ArrayUtility extends CollectionUtils {
    private ArrayUtility() {
    }
}
