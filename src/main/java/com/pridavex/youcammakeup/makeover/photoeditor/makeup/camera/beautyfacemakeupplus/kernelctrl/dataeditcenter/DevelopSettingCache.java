/*
 * A single shared cache reached through getInstance; getSetting gives null whatever image id and
 * export flag it is passed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class DevelopSettingCache {
    public static DevelopSettingCache getInstance() {
        return INSTANCE;
    }

    public DevelopSetting getSetting(Long imageId, Boolean forExport) {
        return null;
    }

    private static final DevelopSettingCache INSTANCE = new DevelopSettingCache();
}
