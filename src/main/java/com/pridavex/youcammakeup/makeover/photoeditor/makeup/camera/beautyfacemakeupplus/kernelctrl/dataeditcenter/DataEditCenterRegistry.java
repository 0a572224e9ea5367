package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class DataEditCenterRegistry {
    public static DataEditCenterRegistry getInstance() { return null; }
}
