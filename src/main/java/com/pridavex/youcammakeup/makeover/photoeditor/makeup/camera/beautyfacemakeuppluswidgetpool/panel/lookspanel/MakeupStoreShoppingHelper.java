/*
 * Keeps a process-wide map from product id to shopping link. loadLinks fills it asynchronously,
 * from the periodic cache while that is unexpired and non-empty, otherwise from a network request,
 * and replaces the whole map on success. hasLink and getLink read the map and find nothing until a
 * load has delivered, and clearLinks clears the cache and empties the map.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ShoppingLinkResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public enum MakeupStoreShoppingHelper {
    /**
     * With no constants, the enum only holds static members and cannot be instantiated.
     */
    ;

    private static final String TAG = "MakeupStoreShoppingHelper";

    private static final Map<String, String> linkMap = new HashMap<>();

    public static void loadLinks() {
        fetchLinks().subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(final Map<String, String> links) throws Exception {
                Log.debug(TAG, "processMakeupStoreShoppingLinks: " + links);
                // Clearing before putAll drops ids missing from the new result, so no stale links
                // survive.
                linkMap.clear();
                linkMap.putAll(links);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable e) throws Exception {
                // A failed load is only logged, and the map keeps its earlier links.
                Log.e(TAG, "processMakeupStoreShoppingLinks", e);
            }
        });
    }

    public static void clearLinks() {
        PeriodicCacheType.MAKEUP_STORE_SHOPPING_LINK_STATUS.clearCache();
        linkMap.clear();
    }

    public static boolean hasLink(final String productId) {
        return linkMap.containsKey(productId);
    }

    public static String getLink(final String productId) {
        return linkMap.get(productId);
    }

    private static Single<Map<String, String>> fetchLinks() {
        // Use the cached links while the cache is still valid and not empty; otherwise request them.
        if (!PeriodicCacheType.MAKEUP_STORE_SHOPPING_LINK_STATUS.isExpired()) {
            final JSONObject jsonObject = PeriodicCacheType.MAKEUP_STORE_SHOPPING_LINK_STATUS.getJsonObject();
            // A missing cached object counts as empty, so control falls through to the network
            // request.
            final Map<String, String> cachedLinks = (jsonObject != null) ?
                    ShoppingLinkResponse.parseShoppingLinks(jsonObject) :
                    Collections.<String, String>emptyMap();
            if (!cachedLinks.isEmpty()) {
                return Single.just(cachedLinks);
            }
        }
        return new NetworkCacheRequests.ShoppingLinkRequest(PeriodicCacheType.MAKEUP_STORE_SHOPPING_LINK_STATUS)
                .fetch()
                .map(new Function<ShoppingLinkResponse, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(final ShoppingLinkResponse shoppingLinkResponse) throws Exception {
                        return shoppingLinkResponse.getShoppingLinks();
                    }
                });
    }
}
