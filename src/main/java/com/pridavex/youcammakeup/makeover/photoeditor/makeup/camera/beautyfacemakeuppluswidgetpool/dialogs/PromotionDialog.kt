/*
 * Shows a free trial promotion that names the given collection, with sign-up and later buttons.
 * onCreate formats the message and binds both buttons. Each button runs its optional listener and
 * then always dismisses. The listeners are read at click time, so setOnSignUpClick and
 * setOnLaterClick take effect whether called before or after the dialog is shown.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pf.common.utility.ResourceUtils
import ui.dialogs.BaseDialog
import java.util.Locale

/**
 * Free trial promotion dialog
 */
class PromotionDialog(activity: Activity, private val collectionName: String) : BaseDialog(activity, R.layout.dialog_promotion) {
    private var laterClickListener: View.OnClickListener? = null
    private var signUpClickListener: View.OnClickListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showPromotionMessage(collectionName)
        bindButtons()
    }

    private fun showPromotionMessage(collectionName: String) {
        val contentView = contentView
        val messageText = contentView!!.findViewById<TextView>(R.id.free_trial_promotion_message)
        // promotion_locale is formatted with Locale.US, with collectionName as its only argument.
        messageText.text = String.format(Locale.US, ResourceUtils.getString(R.string.promotion_locale), collectionName)
    }

    private fun bindButtons() {
        val contentView = contentView
        val signUpButton = contentView!!.findViewById<TextView>(R.id.free_trial_promotion_sign_up)
        // With no listener set, the click only dismisses.
        signUpButton.setOnClickListener { v: View? ->
            if (signUpClickListener != null) signUpClickListener!!.onClick(v)
            dismiss()
        }
        val laterButton = contentView.findViewById<TextView>(R.id.free_trial_promotion_later)
        laterButton.setOnClickListener { v: View? ->
            if (laterClickListener != null) laterClickListener!!.onClick(v)
            dismiss()
        }
    }

    /**
     * Stores the handler that the sign-up button runs before dismissing.
     */
    fun setOnSignUpClick(laterClick: View.OnClickListener) {
        signUpClickListener = laterClick
    }

    /**
     * Stores the handler that the later button runs before dismissing.
     */
    fun setOnLaterClick(laterClick: View.OnClickListener) {
        laterClickListener = laterClick
    }
}
