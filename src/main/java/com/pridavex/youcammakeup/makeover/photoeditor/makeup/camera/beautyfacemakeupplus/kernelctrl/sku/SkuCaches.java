/*
 * Serves SKU metadata requests from the local cache when possible and otherwise turns a fetched
 * GetSkusResponse into the result. Each Strategy subclass reports expiry through SkuManager's
 * refresh checks. Its getCached returns an already-completed future that fails unless every
 * requested id resolves locally, and its convert writes the fetched records back through
 * SkuManager.updateCache only when the filter carries a device id. SkuCacheBuilder and
 * SkuCacheData carry the result of the id-filtered strategy. The static helpers clear the stored
 * SKU table and SkuManager3's state, or read valid local SKUs for a set of keys.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.sku.GetSkusResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.sku.SkuListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.DataHandlers;
import com.pf.common.cache.status.CacheStatus;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.Log;
import com.pf.common.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SkuCaches {
    /**
     * A cache hit needs every id in skuIds to resolve to non-null metadata for filter.userId; with
     * 3 ids and only 2 found, the sizes differ (2 vs 3) and the future fails with
     * CacheMissingException.
     */
    public static final class SkuIdsFilteredCacheStrategy extends CacheStrategies.Strategy<SkuCacheData, GetSkusResponse> {
        private final Collection<String> skuIds;
        private final SkuRequestTask.SkuRequestSetting filter;

        public SkuIdsFilteredCacheStrategy(Collection<String> skuIds, SkuRequestTask.SkuRequestSetting filter) {
            this.skuIds = Preconditions2.checkNotNull(skuIds);
            this.filter = Preconditions2.checkNotNull(filter);
        }

        @Override
        public CacheStatus getCacheStatus() {
            // Expiry follows the global refresh check only and does not look at which ids were
            // requested.
            return new CacheStatus.Builder().setExpired(SkuManager.shouldRefreshSkuData()).build();
        }

        @Override
        public ListenableFuture<SkuCacheData> getCached() {
            // Null lookups are filtered out, so the size compared below counts only the SKUs
            // actually found.
            Collection sku = Collections2.filter(SkuManager.getSkuMetadataList(this.skuIds, this.filter.userId), Predicates.notNull());
            // An empty skuIds collection also fails here because of the isEmpty check, so an empty
            // request never counts as a cache hit.
            return !CollectionUtils.isEmpty(sku) && sku.size() == this.skuIds.size() ? Futures.immediateFuture((new SkuCacheBuilder(sku)).build()) : Futures.immediateFailedFuture(new DataHandlers.CacheMissingException());
        }

        @Override
        public SkuCacheData convert(GetSkusResponse response) {
            // The builder is used without markExpired or withIds, so the data is not marked
            // expired and its ids are the empty default.
            SkuCacheBuilder data = new SkuCacheBuilder(response.getMetadata());
            // Without a device id the fetched records are returned but not written to the cache;
            // with one, nothing is excluded (empty set).
            if (!android.text.TextUtils.isEmpty(this.filter.deviceId)) {
                SkuManager.updateCache(response.getSkuRecords(), Collections.<String>emptySet(), this.filter);
            }
            return data.build();
        }
    }

    /**
     * Same hit rule as the id-filtered strategy, but ids come from the requested summaries and
     * expiry is judged per summary and user rather than globally.
     */
    public static final class SkuListCacheStrategy extends CacheStrategies.Strategy<Collection<SkuMetadata>, GetSkusResponse> {
        private final Collection<SkuListResponse.SkuSummary> skuRequests;
        private final SkuRequestTask.SkuRequestSetting filter;

        public SkuListCacheStrategy(Collection<SkuListResponse.SkuSummary> skuRequests, SkuRequestTask.SkuRequestSetting filter) {
            this.skuRequests = Preconditions2.checkNotNull(skuRequests);
            this.filter = Preconditions2.checkNotNull(filter);
        }

        @Override
        public CacheStatus getCacheStatus() {
            return new CacheStatus.Builder().setExpired(SkuManager.shouldRefreshSkus(this.skuRequests, this.filter.userId)).build();
        }

        private static String getSkuId(SkuListResponse.SkuSummary summary) {
            summary = Preconditions2.checkNotNull(summary);
            return summary.getSkuGuid();
        }

        @Override
        public ListenableFuture<Collection<SkuMetadata>> getCached() {
            // Each summary is mapped to its SKU guid before the metadata lookup for filter.userId.
            Collection sku = Collections2.filter(SkuManager.getSkuMetadataList(Collections2.transform(this.skuRequests, new Function<SkuListResponse.SkuSummary, String>() {
                public String apply(SkuListResponse.SkuSummary summary) {
                    return getSkuId(summary);
                }
            }), this.filter.userId), Predicates.notNull());
            // Success returns the filtered metadata collection itself; an empty request or any
            // missing guid gives CacheMissingException.
            return !CollectionUtils.isEmpty(sku) && sku.size() == this.skuRequests.size() ? Futures.immediateFuture(sku) : Futures.immediateFailedFuture(new DataHandlers.CacheMissingException());
        }

        @Override
        public Collection<SkuMetadata> convert(GetSkusResponse response) {
            if (!android.text.TextUtils.isEmpty(this.filter.deviceId)) {
                SkuManager.updateCache(response.getSkuRecords(), Collections.<String>emptySet(), this.filter);
            }
            // The metadata is returned as the response holds it; the cache write above does not
            // change it.
            return response.getMetadata();
        }
    }

    public static final class SkuTreeByTypeDataHandler extends DataHandlers.CachedResultHandler<SkuListResponse, SkuListResponse> {
        public SkuTreeByTypeDataHandler(SkuResponse resp, String treeType, SkuRequestTask.SkuRequestSetting filter) {
            // Cache status comes from the provider built for this response, tree type and filter;
            // getStatus only logs it.
            super(SkuManager.SkuStatusCacheProvider.create(resp, treeType, filter));
        }

        @Override
        public CacheStatus getStatus() {
            // The provider is the one created in the constructor for this response, tree type and
            // filter.
            CacheStatus status = provider.get().status();
            Log.debug("GetSkuTreeByTypeDataHandler", "is sku tree expired " + status.expired);
            return status;
        }
    }

    /**
     * Ids come from filter.extraIds, and convert excludes filter.excludedIds when writing back,
     * unlike the two strategies above.
     */
    public static final class SkuIdsCacheStrategy extends CacheStrategies.Strategy<Collection<SkuMetadata>, GetSkusResponse> {
        private final SkuRequestTask.SkuRequestSetting filter;

        public SkuIdsCacheStrategy(SkuRequestTask.SkuRequestSetting filter) {
            this.filter = Preconditions2.checkNotNull(filter);
        }

        @Override
        public CacheStatus getCacheStatus() {
            return new CacheStatus.Builder().setExpired(SkuManager.shouldRefreshSkuData()).build();
        }

        @Override
        public ListenableFuture<Collection<SkuMetadata>> getCached() {
            // When a refresh is due, this reports a miss even if every SKU is stored.
            if (SkuManager.shouldRefreshSkuData()) {
                return Futures.immediateFailedFuture(new RuntimeException("cache miss"));
            } else {
                List<SkuMetadata> skuList = new ArrayList();
                Iterator iterator = this.filter.extraIds.iterator();

                // The loop stops at the first id with no metadata. For extraIds [a, b, c] with b
                // missing, the list holds only a, so 1 != 3 and the future fails. An empty
                // extraIds gives 0 == 0 and succeeds with an empty list.
                while(iterator.hasNext()) {
                    String id = (String)iterator.next();
                    SkuMetadata sku = SkuManager.getSkuMetadata(id, this.filter.userId);
                    if (sku == null) {
                        break;
                    }
                    skuList.add(sku);
                }

                return skuList.size() == this.filter.extraIds.size() ? Futures.immediateFuture(skuList) : Futures.immediateFailedFuture(new RuntimeException("cache miss"));
            }
        }

        @Override
        public Collection<SkuMetadata> convert(GetSkusResponse response) {
            if (!android.text.TextUtils.isEmpty(this.filter.deviceId)) {
                // filter.excludedIds is passed so those records are left out of the cache write.
                SkuManager.updateCache(response.getSkuRecords(), this.filter.excludedIds, this.filter);
            }
            return response.getMetadata();
        }
    }

    /**
     * expired starts false and ids starts as an empty list, so build() without withIds yields no
     * ids.
     */
    static final class SkuCacheBuilder {
        private final Collection<SkuMetadata> skus;
        private boolean expired;
        private Collection<String> ids = Collections.emptyList();

        SkuCacheBuilder(Collection<SkuMetadata> skus) {
            this.skus = Preconditions2.checkNotNull(skus);
        }

        SkuCaches.SkuCacheBuilder markExpired() {
            this.expired = true;
            return this;
        }

        SkuCaches.SkuCacheBuilder withIds(Collection<String> originalIds) {
            // The ids are copied into an ImmutableList, so later changes to originalIds don't
            // reach the built data; a null element makes copyOf throw.
            this.ids = ImmutableList.copyOf(originalIds);
            return this;
        }

        SkuCaches.SkuCacheData build() {
            return new SkuCaches.SkuCacheData(this);
        }
    }

    /**
     * Takes its values from the builder; the skus collection is the builder's own reference, not a
     * copy.
     */
    public static final class SkuCacheData {
        final Collection<SkuMetadata> skus;
        final boolean expired;
        final Collection<String> ids;

        private SkuCacheData(SkuCaches.SkuCacheBuilder builder) {
            this.skus = builder.skus;
            this.expired = builder.expired;
            this.ids = builder.ids;
        }
    }

    /** A key with its own SKU id list (a feature pack or brand key) rather than the whole catalogue. */
    static boolean isCustomKey(Collection<String> keys) {
        // Returns true at the first key with a non-empty id list; an empty key set returns false.
        for (String key : keys) {
            if (!SkuManager3.getInstance().getIdsForKey(key).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static void save(SkuPreference preference) {
        SkuManager.saveSkuPreference(preference);
    }

    static SkuCacheRegistry getRegistry() {
        return SkuCacheRegistry.INSTANCE;
    }

    /** Drops every cached SKU row; true when the table was cleared. */
    static boolean evictAll() {
        return SkuCacheDao.SkuCacheMarker.deleteAll(YmkDatabase.getWritableDatabase());
    }

    static void clear() {
        // The stored table is cleared before SkuManager3's state is reset; evictAll's result is
        // ignored.
        evictAll();
        SkuManager3.getInstance().reset();
    }

    /**
     * The valid SKUs of one language saved on the device for the given keys (their id lists), or
     * all of the language's SKUs when no key has its own list.
     */
    static Collection<SkuMetadata> getLocalSkus(Set<String> keys, String language) {
        SQLiteDatabase db = YmkDatabase.getReadableDatabase();
        // A LinkedHashSet removes ids shared by several keys and keeps first-seen order. For k1 →
        // [a, b] and k2 → [b, c], ids becomes a, b, c.
        Set<String> ids = new LinkedHashSet<>();
        for (String key : keys) {
            ids.addAll(SkuManager3.getInstance().getIdsForKey(key));
        }
        if (ids.isEmpty()) {
            // No key had its own list, so every stored id for the language is used.
            ids.addAll(SkuCacheDao.getAllIds(db, language));
        }
        List<SkuMetadata> skus = new ArrayList<>();
        // The time is read once so every row is checked for validity against the same instant.
        long now = System.currentTimeMillis();
        for (String id : ids) {
            SkuMetadata metadata = SkuCacheDao.SkuCacheMarker.getValidSkuMetadata(db, id, now, language);
            // Ids with no valid row for this time and language are skipped, so the result can be
            // shorter than ids.
            if (metadata != null) {
                skus.add(metadata);
            }
        }
        return skus;
    }
}
