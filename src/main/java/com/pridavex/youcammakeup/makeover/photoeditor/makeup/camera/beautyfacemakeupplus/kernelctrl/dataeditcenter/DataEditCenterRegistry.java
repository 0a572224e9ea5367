package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class DataEditCenterRegistry {
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenterRegistry getInstance() { return INSTANCE; }
    private static final DataEditCenterRegistry INSTANCE = new DataEditCenterRegistry();
}
