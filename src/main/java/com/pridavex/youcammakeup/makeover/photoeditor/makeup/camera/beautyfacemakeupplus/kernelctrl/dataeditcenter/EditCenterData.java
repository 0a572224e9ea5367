/*
 * A type with no members; DataEditCenter2 keeps one as its engine-side edit data.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class EditCenterData {
}
