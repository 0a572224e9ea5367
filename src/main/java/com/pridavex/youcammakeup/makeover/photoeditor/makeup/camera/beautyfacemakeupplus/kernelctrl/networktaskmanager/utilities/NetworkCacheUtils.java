package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;

public class NetworkCacheUtils {
    /** Forgets what the server's replies left in memory: the category maps, update times and the makeup tree. */
    public static void clearAll() {
        NetworkManager.getInstance().getDataCache().clear();
        NetworkManager.getInstance().getUpdateTimeCache().clear();
        MakeupItemTreeManager.INSTANCE.clear();
    }
}
