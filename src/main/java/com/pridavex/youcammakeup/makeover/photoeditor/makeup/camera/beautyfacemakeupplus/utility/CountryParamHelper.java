/*
 * Keeps the chosen country and language in one private preferences file and reads them back on
 * every call, with no cached copy, so a change through either setter shows at the next read. Every
 * country getter and request helper ends in getCountryCode, so all of them return or send the same
 * value. The offered list is built from the platform's ISO country codes, and its future is
 * already complete when returned.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyberlink.beautycircle.model.Country;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.UrlBuilder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The country (and language) the app serves content for: the one the user picked, else the
 * device's. It is added to the content requests.
 */
public final class CountryParamHelper {
    private static final String PREFS = "CountryParamHelper";
    private static final String KEY_COUNTRY = "COUNTRY";
    private static final String KEY_LANGUAGE = "LANGUAGE";

    private CountryParamHelper() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The upper-case country code in use. */
    public static String getCountryCode() {
        String code = prefs().getString(KEY_COUNTRY, null);
        // An empty stored value counts as unset and falls back to the device locale's country; a
        // stored code is returned as written, which is upper case only if it came through
        // setCountryCode or toLocaleParts.
        return TextUtils.isEmpty(code) ? Locale.getDefault().getCountry().toUpperCase(Locale.US) : code;
    }

    public static String getCountry() {
        return getCountryCode();
    }

    public static String getAppCountry() {
        return getCountryCode();
    }

    public static String getLocaleCountry() {
        return getCountryCode();
    }

    public static String getLocaleLanguage() {
        String language = prefs().getString(KEY_LANGUAGE, null);
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    /** Language and country, as "en_US". */
    public static String getCountryLanguage() {
        // Each half falls back on its own, so a stored country can pair with the device's
        // language: stored "FR" on an English device gives "en_FR".
        return getLocaleLanguage() + "_" + getCountryCode();
    }

    public static String getCountryDisplayName() {
        return new Locale(getLocaleLanguage(), getCountryCode()).getDisplayCountry();
    }

    public static void setCountryCode(String countryCode) {
        // A null code is written as null, which removes the key, so getCountryCode returns to the
        // device's country.
        prefs().edit().putString(KEY_COUNTRY, countryCode == null ? null : countryCode.toUpperCase(Locale.US)).apply();
    }

    public static void setCountry(Country country) {
        String[] parts = toLocaleParts(country.getCode());
        SharedPreferences.Editor editor = prefs().edit();
        // Only an empty or null code takes the else branch, which stores that empty value and so
        // leaves the country unset; a bare code such as "US" also stores the device's current
        // language, which then stays fixed even if the device language later changes.
        if (parts != null) {
            editor.putString(KEY_LANGUAGE, parts[0]).putString(KEY_COUNTRY, parts[1]);
        } else {
            editor.putString(KEY_COUNTRY, country.getCode());
        }
        editor.apply();
    }

    /**
     * "en_US", "en-US" or "US" as {language, country}; a bare country takes the device's
     * language. Null for an empty code.
     */
    public static String[] toLocaleParts(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // Splits at underscores or hyphens and keeps the first two parts: "en-us" gives {"en",
        // "US"}, and "zh_Hant_TW" gives {"zh", "HANT"}.
        String[] parts = code.split("[_-]");
        if (parts.length >= 2) {
            return new String[]{parts[0].toLowerCase(Locale.US), parts[1].toUpperCase(Locale.US)};
        }
        return new String[]{Locale.getDefault().getLanguage(), parts[0].toUpperCase(Locale.US)};
    }

    /** The device's id for the content server. */
    public static String getDeviceId() {
        return Settings.Secure.getString(Globals.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---- request parameters ----

    public static void addCountry(UrlBuilder request, String key) {
        request.addParam(key, getCountryCode());
    }

    public static void addCountry(Map<String, String> params, String key) {
        params.put(key, getCountryCode());
    }

    public static void appendCountry(UrlBuilder request, String key) {
        addCountry(request, key);
    }

    public static void applyCountry(UrlBuilder request, String key) {
        addCountry(request, key);
    }

    public static void addCountryParam(UrlBuilder request, String key) {
        addCountry(request, key);
    }

    // ---- the countries offered ----

    /** Every country the device knows, in the current language, sorted by name. */
    public static ListenableFuture<List<Country>> fetchCountries() {
        return Futures.immediateFuture(countries());
    }

    public static ListenableFuture<List<Country>> getCountriesFuture() {
        return fetchCountries();
    }

    private static List<Country> countries() {
        List<Country> list = new ArrayList<>();
        Locale display = Locale.getDefault();
        // Each country is named in the device language, and the order follows each Country's
        // string form.
        for (String code : Locale.getISOCountries()) {
            list.add(new Country(new Locale(display.getLanguage(), code), display));
        }
        Collections.sort(list, (a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
        return list;
    }
}
