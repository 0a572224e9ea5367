/*
 * Holds one media store photo, immutable once built: its id, bucket id, width, height and rotation
 * in degrees. getOrientation maps the degrees to the engine's orientation enum.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;

/**
 * One photo of the device's media store: its id, album (bucket), size and orientation.
 */
public class Photo {
    private final long id;
    private final long albumId;
    private final int width;
    private final int height;
    /**
     * The raw rotation read from the ORIENTATION column in CursorUtils.findPhoto; only
     * getOrientation reads it.
     */
    private final int degrees;

    public Photo(long id, long albumId, int width, int height, int degrees) {
        this.id = id;
        this.albumId = albumId;
        this.width = width;
        this.height = height;
        this.degrees = degrees;
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public UIImageOrientation getOrientation() {
        // This brings any degree value into 0 to 359: -90 % 360 is -90, plus 360 is 270, so
        // ImageRotate270; 450 gives 90. Values that are not a multiple of 90 fall to ImageRotate0.
        switch ((degrees % 360 + 360) % 360) {
            case 90: return UIImageOrientation.ImageRotate90;
            case 180: return UIImageOrientation.ImageRotate180;
            case 270: return UIImageOrientation.ImageRotate270;
            default: return UIImageOrientation.ImageRotate0;
        }
    }
}
