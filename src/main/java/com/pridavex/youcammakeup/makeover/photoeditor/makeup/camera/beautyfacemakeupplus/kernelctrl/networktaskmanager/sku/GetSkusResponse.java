/*
 * Parses a JSON SKU reply into SkuEntry objects, each paired with the SkuMetadata built from the
 * same JSON object. The ApiResponse superclass parses the content and sets the status and json
 * used here. getMetadata and getSkuRecords both read the one list filled in by the constructor.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.sku;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ApiResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuEntry;
import com.pf.common.utility.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSkusResponse extends ApiResponse {
    private final Collection<SkuEntry> skuEntries;

    GetSkusResponse(String content, String platform) throws IOException, JSONException {
        super(content);
        // A status other than OK yields an empty, immutable list rather than an exception. A
        // missing "skus" array on an OK reply does throw JSONException out of the constructor.
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            this.skuEntries = Collections.emptyList();
            return;
        }

        JSONArray skuJsonArray = this.json.getJSONArray("skus");
        int responseSize = skuJsonArray.length();
        this.skuEntries = new ArrayList<>(responseSize);
        // An entry that fails to parse is logged and skipped, so the list can be shorter than the
        // array; for example, three objects with one bad one give two entries.
        for (int i = 0; i < responseSize; i++) {
            try {
                JSONObject skuObject = skuJsonArray.getJSONObject(i);
                SkuMetadata metadata = new SkuMetadata(skuObject, platform);
                this.skuEntries.add(new SkuEntry(skuObject, metadata));
            } catch (Throwable e) {
                Log.error("GetSkusResponse", "", e);
            }
        }
    }

    public Collection<SkuMetadata> getMetadata() {

        // Collections2.transform gives a lazy view, so metadata is read from the entries on each
        // access and the view does not accept additions.
        return Collections2.transform(this.skuEntries, new Function<SkuEntry, SkuMetadata>() {

            @Override
            public SkuMetadata apply(SkuEntry entry) {
                return toMetadata(entry);
            }
        });
    }

    private static SkuMetadata toMetadata(final SkuEntry entry) {
        return Objects.requireNonNull(entry).getMetadata();
    }


    public Collection<SkuEntry> getSkuRecords() {
        return this.skuEntries;
    }
}
