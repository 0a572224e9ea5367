/*
 * Draws a bubble image that pops up where the user touches down, vibrates briefly and informs an
 * optional FoundationBubbleUnit listener. A touch-down centres the bubble on the touch point and
 * starts an expand-then-bounce animation. Both animators share one update listener, which rescales
 * bubbleRect around anchorRect. The same touch schedules a hide task after 1.5 s and a dismiss
 * task after 3.5 s on the view's Handler. Hiding only stops drawing. Dismissing stops vibration
 * and animation and tells the listener the bubble is idle.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.foundation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.PaintFactory;

public class FoundationBubbleView extends View {
    /**
     * Vibrator pattern of wait 0, on 100, off 200, on 100 ms; repeat index -1 plays it once.
     */
    private static final long[] vibrationPattern = new long[]{0, 100, 200, 100};
    /**
     * Set from outside the class and may be null, so each use checks it first.
     */
    FoundationBubbleUnit listener;
    private Vibrator vibrator;
    private Bitmap bubbleBitmap;
    private boolean visible;
    /**
     * anchorRect keeps the full-size bubble at the touch point, and bubbleRect is the scaled
     * rectangle actually drawn.
     */
    private final RectF anchorRect;
    private final RectF bubbleRect;
    private final ValueAnimator expandAnimator;
    private final ValueAnimator bounceAnimator;
    private final AnimatorSet animatorSet;
    /**
     * Created with no looper argument, so the tasks run on the thread that constructed the view.
     */
    final Handler handler;
    private final Runnable dismissTask;
    private final Runnable hideTask;
    private final AnimatorUpdateListener updateListener;

    class DismissTask implements Runnable {
        DismissTask() {
        }

        public void run() {
            FoundationBubbleView.this.vibrator.cancel();
            FoundationBubbleView.this.animatorSet.cancel();
            if (FoundationBubbleView.this.listener != null) {
                FoundationBubbleView.this.listener.onBubbleIdle();
            }
            FoundationBubbleView.this.invalidate();
        }
    }

    class HideTask implements Runnable {
        HideTask() {
        }

        public void run() {
            FoundationBubbleView.this.visible = false;
            FoundationBubbleView.this.invalidate();
        }
    }

    /* scales the bubble around the touch point */
    class BubbleScaleListener implements AnimatorUpdateListener {
        BubbleScaleListener() {
        }

        /**
         * Keeps the scaled bubble centred in anchorRect. Example: a 100x80 bitmap at fraction 0.8
         * gives margins 10 and 8 and an 80x64 rect inset inside the anchor. At fraction 1.5 the
         * margins are -25 and -20, so the 150x120 rect grows past the anchor on every side.
         */
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = ((Float) animation.getAnimatedValue()).floatValue();
            float marginRatio = 1.0f - fraction;
            float xMargin = (((float) FoundationBubbleView.this.bubbleBitmap.getWidth()) * marginRatio) / 2.0f;
            float yMargin = (((float) FoundationBubbleView.this.bubbleBitmap.getHeight()) * marginRatio) / 2.0f;
            FoundationBubbleView.this.bubbleRect.left = xMargin + FoundationBubbleView.this.anchorRect.left;
            FoundationBubbleView.this.bubbleRect.top = yMargin + FoundationBubbleView.this.anchorRect.top;
            FoundationBubbleView.this.bubbleRect.right = FoundationBubbleView.this.bubbleRect.left + (((float) FoundationBubbleView.this.bubbleBitmap.getWidth()) * fraction);
            FoundationBubbleView.this.bubbleRect.bottom = FoundationBubbleView.this.bubbleRect.top + (((float) FoundationBubbleView.this.bubbleBitmap.getHeight()) * fraction);
            FoundationBubbleView.this.invalidate();
        }
    }

    public FoundationBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoundationBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.anchorRect = new RectF();
        this.bubbleRect = new RectF();
        // Scale runs 1.5 to 1.0 to 1.2 to 0.8 over 300 ms, then the bounce animator takes 0.8 back
        // to 1.0 over 200 ms, ending at the bitmap's natural size.
        this.expandAnimator = ValueAnimator.ofFloat(new float[]{1.5f, 1.0f, 1.2f, 0.8f}).setDuration(300);
        this.bounceAnimator = ValueAnimator.ofFloat(new float[]{0.8f, 1.0f}).setDuration(200);
        this.animatorSet = new AnimatorSet();
        this.handler = new Handler();
        this.dismissTask = new DismissTask();
        this.hideTask = new HideTask();
        this.updateListener = new BubbleScaleListener();
        // In the layout editor the vibrator and bitmap stay null and the animators get no
        // listeners, so touch handling depends on the non-editor path.
        if (!isInEditMode()) {
            this.vibrator = (Vibrator) context.getSystemService("vibrator");
            this.bubbleBitmap = PaintFactory.decodeBitmap(getResources(), R.drawable.common_bubble);
            this.expandAnimator.addUpdateListener(this.updateListener);
            // A null interpolator makes the expand keyframes advance linearly.
            this.expandAnimator.setInterpolator(null);
            this.bounceAnimator.addUpdateListener(this.updateListener);
            this.bounceAnimator.setInterpolator(new BounceInterpolator());
            this.animatorSet.playSequentially(new Animator[]{this.expandAnimator, this.bounceAnimator});
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masked action 0 is ACTION_DOWN; every other action takes the default View handling.
        if (event.getActionMasked() != 0) {
            return super.onTouchEvent(event);
        }
        handleTouchDown(event);
        return true;
    }

    private void handleTouchDown(MotionEvent e) {
        // Places the bitmap at full size centred on the touch point before any scaling.
        this.bubbleRect.left = e.getX() - (((float) this.bubbleBitmap.getWidth()) / 2.0f);
        this.bubbleRect.top = e.getY() - (((float) this.bubbleBitmap.getHeight()) / 2.0f);
        this.bubbleRect.right = this.bubbleRect.left + ((float) this.bubbleBitmap.getWidth());
        this.bubbleRect.bottom = this.bubbleRect.top + ((float) this.bubbleBitmap.getHeight());
        this.anchorRect.set(this.bubbleRect);
        this.visible = true;
        // Cancelling first restarts the sequence from its first keyframe on every tap.
        this.animatorSet.cancel();
        this.animatorSet.start();
        this.vibrator.vibrate(vibrationPattern, -1);
        if (this.listener != null) {
            this.listener.release();
        }
        // Removing before posting leaves only the latest tap's timers pending, so each tap pushes
        // hiding to 1.5 s and dismissal to 3.5 s after it.
        this.handler.removeCallbacks(this.hideTask);
        this.handler.postDelayed(this.hideTask, 1500);
        this.handler.removeCallbacks(this.dismissTask);
        this.handler.postDelayed(this.dismissTask, 3500);
    }

    void dismiss() {
        // Runs the dismiss work synchronously on the caller's thread instead of waiting for the
        // Handler.
        this.dismissTask.run();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.visible) {
            // A null source rect draws the whole bitmap scaled into bubbleRect.
            canvas.drawBitmap(this.bubbleBitmap, null, this.bubbleRect, null);
        }
    }

    protected void onDetachedFromWindow() {
        // Dismissing before super stops vibration and animation once the view leaves its window.
        dismiss();
        super.onDetachedFromWindow();
    }
}
