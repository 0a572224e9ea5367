package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.util.List;

public class PerfectColorProductResponse {
    public List<String> getGuids() { return null; }
}
