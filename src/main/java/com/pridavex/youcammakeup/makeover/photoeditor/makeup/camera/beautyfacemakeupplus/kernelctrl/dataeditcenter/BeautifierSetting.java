package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.cyberlink.youcammakeup.jniproxy.VenusSetting;

public class BeautifierSetting {
    public BeautifierSetting() { }
    public BeautifierSetting(BeautifierSetting p0) { }
    public AccessorySetting accessorySetting;
    public VenusSetting venusSetting;
}
