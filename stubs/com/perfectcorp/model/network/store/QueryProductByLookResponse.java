// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.store;

public class QueryProductByLookResponse {
    public Object productName;
    public Object productRefs;
    public Object lookGuid;
    public Object imageUrl;
    public Object brandName;
    public Object formattedSellingPrice;
    public Object originalPrice;
    public Object sellingPrice;
    public Object formattedOriginalPrice;
    public Object skuGuid;
    public Object skuType;
    public boolean isSoldOut;
    public Object sourceType;
    public Object skuItemGuid;
}
