/*
 * Builds the last-modified check URL directly, with no provider or converter, from the extended
 * parameters, the app version, the unique ID and a caller-supplied value.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.cyberlink.uma.UMAUniqueID;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.UrlBuilder;

public class LastModifiedRequests {
    /**
     * The app version and unique ID are read when this method is called, not later.
     */
    public static UrlBuilder buildLastModifiedRequest(long lastModified) {
        UrlBuilder request;
        request = new UrlBuilder(YMKNetworkAPI.getLastModifiedUrl());
        YMKNetworkAPI.addExtendedParameters(request);
        request.addParameter("appversion", Value.getAppVersion());
        request.addParameter("umaID", UMAUniqueID.getUniqueId(Globals.getInstance().getApplicationContext()));
        // The long is written with Long.toString, with no unit conversion here; a value of 0 is
        // sent as "0".
        request.addParameter("lastModified", Long.toString(lastModified));
        return request;
    }
}
