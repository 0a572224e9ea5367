package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;

public class BeautifierEditCenter {
    public void apply(BeautifierTaskInfo p0) { }
    public void apply(DataEditCenter p0) { }
    public BeautifierSetting getCurrentData() { return null; }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.BeautifierEditCenter getInstance() { return INSTANCE; }
    public Object reset() { return null; }
    public Object setData(EditCenterData p0, boolean p1) { return null; }
    public Object setEdited(boolean p0) { return null; }
    public Object setEnabled(boolean p0) { return null; }
    /** Sets the face of the photo to edit (its box, points, alignment and contour); the task info goes to apply when asked. */
    public void setFaceInfo(com.cyberlink.youcammakeup.jniproxy.FaceRect faceRect, com.cyberlink.youcammakeup.jniproxy.FeaturePoints featurePoints,
            Object alignData, Object contour, boolean applyNow, BeautifierTaskInfo taskInfo) {
        fFaceRect = faceRect;
        fFeaturePoints = featurePoints;
        fAlignData = alignData;
        fContour = contour;
        if (applyNow) {
            apply(taskInfo);
        }
    }
    private com.cyberlink.youcammakeup.jniproxy.FaceRect fFaceRect;
    private com.cyberlink.youcammakeup.jniproxy.FeaturePoints fFeaturePoints;
    private Object fAlignData;
    private Object fContour;
    private static final BeautifierEditCenter INSTANCE = new BeautifierEditCenter();
    private boolean fEdited;
    private boolean fEnabled;
}
