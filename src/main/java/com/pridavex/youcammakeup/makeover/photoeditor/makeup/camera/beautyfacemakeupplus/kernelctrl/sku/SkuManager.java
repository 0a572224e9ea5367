/*
 * Keeps the local SQLite cache of SKU metadata, and the persistent caches built on it, in step
 * with server responses. Reads run in database transactions that filter rows by the current time
 * and brand. updateAllSkuMetadata writes a received batch in one transaction: it inserts new SKUs
 * and updates changed ones while keeping a "DOWNLOAD" status, then records the template version.
 * Refresh decisions combine the expiry of the SKU status cache, a template version check and
 * per-SKU last-modified checks. Nested providers persist brand store settings and SKU trees, and
 * DataHandler and the singleton pass downloads, queries and display text to SkuManager3.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDbTransaction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.CursorUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuStatusRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.sku.SkuListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.BrandStoreRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuItemsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ModifiedDateCacheUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.CacheProviders;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.cache.PersistentCache;
import com.pf.common.cache.provider.StringCacheProvider;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.DatabaseSharedPreferences;
import com.pf.common.utility.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class SkuManager {
    @Nullable
    public static SkuMetadata getSkuMetadata(@NonNull String skuGuid, @NonNull String brandId) {
        // Only the guid is checked here; brandId goes straight to the query.
        Preconditions2.checkNotNull(skuGuid);
        // The time is taken once, before the transaction, so the validity filter in the query
        // compares against one fixed moment.
        final long currentMillis = System.currentTimeMillis();
        final SQLiteDatabase db = YmkDatabase.getReadableDatabase();
        // With no database the result is null, which is the same result a caller gets when no
        // valid row exists.
        if (db == null) {
            return null;
        }
        // The lookup runs inside a transaction tagged GET_VALID_SKU_METADATA, and its result is
        // returned as is.
        return CursorUtils.callInTransaction(db, () -> querySkuMetadata(db, skuGuid, currentMillis, brandId), YMKDbTransaction.Source.GET_VALID_SKU_METADATA);
    }

    @Nullable
    private static SkuMetadata querySkuMetadata(SQLiteDatabase db, @NonNull String skuGuid, long currentMoment, String brandId) throws Exception {
        return SkuCacheDao.SkuCacheMarker.getValidSkuMetadata(db, skuGuid, currentMoment, brandId);
    }

    @NonNull
    public static Collection<SkuMetadata> getSkuMetadataList(@NonNull Iterable<String> skuGuid, String brandId) {
        // One timestamp serves every guid, so all lookups in the batch judge validity against the
        // same moment.
        final long currentMillis = System.currentTimeMillis();
        final Collection<SkuMetadata> output = new ArrayList<>();
        for (final String guid : skuGuid) {
            final SQLiteDatabase db = YmkDatabase.getReadableDatabase();
            // The flag passed to the list query is true in exclusive mode or during a video
            // meeting. Each guid may yield several rows, and all of them are collected.
            final Collection<SkuMetadata> list = SkuCacheDao.SkuCacheMarker.getValidSkuMetadataList(db, guid, currentMillis,
                    ExclusiveModeUnit.isExclusiveMode() || VideoConsultationUtility.isInMeeting(), brandId);
            // Collections2.transform gives a lazy view, but addAll walks it at once, so each row
            // is copied exactly once here, and callers receive new SkuMetadata objects.
            output.addAll(Collections2.transform(list, SkuManager::copySkuMetadata));
        }
        return output;
    }

    @NonNull
    private static SkuMetadata copySkuMetadata(SkuMetadata sku) {
        // A null row fails here instead of inside the copy constructor.
        Preconditions2.checkNotNull(sku);
        return new SkuMetadata(sku);
    }

    @NonNull
    static Collection<SkuMetadata> fetchSkuMetadataList(@NonNull Iterable<String> skuIds, String brandId) {
        final Collection<SkuMetadata> output = new ArrayList<>();
        // Each id goes through getSkuMetadata, which can return null, so the output keeps one slot
        // per id in input order and may hold nulls. For example, ids [a, b] with no valid row for
        // b give [metadataA, null].
        for (final String guid : skuIds) {
            output.add(getSkuMetadata(guid, brandId));
        }
        return output;
    }

    @NonNull
    static Collection<String> getSkuIds(String brandId) {
        final SQLiteDatabase db = YmkDatabase.getReadableDatabase();
        // Returns whatever guids the DAO finds for the brand in the readable database.
        return SkuCacheDao.SkuCacheMarker.getSkuGuids(db, brandId);
    }

    static boolean clearAllSkuMetadata() {
        // Deleting needs the writable handle. Without one the method reports false and leaves
        // every cache untouched.
        final SQLiteDatabase db = YmkDatabase.getWritableDatabase();
        if (db == null) {
            return false;
        }

        final boolean isOk = CursorUtils.callInTransaction(db, () -> deleteAllSkuMetadata(db), YMKDbTransaction.Source.DELETE_ALL_SKU_METADATA);
        // The dependent caches are cleared only after the delete succeeds, so a failed delete
        // leaves the rows and the caches as they were.
        if (isOk) {
            // Four caches are dropped: the SKU trees, the saved status array, the brand status
            // modified date and the brand store settings.
            SkuTreeCacheProvider.evictAllCache();
            PeriodicCacheType.SKU_STATUS_CACHE.clearCache();
            ModifiedDateCacheUtils.BRAND_SKU_STATUS.clearCache();
            BrandStoreSettingCacheProvider.evictAllCache();
        }
        return isOk;
    }

    private static Boolean deleteAllSkuMetadata(SQLiteDatabase db) throws Exception {
        return SkuCacheDao.SkuCacheMarker.deleteAll(db);
    }

    static void saveSkuStatus(final SkuResponse response) {
        // Any failure while building or saving the JSON is swallowed, so the status cache then
        // keeps whatever it held before.
        try {
            // The array is stored under "SKU_STATUS_ARRAY", the same key parseSkuStatusArray reads
            // when isBrandSkuOutdated compares statuses.
            final JSONObject skuStatusJson = new JSONObject().put("SKU_STATUS_ARRAY", response.getSkuStatusArray());
            PeriodicCacheType.SKU_STATUS_CACHE.save(skuStatusJson);
        } catch (Throwable ignored) { }
    }

    static void saveBrandSkuStatusDate(final SkuResponse response) {
        // The saved date is what isBrandSkuOutdated compares a response's last-modified value
        // against when quick launch is enabled.
        ModifiedDateCacheUtils.BRAND_SKU_STATUS.saveModifiedDate(response.getLastModified());
    }

    /** Stores the received SKUs, leaving out the excluded ids. */
    static void updateCache(@NonNull Collection<SkuEntry> skuEntries, @NonNull Collection<String> excludedIds, @NonNull SkuRequestTask.SkuRequestSetting setting) {
        // Entries with null metadata are dropped as well as excluded guids. For example, entries
        // a, b and one with no metadata, with excluded [b], leave only a.
        final List<SkuEntry> kept = new ArrayList<>();
        for (SkuEntry entry : skuEntries) {
            if (entry.getMetadata() != null && !excludedIds.contains(entry.getMetadata().getGuid())) {
                kept.add(entry);
            }
        }
        // The order list is empty, so the auto-apply order comes only from each kept entry's own
        // auto-apply flag, in entry order.
        updateAllSkuMetadata(kept, new ArrayList<String>(), setting);
    }

    static void updateAllSkuMetadata(
            @NonNull Collection<SkuEntry> skuEntries,
            @NonNull Iterable<String> orderOfSkuIds,
            @NonNull SkuRequestTask.SkuRequestSetting setting) {
        // Only the collection itself is checked. Each entry's metadata is dereferenced below
        // without a check, so direct callers must pass entries with non-null metadata, as
        // updateCache does.
        Preconditions2.checkNotNull(skuEntries);

        // The whole batch is written in one transaction opened on the writable database. Lookups
        // inside it go through the readable handle.
        CursorUtils.runInTransaction(YmkDatabase.getWritableDatabase(), () -> {
            final SQLiteDatabase db = YmkDatabase.getReadableDatabase();

            // A mutable copy of the requested order, which grows as unlisted auto-apply SKUs are
            // found.
            final List<String> autoApplySkus = Lists.newArrayList(orderOfSkuIds);

            for (final SkuEntry entry : skuEntries) {
                // Cancellation is checked before each entry. On cancel the loop stops, but the
                // auto-apply save below and the template version update after the transaction
                // still run with what was gathered so far.
                if (SkuManager3.getInstance().cancelRequested.get()) {
                    break;
                }

                final SkuMetadata metadata = entry.getMetadata();

                // The existing row is looked up by guid and setting.userId, the same key used by
                // the inserts and updates below.
                SkuEntry old = SkuCacheDao.SkuCacheMarker.getSkuEntry(db, metadata.getGuid(), setting.userId);
                SkuMetadata oldMetadata = old != null ? old.getMetadata() : null;
                // There are four cases. A SKU not yet cached is inserted with the request type. A
                // changed last-modified value, or a SKU that went from disabled to enabled,
                // updates the row while keeping "DOWNLOAD". A new "DOWNLOAD" status over an older
                // one updates the row with "DOWNLOAD". Any other entry causes no write.
                if (oldMetadata == null) {
                    SkuCacheDao.SkuCacheMarker.insert(
                            db,
                            metadata,
                            setting.userId,
                            entry.getJson(),
                            setting.requestType);
                }
                else if (oldMetadata.getLastModified() != metadata.getLastModified()) {
                    // Keep "DOWNLOAD" status.
                    String downloadType = oldMetadata.getDownloadType();
                    // For example, an old type "DOWNLOAD" stays "DOWNLOAD" whatever the request
                    // type is, while any other old type is replaced by setting.requestType.
                    if (!TextUtils.equals("DOWNLOAD", downloadType)) {
                        downloadType = setting.requestType;
                    }

                    SkuCacheDao.SkuCacheMarker.update(
                            db,
                            metadata,
                            setting.userId,
                            entry.getJson(),
                            downloadType);
                    // The previous metadata and JSON are stored with setting.userId as the key
                    // argument, and only when no row exists yet for that guid and key. Later
                    // updates therefore do not overwrite the first saved copy.
                    insertSkuDetailIfAbsent(oldMetadata, setting.userId, old.getJson());

                    // The conditions are applied to the previous metadata object, after the new
                    // row has been written.
                    SkuDownloader.applyConditions(oldMetadata, setting.userId);
                }
                else if (!oldMetadata.isEnabled() && metadata.isEnabled()) {
                    // Keep "DOWNLOAD" status.
                    String downloadType = oldMetadata.getDownloadType();
                    // The same "DOWNLOAD" rule as the last-modified branch applies when a SKU
                    // becomes enabled with no content change.
                    if (!TextUtils.equals("DOWNLOAD", downloadType)) {
                        downloadType = setting.requestType;
                    }
                    SkuCacheDao.SkuCacheMarker.update(
                            db,
                            metadata,
                            setting.userId,
                            entry.getJson(),
                            downloadType);
                }
                else if (!TextUtils.equals("DOWNLOAD", oldMetadata.getDownloadType())
                        && TextUtils.equals("DOWNLOAD", metadata.getDownloadType())) {
                    // This branch is reached only when the incoming type is "DOWNLOAD", so the row
                    // is upgraded to that status.
                    SkuCacheDao.SkuCacheMarker.update(
                            db,
                            metadata,
                            setting.userId,
                            entry.getJson(),
                            metadata.getDownloadType());
                }

                // Auto-apply bookkeeping is skipped entirely under quick launch. For example, an
                // order of [a] with entries b (auto-apply) and then a gives [a, b]: listed guids
                // keep their place and unlisted auto-apply SKUs are appended in the order they are
                // met.
                if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
                    // Handle auto apply skus.
                    // When an auto apply sku is not in the given order, just add it at the last.
                    if (autoApplySkus.contains(metadata.getGuid())) {
                        // The flag is set after this entry's insert or update call above.
                        metadata.setAutoApplied(true);
                    } else if (metadata.isAutoApply()) {
                        metadata.setAutoApplied(true);
                        autoApplySkus.add(metadata.getGuid());
                    }
                }
            }

            // The list is saved only when it holds at least one guid and quick launch is off.
            if (!CollectionUtils.isEmpty(autoApplySkus) && !QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
                SkuCacheDao.SkuCacheMarker.setAutoApplySkus(db, autoApplySkus);
            }
        }, YMKDbTransaction.Source.UPDATE_ALL_SKU_METADATA);
        // This runs after the transaction, even after a cancel. It makes isTemplateVersionChanged
        // false until TEMPLATE_VERSION itself changes.
        PreferenceHelper.setTemplateVersion(TemplateUtils.TEMPLATE_VERSION);
    }

    private static void insertSkuDetailIfAbsent(SkuMetadata metadata, String brandId, JSONObject json) {
        final SQLiteDatabase readable = YmkDatabase.getReadableDatabase();
        // Check-then-insert: the lookup uses the readable handle and the insert uses the writable
        // one.
        if (SkuCacheDao.BrandSkuStatusDao.query(readable, metadata.getGuid(), brandId) == null) {
            final SQLiteDatabase writable = YmkDatabase.getWritableDatabase();
            SkuCacheDao.BrandSkuStatusDao.insert(writable, metadata, brandId, json);
        }
    }

    static boolean shouldRefreshSkuData() {
        // When no version has been stored, 0.0F is read, so a refresh is requested unless
        // TEMPLATE_VERSION is 0.0 as well.
        return isSkuLocked() || isTemplateVersionChanged(PreferenceHelper.getTemplateVersion(0.0F));
    }

    static boolean shouldRefreshSkus(Iterable<SkuListResponse.SkuSummary> skuToBeSynced, String brandId) {
        // The cheap preference checks run first. The per-SKU database lookups in hasSkuChanged run
        // only when those are false, and the consultation check runs last.
        return shouldRefreshSkuData()
                || hasSkuChanged(skuToBeSynced, brandId)
                || isQuickLaunchConsultation();
    }

    private static boolean hasSkuChanged(Iterable<SkuListResponse.SkuSummary> skuToBeSynced, String brandId) {
        // Returns true at the first remote summary that has no valid cached row or a different
        // last-modified value. An empty input gives false.
        for (SkuListResponse.SkuSummary remote : skuToBeSynced) {
            final SkuMetadata cached = getSkuMetadata(remote.getSkuGuid(), brandId);
            if (cached == null || cached.getLastModified() != remote.getLastModified()) {
                return true;
            }
        }
        return false;
    }

    static boolean checkSkuIds(@Nullable Collection<String> skuIds) {
        final SkuPreference pref = PreferenceHelper.getSkuPreference();
        // The match rule belongs to the stored SkuPreference. This method only loads the
        // preference and asks it.
        return pref.matches(skuIds);
    }

    static void saveSkuPreference(@NonNull SkuPreference pref) {
        PreferenceHelper.setSkuPreference(pref);
    }

    @NonNull
    public static SkuPreference getSkuPreference() {
        return PreferenceHelper.getSkuPreference();
    }

    private static boolean isTemplateVersionChanged(float localVer) {
        // An exact float comparison, which works because the stored value is written from this
        // same constant by updateAllSkuMetadata.
        return TemplateUtils.TEMPLATE_VERSION != localVer;
    }

    static boolean isQuickLaunchConsultation() {
        // True only when quick launch is enabled and consultation preview mode is active.
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() && ConsultationModeUnit.isPreviewModeActive();
    }

    private static boolean isSkuLocked() {
        // The SKU data counts as locked once the periodic status cache has expired, and that
        // triggers a refresh in shouldRefreshSkuData.
        return PeriodicCacheType.SKU_STATUS_CACHE.isExpired();
    }

    static void clearAllSkuCache() {
        // Unlike clearAllSkuMetadata, this leaves the database rows alone and uses the immediate
        // or old-entry variants of each cache clear.
        PeriodicCacheType.SKU_STATUS_CACHE.clearOldCache();
        SkuTreeCacheProvider.evictAllCacheRightNow();
        BrandStoreSettingCacheProvider.evictAllCacheRightNow();
        ModifiedDateCacheUtils.BRAND_SKU_STATUS.clearOldCache();
    }

    @Nullable
    private static List<SkuStatusRecord> parseSkuStatusArray(final JSONObject skuStatusCacheObject) {
        try {
            // A missing key or a parse failure gives null, and isBrandSkuOutdated treats null as
            // outdated.
            return SkuResponse.parseSkuStatusList(skuStatusCacheObject.getJSONArray("SKU_STATUS_ARRAY"));
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * This is the brand check used by the SKU tree validator. If either status list is missing,
     * the result is true. If the brand's status differs, the result is true. If it is unchanged,
     * the result is false with quick launch off. With quick launch on, the result is true only
     * when the response's date is later than the saved one, e.g. saved 100 and response 150 gives
     * true, while response 100 gives false.
     */
    private static boolean isBrandSkuOutdated(SkuResponse skuResponse, CharSequence brandId) {
        // Check brand status.
        final List<SkuStatusRecord> cachedStatusArray = parseSkuStatusArray(PeriodicCacheType.SKU_STATUS_CACHE.getJsonObject());
        final List<SkuStatusRecord> recentStatusArray = skuResponse.getSkuStatusList();
        if (cachedStatusArray != null && recentStatusArray != null) {
            final SkuStatusRecord cachedBrandStatus = findSkuStatusById(cachedStatusArray, brandId);
            final SkuStatusRecord recentBrandStatus = findSkuStatusById(recentStatusArray, brandId);
            if (!isStatusDifferent(cachedBrandStatus, recentBrandStatus)) {
                // Still have a chance to catch update using mod date.
                if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()
                        || skuResponse.getLastModified() <= ModifiedDateCacheUtils.BRAND_SKU_STATUS.getModifiedDate()) {
                    return false;
                }
            }
        } else {
            return true;
        }
        return true;
    }

    private static boolean isStatusDifferent(SkuStatusRecord oldRecord, SkuStatusRecord newRecord) {
        // Two nulls are not different, a single null is different, and otherwise the status values
        // are compared.
        return (oldRecord != null || newRecord != null) &&
                (oldRecord == null || newRecord == null || oldRecord.getStatus() != newRecord.getStatus());
    }

    @Nullable
    private static SkuStatusRecord findSkuStatusById(@NonNull Iterable<SkuStatusRecord> records, @NonNull CharSequence brandId) {
        for (final SkuStatusRecord record : records) {
            // Returns the first record whose id equals brandId. TextUtils.equals also matches two
            // nulls.
            if (TextUtils.equals(record.getId(), brandId)) {
                return record;
            }
        }
        return null;
    }

    @NonNull
    public static SkuItemsResponse getBrandStoreSetting(@NonNull String brandGuid, @NonNull String brandCode) {
        // The brand code fills the provider's storeId slot, so each brand and code pair has its
        // own cache entry.
        BrandStoreSettingCacheProvider provider = new BrandStoreSettingCacheProvider(brandGuid, brandCode);
        final SkuItemsResponse cache = provider.getCachedBrandStoreSetting();
        // Never returns null: when nothing is cached or the cached string is empty, callers get an
        // empty response.
        return cache == null ? new SkuItemsResponse() : cache;
    }

    /**
     * Stores one brand store setting string per brand and store pair, in preferences opened under
     * CACHE_PREF_PREFIX.
     */
    public static class BrandStoreSettingCacheProvider extends StringCacheProvider {
        static void evictAllCache() {
            evictAllCacheSafely();
        }

        static void evictAllCacheRightNow() {
            evictAllCacheRightNowSafely();
        }

        private static final String CACHE_PREF_PREFIX = "com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.GetBrandStoreSettingCacheProvider";
        private final String brandId;
        private final String storeId;

        BrandStoreSettingCacheProvider(String brandId, String storeId) {
            this.brandId = brandId;
            this.storeId = storeId;
        }

        @Override
        protected PersistentCache buildCache() {
            // For brandId "b1" and storeId "s2" the tag is
            // "GetBrandStoreSettingCacheProvider_b1_s2".
            return createCacheProvider(CACHE_PREF_PREFIX, "GetBrandStoreSettingCacheProvider_" + brandId + "_" + storeId);
        }

        @Override
        public void putCacheValue(String value) {
            super.putCacheValue(value);
        }

        @NonNull
        private static PersistentCache createCacheProvider(@NonNull String cacheKey, @NonNull String tag) {
            return new PersistentCache.Builder(new SharedPreferencesWrapper(DatabaseSharedPreferences.getInstance(cacheKey)), tag).build();
        }

        /**
         * Eviction goes through a cache with an empty tag over the same preferences. Errors are
         * logged rather than thrown, so callers such as clearAllSkuMetadata continue.
         */
        private static void evictAllCacheSafely() {
            try {
                createCacheProvider(CACHE_PREF_PREFIX, "").evictAll();
            } catch (final Throwable error) {
                ConsultationLogger.logWithException("GetBrandStoreSettingCacheProvider", "evictAllCache failed", error);
            }
        }

        private static void evictAllCacheRightNowSafely() {
            try {
                createCacheProvider(CACHE_PREF_PREFIX, "").evictAllNow();
            } catch (final Throwable error) {
                ConsultationLogger.logWithException("GetBrandStoreSettingCacheProvider", "evictAllCacheRightNow failed", error);
            }
        }

        @Nullable
        SkuItemsResponse getCachedBrandStoreSetting() {
            // A null or empty stored string gives null. Anything else is handed to the brand store
            // parser.
            final String settingString = super.getCacheValue();
            if (TextUtils.isEmpty(settingString)) {
                return null;
            }
            return BrandStoreRequests.brandStoreParser().convert(settingString);
        }
    }

    /**
     * A Gson-backed object cache for brand store settings. Each loaded entity is saved through the
     * provider and then returned unchanged.
     */
    public static class BrandStoreSettingCache extends CacheProviders.ObjectCacheHelper<SkuItemsResponse, SkuItemsResponse> {
        BrandStoreSettingCache(@NonNull Gson gson, @NonNull TypeToken<SkuItemsResponse> token, @NonNull StringCacheProvider provider) {
            super(gson, token, provider);
        }

        @NonNull
        @Override
        public SkuItemsResponse onLoaded(@NonNull SkuItemsResponse entity) {
            saveToCache(entity);
            return entity;
        }

        @NonNull
        public static BrandStoreSettingCache createCache(@NonNull String brandId, @NonNull String brandCode) {
            // The cache stores through a BrandStoreSettingCacheProvider keyed by this brand id and
            // code.
            return new BrandStoreSettingCache(
                    GsonBaseResponse.gson,
                    new TypeToken<SkuItemsResponse>() {},
                    new BrandStoreSettingCacheProvider(brandId, brandCode));
        }
    }

    /**
     * An object cache for SkuListResponse that persists through a SkuTreeCacheProvider and saves
     * every loaded response before returning it.
     */
    static class SkuStatusCacheProvider extends CacheProviders.ObjectCacheHelper<SkuListResponse, SkuListResponse> {
        @NonNull
        @Override
        public SkuListResponse onLoaded(@NonNull final SkuListResponse entity) {
            saveToCache(entity);
            return entity;
        }

        SkuStatusCacheProvider(StringCacheProvider cacheProvider) {
            super(GsonBaseResponse.gson, new TypeToken<SkuListResponse>() {}, cacheProvider);
        }

        @NonNull
        static SkuStatusCacheProvider create(
                @NonNull SkuResponse status,
                @NonNull String treeType,
                @NonNull SkuRequestTask.SkuRequestSetting options) {
            // The status response passed here is what the tree provider's validator later uses to
            // decide whether the cache has expired.
            return new SkuStatusCacheProvider(new SkuTreeCacheProvider(status, treeType, options));
        }
    }

    /**
     * Keeps one preference file per tree type, with entries keyed by brand and user. An entry
     * expires after one day or when its validator reports it as outdated.
     */
    static class SkuTreeCacheProvider extends StringCacheProvider {
        static void evictAllCache() {
            clearAllPreferences();
        }

        static void evictAllCacheRightNow() {
            refreshAllCaches();
        }

        private static final String CACHE_PREF_PREFIX = "com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.GetSkuTreeByTypeCacheProvider";
        private final SkuResponse skuStatus;
        private final String treeType;
        private final SkuRequestTask.SkuRequestSetting options;

        private SkuTreeCacheProvider(
                @Nullable SkuResponse skuStatus,
                @NonNull String treeType,
                @NonNull SkuRequestTask.SkuRequestSetting options) {
            this.skuStatus = skuStatus;
            this.treeType = treeType;
            this.options = options;
        }

        @Override
        @NonNull
        protected PersistentCache buildCache() {
            // The preference name is the prefix plus the tree type. The clear methods below
            // rebuild the same names from SkuManager3's tree types.
            return new PersistentCache.Builder(
                    openPreferences(CACHE_PREF_PREFIX + treeType),
                    buildCacheKey(options.brandId, options.userId))
                        .setExpiration(1L, TimeUnit.DAYS)
                            .setValidatorFactory(this::createLastModifiedCache)
                                .build();
        }

        private PersistentCache.Validator createLastModifiedCache(SharedPreferencesWrapper prefs, String key) {
            // The validator's state is stored under the entry key plus "_last_modified".
            return new PersistentCache.Validator(prefs, key + "_last_modified") {
                @Override
                protected boolean isExpired() {
                    // With no status response the entry is always treated as expired. Otherwise
                    // the tree type is used as the id passed to isBrandSkuOutdated.
                    return skuStatus == null
                            || isBrandSkuOutdated(skuStatus, treeType);
                }

                @Override
                protected void onExpired() {
                }
            };
        }

        @NonNull
        private static SharedPreferencesWrapper openPreferences(@NonNull String prefName) {
            return new SharedPreferencesWrapper(DatabaseSharedPreferences.getInstance(prefName));
        }

        @NonNull
        private static String buildCacheKey(@Nullable String brandId, @Nullable String userId) {
            // Null parts are skipped. For example, brand "b" with a null user gives
            // "GetSkuTreeByTypeCacheProvider_b".
            return Joiner.on("_").skipNulls().join("GetSkuTreeByTypeCacheProvider", brandId, userId);
        }

        private static void clearAllPreferences() {
            try {
                // Although the loop variable is named userId, it holds tree types used to rebuild
                // each preference name. Any error stops the loop and is only logged.
                final Iterable<String> idList = SkuManager3.getAllTreeTypes();
                for (final String userId : idList) {
                    final SharedPreferencesWrapper prefs = openPreferences(CACHE_PREF_PREFIX + userId);
                    // Clears every entry of that tree type's preferences through an editor and
                    // applies the change.
                    prefs.edit().clear().apply();
                }
            } catch (final Throwable error) {
                ConsultationLogger.logWithException("GetSkuTreeByTypeCacheProvider",
                        "evictAllCache failed",
                        error);
            }
        }

        private static void refreshAllCaches() {
            try {
                final Iterable<String> idList = SkuManager3.getAllTreeTypes();
                for (final String userId : idList) {
                    final SharedPreferencesWrapper prefs = openPreferences(CACHE_PREF_PREFIX + userId);
                    // The immediate variant, used by clearAllSkuCache.
                    prefs.clearNow();
                }
            } catch (final Throwable error) {
                ConsultationLogger.logWithException("GetSkuTreeByTypeCacheProvider",
                        "evictAllCacheRightNow failed",
                        error);
            }
        }
    }

    /**
     * This single instance backs the non-static methods below.
     */
    private static final SkuManager INSTANCE = new SkuManager();

    public static SkuManager getInstance() {
        return INSTANCE;
    }

    /** Gets the SKU data ready for a brand switch: running downloads stop and the caches empty. */
    public io.reactivex.Completable prepare() {
        // Nothing runs until the Completable is subscribed. Downloads are cancelled before the
        // caches are cleared.
        return io.reactivex.Completable.fromAction(() -> {
            SkuManager3.getInstance().cancelAllDownloads();
            SkuManager3.clearSkuCaches();
        });
    }

    /** Downloads one SKU (see SkuManager3.downloadSkus). */
    public io.reactivex.Observable<Result<String>> downloadSku(SkuDownloadParams params, String skuGuid) {
        // Hands the request straight to SkuManager3 and returns its stream.
        return SkuManager3.getInstance().downloadSkus(params, skuGuid);
    }

    /** The brand store the SKUs are requested for. */
    public static StoreConfig createStoreConfig(String brandStoreId, String host) {
        return new StoreConfig(brandStoreId, host);
    }

    public static final class StoreConfig {
        public final String brandStoreId;
        public final String host;

        StoreConfig(String brandStoreId, String host) {
            // Null arguments become empty strings, so both fields are never null.
            this.brandStoreId = brandStoreId == null ? "" : brandStoreId;
            this.host = host == null ? "" : host;
        }
    }

    /** Names, links and metadata of the ready SKUs, as the item pages ask for them. */
    public static DataHandler getDataHandler() {
        return DataHandler.INSTANCE;
    }

    /**
     * Returns the same shared instance as getDataHandler.
     */
    public static DataHandler getDataHandle() {
        return DataHandler.INSTANCE;
    }

    public static final class DataHandler {
        static final DataHandler INSTANCE = new DataHandler();

        /** The ready SKU of the feature that has the item. */
        public SkuMetadata getSkuMetadata(String featureType, String itemGuid, List<String> whiteList) {
            // The lookup is done entirely by SkuManager3.
            return SkuManager3.getInstance().querySkuMetadata(featureType, itemGuid, whiteList);
        }

        /** The product page of the SKU; "" when it has none. */
        public String getSkuLink(String skuGuid, boolean inWhiteList) {
            // The lookup gets an empty third argument. A null URI becomes an empty string, so
            // callers never receive null.
            android.net.Uri uri = SkuManager3.getInstance().getEcLinkUri(skuGuid, "");
            return uri == null ? "" : uri.toString();
        }

        public String getItemName(String skuGuid, String itemGuid, boolean inWhiteList) {
            // The name comes from SkuManager3 with an empty third argument. The methods below
            // return this same value.
            return SkuManager3.getInstance().getDisplayName(skuGuid, itemGuid, "");
        }

        public String getItemDisplayName(String skuGuid, String itemGuid, boolean inWhiteList) {
            return getItemName(skuGuid, itemGuid, inWhiteList);
        }

        public String getSkuItemName(String skuGuid, String itemGuid, boolean inWhiteList) {
            return getItemName(skuGuid, itemGuid, inWhiteList);
        }

        /** The item's name with its SKU's description. */
        public String getSkuItemLongName(String skuGuid, String itemGuid, boolean inWhiteList) {
            String name = getItemName(skuGuid, itemGuid, inWhiteList);
            String description = SkuManager3.getInstance().getSubtitle(skuGuid, itemGuid, "");
            // For example, name "Rose" with description "Matte" gives "Rose Matte". With a null or
            // empty description, the result is just "Rose".
            return TextUtils.isEmpty(description) ? name : name + " " + description;
        }

        /** The series image of the SKU. */
        public String seriesImagePath(String skuGuid, boolean inWhiteList) {
            // The path is returned as SkuManager3 gives it, with an empty third argument.
            return SkuManager3.getInstance().getSkuThumbnailPath(skuGuid, "");
        }

        public List<SkuMetadata> query(SkuQuery query) {
            // The query object is passed unchanged to SkuManager3.
            return SkuManager3.getInstance().querySkus(query);
        }
    }
}
