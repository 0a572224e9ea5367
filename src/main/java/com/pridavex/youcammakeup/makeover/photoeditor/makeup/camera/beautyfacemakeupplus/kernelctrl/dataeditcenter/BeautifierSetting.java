package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class BeautifierSetting {
    public AccessorySetting accessorySetting;
    public Object venusSetting;
}
