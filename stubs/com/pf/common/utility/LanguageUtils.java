// Stand-in for the maker's common library (com.pf.common): the current language code ("en").
package com.pf.common.utility;

import java.util.Locale;

public class LanguageUtils {
    protected LanguageUtils() {
    }

    public static String current() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguage() {
        return current();
    }

    public static String getCurrentLanguage() {
        return current();
    }
}
