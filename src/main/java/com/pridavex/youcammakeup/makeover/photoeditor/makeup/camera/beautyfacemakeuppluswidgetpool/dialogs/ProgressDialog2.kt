/*
 * Loading dialog whose layout comes from loadImageId and must contain downloadText and
 * progress_bar views. The back key is consumed, so the user cannot cancel it. With
 * dismissOnComplete set, reaching the bar's max hides it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs

import android.app.Activity
import android.view.KeyEvent
import android.widget.ProgressBar
import android.widget.TextView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import ui.dialogs.BaseDialog

/**
 * Loading dialog with progress bar
 */
class ProgressDialog2(activity: Activity, private val dismissOnComplete: Boolean, loadImageId: Int) : BaseDialog(activity, loadImageId) {
    private val downloadText: TextView = findViewById(R.id.downloadText)
    private val progressBar: ProgressBar

    init {
        progressBar = findViewById(R.id.progress_bar)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, event)
    }

    fun setDownloadText(resId: Int) {
        downloadText.setText(resId)
    }

    /**
     * Only an exact match with max hides the dialog: with max 100, a value of 120 is clamped by
     * the bar but does not hide it. hide() keeps the dialog for reuse rather than dismissing it.
     */
    fun updateProgress(progress: Int) {
        progressBar.setProgress(progress)
        if (dismissOnComplete && progress == progressBar.max) {
            hide()
        }
    }

    /**
     * Set this before progress updates, since updateProgress compares against the current max.
     */
    fun setMaxProgress(max: Int) {
        progressBar.max = max
    }

}
