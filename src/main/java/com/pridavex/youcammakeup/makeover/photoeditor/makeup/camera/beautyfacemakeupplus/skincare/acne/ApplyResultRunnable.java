/*
 * Applies a finished report-image run to the detail dialog on the UI thread. It shows the scores
 * for the task's selected score kind, then the image, then closes the task's session.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.graphics.Bitmap;

import com.pf.makeupcam.camera.SkinCare;

class ApplyResultRunnable implements Runnable
{
    final SkinReportImageTask task;
    final SkinCare.SkinAnalysisReport report;
    final Bitmap bitmap;

    ApplyResultRunnable(SkinReportImageTask task, SkinCare.SkinAnalysisReport report, Bitmap bitmap)
    {
        this.task = task;
        this.report = report;
        this.bitmap = bitmap;
    }

    @Override
    public void run()
    {
        task.dialog.showReport(report, task.score);
        // showImage accepts null. In that case it only reveals the result area and re-enables the
        // controls.
        task.dialog.showImage(bitmap);
        task.session.close();
    }
}
