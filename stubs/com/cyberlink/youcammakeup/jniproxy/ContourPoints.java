// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

/**
 * Keeps sixteen SkuSetSummaryResponse slots, filled lazily: each getter creates its slot's object
 * on the first call and afterwards returns that same object, so callers share it and see each
 * other's changes.
 */
public class ContourPoints {
    private final SkuSetSummaryResponse[] points = new SkuSetSummaryResponse[16];

    private SkuSetSummaryResponse point(int i) {
        if (points[i] == null) points[i] = new SkuSetSummaryResponse();
        return points[i];
    }

    public SkuSetSummaryResponse getPoint0() {
        return point(0);
    }

    public SkuSetSummaryResponse getPoint3() {
        return point(3);
    }

    public SkuSetSummaryResponse getPoint1() {
        return point(1);
    }

    public SkuSetSummaryResponse getPoint6() {
        return point(6);
    }

    public SkuSetSummaryResponse getPoint7() {
        return point(7);
    }

    public SkuSetSummaryResponse getPoint8() {
        return point(8);
    }

    public SkuSetSummaryResponse getPoint9() {
        return point(9);
    }

    public SkuSetSummaryResponse getPoint2() {
        return point(2);
    }

    public SkuSetSummaryResponse getPoint4() {
        return point(4);
    }

    public SkuSetSummaryResponse getPoint5() {
        return point(5);
    }

    public SkuSetSummaryResponse getPoint15() {
        return point(15);
    }

    public SkuSetSummaryResponse getPoint14() {
        return point(14);
    }

    public SkuSetSummaryResponse getPoint13() {
        return point(13);
    }

    public SkuSetSummaryResponse getPoint12() {
        return point(12);
    }

    public SkuSetSummaryResponse getPoint11() {
        return point(11);
    }

    public SkuSetSummaryResponse getPoint10() {
        return point(10);
    }
}
