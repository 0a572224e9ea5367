/*
 * Builds the open and close animations for the pattern panel. Each first rotates the toggle view
 * by ninety degrees, then plays the panel fade together with vertical moves of the bar views. Show
 * fades the panel in while nudging it up and back, and bounces each bar up through chained steps.
 * Hide fades the panel out, slides the bars down and sets the panel GONE once it ends. Every
 * translation target is the view's translationY at the moment its animator is created, so steps
 * started from listeners build on wherever the previous step left the view.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import com.pf.common.utility.ResourceUtils;

final class PanelAnimators {
    static Animator show(View barRow, View groupRadioButton, View radioButton) {
        AnimatorSet animator = new AnimatorSet();
        // The third view is optional; when null, only the panel and the toggle view animate.
        if (radioButton == null) {
            animator.playTogether(PanelAnimators.fadeInPanel(barRow), PanelAnimators.bounceUp(groupRadioButton));
        } else {
            animator.playTogether(PanelAnimators.fadeInPanel(barRow), PanelAnimators.bounceUp(groupRadioButton), PanelAnimators.bounceUp(radioButton));
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Make last view of show animation visible
                barRow.setVisibility(View.VISIBLE);
            }
        });
        AnimatorSet fullAnimation = new AnimatorSet();
        fullAnimation.playSequentially(PanelAnimators.rotate(groupRadioButton, 90f), animator);
        return fullAnimation;
    }

    static Animator hide(View fstControlPanel, View groupRadioButton, View radioButton) {
        AnimatorSet animator = new AnimatorSet();
        if (radioButton == null) {
            animator.playTogether(PanelAnimators.fadeOutPanel(fstControlPanel), PanelAnimators.slideDown(groupRadioButton));
        } else {
            animator.playTogether(PanelAnimators.fadeOutPanel(fstControlPanel), PanelAnimators.slideDown(groupRadioButton), PanelAnimators.slideDown(radioButton));
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Make last view of hide animation invisible
                fstControlPanel.setVisibility(View.GONE);
            }
        });
        AnimatorSet fullAnimation = new AnimatorSet();
        fullAnimation.playSequentially(PanelAnimators.rotate(groupRadioButton, -90f), animator);
        return fullAnimation;
    }

    private static Animator fadeInPanel(View fstControlPanel) {
        Animator animator1 = PanelAnimators.translateY(231, fstControlPanel, -ResourceUtils.getDimension(R.dimen.camera_compare_view_dimen_2));
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Built when the first move ends, so it starts from the raised position. Say
                // translationY is 0 and the dimension is 20px: the panel rises to -20 in 231 ms,
                // then returns to 0 in 330 ms, while alpha goes 0 to 1 over 561 ms.
                PanelAnimators.translateY(330, fstControlPanel, ResourceUtils.getDimension(R.dimen.camera_compare_view_dimen_2)).start();
            }
        });
        Animator animator2 = PanelAnimators.fade(561, fstControlPanel, 0f, 1f);
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(animator1, animator2);
        return animator;
    }

    private static Animator fadeOutPanel(View fstControlPanel) {
        return PanelAnimators.fade(561, fstControlPanel, 1f, 0f);
    }

    private static Animator rotate(View groupRadioButton, float delta) {
        // Show passes +90 and hide -90, so a show followed by a hide brings the view back to its
        // starting angle.
        return PanelAnimators.rotateBy(264, groupRadioButton, delta);
    }

    private static Animator bounceUp(View quickSwitchBar) {
        Animator animator1 = PanelAnimators.translateY(264, quickSwitchBar, -ResourceUtils.getDimension(R.dimen.panel_animators_dimen_2));
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Say the view starts at 0, panel_animators_dimen_2 is 40px and
                // panel_animators_dimen is 8px: the view goes 0 to -40 in 264 ms, -40 to -48 in 99
                // ms, then back to -40 in 132 ms. Its net move is up by dimen_2, which slideDown
                // undoes.
                Animator animator2 = PanelAnimators.translateY(99, quickSwitchBar, -ResourceUtils.getDimension(R.dimen.panel_animators_dimen));
                animator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        PanelAnimators.translateY(132, quickSwitchBar, ResourceUtils.getDimension(R.dimen.panel_animators_dimen)).start();
                    }
                });
                animator2.start();
            }
        });
        return animator1;
    }

    private static Animator slideDown(View quickSwitchBar) {
        return PanelAnimators.translateY(561, quickSwitchBar, ResourceUtils.getDimension(R.dimen.panel_animators_dimen_2));
    }

    private static Animator translateY(long duration, View panel, float pixelDelta) {
        // The target is read from getTranslationY when the animator is built, not when it starts.
        return ObjectAnimator.ofFloat(panel, View.TRANSLATION_Y, panel.getTranslationY() + pixelDelta).setDuration(duration);
    }

    private static Animator rotateBy(long duration, View spinView, float degrees) {
        return ObjectAnimator.ofFloat(spinView, View.ROTATION, spinView.getRotation(), spinView.getRotation() + degrees).setDuration(duration);
    }

    private static Animator fade(long duration, View view, float fromAlpha, float toAlpha) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha).setDuration(duration);
    }
}
