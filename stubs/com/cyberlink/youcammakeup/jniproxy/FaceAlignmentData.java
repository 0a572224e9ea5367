// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; face detection reports one face placed from the image's own size.
package com.cyberlink.youcammakeup.jniproxy;

public class FaceAlignmentData {
    private SkuSetSummaryResponse leftEye;
    private SkuSetSummaryResponse rightEye;
    private SkuSetSummaryResponse mouth;

    void set(SkuSetSummaryResponse leftEye, SkuSetSummaryResponse rightEye, SkuSetSummaryResponse mouth) {
        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.mouth = mouth;
    }

    public SkuSetSummaryResponse getLeftEye() {
        return leftEye;
    }

    public SkuSetSummaryResponse getRightEye() {
        return rightEye;
    }

    public SkuSetSummaryResponse getMouth() {
        return mouth;
    }
}
