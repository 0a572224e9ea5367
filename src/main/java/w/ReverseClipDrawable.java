/*
 * A drawable that wraps another and clips it by level. Level changes are passed to the wrapped
 * drawable and trigger a redraw; draw then trims the bounds by the level's share and paints the
 * wrapped drawable inside that clip. The wrapped drawable's invalidate and schedule requests are
 * forwarded through this drawable to whatever holds it.
 */
package w;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Like ClipDrawable, but the visible part grows from the far end: at level 10000 nothing is
 * shown and at level 0 all of the wrapped drawable shows.
 */
public class ReverseClipDrawable extends Drawable implements Drawable.Callback {
    /**
     * Same top value as Drawable levels, so the level divided by it gives the hidden share from 0
     * to 1.
     */
    private static final int MAX_LEVEL = 10000;
    private final Drawable drawable;
    private final Orientation orientation;
    /**
     * Reused by every draw so no Rect is allocated while drawing.
     */
    private final Rect tmp = new Rect();

    public ReverseClipDrawable(Drawable drawable, Orientation orientation) {
        this.drawable = drawable;
        this.orientation = orientation;
        if (drawable != null) {
            // Registering as the callback lets redraw requests from the wrapped drawable reach
            // this drawable's own host.
            drawable.setCallback(this);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        drawable.setLevel(level);
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect b = getBounds();
        // At level 2500 on a horizontal drawable 200 px wide, hidden is 0.25, so the left edge
        // moves 50 px right and the right 150 px stay visible. A vertical drawable instead loses
        // that share from the bottom.
        final float hidden = (float) getLevel() / MAX_LEVEL;
        tmp.set(b);
        if (orientation == Orientation.HORIZONTAL) {
            tmp.left = b.left + Math.round(b.width() * hidden);
        } else {
            tmp.bottom = b.bottom - Math.round(b.height() * hidden);
        }
        // At the top level the rectangle has no area, so nothing is drawn at all.
        if (tmp.isEmpty()) {
            return;
        }
        // Save and restore keep the clip from applying to anything the canvas draws later.
        canvas.save();
        canvas.clipRect(tmp);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because part of the bounds is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }
}
