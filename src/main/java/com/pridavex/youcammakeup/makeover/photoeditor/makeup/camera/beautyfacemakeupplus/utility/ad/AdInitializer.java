/*
 * Fills the inherited AdSettings statics: isForeignPackage is true when the running package name
 * differs from the app id, and commonInfo takes CommonInfo.get().
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pf.common.CommonInfo;

public class AdInitializer extends com.pfAD.AdSettings {
    public static void initialize() {
        boolean foreign;
        // A null package name counts as foreign.
        if ("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus".equals(Globals.getInstance().getPackageName())) {
            foreign = false;
        } else {
            foreign = true;
        }
        isForeignPackage = foreign;
        commonInfo = CommonInfo.get();
    }
}
