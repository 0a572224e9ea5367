// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): a country (from a
// locale) and its name in the display language.
package com.cyberlink.beautycircle.model;

import java.util.Locale;

public class Country {
    private final Locale locale;
    private final Locale displayLocale;

    public Country(Locale locale, Locale displayLocale) {
        this.locale = locale;
        this.displayLocale = displayLocale;
    }

    /** The ISO country code. */
    public String getCode() {
        return locale.getCountry();
    }

    @Override
    public String toString() {
        return locale.getDisplayCountry(displayLocale);
    }
}
