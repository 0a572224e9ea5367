/*
 * Holds one recommended product as twelve final values fixed at construction: eleven are text and
 * one is a list of item guids. Nothing is parsed or checked here, so price and colour stay as text
 * and any text field may be null. Each getter returns its stored value unchanged.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.recommend;

import java.util.Collections;
import java.util.List;

/** A product the AI recommend chose, as the consultation keeps it. */
public class RecommendProduct {
    private final String id;
    private final String skuType;
    private final String name;
    private final String brand;
    private final String description;
    private final String imageUrl;
    private final String price;
    private final String currency;
    private final String actionUrl;
    private final String color;
    private final List<String> itemGuids;
    private final String extra;

    public RecommendProduct(String id, String skuType, String name, String brand, String description, String imageUrl,
                            String price, String currency, String actionUrl, String color, List<String> itemGuids, String extra) {
        this.id = id;
        this.skuType = skuType;
        this.name = name;
        this.brand = brand;
        this.description = description;
        this.imageUrl = imageUrl;
        this.price = price;
        this.currency = currency;
        this.actionUrl = actionUrl;
        this.color = color;
        // A null guid list is replaced by an immutable empty list, so getItemGuids never returns
        // null. A list that is given is kept as is, not copied, so later changes to it show
        // through this object.
        this.itemGuids = itemGuids == null ? Collections.emptyList() : itemGuids;
        this.extra = extra;
    }

    public String getId() {
        return id;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns the stored list itself, which is either the caller's own list or the immutable empty
     * one.
     */
    public List<String> getItemGuids() {
        return itemGuids;
    }

    public String getExtra() {
        return extra;
    }
}
