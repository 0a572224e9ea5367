// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.store;

import android.text.TextUtils;

import com.perfectcorp.model.Model;

public class QueryProductBySkuResponse extends Model {
    public String productId;
    public String imageUrl;
    public String brandName;
    public String productName;
    public String formattedOriginalPrice;
    public String formattedSellingPrice;
    public boolean isSoldOut;
    public boolean isBuyable;
    public boolean isAbleToAddToCart;
    public String skuGuid;
    public String skuItemGuid;
    public String skuType;
    public String ycsUrl;
    public String brandId;
    public String originalPrice;
    public String sellingPrice;
    /** An original price is given (shown next to the selling price). */
    public boolean hasOriginalPrice() {
        return !TextUtils.isEmpty(formattedOriginalPrice);
    }

    /** The product sells below its original price. */
    public boolean hasDiscount() {
        return hasOriginalPrice() && !formattedOriginalPrice.equals(formattedSellingPrice);
    }
}
