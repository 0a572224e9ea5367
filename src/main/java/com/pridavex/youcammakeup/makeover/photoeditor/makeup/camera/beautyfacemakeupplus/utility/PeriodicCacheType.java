/*
 * Defines named string caches kept in preferences, each backed by a PeriodicCache whose staleness
 * is judged by a list of validators. createBuilder always puts a language validator first, and
 * each constant then adds a country validator and/or a timestamp validator. The constructor gives
 * every constant its own PreferenceStore named "PERIODIC_CACHE_" plus its name, builds the
 * PeriodicCache from the factories, and then keeps references to the language and country
 * validators for isLanguageChanged and isCountryChanged. Values are stored as strings; JSON
 * objects and arrays go in as their text form. CacheKeys separately removes a fixed set of key
 * names from PreferenceHelper, and a shared flag records whether that has been done.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.cache.PeriodicCache;
import com.pf.common.utility.PreferenceStore;
import com.pf.common.utility.SkuSetListResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a cache mechanism that updates at a periodic interval.
 */
public final class PeriodicCacheType {
    /**
     * Each constant gets a new factory instance, not a shared one, because a factory remembers
     * only the last validator it created. Sharing one would bind every constant to the same
     * validator. Constants with only TimestampCacheFactory carry a language validator and a
     * one-day timestamp validator.
     */
    public static final PeriodicCacheType LAUNCHER_BANNER =
            createBuilder("PF_YMK_LAUNCHER_BANNER")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType LAUNCHER_BANNER_NEXT =
            createBuilder("YMK_LAUNCHER_BANNER_NEXT")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType CONSULTATION_BANNER =
            createBuilder("PF_YMK_CONSULTATION_BANNER")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType LAUNCHER_LIVE_BANNER =
            createBuilder("YMK_LAUNCHER_LIVE_BANNER")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType HOW_TO_POST_MAPPING_TO_LOOK =
            createBuilder("BC_HOW_TO_POST_MAPPING_TO_LOOK")
            .addListener(new TimestampCacheFactory())
            .build();

    public static final PeriodicCacheType GET_PROMOTION_TASK_DEFAULT =
            createBuilder("GET_PROMOTION_TASK_DEFAULT")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType GET_PROMOTION_TASK_COSTUME_LOOKS =
            createBuilder("GET_PROMOTION_TASK_COSTUME_LOOKS")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType GET_PROMOTION_TASK_NATURAL_LOOKS =
            createBuilder("GET_PROMOTION_TASK_NATURAL_LOOKS")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType SKU_STATUS_CACHE =
            createBuilder("SKU_STATUS_CACHE")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType SKU_GUID_STATUS =
            createBuilder("SKU_GUID_STATUS")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType AD_UNIT_LIST_TASK =
            createBuilder("GET_AD_UNIT_LIST_TASK")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType AD_UNIT_CONTENT_TASK =
            createBuilder("GET_AD_UNIT_CONTENT_TASK")
                    .addListener(new TimestampCacheFactory())
                    .build();

    // Native AD entity cache: TTL = the number of hours from preferences, one day when not set
    public static final PeriodicCacheType NATIVE_AD_CACHE = createBuilder("NATIVE_AD")
            .addListener(new PeriodicCache.ValidatorFactory() {
                @Override
                public PeriodicCache.Validator create(PreferenceStore prefs, String name) {
                    // Overrides the timestamp rule with a lifetime read from preferences on every
                    // check. For example, 6 hours becomes 21,600,000 ms. A value of 0 or below
                    // falls back to TimestampCache's one-day rule. The factory is anonymous rather
                    // than a CacheFactory, so bindCacheFactories does not see it.
                    return new TimestampCache(prefs, name) {
                        @Override
                        protected boolean isExpired() {
                            int ttlInHr = QuickLaunchPreferenceHelper.getNativeAdCacheTtlHours();
                            return ttlInHr > 0 ? isOlderThan(TimeUnit.HOURS.toMillis(ttlInHr)) : super.isExpired();
                        }
                    };
                }})
            .build();

