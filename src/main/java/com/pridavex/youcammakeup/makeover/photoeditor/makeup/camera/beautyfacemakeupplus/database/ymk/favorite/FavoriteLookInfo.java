package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.favorite;

public class FavoriteLookInfo {
    public String getGuid() { return null; }
    public String getLookId() { return null; }
}
