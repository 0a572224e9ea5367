package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.facedata;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;

/**
 * Edit data kept for the editing session: a panel saves a copy of its edit data here after a
 * change that is not yet in the image history (for example the wig colour picked).
 */
public final class FaceDataStore {
    /** The store of the current editing session. */
    public static final FaceDataStore SESSION = new FaceDataStore();

    private DataEditCenter saved;

    private FaceDataStore() {
    }

    /** Keeps a copy, so later edits of the caller's data do not change what was saved. */
    public synchronized void save(DataEditCenter data) {
        saved = data == null ? null : new DataEditCenter(data);
    }
}
