/*
 * Stores banner state in one preference file: the saved locale, and per ad unit type a serialized
 * result, a history and the time of the last request. Each key is the ad unit type plus a suffix.
 * Every result or history key is also recorded in a tracked key set, so that clearBannerPrefs can
 * delete exactly those keys. Country, language, request times and the default landing brand are
 * not tracked, so they survive a clear.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner;

import android.text.TextUtils;

import com.google.common.collect.Sets;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ad.AdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BannerPrefs {
    /**
     * The holder class is initialised only on the first getPrefs call, so the preference file is
     * created lazily and only once.
     */
    private static class PrefsHolder {
        static final PreferenceHelper prefs = new PreferenceHelper("YOUPERFECT_BANNER");
    }

    private static PreferenceHelper getPrefs() {
        return PrefsHolder.prefs;
    }

    static void saveCountry(String country) {
        getPrefs().put("CURRENT_COUNTRY", country);
    }

    static String getCountry() {
        return getPrefs().getString("CURRENT_COUNTRY", "");
    }

    static void saveLanguage(String language) {
        getPrefs().put("CURRENT_LANGUAGE", language);
    }

    static String getLanguage() {
        return getPrefs().getString("CURRENT_LANGUAGE", "");
    }

    /**
     * An empty type is never due. A type with no stored time reads 0, which
     * BannerUtils.isTimeToRequest treats as due; otherwise a request is due once a day (86400000
     * ms) has passed.
     */
    static boolean isRequestDue(String adUnitType) {
        return !TextUtils.isEmpty(adUnitType) && BannerUtils.isTimeToRequest(
                getPrefs().getLong(adUnitType +
                        "_LAST_REQUEST_TIME", 0L), 86400000L);
    }


    /**
     * The key is registered in the tracked set before the value is written, so a later
     * clearBannerPrefs can find it.
     */
    public static void saveResult(String adUnitType, String serializedResponse) {
        String serializedResponseKey = adUnitType + "_RESULT";
        addResultKey(serializedResponseKey);
        getPrefs().put(serializedResponseKey, serializedResponse);
    }

    static BannerResponse getResult(String adUnitType) {
        return BannerUtils.parseResponse(getPrefs().getString(adUnitType + "_RESULT", ""));
    }

    static ArrayList<AdResponse.Banner> getHistory(String adUnitType) {
        return BannerUtils.parseHistory(getPrefs().getString(adUnitType + "_HISTORY", ""));
    }

    static void saveHistory(String adUnitType, String history) {
        String historyKey = adUnitType + "_HISTORY";
        addResultKey(historyKey);
        getPrefs().put(historyKey, history);
    }

    public static void saveLastRequestTime(String adUnitType, long requestTimeValue) {
        // An empty type or a negative time is ignored, so the stored time keeps its last valid
        // value.
        if (TextUtils.isEmpty(adUnitType) || requestTimeValue < 0L) {
            return;
        }
        getPrefs().put(adUnitType + "_LAST_REQUEST_TIME", requestTimeValue);
    }

    public static void saveDefaultLandingBrand(String jsonString) {
        getPrefs().put(BannerUtils.BannerAdUnitType.DEFAULT_LANDING_BRAND.getType(),
                jsonString);
    }

    public static Map<String, List<AdResponse.Banner>> getDefaultLandingBrand() {
        return BannerUtils.parseDefaultLandingBrands(getPrefs().getString(
                BannerUtils.BannerAdUnitType.DEFAULT_LANDING_BRAND.getType(), ""));
    }


    /**
     * Removes each tracked result and history key and then resets the tracked set to empty;
     * untracked keys are kept.
     */
    static void clearBannerPrefs() {
        Set<String> keys = getResultKeys();

        for (String key : keys) {
            getPrefs().remove(key);
        }

        getPrefs().put("KEY_ALL_RESULT_AND_HISTORY_LIST", new HashSet());
    }

    /**
     * This is a read, add and write of the whole set, so adding a key already present changes
     * nothing.
     */
    private static void addResultKey(String key) {
        Set<String> existingKeys = getResultKeys();
        existingKeys.add(key);
        getPrefs().put("KEY_ALL_RESULT_AND_HISTORY_LIST", existingKeys);
    }

    /**
     * Returns a new HashSet built by Guava, so callers can add to it without changing the set held
     * in preferences.
     */
    private static Set<String> getResultKeys() {
        Set<String> defaultSet = new HashSet<>();
        Set<String> existingKeys = getPrefs().getStringSet("KEY_ALL_RESULT_AND_HISTORY_LIST",
                defaultSet);
        return Sets.newHashSet(!CollectionUtils.isEmpty(existingKeys) ? existingKeys : defaultSet);
    }
}
