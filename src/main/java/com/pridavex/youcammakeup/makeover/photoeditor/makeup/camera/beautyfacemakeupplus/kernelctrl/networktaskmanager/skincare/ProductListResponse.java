/*
 * Gson model of the skin-care list response, parsed by SkinCareRequests.skinCareListResponse:
 * brands, each with an id, a last-modified time, a default flag and a list of product ids with
 * their own last-modified times. No-arg constructors give the defaults Gson keeps for keys missing
 * from the JSON, and the list getters never return null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare;

import com.google.gson.annotations.SerializedName;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public final class ProductListResponse extends GsonBaseResponse {

    @ShopItemMarker
    public static final class BrandWithProducts {

        private final String brandId;
        private final long lastModified;

        private final List<ProductSummary> products;

        /**
         * Read from the short JSON key "def".
         */
        @SerializedName("def")
        private final boolean isDefault;

        /**
         * A brand missing keys has an empty id, time 0, no products and isDefault false.
         */
        BrandWithProducts() {
            brandId = "";
            lastModified = 0L;
            products = Collections.emptyList();
            isDefault = false;
        }


        public String getBrandId() {
            return brandId;
        }

        public long getLastModified() {
            return lastModified;
        }

        public List<ProductSummary> getProducts() {
            // Returns a read-only view, so callers cannot add or remove products in the parsed
            // data.
            return (products != null) ?
                    Collections.unmodifiableList(products) :
                    Collections.<ProductSummary>emptyList();
        }

        public boolean isDefault() {
            return isDefault;
        }
    }

    @ShopItemMarker
    public static final class ProductSummary {

        private final String productId;
        private final long lastModified;

        ProductSummary() {
            productId = "";
            lastModified = 0L;
        }

        public String getProductId() {
            return productId;
        }

        public long getLastModified() {
            return lastModified;
        }
    }

    private final String message;

    private final List<BrandWithProducts> brandIds;

    /**
     * Only a no-arg constructor exists, so instances come from Gson or carry the empty defaults.
     */
    public ProductListResponse() {
        message = "";
        brandIds = Collections.emptyList();
    }

    public List<BrandWithProducts> getBrands() {
        // A null list becomes an empty list, so callers can iterate without a null check.
        return (brandIds != null) ?
                Collections.unmodifiableList(brandIds) :
                Collections.<BrandWithProducts>emptyList();
    }
}
