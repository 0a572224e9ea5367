// Stand-in for the maker's common library (com.pf.common): NumberHelper is NumberUtils under another name.
package com.pf.common.utility;

public final class NumberHelper extends NumberUtils {
    private NumberHelper() {
    }
}
