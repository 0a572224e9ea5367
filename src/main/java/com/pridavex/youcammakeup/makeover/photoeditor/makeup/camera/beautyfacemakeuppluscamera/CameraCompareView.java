/*
 * Draws a draggable before/after divider over the camera preview and mirrors its horizontal
 * position, as a fraction of the view width, into the live filter's compare mode. attach must run
 * first: it stores the filter, builds the two handle bitmaps, centers the divider and installs the
 * touch listener. show lays out the handle rectangles and turns comparison on, and hide turns it
 * off again. A drag updates dividerPosition, forwards it to the filter and re-lays the rectangles,
 * so the drawn handle and the filter's split share one value. release drops the filter and
 * recycles both bitmaps.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.PaintFactory;

public final class CameraCompareView extends View {
    private static final int screenWidth = ResourceUtils.getScreenWidth();
    /**
     * Fallback bottom edge for the divider line, used by show when the caller passes a
     * non-positive boundary: the screen height minus two dimension resources.
     */
    private static final int defaultBoundary = ResourceUtils.getScreenHeight()
            - ResourceUtils.getDimensionPixelSize(R.dimen.camera_compare_view_dimen)
            - ResourceUtils.getDimensionPixelSize(R.dimen.camera_compare_view_dimen_3);
    /**
     * Extra horizontal padding on each side of both hit rectangles, so a touch just beside the
     * thin handle still starts a drag.
     */
    private static final int handleInset = ResourceUtils.getDimensionPixelSize(R.dimen.camera_compare_view_dimen_4);
    /**
     * Pixel width that updateEdgeMargin turns into the minimum fractional distance between the
     * divider and either view edge.
     */
    private static final int dividerWidth = ResourceUtils.getDimensionPixelSize(R.dimen.header_item_dimen);

    private final Paint paint = PaintFactory.createPaint();
    /**
     * leftRect and rightRect are where the line and the knob bitmaps are drawn; the two hit
     * rectangles widen them for touch tests. layoutRects rewrites all four in place.
     */
    private final RectF leftRect = new RectF();
    private final RectF leftHitRect = new RectF();
    private final RectF rightRect = new RectF();
    private final RectF rightHitRect = new RectF();

    private CLMakeupLiveFilter liveFilter;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private boolean active;
    /**
     * Fraction of the view width that the drag handler keeps between the divider and each edge;
     * set by updateEdgeMargin during show.
     */
    private float edgeMargin;
    /**
     * Divider position as a fraction of the view width, 0 at the left edge and 1 at the right;
     * attach starts it at 0.5.
     */
    private float dividerPosition;
    /**
     * Bottom y of the divider line before layoutRects applies bottomY and the bottom-bar height.
     */
    private int boundary;
    /**
     * Bottom limit in this view's own coordinates, converted from screen coordinates by
     * setBottomY; 0 means unset.
     */
    private float bottomY;
    private boolean hasBottomBar;

    /**
     * Becomes true on the first drag move and is only cleared through the setter.
     */
    private boolean dividerEverDragged;

    public CameraCompareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraCompareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The filter must be stored before setDividerPosition, because that call forwards the starting
     * 0.5 to it. If creating a bitmap throws, the error is only logged and attach still centers
     * the divider and installs the touch listener.
     */
    void attach(CLMakeupLiveFilter liveFilter) {
        this.liveFilter = liveFilter;

        try {
            // With the quick-launch flag on, the line is a generated one-pixel-tall strip;
            // otherwise it is decoded from a drawable resource.
            leftBitmap = QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()
                    ? createDividerBitmap()
                    : createLeftBitmap();

            rightBitmap = createRightBitmap();
        } catch (Throwable t) {
            Log.d("CameraCompareView", "", t);
        }

        setDividerPosition(0.5f);
        setupTouchListener();
    }

    /**
     * Fills a bitmap one pixel tall with a single color. Drawing it into leftRect stretches it to
     * the full height of the line.
     */
    private Bitmap createDividerBitmap() {
        final int width = ResourceUtils.getDimensionPixelSize(R.dimen.camera_compare_view_dimen_2);
        final Bitmap bitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();

        paint.setColor(getResources().getColor(R.color.shopping_cart_dialog_color));
        canvas.drawRect(0, 0, width, 1, paint);
        return bitmap;
    }

    private Bitmap createLeftBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.camera_compare_view_image);
    }

    /**
     * Builds the knob by drawing the base drawable and then centering the second drawable on top
     * of it. Example: a 100x100 base with a 40x40 asset puts the asset at (30, 30), using integer
     * division.
     */
    private Bitmap createRightBitmap() {
        final Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.camera_compare_view_image_2);
        final Bitmap asset = BitmapFactory.decodeResource(getResources(), R.drawable.camera_compare_view_image_3);

        final Bitmap bitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());

        final Canvas canvas = new Canvas(bitmap);
        final Matrix matrix = new Matrix();
        canvas.drawBitmap(original, matrix, null);
        original.recycle();

        canvas.drawBitmap(asset,
                (original.getWidth() - asset.getWidth()) / 2,
                (original.getHeight() - asset.getHeight()) / 2,
                new Paint());
        asset.recycle();

        return bitmap;
    }

    private void updateEdgeMargin() {
        // Example: a 6 px divider in a 1080 px wide view gives a margin of about 0.0056. Before
        // layout, when the width is 0, the screen width is used instead.
        edgeMargin = dividerWidth / (getWidth() > 0 ? getWidth() : (float) screenWidth);
    }

    /**
     * Converts a screen y into this view's coordinates. Example: 1800 on screen with the view's
     * top at 200 gives 1600.
     */
    void setBottomY(float bottomY) {
        int[] location = new int[2];
        getLocationOnScreen(location);

        this.bottomY = bottomY - location[1];
    }

    void release() {
        liveFilter = null;
        if (leftBitmap != null) {
            leftBitmap.recycle();
            leftBitmap = null;
        }

        if (rightBitmap != null) {
            rightBitmap.recycle();
            rightBitmap = null;
        }
    }

    /**
     * Stores and forwards the position and redraws, but does not move the handle rectangles; the
     * drag handler calls layoutRects right after this.
     */
    public void setDividerPosition(float position) {
        dividerPosition = position;
        setCompareSeparatorPosition(dividerPosition);
        invalidate();
    }

    public void show(int boundary, boolean hasBottomBar) {
        // A non-positive boundary selects defaultBoundary.
        this.boundary = (boundary > 0) ? boundary : defaultBoundary;
        this.hasBottomBar = hasBottomBar;

        setFilterCompareEnabled(true);
        // layoutRects reads the bitmaps' sizes, so attach must have created them before show is
        // called.
        layoutRects();
        updateEdgeMargin();

        active = true;
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public void hide() {
        setFilterCompareEnabled(false);

        active = false;
        setVisibility(View.GONE);
    }

    private void layoutRects() {
        float viewWidth = getWidth() > 0 ? getWidth() : (float) screenWidth;
        // Uses bottomY only when it is set and not below boundary, which gives the higher of the
        // two edges. Example: boundary 1500 and bottomY 1400 give 1400; bottomY 0 gives 1500.
        float top = (bottomY > 0 && boundary >= bottomY) ? bottomY : boundary;
        final float leftBitmapWidth = leftBitmap.getWidth();
        // With a bottom bar, the line is shortened by a bar height, and the quick-launch flag
        // chooses which dimension supplies it.
        if (hasBottomBar) {
            top -= ResourceUtils.getDimensionPixelSize(QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() ? R.dimen.camera_compare_view_dimen : R.dimen.camera_compare_view_dimen_5);
        }

        // Centers the line on the divider. Example: width 1080, position 0.5 and a 6 px bitmap
        // give left 537 and right 543, running from y 0 down to top.
        float left = viewWidth * dividerPosition - leftBitmapWidth * 0.5f;
        leftRect.set(left, 0, left + leftBitmapWidth, top);
        leftHitRect.set(leftRect.left - handleInset, leftRect.top, leftRect.right + handleInset,
                leftRect.bottom);

        float rightBitmapWidth = rightBitmap.getWidth();
        float rightBitmapHeight = rightBitmap.getHeight();
        left = viewWidth * dividerPosition - rightBitmapWidth * 0.5f;
        // The knob keeps its natural size, is centered on the divider, and has its top edge at
        // half the line's height.
        rightRect.set(left, top / 2, left + rightBitmapWidth, top / 2 + rightBitmapHeight);
        rightHitRect.set(rightRect.left - handleInset, rightRect.top, rightRect.right + handleInset,
                rightRect.bottom);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while inactive or while either bitmap is not valid, for example after
        // release.
        if (active && Bitmaps.isValid(leftBitmap) && Bitmaps.isValid(rightBitmap)) {
            drawBitmaps(canvas);
        }
    }

    private void drawBitmaps(Canvas canvas) {
        canvas.drawBitmap(leftBitmap, null, leftRect, paint);
        canvas.drawBitmap(rightBitmap, null, rightRect, paint);
    }

    /**
     * Resets the filter's compare offset to 0 before toggling compare mode; this does nothing when
     * no filter is attached.
     */
    private void setFilterCompareEnabled(boolean enabled) {
        if (liveFilter != null) {
            liveFilter.setCompareOffset(0.f);
            liveFilter.setCompareEnabled(enabled);
        }
    }

    private void setCompareSeparatorPosition(float percent) {
        if (liveFilter != null) {
            liveFilter.setCompareSeparatorPosition(percent);
        }
    }

    /**
     * Installs the listener through super, because this class's own setOnTouchListener override
     * throws.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        super.setOnTouchListener(new OnTouchListener() {
            private boolean dragging;
            private float startX;
            private float startPosition;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While hidden, touches are not consumed and pass on to other handlers.
                if (!active) {
                    return false;
                }

                final int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A drag starts only inside the widened line or knob rectangles. Returning
                        // true on down is what makes the later move events arrive here.
                        if (hitTest(event.getX(), event.getY())) {
                            dragging = true;
                            startX = event.getX();
                            startPosition = dividerPosition;
                            return true;
                        } else {
                            dragging = false;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (dragging) {
                            float dx = event.getX() - startX;
                            // The position moves by the finger's travel divided by the width.
                            // Example: start 0.5 with dx 108 in a 1080 px view gives 0.6, while dx
                            // 600 gives about 1.056 and is clamped to 1 - edgeMargin.
                            float newPosition = startPosition + dx / getWidth();
                            // Keep the divider at least edgeMargin away from both edges
                            setDividerPosition(Math.min(1.0f - edgeMargin, Math.max(edgeMargin, newPosition)));
                            layoutRects();
                            setDividerEverDragged(true);
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * A touch counts as a hit when it falls in either of the two widened rectangles.
     */
    private boolean hitTest(float x, float y) {
        return leftHitRect.contains(x, y) || rightHitRect.contains(x, y);
    }

    @Override
    public void setBackground(Drawable background) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBackgroundResource(int resId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        throw new UnsupportedOperationException();
    }

    public boolean isDividerEverDragged() {
        return dividerEverDragged;
    }

    public void setDividerEverDragged(boolean dividerEverDragged) {
        this.dividerEverDragged = dividerEverDragged;
    }
}
