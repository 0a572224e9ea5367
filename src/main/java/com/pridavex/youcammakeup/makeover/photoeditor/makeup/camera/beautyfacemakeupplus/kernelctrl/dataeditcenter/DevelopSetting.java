/*
 * A single eagerly created DevelopSetting, shared through getInstance; its getKey gives null on
 * every call.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class DevelopSetting {
    public static DevelopSetting getInstance() {
        return INSTANCE;
    }

    public String getKey() {
        return null;
    }

    private static final DevelopSetting INSTANCE = new DevelopSetting();
}
