// Stand-in for the maker's common library (com.pf.common): a locale as the server's code ("en_US", or "en").
package com.pf.common.utility;

import java.util.Locale;

public final class LocaleFormatter {
    private LocaleFormatter() {
    }

    public static String format(Locale locale) {
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + '_' + locale.getCountry();
    }
}
