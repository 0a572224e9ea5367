package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import org.json.JSONObject;

public class ContentCardResponse {
    public JSONObject toJson() { return null; }
}
