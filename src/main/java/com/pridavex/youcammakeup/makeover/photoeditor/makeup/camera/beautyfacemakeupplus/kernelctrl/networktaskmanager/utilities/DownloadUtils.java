package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

public class DownloadUtils {
    public static class Downloader {
    }
}
