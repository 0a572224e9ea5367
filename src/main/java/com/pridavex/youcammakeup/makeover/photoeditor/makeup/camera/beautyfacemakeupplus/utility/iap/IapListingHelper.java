/*
 * Produces listing data for makeup collections: payload items read from the panel database in
 * reverse query order, supported collection guids, and a shop list that joins in-place promotions
 * with IapPromotionHelper items. buildCombinedSnapshot merges the in-place and promotion
 * snapshots, and getMetadata looks items up in that merge. getStoredMetadata instead parses
 * metadata saved in preferences. PayloadItem pairs a payload with a mutable selected flag, while
 * PurchaseSnapshot just holds a payload collection and a guid-to-metadata map.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f.MakeupCollectionInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItem;
import com.pf.common.json.PerformanceUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Single;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class IapListingHelper {
    /**
     * After the query emits, parsing runs on the io scheduler. Each stored collection's meta JSON
     * is parsed into a Payload, and its read flag becomes the initial selected state. The list is
     * then reversed, so collections A, B, C come out as C, B, A.
     */
    public static Single<Collection<PayloadItem>> loadPayloadItems() {
        return PanelDataCenter.queryMakeupCollections()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map((c) -> toPayloadItems(c))
                .map(l -> reverseList(l));
    }

    private static List toPayloadItems(Collection c) throws Exception {
        final List<PayloadItem> items = Lists.newArrayList();
        for (MakeupCollectionInfo collection : (Collection<MakeupCollectionInfo>) c) {
            final IAPWebStoreHelper.Payload payload = PerformanceUtils.gson.fromJson(collection.getCollectionMeta(), IAPWebStoreHelper.Payload.class);
            items.add(new PayloadItem(payload, collection.isRead()));
        }
        return items;
    }

    private static Collection reverseList(List items) throws Exception {
        return Lists.reverse(Lists.newArrayList(items));
    }

    /** Stores the collection's changed flags (its new mark). */
    public static Single<Boolean> updateCollection(String collectionGuid) {
        // Emits true once the update completes; an update error is passed through rather than
        // turned into false.
        return PanelDataCenter.updateCollection(collectionGuid).toSingleDefault(true);
    }

    public static Single<Boolean> isPanelEnabled(String collectionGuid) {
        return PanelDataCenter.hasCollection(collectionGuid);
    }

    public static Single<Collection<String>> loadSupportedItems(List<PanelDataCenter.SupportMode> supportModes) {
        // Queries guids of MAKEUP_PREMIUM collections for the given modes on the database query
        // scheduler and returns them in reverse order.
        return Single.fromCallable((Callable<Collection>) () -> queryPanelItems(supportModes)).subscribeOn(YmkDatabase.queryScheduler).map(c -> reverseCollection(c));
    }

    private static Collection queryPanelItems(List<PanelDataCenter.SupportMode> supportModes) throws Exception {
        return PanelDataCenter.queryCollectionGuids(Collections.singletonList(YMKPrimitiveData.SourceType.MAKEUP_PREMIUM), supportModes);
    }

    private static Collection reverseCollection(Collection items) throws Exception {
        return Lists.reverse(Lists.newArrayList(items));
    }

    /**
     * Order is natural promotions, then costume promotions, then IapPromotionHelper items; a
     * payload found in more than one source is listed more than once.
     */
    public static List<PayloadItem> getShopPayloadItems() {
        final List<PayloadItem> shopPayloadItems = new ArrayList<>();
        shopPayloadItems.addAll(IapInplaceHelper.getPromotionPayloads(ShopItem.PromotionPlace.PROMOTE_NATURAL));
        shopPayloadItems.addAll(IapInplaceHelper.getPromotionPayloads(ShopItem.PromotionPlace.PROMOTE_COSTUME));
        shopPayloadItems.addAll(IapPromotionHelper.getPayloadItems());
        return shopPayloadItems;
    }

    /**
     * Payloads are concatenated without removing duplicates. For a guid present in both metadata
     * maps, the promotion entry wins because it is put last. Both are copied into new collections,
     * so the result does not follow later cache changes.
     */
    static PurchaseSnapshot buildCombinedSnapshot() {
        final PurchaseSnapshot inplace = IapInplaceHelper.buildSnapshot();
        final PurchaseSnapshot promotion = IapPromotionHelper.getPurchaseSnapshot();
        final List<IAPWebStoreHelper.Payload> payloads = new ArrayList<>();
        final Map<String, MakeupItemMetadata> metadata = new HashMap<>();
        payloads.addAll(inplace.payloads);
        payloads.addAll(promotion.payloads);
        metadata.putAll(inplace.metadata);
        metadata.putAll(promotion.metadata);
        return new PurchaseSnapshot(payloads, metadata);
    }

    /** Metadata of an in-place or promotion item; MakeupItemMetadata.EMPTY when unknown. */
    public static MakeupItemMetadata getMetadata(String itemGuid) {
        // Rebuilds the whole combined snapshot on each call, so every lookup copies both caches.
        final MakeupItemMetadata metadata = buildCombinedSnapshot().getMetadata().get(itemGuid);
        return metadata != null ? metadata : MakeupItemMetadata.EMPTY;
    }

    public static final class PayloadItem {
        private final IAPWebStoreHelper.Payload payload;
        /**
         * Starts as the collection's read flag in loadPayloadItems, or as true for promotion items
         * built by IapInplaceHelper.
         */
        private boolean selected;

        PayloadItem(IAPWebStoreHelper.Payload payload, boolean selected) {
            this.payload = payload;
            this.selected = selected;
        }

        public IAPWebStoreHelper.Payload getPayload() {
            return payload;
        }

        /** Whether the collection was bought. */
        public boolean isPurchased() {
            // Reads the purchased guids from preferences on each call, so the answer follows later
            // purchases; a null payload counts as not purchased.
            return payload != null && PreferenceHelper.getPurchasedCollectionGuids().contains(payload.collectionGUID);
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Keeps the given collections as passed, without copying, so a snapshot from
     * IapInplaceHelper.buildSnapshot shares the live metadata cache.
     */
    static class PurchaseSnapshot {
        private final Collection<IAPWebStoreHelper.Payload> payloads;
        private final Map<String, MakeupItemMetadata> metadata;

        PurchaseSnapshot(Collection<IAPWebStoreHelper.Payload> payloads, Map<String, MakeupItemMetadata> metadata) {
            this.payloads = payloads;
            this.metadata = metadata;
        }

        Collection<IAPWebStoreHelper.Payload> getPayloads() {
            return payloads;
        }

        Map<String, MakeupItemMetadata> getMetadata() {
            return metadata;
        }
    }

    /**
     * The preference holds a JSON map from collection guid to a JSON object string, and the string
     * for collectionGuid is parsed into MakeupItemMetadata. A missing map or entry, or a parse
     * failure (which is logged), gives MakeupItemMetadata.EMPTY.
     */
    public static MakeupItemMetadata getStoredMetadata(String collectionGuid) {
        final String json = PreferenceHelper.getMakeupCollectionMetadata();
        final com.google.gson.reflect.TypeToken<Map<String, String>> err = new com.google.gson.reflect.TypeToken<Map<String, String>>() {
        };
        final Map<String, String> map = PerformanceUtils.gson.fromJson(json, err.getType());
        if (map != null) {
            final String guid = map.get(collectionGuid);
            if (guid != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(guid);
                    return new MakeupItemMetadata(jsonObject);
                } catch (JSONException | ParseException e) {
                    Log.e("IAPListingHelper", "", e);
                }
            }
        }
        return MakeupItemMetadata.EMPTY;
    }
}
