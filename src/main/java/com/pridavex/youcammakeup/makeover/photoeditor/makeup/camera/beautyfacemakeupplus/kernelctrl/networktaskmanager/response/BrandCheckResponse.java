/*
 * Reads whether a brand check reply is valid; no JSON or no valid key gives false.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import org.json.JSONObject;

public class BrandCheckResponse extends ApiResponse {
    public boolean isValid() {
        return (json == null ? new JSONObject() : json).optBoolean("valid");
    }
}
