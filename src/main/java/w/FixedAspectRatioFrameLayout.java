/*
 * Derives one missing side of a FrameLayout from a width:height ratio. When normal measurement
 * gives zero for one side and a non-zero value for the other, the layout computes the zero side
 * from the ratio and measures its children again with that size as exact. The ratio comes from XML
 * attributes (default 1:1) or from setAspectRatio, which triggers a new layout.
 * setInterceptTouchEvent can also make the layout take every touch from its children and consume
 * it.
 */
package w;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class FixedAspectRatioFrameLayout extends FrameLayout {

    /**
     * These stay -1 when the context-only constructor is used. -1:-1 divides to 1.0, so it behaves
     * like 1:1.
     */
    private int ratioWidth = -1;
    private int ratioHeight= -1;
    private boolean interceptTouch = false;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioLayoutArgs);
        // Attribute index 1 is the width part and index 0 the height part, each defaulting to 1.
        ratioWidth = array.getInteger(1, 1);
        ratioHeight = array.getInteger(0, 1);
        array.recycle();
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioLayoutArgs);
        ratioWidth = array.getInteger(1, 1);
        ratioHeight = array.getInteger(0, 1);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A zero in either part turns off the adjustment and also avoids dividing by zero below.
        if (ratioWidth == 0 || ratioHeight == 0)
            return;

        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();

        // Only one side being zero triggers the adjustment. Width 300 with a 4:3 ratio gives
        // height round(300 × 0.75) = 225. If both sides are zero, or both are non-zero, super's
        // result stands.
        if (heightSize == 0 && widthSize != 0) {
            heightSize = (int)Math.round(widthSize * ((double)ratioHeight / ratioWidth));

            setMeasuredDimension(widthSize, heightSize);
            // The original width spec is passed through unchanged. Only the derived height becomes
            // EXACTLY.
            measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        } else if (widthSize == 0 && heightSize != 0) {
            widthSize = (int)Math.round(heightSize * ((double)ratioWidth / ratioHeight));

            setMeasuredDimension(widthSize, heightSize);
            measureChildren(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    public void setAspectRatio(int widthRatio, int heightRatio) {
        ratioWidth = widthRatio;
        ratioHeight = heightRatio;

        // requestLayout runs onMeasure again with the new ratio, and invalidate redraws with the
        // resulting size.
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While this is true, the layout takes every touch stream away from its children.
        return interceptTouch;
    }

    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouch = intercept;

        if (intercept )
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true marks each event as handled, so this layout's own
                    // onTouchEvent is skipped and the event does not pass back up to the parent.
                    return true;
                }
            });
        else
            setOnTouchListener(null);
    }
}
