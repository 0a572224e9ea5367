package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class DevelopSetting {
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DevelopSetting getInstance() {
        return INSTANCE;
    }

    public String getKey() {
        return null;
    }

    private static final DevelopSetting INSTANCE = new DevelopSetting();
}
