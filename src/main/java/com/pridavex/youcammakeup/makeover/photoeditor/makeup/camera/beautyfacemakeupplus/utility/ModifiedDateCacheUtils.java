/*
 * Keeps, for each of three named entries, a JSON object and its last-modified time in a preference
 * store of its own, named after the entry. OldKeyCleaner deletes the same key names from the
 * shared app preferences, and a flag in a separate store records that this was done. clean does
 * not set that flag, so a caller has to call markOldKeysRemoved itself afterwards. Many public
 * methods are aliases of the set, get, save, load and remove methods.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pf.common.utility.PreferenceStore;

import java.util.List;

import org.json.JSONObject;

public enum ModifiedDateCacheUtils {

    LUXURY_STATUS("LuxuryCustomerStatus"),
    CUSTOMER_STATUS("CustomerStatus"),
    BRAND_SKU_STATUS("BrandSkuStatus");
    private static final PreferenceStore oldKeysPreferences = new PreferenceStore("ModifiedDateCacheOldKey");

    private final PreferenceStore preferences;
    private final String cachePreferenceKey;
    private final String modifiedDateKay;

    /**
     * For CustomerStatus the store is "ModifiedDateCache_CustomerStatus", the JSON sits under that
     * same key, and the time sits under "CustomerStatus_LAST_MODIFIED_DATE".
     */
    ModifiedDateCacheUtils(String name) {
        preferences = new PreferenceStore("ModifiedDateCache_" + name);
        cachePreferenceKey = "ModifiedDateCache_" + name;
        modifiedDateKay = name + "_LAST_MODIFIED_DATE";
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        preferences.put(modifiedDateKay, lastModifiedDate);
    }

    public long getLastModifiedDate() {
        // Gives 0 when no time has been stored yet.
        return preferences.getLong(modifiedDateKay, 0);
    }

    public void saveCache(JSONObject json) {
        preferences.put(cachePreferenceKey, json.toString());
    }

    public JSONObject loadCache() {
        // A missing cache is read as an empty string before JsonUtils converts it.
        String jsonString = preferences.getString(cachePreferenceKey, "");
        return JsonUtils.toJsonObject(jsonString);
    }

    public void removeModifiedDate() {
        preferences.remove(cachePreferenceKey, new String[]{modifiedDateKay});
    }

    public void removeKeys() {
        preferences.removeAll(Lists.<String>newArrayList(cachePreferenceKey, modifiedDateKay));
    }

    public static boolean areOldKeysRemoved() {
        return oldKeysPreferences.getBoolean("OLD_KEYS_REMOVED", false);
    }

    public static void markOldKeysRemoved() {
        oldKeysPreferences.put("OLD_KEYS_REMOVED", true);
    }

    public static final class OldKeyCleaner {

        public static void clean() {
            PreferenceHelper.getPreferences().removeAll(ImmutableList.copyOf(allKeys()));
        }

        /**
         * Builds the six key names the enum constructor uses, two per name, for example
         * "ModifiedDateCache_BrandSkuStatus" and "BrandSkuStatus_LAST_MODIFIED_DATE". These three
         * names must match the constructor arguments, or the shared entries stay behind.
         */
        private static Iterable<String> allKeys() {
            List<String> names = ImmutableList.of("LuxuryCustomerStatus", "CustomerStatus", "BrandSkuStatus");
            ImmutableList.Builder<String> builder = ImmutableList.builder();
            for (String name : names) {
                builder.add("ModifiedDateCache_" + name);
                builder.add(name + "_LAST_MODIFIED_DATE");
            }
            return builder.build();
        }
    }

    /**
     * From here on each method only forwards to the matching method above.
     */
    public long getModifiedDate() {
        return getLastModifiedDate();
    }

    public void setModifiedDate(long modifiedDate) {
        setLastModifiedDate(modifiedDate);
    }

    public void saveModifiedDate(long modifiedDate) {
        setLastModifiedDate(modifiedDate);
    }

    public JSONObject getCachedJson() {
        return loadCache();
    }

    public JSONObject getJson() {
        return loadCache();
    }

    public void setCachedJson(JSONObject json) {
        saveCache(json);
    }

    /** Drops the cached data and its date. */
    public void clearCache() {
        removeKeys();
    }

    /** Drops what was stored under the old keys. */
    public void clearOldCache() {
        removeModifiedDate();
    }
}
