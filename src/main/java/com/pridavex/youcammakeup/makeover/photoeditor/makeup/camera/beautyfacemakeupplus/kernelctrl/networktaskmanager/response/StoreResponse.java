package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import org.json.JSONObject;

public class StoreResponse extends ApiResponse {
    private final Data data = new Data();
    /** The store's data: the devices bound to it (none are filled without the store server). */
    public Data getData() { return data; }
    public static class Data {
        private final java.util.List<BindDevice> bindDevices = new java.util.ArrayList<>();
        public java.util.List<BindDevice> getBindDevices() { return bindDevices; }
    }
    public static class BindDevice {
        public String getDeviceId() { return null; }
        public String getDeviceName() { return null; }
        public String getId() { return null; }
    }
}
