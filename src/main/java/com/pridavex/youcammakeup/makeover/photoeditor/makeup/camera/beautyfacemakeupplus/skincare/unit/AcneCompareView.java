/*
 * Shows a before/after comparison: the after image sits underneath, and the before image is
 * clipped from the left by a ClipDrawable level and drawn on top, so a horizontal drag moves the
 * split. initialize() must run first; until then, and again after reset(), the image setters, the
 * comparing toggles and drawing return early. Each image change rebuilds the whole LayerDrawable,
 * while a drag only changes clip levels on the existing layers. While comparing, onDraw also draws
 * two decoded bitmaps centred on the split line.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.PaintFactory;
import widget.drawable.EmptyDrawable;

public class AcneCompareView extends AppCompatImageView {
    public AcneCompareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcneCompareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When false, touches are consumed without effect, both clip levels are pinned at 10000 and no
     * overlay is drawn.
     */
    private boolean comparing;

    private Bitmap defaultBeforeBitmap;
    private final Drawable beforeLabel = new LabelDrawable(
            Globals.getAppContext().getString(R.string.before_aftercare_o),
            Globals.getAppContext().getString(R.string.common_Before_chk_o),
                                                    true);
    private final Drawable afterLabel = new LabelDrawable(
            Globals.getAppContext().getString(R.string.today_aftercare_o),
            Globals.getAppContext().getString(R.string.common_After_o),
                                                    false);

    /**
     * Layer order is fixed: index 0 holds the after image, 1 the beforeLabel, 2 the clipped before
     * image and 3 the clipped afterLabel. The two level setters cast indexes 2 and 3 to
     * ClipDrawable, so reordering the array breaks them.
     */
    private LayerDrawable layers;

    private Bitmap beforeImage;
    private Bitmap afterImage;

    /** 0.0 means fully displays "after" while 1.0 for "before" */
    private float position = 0.5f;

    /**
     * Starts true so that initialize() can run once; reset() sets it back so the view can be
     * initialized again.
     */
    private boolean released = true;

    private final Paint paint = PaintFactory.create();
    private final RectF beforeRect = new RectF();
    private final RectF labelRect = new RectF();
    private Bitmap labelBitmap;

    public void initialize() {
        // Repeated calls are ignored until reset() runs.
        if (!released) {
            return;
        }
        released = false;

        // A decoding failure is swallowed and leaves the bitmap null; onDraw then skips the
        // overlay because defaultBeforeBitmap is not a valid bitmap.
        try {
            defaultBeforeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.confirm_aftercare);
            labelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tag_makeup);
        } catch (Throwable ignore) {
        }

        // Empty drawables fill both image slots until setBeforeImage or setAfterImage supply
        // bitmaps.
        setupLayers(
                new EmptyDrawable(),
                new EmptyDrawable(),
                afterLabel,
                beforeLabel);
        setupTouchListener();
    }

    private void setupLayers(Drawable bitmapDrawable1, Drawable bitmapDrawable2, Drawable labelDrawable1, Drawable labelDrawable2) {
        final ClipDrawable beforeDrawable = new ClipDrawable(bitmapDrawable1, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        final ClipDrawable afterLabeDrawable = new ClipDrawable(labelDrawable1, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        layers = new LayerDrawable(new Drawable[]{bitmapDrawable2, labelDrawable2, beforeDrawable, afterLabeDrawable});

        setImageDrawable(layers);

        // A ClipDrawable with LEFT gravity shows the leftmost level/10000 of its width, so 10000
        // shows the whole before image and 5000 its left half. Only index 2 gets a level here; the
        // new label clip at index 3 keeps whatever level a fresh ClipDrawable starts with.
        setBeforeDrawableLevel(comparing ? (int) (position * 10000) : 10000);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // Goes through super because this class's own setOnTouchListener throws.
        super.setOnTouchListener(new OnTouchListener() {
            private float downX, startPosition;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true even when not comparing still consumes every touch.
                if (!comparing) {
                    return true;
                }
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        // Each drag is measured from the touch-down point and the position at that
                        // moment, not accumulated move by move.
                        startPosition = position;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = motionEvent.getX() - downX;
                        float width = getWidth();
                        // Example: width 1000, startPosition 0.5 and a finger moved 200 px right
                        // give 0.7, which becomes level 7000; moving 800 px gives 1.3, which is
                        // clamped to 1.0.
                        float movedPosition = startPosition + (deltaX / width);
                        position = Math.min(1.0f, Math.max(0.0f, movedPosition));
                        setBeforeDrawableLevel((int) (position * 10000));
                        setBeforeTextDrawableLevel((int) (position * 10000));
                        break;
                }
                return true;
            }
        });
    }

    public void setBeforeImage(Bitmap bitmap) {
        // Handing in the same Bitmap instance again skips the rebuild; the comparison is by
        // reference.
        if (released || bitmap == beforeImage) {
            return;
        }
        beforeImage = bitmap;

        // The other image, if set, is wrapped in a fresh BitmapDrawable, while both label
        // drawables are reused.
        setupLayers(
                new BitmapDrawable(getResources(), beforeImage),
                afterImage != null ? new BitmapDrawable(getResources(), afterImage) : new EmptyDrawable(),
                afterLabel, beforeLabel);
    }

    public void setAfterImage(Bitmap bitmap) {
        if (released || bitmap == afterImage) {
            return;
        }
        afterImage = bitmap;

        setupLayers(
                beforeImage != null ? new BitmapDrawable(getResources(), beforeImage) : new EmptyDrawable(),
                new BitmapDrawable(getResources(), afterImage),
                afterLabel, beforeLabel);
    }

    private void setBeforeDrawableLevel(int level) {
        final ClipDrawable clip = (ClipDrawable) layers.getDrawable(2);
        clip.setLevel(level);
        clip.invalidateSelf();
    }

    private void setBeforeTextDrawableLevel(int level) {
        final ClipDrawable clip = (ClipDrawable) layers.getDrawable(3);
        clip.setLevel(level);
        clip.invalidateSelf();
    }

    public void enableComparing() {
        this.comparing = true;
        // The flag is stored even while released, so the next initialize() honours it when
        // setupLayers picks the level.
        if (released) {
            return;
        }

        // Enabling always re-centres the split at 0.5 and discards any earlier drag position.
        position = 0.5f;
        setBeforeDrawableLevel((int) (position * 10000));
        setBeforeTextDrawableLevel((int) (position * 10000));
    }

    public void disableComparing() {
        this.comparing = false;
        if (released) {
            return;
        }
        // Level 10000 uncovers the full width of both clipped layers.
        setBeforeDrawableLevel(10000);
        setBeforeTextDrawableLevel(10000);
    }

    public void reset() {
        // Only references are dropped here; the bitmaps are not recycled, and comparing keeps its
        // value.
        released = true;
        setImageDrawable(null);
        defaultBeforeBitmap = null;
        beforeImage = null;
        afterImage = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (released) {
            return;
        }

        super.onDraw(canvas);

        if (comparing && Bitmaps.isValid(defaultBeforeBitmap)) {
            drawCompareOverlay(canvas);
        }
    }

    private void drawCompareOverlay(Canvas canvas) {
        final float displayWidth = getWidth();
        final float displayHeight = getHeight();

        // Scales the overlay bitmap to 67% of the view height and keeps its aspect ratio. Example:
        // a view 900 px tall and a 60x300 bitmap give scale 2.01, so the bitmap is drawn 120.6 by
        // 603.
        final float scale = 0.67f * displayHeight / defaultBeforeBitmap.getHeight();
        final float beforeWidth = scale * defaultBeforeBitmap.getWidth();
        final float beforeHeight = scale * defaultBeforeBitmap.getHeight();

        // Both bitmaps are centred horizontally on x = position * width. The label keeps its pixel
        // size, and its top sits at 60% of the view height.
        final float beforeLeft = position * displayWidth - 0.5f * beforeWidth;
        final float labelLeft = position * displayWidth - 0.5f * labelBitmap.getWidth();
        beforeRect.set(beforeLeft, 0, beforeLeft + beforeWidth, beforeHeight);
        labelRect.set(labelLeft, 0.6f * displayHeight, labelLeft + labelBitmap.getWidth(), 0.6f * displayHeight + labelBitmap.getHeight());

        canvas.drawBitmap(defaultBeforeBitmap, null, beforeRect, paint);
        canvas.drawBitmap(labelBitmap, null, labelRect, paint);
    }

    @Override
    public void setBackground(Drawable background) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBackgroundResource(int resid) {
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
}
