package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataEditCenterRegistry {
    public static DataEditCenterRegistry getInstance() {
        return INSTANCE;
    }

    private static final DataEditCenterRegistry INSTANCE = new DataEditCenterRegistry();
    private final Map<Long, DataEditCenter> editCenters = new ConcurrentHashMap<>();
    /** Drops the edit data kept for an image (after it was exported). */
    public void clear(long imageId) {
        editCenters.remove(imageId);
    }
}
