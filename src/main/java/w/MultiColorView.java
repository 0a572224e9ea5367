/*
 * Draws up to four flat rectangles from the colors array. The array's length, fixed by whichever
 * setColors overload ran last, picks the layout in onDraw. One paint is shared and recolored
 * before each rectangle.
 */
package w;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A swatch split into two, three or four colored parts: two halves; three parts where the first
 * takes the given share of the width; or four quarters.
 */
public class MultiColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    /**
     * Only the three-color layout reads this; the two-color and four-color setters leave it as it
     * was.
     */
    private float firstShare = 0.5f;

    public MultiColorView(Context context) {
        super(context);
    }

    public MultiColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(int first, int second) {
        colors = new int[]{first, second};
        invalidate();
    }

    public void setColors(int first, int second, int third, float firstShare) {
        colors = new int[]{first, second, third};
        this.firstShare = firstShare;
        invalidate();
    }

    public void setColors(int first, int second, int third, int fourth) {
        colors = new int[]{first, second, third, fourth};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int w = getWidth();
        final int h = getHeight();
        switch (colors.length) {
            case 2:
                fill(canvas, colors[0], 0, 0, w / 2f, h);
                fill(canvas, colors[1], w / 2f, 0, w, h);
                break;
            case 3:
                // The first color takes a full-height strip of the given share, and the other two
                // stack in the rest. Width 100 with share 0.3 gives a 30 px strip, then two parts
                // 70 px wide split at half the height.
                float split = w * firstShare;
                fill(canvas, colors[0], 0, 0, split, h);
                fill(canvas, colors[1], split, 0, w, h / 2f);
                fill(canvas, colors[2], split, h / 2f, w, h);
                break;
            case 4:
                fill(canvas, colors[0], 0, 0, w / 2f, h / 2f);
                fill(canvas, colors[1], w / 2f, 0, w, h / 2f);
                fill(canvas, colors[2], 0, h / 2f, w / 2f, h);
                fill(canvas, colors[3], w / 2f, h / 2f, w, h);
                break;
            // With no colors set, or any other count, nothing is drawn.
            default:
                break;
        }
    }

    private void fill(Canvas canvas, int color, float l, float t, float r, float b) {
        paint.setColor(color);
        canvas.drawRect(l, t, r, b, paint);
    }
}
