/*
 * Gson target for a reply listing SKUs by GUID, with their last-modified times.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.sku;

import com.google.gson.annotations.SerializedName;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public class SkuListResponse extends GsonBaseResponse {

    /**
     * Gson runs the no-argument constructor first, so these defaults remain when the reply omits a
     * key: an empty skus list and an empty message.
     */
    private final List<SkuSummary> skus = Collections.emptyList();
    private final String message;

    // Field values are filled in by Gson.
    SkuListResponse() {
        message = "";
    }

    @ShopItemMarker
    public static final class SkuSummary {

        @SerializedName("skuGUID")
        private final String skuGuid;

        private final long lastModified;

        SkuSummary() {
            skuGuid = "";
            // -1 marks a summary whose reply had no lastModified value. skuGuid is read from the
            // JSON key skuGUID.
            lastModified = -1L;
        }

        public String getSkuGuid() {
            return skuGuid;
        }

        public long getLastModified() {
            return lastModified;
        }
    }

    public List<SkuSummary> getSkus() {
        return this.skus;
    }
}
