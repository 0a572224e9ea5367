// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class CheekPoints {
    private final SkuSetSummaryResponse[] points = new SkuSetSummaryResponse[16];

    private SkuSetSummaryResponse point(int i) {
        if (points[i] == null) points[i] = new SkuSetSummaryResponse();
        return points[i];
    }

    public SkuSetSummaryResponse getPoint1() {
        return point(1);
    }

    public SkuSetSummaryResponse getPoint0() {
        return point(0);
    }

    public SkuSetSummaryResponse getPoint2() {
        return point(2);
    }
}
