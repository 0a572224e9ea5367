/*
 * Response type with a no-argument constructor and one that passes the reply text to ApiResponse,
 * which may throw IOException or JSONException.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;
import org.json.JSONException;

public class MakeupCollectionResponse extends ApiResponse {
    public MakeupCollectionResponse() {
    }

    public MakeupCollectionResponse(String responseText) throws IOException, JSONException {
        super(responseText);
    }
}
