package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;

public class TempFolderHelper {
    /** The app's folder for files written on the way (an export before it is moved). */
    public static String getFolder() {
        return Globals.getWorkingDirectory() + "/temp";
    }

    public static String getTempFolder() {
        return getFolder();
    }
}
