package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import org.json.JSONObject;

public class StoreResponse extends ApiResponse {
    public Object getData() { return null; }
    public static class BindDevice {
        public String getDeviceId() { return null; }
        public String getDeviceName() { return null; }
        public String getId() { return null; }
    }
}
