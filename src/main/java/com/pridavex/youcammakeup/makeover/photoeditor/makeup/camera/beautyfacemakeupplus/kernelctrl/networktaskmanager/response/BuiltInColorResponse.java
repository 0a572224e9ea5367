package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

public class BuiltInColorResponse {
    public Object toJSON() { return null; }
}
