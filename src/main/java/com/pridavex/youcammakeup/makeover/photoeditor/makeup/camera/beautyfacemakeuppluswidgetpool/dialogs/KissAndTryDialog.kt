/*
 * Shows the kiss-and-try notice with a button that closes it. setSubtitle picks one of two
 * subtitle strings from Globals: the first when forShopping is true, the second otherwise.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import ui.dialogs.BaseDialog

class KissAndTryDialog(activity: Activity) : BaseDialog(activity, R.layout.dialog_kiss_and_try) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dismissButton = findViewById<View>(R.id.dismissButton)
        // Only dismisses; nothing is reported back to the caller.
        dismissButton.setOnClickListener { dismiss() }
    }

    fun setSubtitle(forShopping: Boolean) {
        val kissAndTrySubtitle = findViewById<TextView>(R.id.kissAndTrySubtitle)
        if (forShopping) kissAndTrySubtitle.text = Globals.getInstance().getText(R.string.kiss_and_try_kiss_and_try_subtitle)
        else kissAndTrySubtitle.text = Globals.getInstance().getText(R.string.kiss_and_try_kiss_and_try_subtitle_2)
    }
}
