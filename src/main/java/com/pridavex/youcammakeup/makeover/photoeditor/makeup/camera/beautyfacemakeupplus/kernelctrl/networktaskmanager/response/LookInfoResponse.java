package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

public class LookInfoResponse {
    public static class LookInfo {
        public Object imageUrl;
        public Object number;
    }
}
