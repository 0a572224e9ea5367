package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;

public class YMKInitDomainHandler {
    public static InitDomainResponse getInitDomainResponse() { return null; }
    public static InitDomainResponse getInitResponse() { return null; }
}