    public static final PeriodicCacheType LOOK_TUTORIAL =
            createBuilder("LOOK_TUTORIAL")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType TUTORIAL_POST_STATUS =
            createBuilder("TUTORIAL_POST_STATUS")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType MAKEUP_STORE_SHOPPING_LINK_STATUS =
            createBuilder("MAKEUP_STORE_SHOPPING_LINK_STATUS")
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType PRODUCT_PREVIEW =
            createBuilder("PRODUCT_PREVIEW")
                    .addListener(new TimestampCacheFactory())
                    .build();

    /**
     * This constant and those below also carry a country validator, added before the timestamp
     * one. Only these constants get a non-null countryCache, so isCountryChanged can report true
     * only for them.
     */
    public static final PeriodicCacheType SHOP_THE_LOOK =
            createBuilder("SHOP_THE_LOOK")
                    .addListener(new CountryCacheFactory())
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType INPLACE_MAKEUP_COLLECTION_NETWORK_CACHE =
            createBuilder("INPLACE_MAKEUP_COLLECTION_NETWORK_CACHE")
                    .addListener(new CountryCacheFactory())
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType INPLACE_MAKEUP_COLLECTION =
            createBuilder("INPLACE_MAKEUP_COLLECTION")
                    .addListener(new CountryCacheFactory())
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType INPLACE_MAKEUP_COLLECTION_METADATA =
            createBuilder("INPLACE_MAKEUP_COLLECTION_METADATA")
                    .addListener(new CountryCacheFactory())
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType TOP_N_MAKEUP_COLLECTION =
            createBuilder("TOP_N_MAKEUP_COLLECTION")
                    .addListener(new CountryCacheFactory())
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType TOP_N_MAKEUP_COLLECTION_METADATA =
            createBuilder("TOP_N_MAKEUP_COLLECTION_METADATA")
                    .addListener(new CountryCacheFactory())
                    .addListener(new TimestampCacheFactory())
                    .build();

    public static final PeriodicCacheType YCS_TILE =
            createBuilder("YCS_TILE")
                    .addListener(new TimestampCacheFactory())
                    .build();

    /**
     * All reads and writes go through this PeriodicCache, which owns the value and the validators.
     */
    @Nonnull
    private final PeriodicCache cache;
    /**
     * Stays null unless a CountryCacheFactory was added. languageCache is always set, because
     * createBuilder adds a LanguageCacheFactory to every builder.
     */
    private CountryCache countryCache;
    private LanguageCache languageCache;

    /**
     * This is a single store shared by all constants and holds only the OLD_KEYS_REMOVED flag.
     */
    private static final PreferenceStore oldKeysCache = new PreferenceStore("PeriodicCacheOldKey");

    /**
     * Collects validator factories in insertion order (ArrayList), which is the order they are
     * handed to PeriodicCache.Builder.
     */
    private static final class Builder {
        private final String name;
        @Nonnull
        private final Collection<PeriodicCache.ValidatorFactory> listeners;

        private Builder(@Nonnull String name) {
            this.name = name;
            this.listeners = new ArrayList<>();
        }

        Builder addListener(@Nonnull PeriodicCache.ValidatorFactory listener) {
            listeners.add(listener);
            return this;
        }

        PeriodicCacheType build() {
            return new PeriodicCacheType(this);
        }
    }

    private static Builder createBuilder(@Nonnull String name) {
        return new Builder(name)
                .addListener(new LanguageCacheFactory());
    }

    /**
     * For example, YCS_TILE uses the store "PERIODIC_CACHE_YCS_TILE". bindCacheFactories must run
     * after build(), because a factory's getCached() stays null until its create() has been
     * called.
     */
    private PeriodicCacheType(@Nonnull Builder builder) {
        PeriodicCache.Builder cacheFactory = new PeriodicCache.Builder(
                new PreferenceStore("PERIODIC_CACHE_" + builder.name), builder.name
        );
        for (PeriodicCache.ValidatorFactory listener : builder.listeners) {
            cacheFactory.add(listener);
        }
        this.cache = cacheFactory.build();

        bindCacheFactories(builder);
    }

