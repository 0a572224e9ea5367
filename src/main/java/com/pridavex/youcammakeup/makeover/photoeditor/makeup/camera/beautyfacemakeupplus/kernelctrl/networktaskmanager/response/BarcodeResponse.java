/*
 * Holds a barcode lookup reply: a message, an optional data element, and a list of barcode items.
 * Each item names a SKU GUID and a SKU item GUID along with a type; the constructors fill every
 * field with empty defaults.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public class BarcodeResponse extends GsonBaseResponse {
    @SuppressWarnings("FieldCanBeLocal")
    private final String message;
    @SuppressWarnings("FieldCanBeLocal")
    private final List<BarcodeItem> barcodes;

    /**
     * Unless the fields are assigned some other way, getBarcodes returns this immutable empty
     * list, never null.
     */
    public BarcodeResponse() {
        message = "";
        barcodes = Collections.emptyList();
    }

    private com.google.gson.JsonElement data;

    /** The reply's data object (the exclusive-mode config), null when absent. */
    public com.google.gson.JsonElement getData() {
        return data;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<BarcodeItem> getBarcodes() {
        return barcodes;
    }

    @ShopItemMarker
    public static final class BarcodeItem {
        @SuppressWarnings("FieldCanBeLocal")
        public final String barcode;

        @SuppressWarnings("FieldCanBeLocal")
        public final String skuGUID;

        @SuppressWarnings("FieldCanBeLocal")
        public final String skuItemGUID;

        @SuppressWarnings("FieldCanBeLocal")
        public final String type;

        /**
         * Private, so no other code can construct items directly.
         */
        private BarcodeItem() {
            barcode = "";
            skuGUID = "";
            skuItemGUID = "";
            type = "";
        }
    }
}
