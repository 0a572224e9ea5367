package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * What the user did after saving a photo.
 */
public class YMKAfterSavePhotoEvent extends SimpleEvent {
    public enum FeatureName { BeautyCircle, Share, U, ddCropMakeupCollage }

    public YMKAfterSavePhotoEvent(FeatureName feature) {
        super("YMK_After_Save_Photo", "1");
        put("feature", feature);
    }
}
