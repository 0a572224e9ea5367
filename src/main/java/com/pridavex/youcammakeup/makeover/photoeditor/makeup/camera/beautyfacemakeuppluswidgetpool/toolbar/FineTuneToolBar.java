package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

/**
 * The fine-tune toolbar of the photo editor; the editor state keeps only which of its tabs was
 * open.
 */
public final class FineTuneToolBar {
    private FineTuneToolBar() {
    }

    /** The tab of the fine-tune toolbar that was open when an image state was saved. */
    public enum FineTuneTabType {
        NONE, FACE, SKIN, EYE, MOUTH
    }
}
