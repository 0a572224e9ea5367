// Stand-in for the maker's common library (com.pf.common): DateUtils.
package com.pf.common.utility;

public class DateUtils {
}
