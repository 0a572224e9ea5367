/*
 * Reads back the init reply JSON that initDomainTask stores in PreferenceHelper. Each of the three
 * getters builds a new InitDomainResponse from the stored JSON on every call, so it reflects the
 * latest saved reply.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;

public class YMKInitDomainHandler {
    public static InitDomainResponse getInitDomainResponse() {
        return new InitDomainResponse(PreferenceHelper.getInitResponseJson());
    }

    public static InitDomainResponse getResponse() {
        return getInitDomainResponse();
    }

    public static InitDomainResponse getInitResponse() {
        return new InitDomainResponse(PreferenceHelper.getInitResponseJson());
    }
}
