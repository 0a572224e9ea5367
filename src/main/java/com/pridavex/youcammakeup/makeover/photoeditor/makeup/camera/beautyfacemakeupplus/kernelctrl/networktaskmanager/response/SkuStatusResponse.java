/*
 * Types the SKU status reply as an ApiResponse that adds no members.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

public class SkuStatusResponse extends ApiResponse {
}
