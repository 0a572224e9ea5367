package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;

/** The app's folder for the cloud album's files (the exported photos' metadata). */
public class CloudAlbumFolderHelper {
    public static String getFolder() {
        return Globals.getWorkingDirectory() + "/cloud_album";
    }
}
