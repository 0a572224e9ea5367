package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;

/**
 * The beautifier's edit state of the photo being edited: its face, the makeup edit and the
 * beautifier setting the next task runs with. A task is sent to the beautifier only while enabled.
 */
public class BeautifierEditCenter {
    /** Runs a beautifier task with the current setting (nothing while disabled). */
    public void apply(BeautifierTaskInfo p0) {
        if (fEnabled) {
            BeautifierManager.getInstance().beautify(getCurrentData(), p0);
        }
    }
    /** Takes the makeup edit the next task applies. */
    public void apply(DataEditCenter p0) {
        fEditCenter = p0;
        fEdited = true;
    }
    public BeautifierSetting getCurrentData() { return fSetting; }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.BeautifierEditCenter getInstance() { return INSTANCE; }
    /** A new photo: no face, no edit, a fresh setting, applying again. */
    public void reset() {
        fFaceRect = null;
        fFeaturePoints = null;
        fAlignData = null;
        fContour = null;
        fEditCenter = null;
        fData = null;
        fSetting = new BeautifierSetting();
        fEdited = false;
        fEnabled = true;
    }
    /** Takes the stored edit data (null clears it); applyNow runs a task with it. */
    public void setData(EditCenterData p0, boolean p1) {
        fData = p0;
        if (p1) {
            apply(BeautifierTaskInfo.builder().build());
        }
    }
    public void setEdited(boolean p0) { fEdited = p0; }
    public void setEnabled(boolean p0) { fEnabled = p0; }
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
    private DataEditCenter fEditCenter;
    private EditCenterData fData;
    private BeautifierSetting fSetting = new BeautifierSetting();
    private static final BeautifierEditCenter INSTANCE = new BeautifierEditCenter();
    private boolean fEdited;
    private boolean fEnabled = true;
}
