/*
 * Pairs an accessory setting with a VenusSetting, both public fields that stay null until a caller
 * assigns them.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.cyberlink.youcammakeup.jniproxy.VenusSetting;

public class BeautifierSetting {
    public BeautifierSetting() {
    }

    public BeautifierSetting(BeautifierSetting other) {
    }

    public AccessorySetting accessorySetting;
    public VenusSetting venusSetting;
}
