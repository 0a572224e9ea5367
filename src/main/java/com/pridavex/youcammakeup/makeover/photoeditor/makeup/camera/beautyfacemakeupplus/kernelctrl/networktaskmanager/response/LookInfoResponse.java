/*
 * Response type whose only addition is LookInfo, a plain holder for an image URL and a long
 * number.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

public class LookInfoResponse extends ApiResponse {
    public static class LookInfo {
        public String imageUrl;
        public long number;
    }
}
