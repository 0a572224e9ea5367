/*
 * Fits a FrameLayout's measured size to a width:height ratio read from XML attributes. The layout
 * first measures normally, then replaces its size with the result of AspectRatioUtils.fit and
 * measures its children again with exact specs for the new size. The overridden measureChildren
 * gives MATCH_PARENT children exactly the available size minus their margins. Other children go
 * through getChildMeasureSpec.
 */
package w;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AspectRatioUtils;

public class FitRatioFrameLayout extends FrameLayout {

    private int ratioWidth = -1;
    private int ratioHeight = -1;

    public FitRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitRatioFrameLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        // Attribute index 1 is read as the width part and index 0 as the height part. Each
        // defaults to -1 when the attribute is missing.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioLayoutArgs);
        ratioWidth = array.getInteger(1, -1);
        ratioHeight = array.getInteger(0, -1);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Fitting is skipped only when both parts are missing. If just one is missing, -1 is still
        // passed to fit.
        if (ratioWidth == -1 && ratioHeight == -1)
            return;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        Point size = AspectRatioUtils.fit(width, height, ratioWidth, ratioHeight);
        width = size.x;
        height = size.y;

        setMeasuredDimension(width, height);
        // super.onMeasure measured the children against the original size, so they are measured
        // again with EXACTLY specs for the fitted size to keep them inside the new bounds.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int size = getChildCount();
        for (int i = 0; i < size; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // The cast relies on the child's params being MarginLayoutParams, which
                // FrameLayout.LayoutParams extends.
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // A MATCH_PARENT child gets an exact size minus its margins: 300 wide with 10 + 10
                // margins gives 280 EXACTLY. Any other child has its margins treated as padding by
                // getChildMeasureSpec. This layout's own padding is not subtracted on either path.
                child.measure(
                        lp.width == MarginLayoutParams.MATCH_PARENT ?
                                MeasureSpec.makeMeasureSpec( widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY) :
                                getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, lp.width),
                        lp.height == MarginLayoutParams.MATCH_PARENT ?
                                MeasureSpec.makeMeasureSpec(heightSize - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY) :
                                getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height));
            }
        }
    }
}
