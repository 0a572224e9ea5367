package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import org.json.JSONObject;

public class CollectionResponse extends ApiResponse {
    public Object getItems() { return null; }
    public static class GuidItem {
        public String guid;
    }
}
