package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.location.Location;

/**
 * Start of a kiosk session, with where the kiosk is, or why that is not known.
 */
public class YMKSessionBegin extends SimpleEvent {
    public enum FailReason { REQUEST_TIMEOUT }

    public YMKSessionBegin(Location location) {
        super("YMK_Session_Begin", "1");
        put("lat", location.getLatitude());
        put("lng", location.getLongitude());
    }

    public YMKSessionBegin(FailReason reason) {
        super("YMK_Session_Begin", "1");
        put("fail_reason", reason);
    }
}
