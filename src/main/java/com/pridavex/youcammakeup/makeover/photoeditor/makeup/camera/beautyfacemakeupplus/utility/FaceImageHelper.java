/*
 * Crops a face region out of a source bitmap into a new bitmap whose shape is pushed toward a
 * fixed aspect ratio. getFaceImage picks the target ratio, 211:211 when bAIVer is set and 172:211
 * otherwise, and asks adjustRectToRatio for the crop rectangle within the source bounds. It then
 * copies that rectangle one-to-one into a fresh bitmap of the same size and pixel config.
 * adjustRectToRatio can first enlarge the face box, then changes only one dimension to match the
 * ratio.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.Log;

public class FaceImageHelper {
    public static Bitmap getFaceImage(Bitmap source, Rect faceRect, UIImageOrientation orientation, boolean bEnlargeFaceArea, boolean bAIVer) {
        Log.d("FaceImageHelper", " getFaceImage with faceRect " + faceRect + " source width " + source.getWidth() + " height " + source.getHeight() + " bEnlargeFaceArea " + bEnlargeFaceArea);
        Rect finalRect;
        if (bAIVer) {
            finalRect = adjustRectToRatio(faceRect, 211, 211, source.getWidth(), source.getHeight(), bEnlargeFaceArea);
        } else {
            finalRect = adjustRectToRatio(faceRect, 172, 211, source.getWidth(), source.getHeight(), bEnlargeFaceArea);
        }

        // The output bitmap has exactly the crop's size, so drawBitmap copies pixels without
        // scaling.
        int width = finalRect.right - finalRect.left;
        int height = finalRect.bottom - finalRect.top;

        RectF dest = new RectF(0, 0, width, height);

        Canvas canvas = new Canvas();
        Bitmap out = Bitmaps.createBitmap(width, height, source.getConfig());
        canvas.setBitmap(out);
        canvas.drawBitmap(source, finalRect, dest, new Paint());
        return out;
    }

    /**
     * Works on a copy, so the caller's faceRect is never modified; width and height are the source
     * bounds used for clamping and fit checks.
     */
    private static Rect adjustRectToRatio(Rect faceRect, int awidth, int aheight, int width, int height, boolean bEnlargeFaceArea) {
        Rect finalRect = new Rect(faceRect);

        // Adds a quarter of the width on each side and half the height above, keeps the bottom,
        // and clamps to the source. Example: 100x100 at (200,200)-(300,300) becomes
        // (175,150)-(325,300), which is 150x150.
        if (bEnlargeFaceArea) {
            int enlargedLeft = faceRect.left - faceRect.width() / 4;
            int enlargedRight = faceRect.right + faceRect.width() /4;
            int enlargedTop = faceRect.top - faceRect.height() /2;
            int enlargedBottom = faceRect.bottom;

            finalRect.left = enlargedLeft <= 0 ? 0 : enlargedLeft;
            finalRect.right = enlargedRight >= width ? width : enlargedRight;
            finalRect.top = enlargedTop <= 0 ? 0 : enlargedTop;
            finalRect.bottom = enlargedBottom >= height ? height : enlargedBottom;
        }

        int adjusted_width = finalRect.right - finalRect.left;
        int adjusted_height = finalRect.bottom - finalRect.top;

        float RatioA = (float)awidth / (float)aheight;
        float faceRatio = (float)adjusted_width / (float)adjusted_height;
        // The width is refit when the face is no wider than the target, and also whenever the face
        // is wider than square while the target is narrower than square. So for 172:211, a face
        // wider than square goes here rather than to the height branch.
        if (faceRatio <= RatioA || (faceRatio > RatioA && faceRatio > 1 && RatioA < 1)) {
            // fit the width to the height
            int new_face_width = (int) (adjusted_height * RatioA);
            // Centers the new width by moving left by half the difference. If the face is narrower
            // than the target, the difference is negative and the box widens on both sides. When
            // the new width would reach the source's right edge, the height is stretched to
            // adjusted_width / RatioA instead.
            if (finalRect.left + new_face_width < width) {
                double adjust_width = (adjusted_width - new_face_width) / 2.0;
                finalRect.left = finalRect.left + (int) adjust_width;
                finalRect.right = finalRect.left + new_face_width;
            } else {
                int new_face_height = (int) (adjusted_width / RatioA);
                finalRect.bottom = finalRect.top + new_face_height;
            }
        } else if (faceRatio > RatioA) {
            // fit the height to the width
            int new_face_height = (int) (adjusted_width / RatioA);
            // Example for 172:211 (about 0.815) with the 150x150 box above: the new height is 150
            // / 0.815 = 184, so bottom becomes 334 if that stays inside the source; otherwise the
            // width is narrowed and centered.
            if (finalRect.top + new_face_height < height) {
                finalRect.bottom = finalRect.top + new_face_height;
            } else {
                int new_face_width = (int) (adjusted_height * RatioA);
                double adjust_width = (adjusted_width - new_face_width) / 2.0;
                finalRect.left = finalRect.left + (int) adjust_width;
                finalRect.right = finalRect.left + new_face_width;
            }
        }

        return finalRect;
    }
}
