/*
 * Draws a circular swatch in one of three forms: a solid colour, a texture bitmap, or the colour
 * with the texture drawn over it. Each setter picks the mode, stores the colour or texture, and
 * requests a redraw, and onDraw then dispatches to the drawing method for that mode. onSizeChanged
 * computes the oval bounds from two stroke dimensions. A grey shadow oval sits at the plain-stroke
 * inset behind the content, and the content sits at the accent-stroke inset, so the gap between
 * them shows as a ring.
 */
package w;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.PaintFactory;

public class NailColorView extends View {
    /**
     * Resolved once, when the class loads, through the Globals singleton, so every instance shares
     * the same accent colour.
     */
    private static final int accentColor = Globals.getInstance().getResources().getColor(R.color.bc_6_11_icon_purple_onclick);

	private Bitmap selectedBitmap;
    /**
     * Starts in COLOR mode, so before any setter is called onDraw draws the shadow and the
     * colorPaint oval.
     */
    private Mode displayMode = Mode.COLOR;
    private final Paint colorPaint = PaintFactory.create(),
                            texturePaint = PaintFactory.create(),
                            strokePaint = PaintFactory.create(),
                            accentStrokePaint = PaintFactory.create(),
                            shadowPaint = PaintFactory.create(),
                            accentPaint = PaintFactory.create(),
                            sparePaint = PaintFactory.create();
    private final RectF colorBounds = new RectF(),
                        textureBounds = new RectF(),
                        outerStrokeBounds = new RectF(),
                        innerStrokeBounds = new RectF(),
                        fullBounds = new RectF(),
                        spareBounds = new RectF();
    private Bitmap textureBitmap;

    private enum Mode {
        COLOR, TEXTURE, BOTH
    }

    public NailColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public NailColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        shadowPaint.setColor(0xffe4e3e3);

        accentPaint.setColor(accentColor);

        strokePaint.setColor(0xffe4e3e3);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.bc_6_8_button_stroke));

        accentStrokePaint.setColor(accentColor);
        accentStrokePaint.setStyle(Paint.Style.STROKE);
        accentStrokePaint.setStrokeWidth(getResources().getDimension(R.dimen.bc_6_8_accent_button_stroke));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // If the accent stroke is 4 px and the plain stroke is 2 px, then on a 100 px view the
        // content oval spans 4..96 and the shadow spans 2..98, leaving a 2 px shadow ring.
        float strokeInset = getResources().getDimension(R.dimen.bc_6_8_accent_button_stroke);
        float maskInset = getResources().getDimension(R.dimen.bc_6_8_button_stroke);
        colorBounds.set(strokeInset, strokeInset, w - strokeInset, h - strokeInset);
        // sort swaps inverted edges when the inset is more than half the size. On a 6 px view with
        // a 4 px inset, left 4 and right 2 become 2..4.
        colorBounds.sort();

        textureBounds.set(maskInset, maskInset, w - maskInset, h - maskInset);
        textureBounds.sort();

        // These hold the same values as colorBounds and textureBounds.
        outerStrokeBounds.set( strokeInset, strokeInset, w - strokeInset, h - strokeInset );
        outerStrokeBounds.sort();

        innerStrokeBounds.set( maskInset, maskInset, w - maskInset, h - maskInset );
        innerStrokeBounds.sort();

        fullBounds.set( 0, 0, w -0, h - 0 );
        fullBounds.sort();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Makes onDraw run again whenever the pressed state changes.
        invalidate();
    }

    public void setColor(final int color) {
        displayMode = Mode.COLOR;
        colorPaint.setColor(color);
        invalidate();
    }

    public void setTexture(final Bitmap texture) {
        displayMode = Mode.TEXTURE;
        textureBitmap = texture;
        invalidate();
    }

    public void setTextureAndColor(final Bitmap texture, final int color) {
        displayMode = Mode.BOTH;
        textureBitmap = texture;
        colorPaint.setColor(color);
        invalidate();
    }

    public void setSelectedBitmap(final Bitmap selectedBitmap) {
        this.selectedBitmap = selectedBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (displayMode) { 
            case COLOR: drawColorMode(canvas); break;
            case TEXTURE: drawTextureMode(canvas); break;
            case BOTH: drawBothMode(canvas); break;
        }
    }

    private void drawColorMode(final Canvas canvas) {
        // innerStrokeBounds equals textureBounds, so the shadow ring matches the other two modes.
        canvas.drawOval(innerStrokeBounds, shadowPaint);
        canvas.drawOval(colorBounds, colorPaint);
    }

    private void drawTextureMode(final Canvas canvas) {
        canvas.drawOval(textureBounds, shadowPaint);
        // A null source rect draws the whole bitmap scaled into colorBounds. This path needs a
        // usable textureBitmap, because it draws without the Bitmaps.isValid check that
        // drawBothMode makes.
        canvas.drawBitmap(textureBitmap, null, colorBounds, texturePaint);
    }

    private void drawBothMode(final Canvas canvas) {

        canvas.drawOval(textureBounds, shadowPaint);
        // The colour oval is always drawn, so the swatch still shows the colour when the texture
        // is missing or rejected.
        canvas.drawOval(colorBounds, colorPaint);

        if (Bitmaps.isValid(textureBitmap)) {
            // The texture is stretched over the full rectangle of colorBounds, not clipped to the
            // oval beneath it.
            canvas.drawBitmap(textureBitmap, null, colorBounds, texturePaint);
        }
    }

}
