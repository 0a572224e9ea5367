package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

/** The tip film category list as the content page server serves it. */
public final class FilmCategoryListInfo {

    /** Version of the category list format this app reads. */
    public static final int CONTENT_VERSION = 1;

    private FilmCategoryListInfo() {
    }
}
