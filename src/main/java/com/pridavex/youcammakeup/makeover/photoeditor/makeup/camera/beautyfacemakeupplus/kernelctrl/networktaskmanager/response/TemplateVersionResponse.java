/*
 * Wraps the template version reply as either an empty response or one built by ApiResponse from
 * the reply text, which may throw IOException or JSONException.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;
import org.json.JSONException;

public class TemplateVersionResponse extends ApiResponse {
    public TemplateVersionResponse() {
    }

    public TemplateVersionResponse(String responseText) throws IOException, JSONException {
        super(responseText);
    }
}
