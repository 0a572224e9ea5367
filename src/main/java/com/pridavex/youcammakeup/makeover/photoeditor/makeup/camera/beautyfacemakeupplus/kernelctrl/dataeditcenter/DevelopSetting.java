package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class DevelopSetting {
    public static DevelopSetting getInstance() { return null; }
    public String getKey() { return null; }
}
