/*
 * Reads the reply's "value" string, and returns an empty string when the inherited json is null or
 * lacks the key.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import org.json.JSONObject;

public class ModelInfoResponse extends ApiResponse {
    public String getValue() {
        return (json == null ? new JSONObject() : json).optString("value", "");
    }
}
