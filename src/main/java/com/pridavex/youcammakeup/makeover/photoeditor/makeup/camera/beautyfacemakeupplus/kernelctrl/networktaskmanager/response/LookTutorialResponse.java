package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

public class LookTutorialResponse extends ApiResponse {
    public static class Item {
        public String link;
    }
}
