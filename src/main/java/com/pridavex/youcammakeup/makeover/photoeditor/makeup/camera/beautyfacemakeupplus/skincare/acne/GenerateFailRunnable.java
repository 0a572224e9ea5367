/*
 * Handles a failed report-image run on the UI thread. A no-face code closes the session and shows
 * an alert whose button dismisses the detail dialog. Any other code shows a toast and falls back
 * to the normal result path with no image.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.ToastUtils;

import ui.dialogs.AlertDialog;

class GenerateFailRunnable implements Runnable
{
    final SkinReportImageTask task;
    final int errorCode;

    GenerateFailRunnable(SkinReportImageTask task, int errorCode)
    {
        this.task = task;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // SkinReportImageTask also uses this code when a face was found but its analysis failed,
        // so both cases get the same alert.
        if (SkinReportImageTask.ERROR_CODE_NO_FACE == errorCode) {
            task.session.close();
            new AlertDialog.Builder(task.dialog.getActivity()).setNoTitle().setPositiveButton(R.string.Diary_NoNetwork_RecordDialog_Title, new DismissOnClickListener(this)).setMessage(R.string.Diary_DetectFail_Msg).show();
        }
        else
        {
            ToastUtils.show(R.string.Diary_Loading_FailToast);
            // ApplyResultRunnable closes the session on this path, which is why this branch does
            // not close it itself.
            task.postResult(null, task.report);
        }
    }
}
