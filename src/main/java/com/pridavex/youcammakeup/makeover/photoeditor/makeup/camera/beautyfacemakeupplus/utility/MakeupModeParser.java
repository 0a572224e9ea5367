/*
 * Maps a deep-link type to a makeup mode: "Look" in any letter case gives LOOKS, and any other
 * value is resolved through BeautyMode's deep-link lookup.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

public class MakeupModeParser {

    public static MakeupMode parseMakeupMode(String deepLinkType) {
        if (deepLinkType.equalsIgnoreCase("Look")) {
            return MakeupMode.LOOKS;
        }
        return BeautyMode.valueOfDeepLinkType(deepLinkType).getMakeupMode();
    }

}
