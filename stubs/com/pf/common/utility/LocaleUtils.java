// Stand-in for the maker's common library (com.pf.common): LocaleUtils is LocaleUtils2 under another name.
package com.pf.common.utility;

public final class LocaleUtils extends LocaleUtils2 {
    private LocaleUtils() {
    }
}
