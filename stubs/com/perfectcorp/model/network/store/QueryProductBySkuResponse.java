// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.store;

public class QueryProductBySkuResponse extends com.perfectcorp.model.Model {
    public java.lang.String productId;
    public java.lang.String imageUrl;
    public java.lang.String brandName;
    public java.lang.String productName;
    public java.lang.String formattedOriginalPrice;
    public java.lang.String formattedSellingPrice;
    public boolean isSoldOut;
    public boolean isBuyable;
    public boolean isAbleToAddToCart;
    public java.lang.String skuGuid;
    public java.lang.String skuItemGuid;
    public java.lang.String skuType;
    public java.lang.String ycsUrl;
    public java.lang.String brandId;
    public java.lang.String originalPrice;
    public java.lang.String sellingPrice;
    public boolean hasOriginalPrice() { return false; }
    public boolean hasDiscount() { return false; }
}
