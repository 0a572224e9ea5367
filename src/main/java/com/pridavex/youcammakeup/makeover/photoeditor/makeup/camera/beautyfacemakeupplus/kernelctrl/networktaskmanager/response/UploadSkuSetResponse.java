package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;

import org.json.JSONException;

/** The reply to an uploaded SKU set: its status and the server's message. */
public class UploadSkuSetResponse extends ApiResponse {
    public UploadSkuSetResponse(String responseText) throws IOException, JSONException {
        super(responseText);
    }

    /** The server's message ("" when none). */
    public String d() {
        return json == null ? "" : json.optString("message", "");
    }
}
