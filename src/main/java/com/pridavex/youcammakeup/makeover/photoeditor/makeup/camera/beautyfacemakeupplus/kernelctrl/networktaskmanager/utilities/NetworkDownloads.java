package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

public class NetworkDownloads {
    public static class SeriesDownload {
    }
    public static class SpecDownload {
    }
}
