/*
 * Keeps an in-memory set of in-place makeup collection data: shop items, their payloads, and the
 * makeup metadata for each payload's sub-items. The set is rebuilt from two strings stored in
 * PeriodicCacheType entries. reload first refreshes those strings from the network when the
 * metadata entry has expired. fetchInplaceData then parses shop items, then payloads, then looks
 * up metadata, and replaces all three caches together under lock only when every step succeeds.
 * loadIfNeeded skips the network and either rebuilds from the stored strings or clears the caches
 * when they are stale or empty. The readers buildSnapshot, getPromotionPayloads and getMetadata
 * take the same lock while they build their results.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import android.text.TextUtils;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PayloadResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ShopItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.DataHandlers;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.json.PerformanceUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.CollectionUtils;

import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IapInplaceHelper {
    private static final Map<String, MakeupItemMetadata> metadataCache = new ConcurrentHashMap<>();
    private static final Collection<IAPWebStoreHelper.Payload> payloadCache = new CopyOnWriteArrayList<>();
    private static final Collection<ShopItem> shopItemCache = new CopyOnWriteArrayList<>();
    /**
     * Guards replacing the three caches as one set; clearCaches and populateCaches take no lock
     * themselves, so every caller holds this one.
     */
    private static final Object lock = new Object();

    /**
     * Returns the payloads whose collectionGUID matches any cached shop item, together with the
     * metadata map itself. Collections2.filter yields a live view over payloadCache, so the filter
     * runs when the result is iterated, after the lock is released, against the guid list captured
     * here.
     */
    static IapListingHelper.PurchaseSnapshot buildSnapshot() {
        synchronized (lock) {
            final Collection<String> subscribeGuids = new ArrayList<>();
            for (ShopItem shopItem : shopItemCache) subscribeGuids.add(shopItem.getGuid());
            final Collection<IAPWebStoreHelper.Payload> filtered = Collections2.filter(payloadCache, p -> isPayloadOwned(subscribeGuids, p));
            return new IapListingHelper.PurchaseSnapshot(filtered, metadataCache);
        }
    }

    private static boolean isPayloadOwned(Collection<String> subscribeGuids, IAPWebStoreHelper.Payload p) {
        // Null payload entries are dropped rather than matched.
        return (p == null) ? false : subscribeGuids.contains(p.collectionGUID);
    }

    /**
     * Picks shop items whose promotion place string equals promotionPlace's type name, then
     * returns their payloads wrapped as selected PayloadItems. Filter and transform are lazy Guava
     * views, so each iteration builds new PayloadItem objects; getShopPayloadItems copies them
     * into a list.
     */
    public static Collection<IapListingHelper.PayloadItem> getPromotionPayloads(ShopItem.PromotionPlace promotionPlace) {
        synchronized (lock) {
            final Collection<String> promotionGuids = new ArrayList<>();
            for (ShopItem shopItem : shopItemCache)
                if (TextUtils.equals(promotionPlace.getTypeName(), shopItem.getPromotionPlace())) promotionGuids.add(shopItem.getGuid());
            final Collection<IAPWebStoreHelper.Payload> filtered = Collections2.filter(payloadCache, p -> isPayloadInCollections(promotionGuids, p));
            return Collections2.transform(filtered, p -> toPayloadItem(p));
        }
    }

    private static boolean isPayloadInCollections(Collection<String> promotionGuids, IAPWebStoreHelper.Payload p) {
        return (p == null) ? false : promotionGuids.contains(p.collectionGUID);
    }

    private static IapListingHelper.PayloadItem toPayloadItem(IAPWebStoreHelper.Payload p) {
        return new IapListingHelper.PayloadItem(p, true);
    }

    /**
     * ConcurrentHashMap rejects a null key, so a null guid throws NullPointerException instead of
     * returning EMPTY.
     */
    public static MakeupItemMetadata getMetadata(String guid) {
        synchronized (lock) {
            MakeupItemMetadata metadata = metadataCache.get(guid);
            if (metadata == null) metadata = MakeupItemMetadata.EMPTY;
            return metadata;
        }
    }

    /**
     * Makes no network call. When the stored metadata string is expired or empty, the caches are
     * emptied at once; otherwise the stored strings are parsed on the io scheduler. For the China
     * store nothing is loaded or cleared.
     */
    public static io.reactivex.Completable loadIfNeeded() {
        if (StoreProvider.CURRENT.isChina()) return io.reactivex.Completable.complete();
        if (PeriodicCacheType.INPLACE_MAKEUP_COLLECTION_METADATA.isExpired() || TextUtils.isEmpty(PeriodicCacheType.INPLACE_MAKEUP_COLLECTION_METADATA.getString())) {
            synchronized (lock) {
                clearCaches();
            }
            return io.reactivex.Completable.complete();
        } else {
            return fetchInplaceData().subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }
    }

    /**
     * Unlike loadIfNeeded, no scheduler is set here, so the work runs where the caller subscribes.
     * An error from fetchMakeupCollection ends the chain before fetchInplaceData runs and leaves
     * the caches as they were; fetchInplaceData itself completes even on failure.
     */
    public static io.reactivex.Completable reload() {
        if (StoreProvider.CURRENT.isChina()) return io.reactivex.Completable.complete();
        return fetchMakeupCollection().andThen(fetchInplaceData());
    }

    /**
     * Refreshes the two stored strings only when the metadata entry has expired; otherwise it
     * completes with no request. Item guids are requested in chunks of 30: 65 guids give chunks of
     * 30, 30 and 5, which means three look requests. flatMap may merge their responses in any
     * order. Errors are logged and still passed on.
     */
    private static io.reactivex.Completable fetchMakeupCollection() {
        if (PeriodicCacheType.INPLACE_MAKEUP_COLLECTION_METADATA.isExpired()) {
            // Per-call holder that lets the first lambda hand the response JSON on to the save
            // step; a new one per call keeps separate runs apart.
            final CollectionSnapshot snapshot = new CollectionSnapshot();
            return new NetworkCacheRequests.CachedItemListRequest(PeriodicCacheType.INPLACE_MAKEUP_COLLECTION_NETWORK_CACHE, "MakeupCollection", true, true).build().flattenAsObservable((io.reactivex.functions.Function<ShopItemListResponse, Iterable<? extends List<String>>>) response -> toItemPartitions(snapshot, response))
                    .flatMap(guids -> fetchCollectionLook(guids))
                    .toList()
                    .doOnSuccess((io.reactivex.functions.Consumer<List>) list -> saveCollectionSnapshot(snapshot, list))
                    .doOnError(e -> logCollectionError(e))
                    .ignoreElement();
        }
        return io.reactivex.Completable.complete();
    }

    private static Iterable<List<String>> toItemPartitions(CollectionSnapshot snapshot, ShopItemListResponse response) throws Exception {
        // The raw item-list JSON becomes the version string, which fetchShopItems later parses
        // back from INPLACE_MAKEUP_COLLECTION.
        snapshot.version = response.getJson().toString();
        final List<String> guids = Lists.transform(response.getItems(), ShopItem::getGuid);
        return Lists.partition(guids, 30);
    }

    private static ObservableSource<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PayloadResponse> fetchCollectionLook(List<String> guids) throws Exception {
        return new NetworkCacheRequests.CachedMakeupCollectionRequest(guids).build().toObservable();
    }

    /**
     * Both entries are written only when a version and a non-empty look list exist, so an empty
     * result keeps the previously stored strings. The serialized list of look responses is what
     * parsePayloads later reads back as List<PayloadResponse>.
     */
    private static void saveCollectionSnapshot(CollectionSnapshot snapshot, List list) throws Exception {
        Log.d("IAPInplaceHelper", "makeup collection success " + list);
        if (!CollectionUtils.isEmpty(list)) snapshot.json = PerformanceUtils.gson.toJson(list);
        if (!(TextUtils.isEmpty(snapshot.version) || TextUtils.isEmpty(snapshot.json))) {
            PeriodicCacheType.INPLACE_MAKEUP_COLLECTION.save(snapshot.version);
            PeriodicCacheType.INPLACE_MAKEUP_COLLECTION.invalidate();
            PeriodicCacheType.INPLACE_MAKEUP_COLLECTION_METADATA.save(snapshot.json);
            PeriodicCacheType.INPLACE_MAKEUP_COLLECTION_METADATA.invalidate();
        }
    }

    private static void logCollectionError(Throwable e) throws Exception {
        Log.d("IAPInplaceHelper", "makeup collection failed ", e);
    }

    private static void clearCaches() {
        metadataCache.clear();
        payloadCache.clear();
        shopItemCache.clear();
    }

    /**
     * Adds rather than replaces, so it must follow clearCaches, as in storeLoadedData, or the two
     * lists would gain duplicate entries.
     */
    private static void populateCaches(List<IAPWebStoreHelper.Payload> payloads, List<ShopItem> shopItems, Map<String, MakeupItemMetadata> metadata) {
        metadataCache.putAll(metadata);
        payloadCache.addAll(payloads);
        shopItemCache.addAll(shopItems);
    }

    private static final class CollectionSnapshot {
        private String version;
        private String json;
    }

    /**
     * Each step's result is copied into a per-call list, so the final step can store shop items
     * and payloads together with the metadata. Any failure, including an empty metadata list or
     * one with version status 2, clears all caches, and the error is then swallowed, so
     * subscribers always see completion.
     */
    private static io.reactivex.Completable fetchInplaceData() {
        final List<IAPWebStoreHelper.Payload> fetchedPayloads = new CopyOnWriteArrayList<>();
        final List<ShopItem> fetchedShops = new CopyOnWriteArrayList<>();
        return fetchShopItems().doOnSuccess((io.reactivex.functions.Consumer<List<ShopItem>>) fetchedShops::addAll)
                .flatMap((io.reactivex.functions.Function<List<ShopItem>, SingleSource<List<IAPWebStoreHelper.Payload>>>) (List<ShopItem> shops) -> fetchPayloadsAfterItems(shops))
                .doOnSuccess((io.reactivex.functions.Consumer<List<IAPWebStoreHelper.Payload>>) fetchedPayloads::addAll)
                .flatMap((io.reactivex.functions.Function<List<IAPWebStoreHelper.Payload>, SingleSource<Map<String, MakeupItemMetadata>>>) (List<IAPWebStoreHelper.Payload> payloads) -> fetchMetadata(payloads))
                .doOnSuccess((io.reactivex.functions.Consumer<Map<String, MakeupItemMetadata>>) metadata -> storeLoadedData(fetchedPayloads, fetchedShops, metadata))
                .doOnError(e -> clearOnError(e))
                .ignoreElement()
                .onErrorComplete();
    }

    private static SingleSource fetchPayloadsAfterItems(List<ShopItem> shops) throws Exception {
        return fetchPayloadsFromNetwork();
    }

    /**
     * Clearing and repopulating inside one lock means readers that take the lock see either the
     * old set or the new one.
     */
    private static void storeLoadedData(List<IAPWebStoreHelper.Payload> payloads, List<ShopItem> shopItems, Map metadata) throws Exception {
        synchronized (lock) {
            clearCaches();
            populateCaches(payloads, shopItems, metadata);
        }
    }

    private static void clearOnError(Throwable throwable) throws Exception {
        synchronized (lock) {
            clearCaches();
        }
    }

    private static Single<List<ShopItem>> fetchShopItems() {
        // Reads the item-list JSON saved by saveCollectionSnapshot; if parsing throws, the chain
        // errors and fetchInplaceData clears the caches.
        return Single.fromCallable((Callable<String>) () -> PeriodicCacheType.INPLACE_MAKEUP_COLLECTION.getString()).map(raw -> parseShopItems(raw));
    }

    private static List parseShopItems(String s) throws Exception {
        return new ShopItemListResponse(s).getItems();
    }

    private static Single<List<IAPWebStoreHelper.Payload>> fetchPayloadsFromNetwork() {
        return Single.fromCallable((Callable<String>) () -> PeriodicCacheType.INPLACE_MAKEUP_COLLECTION_METADATA.getString()).map(raw -> parsePayloads(raw));
    }

    /**
     * Each stored element is one look response, and their result entries are flattened into one
     * payload list in stored order: two responses with 3 and 2 results give 5 payloads.
     */
    private static List parsePayloads(String raw) throws Exception {
        final List<IAPWebStoreHelper.Payload> payloads = new ArrayList<>();
        final com.google.gson.reflect.TypeToken<List<PayloadResponse>> rootElement = new com.google.gson.reflect.TypeToken<List<PayloadResponse>>() {
        };
        for (PayloadResponse pr : (List<PayloadResponse>) PerformanceUtils.gson.fromJson(raw, rootElement.getType()))
            for (PayloadResponse.PayloadItem payloadItem : pr.getResult()) payloads.add(payloadItem.payload);
        return payloads;
    }

    /**
     * Gathers the sub-item guids of all payloads and tries the local metadata cache first,
     * downloading if that fails. The list is then validated and keyed by guid.
     */
    private static Single<Map<String, MakeupItemMetadata>> fetchMetadata(List<IAPWebStoreHelper.Payload> payloads) {
        return Single.fromCallable((Callable<ArrayList>) () -> copyList(payloads))
                .map(pcp -> collectSubItemGuids(pcp))
                .flatMap((io.reactivex.functions.Function<List, SingleSource<List>>) guids -> fetchMetadataFromServer(guids))
                .doOnSuccess((io.reactivex.functions.Consumer<List>) metadata -> validateMetadata(metadata))
                .map(metadata -> toMetadataMap(metadata));
    }

    private static ArrayList copyList(List payloads) throws Exception {
        return new ArrayList<>(payloads);
    }

    /**
     * Lists.transform is a lazy view, so a null sub-item only throws, from getSubItemGuid, when
     * the metadata request reads the guids.
     */
    private static List collectSubItemGuids(ArrayList<IAPWebStoreHelper.Payload> store) throws Exception {
        final List<IAPWebStoreHelper.SubItemInfo> subs = new ArrayList<>();
        for (IAPWebStoreHelper.Payload s : store) subs.addAll(s.subItems);
        return Lists.transform(subs, m -> getSubItemGuid(m));
    }

    private static String getSubItemGuid(IAPWebStoreHelper.SubItemInfo m) {
        return Objects.<IAPWebStoreHelper.SubItemInfo>requireNonNull(m).guid;
    }

    /**
     * Any failure of the cached future, not only a miss, switches to the MakeupDownloadRequest.
     */
    private static SingleSource fetchMetadataFromServer(List<String> guids) throws Exception {
        return Single.fromFuture(new DataHandlers.MakeupItemMetadataStrategy(guids).getFromCache())
                .onErrorResumeNext(new NetworkCacheRequests.MakeupDownloadRequest(guids, false, true).build());
    }

    private static void validateMetadata(List<MakeupItemMetadata> metadata) throws Exception {
        // An empty list fails with TemplateNotFoundException; one item with version status 2 fails
        // the whole batch.
        if (CollectionUtils.isEmpty(metadata)) throw new YMKNetworkAPI.TemplateNotFoundException("Makeup Collection look response size is zero");
        for (MakeupItemMetadata data : metadata) if (data.getVersionStatus() == 2) throw new YMKNetworkAPI.TemplateVersionTooLowException();
    }

    /**
     * A repeated guid keeps the last metadata in list order.
     */
    private static Map toMetadataMap(List metadata) throws Exception {
        final Map<String, MakeupItemMetadata> map = new HashMap<>();
        for (MakeupItemMetadata d : (List<MakeupItemMetadata>) metadata) map.put(d.getGuid(), d);
        return map;
    }
}
