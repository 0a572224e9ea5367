/*
 * Shows a floating hint with text and an icon near the bottom end of an anchor view, shifted left
 * by part of its width, and lets a tap slide it further left to expand it. The builder gathers the
 * activity, anchor id, margin resource and callbacks. The constructor inflates the view and
 * attaches it, along with a full-window barrier on the decor view that reports touches. Every
 * animation goes through one update listener that turns an animated fraction into a horizontal
 * translation. show plays an entrance slide that can lead into a short pulse sequence, and both a
 * tap and pulseOnce turn the shared pulse flag off.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.ResourceUtils;

import java.util.concurrent.TimeUnit;

import w.BarrierView;

public class HintBubble {
    /**
     * Delay in seconds before pulseOnce runs once the entrance slide ends; it stays 0 unless
     * setIntervalSeconds is called, and then the post has no delay.
     */
    private final long intervalSeconds;
    /**
     * A dimension resource id, not pixels; attachViews resolves it through ResourceUtils.getDimen.
     */
    private final int bottomMargin;
    private final Activity activity;
    private final Drawable icon;
    private final String text;
    private final View hintView;
    private final ViewManager container;
    private final Runnable onExpand;
    private final Runnable onCollapse;

    /**
     * True while the hint is slid out to its full width; a tap flips it and a barrier touch clears
     * it.
     */
    private volatile boolean expanded;
    /**
     * Set by show when it finds the view not visible, and never cleared, so isShown stays true
     * after hide.
     */
    private volatile boolean shown;
    /**
     * Static, so a tap or a pulseOnce on any one bubble turns pulsing off for every bubble in the
     * process.
     */
    private static volatile boolean pulseEnabled = true;
    /**
     * Each 400 ms run moves the hint between 23.6% and 33.6% of its width to the left, twice;
     * startPulse chains up to three runs.
     */
    private final ValueAnimator pulseAnimator = ValueAnimator.ofFloat(-0.236f, -0.336f, -0.236f, -0.336f, -0.236f).setDuration(400);

    /**
     * Shared by all animations here: the value is a fraction of the hint's width, so -0.236 on a
     * 200 px wide hint gives a translationX of about -47 px, and -1 gives -200 px.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    hintView.setTranslationX(value * hintView.getWidth());
                }
            };

    /**
     * hintView and container must be set before attachViews runs. The layout is inflated with no
     * parent, and anchorId is unboxed for findViewById, so a null id fails here.
     */
    HintBubble(HintBubbleBuilder builder) {
        this.bottomMargin = builder.bottomMargin;
        this.activity = builder.activity;
        this.icon = builder.icon;
        this.text = builder.text;
        this.hintView = activity.getLayoutInflater().inflate(builder.layoutRes, null);
        this.onCollapse = builder.onCollapse;
        this.onExpand = builder.onExpand;
        this.intervalSeconds = builder.intervalSeconds;
        this.container = (ViewManager) activity.findViewById(builder.anchorId);
        attachViews();
    }

    private void attachViews() {
        TextView txt = hintView.findViewById(R.id.text);
        ImageView img = hintView.findViewById(R.id.image);

        // The barrier goes on the decor view rather than on the container, so it can cover the
        // whole window.
        ViewManager mgr = (ViewManager)activity.getWindow().getDecorView();

        // a full-window barrier reports touches so the expanded bubble can collapse
        BarrierView barrier = new BarrierView(activity);
        barrier.setTargetView(hintView);

        txt.setText(text);
        img.setImageDrawable(icon);
        hintView.setOnClickListener(view -> onHintClick(view));
        barrier.setOnBarrierTouchListener((barrier_, event, outside) -> onBarrierTouch(barrier_, event, outside));

        // These are FrameLayout params, so the bottom|end gravity and the margins work as intended
        // when the anchor lays out its children as a FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                WRAP_CONTENT, WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        lp.bottomMargin = ResourceUtils.getDimen(bottomMargin);
        lp.rightMargin = ResourceUtils.getDimen(R.dimen.more_makeup_bubble_margin);
        container.addView(hintView, lp);

        mgr.addView(barrier, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    /**
     * Any tap turns pulsing off. Tapping a collapsed hint marks it expanded, runs onExpand, stops
     * the pulse and slides it from -0.236 to -1 of its width over 500 ms. Tapping an expanded hint
     * clears the flag and runs onCollapse.
     */
    private void onHintClick(View view) {
        pulseEnabled = false;
        if (expanded) {
            expanded = false;
            if (onCollapse != null) {
                onCollapse.run();
            }
        } else {
            expanded = true;
            if (onExpand != null) {
                onExpand.run();
            }

            // The pulse has to stop first, or both animators would write translationX through the
            // same listener at once.
            stopPulse();

            ValueAnimator va = ValueAnimator.ofFloat(-0.236f, -1f).setDuration(500);
            va.addUpdateListener(updateListener);
            va.setTarget(hintView);
            va.start();
        }
    }

    /**
     * When the barrier reports a touch with outside false and the hint is expanded, slides it back
     * from -1 to -0.236 of its width over 500 ms. onCollapse is not run here, and the method
     * returns false in every case.
     */
    private boolean onBarrierTouch(View view, MotionEvent event, boolean outside) {
        if (!outside && expanded) {
            expanded = false;
            ValueAnimator va = ValueAnimator.ofFloat(-1f, -0.236f).setDuration(500);
            va.addUpdateListener(updateListener);
            va.setTarget(hintView);
            va.start();
        }
        return false;
    }

    /**
     * The visibility check makes repeated calls do nothing while the hint is showing. The entrance
     * slide goes from 0 to -0.236 over 1000 ms, and the pulse sequence starts only if pulseEnabled
     * is still set when the slide ends.
     */
    public void show() {
        if (hintView.getVisibility() == View.VISIBLE) {
            return;
        }
        hintView.setVisibility(View.VISIBLE);
        shown = true;

        ValueAnimator anim = ValueAnimator.ofFloat(0f, -0.236f).setDuration(1000);
        anim.addUpdateListener(updateListener);
        anim.setTarget(hintView);
        anim.start();
        // The end callback arrives in a later frame, so adding the listener right after start
        // still catches it.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pulseEnabled) {
                    startPulse();
                }
            }
        });
    }

    /**
     * Resets translation to 0 so the next show slides in from the unshifted position; expanded and
     * shown are not touched.
     */
    public void hide() {
        hintView.setVisibility(View.GONE);
        hintView.setTranslationX(0);
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * The counter listener restarts the pulse with a 1600 ms start delay after its first and
     * second ends, so it runs three times in all. The first run is posted through
     * Globals.postDelayed; an intervalSeconds of 5, for example, gives a delay of 5000 ms.
     */
    private void startPulse() {
        pulseAnimator.addUpdateListener(updateListener);
        pulseAnimator.setTarget(hintView);
        final AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            // Kept inside this listener, so each startPulse call counts from zero.
            int count;

            @Override
            public void onAnimationEnd(Animator animation) {
                ++count;
                if (count < 3) {
                    pulseAnimator.setStartDelay(1600);
                    pulseAnimator.start();
                }
            }
        };
        pulseAnimator.addListener(listener);

        Globals.postDelayed(() -> pulseOnce(), TimeUnit.SECONDS.toMillis(intervalSeconds));
    }

    /**
     * The flag is turned off before the start, so a later entrance end will not start a new pulse
     * sequence. The chained restarts in the counter listener do not check the flag.
     */
    private void pulseOnce() {
        if (pulseEnabled) {
            pulseEnabled = false;
            pulseAnimator.start();
        }
    }

    /**
     * Cancels the animator and detaches every listener so it stops writing translation; startPulse
     * adds them again.
     */
    private void stopPulse() {
        pulseAnimator.cancel();
        pulseAnimator.removeAllUpdateListeners();
        pulseAnimator.removeAllListeners();
    }

    public static class HintBubbleBuilder {
        private final Activity activity;
        private final int layoutRes;
        private final int bottomMargin;
        private final Integer anchorId;
        private Drawable icon;
        private String text;
        private Runnable onCollapse;
        private Runnable onExpand;
        private long intervalSeconds;

        /**
         * The layout is fixed to view_hint_bubble, and the text and icon come from resources with
         * no setter. bottomMargin is a dimen resource id, and anchorId must name a view in the
         * activity that can be cast to ViewManager.
         */
        public HintBubbleBuilder(Activity activity, int bottomMargin, Integer anchorId) {
            this.activity = activity;
            this.layoutRes = R.layout.view_hint_bubble;
            this.bottomMargin = bottomMargin;
            this.text = ResourceUtils.getString(R.string.try_more_makeup);
            this.icon = ResourceUtils.getDrawable(R.drawable.makeup_bubble_speaker);
            this.anchorId = anchorId;
        }

        public HintBubbleBuilder setOnCollapse(Runnable onCollapse) {
            this.onCollapse = onCollapse;
            return this;
        }

        public HintBubbleBuilder setOnExpand(Runnable onExpand) {
            this.onExpand = onExpand;
            return this;
        }

        public HintBubbleBuilder setIntervalSeconds(long intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
            return this;
        }

        public HintBubble build() {
            return new HintBubble(this);
        }
    }
}
