package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

public class CloudAlbumFolderHelper {
    public static String getFolder() { return null; }
}
