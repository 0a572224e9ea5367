/*
 * Carries a single uuid string, which stays empty unless deserialization fills the field.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pf.common.annotation.ShopItemMarker;

@ShopItemMarker
public class UuidResponse extends GsonBaseResponse
{
    private final String uuid;

    public UuidResponse()
    {
        uuid = "";
    }

    public String getUuid()
    {
        return uuid;
    }
}
