// Stand-in for the maker's common library (com.pf.common): StringHelper is StringUtils under another name.
package com.pf.common.utility;

public final class StringHelper extends StringUtils {
    private StringHelper() {
    }
}
