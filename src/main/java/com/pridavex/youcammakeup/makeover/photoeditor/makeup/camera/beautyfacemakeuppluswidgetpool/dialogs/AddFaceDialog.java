package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import com.pf.ymk.engine.FaceData;

/**
 * Add-face step of the editor: the user marks a face the detector missed. Callers hear back
 * through {@link Callback}.
 */
public final class AddFaceDialog {

    private AddFaceDialog() {
    }

    /** Result of the add-face step. */
    public interface Callback {
        /** The user left without adding a face. */
        void onCancel();

        /** The user marked a face; its data is handed over. */
        void onFaceAdded(FaceData faceData);
    }
}
