/*
 * Maps each skin-care feature to the lower-case, underscore name that analytics events use as its
 * value; callers read that name through getFeatureName.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * The skin-care features as the analytics events name them.
 */
public enum SkinCareFeatureName {
    SPOT("spot"),
    WRINKLE("wrinkle"),
    TEXTURE("texture"),
    DARK_CIRCLE("dark_circle"),
    ACNE("acne");

    private final String featureName;

    SkinCareFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureName() {
        return featureName;
    }
}
