// Stand-in for the maker's common library (com.pf.common): LocaleHelper is LocaleUtils2 under another name.
package com.pf.common.utility;

public final class LocaleHelper extends LocaleUtils2 {
    private LocaleHelper() {
    }
}
