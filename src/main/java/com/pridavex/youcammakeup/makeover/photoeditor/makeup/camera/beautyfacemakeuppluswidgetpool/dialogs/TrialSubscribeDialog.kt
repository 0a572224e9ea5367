/*
 * Shows a trial subscription popup from the dialog_trial_subscribe layout, with a description
 * text, a subscribe button and a close icon. Callers set the message and an optional subscribe
 * listener before showing it. The constructor sets the enter window animation and a ColorDrawable
 * background, and builds animationHelper, whose onExecute switches the window to the exit
 * animation style. The subscribe button dismisses the dialog and then forwards the click to the
 * listener, if one is set.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pf.common.android.ActivityTask
import ui.dialogs.BaseDialog
import w.AutoResizeTextView

class TrialSubscribeDialog(activity: Activity) : BaseDialog(activity, R.layout.dialog_trial_subscribe) {

    private var subscribeClick: View.OnClickListener? = null
    private val animationHelper: ActivityTask
    private var message: String? = null

    init {
        val window = window
        if (null != window) {
            window.setWindowAnimations(R.style.TrialSubscribeWindowAnimation)
            window.setBackgroundDrawable(ColorDrawable(0))
        }
        animationHelper = object : ActivityTask(activity) {
            override fun onExecute() {
                val window1 = this@TrialSubscribeDialog.window
                if (null != window1) {
                    window1.setWindowAnimations(R.style.TrialSubscribeExitAnimation)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each getContentView call is null-safe, so a missing content view skips the fade-in and
        // the message.
        getContentView()?.setAnimation(AnimationUtils.loadAnimation(getContentView()?.context?.applicationContext, R.anim.view_fade_in))
        // The message is copied into the view once, here, so setMessage only has an effect if
        // called before onCreate runs.
        getContentView()?.findViewById<TextView>(R.id.tryDescription)?.setText(message)
        bindButtons()
    }

    private fun bindButtons() {
        val btn: AutoResizeTextView
        btn = findViewById(R.id.trySubscribeBtn)

        // Dismissal happens before the listener runs. With no listener set, the tap only closes
        // the dialog.
        btn.setOnClickListener { v ->
            dismiss()
            if (subscribeClick != null) {
                subscribeClick!!.onClick(v)
            }
        }

        findViewById<ImageView>(R.id.tryCloseBtn).setOnClickListener{ v -> dismiss() }

    }

    /**
     * The field is read at click time, so setting it after show still works and replaces any
     * earlier listener.
     */
    fun setSubscribeClick(subscribeClick: View.OnClickListener) {
        this.subscribeClick = subscribeClick
    }

    fun setMessage(msg: String) {
        message = msg
    }


}
