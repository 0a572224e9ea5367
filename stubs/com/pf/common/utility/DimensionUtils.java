// Stand-in for the maker's common library (com.pf.common): DimensionUtils is ResourceUtils under another name.
package com.pf.common.utility;

public final class DimensionUtils extends ResourceUtils {
    private DimensionUtils() {
    }
}
