/*
 * Builds one event that names the clicked launcher tile; LiveMakeup is the only tile name it can
 * carry.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * A launcher tile was clicked.
 */
public class YMKLauncherTileClicksEvent extends SimpleEvent {
    public enum LauncherTileName { LiveMakeup }

    public YMKLauncherTileClicksEvent(LauncherTileName tile) {
        super("YMK_Launcher_Tile_Clicks", "1");
        put("tile", tile);
    }
}
