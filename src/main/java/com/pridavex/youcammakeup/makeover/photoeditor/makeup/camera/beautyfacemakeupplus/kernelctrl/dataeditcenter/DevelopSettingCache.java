package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class DevelopSettingCache {
    public static DevelopSettingCache getInstance() { return null; }
    public Object getSetting(Long p0, Boolean p1) { return null; }
}
