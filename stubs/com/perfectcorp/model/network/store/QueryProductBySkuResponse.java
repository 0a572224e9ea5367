// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.store;

public class QueryProductBySkuResponse {
    public java.lang.String productId;
    public Object imageUrl;
    public Object brandName;
    public Object productName;
    public Object formattedOriginalPrice;
    public Object formattedSellingPrice;
    public boolean isSoldOut;
    public boolean isBuyable;
    public boolean isAbleToAddToCart;
    public Object skuGuid;
    public Object skuItemGuid;
    public Object skuType;
    public Object ycsUrl;
    public Object brandId;
    public Object originalPrice;
    public Object sellingPrice;
    public boolean hasOriginalPrice() { return false; }
    public boolean hasDiscount() { return false; }
}
