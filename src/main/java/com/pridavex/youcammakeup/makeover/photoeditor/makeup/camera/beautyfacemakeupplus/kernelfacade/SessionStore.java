package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;

/**
 * The editing session kept for pages that come back to it (the collage share page): the last
 * committed edit data, and the last finished beautifier task (EditorKernel.SessionStore).
 */
public class SessionStore {
    public static final SessionStore INSTANCE = new SessionStore();
    /** The shared store (the same instance as INSTANCE). */
    public static final SessionStore shared = INSTANCE;

    private volatile DataEditCenter editCenter;

    /** Keeps the edit data the look toolbar committed. */
    public void save(DataEditCenter editCenter) {
        this.editCenter = editCenter;
    }

    public DataEditCenter getEditCenter() {
        return editCenter;
    }

    /** The last finished beautifier task of the session (null when none finished). */
    public BeautifierTaskInfo snapshot() {
        return EditorKernel.SessionStore.getTaskInfo();
    }
}
