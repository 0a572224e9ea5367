// Stand-in for the maker's common library (com.pf.common): locales: the current one, parsing tags
// ("en", "en_US", "zh-TW"), applying one to a context.
package com.pf.common.utility;

import android.content.Context;
import android.content.res.Configuration;

import com.cyberlink.beautycircle.utility.AccountManager;

import java.util.Locale;

public class LocaleUtils2 {
    protected LocaleUtils2() {
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    public static Locale currentLocale() {
        return Locale.getDefault();
    }

    /** A locale from "ll", "ll_CC" or "ll-CC" (null or empty gives the current locale). */
    public static Locale parseLocale(String tag) {
        if (tag == null || tag.trim().isEmpty()) {
            return Locale.getDefault();
        }
        String[] parts = tag.trim().split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public static Locale toLocale(String tag) {
        return parseLocale(tag);
    }

    public static Locale parse(String tag) {
        return parseLocale(tag);
    }

    public static Locale forLanguage(String tag) {
        return parseLocale(tag);
    }

    /**
     * The app's content language: the device's language with the country the app is set to
     * ("en_US"), the key its SKU downloads are kept and checked under.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage() + "_" + AccountManager.getAppCountry().toUpperCase(Locale.US);
    }

    public static boolean isChinaLocale() {
        Locale l = Locale.getDefault();
        return "zh".equals(l.getLanguage()) && "CN".equals(l.getCountry());
    }

    /** Applies the locale to the context's resources (and as the default when asked). */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context, String tag, boolean setDefault) {
        Locale locale = parseLocale(tag);
        if (setDefault) {
            Locale.setDefault(locale);
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
