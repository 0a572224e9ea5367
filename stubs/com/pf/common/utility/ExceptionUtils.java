// Stand-in for the maker's common library (com.pf.common): ExceptionUtils.
package com.pf.common.utility;

public class ExceptionUtils {
}
