package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;
import org.json.JSONException;

public class LocaleResponse extends ApiResponse {
    public LocaleResponse() { }
    public LocaleResponse(String p0) throws IOException, JSONException { super(p0); }
}
