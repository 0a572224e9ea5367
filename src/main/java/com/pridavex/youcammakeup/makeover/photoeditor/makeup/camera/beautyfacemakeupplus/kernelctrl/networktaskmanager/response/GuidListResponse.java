/*
 * Holds a message and a list of guid strings, and hands the list out only as a read-only view.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public class GuidListResponse extends GsonBaseResponse {
    private final String message;
    private final List<String> guids;

    public GuidListResponse() {
        message = "";
        guids = Collections.emptyList();
    }

    public List<String> getGuids() {
        // A null list is answered with an empty list, so this method never returns null.
        return this.guids != null ? Collections.unmodifiableList(this.guids) : Collections.emptyList();
    }
}
