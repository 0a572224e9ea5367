package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.util.List;

public class LuxuryStatusResponse {
    public List<String> getCustomerIds() { return null; }
    public Object toJson() { return null; }
}
