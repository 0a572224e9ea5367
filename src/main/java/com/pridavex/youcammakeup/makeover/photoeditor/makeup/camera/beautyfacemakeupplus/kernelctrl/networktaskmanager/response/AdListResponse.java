/*
 * Models an ad list reply as a list of ad units, each with an id string and an on flag; the list
 * starts out empty.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public class AdListResponse extends GsonBaseResponse {

    @ShopItemMarker
    public static final class AdUnit {
        private final String adUnitID;
        private final boolean on;

        public AdUnit() {
            adUnitID = "";
            on = false;
        }

        /**
         * Reports the on flag, which the no-argument constructor sets to false.
         */
        public boolean isEnabled() {
            return this.on;
        }
    }

    private final List<AdUnit> result = Collections.emptyList();

    public List<AdUnit> getResult() {
        return this.result;
    }
}
