/*
 * Keeps a process-wide cache of promoted makeup collections. It holds their GUIDs, their purchase
 * payloads, and the metadata of their sub-items keyed by GUID. refreshPromotions first
 * re-downloads the stored top-N collection response and its payload list when the periodic
 * metadata cache has expired. It then reads both back from PeriodicCacheType, fetches metadata for
 * every sub-item, and replaces all three static collections in one step under the shared lock. The
 * readers take the same lock and expose only payloads whose collection GUID is among the stored
 * GUIDs; a failed load empties the caches instead of leaving partial data.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import android.text.TextUtils;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.TopNMakeupCollectionResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PayloadResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.DataHandlers;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.gson.GsonUtils;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;

import io.reactivex.Completable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IapPromotionHelper {

    /**
     * Sub-item metadata keyed by item GUID, replaced wholesale by commitCaches; getMetadata falls
     * back to MakeupItemMetadata.EMPTY for keys not present here.
     */
    private static final Map<String, MakeupItemMetadata> metadataCache = new ConcurrentHashMap<>();

    /**
     * Payloads parsed from the stored metadata JSON; readers filter them against collectionGuids.
     */
    private static final Collection<IAPWebStoreHelper.Payload> payloads = new CopyOnWriteArrayList<>();

    private static final Collection<String> collectionGuids = new CopyOnWriteArrayList<>();

    /**
     * Guards the clear-then-store swap in commitCaches so readers never see a partially replaced
     * set of caches.
     */
    private static final Object lock = new Object();

    static IapListingHelper.PurchaseSnapshot getPurchaseSnapshot() {
        synchronized (lock) {
            // Collections2.filter returns a live view over the copy-on-write list rather than a
            // copy, so the snapshot reflects later commits.
            Collection<IAPWebStoreHelper.Payload> filtered = Collections2.filter(payloads, payload -> isTrackedCollection(payload));
            return new IapListingHelper.PurchaseSnapshot(filtered, metadataCache);
        }
    }

    private static boolean isTrackedCollection(final IAPWebStoreHelper.Payload payload) {
        // Null payloads and payloads from collections absent from the last loaded GUID list are
        // excluded.
        return payload != null && collectionGuids.contains(payload.collectionGUID);
    }

    public static Collection<IapListingHelper.PayloadItem> getPayloadItems() {
        synchronized (lock) {
            Collection<IAPWebStoreHelper.Payload> filtered = Collections2.filter(payloads, payload -> isTrackedPayload(payload));
            // The result is a lazy view: each element is wrapped as a PayloadItem with true when
            // iterated, not when this method returns.
            return Collections2.transform(filtered, payload -> toPayloadItem(payload));
        }
    }

    private static boolean isTrackedPayload(final IAPWebStoreHelper.Payload payload) {
        return payload != null && collectionGuids.contains(payload.collectionGUID);
    }

    private static IapListingHelper.PayloadItem toPayloadItem(IAPWebStoreHelper.Payload payload) {
        return new IapListingHelper.PayloadItem(payload, true);
    }

    /**
     * @return not null
     */
    public static MakeupItemMetadata getMetadata(String itemGuid) {
        synchronized (lock) {
            // ConcurrentHashMap rejects null keys, so a null itemGuid throws NullPointerException
            // here.
            MakeupItemMetadata metadata = metadataCache.get(itemGuid);
            return (metadata != null) ? metadata : MakeupItemMetadata.EMPTY;
        }
    }

    public static Completable refreshPromotions() {
        // China-store builds skip promotions entirely and keep whatever the caches already hold.
        if (StoreProvider.CURRENT.isChina()) {
            return Completable.complete();
        }

        // andThen subscribes to loadPromotions only after the refresh completes, so a refresh
        // error fails the whole Completable and skips loading; loadPromotions itself never fails.
        return refreshMakeupCollections()
                .andThen(loadPromotions());
    }

    private static Completable refreshMakeupCollections() {

        // Only a refresh of expired metadata hits the network; otherwise the previously saved JSON
        // is reused by loadPromotions.
        if (PeriodicCacheType.TOP_N_MAKEUP_COLLECTION_METADATA.isExpired()) {
            // A fresh holder per refresh carries the response JSON from partitionGuids to
            // onMakeupCollectionSuccess.
            final PromotionState promotionState = new PromotionState();
            return new NetworkCacheRequests.DefaultRequest()
                    .setCacheStrategy(CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED)
                    .build()
                    .flattenAsObservable(collectionResponse -> partitionGuids(promotionState, collectionResponse))
                    .concatMap(list -> fetchMakeupCollections(list))
                    .toList()
                    .doOnSuccess(list -> onMakeupCollectionSuccess(promotionState, list))
                    .doOnError(e -> onMakeupCollectionError(e))
                    .ignoreElement();
        } else {
            return Completable.complete();
        }
    }


    /**
     * Serializes the top-N response for later storage, then splits its item GUIDs into batches of
     * at most 30. For example, 65 GUIDs give batches of 30, 30 and 5, which concatMap fetches one
     * after another in order.
     */
    private static Iterable<List<String>> partitionGuids(PromotionState promotionState, TopNMakeupCollectionResponse collectionResponse) throws Exception {
        // First save the json
        promotionState.responseJson = GsonUtils.gson.toJson(collectionResponse);

        List<String> guids = new ArrayList<>();
        for (TopNMakeupCollectionResponse.GuidItem item : collectionResponse.getItems()) {
            guids.add(item.guid);
        }

        return Lists.partition(guids, 30);
    }

    /**
     * Each batch becomes one cached collection request, and its single result is emitted as an
     * observable item for concatMap.
     */
    private static ObservableSource<?> fetchMakeupCollections(final List<String> list) throws Exception {
        return new NetworkCacheRequests.CachedMakeupCollectionRequest(list)
                .build()
                .toObservable();
    }

    /**
     * Persists only when both the top-N response and a non-empty list of batch results were
     * captured. The response goes to TOP_N_MAKEUP_COLLECTION and the results to
     * TOP_N_MAKEUP_COLLECTION_METADATA, each saved and then invalidated.
     */
    private static void onMakeupCollectionSuccess(final PromotionState promotionState, final List list) throws Exception {
        Log.debug("IAPPromotionHelper", "makeup collection success " + list);
        if (!CollectionUtils.isEmpty(list)) {
            promotionState.listJson = GsonUtils.gson.toJson(list);
        }
        if (!TextUtils.isEmpty(promotionState.responseJson) && !TextUtils.isEmpty(promotionState.listJson)) {
            PeriodicCacheType.TOP_N_MAKEUP_COLLECTION.save(promotionState.responseJson);
            PeriodicCacheType.TOP_N_MAKEUP_COLLECTION.invalidate();
            PeriodicCacheType.TOP_N_MAKEUP_COLLECTION_METADATA.save(promotionState.listJson);
            PeriodicCacheType.TOP_N_MAKEUP_COLLECTION_METADATA.invalidate();
        }

    }

    private static void onMakeupCollectionError(Throwable throwable) throws Exception {
        Log.debug("IAPPromotionHelper", "makeup collection failed ", throwable);
    }

    private static void clearCaches() {
        metadataCache.clear();
        payloads.clear();
        collectionGuids.clear();
    }

    /**
     * The parameters shadow the static fields, which is why the fields are qualified with the
     * class name; callers must hold lock and clear first.
     */
    private static void storeCaches(List<IAPWebStoreHelper.Payload> payloads,
                                    List<String> guids,
                                    Map<String, MakeupItemMetadata> metadataMap) {
        metadataCache.putAll(metadataMap);
        IapPromotionHelper.payloads.addAll(payloads);
        IapPromotionHelper.collectionGuids.addAll(guids);
    }

    /**
     * flatMap passes along only its latest value, so the GUIDs and payloads are also captured into
     * these local lists for commitCaches. Any error clears the caches and is then swallowed by
     * onErrorComplete.
     */
    private static Completable loadPromotions() {

        final List<IAPWebStoreHelper.Payload> payloads = new CopyOnWriteArrayList<>();
        final List<String> guids = new CopyOnWriteArrayList<>();

        return loadCollectionGuids()
                .doOnSuccess(guids::addAll)
                .flatMap(list -> loadPayloadSingle(list))
                .doOnSuccess(payloads::addAll)
                .flatMap(list -> loadMetadata(list))
                .doOnSuccess(metadataMap -> commitCaches(payloads, guids, metadataMap))
                .doOnError(e -> clearOnError(e))
                .ignoreElement()
                .onErrorComplete();
    }

    /**
     * The GUID list is only a sequencing trigger: payloads are read from the stored metadata JSON,
     * not derived from it.
     */
    private static SingleSource<List<IAPWebStoreHelper.Payload>> loadPayloadSingle(List list) throws Exception {
        return loadPayloadObservable();
    }

    private static void commitCaches(List payloads, List guids, Map metadataMap) throws Exception {
        synchronized (lock) {
            // Clearing before storing makes this a replacement, not a merge, so collections
            // dropped from the latest response disappear.
            clearCaches();
            storeCaches(payloads, guids, metadataMap);
        }
    }

    private static void clearOnError(Throwable e) throws Exception {
        synchronized (lock) {
            clearCaches();
        }
    }

    /**
     * Reads the saved top-N response lazily at subscription time; a missing or unparsable value
     * fails the Single, which leads to clearOnError.
     */
    private static Single<List<String>> loadCollectionGuids() {
        return Single
                .fromCallable(PeriodicCacheType.TOP_N_MAKEUP_COLLECTION::getString)
                .map(s -> parseCollectionGuids(s));
    }

    private static List<String> parseCollectionGuids(String response) throws Exception {
        TypeToken<TopNMakeupCollectionResponse> type = new TypeToken<TopNMakeupCollectionResponse>() {
        };
        TopNMakeupCollectionResponse collectionResponse = GsonUtils.gson.fromJson(response, type.getType());
        List<String> guids = new ArrayList<>();
        for (TopNMakeupCollectionResponse.GuidItem item : collectionResponse.getItems()) {
            guids.add(item.guid);
        }

        return guids;
    }

    private static Single<List<IAPWebStoreHelper.Payload>> loadPayloadObservable() {
        return Single
                .fromCallable(PeriodicCacheType.TOP_N_MAKEUP_COLLECTION_METADATA::getString)
                .map(json -> parsePayloads(json));
    }

    /**
     * Flattens the stored JSON, a list of responses each with result items, into one list holding
     * every item's payload in order.
     */
    private static List<IAPWebStoreHelper.Payload> parsePayloads(String json) throws Exception {
        final List<IAPWebStoreHelper.Payload> payloads = new ArrayList<>();
        TypeToken<List<PayloadResponse>> type = new TypeToken<List<PayloadResponse>>() {
        };
        for (PayloadResponse payloadResponse : (List<PayloadResponse>) GsonUtils.gson.fromJson(json, type.getType())) {
            for (PayloadResponse.PayloadItem payLoadItem : payloadResponse.getResult()) {
                payloads.add(payLoadItem.payload);
            }
        }

        return payloads;
    }

    /**
     * Snapshots the payloads, collects every sub-item GUID, fetches their metadata, rejects
     * unusable results, and indexes the rest by GUID.
     */
    private static Single<Map<String, MakeupItemMetadata>> loadMetadata(final List<IAPWebStoreHelper.Payload> payloads) {
        return Single
                .fromCallable(() -> copyList(payloads))
                .map(list -> extractSubItemGuids(list))
                .flatMap(list -> fetchMetadata(list))
                .doOnSuccess(list -> validateMetadata(list))
                .map(list -> toMetadataMap(list));
    }


    private static List<IAPWebStoreHelper.Payload> copyList(List<IAPWebStoreHelper.Payload> payloads) throws Exception {
        return new ArrayList<>(payloads);
    }


    private static List<String> extractSubItemGuids(List<IAPWebStoreHelper.Payload> payloads) throws Exception {
        List<IAPWebStoreHelper.SubItemInfo> subItems = new ArrayList<>();
        for (IAPWebStoreHelper.Payload payload : payloads) {
            subItems.addAll(payload.subItems);
        }

        // Lists.transform is lazy, so guidOf runs each time an element is read; null sub-items
        // become an empty GUID.
        return Lists.transform(subItems, subItem -> guidOf(subItem));
    }

    private static String guidOf(IAPWebStoreHelper.SubItemInfo subItem) {
        return subItem != null ? subItem.guid : "";
    }

    private static SingleSource<List<MakeupItemMetadata>> fetchMetadata(final List<String> guids) throws Exception {
        // Tries the local metadata cache first; if that future fails, falls back to a network
        // download request for the same GUIDs.
        return Single
                .fromFuture(new DataHandlers.MakeupItemMetadataStrategy(guids).getFromCache())
                .onErrorResumeNext(new NetworkCacheRequests.MakeupDownloadRequest(guids, false, true).build());
    }


    private static void validateMetadata(List<MakeupItemMetadata> metadataList) throws Exception {
        // An empty result or any item with version status 2 throws, which fails loadPromotions and
        // clears every cache.
        if (CollectionUtils.isEmpty(metadataList)) {
            throw new YMKNetworkAPI.TemplateNotFoundException("Makeup Collection look response size is zero");
        }

        for (MakeupItemMetadata metadata : metadataList) {
            if (metadata.getVersionStatus() == 2) {
                throw new YMKNetworkAPI.TemplateVersionTooLowException();
            }
        }
    }

    private static Map<String, MakeupItemMetadata> toMetadataMap(List<MakeupItemMetadata> metadataList) throws Exception {
        Map<String, MakeupItemMetadata> metadataMap = new HashMap<>();
        for (MakeupItemMetadata metadata : metadataList) {
            // If two items share a GUID, the later one in the list overwrites the earlier.
            metadataMap.put(metadata.getGuid(), metadata);
        }
        return metadataMap;
    }

    private static final class PromotionState {
        private String responseJson;
        private String listJson;
    }
}
