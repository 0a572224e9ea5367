// Stand-in for the maker's common library (com.pf.common): ready-made view animations.
package com.pf.common.utility;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

public final class ViewAnimationUtils {
    private static final long DURATION_MILLIS = 300L;

    private ViewAnimationUtils() {
    }

    public enum SlideDirection {
        UP_IN(1f, 0f), UP_OUT(0f, -1f), DOWN_IN(-1f, 0f), DOWN_OUT(0f, 1f);

        final float fromY;
        final float toY;

        SlideDirection(float fromY, float toY) {
            this.fromY = fromY;
            this.toY = toY;
        }
    }

    /** An AnimationListener whose methods all do nothing; override those needed. */
    public static class AnimationEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public static Animation fadeIn(long durationMillis) {
        Animation a = new AlphaAnimation(0f, 1f);
        a.setDuration(durationMillis);
        return a;
    }

    public static Animation fadeOut(long durationMillis) {
        Animation a = new AlphaAnimation(1f, 0f);
        a.setDuration(durationMillis);
        return a;
    }

    public static Animation createFadeAnimation() {
        return fadeIn(DURATION_MILLIS);
    }

    public static Animation createShowAnimation() {
        return fadeIn(DURATION_MILLIS);
    }

    public static Animation createHideAnimation() {
        return fadeOut(DURATION_MILLIS);
    }

    public static Animation createSlideAnimation(SlideDirection direction) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, direction.fromY, Animation.RELATIVE_TO_SELF, direction.toY);
        a.setDuration(DURATION_MILLIS);
        return a;
    }

    /** Slides in from the right (for view flippers). */
    public static Animation createInAnimation() {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        a.setDuration(DURATION_MILLIS);
        return a;
    }

    /** Slides out to the left (for view flippers). */
    public static Animation createOutAnimation() {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        a.setDuration(DURATION_MILLIS);
        return a;
    }

    public static Animation inAnimation() {
        return createInAnimation();
    }

    public static Animation outAnimation() {
        return createOutAnimation();
    }

    public static Animation getInAnimation() {
        return createInAnimation();
    }

    public static Animation getOutAnimation() {
        return createOutAnimation();
    }

    public static void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fadeIn(DURATION_MILLIS));
    }

    public static void animateIn(View view) {
        fadeIn(view);
    }

    /** Plays an animation resource on the view (nothing when the view is null). */
    public static void startAnimation(View view, int animResId) {
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animResId));
        }
    }
}
