package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals
import ui.dialogs.BaseDialog

class KissAndTryDialog(activity: Activity) : BaseDialog(activity, 2131428093) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dismissButton = findViewById<View>(2131298579)
        dismissButton.setOnClickListener { dismiss() }
    }

    /**
     * Call only after onCreate: findViewById needs the content view, and before that it may return
     * null.
     */
    fun setSubtitle(forShopping: Boolean) {
        val kissAndTrySubtitle = findViewById<TextView>(2131298581)
        if (forShopping) kissAndTrySubtitle.text = Globals.getInstance().getText(2131691503)
        else kissAndTrySubtitle.text = Globals.getInstance().getText(2131691502)
    }
}
