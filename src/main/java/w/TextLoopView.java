/*
 * A view that draws a loop of titles side by side, displayCount of them at a time, with the
 * current one highlighted. A gesture detector turns flings and taps into steps through move. move
 * and setPosition wrap the index around the list, tell the listener and redraw. The listener's two
 * flags tell a change made in code (setPosition) from one made by the user (move).
 */
package w;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of titles that loops: a number of titles show at once, the current one in
 * the middle in the highlight color. Swiping or tapping a side title moves the current index.
 */
public class TextLoopView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private final List<String> categories = new ArrayList<>();
    /**
     * Number of equal-width slots across the view. The highlighted slot is displayCount / 2, which
     * is the middle for odd counts.
     */
    private int displayCount = 3;
    /**
     * Index into categories of the highlighted title; it always stays inside the list.
     */
    private int position;
    private int normalColor = 0xff000000;
    private int highlightColor = 0xffffffff;
    private OnIndexChangeListener listener;

    public TextLoopView(Context context) {
        this(context, null);
    }

    public TextLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes the detector get the rest of the gesture,
                // so flings and taps are seen.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only mostly sideways flings count. A swipe to the left has a negative velocity
                // and moves one step forward.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    move(velocityX < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (getWidth() == 0 || displayCount <= 0) {
                    return false;
                }
                // With a width of 300 and 3 slots each slot is 100 px wide. A tap at x 250 lands
                // in slot 2 and moves by 2 - 1 = +1. A tap on the middle slot moves by 0 and
                // changes nothing.
                int slot = (int) (e.getX() / (getWidth() / (float) displayCount));
                move(slot - displayCount / 2);
                return true;
            }
        });
    }

    public void setCategoryList(List<String> list) {
        categories.clear();
        if (list != null) {
            categories.addAll(list);
        }
        // Keeps the position inside a shorter list; an empty list also sets it back to 0.
        if (position >= categories.size()) {
            position = 0;
        }
        invalidate();
    }

    public void setDisplayCount(int count) {
        // Kept at 1 or more so the slot width in onDraw never divides by zero.
        displayCount = Math.max(1, count);
    }

    /** Sets the current index without a user gesture; the listener hears it as not active. */
    public void setPosition(int position) {
        if (categories.isEmpty()) {
            return;
        }
        // floorMod wraps negative values too. With 5 titles, -1 becomes 4.
        this.position = Math.floorMod(position, categories.size());
        if (listener != null) {
            listener.onIndexChanged(this.position, true, false);
        }
        invalidate();
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    private void move(int step) {
        if (step == 0 || categories.isEmpty()) {
            return;
        }
        // Wraps at both ends, so stepping forward from the last title lands on the first.
        position = Math.floorMod(position + step, categories.size());
        if (listener != null) {
            listener.onIndexChanged(position, false, true);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view's normal touch handling runs only when the detector does not consume the event.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (categories.isEmpty()) {
            return;
        }
        final float slot = getWidth() / (float) displayCount;
        // Moves the baseline so the text's vertical centre sits on the view's centre line.
        final float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        final int half = displayCount / 2;
        for (int i = 0; i < displayCount; i++) {
            // With 5 titles, position 0 and 3 slots, the slots show indexes 4, 0 and 1. With fewer
            // titles than slots, titles repeat.
            int index = Math.floorMod(position + i - half, categories.size());
            paint.setColor(i == half ? highlightColor : normalColor);
            canvas.drawText(categories.get(index), slot * i + slot / 2f, y, paint);
        }
    }

    public interface OnIndexChangeListener {
        void onIndexChanged(int index, boolean fromOutside, boolean active);
    }
}
