/*
 * Carries a single download URL, which stays the empty string unless deserialization fills the
 * field.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pf.common.annotation.ShopItemMarker;

@ShopItemMarker
public class DownloadUrlResponse extends GsonBaseResponse
{
    private final String url;

    public DownloadUrlResponse()
    {
        url = "";
    }

    public String getUrl ()
    {
        return url;
    }
}
