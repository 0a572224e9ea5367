package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.history;

/** Callbacks of the saved-looks section of the call history. */
public final class SavedLooksCallbacks {

    private SavedLooksCallbacks() {
    }

    /** Told how many looks the section holds after a change. */
    public interface OnItemSizeChangedListener {
        void onItemSizeChanged(int size);
    }
}
