// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.store;

public class QueryProductByLookResponse {
    public java.lang.String productName;
    public java.lang.Iterable<com.perfectcorp.model.network.store.QueryProductBySkuResponse> productRefs;
    public java.lang.String lookGuid;
    public java.lang.String imageUrl;
    public java.lang.String brandName;
    public Object formattedSellingPrice;
    public Object originalPrice;
    public Object sellingPrice;
    public Object formattedOriginalPrice;
    public java.lang.String skuGuid;
    public java.lang.String skuType;
    public boolean isSoldOut;
    public Object sourceType;
    public Object skuItemGuid;
}
