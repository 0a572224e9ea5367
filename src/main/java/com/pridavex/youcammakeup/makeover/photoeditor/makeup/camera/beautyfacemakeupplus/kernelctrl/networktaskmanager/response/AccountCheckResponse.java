package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

public class AccountCheckResponse extends ApiResponse {
    /** Whether the account check passed (status OK). */
    public boolean isSuccess() {
        return getStatus() == com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI.ResponseStatus.OK;
    }
}
