// Stand-in for the maker's common library (com.pf.common): NumberUtils.
package com.pf.common.utility;

public class NumberUtils {
}
