/*
 * Wraps another Session and can block touches across the whole screen while it is open.
 * setInterceptTouch adds a focusable, full-window overlay view to the activity's decor view. That
 * overlay takes touches except those over the excluded views, and it receives key events. close
 * removes the overlay and then closes the wrapped session.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit

import android.app.Activity
import android.graphics.Rect
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import ui.dialogs.BackPressedListener

/**
 * A busy session that can also block touches on the screen (except on chosen views) and take
 * the back key while it is open. Closing it closes the wrapped session.
 */
class CustomBusySession(private val activity: Activity, private val session: Session) : Session {
    private var excludedViews: Collection<View> = emptyList()
    private var backPressedListener: BackPressedListener? = null
    private var overlay: View? = null

    fun setInterceptTouch(intercept: Boolean) {
        val decor = activity.window.decorView as ViewGroup
        // Any earlier overlay is removed first, so repeated calls never stack overlays, and
        // passing false only removes it.
        overlay?.let { decor.removeView(it) }
        overlay = null
        if (!intercept) {
            return
        }
        val blocker = View(activity)
        blocker.isFocusable = true
        blocker.isFocusableInTouchMode = true
        // Returning false for touches over an excluded view lets them pass to the views beneath
        // the overlay.
        blocker.setOnTouchListener { _, event -> !isOnExcludedView(event) }
        blocker.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
                    && backPressedListener?.onBackPressed() != true
        }
        decor.addView(blocker, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The overlay needs focus for its key listener to receive the back key.
        blocker.requestFocus()
        overlay = blocker
    }

    fun setExcludedViews(views: Collection<View>) {
        excludedViews = views
    }

    fun setOnBackPressedListener(listener: BackPressedListener) {
        backPressedListener = listener
    }

    private fun isOnExcludedView(event: MotionEvent): Boolean {
        val rect = Rect()
        // One Rect is reused for every view. A view with no visible area never exempts a touch.
        return excludedViews.any { it.getGlobalVisibleRect(rect) && rect.contains(event.rawX.toInt(), event.rawY.toInt()) }
    }

    override fun close() {
        // The overlay is removed before the wrapped session closes.
        overlay?.let { (activity.window.decorView as ViewGroup).removeView(it) }
        overlay = null
        session.close()
    }
}
