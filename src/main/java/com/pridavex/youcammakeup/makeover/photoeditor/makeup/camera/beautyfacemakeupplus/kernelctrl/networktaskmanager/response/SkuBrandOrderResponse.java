package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

/**
 * Wrapper object class that wraps a result JSON holding a list of vendors.
 */
@ShopItemMarker
public class SkuBrandOrderResponse extends GsonBaseResponse {

    /**
     * The empty list is the default a Gson-style reflective parse may replace, even though the
     * field is final.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final List<Vendor> vendors = Collections.emptyList();

    /**
     * Gets the JSON-mapped Vendor list. Callers should not modify the list.
     */
    public List<Vendor> getVendors() {
        // The null check covers JSON that sets vendors to null explicitly.
        return vendors != null ?
                Collections.unmodifiableList(vendors):
                Collections.<Vendor>emptyList();
    }

    /** The ordered product items, as the result JSON's "orders" list gives them. */
    private final List<Item> orders = Collections.emptyList();

    public List<Item> getOrders() {
        return orders != null ? Collections.unmodifiableList(orders) : Collections.<Item>emptyList();
    }

    @ShopItemMarker
    public static final class Item {
        private final String name = "";
        private final boolean enabled = false;

        public String getName() {
            return name;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    @ShopItemMarker
    public static final class Vendor {
        @SuppressWarnings("FieldCanBeLocal")
        private final String brand;

        @SuppressWarnings("FieldCanBeLocal")
        private final boolean luxury;

        Vendor() {
            brand = "";
            luxury = false;
        }

        public String getBrand() {
            return brand;
        }

        public boolean isLuxury() {
            return luxury;
        }
    }
}
