/*
 * Keeps a full-size ARGB mask bitmap for the view and paints it over the view's normal content at
 * reduced opacity. The mask and its canvas are rebuilt on every size change, so draw needs
 * onSizeChanged to have run first. Touch events are handed to the EditViewMode singleton and
 * always consumed. The drawMode value is only stored through setDrawMode.
 */
package w;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.EditViewMode;
import com.pf.common.utility.Bitmaps;

public class DrawingView extends View   {

    Bitmap maskBitmap;
    Canvas maskCanvas;

    Paint overlayPaint;
    private Paint eraserPaint;

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public void initPaints() {
        // Semi-transparent red paint used to draw the mask over the view
        overlayPaint = new Paint();
        overlayPaint.setColor(0xffff0000);
        // Alpha 80 of 255 (about 31% opacity) scales the bitmap drawn with this paint in draw, so
        // the mask tints the content without hiding it.
        overlayPaint.setAlpha(80);

        // Fill paint with SRC_OUT transfer mode
        eraserPaint = new Paint();
        eraserPaint.setStyle(Paint.Style.FILL);
        eraserPaint.setColor(0xffff0000);
        // SRC_OUT keeps the source only where the destination is transparent (result = source × (1
        // − destination alpha)), so filling over existing mask pixels clears them.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // Any earlier mask contents are dropped here, because a new bitmap of the new size
        // replaces the old one.
        maskBitmap = Bitmaps.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
    }


    public void draw(final Canvas c) {
        super.draw(c);

        // Drawn after super.draw so the mask lands above everything the view has already painted.
        c.drawBitmap(maskBitmap, 0, 0, overlayPaint);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
    	EditViewMode.getInstance().onTouch(event, false);
        // Returning true claims the whole gesture, so later move and up events keep coming to this
        // view.
        return true;
    }

    /**
     * Defaults to FOREGROUND until setDrawMode changes it.
     */
    private drawMode mode = drawMode.FOREGROUND;

    public static enum drawMode {
        FOREGROUND,
        BACKGROUND
    }
    public void setDrawMode( final drawMode mode ) {
        this.mode = mode;
    }
}
