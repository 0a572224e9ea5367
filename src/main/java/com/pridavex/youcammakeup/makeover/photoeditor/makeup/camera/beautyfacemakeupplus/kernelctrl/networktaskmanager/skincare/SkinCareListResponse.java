/*
 * Gson model holding one last-modified time for the skin-care list, 0 when the key is absent;
 * SkinCareRequests.scoresResponse parses the scores endpoint into this type.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pf.common.annotation.ShopItemMarker;

@ShopItemMarker
public final class SkinCareListResponse extends GsonBaseResponse {

    private final long skincareListLastModified;

    public SkinCareListResponse() {
        skincareListLastModified = 0L;
    }

    public long getSkincareListLastModified() {
        return skincareListLastModified;
    }
}
