/*
 * Alert-button handler used on the no-face failure path. It dismisses the whole detail dialog held
 * by the failing task, not just the alert.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener
{
    final GenerateFailRunnable runnable;

    DismissOnClickListener(GenerateFailRunnable runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        runnable.task.dialog.dismiss();
    }
}
