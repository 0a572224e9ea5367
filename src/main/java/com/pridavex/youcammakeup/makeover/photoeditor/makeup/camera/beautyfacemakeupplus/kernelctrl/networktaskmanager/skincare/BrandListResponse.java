/*
 * Gson model of the skin-care brands response: a list of BrandItem entries, each with an id, a
 * last-modified time and a BrandDetail of name and image. The no-arg constructors set defaults
 * that Gson keeps for any key missing from the JSON, and getBrands never returns null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public final class BrandListResponse extends GsonBaseResponse {

    @ShopItemMarker
    public static final class BrandDetail {

        private final String brandId;

        private final String brandName;

        private final String brandImage;

        /**
         * Gson calls this constructor first and then writes the final fields reflectively, so a
         * key missing from the JSON keeps its empty-string default.
         */
        BrandDetail() {
            brandId = "";
            brandName = "";
            brandImage = "";
        }

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBrandImage() {
            return brandImage;
        }
    }

    @ShopItemMarker
    public static final class BrandItem {

        private final String brandId;

        private final BrandDetail payload;

        private final long lastModified;

        BrandItem() {
            brandId = "";
            // A missing payload key still yields a non-null BrandDetail with empty strings.
            payload = new BrandDetail();
            lastModified = 0L;
        }

        public String getBrandId() {
            return brandId;
        }

        public BrandDetail getPayload() {
            return payload;
        }

        public long getLastModified() {
            return lastModified;
        }
    }

    private final List<BrandItem> brandIds;

    public BrandListResponse() {
        brandIds = Collections.emptyList();
    }

    public BrandListResponse(List<BrandItem> brandIds) {
        this.brandIds = brandIds;
    }

    public List<BrandItem> getBrands() {
        // A null list becomes an empty list; otherwise callers get a read-only view over the
        // parsed list.
        return (brandIds != null) ? Collections.unmodifiableList(brandIds) : Collections.<BrandItem>emptyList();
    }
}
