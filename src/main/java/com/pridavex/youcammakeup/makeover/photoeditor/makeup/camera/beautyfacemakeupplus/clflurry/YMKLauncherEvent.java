/*
 * Builds launcher events that carry a tile and an operation. Builder adds no setters; it is the
 * public way to construct the event, because the base constructor is package-private.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * A launcher tile was used.
 */
public class YMKLauncherEvent extends SimpleEvent {
    public enum TileType { CAM, ONE_TO_ONE, BACK }

    public enum Operation { CLICK, SHOW }

    YMKLauncherEvent(TileType tile, Operation operation) {
        super("YMK_Launcher", "2");
        put("tile", tile);
        put("operation", operation);
    }

    public static class Builder extends YMKLauncherEvent {
        public Builder(TileType tile, Operation operation) {
            super(tile, operation);
        }
    }
}