    /**
     * Picks the language and country validators out by factory type. Timestamp factories are
     * skipped because nothing here reads them directly.
     */
    private void bindCacheFactories(@Nonnull Builder builder) {
        for (PeriodicCache.ValidatorFactory listener : builder.listeners) {
            if (listener instanceof LanguageCacheFactory) {
                languageCache = ((LanguageCacheFactory) listener).getCached();
            } else if (listener instanceof CountryCacheFactory) {
                countryCache = ((CountryCacheFactory) listener).getCached();
            }
        }
    }

    public boolean isExpired() {
        return cache.isExpired();
    }

    public void invalidate() {
        cache.invalidate();
    }

    /**
     * All three save overloads store plain text. Reading back with getCache only succeeds for text
     * that parses as a JSON object.
     */
    public void save(JSONObject json) {
        cache.put(json.toString());
    }

    public void save(JSONArray array) {
        cache.put(array.toString());
    }

    public void save(String value) {
        cache.put(value);
    }

    public JSONObject getJsonObject() {
        return JsonUtils.toJsonObject(cache.get());
    }

    public JSONArray getJsonArray() {
        return JsonUtils.toJsonArray(cache.get());
    }

    public String getString() {
        return cache.get();
    }

    public void clearCache() {
        cache.clear();
    }

    //region: the names the cache users call
    /** Out of date, or never stored. */
    public boolean isInvalidated() {
        return isExpired();
    }

