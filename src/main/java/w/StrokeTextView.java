/*
 * A TextView whose onDraw paints the text twice when a stroke color is set: first as an outline in
 * the stroke color, then filled in the fill color over it. It can also set the text size to a
 * share of the view height whenever the ratio or the height changes.
 */
package w;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label drawn as filled text with a stroke around it; the text height can be set as a share of
 * the view height.
 */
public class StrokeTextView extends TextView {
    /**
     * Kept apart from the current text color because onDraw switches that color to the stroke
     * color for the first pass.
     */
    private int fillColor;
    private int strokeColor;
    private float heightRatio;
    /**
     * True only during the outline pass, while setTextColor would otherwise ask for another
     * redraw.
     */
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        super(context);
        fillColor = getCurrentTextColor();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillColor = getCurrentTextColor();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillColor = getCurrentTextColor();
    }

    public void setTextFillColor(int color) {
        fillColor = color;
        setTextColor(color);
    }

    public void setTextStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setTextHeightRatio(float ratio) {
        heightRatio = ratio;
        // Before layout the height is 0, so the size is applied later in onSizeChanged.
        if (heightRatio > 0 && getHeight() > 0) {
            getPaint().setTextSize(getHeight() * heightRatio);
        }
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 100 px tall view with ratio 0.5 gets 50 px text. A ratio of 0 or below leaves the size
        // alone.
        if (heightRatio > 0 && h > 0) {
            getPaint().setTextSize(h * heightRatio);
        }
    }

    @Override
    public void invalidate() {
        // During the stroke pass the invalidate call from setTextColor is dropped; without this
        // check every draw would schedule another draw.
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke color of 0 means no outline, so only the normal fill pass runs.
        if (strokeColor != 0) {
            final Paint paint = getPaint();
            drawingStroke = true;
            paint.setStyle(Paint.Style.STROKE);
            // The outline width is a twelfth of the text size and at least 1 px, for example 3 px
            // for 36 px text.
            paint.setStrokeWidth(Math.max(1f, getTextSize() / 12f));
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(fillColor);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }
}
