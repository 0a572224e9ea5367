/*
 * Builds the app's stock view animations: timed alpha fades and 300 ms slides as legacy Animation
 * objects, plus property Animators for a scale-and-fade entrance and an attention shake. Helper
 * methods start them on views after clearing any running animation. Many public methods are
 * aliases that forward to fadeIn, fadeOut or slideAnimation.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;

public final class ViewAnimationUtils {

    /* Factor of which the view will expand in size on each dimension */
    private static final float[] SCALE_VALUES = {1.3f, 1.5f, 1.0f};

    /* Alpha values where initial value is 0, and final is 1 */
    private static final float[] ALPHA_VALUES = {0f, 1f};

    /**
     * Delegates to SlideDirection.create, which fixes the duration at 300 ms.
     */
    public static Animation slideAnimation(SlideDirection slideDirection) {
        return SlideDirection.create(slideDirection);
    }

    public static Animation createSlideAnimation(SlideDirection slideDirection) {
        return slideAnimation(slideDirection);
    }

    /** The page flips of the panels: the new page comes up, the old one goes down. */
    public static Animation createInAnimation() {
        return slideAnimation(SlideDirection.UP_IN);
    }

    public static Animation createOutAnimation() {
        return slideAnimation(SlideDirection.DOWN_OUT);
    }

    /**
     * getInAnimation, getOutAnimation, inAnimation and outAnimation only forward to
     * createInAnimation or createOutAnimation.
     */
    public static Animation getInAnimation() {
        return createInAnimation();
    }

    public static Animation getOutAnimation() {
        return createOutAnimation();
    }

    public static Animation inAnimation() {
        return createInAnimation();
    }

    public static Animation outAnimation() {
        return createOutAnimation();
    }

    public static Animation createShowAnimation() {
        return fadeIn();
    }

    public static Animation createHideAnimation() {
        return fadeOut();
    }

    public static Animation fadeIn() {
        return fadeIn(200);
    }

    /**
     * Fades from fully transparent to opaque. The animation is returned, not attached or started.
     */
    public static Animation fadeIn(long durationMillis) {
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(durationMillis);
        return a;
    }

    public static Animation fadeOut() {
        return fadeOut(200);
    }

    public static Animation fadeOut(long durationMillis) {
        Animation a = new AlphaAnimation(1.0f, 0.0f);
        a.setDuration(durationMillis);
        return a;
    }

    /**
     * Runs the alpha fade from 0 to 1 together with scaleX and scaleY stepping through 1.3, 1.5
     * and 1.0, so the view pops larger and settles at normal size. The set's duration applies to
     * every child, so all parts finish together. The set is returned unstarted.
     */
    public static Animator fadeInAnimator(View v, long durationMillis) {
        ObjectAnimator fader = ObjectAnimator.ofFloat(v, "alpha", ALPHA_VALUES);
        AnimatorSet animatorSet = new AnimatorSet().setDuration(durationMillis);
        AnimatorSet.Builder b = animatorSet.play(fader);
        addScale(b, v, SCALE_VALUES);
        return animatorSet;
    }

    @SuppressLint("NewApi")
    public static void addScale(AnimatorSet.Builder builder, View target, float... values) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", values);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", values);
        builder.with(scaleX).with(scaleY);
    }

    /**
     * Centres the pivot now and on every later layout pass, so rotation and scale stay around the
     * middle even after a resize; a 200 by 100 view pivots at 100, 50. The listener is not removed
     * here. The shake is returned unstarted.
     */
    @SuppressLint("NewApi")
    public static Animator shake(final View v) {
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final float pivotX;
                final float pivotY;
                //Prepare to scale the object from the center of the view
                pivotX = v.getWidth() * 0.5f;
                pivotY = v.getHeight() * 0.5f;

                //and set that as the pivot point
                v.setPivotX(pivotX);
                v.setPivotY(pivotY);
            }
        };

        listener.onGlobalLayout();
        ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(listener);

        return new ShakeAnimationBuilder(v).build();
    }

    public static void startAnimation(View view, int animationId) {
        if (view != null) {
            // Clearing first stops a running animation so the new one starts from the view's
            // untransformed state.
            view.clearAnimation();
            view.startAnimation(AnimationUtils.loadAnimation(Globals.getInstance(), animationId));
        }
    }

    /**
     * The view is made visible before the fade starts; otherwise nothing would be drawn while the
     * fade runs.
     */
    public static void showWithFadeIn(View view, long durationMillis) {
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        view.startAnimation(fadeIn(durationMillis));
    }

    public static void hideWithFadeOut(View view, long durationMillis) {
        view.setVisibility(View.INVISIBLE);
        view.clearAnimation();
        view.startAnimation(fadeOut(durationMillis));
    }

    @SuppressWarnings("unused")
    public static class SimpleAnimationListener implements Animation.AnimationListener {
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

    private static class ShakeAnimationBuilder {
        final private View v;

        private ShakeAnimationBuilder(View v) {
            this.v = v;
        }

        @SuppressLint("NewApi")
        private Animator fadeIn(long durationMillis) {
            AnimatorSet animatorSet = new AnimatorSet();
            AnimatorSet.Builder b = animatorSet.play(ObjectAnimator.ofFloat(v, "alpha", new float[]{1}));
            addScale(b, v, 1f);
            return animatorSet.setDuration(durationMillis);
        }

        @SuppressLint("NewApi")
        private Animator rotate(long durationMillis, float degree, float scale) {
            AnimatorSet animatorSet = new AnimatorSet();
            AnimatorSet.Builder b = animatorSet.play(ObjectAnimator.ofFloat(v, "rotation", degree));
            addScale(b, v, scale);
            return animatorSet.setDuration(durationMillis);
        }

        /**
         * Plays the steps one after another: tilts to -9, 0, 9, 0, -9, 0 and 9 degrees at scale
         * 1.1, taking 150 ms for the first and 100 ms for each of the rest, then a 150 ms return
         * to 0 at scale 1, then 3400 ms toward full alpha. That gives 150 + 6 * 100 + 150 = 900 ms
         * of shaking and 4300 ms in all.
         */
        private Animator build() {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(
                    rotate(150, -9, 1.1f),
                    rotate(100, 0, 1.1f),
                    rotate(100, 9, 1.1f),
                    rotate(100, 0, 1.1f),
                    rotate(100, -9, 1.1f),
                    rotate(100, 0, 1.1f),
                    rotate(100, 9, 1.1f),
                    rotate(150, 0, 1f),
                    fadeIn(3400)
            );

            // Set on the whole set, the linear interpolator is passed to every child, so each tilt
            // moves at constant speed.
            animatorSet.setInterpolator(new LinearInterpolator());
            return animatorSet;
        }
    }

    /**
     * Each constant slides the view vertically by its own height (RELATIVE_TO_SELF) while x stays
     * fixed. For a 400 px tall view, UP_IN starts 400 px below its place and rises into it,
     * DOWN_IN comes in from 400 px above, UP_OUT leaves upward and DOWN_OUT leaves downward.
     */
    public enum SlideDirection {
        UP_IN {
            @Override
            protected Animation createAnimation() {
                return new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f
                );
            }
        },
        DOWN_IN {
            @Override
            protected Animation createAnimation() {
                return new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f
                );
            }
        },
        UP_OUT {
            @Override
            protected Animation createAnimation() {
                return new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f
                );
            }
        },
        DOWN_OUT {
            @Override
            protected Animation createAnimation() {
                return new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f
                );
            }
        };


        /**
         * Every slide lasts 300 ms. Each call builds a new Animation, so the results can run on
         * different views at the same time.
         */
        public static Animation create(SlideDirection slideDirection) {
            Animation a = slideDirection.createAnimation();
            a.setDuration(300);
            return a;
        }

        protected abstract Animation createAnimation();

    }
}
