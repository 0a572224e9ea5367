// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.store;

public class QueryProductBySkuResponse {
    public java.lang.String productId;
    public java.lang.String imageUrl;
    public java.lang.String brandName;
    public java.lang.String productName;
    public java.lang.String formattedOriginalPrice;
    public Object formattedSellingPrice;
    public boolean isSoldOut;
    public boolean isBuyable;
    public boolean isAbleToAddToCart;
    public java.lang.String skuGuid;
    public Object skuItemGuid;
    public java.lang.String skuType;
    public java.lang.String ycsUrl;
    public Object brandId;
    public Object originalPrice;
    public Object sellingPrice;
    public boolean hasOriginalPrice() { return false; }
    public boolean hasDiscount() { return false; }
}
