/*
 * Animates RecyclerView item changes through FlexibleAdapter's item animator by scaling views.
 * Removed items shrink to zero and added items grow from zero to full size, each delayed according
 * to its adapter position. When a rotation provider is present, views that are removed, added or
 * moved first take its rotation.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility

import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.view.animation.Interpolator
import com.pf.common.utility.RotationProvider
import eu.davidea.flexibleadapter.common.FlexibleItemAnimator

class ItemScaleAnimator(interpolator: Interpolator) : FlexibleItemAnimator() {
    private var rotationProvider: RotationProvider? = null

    init {
        mInterpolator = interpolator
    }

    /**
     * ItemAnimator.isRunning with a listener calls it at once when nothing is running, or
     * otherwise when all current animations have finished.
     */
    fun addAnimatorListener(listener: RecyclerView.ItemAnimator.ItemAnimatorFinishedListener) {
        isRunning(listener)
    }

    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder?): Boolean {
        val provider = this.rotationProvider
        if (provider != null) {
            holder!!.itemView.rotation = provider.rotation
        }
        return true
    }

    override fun onAddStarting(holder: RecyclerView.ViewHolder?) {
        val provider = this.rotationProvider
        if (provider != null) {
            holder!!.itemView.rotation = provider.rotation
        }
    }

    /**
     * The delay grows by 10 ms per position, so the item at position 5 starts shrinking after 50
     * ms.
     */
    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder?, position: Int) {
        ViewCompat.animate(holder!!.itemView)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(removeDuration)
                .setInterpolator(mInterpolator)
                .setStartDelay(position * 10L)
                .setListener(DefaultRemoveVpaListener(holder))
                .start()
    }

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder?): Boolean {
        // The item starts at scale 0 so that animateAddImpl grows it from nothing to full size.
        holder!!.itemView.scaleX = 0f
        holder.itemView.scaleY = 0f

        val provider = this.rotationProvider
        if (provider != null) {
            holder.itemView.rotation = provider.rotation
        }
        return true
    }

    /**
     * Adds are delayed five times more per position than removals: the item at position 5 waits
     * 250 ms before growing back to scale 1.
     */
    override fun animateAddImpl(holder: RecyclerView.ViewHolder?, position: Int) {
        ViewCompat.animate(holder!!.itemView)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(addDuration)
                .setInterpolator(mInterpolator)
                .setStartDelay(position * 50L)
                .setListener(DefaultAddVpaListener(holder))
                .start()
    }

    override fun onMoveStarting(holder: RecyclerView.ViewHolder?) {
        val provider = this.rotationProvider
        if (provider != null) {
            holder!!.itemView.rotation = provider.rotation
        }
    }
}
