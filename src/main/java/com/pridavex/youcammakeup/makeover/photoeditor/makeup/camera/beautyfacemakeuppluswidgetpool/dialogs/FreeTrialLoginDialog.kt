/*
 * Builds the free trial sign-up dialog. onCreate takes the inflated content view, colours two
 * selling-point lines with a ColorLinkSpan, and wires the login icons, the back and start-trial
 * buttons and the terms and privacy links. The back key and the back icon both call
 * listener.activate(), and the start-trial button calls listener.prepare(). The access point in
 * BeautyCircleEvents is set to "free_trial" each time the dialog is created. dismiss clears
 * listener and releases activityTask before closing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs

import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyberlink.beautycircle.controller.clflurry.BeautyCircleEvents
import com.cyberlink.beautycircle.view.widgetpool.common.PostContentTextView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.StateListener
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.ColorLinkSpan
import com.pf.common.android.ActivityTask
import com.pf.common.utility.ResourceUtils
import ui.dialogs.BaseDialog
import java.util.Locale
import w.AutoResizeTextView

/**
 * Dialog offering the free trial together with the login options
 */
class FreeTrialLoginDialog protected constructor() : BaseDialog(null, 0) {
    private lateinit var rootView: View
    /**
     * Receives the user's choice; only this class can set it, and since every call goes through ?.
     * a null listener turns the buttons into no-ops.
     */
    var listener: StateListener? = null
        private set
    private lateinit var activityTask: ActivityTask
    /**
     * Click handlers for the four login views, read once by bindLoginButtons in onCreate; a null
     * value leaves that view without a handler.
     */
    private var haveAccountClick: View.OnClickListener? = null
    private var emailLoginClick: View.OnClickListener? = null
    private var fbLoginClick: View.OnClickListener? = null
    private var moreLoginClick: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept so the setup helpers look up views inside this dialog's content.
        rootView = contentView
        val freeLoginPointBackup = rootView!!.findViewById<TextView>(R.id.free_login_point_backup)
        setSpannedText(freeLoginPointBackup, R.string.free_trial_login_free_login_point_backup)
        val freeLoginPointAuto = rootView!!.findViewById<TextView>(R.id.free_login_point_auto)
        setSpannedText(freeLoginPointAuto, R.string.free_trial_login_free_login_point_auto)
        bindLoginButtons()
        setupButtons()
        setupTermLinks()
        // The back key is consumed and routed to activate(), matching the back icon; every other
        // key returns false and gets default handling.
        setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                listener?.activate()
                return@setOnKeyListener true
            }
            false
        }

        // Marks the free trial dialog as the access point in BeautyCircleEvents each time it is
        // created.
        BeautyCircleEvents.accessPoint = "free_trial"
    }

    private fun setupButtons() {
        rootView!!.findViewById<ImageView>(R.id.free_login_back).setOnClickListener { listener?.activate() }
        rootView!!.findViewById<AutoResizeTextView>(R.id.free_login_start_trial).setOnClickListener { listener?.prepare() }
    }

    private fun setupTermLinks() {
        val freeTrialTermUse = rootView!!.findViewById<PostContentTextView>(R.id.free_login_term_use)
        // The first string is a format whose placeholder takes the second string; the result is
        // parsed as HTML before setLinkBcSession(false) is applied to the same view.
        freeTrialTermUse.text = Html.fromHtml(getFormattedText(R.string.free_trial_login_free_trial_term_use, R.string.free_trial_login_free_trial_term_use_2))
        rootView!!.findViewById<PostContentTextView>(R.id.free_login_term_use).setLinkBcSession(false)
        val freeTrialPrivacy = rootView!!.findViewById<PostContentTextView>(R.id.free_login_privacy_policy)
        freeTrialPrivacy.text = Html.fromHtml(getFormattedText(R.string.free_trial_login_free_trial_privacy, R.string.free_trial_login_free_trial_privacy_2))
        rootView!!.findViewById<PostContentTextView>(R.id.free_login_privacy_policy).setLinkBcSession(false)
    }

    /**
     * The outer format uses Locale.US, so the placeholder is filled the same way whatever the
     * device locale.
     */
    private fun getFormattedText(textStringId: Int, referenceStringId: Int): String {
        return String.format(Locale.US, ResourceUtils.getString(textStringId), String.format(ResourceUtils.getString(referenceStringId), Locale.US))
    }

    /**
     * One ColorLinkSpan covers the whole text, from 0 to content.length, with the normal and
     * pressed link colours.
     */
    private fun setSpannedText(textView: TextView, text: Int) {
        val content = activity.getText(text)
        val spannable = SpannableString(content)
        spannable.setSpan(ColorLinkSpan(ResourceUtils.getColor(R.dimen.free_trial_link_color), ResourceUtils.getColor(R.dimen.free_trial_link_pressed_color)), 0, content.length, 0)
        textView.text = spannable
    }

    /**
     * Attaches whatever the four fields hold at this moment; assigning the fields later does not
     * rebind the views.
     */
    private fun bindLoginButtons() {
        findViewById<ImageView>(R.id.free_trial_login_more).setOnClickListener(moreLoginClick)
        findViewById<ImageView>(R.id.free_trial_fb_login).setOnClickListener(fbLoginClick)
        findViewById<ImageView>(R.id.free_trial_email_login).setOnClickListener(emailLoginClick)
        findViewById<TextView>(R.id.free_trial_have_an_account).setOnClickListener(haveAccountClick)
    }

    /**
     * The listener is cleared first, so no activate or prepare call can reach it once the dialog
     * starts closing.
     */
    override fun dismiss() {
        listener = null
        activityTask.release()
        super.dismiss()
    }
}
