/*
 * Builds the All_FB_Status analytics event, reporting as 1 or 0 whether the package
 * com.facebook.katana is installed, plus a fixed ver of 1, before the map goes to addCommonParams.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pf.common.android.PackageUtils;

import java.util.HashMap;
import java.util.Map;

public final class AllFbStatusEvent extends BaseEvent {

    public AllFbStatusEvent() {
        super("All_FB_Status");

        Map<String, String> params = new HashMap<>();
        params.put("fb", String.valueOf(PackageUtils.isPackageInstalled(Globals.getAppContext(), "com.facebook.katana") ? 1 : 0));
        params.put("ver", "1");

        addCommonParams(params);
    }
}
