package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

public class DownloadUtils {
    public static class Downloader {
        public static class u {
        }
        public static class l {
        }
        public static class m {
        }
    }
}
