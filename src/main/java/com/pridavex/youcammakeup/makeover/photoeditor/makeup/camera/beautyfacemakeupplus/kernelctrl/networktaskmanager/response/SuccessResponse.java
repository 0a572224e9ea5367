/*
 * Reports whether the status obtained from GsonBaseResponse is OK; any other status, including
 * null, reads as failure.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

public class SuccessResponse extends GsonBaseResponse
{
    public boolean isSuccess()
    {

        return YMKNetworkAPI.ResponseStatus.OK == getResponseStatus();
    }
}
