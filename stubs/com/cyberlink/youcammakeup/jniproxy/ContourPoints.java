// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class ContourPoints {
    private final SkuSetSummaryResponse[] points = new SkuSetSummaryResponse[16];

    private SkuSetSummaryResponse point(int i) {
        if (points[i] == null) points[i] = new SkuSetSummaryResponse();
        return points[i];
    }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint0() { return point(0); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint3() { return point(3); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint1() { return point(1); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint6() { return point(6); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint7() { return point(7); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint8() { return point(8); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint9() { return point(9); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint2() { return point(2); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint4() { return point(4); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint5() { return point(5); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint15() { return point(15); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint14() { return point(14); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint13() { return point(13); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint12() { return point(12); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint11() { return point(11); }
    public com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse getPoint10() { return point(10); }
}
