package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.cyberlink.youcammakeup.jniproxy.FaceRect;
import com.cyberlink.youcammakeup.jniproxy.FeaturePoints;

/**
 * The beautifier's edit state of the photo being edited: its face, the makeup edit and the
 * beautifier setting the next task runs with. A task is sent to the beautifier only while enabled.
 */
public class BeautifierEditCenter {
    /** Runs a beautifier task with the current setting (nothing while disabled). */
    public void apply(BeautifierTaskInfo taskInfo) {
        if (enabled) {
            BeautifierManager.getInstance().beautify(getCurrentData(), taskInfo);
        }
    }
    /** The makeup edit the next task applies (the beautifier runs with its setting: the edit is not kept). */
    public void apply(DataEditCenter edit) {
    }

    public BeautifierSetting getCurrentData() {
        return setting;
    }

    public static BeautifierEditCenter getInstance() {
        return INSTANCE;
    }

    /** A new photo: a fresh setting, applying again. */
    public void reset() {
        setting = new BeautifierSetting();
        enabled = true;
    }
    /** The stored edit data (not kept: the setting holds what a task runs with); applyNow runs a task. */
    public void setData(EditCenterData data, boolean applyNow) {
        if (applyNow) {
            apply(BeautifierTaskInfo.builder().build());
        }
    }

    public void setEdited(boolean edited) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The face of the photo to edit (its box, points, alignment and contour; the stand-in beautifier needs none of them); the task info goes to apply when asked. */
    public void setFaceInfo(FaceRect faceRect, FeaturePoints featurePoints,
            Object alignData, Object contour, boolean applyNow, BeautifierTaskInfo taskInfo) {
        if (applyNow) {
            apply(taskInfo);
        }
    }
    private BeautifierSetting setting = new BeautifierSetting();
    private static final BeautifierEditCenter INSTANCE = new BeautifierEditCenter();
    private boolean enabled = true;
}
