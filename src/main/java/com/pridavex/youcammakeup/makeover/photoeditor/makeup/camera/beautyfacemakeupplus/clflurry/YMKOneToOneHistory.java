/*
 * Collects call history fields in a mutable Builder; send then turns them into an event tagged
 * with an operation. When the builder has no source page, the event falls back to the static
 * backActivity, so setBackActivity must run before send for that fallback to be reported.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.util.Log;
import io.reactivex.functions.Consumer;

/**
 * The call history page of an advisor or a customer.
 */
public class YMKOneToOneHistory extends SimpleEvent {
    public enum Operation { SHOW, CART, BA_PROFILE, CALL, MESSAGE, TRY_IT, ADD_TO_CART }

    private static volatile String backActivity;

    private YMKOneToOneHistory(Operation operation, Builder b) {
        super("YMK_1to1_History", "2");
        put("operation", operation);
        put("ba_id", b.baId);
        put("brand_id", b.brandId);
        put("customer_id", b.customerId);
        // A non-null sourcePage always wins. For example, with sourcePage null and backActivity
        // "home", the event reports "home".
        put("source_page", b.sourcePage != null ? b.sourcePage : backActivity);
        put("is_ba", yesNo(b.isBa));
        put("product_guid", b.productGuid);
    }

    public static void setBackActivity(String activity) {
        backActivity = activity;
    }

    public static class Builder {
        public String baId;
        public String brandId;
        public String customerId;
        public String sourcePage;
        public boolean isBa;
        public String productGuid;

        /** Lets the caller fill the values; a failing filler leaves them as they are. */
        public Builder apply(Consumer<Builder> filler) {
            // Any Exception from the filler is logged and swallowed. Fields the filler set before
            // it failed stay set, and the builder is still returned.
            try {
                filler.accept(this);
            } catch (Exception e) {
                Log.w("YMKOneToOneHistory", "fill", e);
            }
            return this;
        }

        public void send(Operation operation) {
            new YMKOneToOneHistory(operation, this).send();
        }
    }
}
