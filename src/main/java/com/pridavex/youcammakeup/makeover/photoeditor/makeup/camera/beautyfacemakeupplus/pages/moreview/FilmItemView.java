package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.content.Context;

/** A tip film tile that also marks a film not yet watched. */
public class FilmItemView extends FilmThumbnailView {

    private boolean isNew;

    public FilmItemView(Context context) {
        super(context);
    }

    /** Back to the empty tile, before it is bound to another film. */
    public void reset() {
        resetThumbnail();
        setDefaultDescription();
        setNew(false);
    }

    /** A new film shows the overlay until it is viewed. */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
        setOverlayVisible(isNew);
    }

}
