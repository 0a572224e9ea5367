// Stand-in for the maker's common library (com.pf.common): the user id the content servers key on,
// which is the current locale code ("en_US").
package com.pf.common.utility;

import java.util.Locale;

public final class UserIdProvider {
    private static final UserIdProvider INSTANCE = new UserIdProvider();

    private UserIdProvider() {
    }

    public static UserIdProvider getInstance() {
        return INSTANCE;
    }

    public static String getLocaleCode() {
        return LocaleFormatter.format(Locale.getDefault());
    }

    public static String get() {
        return getLocaleCode();
    }

    public static String getUserId() {
        return getLocaleCode();
    }

    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }

    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
