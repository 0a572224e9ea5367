package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel;

public class DataEditCenter2 {
    /** A new snapshot holds no edits: an empty edit center. */
    private DataEditCenter data = new DataEditCenter();
    /** Holds a copy of the edit, so later edits of it leave the snapshot as it was. */
    public void copyFrom(DataEditCenter edit) {
        data = edit == null ? null : new DataEditCenter(edit);
    }

    public DataEditCenter getDataEditCenter() {
        return data;
    }

    public DataEditCenter getEditCenter() {
        return data;
    }

    /** The look held by this state. */
    public DataEditCenter getLook() {
        return data;
    }

    /** Makes (a copy of) the given makeup the held state. */
    public void set(DataEditCenter edit) {
        copyFrom(edit);
    }

    private EditCenterData editCenterData;
    /** The engine-side edit data of the snapshot (null when none was stored). */
    public EditCenterData getEditCenterData() {
        return editCenterData;
    }
}
