/*
 * Draws a round magnifier that follows the finger over a photo. It shows an enlarged patch of the
 * image around a touched point, with face feature markers on top. update renders the patch, the
 * markers and a frame image into an offscreen buffer, and onDraw only copies that buffer next to
 * the finger, so nothing shows until update has run. The drawing helpers share the buffer canvas
 * and maskPaint, and they must run in the order update calls them: drawSource leaves a clip saved
 * that drawBackground restores.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.birdview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.featurepoints.FeaturePointsDef;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.featurepoints.FeaturePointsDef.FeaturePoints;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pf.common.utility.Bitmaps;
import com.pf.makeupcam.utility.BitmapCheck;
import com.pf.ymk.model.BeautyMode;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("JavaDoc")
public class MovableBirdView extends View {

    // conpoent
    private Bitmap background;
    /**
     * Offscreen square, width by height pixels, that update redraws and onDraw copies as it is.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;
    /**
     * Used for both the image patch and the markers; drawSource turns bitmap filtering on when
     * zooming in, and only resetTouch turns it off again.
     */
    private Paint maskPaint;
    private Paint filterPaint;
    private Path circlePath;

    // geometry
    private int width;
    private int height;
    private int bottomMargin;
    private float radius;
    private float offsetY;
    private Rect viewRect;
    private RectF pointRect;
    private Rect sourceRect;
    private RectF targetRect;

    // status
    private boolean hasContent = false;
    /**
     * Finger position in this view's coordinates, used only to place the magnifier; onDraw draws
     * nothing while hasContent is false.
     */
    private PointF touchPoint;

    // point bitmap
    private Bitmap pointBitmap;
    private Bitmap highlightBitmap;
    private Bitmap touchedPointBitmap;
    private Bitmap touchedHighlightBitmap;
    /**
     * Marker drawn for each face point; the touched point's entry swaps between a touched and a
     * normal variant.
     */
    private Map<FeaturePoints, Bitmap> pointBitmaps;
    private List<FeaturePoints> highlightPoints;

    // Touch
    private FeaturePoints touchedPoint;

    public MovableBirdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MovableBirdView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sizes scale from a 1080 pixel wide reference: a 1080 pixel screen gives a 380 pixel square,
     * radius 160 and offset 50, while a 720 pixel screen gives about 253, 106.7 and 33.3. In the
     * layout editor it returns at once, and onDraw does the same.
     */
    public final void init(final Context context) {
        if (isInEditMode()) {
            return;
        }

        touchPoint = new PointF();
        hasContent = false;
        background = BitmapFactory.decodeResource(getResources(), R.drawable.movable_bird_view_image);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Objects.requireNonNull(wm).getDefaultDisplay().getMetrics(metrics);
        float widthScale = metrics.widthPixels / 1080f;
        width =  (int) (380 * widthScale);
        height = width;
        radius = 160 * widthScale;
        offsetY = 50f * widthScale;
        buffer = Bitmaps.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        circlePath = new Path();
        circlePath.addCircle(width / 2f, (float) height / 2, radius, Path.Direction.CCW);
        maskPaint = new Paint();
        maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setAntiAlias(false);
        filterPaint= new Paint();
        filterPaint.setAntiAlias(true);
        filterPaint.setFilterBitmap(true);
        viewRect = new Rect(0, 0, width, height);
        pointRect = new RectF();
        sourceRect = new Rect();
        targetRect = new RectF();
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.movable_bird_view_image_2);
        highlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.movable_bird_view_image_3);
        touchedPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.movable_bird_view_image_4);
        touchedHighlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.movable_bird_view_image_5);

        List<FeaturePoints> detectableFeaturePoints = FeaturePointsDef.getFacePoints();
        highlightPoints = new ArrayList<>();
        highlightPoints.add(FeaturePoints.LEFT_EYE_CENTER);
        highlightPoints.add(FeaturePoints.RIGHT_EYE_CENTER);
        highlightPoints.add(FeaturePoints.MOUTH_TOP_LIP_2);
        highlightPoints.add(FeaturePoints.MOUTH_BOTTOM_LIP_1);
        highlightPoints.add(FeaturePoints.MOUTH_INTERP_INNER_RIGHT);
        highlightPoints.add(FeaturePoints.MOUTH_INTERP_INNER_LEFT);
        pointBitmaps = new EnumMap<>(FeaturePoints.class);
        Bitmap curBitmap;
        for (FeaturePoints point : detectableFeaturePoints) {
            curBitmap = highlightPoints.contains(point) ? highlightBitmap: pointBitmap;
            pointBitmaps.put(point, curBitmap);
        }
    }

    /**
     * Hides the magnifier on the next draw and puts back the normal marker for the point given by
     * the latest setTouchedPoint call.
     */
    public void resetTouch() {
        hasContent = false;
        maskPaint.setFilterBitmap(false);
        if (touchedPoint != null) {
            Bitmap curBitmap = highlightPoints.contains(touchedPoint)
                    ? highlightBitmap : pointBitmap;
            pointBitmaps.put(touchedPoint, curBitmap);
        }
        invalidate();
    }

    /**
     * Changes only an existing map entry with a matching key, and redraws nothing until the next
     * update.
     */
    public void setTouchedPoint(FeaturePoints touched) {
        touchedPoint = touched;
        for (Map.Entry<FeaturePoints, Bitmap> entry : pointBitmaps.entrySet()) {
            // Find the right entry
            if (entry.getKey() != touchedPoint) {
                continue;
            }
            // Replace wit touched bitmap
            entry.setValue(highlightPoints.contains(touchedPoint)
                    ? touchedHighlightBitmap : touchedPointBitmap);
        }
    }

    /**
     * touchPoint is in view coordinates and sets where the magnifier appears; touchedPointX and
     * touchedPointY are image pixels and set which patch is enlarged. pointSet holds image pixel
     * positions. With no source or source bitmap, nothing changes, not even hasContent.
     */
    public void update(PointF touchPoint, int touchedPointX, int touchedPointY,
                       ImageLoader.LoadedImage source, float scale,
                       Map<FeaturePoints, List<PointF>> pointSet) {
        if (source == null || source.bitmap == null) {
            return;
        }
        hasContent = true;
        this.touchPoint.set(touchPoint);

        buffer.eraseColor(0);
        computeSourceRects(source, touchedPointX, touchedPointY, scale, sourceRect, targetRect);
        // drawSource leaves the circular clip saved, so drawPoints is clipped too; drawBackground
        // restores the canvas before drawing the frame over the whole buffer.
        drawSource(bufferCanvas, source, scale, sourceRect, targetRect);
        drawPoints(bufferCanvas, touchedPointX, touchedPointY, sourceRect, targetRect, pointSet);
        drawBackground(bufferCanvas);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        super.onDraw(canvas);

        if (!BitmapCheck.isValid(buffer) || !hasContent) {
            return;
        }
        // Centered above the finger and clamped sideways; if it would leave the top, it moves
        // below the finger. With a 380 buffer, offset 50 and touch (100, 200), left -90 becomes 0,
        // and top -230 becomes 250.
        float left = touchPoint.x - (width / 2f);
        float right = left + width;
        float top = touchPoint.y - height - offsetY;
        float bottom = touchPoint.y - offsetY;
        if (left < 0f) {
            left = 0f;
        } else if (right > getWidth()) {
            left = getWidth() - width;
        }
        if (top < 0f) {
            top = touchPoint.y + offsetY;
            if (top < 0f) {
                top = 0f;
            }
        } else if (bottom > getHeight() - bottomMargin) {
            top = getHeight() - height - bottomMargin;
        }

        canvas.drawBitmap(buffer, left, top, null);
    }

    private void computeSourceRects(final ImageLoader.LoadedImage source,
                                    final int touchedPointX, final int touchedPointY,
                                    final float scale,
                                    final Rect sourceRect, final RectF targetRect) {

        // size
        float maxWidth = this.width;
        float maxHeight = this.height;
        // Image pixels map to buffer pixels at 1.2 times the viewer scale when the scale is above
        // 1, and at 1.2 otherwise; at scale 2 with a 380 buffer, the patch is about 158.3 image
        // pixels wide.
        float scaleFactor = scale > 1f ? 1f / scale : 1f;
        float duplicate = 1.2f;
        float bitmapWidth = maxWidth * scaleFactor / duplicate;
        float bitmapHeight = maxHeight * scaleFactor / duplicate;

        // source rect
        float left = touchedPointX - (bitmapWidth / 2f);
        float top = touchedPointY - (bitmapHeight / 2f);
        float targetOffsetX = 0f;
        float targetOffsetY = 0f;
        // A patch starting before the image edge is clamped to 0, and the target shifts inward by
        // the cut part in buffer pixels. At scale 2 and touchedPointX 50, left is about -29.2, and
        // the offset is 29.2 / 0.5 * 1.2, about 70.
        if (left < 0f) {
            targetOffsetX =  0f - (left / scaleFactor) * duplicate;
            left = 0f;
        }
        if (top < 0f) {
            targetOffsetY =  0f - (top / scaleFactor) * duplicate;
            top = 0f;
        }

        float right = left + bitmapWidth;
        // Overflow past the right or bottom edge cuts both patch and target, keeping their ratio.
        // For a 1000 pixel image at scale 2 with touchedPointX 990, the overflow is about 69.2,
        // leaving a patch near 89.2 wide and a target near 214.
        if (right > source.bitmap.getWidth()) {
            maxWidth = maxWidth - (Math.abs(right - source.bitmap.getWidth()) * duplicate) / scaleFactor;
            bitmapWidth -= Math.abs(right - source.bitmap.getWidth());
        }
        float bottom = top + bitmapHeight;
        if (bottom > source.bitmap.getHeight()) {
            maxHeight = maxHeight - (Math.abs(bottom - source.bitmap.getHeight()) * duplicate) / scaleFactor;
            bitmapHeight -= Math.abs(bottom - source.bitmap.getHeight());
        }
        sourceRect.left = (int) left;
        sourceRect.top = (int) top;
        sourceRect.right = (int) (left + bitmapWidth);
        sourceRect.bottom = (int) (top + bitmapHeight);

        // target rect
        targetRect.left = targetOffsetX;
        targetRect.top = targetOffsetY;
        targetRect.right = targetRect.left + maxWidth;
        targetRect.bottom = targetRect.top + maxHeight;
    }

    /**
     * Turns filtering on above an effective magnification of 1, fills the circle black so
     * uncovered parts stay black, then draws the patch; the saved clip is left for drawBackground.
     */
    private void drawSource(final Canvas bufferCanvas, final ImageLoader.LoadedImage source,
                            final float scale, final Rect sourceRect, final RectF targetRect) {
        float duplicate = 1.2f;
        final float effectiveScale = scale * duplicate;
        // Filter bitmap only when scale to zoom in
        if (effectiveScale > 1.0001f) {
            maskPaint.setFilterBitmap(true);
        }
        bufferCanvas.save();
        bufferCanvas.clipPath(circlePath, Region.Op.INTERSECT);
        bufferCanvas.drawColor(0xff000000);
        if (BitmapCheck.isValid(source.bitmap)) {
            bufferCanvas.drawBitmap(source.bitmap, sourceRect, targetRect, maskPaint);
        }
    }

    private void drawPoints(final Canvas bufferCanvas,
                            final int touchedPointX, final int touchedPointY,
                            final Rect sourceRect, final RectF targetRect,
                            final Map<FeaturePoints, List<PointF>> pointSet) {
        float widthScale = 1.2f;
        float sw = sourceRect.right - sourceRect.left;
        // When the patch was clamped to 0 on an axis, the mapping origin is the touched point
        // minus half of the buffer width divided by 1.2, rather than the sourceRect edge.
        float sx = sourceRect.left == 0 ? touchedPointX - width / widthScale / 2 : sourceRect.left;
        float sy = sourceRect.top == 0 ? touchedPointY - width / widthScale / 2 : sourceRect.top;
        // Buffer pixels per image pixel; each point maps into the buffer as (p - origin) *
        // scaleFactor.
        float scaleFactor = (targetRect.right - targetRect.left) / sw;

        // draw eye contact circle
        FeaturePoints[] eyePoints = new FeaturePoints[2];
        eyePoints[0] = FeaturePoints.LEFT_EYE_CENTER;
        eyePoints[1] = FeaturePoints.RIGHT_EYE_CENTER;
        // Only in eye contact mode, and drawn before the markers so they sit on top; the Stylist
        // radius is scaled the same way as the points.
        if (StatusManager.getInstance().getCurrentBeautyMode() == BeautyMode.EYE_CONTACT) {
            for(FeaturePoints point : eyePoints)
            {
                PointF pointF = null;
                List<PointF> list = pointSet.get(point);
                if (list != null) {
                    pointF = list.get(0);
                }

                if (pointF != null) {
                    float eyeCircleRadius = Stylist.getInstance().getEyeContactRadius() * scaleFactor;
                    drawEyeCircle(bufferCanvas, (pointF.x - sx) * scaleFactor, (pointF.y - sy) * scaleFactor, eyeCircleRadius);
                }
            }
        }

        // Reads the first element of each list without checking, so every list must hold a point;
        // a marker is drawn only when BitmapCheck accepts its bitmap.
        for (Map.Entry<FeaturePoints, List<PointF>> entry : pointSet.entrySet()) {
            PointF point = entry.getValue().get(0);
            Bitmap bitmap = pointBitmaps.get(entry.getKey());
            if (BitmapCheck.isValid(bitmap)) {
                drawPointBitmap(bufferCanvas, maskPaint,
                        (point.x - sx)* scaleFactor,
                        (point.y - sy)* scaleFactor, bitmap);
            }
        }

    }

    private void drawPointBitmap(final Canvas bufferCanvas,
                                 final Paint maskPaint,
                                 final float centerX, final float centerY,
                                 final Bitmap bitmap) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float left = centerX - w / 2f;
        float top = centerY - h / 2f;
        pointRect.left = left;
        pointRect.top = top;
        pointRect.right = left + w;
        pointRect.bottom = top + h;
        bufferCanvas.drawBitmap(bitmap, null, pointRect, maskPaint);
    }

    /**
     * Makes a new paint on each call and colors it from EYE_CONTACT_ARGB, read as alpha, red,
     * green and blue.
     */
    private static void drawEyeCircle(final Canvas canvas,
                                 final float centerX, final float centerY,
                                 final float radius) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(ImageViewer.EYE_CONTACT_ARGB[0], ImageViewer.EYE_CONTACT_ARGB[1],
                ImageViewer.EYE_CONTACT_ARGB[2], ImageViewer.EYE_CONTACT_ARGB[3]));
        canvas.drawCircle(centerX, centerY, radius, paint);

    }

    /**
     * Must follow drawSource, whose save it undoes; the frame then covers the full buffer
     * unclipped.
     */
    private void drawBackground(final Canvas canvas) {
        canvas.restore();
        if (BitmapCheck.isValid(background)) {
            canvas.drawBitmap(background, null, viewRect, filterPaint);
        }
    }
}
