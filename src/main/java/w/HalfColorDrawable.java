package w;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Fills the left or the right half of its bounds with one color (used for a seek bar that grows
 * both ways from the middle).
 */
public class HalfColorDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Align align;

    public HalfColorDrawable(int color, Align align) {
        paint.setColor(color);
        this.align = align;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect b = getBounds();
        final int mid = b.left + b.width() / 2;
        if (align == Align.LEFT) {
            canvas.drawRect(b.left, b.top, mid, b.bottom, paint);
        } else {
            canvas.drawRect(mid, b.top, b.right, b.bottom, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public enum Align {
        LEFT, RIGHT
    }
}
