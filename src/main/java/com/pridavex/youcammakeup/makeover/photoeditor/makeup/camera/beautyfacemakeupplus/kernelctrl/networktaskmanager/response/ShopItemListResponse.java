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
     * Parsing fills a list of its own and then adds it here in one call, so a partial parse still
     * keeps the items read before the error.
     */
    private final List<ShopItem> items = new LinkedList();

    public ShopItemListResponse(String str) throws IOException, JSONException {
        super(str);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }
        this.items.addAll(parseItems(this.json));
    }

    public List<ShopItem> getItems() {
        return this.items;
    }

    private static List<ShopItem> parseItems(JSONObject jSONObject) {
        List<ShopItem> arrayList = new ArrayList();
        if (jSONObject == null) {
            return arrayList;
        }
        try {
            JSONArray jSONArray = jSONObject.getJSONArray("itemList");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                // Missing fields default to an empty string, and inplace defaults to false.
                // promotionPlace falls back to the type name of PROMOTE_NATURAL.
                arrayList.add(new ShopItem.ShopItemBuilder(jSONObject2.optString("guid")).setActionImageURL(jSONObject2.optString("actionImageURL")).setThumbnailURL(jSONObject2.optString("thumbnailURL")).setActionLink(jSONObject2.optString("actionLink")).setPromotionPlace(jSONObject2.optString("promotionPlace", ShopItem.PromotionPlace.PROMOTE_NATURAL.getTypeName())).setInplace(jSONObject2.optBoolean("inplace")).setNotInplaceActionImageURL(jSONObject2.optString("notInplaceActionImageURL")).setNotInplaceActionLink(jSONObject2.optString("notInplaceActionLink")).build());
            }
        } catch (JSONException e) {
            Log.e("GetShopTheLookResponse", "parseItemList exception", e);
        }
        return arrayList;
    }
}
