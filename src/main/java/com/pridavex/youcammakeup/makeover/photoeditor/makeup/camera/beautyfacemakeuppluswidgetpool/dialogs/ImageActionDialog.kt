/*
 * Shows a bitmap with confirm and cancel views. showImage sets the image and binds both views, and
 * each view calls its ActionCallback method if a callback is set, then dismisses. dismiss drops
 * the callback and the bitmap.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import ui.dialogs.BaseDialog

class ImageActionDialog(activity: Activity) : BaseDialog(activity, R.layout.dialog_image_action) {
    private var callback: ActionCallback? = null

    /**
     * The click handlers are bound only here, so this must run for the buttons to act; a null
     * bitmap shows no image.
     */
    fun showImage(bitmap: Bitmap?) {
        (findViewById<View>(R.id.image_action_dialog_view) as ImageView).setImageBitmap(bitmap)
        findViewById<View>(R.id.image_action_dialog_view_2).setOnClickListener { if (callback != null) callback!!.onConfirm(); dismiss() }
        findViewById<View>(R.id.image_action_dialog_view_3).setOnClickListener { if (callback != null) callback!!.onCancel(); dismiss() }
    }

    fun setCallback(callback: ActionCallback) {
        this.callback = callback
    }

    /**
     * Clearing the callback and the image releases the caller and the bitmap when the dialog
     * closes.
     */
    override fun dismiss() {
        callback = null
        (findViewById<View>(R.id.image_action_dialog_view) as ImageView).setImageBitmap(null)
        super.dismiss()
    }

    interface ActionCallback {
        fun onConfirm()
        fun onCancel()
    }
}
