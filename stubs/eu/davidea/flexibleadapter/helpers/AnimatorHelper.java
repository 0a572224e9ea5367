// Stand-in for FlexibleAdapter (eu.davidea): small working replacement on the support RecyclerView,
// written from the app's calls.
package eu.davidea.flexibleadapter.helpers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/** Scroll-in animators for rows. */
public final class AnimatorHelper {
    private AnimatorHelper() {
    }

    public static void alphaAnimator(List<Animator> animators, View view, float alphaFrom) {
        view.setAlpha(alphaFrom);
        animators.add(ObjectAnimator.ofFloat(view, "alpha", alphaFrom, 1f));
    }

    /** Slides the row in from the left by the given part of the list's width. */
    public static void slideInFromLeftAnimator(List<Animator> animators, View view, RecyclerView recyclerView, float percent) {
        view.setAlpha(0f);
        float from = recyclerView != null ? -recyclerView.getLayoutManager().getWidth() * percent : 0f;
        animators.add(ObjectAnimator.ofFloat(view, "translationX", from, 0f));
        animators.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
    }
}
