// Stand-in for the maker's community library (com.cyberlink.beautycircle.view.widgetpool.common.
// draggablepanel): a panel holding a top and a bottom fragment; the top one can be minimized to a
// corner, moved, or hidden.
package com.cyberlink.beautycircle.view.widgetpool.common.draggablepanel;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.support.v4.app.FragmentTransaction;

public class DraggableLivePanel extends DraggableView {
    private FragmentManager fragmentManager;
    private Fragment topFragment;
    private Fragment bottomFragment;
    private GestureDetector gestureDetector;
    private int layoutId;
    private int topMarginBottom;
    private int topMarginRight;
    private boolean initialized;
    private AnimationCompleteCallback animationCompleteCallback;

    public interface AnimationCompleteCallback {
        void onAnimationComplete();
    }

    public DraggableLivePanel(Context context) {
        super(context);
    }

    public DraggableLivePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setTopFragment(Fragment fragment) {
        topFragment = fragment;
    }

    public void setBottomFragment(Fragment fragment) {
        bottomFragment = fragment;
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    public void setTopFragmentResize(boolean resize) {
        setTopViewResize(resize);
    }

    public void setEnableScalingAnimation(boolean enable) {
    }

    public void setTopFragmentMarginBottom(int margin) {
        topMarginBottom = margin;
    }

    public void setTopFragmentMarginRight(int margin) {
        topMarginRight = margin;
    }

    /** Lays out the two fragment containers and adds the fragments. */
    public void initializeView() {
        if (initialized || fragmentManager == null) {
            return;
        }
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayout top = new FrameLayout(getContext());
        top.setId(View.generateViewId());
        FrameLayout bottom = new FrameLayout(getContext());
        bottom.setId(View.generateViewId());
        column.addView(top, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topViewHeight > 0 ? topViewHeight : LayoutParams.WRAP_CONTENT));
        column.addView(bottom, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FragmentTransaction tx = fragmentManager.beginTransaction();
        if (topFragment != null) {
            tx.replace(top.getId(), topFragment);
        }
        if (bottomFragment != null) {
            tx.replace(bottom.getId(), bottomFragment);
        }
        tx.commitAllowingStateLoss();
        initialized = true;
    }

    /** Told when a minimize or maximize has finished (they happen at once here). */
    public void setAnimationCompleteCallback(AnimationCompleteCallback callback) {
        animationCompleteCallback = callback;
    }

    @Override
    public void maximize() {
        super.maximize();
        notifyAnimationComplete();
    }

    private void notifyAnimationComplete() {
        if (animationCompleteCallback != null) {
            animationCompleteCallback.onAnimationComplete();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void minimize() {
        super.minimize();
        View view = getDraggedView();
        view.setTranslationX(-topMarginRight);
        view.setTranslationY(-topMarginBottom);
        notifyAnimationComplete();
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE || getDraggedView().getVisibility() != VISIBLE;
    }

    public boolean isClosedAtLeft() {
        View view = getDraggedView();
        return view.getRight() + view.getTranslationX() <= 0;
    }

    public boolean isClosedAtRight() {
        View view = getDraggedView();
        return view.getLeft() + view.getTranslationX() >= getWidth();
    }

    /** Moves the minimized view so its corner is at x, y. */
    public void moveTo(int x, int y) {
        View view = getDraggedView();
        view.setTranslationX(x - view.getLeft());
        view.setTranslationY(y - view.getTop());
    }

    public float getXScaleRatio() {
        return getDraggedView().getScaleX();
    }

    public float getYScaleRatio() {
        return getDraggedView().getScaleY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
