/*
 * Builds YMK_Skin_Diary analytics events with a fluent builder. setSourceId starts a
 * SkinDiaryBuilder, with an operation when the id is non-empty. The setters each write one key
 * into the builder's map, and send wraps that map in a new event through the private constructor.
 * Page maps skin score categories to the page names reported, and formatVendorCustomers flattens a
 * brand-to-count map into one string for the vendor_customer key.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.text.TextUtils;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.BrandCount;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class YMKSkinDiary extends BaseEvent {
    public enum Page {
        ALL("all", SkinCareDaily.Score.ALL),
        SPOTS("spots", SkinCareDaily.Score.SPOT),
        WRINKLES("wrinkles", SkinCareDaily.Score.WRINKLE),
        TEXTURE("texture", SkinCareDaily.Score.TEXTURE),
        DARK_CIRCLE("dark_circle", SkinCareDaily.Score.DARK_CIRCLE),
        ACNE("acne", SkinCareDaily.Score.ACNE);

        private final String name;
        private final SkinCareDaily.Score score;

        Page(String name, SkinCareDaily.Score score) {
            this.name = name;
            this.score = score;
        }

        /**
         * Scans pages in declaration order and returns the first whose score equals the argument
         * by identity; a score that no page holds falls back to ALL.
         */
        public static Page fromScore(SkinCareDaily.Score score) {
            for (Page page : Page.values()) {
                if (page.score == score) {
                    return page;
                }
            }
            return ALL;
        }
    }

    public static class SkinDiaryBuilder {

        /**
         * Every setter writes into this one map with put, so calling a setter twice keeps only the
         * last value for its key.
         */
        private final Map<String, String> params = new HashMap<>();

        /**
         * ver and app_country are set first in every builder; the operation constructor chains
         * here before adding its own key.
         */
        public SkinDiaryBuilder() {
            params.put("ver", "6");
            params.put("app_country", AccountManager.getAppCountry());
        }

        public SkinDiaryBuilder(String operation) {
            this();
            params.put("operation", operation);
        }

        public SkinDiaryBuilder setProductId(String productId) {
            params.put("product_id", productId);
            return this;
        }

        public SkinDiaryBuilder setNumItem(int num) {
            params.put("num_item", String.valueOf(num));
            return this;
        }

        /**
         * Writes the literal strings yes or no here, while the acne setters go through
         * BaseEvent.yesNo.
         */
        public SkinDiaryBuilder setShopCartShow(boolean show) {
            params.put("shop_cart_show", show ? "yes" : "no");
            return this;
        }

        public SkinDiaryBuilder setViewPast(boolean viewPast) {
            params.put("view_past", viewPast ? "yes" : "no");
            return this;
        }

        public SkinDiaryBuilder setPage(Page page) {
            params.put("page", page.name);
            return this;
        }

        public SkinDiaryBuilder setBrand(String brand) {
            params.put("brand", brand);
            return this;
        }

        public SkinDiaryBuilder setAcneRingShow(boolean show) {
            params.put("acne_ring_show", BaseEvent.yesNo(show));
            return this;
        }

        public SkinDiaryBuilder setTookAcnePhotos(boolean takePhoto) {
            params.put("took_acne_photos", BaseEvent.yesNo(takePhoto));
            return this;
        }

        /**
         * An empty result, which a null map also produces, leaves vendor_customer untouched, so an
         * earlier value for the key stays in place.
         */
        public SkinDiaryBuilder setVendorCustomers(Map<String, BrandCount> vendorCustomers) {
            String data = formatVendorCustomers(vendorCustomers);
            if (!TextUtils.isEmpty(data)) {
                params.put("vendor_customer", data);
            }
            return this;
        }

        public SkinDiaryBuilder setRoutineId(String routineId) {
            params.put("routine_id", routineId);
            return this;
        }

        public void send() {
            YMKSkinDiary event = new YMKSkinDiary(params);
            event.send();
        }
    }

    private YMKSkinDiary(Map<String, String> params) {
        super("YMK_Skin_Diary");
        addCommonParams(params);
    }

    /**
     * A null or empty id yields a builder with no operation key; any other id is stored as the
     * operation.
     */
    public static SkinDiaryBuilder setSourceId(String id) {
        if (TextUtils.isEmpty(id)) {
            return new SkinDiaryBuilder();
        }

        return new SkinDiaryBuilder(id);
    }

    // Comma separated entries of the form vendor^key:count
    static String formatVendorCustomers(Map<String, BrandCount> vendorCustomers) {
        StringBuilder value = new StringBuilder();
        // A null map returns the empty string, which setVendorCustomers treats as nothing to
        // report.
        if (vendorCustomers == null) {
            return value.toString();
        }
        Set<String> brands = vendorCustomers.keySet();
        // Entries follow the map's key iteration order and are joined by a comma and a space. For
        // example, a key k1 mapping to a count named A with count 3 gives A^k1:3, and a second key
        // k2 with a null count appends ^k2: so the result is A^k1:3, ^k2:
        for (String brand : brands) {
            BrandCount count = vendorCustomers.get(brand);
            if (value.length() > 0) {
                value.append(", ");
            }
            value.append(count != null ? count.getName() : "");
            value.append("^");
            value.append(brand);
            value.append(":");
            value.append(count != null ? count.getCount() : "");
        }
        return value.toString();
    }
}
