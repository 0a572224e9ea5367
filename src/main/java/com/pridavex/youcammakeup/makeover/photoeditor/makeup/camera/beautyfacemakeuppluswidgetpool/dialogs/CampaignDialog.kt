/*
 * Shows a campaign popup built from the dialog_campaign layout, with a close icon and a store
 * button. The factory create stores the campaign string in the fragment arguments, and
 * onCreateDialog reads it back. Tapping the store button passes that string and the tag field to
 * AnalyticsLogger.log, then dismisses the dialog. onStart stops a tap outside from closing it, and
 * show swallows IllegalStateException from the fragment manager.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AnalyticsLogger
import w.AutoResizeTextView

class CampaignDialog : DialogFragment() {


    private val tag: String

    init {
        tag = "ycp"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity!!

        val builder = AlertDialog.Builder(activity as Context)

        // Null only when no arguments Bundle was set. A Bundle from create always holds the key,
        // and a missing key would yield an empty string.
        val c_string = arguments?.getString("campaign_string", "")

        val activity_view = activity.layoutInflater.inflate(R.layout.dialog_campaign, null)

        val title = activity_view.findViewById<TextView>(R.id.title)

        // Html.fromHtml renders the markup in the campaign_text resource as styled text.
        title.setText(Html.fromHtml(getString(R.string.campaign_text)))

        val close_button = activity_view.findViewById<ImageView>(R.id.closeBtn)

        close_button.setOnClickListener{
            dismiss()
        }

        val go_buy_button = activity_view.findViewById<AutoResizeTextView>(R.id.gotoStore)

        go_buy_button.setOnClickListener{
            // The log call is skipped when c_string is null, but the dialog is dismissed either
            // way.
            if (c_string != null) {
                AnalyticsLogger.log(this.activity, "xxxxxxxxxxxxxx", tag, c_string)
            }
            dismiss()
        }

        builder.setView(activity_view)

        val dialog = builder.create()


        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog!!.setCanceledOnTouchOutside(false)
    }

    companion object Factory {

        /**
         * Build the dialog through this factory rather than the constructor, so the campaign
         * string travels in the arguments Bundle and is kept when the fragment is re-created.
         */
        fun create(campaign_string: String): CampaignDialog {
            val dialog = CampaignDialog()

            val args = Bundle()
            args.putString("campaign_string", campaign_string)
            dialog.setArguments(args)

            return dialog
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * If super.show throws IllegalStateException, such as after the host's state is saved, the
     * exception is swallowed and the dialog is simply not shown.
     */
    override fun show(manager: FragmentManager, tag: String) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            // ignored

        }

    }

}
