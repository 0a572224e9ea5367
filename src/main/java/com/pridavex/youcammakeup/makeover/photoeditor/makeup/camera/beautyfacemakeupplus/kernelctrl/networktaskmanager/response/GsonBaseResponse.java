/*
 * Base type for replies mapped by the shared Gson instance. It exposes the status text and its
 * enum form.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.Log;

import java.util.Locale;

@ShopItemMarker
public class GsonBaseResponse {
    public static final Gson gson = new GsonBuilder().create();
    /**
     * Starts as the OK name, so an instance created by the constructor and never given another
     * status reports OK.
     */
    private final String status = YMKNetworkAPI.ResponseStatus.OK.name();

    public final String getStatus() {
        return status;
    }

    public final YMKNetworkAPI.ResponseStatus getResponseStatus() {
        // Empty or null text counts as ERROR before any enum lookup.
        if (TextUtils.isEmpty(status)) {
            return YMKNetworkAPI.ResponseStatus.ERROR;
        }

        // Upper-casing with Locale.US lets "ok" map to OK under any device locale. Text with no
        // matching constant, such as "busy", makes valueOf throw and yields UNKNOWN_STATUS after
        // logging.
        final String upperCase = status.toUpperCase(Locale.US);
        try {
            return YMKNetworkAPI.ResponseStatus.valueOf(upperCase);
        }
        catch (Throwable t) {
            Log.e("GsonBaseResponse", "get enum for status: " + status + " error: ", t);
            return YMKNetworkAPI.ResponseStatus.UNKNOWN_STATUS;
        }
    }
}
