/*
 * Holds an immutable recommended skincare product together with the score range it suits for each
 * skin concern. fromPayload builds one from a server item, rejecting a missing payload or a
 * mismatched ID and turning null strings into empty ones. Another constructor copies a
 * SkinCareDaily.Product field by field and gives it no type results. The package-private copy
 * constructor keeps every field but assigns a major type, which must not be NONE, while the other
 * two paths leave majorType as NONE.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductIdListResponse;
import com.pf.common.base.Preconditions2;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Product {
    private final String productId;
    private final String routineId;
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
    private final boolean soldOut;
    private final boolean buyable;
    private final boolean priceDisplayed;
    private final String titleOfProductDetailUrl;
    private final String iconTypeOfProductDetailUrl;
    private final String productDetailUrl;
    /**
     * On the server path this is an ImmutableList; on the SkinCareDaily path it is whatever list
     * that object holds.
     */
    private final List<String> badges;
    private final int minAge;
    private final int maxAge;
    /**
     * Has keys only for concerns the server scored; toTypeResults never adds ACNE, and the
     * SkinCareDaily path leaves the map empty.
     */
    private final Map<Type, LevelRange> typeResults;
    /**
     * Stays NONE unless set through the copy constructor.
     */
    private final Type majorType;

    static Product fromPayload(ProductIdListResponse.ProductItem item) {
        return new Product(item);
    }

    private Product(ProductIdListResponse.ProductItem item) {
        // checkNotNull throws when the item has no payload, so no Product is built without one.
        final ProductIdListResponse.ProductDetail payload = Preconditions2.checkNotNull(item.getPayload());

        this.productId = Preconditions2.checkNotNull(payload.getProductId());
        // A mismatch between the item's ID and the payload's ID throws IllegalArgumentException
        // naming both IDs.
        Preconditions.checkArgument(productId.equals(item.getProductId()), "Server respond wrong ID. id=" + item.getProductId() + ", payloadId=" + this.productId);
        // nullToEmpty keeps every text field on this path non-null.
        this.routineId = Strings.nullToEmpty(payload.getRoutineId());
        this.productName = Strings.nullToEmpty(payload.getProductName());
        this.productDesc = Strings.nullToEmpty(payload.getProductDesc());
        this.brandName = Strings.nullToEmpty(payload.getBrandName());
        this.brandImageUrl = Strings.nullToEmpty(payload.getBrandImageUrl());
        this.imageUrl = Strings.nullToEmpty(payload.getImageUrl());
        this.detailUrl = Strings.nullToEmpty(payload.getDetailUrl());
        this.postUrl = Strings.nullToEmpty(payload.getPostUrl());
        this.findStoreUrl = Strings.nullToEmpty(payload.getFindStoreUrl());
        this.originalPrice = payload.getOriginalPrice();
        this.formattedOriginalPrice = Strings.nullToEmpty(payload.getFormattedOriginalPrice());
        this.sellingPrice = payload.getSellingPrice();
        this.formattedSellingPrice = Strings.nullToEmpty(payload.getFormattedSellingPrice());
        this.soldOut = payload.isSoldOut();
        this.buyable = payload.isBuyable();
        this.priceDisplayed = payload.isPriceDisplayed();
        this.titleOfProductDetailUrl = Strings.nullToEmpty(payload.getTitleOfProductDetailUrl());
        this.iconTypeOfProductDetailUrl = Strings.nullToEmpty(payload.getIconTypeOfProductDetailUrl());
        this.productDetailUrl = Strings.nullToEmpty(payload.getProductDetailUrl());
        // Guava's copyOf throws on a null list or on null elements.
        this.badges = ImmutableList.copyOf(payload.getBadges());
        this.minAge = payload.getMinAge();
        this.maxAge = payload.getMaxAge();
        // A null score block yields an empty map.
        this.typeResults = toTypeResults(payload.getSkinCareScore());
        this.majorType = Type.NONE;
    }

    /** copy with type change */
    Product(Product oldProduct, Type majorType) {
        Preconditions2.checkNotNull(oldProduct);
        routineId = oldProduct.routineId;
        productId = oldProduct.productId;
        productName = oldProduct.productName;
        productDesc = oldProduct.productDesc;
        brandName = oldProduct.brandName;
        brandImageUrl = oldProduct.brandImageUrl;
        imageUrl  = oldProduct.imageUrl;
        detailUrl  = oldProduct.detailUrl;
        postUrl  = oldProduct.postUrl;
        findStoreUrl  = oldProduct.findStoreUrl;
        originalPrice = oldProduct.originalPrice;
        formattedOriginalPrice  = oldProduct.formattedOriginalPrice;
        sellingPrice = oldProduct.sellingPrice;
        formattedSellingPrice  = oldProduct.formattedSellingPrice;
        soldOut = oldProduct.soldOut;
        buyable = oldProduct.buyable;
        priceDisplayed = oldProduct.priceDisplayed;
        titleOfProductDetailUrl = oldProduct.titleOfProductDetailUrl;
        iconTypeOfProductDetailUrl = oldProduct.iconTypeOfProductDetailUrl;
        productDetailUrl= oldProduct.productDetailUrl;
        badges = oldProduct.badges;
        minAge = oldProduct.minAge;
        maxAge = oldProduct.maxAge;
        typeResults = oldProduct.typeResults;
        // validateMajorType throws for null or NONE.
        this.majorType = validateMajorType(majorType);
    }

    /**
     * Unlike the server path, strings are taken as they are, so nulls in the source stay null.
     */
    public Product(SkinCareDaily.Product oldProduct) {
        routineId = oldProduct.routineId;
        productId = oldProduct.productId;
        productName = oldProduct.productName;
        productDesc = oldProduct.productDesc;
        brandName = oldProduct.brandName;
        brandImageUrl = oldProduct.brandImageUrl;
        imageUrl  = oldProduct.imageUrl;
        detailUrl  = oldProduct.detailUrl;
        postUrl  = oldProduct.postUrl;
        findStoreUrl  = oldProduct.findStoreUrl;
        originalPrice = oldProduct.originalPrice;
        formattedOriginalPrice  = oldProduct.formattedOriginalPrice;
        sellingPrice = oldProduct.sellingPrice;
        formattedSellingPrice  = oldProduct.formattedSellingPrice;
        soldOut = oldProduct.isSoldOut;
        buyable = oldProduct.isBuyable;
        priceDisplayed = oldProduct.isPriceDisplayed;
        titleOfProductDetailUrl = oldProduct.titleOfProductDetailUrl;
        iconTypeOfProductDetailUrl = oldProduct.iconTypeOfProductDetailUrl;
        productDetailUrl= oldProduct.productDetailUrl;
        badges = oldProduct.badges;
        minAge = oldProduct.minAge;
        maxAge = oldProduct.maxAge;
        // Daily products carry no per-concern ranges, so getTypeResult returns absent for every
        // type.
        typeResults = Collections.emptyMap();
        majorType = Type.NONE;
    }

    private static Type validateMajorType(Type type) {
        // A null type fails in checkNotNull before the comparison with NONE.
        Preconditions.checkArgument(Preconditions2.checkNotNull(type) != Type.NONE, "majorType can't be NONE.");
        return type;
    }

    /**
     * Each of the four scored concerns is added only when its range is present; for example, spot
     * and texture scores alone give a map holding just SPOT and TEXTURE.
     */
    private static Map<Type, LevelRange> toTypeResults(ProductIdListResponse.SkinCareScores typeScores) {
        if (typeScores == null) {
            return Collections.emptyMap();
        }
        ImmutableMap.Builder<Type, LevelRange> builder = ImmutableMap.builder();
        if (typeScores.getSpot() != null) {
            builder.put(Type.SPOT, new LevelRange(typeScores.getSpot()));
        }
        if (typeScores.getWrinkle() != null) {
            builder.put(Type.WRINKLE, new LevelRange(typeScores.getWrinkle()));
        }
        if (typeScores.getTexture() != null) {
            builder.put(Type.TEXTURE, new LevelRange(typeScores.getTexture()));
        }
        if (typeScores.getDarkCircle() != null) {
            builder.put(Type.DARK_CIRCLE, new LevelRange(typeScores.getDarkCircle()));
        }
        return builder.build();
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

    public String getFindStoreUrl() {
        return findStoreUrl;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public boolean isBuyable() {
        return buyable;
    }

    /**
     * Both bounds are inclusive: with min 18 and max 30, ages 18 and 30 match and 31 does not. If
     * min exceeds max, no age matches.
     */
    public boolean isForAge(int age) {
        return this.minAge <= age && age <= this.maxAge;
    }

    public Type getMajorType() {
        return majorType;
    }

    /**
     * Every construction path yields an unmodifiable map, either an ImmutableMap or
     * Collections.emptyMap, so callers cannot add entries.
     */
    public Map<Type, LevelRange> getTypeResults() {
        return typeResults;
    }

    /**
     * Returns absent for any concern without a range, which on every construction path includes
     * ACNE; a null type throws.
     */
    public Optional<LevelRange> getTypeResult(Type type) {
        if (typeResults.containsKey(Preconditions2.checkNotNull(type))) {
            return Optional.of(Preconditions2.checkNotNull(typeResults.get(type)));
        } else {
            return Optional.absent();
        }
    }

    /**
     * NONE marks a product without an assigned concern; ProductMenuAdapter maps the other five to
     * row layouts.
     */
    public enum Type {
        NONE,
        SPOT,
        WRINKLE,
        TEXTURE,
        DARK_CIRCLE,
        ACNE
    }

    /**
     * Inclusive score range: min 2 and max 5 accept levels 2 through 5.
     */
    public static final class LevelRange {
        public final int min;
        public final int max;

        LevelRange(ProductIdListResponse.SkinScoreRange range) {
            this.min = range.getMinScore();
            this.max = range.getMaxScore();
        }

        public boolean isInRange(int level) {
            return min <= level && level <= max;
        }
    }
}
