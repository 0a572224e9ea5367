/*
 * Models a store reply as one Data holder that lists BindDevice entries, each carrying an id, a
 * device id and a device name. Only getters are defined, so every value comes from whatever fills
 * these fields.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

public class StoreResponse extends ApiResponse {
    /**
     * Created together with the response, so getData never returns null and every call returns the
     * same Data object.
     */
    private Data data = new Data();
    /** The store's data, as the reply's "data" object gives it: the devices bound to the store. */
    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Starts empty and is returned directly, not copied, so anything a caller adds changes
         * this response's own list.
         */
        private List<BindDevice> bindDevices = new ArrayList<>();
        public List<BindDevice> getBindDevices() {
            return bindDevices;
        }
    }
    public static class BindDevice {
        private String id;
        private String deviceId;
        private String deviceName;
        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getId() {
            return id;
        }
    }
}
