package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

public class SkuSetUploadData {
    public static class Item {
    }
    public static class Pattern {
    }
    public static class SkuSetInfo {
    }
}
