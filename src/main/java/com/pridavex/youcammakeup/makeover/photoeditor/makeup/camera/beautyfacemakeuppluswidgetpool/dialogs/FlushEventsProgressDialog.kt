/*
 * Shows a progress bar while queued analytics events are flushed, then asks the user to confirm
 * before running actionDone. init registers flushListener with Countly. show either calls
 * UMA.flush() or, with nothing pending, fills the bar at once. onProgress turns each remaining
 * queue size into a percentage. Both onFlushDone and the empty case dismiss after one second, and
 * dismiss unregisters the listener and opens the confirm dialog.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import com.cyberlink.uma.UMA
import com.cyberlink.uma.countly.Countly
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pf.common.AppContext
import com.pf.common.utility.Log
import ui.dialogs.AlertDialog
import ui.dialogs.BaseDialog

class FlushEventsProgressDialog(activity: Activity,
                                private val actionDone: Runnable) : BaseDialog(activity, R.layout.dialog_flush_events_progress, 0) {
    private val downloadText: TextView = findViewById(R.id.downloadText)
    private val progressBar: ProgressBar = findViewById(R.id.progress_bar)
    /**
     * Estimated event count for the current flush; 0 means no progress report has arrived yet.
     */
    private var totalCount = 0
    /**
     * Queue size from the previous onProgress call, used to detect that the queue grew.
     */
    private var lastRemaining = 0
    private val flushListener: Countly.FlushListener = object : Countly.FlushListener {
        override fun onFlushDone() {
            Log.d(TAG, "onFlushDone")
            // The one second delay lets the full bar stay visible; dismiss then also shows the
            // confirm dialog.
            AppContext.postDelayed({ dismiss() }, 1000L)
        }

        override fun onProgress(remainingQueueSize: Int) {
            // Grow the total when the queue grows again, so the progress keeps moving forward
            if (totalCount == 0) {
                // First report: 5 remaining gives totalCount 6, so the bar shows (6-5)*100/6 = 16.
                totalCount = remainingQueueSize + 1
            } else if (remainingQueueSize >= lastRemaining) {
                // A queue the same size or larger than last time extends the total. For example,
                // if the total is 6 and the queue goes from 3 to 4, the total grows by 4-3+1 = 2
                // to 8. The bar then shows (8-4)*100/8 = 50, the same as before rather than lower.
                totalCount += remainingQueueSize - lastRemaining + 1
            }
            AppContext.runOnMainThread(Runnable {
                Log.d(TAG, "remainingQueueSize: $remainingQueueSize")
                // Integer percentage computed on the main thread; totalCount is read when the
                // runnable runs, not when it is posted.
                progressBar.progress = (totalCount - remainingQueueSize) * 100 / totalCount
                updateProgressText(progressBar.progress)
            })
            lastRemaining = remainingQueueSize
        }
    }

    init {
        updateProgressText(0)
        progressBar.max = 100
        // Registered here, before show, so the flush that show starts reports to this dialog.
        Countly.addFlushListener(flushListener)
    }

    override fun show() {
        super.show()
        Log.d(TAG, "Countly.hasPendingEvents(): " + Countly.hasPendingEvents())
        // With nothing pending no flush is started; the bar is set to 100 and dismiss is scheduled
        // as in onFlushDone.
        if (Countly.hasPendingEvents()) UMA.flush() else {
            progressBar.progress = 100
            updateProgressText(100)
            AppContext.postDelayed({ dismiss() }, 1000L)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Removed on dismiss so later flushes stop updating this dialog's views; the confirm
        // dialog follows on every dismiss path.
        Countly.removeFlushListener(flushListener)
        showConfirmDialog()
    }

    private fun updateProgressText(progress: Int) {
        downloadText.text = String.format(activity.resources.getString(R.string.flush_events_progress_download), progress)
    }

    private fun showConfirmDialog() {
        AlertDialog.Builder(activity).applyDefaultStyle()
                .setMessage(R.string.flush_events_progress_message)
                .setPositiveButton(R.string.delete_confirm) { dialog, which -> actionDone.run() }.show()
    }

    companion object {
        private const val TAG = "FlushEventsProgressDialog"
    }
}
