/*
 * Animates list rows by scale, using the interpolator given at construction: removed rows shrink
 * to nothing and added rows grow from nothing. Each row's start is delayed in proportion to its
 * adapter position, so rows animate in a cascade.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.makeupmenu;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

public class AnimatedItemAnimator extends eu.davidea.flexibleadapter.common.FlexibleItemAnimator {
    private RecyclerView.ItemAnimator.ItemAnimatorFinishedListener animationListener;

    public AnimatedItemAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * isRunning with a listener calls it once no item animation is running, at once if none is in
     * progress, so setting a listener here arms a one-shot callback.
     */
    public void setAnimationListener(RecyclerView.ItemAnimator.ItemAnimatorFinishedListener animationListener) {
        this.animationListener = animationListener;
        isRunning(this.animationListener);
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int position) {
        // The delay grows by 10 ms per position, so the row at position 4 starts 40 ms late.
        ViewCompat.animate(holder.itemView)
                .scaleX(0.0f).scaleY(0.0f)
                .setDuration(getRemoveDuration()).setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(position * 10L)
                .start();
    }

    @Override
    protected boolean preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Shrinking to zero before animateAddImpl makes the new row start invisible; without it
        // the row would show at full size and then play the grow.
        holder.itemView.setScaleX(0.0f);
        holder.itemView.setScaleY(0.0f);
        return true;
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder, int position) {
        // Adds are staggered five times more than removals: position 4 waits 200 ms.
        ViewCompat.animate(holder.itemView)
                .scaleX(1.0f).scaleY(1.0f)
                .setDuration(getAddDuration()).setInterpolator(mInterpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .setStartDelay(position * 50L)
                .start();
    }
}
