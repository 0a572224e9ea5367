// Stand-in for the maker's common library (com.pf.common): trims and lower-cases a value ("" for none).
package com.pf.common.utility;

import java.util.Locale;

public final class TextUtility {
    private TextUtility() {
    }

    public static String normalize(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.US);
    }
}
