package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentCardResponse extends ApiResponse {
    public ContentCardResponse() { }
    public ContentCardResponse(String p0) throws IOException, JSONException { super(p0); }
    public JSONObject toJson() { return null; }
}
