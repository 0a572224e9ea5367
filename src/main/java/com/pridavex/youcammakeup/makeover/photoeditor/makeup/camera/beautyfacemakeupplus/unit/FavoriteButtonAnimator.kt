/*
 * Plays a short feedback animation for one of three favorite actions (add, remove, delete), each
 * with its own container, Lottie view and label found under the root view at construction. Each
 * play call builds a new AnimatorSet that fades the label in, holds it and fades it out, showing
 * the container and starting the Lottie animation at the start and hiding the container at the
 * end. Only the add path reports back to the caller; remove and delete pass a shared no-op
 * callback.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R

/**
 * Controls the feedback animations shown when a favorite is added, removed or deleted.
 */
internal class FavoriteButtonAnimator(private val rootView: View) {
    private val addFavoriteGroup: FavoriteGroupViews
    private val removeFavoriteGroup: FavoriteGroupViews
    private val deleteFavoriteGroup: FavoriteGroupViews

    /**
     * Looks up all nine views once, so the layout under rootView must contain every add, remove
     * and delete id; later plays reuse these references.
     */
    init {
        with(FavoriteGroupViews) {
            addFavoriteGroup = FavoriteGroupViews(
                    container = rootView.findViewById(R.id.addFavoriteContainer),
                    animationView = rootView.findViewById(R.id.addFavoriteAnimationView),
                    textView = rootView.findViewById(R.id.addFavoriteTextView))
            removeFavoriteGroup = FavoriteGroupViews(
                    container = rootView.findViewById(R.id.removeFavoriteContainer),
                    animationView = rootView.findViewById(R.id.removeFavoriteAnimationView),
                    textView = rootView.findViewById(R.id.removeFavoriteTextView))
            deleteFavoriteGroup = FavoriteGroupViews(
                    container = rootView.findViewById(R.id.deleteFavoriteContainer),
                    animationView = rootView.findViewById(R.id.deleteFavoriteAnimationView),
                    textView = rootView.findViewById(R.id.deleteFavoriteTextView))
        }
    }

    /**
     * The caller's listener is wrapped so it fires when the add sequence ends; Java callers with
     * nothing to do pass NO_OP_LISTENER.
     */
    fun playAddAnimation(callback: AddAnimationEndListener) = addFavoriteGroup.playFeedbackAnimation(AddAnimationEndAdapter(callback))

    fun playRemoveAnimation() = removeFavoriteGroup.playFeedbackAnimation(FavoriteGroupViews.noOpCallback)

    fun playDeleteAnimation() = deleteFavoriteGroup.playFeedbackAnimation(FavoriteGroupViews.noOpCallback)

    interface AddAnimationEndListener {
        fun onAddAnimationEnd()
    }

    private class AddAnimationEndAdapter(private val callback: AddAnimationEndListener) : FavoriteGroupViews.AnimationEndCallback {
        override fun onFinished() {
            callback.onAddAnimationEnd()
        }
    }

    private class FavoriteGroupViews(
            val container: View,
            val animationView: LottieAnimationView,
            private val textView: TextView
    ) {
        interface AnimationEndCallback {
            fun onFinished()
        }

        companion object {
            /**
             * One shared instance with no state, so remove and delete plays create no callback
             * objects.
             */
            private val NO_OP_CALLBACK = object : AnimationEndCallback {
                override fun onFinished() {}
            }

            val noOpCallback: AnimationEndCallback
                get() = NO_OP_CALLBACK

            private fun createAlphaAnimator(duration: Long, view: View, fromAlpha: Float, toAlpha: Float): Animator {
                return ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha)
                        .setDuration(duration)
            }
        }

        /**
         * A full run lasts 231 + 759 + 330 = 1320 ms; the middle step animates alpha from 1.0 to
         * 1.0, which only keeps the label visible for 759 ms. Calling again during a run starts a
         * second set on the same views.
         */
        fun playFeedbackAnimation(callback: AnimationEndCallback) {
            val animatorSet = AnimatorSet()
            animatorSet.playSequentially(
                    createAlphaAnimator(231, textView, 0.3f, 1.0f),  // appear from 0.3 to 1.0
                    createAlphaAnimator(759, textView, 1.0f, 1.0f),  // keep showing
                    createAlphaAnimator(330, textView, 1.0f, 0.0f)   // disappear
            )

            // AnimatorSet reports start before its first child and end after its last, so the
            // container stays visible for the whole sequence; end is also delivered after a
            // cancel, which still hides the container and fires the callback.
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    container.visibility = View.VISIBLE
                    animationView.playAnimation()
                }

                override fun onAnimationEnd(animation: Animator) {
                    container.visibility = View.GONE
                    callback.onFinished()
                }
            })
            animatorSet.start()
        }
    }

    companion object {
        @JvmField
        val NO_OP_LISTENER: AddAnimationEndListener = object : AddAnimationEndListener {
            override fun onAddAnimationEnd() {}
        }
    }
}
