/*
 * Parses an itemList array into ShopItem objects through ShopItemBuilder, only when the base
 * status is OK. Parsing builds an ArrayList, which the constructor copies into the LinkedList
 * returned by getItems.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItem;
import com.pf.common.utility.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopItemListResponse extends ApiResponse {
    /**
     * Stays empty when the status is not OK.
     */
    private final List<ShopItem> items = new LinkedList();

    public ShopItemListResponse(String responseText) throws IOException, JSONException {
        super(responseText);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }
        this.items.addAll(parseItems(this.json));
    }

    public List<ShopItem> getItems() {
        return this.items;
    }

    private static List<ShopItem> parseItems(JSONObject json) {
        List<ShopItem> items = new ArrayList();
        // A null object gives an empty list rather than a NullPointerException.
        if (json == null) {
            return items;
        }
        try {
            JSONArray itemArray = json.getJSONArray("itemList");
            for (int i = 0; i < itemArray.length(); i++) {
                // getJSONObject throws if an entry is not an object, and the catch below then
                // keeps only the items built before it.
                JSONObject item = itemArray.getJSONObject(i);
                // Every field uses an opt getter, so missing keys give empty strings or false.
                // promotionPlace alone falls back to the PROMOTE_NATURAL type name.
                items.add(new ShopItem.ShopItemBuilder(item.optString("guid")).setActionImageURL(item.optString("actionImageURL")).setThumbnailURL(item.optString("thumbnailURL")).setActionLink(item.optString("actionLink")).setPromotionPlace(item.optString("promotionPlace", ShopItem.PromotionPlace.PROMOTE_NATURAL.getTypeName())).setInplace(item.optBoolean("inplace")).setNotInplaceActionImageURL(item.optString("notInplaceActionImageURL")).setNotInplaceActionLink(item.optString("notInplaceActionLink")).build());
            }
        } catch (JSONException e) {
            Log.e("GetShopTheLookResponse", "parseItemList exception", e);
        }
        return items;
    }
}
