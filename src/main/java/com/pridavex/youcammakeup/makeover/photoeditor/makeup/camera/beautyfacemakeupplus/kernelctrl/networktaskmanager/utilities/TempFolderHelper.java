package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

public class TempFolderHelper {
    public static String getFolder() { return null; }
    public static String getTempFolder() { return null; }
}
