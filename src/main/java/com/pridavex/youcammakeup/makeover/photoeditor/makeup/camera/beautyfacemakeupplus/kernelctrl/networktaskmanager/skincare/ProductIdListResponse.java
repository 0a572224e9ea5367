/*
 * Gson model of the skin-care products-by-id response, parsed by
 * SkinCareRequests.productIdsResponse. Each ProductItem holds an id, a last-modified time and a
 * ProductDetail payload with display text, links, prices, purchase flags, badges, an age range and
 * score ranges for four skin concerns. No-arg constructors set the defaults that Gson keeps for
 * keys missing from the JSON, and the list getters turn null into an empty read-only list.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare;

import com.google.gson.annotations.SerializedName;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public final class ProductIdListResponse extends GsonBaseResponse {

    @ShopItemMarker
    public static final class SkinScoreRange {

        private final int minScore;

        private final int maxScore;

        /**
         * A range missing its keys spans 0 to 100.
         */
        SkinScoreRange() {
            minScore = 0;
            maxScore = 100;
        }

        public int getMinScore() {
            return minScore;
        }

        public int getMaxScore() {
            return maxScore;
        }
    }

    @ShopItemMarker
    public static final class SkinCareScores {

        /**
         * The four ranges are read from upper-case JSON keys; a key that is absent leaves its
         * field null, so these getters may return null.
         */
        @SerializedName("SPOT")
        private final SkinScoreRange spot = null;
        @SerializedName("WRINKLE")
        private final SkinScoreRange wrinkle = null;
        @SerializedName("TEXTURE")
        private final SkinScoreRange texture = null;
        @SerializedName("DARK_CIRCLE")
        private final SkinScoreRange darkCircle = null;

        SkinCareScores() {
        }

        public SkinScoreRange getSpot() {
            return spot;
        }

        public SkinScoreRange getWrinkle() {
            return wrinkle;
        }

        public SkinScoreRange getTexture() {
            return texture;
        }

        public SkinScoreRange getDarkCircle() {
            return darkCircle;
        }
    }

    @ShopItemMarker
    public static final class ProductDetail {

        private final String routineId;

        private final String productId;

        private final String productName;

        private final String productDesc;

        private final String brandName;

        private final String brandImageUrl;

        private final String imageUrl;

        private final String detailUrl;

        private final String postUrl;

        private final String findStoreUrl;

        private final float originalPrice;

        private final String formattedOriginalPrice;

        private final float sellingPrice;

        private final String formattedSellingPrice;

        private final boolean isSoldOut;

        private final boolean isBuyable;

        private final boolean isPriceDisplayed;

        private final String titleOfProductDetailUrl;

        /**
         * The JSON key is spelled with a lower-case "url", unlike the field name, so this
         * annotation is needed for the value to be read.
         */
        @SerializedName("iconTypeOfProductDetailurl")
        private final String iconTypeOfProductDetailUrl;

        private final String productDetailUrl;

        private final List<String> badges;

        private final int minAge;

        private final int maxAge;

        private final SkinCareScores skinCareScore;

        /**
         * Defaults for a product missing keys: sold out, not buyable, price not displayed, both
         * prices 0, no badges, and an age range from 0 to Integer.MAX_VALUE.
         */
        ProductDetail() {
            routineId = "";
            productId = "";
            productName = "";
            productDesc = "";
            brandName = "";
            brandImageUrl = "";
            imageUrl = "";
            detailUrl = "";
            postUrl = "";
            findStoreUrl = "";
            originalPrice = 0.0F;
            formattedOriginalPrice = "";
            sellingPrice = 0.0F;
            formattedSellingPrice = "";
            isSoldOut = true;
            isBuyable = false;
            isPriceDisplayed = false;
            titleOfProductDetailUrl = "";
            iconTypeOfProductDetailUrl = "";
            productDetailUrl = "";
            badges = Collections.emptyList();
            minAge = 0;
            maxAge = Integer.MAX_VALUE;
            // When the skinCareScore key is absent, the object is non-null, but all four of its
            // ranges are null.
            skinCareScore = new SkinCareScores();
        }

        public String getRoutineId() {
            return routineId;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBrandImageUrl() {
            return brandImageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getPostUrl() {
            return postUrl;
        }

        public String getFindStoreUrl() {
            return findStoreUrl;
        }

        public float getOriginalPrice() {
            return originalPrice;
        }

        public String getFormattedOriginalPrice() {
            return formattedOriginalPrice;
        }

        public float getSellingPrice() {
            return sellingPrice;
        }

        public String getFormattedSellingPrice() {
            return formattedSellingPrice;
        }

        public boolean isSoldOut() {
            return isSoldOut;
        }

        public boolean isBuyable() {
            return isBuyable;
        }

        public boolean isPriceDisplayed() {
            return isPriceDisplayed;
        }

        public String getTitleOfProductDetailUrl() {
            return titleOfProductDetailUrl;
        }

        public String getIconTypeOfProductDetailUrl() {
            return iconTypeOfProductDetailUrl;
        }

        public String getProductDetailUrl() {
            return productDetailUrl;
        }

        public List<String> getBadges() {
            // A null list becomes an empty list; otherwise callers get a read-only view.
            return (badges != null) ? Collections.unmodifiableList(badges) : Collections.<String>emptyList();
        }

        public int getMinAge() {
            return minAge;
        }

        public int getMaxAge() {
            return maxAge;
        }

        public SkinCareScores getSkinCareScore() {
            return skinCareScore;
        }
    }

    @ShopItemMarker
    public static final class ProductItem {

        private final String productId;

        private final ProductDetail payload;

        private final long lastModified;

        ProductItem() {
            productId = "";
            // A missing payload key still yields a ProductDetail carrying the defaults above.
            payload = new ProductDetail();
            lastModified = 0L;
        }

        public String getProductId() {
            return productId;
        }

        public ProductDetail getPayload() {
            return payload;
        }

        public long getLastModified() {
            return lastModified;
        }
    }

    private final List<ProductItem> productIds;

    public ProductIdListResponse() {
        productIds = Collections.emptyList();
    }

    /**
     * Keeps the given list itself, not a copy; getProducts wraps it read-only but still reflects
     * later changes the caller makes to it.
     */
    public ProductIdListResponse(List<ProductItem> productIds) {
        this.productIds = productIds;
    }

    public List<ProductItem> getProducts() {
        // A null list, for example one passed to the list constructor, becomes an empty list.
        return (productIds != null) ? Collections.unmodifiableList(productIds) : Collections.<ProductItem>emptyList();
    }
}
