// Stand-in for the maker's community library (com.cyberlink.beautycircle.view.widgetpool.common.
// draggablepanel): a view whose top part can be shrunk to a corner (minimized) and brought back
// (maximized).
package com.cyberlink.beautycircle.view.widgetpool.common.draggablepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DraggableView extends FrameLayout {
    private static final float MINIMIZED_SCALE = 0.5f;
    protected int topViewHeight;
    protected boolean topViewResize;
    /** Space kept below the minimized top view. */
    protected int topViewMarginBottom;
    protected boolean minimized;

    public DraggableView(Context context) {
        super(context);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view that is dragged: the first child. */
    public View getDraggedView() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    public void setTopViewHeight(int height) {
        topViewHeight = height;
    }

    public void setTopViewResize(boolean resize) {
        topViewResize = resize;
    }

    public void setTopViewMarginBottom(int margin) {
        topViewMarginBottom = margin;
    }

    public void minimize() {
        minimized = true;
        View view = getDraggedView();
        view.setPivotX(view.getWidth());
        view.setPivotY(view.getHeight());
        view.setScaleX(MINIMIZED_SCALE);
        view.setScaleY(MINIMIZED_SCALE);
        view.setTranslationY(-topViewMarginBottom);
    }

    public void maximize() {
        minimized = false;
        View view = getDraggedView();
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    public boolean isMinimized() {
        return minimized;
    }
}
