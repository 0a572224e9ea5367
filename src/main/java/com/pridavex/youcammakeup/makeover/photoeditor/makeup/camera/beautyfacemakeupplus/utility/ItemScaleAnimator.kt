package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility

import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.view.animation.Interpolator
import com.pf.common.utility.RotationProvider
import eu.davidea.flexibleadapter.common.FlexibleItemAnimator

/**
 * Items shrink to zero on removal and grow to full size on addition, delayed by position. When a
 * rotation provider is set, each item's rotation is copied from it.
 */
class ItemScaleAnimator(interpolator: Interpolator) : FlexibleItemAnimator() {
    private var rotationProvider: RotationProvider? = null

    init {
        a = interpolator
    }

    fun addAnimatorListener(listener: RecyclerView.f.a_2) {
        a(listener)
    }

    override fun c(holder: RecyclerView.ViewHolder?): Boolean {
        val provider = this.rotationProvider
        if (provider != null) {
            // The holder is dereferenced only when a provider is set.
            holder!!.itemView.rotation = provider.rotation
        }
        return true
    }

    override fun p(holder: RecyclerView.ViewHolder?) {
        val provider = this.rotationProvider
        if (provider != null) {
            holder!!.itemView.rotation = provider.rotation
        }
    }

    override fun a(holder: RecyclerView.ViewHolder?, position: Int) {
        ViewCompat.animate(holder!!.itemView)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(g())
                .setInterpolator(a)
                .setStartDelay(position * 10L)
                .setListener(FlexibleItemAnimator.c(holder))
                .start()
    }

    override fun u(holder: RecyclerView.ViewHolder?): Boolean {
        // The item starts at scale 0 so that b grows it from nothing to full size.
        holder!!.itemView.scaleX = 0f
        holder.itemView.scaleY = 0f

        val provider = this.rotationProvider
        if (provider != null) {
            holder.itemView.rotation = provider.rotation
        }
        return true
    }

    override fun b(holder: RecyclerView.ViewHolder?, position: Int) {
        ViewCompat.animate(holder!!.itemView)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(f())
                .setInterpolator(a)
                .setStartDelay(position * 50L)
                .setListener(FlexibleItemAnimator.b_2(holder))
                .start()
    }

    override fun r(holder: RecyclerView.ViewHolder?) {
        val provider = this.rotationProvider
        if (provider != null) {
            holder!!.itemView.rotation = provider.rotation
        }
    }
}
