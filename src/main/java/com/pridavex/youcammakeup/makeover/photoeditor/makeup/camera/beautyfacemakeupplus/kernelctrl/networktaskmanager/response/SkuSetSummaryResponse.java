package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.google.gson.annotations.SerializedName;
import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

/**
 * Wrapper object class that wraps a result JSON holding a list of sku set summaries.
 */
@ShopItemMarker
public final class SkuSetSummaryResponse extends GsonBaseResponse {

    /** The SKU status request (what changed on the server), read at send time. */
    public static com.pf.common.network.UrlProvider skuSetSummaryRequest() {
        return () -> {
            com.pf.common.utility.UrlBuilder params = new com.pf.common.utility.UrlBuilder(
                    com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI.getSkuStatusUrl());
            com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI.appendBasicParams(params);
            return params;
        };
    }

    /** Parses the SKU status reply. */
    public static com.pf.common.network.ResponseConverter<SkuResponse> skuSetSummaryParser() {
        return json -> {
            try {
                return new SkuResponse(json);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
    }

    @SuppressWarnings("FieldCanBeLocal")
    private final List<SkuSetSummary> result = Collections.emptyList();

    public List<SkuSetSummary> getSummaries() {
        // Callers should not modify the list
        return Collections.unmodifiableList(result);
    }

    @ShopItemMarker
    public final static class SkuSetSummary {
        @SerializedName("guid")
        public final String skuSetId;
        public final String type;
        /**
         * A boxed Long, so an explicit JSON null gives null rather than 0.
         */
        public final Long lastModified;

        SkuSetSummary() {
            skuSetId = "";
            type = "";
            lastModified = 0L;
        }
    }
}
