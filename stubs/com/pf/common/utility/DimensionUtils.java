// Stand-in for the maker's common library (com.pf.common): DimensionUtils.
package com.pf.common.utility;

public class DimensionUtils {
}
