/*
 * Reads an account check reply as passed or failed from the status the base response gives.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

public class AccountCheckResponse extends ApiResponse {
    /** Whether the account check passed (status OK). */
    public boolean isSuccess() {
        // Any status other than OK counts as failed.
        return getStatus() == YMKNetworkAPI.ResponseStatus.OK;
    }
}
