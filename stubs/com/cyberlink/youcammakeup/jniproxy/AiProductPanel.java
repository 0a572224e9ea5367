// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class AiProductPanel {
    public int getFaceInfos(int a0, com.cyberlink.youcammakeup.jniproxy.FaceInfoList a1) { return 0; }
    public int getIrisRadius(com.cyberlink.youcammakeup.jniproxy.SkuSetListResponse a0, com.cyberlink.youcammakeup.jniproxy.ZipUploadRequests a1) { return 0; }
    public int getAutoWigLuminanceParameter(com.cyberlink.youcammakeup.jniproxy.SkuSetListResponse a0, com.cyberlink.youcammakeup.jniproxy.WigLuminanceParams a1) { return 0; }
    public boolean detectOpenMouth(com.cyberlink.youcammakeup.jniproxy.SkuSetListResponse a0) { return false; }
    public int manualGetFaceAlignmentData(java.lang.Object a0, com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse a1, com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse a2, com.cyberlink.youcammakeup.jniproxy.SkuSetSummaryResponse a3, com.cyberlink.youcammakeup.jniproxy.FaceAlignmentData a4) { return 0; }
}
