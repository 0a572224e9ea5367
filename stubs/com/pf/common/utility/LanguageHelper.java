// Stand-in for the maker's common library (com.pf.common): LanguageHelper is LanguageUtils under another name.
package com.pf.common.utility;

public final class LanguageHelper extends LanguageUtils {
    private LanguageHelper() {
    }
}
