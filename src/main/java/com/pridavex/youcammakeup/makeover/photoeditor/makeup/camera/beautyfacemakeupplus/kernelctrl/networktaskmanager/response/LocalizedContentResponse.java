/*
 * Response type with an empty constructor and one that hands the reply text to ApiResponse, which
 * may throw IOException or JSONException.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;
import org.json.JSONException;

public class LocalizedContentResponse extends ApiResponse {
    public LocalizedContentResponse() {
    }

    public LocalizedContentResponse(String responseText) throws IOException, JSONException {
        super(responseText);
    }
}
