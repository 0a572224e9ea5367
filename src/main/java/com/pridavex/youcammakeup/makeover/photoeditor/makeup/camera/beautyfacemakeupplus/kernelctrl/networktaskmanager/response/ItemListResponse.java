package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;
import org.json.JSONException;

public class ItemListResponse extends ApiResponse {
    public ItemListResponse() { }
    public ItemListResponse(String p0) throws IOException, JSONException { super(p0); }
}
