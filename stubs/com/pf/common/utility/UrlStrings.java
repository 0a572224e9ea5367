// Stand-in for the maker's common library (com.pf.common): UrlStrings is StringEncoder under another name.
package com.pf.common.utility;

public final class UrlStrings extends StringEncoder {
    private UrlStrings() {
    }
}
