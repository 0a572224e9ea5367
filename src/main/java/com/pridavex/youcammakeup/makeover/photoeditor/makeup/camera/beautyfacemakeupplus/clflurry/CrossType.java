/*
 * Fixed set of constants, each holding a lowercase string key that getType returns.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

public enum CrossType {
    YMK_LAUNCHER_TITLE("ymk_launcher_tile"),
    YMK_RESULT_PAGE("ymk_result_page"),
    YMK_LOBBY_YCF("ymk_lobby_ycf"),
    YMK_LOBBY_COVERGILR("ymk_lobby_covergirl"),
    YMK_LOBBY_NAIL("ymk_lobby_nail"),
    YMK_SHARE("ymk_share");
    private final String type;

    private CrossType(String type) {
        this.type = type;
    }

    /**
     * Returns the key given to the constructor, which can differ from the constant's name:
     * YMK_LAUNCHER_TITLE gives ymk_launcher_tile.
     */
    public String getType() {
        return type;
    }
}
