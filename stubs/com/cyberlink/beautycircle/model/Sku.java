// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): a product (SKU).
package com.cyberlink.beautycircle.model;

import com.perfectcorp.model.Model;

public class Sku extends Model {
    /** A product's id and its external SKU id. */
    public static class SkuId extends Model {
        public Long id;
        public String exSkuId;
    }
}
