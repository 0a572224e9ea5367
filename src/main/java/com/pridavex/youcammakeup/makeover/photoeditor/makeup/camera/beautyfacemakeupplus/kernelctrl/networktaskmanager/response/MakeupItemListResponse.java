/*
 * Parses a page of makeup item metadata together with the server's totalCount. It can prepend
 * items from an earlier page, so one list holds every item loaded so far. A non-OK status leaves
 * items null and the count at zero.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeupItemListResponse extends ApiResponse {
    private List<MakeupItemMetadata> items;
    private int totalCount;

    /**
     * Leaves items null and totalCount at zero.
     */
    public MakeupItemListResponse() {
    }

    public MakeupItemListResponse(String responseText) throws IOException, JSONException {
        this(responseText, null);
    }

    public MakeupItemListResponse(String responseText, List<MakeupItemMetadata> earlierItems) throws IOException, JSONException {
        super(responseText);
        parseItems(earlierItems, earlierItems != null ? earlierItems.size() : 0);
    }

    private void parseItems(List<MakeupItemMetadata> earlierItems, int earlierCount) throws JSONException {
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            this.items = null;
            this.totalCount = 0;
            return;
        }
        JSONObject json = this.json;
        JSONArray itemArray = json.getJSONArray("itemList");
        // The list is sized for both parts; for example, 20 earlier items and 10 new ones give
        // room for 30, with the earlier items first in their original order.
        this.items = new ArrayList(itemArray.length() + earlierCount);
        if (earlierCount != 0) {
            this.items.addAll(earlierItems);
        }
        for (int i = 0; i < itemArray.length(); i++) {
            try {
                this.items.add(new MakeupItemMetadata((JSONObject) itemArray.get(i)));
            } catch (ParseException e) {
                // A null keeps the slot, so list positions still line up with the entries in
                // itemList.
                this.items.add(null);
                e.printStackTrace();
            }
        }
        // Without this key, totalCount stays at its default of zero.
        if (json.has("totalCount")) {
            this.totalCount = json.getInt("totalCount");
        }
    }

    public List<MakeupItemMetadata> getItems() {
        return this.items;
    }

    public int getTotalCount() {
        return this.totalCount;
    }
}
