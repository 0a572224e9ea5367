/*
 * Holds a banner list in a final field and hands it back unchanged through getBanners.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ad.AdResponse;
import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public class BannerResponse extends GsonBaseResponse
{
    /**
     * No shown code assigns this, so it stays the empty list unless reflective deserialization
     * replaces it.
     */
    private final List<AdResponse> result = Collections.emptyList();

    public List<AdResponse> getBanners()
    {
        return result;
    }
}
