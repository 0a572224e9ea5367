// Stand-in for the maker's common library (com.pf.common): NumberHelper.
package com.pf.common.utility;

public class NumberHelper {
}
