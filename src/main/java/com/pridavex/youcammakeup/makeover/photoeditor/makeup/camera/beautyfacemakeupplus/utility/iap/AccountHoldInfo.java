package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import com.google.gson.Gson;

/**
 * The purchase the store keeps "on hold" (payment failed, not yet cancelled), as stored.
 */
public final class AccountHoldInfo {
    public static final Parser PARSER = new Parser();

    private String purchaseId;

    public String getPurchaseId() {
        return purchaseId;
    }

    /** Reads the stored JSON ({"purchaseId": ...}). */
    public static final class Parser {
        public AccountHoldInfo parse(String json) {
            return new Gson().fromJson(json, AccountHoldInfo.class);
        }
    }
}