    /** The stored JSON object; null when nothing readable is stored. */
    public JSONObject getCache() {
        // Returns null both when nothing is stored and when the text is not a JSON object. For
        // example, a value saved from the JSONArray [1] throws JSONException here and yields null.
        String json = cache.get();
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public JSONObject getCachedJson() {
        return getCache();
    }

    public void setCachedJson(JSONObject json) {
        save(json);
    }

    /** Stores the value again, which brings the validators (time, language, country) up to date. */
    public void updateTimestamp() {
        // Re-storing the same text lets the cache refresh its validators without changing the
        // value. When nothing is stored, nothing is written, so an empty cache stays expired.
        String value = cache.get();
        if (value != null) {
            cache.put(value);
        }
    }

    public void clear() {
        clearCache();
    }
    //endregion

    public void clearOldCache() {
        cache.clearOld();
    }

    public boolean isLanguageChanged() {
        // Compares the current language with the one recorded at the last store, ignoring case. A
        // key never written reads back as the "" default.
        return languageCache.isExpired();
    }

    public boolean isCountryChanged() {
        // The null check covers constants built without a CountryCacheFactory, which always report
        // false.
        return countryCache != null && countryCache.isExpired();
    }

    public static boolean isOldKeysRemoved() {
        return oldKeysCache.getBoolean("OLD_KEYS_REMOVED", false);
    }

    public static void markOldKeysRemoved() {
        oldKeysCache.put("OLD_KEYS_REMOVED", true);
    }

    /**
     * create is final, so every validator a subclass builds through newCache is also recorded in
     * the volatile field that getCached returns.
     */
    private abstract static class CacheFactory<T extends PeriodicCache.Validator> implements PeriodicCache.ValidatorFactory {
        private volatile T cached;

        @Override
        public final T create(@Nonnull PreferenceStore db, @Nonnull String name) {
            cached = newCache(db, name);
            return cached;
        }

        @Nonnull
        abstract T newCache(@Nonnull PreferenceStore db, @Nonnull String name);

        T getCached() {
            return cached;
        }
    }

    private static final class LanguageCacheFactory extends CacheFactory<LanguageCache> {
        @Override
        public LanguageCache newCache(PreferenceStore db, String name) {
            return new LanguageCache(db, name);
        }
    }

    private static final class CountryCacheFactory extends CacheFactory<CountryCache> {
        @Override
        public CountryCache newCache(PreferenceStore db, String name) {
            return new CountryCache(db, name);
        }
    }

    private static final class TimestampCacheFactory extends CacheFactory<TimestampCache> {
        @Override
        public TimestampCache newCache(PreferenceStore db, String name) {
            return new TimestampCache(db, name);
        }
    }

    /**
     * The key is the cache name plus "_LANGUAGE", for example "SHOP_THE_LOOK_LANGUAGE". The cache
     * is expired when the current language differs, ignoring case, from the stored one, and update
     * records the current language.
     */
    private static final class LanguageCache extends PeriodicCache.Validator {
        LanguageCache(PreferenceStore db, String name) {
            super(db, name + "_LANGUAGE");
        }

        @Override
        protected boolean isExpired() {
            return !SkuSetListResponse.getLanguage().equalsIgnoreCase(preferences
                    .getString(key, ""));
        }

        @Override
        protected void update() {
            preferences.put(key, SkuSetListResponse.getLanguage());
        }
    }

    /**
     * This works like LanguageCache, but it keys on name plus "_COUNTRY" and compares against
     * CountryParamHelper's current country code.
     */
    private static final class CountryCache extends PeriodicCache.Validator {
        CountryCache(PreferenceStore db, String name) {
            super(db, name + "_COUNTRY");
        }

        @Override
        protected boolean isExpired() {
            return !CountryParamHelper.getCountryCode()
                    .equalsIgnoreCase(preferences.getString(key, ""));
        }

        @Override
        protected void update() {
            preferences.put(key, CountryParamHelper.getCountryCode());
        }
    }

    /**
     * It is not final, so NATIVE_AD_CACHE can subclass it and reuse isOlderThan with its own
     * lifetime.
     */
    private static class TimestampCache extends PeriodicCache.Validator {
        private final static long EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(1L);

        TimestampCache(PreferenceStore db, String name) {
            super(db, name + "_TIMESTAMP");
        }

        @Override
        protected boolean isExpired() {
            return isOlderThan(EXPIRY_MILLIS);
        }

        final boolean isOlderThan(long expiryMillis) {
            // An unset key reads as 0, so the age is the full current time and the cache counts as
            // expired until the first update. The comparison is strict: exactly 86,400,000 ms old
            // is still valid, while 86,400,001 ms old is expired.
            long storedTimestamp = preferences.getLong(key, 0L);
            return System.currentTimeMillis() - storedTimestamp > expiryMillis;
        }

        @Override
        protected void update() {
            preferences.put(key, System.currentTimeMillis());
        }
    }

    /**
     * Each of the 19 names expands to four keys, giving 76 in all. For example, "YCS_TILE" becomes
     * "CacheUtils YCS_TILE", "YCS_TILE_LAST_QUERY_TIME", "YCS_TILE_LAST_QUERY_LANGUAGE" and
     * "YCS_TILE_LAST_QUERY_COUNTRY". All of them are removed from PreferenceHelper in one call.
     */
    public static final class CacheKeys {
        public static void clearAllCaches() {
            PreferenceHelper.getInstance().remove(getCacheKeys());
        }

        private static Iterable<String> getCacheKeys() {
            List<String> keys = ImmutableList.of(
                    "PF_YMK_LAUNCHER_BANNER",
                    "PF_YMK_CONSULTATION_BANNER",
                    "BC_HOW_TO_POST_MAPPING_TO_LOOK",
                    "GetPromotionTaskDefault",
                    "GetPromotionTaskCostume_Looks",
                    "GetPromotionTaskNatural_Looks",
                    "SKU_STATUS_CACHE",
                    "GetStatus",
                    "GetADUnitListTask",
                    "GetADUnitContentTask",
                    "FULL_TREE",
                    "EDIT_TREE",
                    "LIVE_TREE",
                    "NATIVE_AD",
                    "TUTORIAL_POST_STATUS",
                    "MAKEUP_STORE_SHOPPING_LINK_STATUS",
                    "PRODUCT_PREVIEW",
                    "SHOP_THE_LOOK",
                    "YCS_TILE"
            );

            ImmutableList.Builder<String> b = ImmutableList.builder();
            for (String k : keys) {
                b.add("CacheUtils " + k, k + "_LAST_QUERY_TIME", k + "_LAST_QUERY_LANGUAGE", k + "_LAST_QUERY_COUNTRY");
            }

            return b.build();
        }
    }
}
