// Stand-in for the maker's common library (com.pf.common): CollectionHelper is CollectionUtils under another name.
package com.pf.common.utility;

public final class CollectionHelper extends CollectionUtils {
    private CollectionHelper() {
    }
}
