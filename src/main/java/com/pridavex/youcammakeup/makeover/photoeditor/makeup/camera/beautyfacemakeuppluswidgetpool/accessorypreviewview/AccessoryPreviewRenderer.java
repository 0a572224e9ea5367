package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.accessorypreviewview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.AccessorySetting;

/**
 * Draws accessory layers (earrings, glasses, hats, ...) onto the editor preview.
 */
public final class AccessoryPreviewRenderer {
    private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private AccessoryPreviewRenderer() {
    }

    /**
     * Draws an accessory layer onto the preview picture. The overlay is the accessory rendered at
     * the picture's size, so it is drawn over the whole picture. A target that cannot be drawn on
     * is left as it is.
     */
    public static void draw(Bitmap target, Bitmap overlay, AccessorySetting.Layer layer) {
        if (target == null || overlay == null || !target.isMutable() || layer == null || !layer.active) {
            return;
        }
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(overlay, null, new Rect(0, 0, target.getWidth(), target.getHeight()), PAINT);
    }
}
