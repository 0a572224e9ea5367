package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.libraryview;

/** Load state of a picker cell's thumbnail. */
public final class ItemViewTag {

    private ItemViewTag() {
    }

    public enum ItemState {
        Init, Loading, Loaded
    }
}
