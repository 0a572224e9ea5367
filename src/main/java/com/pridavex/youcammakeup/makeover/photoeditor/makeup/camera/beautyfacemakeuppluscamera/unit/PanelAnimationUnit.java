/*
 * Drives a 200 ms slide-and-fade of a camera effect panel between a shown layout and a slid-out
 * layout. enter and exit each set the state, end any running animator, refresh pivots and start a
 * fresh ValueAnimator whose frames all go through applyProgress, where progress 0 is the shown
 * layout and 1 the slid-out one; enter plays the same curve backwards. Flags read once from the
 * launching intent choose between a plain vertical slide and the full layout with header shift,
 * panel scaling, side-bar shift and cross-fading of two view groups. init places the panel slid
 * out before the first enter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.unit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.Runnables;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public final class PanelAnimationUnit {

    private static final float panelTopOffset = ResourceUtils.getDimension(R.dimen.panel_animation_unit_dimen);
    private static final float panelRightOffset = ResourceUtils.getDimension(R.dimen.panel_animation_unit_dimen_2);
    private static final float panelSlideOffset = ResourceUtils.getDimension(R.dimen.panel_animation_unit_dimen_3);

    private final View panel;
    private final AlphaSetter alphaSetter = new AlphaSetter();

    private final boolean isEditMode;
    private final boolean isPreview;
    private final boolean hidesHeaderView;
    private final boolean usesSlideOnly;

    /**
     * Starts as LEFT, so an exit before any enter returns at once and exitAndRun runs its runnable
     * straight away.
     */
    private State state = State.LEFT;
    /**
     * Holds the running animation; it is cleared on the animation's own end or by cancelAnimator,
     * and adjustHeaderOffset reads it to tell whether a transition is in progress.
     */
    private ValueAnimator animator;

    private final View headerView;
    private final View panelView;
    private final View footerView;
    private final View sideView;
    private final ViewUtils activityViews;
    private final ViewUtils leftViews;
    private final ViewUtils rightViews;

    public PanelAnimationUnit(Activity activity, View panel) {
        this.panel = panel;

        // All four mode flags come from the activity's intent and stay fixed for the life of this
        // object.
        isEditMode = CameraCtrl.isEditMode(activity.getIntent());
        isPreview = CameraCtrl.isPreviewMode(activity.getIntent());
        hidesHeaderView = CameraCtrl.shouldHideSearchView(activity.getIntent());
        usesSlideOnly = CameraCtrl.isSlideOnlyMode(activity.getIntent());
        // The search bar starts hidden; applyProgress shows it again once an animation reaches
        // progress 0.
        if(hidesHeaderView){
            panel.findViewById(R.id.panel_div_search_view).setVisibility(View.GONE);
        }
        headerView = activity.findViewById(R.id.leftHeaderArea);
        panelView = activity.findViewById(R.id.effect_panel_with_header);
        footerView = activity.findViewById(R.id.panel_bottom_icon_layout);
        sideView = activity.findViewById(R.id.sideIconsLayout);

        activityViews = ViewUtils.fromActivity(activity, R.id.makeupCamera, R.id.topLayer);

        View top = panelView.findViewById(R.id.effect_panel_subtab_bar);
        ViewUtils panelButtons = ViewUtils.fromView(top, R.id.stylist_panel_button);
        ViewUtils panelIcons = ViewUtils.fromView(top, R.id.new_ri_panel_button);

        View side = panelView.findViewById(R.id.PanelRightIcon_left);
        ViewUtils sideButtons = ViewUtils.fromView(side, R.id.stylist_panel_button);
        ViewUtils sideIcons = ViewUtils.fromView(side, R.id.new_ri_panel_button);

        View bottom = panelView.findViewById(R.id.PanelRightIcon_bottom);
        ViewUtils lowerButtons = ViewUtils.fromView(bottom, R.id.stylist_panel_button, R.id.new_well_settings_btn);
        ViewUtils lowerIcons = ViewUtils.fromView(bottom, R.id.new_ri_panel_button);

        // leftViews fade with alpha equal to progress, so they are opaque when slid out, while
        // rightViews take the opposite alpha; activityViews is also kept on its own so its
        // visibility can be switched at the shown end.
        leftViews = ViewUtils.fromViews(Iterables.concat(activityViews, panelButtons, sideButtons, lowerButtons));
        rightViews = ViewUtils.fromViews(Iterables.concat(panelIcons, sideIcons, lowerIcons));
    }

    public void setPanelY(float y) {
        panel.setY(y);
    }

    /**
     * Animates the panel into view over progress 1 to 0 and does nothing if already entered; the
     * runnable runs when the animation ends, a null one becoming a no-op because the end listener
     * calls it unconditionally, and hideFooter true hides the footer before the animation starts.
     */
    public void enter(final float offset, final Runnable runnable, final Boolean hideFooter) {
        if (state == State.ENTERED) {
            // Prevent duplicate animation stacking
            return;
        }
        // State is set before the animator is built, so applyProgress already sees ENTERED on the
        // last frame and hides activityViews there.
        state = State.ENTERED;

        // Ending the previous animator first jumps its views to that animation's final frame, so
        // the new one starts from a settled layout.
        cancelAnimator();
        updatePivots();

        // Same animation as exit, played with a reversed interpolation
        animator = createAnimator(
                offset, new AccelerateDecelerateInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // Reversing the input makes the fraction run from 1 down to 0, moving the
                        // views from the slid-out layout to the shown one along the same ease
                        // curve.
                        return super.getInterpolation(1.0f - input);
                    }
                }, runnable == null ? Runnables.doNothing() : runnable);
        if(hideFooter) {
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        }
        animator.start();
    }

    public void exit(final float offset, final Runnable runnable, final Boolean hideFooter) {
        if (state == State.LEFT) {
            // Prevent duplicate animation stacking
            return;
        }
        // Set before animating, so the first frame at progress 0 makes activityViews visible
        // again.
        state = State.LEFT;

        cancelAnimator();
        updatePivots();

        // Runs after the slide-out ends: the caller's runnable first, then the footer is hidden or
        // shown per hideFooter, except in edit or preview mode where the footer is left as it is.
        final Runnable endRunnable = () -> {
            if (runnable != null) {
                runnable.run();
            }
            if (footerView != null && !isEditMode && !isPreview) {
                if (hideFooter) {
                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        };

        animator = createAnimator(offset, new AccelerateDecelerateInterpolator(), endRunnable);
        animator.start();
    }

    /**
     * Slide-out with no callback that shows the footer afterwards, outside edit and preview modes.
     */
    public void exit(final float offset) {
        exit(offset, null, false);
    }

    /** Slides the panel out and runs the runnable at the end; a panel already out runs it at once. */
    public void exitAndRun(final float offset, final Runnable runnable, final boolean hideFooter) {
        // Needed because exit returns early when already LEFT and would then never run the
        // runnable.
        if (state == State.LEFT) {
            runnable.run();
            return;
        }
        exit(offset, runnable, hideFooter);
    }

    /** Puts the panel at its left (slid out) position, ready for the first enter. */
    public void init(final float offset) {
        cancelAnimator();
        updatePivots();
        // With state LEFT and progress 1, applyProgress skips its progress-0 branch, so
        // activityViews and the search bar keep their visibility here.
        state = State.LEFT;
        applyProgress(offset, 1.0f);
    }

    /**
     * Listeners are removed before end() so the old animation's callback and footer change are
     * dropped; end() still pushes its final value through the update listener, snapping the views
     * to that animation's end layout.
     */
    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.end();
            animator = null;
        }
    }

    /**
     * Recomputed from the current layout before every animation; panelView scales about its
     * horizontal center, and the header's vertical pivot is set to panelView's bottom edge.
     */
    private void updatePivots() {
        headerView.setPivotY(panelView.getBottom());
        panelView.setPivotX(panelView.getWidth() * 0.5f);
    }

    private ValueAnimator createAnimator(final float offset, TimeInterpolator interpolator, final Runnable runnable) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onAnimationFrame(offset, animation);
            }
        });
        // Layer types are captured when the animator is built, before onAnimationStart switches
        // every view to a hardware layer, so the end listener can give each view back its own
        // setting.
        final Map<View, Integer> layerTypes = new HashMap<>();
        final ViewUtils allViews = ViewUtils.fromViews(Iterables.concat(leftViews, rightViews));
        for (View v : allViews) {
            layerTypes.put(v, v.getLayerType());
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                allViews.apply(v -> v.setLayerType(View.LAYER_TYPE_HARDWARE, null));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                allViews.apply(v -> v.setLayerType(Preconditions2.checkNotNull(layerTypes.get(v)), null));
                // Clearing the field lets adjustHeaderOffset see that nothing is running any more.
                PanelAnimationUnit.this.animator = null;
                runnable.run();
            }
        });
        return animator;
    }

    private void onAnimationFrame(float offset, ValueAnimator animation) {
        applyProgress(offset, animation.getAnimatedFraction());
    }

    /**
     * Example: with offset 300 and progress 0.5 the panel sits at y 150, halfway between the shown
     * position 0 and the slid-out position 300.
     */
    private void applyProgress(float offset, float progress) {
        if (usesSlideOnly) {
            // Slide-only mode just moves the panel from y 0 to offset minus panelSlideOffset and
            // skips the header, scale, side bar and fades.
            panel.setY((offset - panelSlideOffset) * progress);
            return;
        }

        panel.setY(offset * progress);

        // The header sits at -(offset - panelTopOffset) when shown and at 0 when slid out; the
        // shown value matches what adjustHeaderOffset applies.
        headerView.setTranslationY((offset - panelTopOffset) * (progress - 1));

        // Scales the panel from 67% up to full size
        final float scale = 0.67f + 0.32999998f * progress;
        // So the panel is at 67% in the shown layout and at full size once slid out, e.g. 0.835 at
        // progress 0.5.
        panelView.setScaleX(scale);
        panelView.setScaleY(scale);

        // The side bar is shifted by panelRightOffset when shown and back to 0 when slid out.
        sideView.setTranslationX(panelRightOffset * (1 - progress));
        // During a video meeting leftViews stay fully opaque and activityViews stay visible
        // whatever the progress.
        if(VideoConsultationUtility.isInMeeting()){
            final AlphaSetter alphaSetterTemp = new AlphaSetter();
            alphaSetterTemp.setAlphaValue(1);
            leftViews.apply(alphaSetterTemp);
            activityViews.setVisibility(View.VISIBLE);
        } else {
            alphaSetter.setAlphaValue(progress);

            leftViews.apply(alphaSetter);
        }

        // rightViews get the complementary alpha, e.g. 0.25 when leftViews get 0.75.
        alphaSetter.setAlphaValue(1 - progress);
        rightViews.apply(alphaSetter);

        // Progress 0 is both the last frame of enter and the first frame of exit, so activityViews
        // turn invisible after entering and visible again as an exit begins.
        if (progress == 0) {
            if(!VideoConsultationUtility.isInMeeting()){
                activityViews.setVisibility(state == State.ENTERED ? View.INVISIBLE : View.VISIBLE);
            }
            if(hidesHeaderView) {
                panel.findViewById(R.id.panel_div_search_view).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves the header to match a new offset only while entered, in the full layout and with the
     * search bar not hidden. During an animation the move waits for its end so frame updates do
     * not overwrite it; a cancelAnimator call before then drops the pending move along with the
     * other listeners.
     */
    public void adjustHeaderOffset(final float offset) {
        if (usesSlideOnly) {
            return;
        }
        if (state != State.ENTERED || hidesHeaderView) {
            return;
        }

        if (animator == null || !animator.isRunning()) {
            headerView.setTranslationY(-(offset - panelTopOffset));
        } else {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    headerView.setTranslationY(-(offset - panelTopOffset));
                }
            });
        }
    }

    /**
     * One instance serves both fades in turn: its value is set just before each apply call.
     */
    private static final class AlphaSetter implements ViewUtils.VisibilityAction {
        private float alphaValue;

        public void setAlphaValue(float alphaValue) {
            this.alphaValue = alphaValue;
        }

        @Override
        public void set(View v) {
            v.setAlpha(alphaValue);
        }
    }

    private enum State {
        ENTERED,
        LEFT,
    }
}
