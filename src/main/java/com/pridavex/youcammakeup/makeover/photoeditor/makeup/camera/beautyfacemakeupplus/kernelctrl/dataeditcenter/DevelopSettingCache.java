package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class DevelopSettingCache {
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DevelopSettingCache getInstance() { return null; }
    public DevelopSetting getSetting(Long p0, Boolean p1) { return null; }
}
