package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.favorite;

/** A look the user marked as a favourite. */
public class FavoriteLookInfo {
    private final String lookId;

    public FavoriteLookInfo(String lookId) {
        this.lookId = lookId;
    }

    public String getGuid() {
        return lookId;
    }

    public String getLookId() {
        return lookId;
    }
}
