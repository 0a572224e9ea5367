/*
 * Its only method always returns null and carries no favourite look.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.favorite;

public class FavoriteLookResult {
    public String getFavoriteLookInfo() {
        return null;
    }
}
