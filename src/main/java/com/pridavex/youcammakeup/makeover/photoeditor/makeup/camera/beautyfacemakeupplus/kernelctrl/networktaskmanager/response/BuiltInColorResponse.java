package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;
import org.json.JSONException;

public class BuiltInColorResponse extends ApiResponse {
    public BuiltInColorResponse() { }
    public BuiltInColorResponse(String p0) throws IOException, JSONException { super(p0); }
    public Object toJSON() { return null; }
}
