/*
 * Draws the text twice when outlineWidth is positive: first as strokes in the outline color, then
 * normally on top. The fill pass covers the inner side of each stroke, so the outline shows around
 * the glyphs.
 */
package w;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose glyphs get an outline of a given width and color.
 */
public class OutlineTextView extends TextView {
    private float outlineWidth;
    private int outlineColor;
    private boolean drawingOutline;

    public OutlineTextView(Context context) {
        super(context);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOutlineWidth(float width) {
        outlineWidth = width;
        invalidate();
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
        invalidate();
    }

    @Override
    public void invalidate() {
        // setTextColor in onDraw calls invalidate; skipping it while drawingOutline is set keeps
        // each draw from requesting another.
        if (!drawingOutline) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineWidth > 0) {
            final ColorStateList textColors = getTextColors();
            final Paint paint = getPaint();
            drawingOutline = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outlineWidth);
            setTextColor(outlineColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            // Restores the full color list, state colors included, along with the FILL style,
            // before the normal pass.
            setTextColor(textColors);
            drawingOutline = false;
        }
        super.onDraw(canvas);
    }
}
