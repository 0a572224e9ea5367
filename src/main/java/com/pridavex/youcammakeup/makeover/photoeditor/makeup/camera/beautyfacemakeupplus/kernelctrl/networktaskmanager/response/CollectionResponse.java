package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

public class CollectionResponse {
    public Object getItems() { return null; }
    public static class GuidItem {
        public Object guid;
    }
}
