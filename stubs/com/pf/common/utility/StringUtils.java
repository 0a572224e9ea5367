// Stand-in for the maker's common library (com.pf.common): StringUtils.
package com.pf.common.utility;

public class StringUtils {
}
