/*
 * Background step of the detail dialog. It detects faces on the loaded photo, analyses the first
 * face, draws the overlay and records the detection in dialog.makeupResult. Success flows through
 * onDone into postResult and ApplyResultRunnable, which show the report and image and close the
 * session. Failures flow through onError into GenerateFailRunnable. Every path that reaches those
 * runnables closes the session passed in.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cyberlink.youcammakeup.jniproxy.FaceInfo;
import com.cyberlink.youcammakeup.jniproxy.FaceRect;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetTask;
import com.pf.common.utility.PromisedTask;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.SkinCare;
import com.pf.ymk.engine.FaceData;

import java.util.List;

/**
 * ApplyResultRunnable and GenerateFailRunnable take the task itself as their context and read its
 * fields.
 */
class SkinReportImageTask extends PromisedTask<Void, Void, Bitmap>
{
    /**
     * Used both when no face is found and when analysis of the found face fails, so both cases
     * lead to the detect-fail alert.
     */
    static final int ERROR_CODE_NO_FACE = -1000;
    final SkinCareDetailDialog dialog;
    final Bitmap bitmap;
    final SkinCare.SkinAnalysisParameters parameters;
    final SkinCare.SkinAnalysisReport report;
    final Session session;
    final SkinCareDaily.Score score;

    SkinReportImageTask(
            SkinCareDetailDialog dialog,
            Bitmap bitmap,
            SkinCare.SkinAnalysisParameters parameters,
            SkinCare.SkinAnalysisReport report,
            Session session,
            SkinCareDaily.Score score)
    {
        this.dialog = dialog;
        this.bitmap = bitmap;
        this.parameters = parameters;
        this.report = report;
        this.session = session;
        this.score = score;
    }

    @Override
    protected Bitmap run(Void input)
            throws TaskError
    {
        Bitmap srcBmp = bitmap;
        Bitmap resultBmp;

        if (srcBmp == null)
            throw new TaskError().withErrorCode(NetTask.ErrorCode.g.getCode());
        ViewEngineImage viewEngineImage = new ViewEngineImage(srcBmp);
        // Detection treats the image as upright (rotation 0), and only the first detected face is
        // used below.
        List<FaceData> faceDataList = VenusHelper.getInstance().detectFaces(viewEngineImage, UIImageOrientation.ImageRotate0);

        if (CollectionUtils.isEmpty(faceDataList))
        {
            throw new TaskError().withErrorCode(ERROR_CODE_NO_FACE);
        }
        final int width = srcBmp.getWidth();
        final int height = srcBmp.getHeight();
        int[] oriBuffer = new int[width * height];
        srcBmp.getPixels(oriBuffer, 0, width, 0, 0, width, height);
        FaceRect rect = faceDataList.get(0).faceRect;
        FaceInfo faceInfo = faceDataList.get(0).faceInfo;
        // Converts the engine's FaceRect to an Android Rect for getSkinAnalysisReport.
        android.graphics.Rect androidRect = new android.graphics.Rect(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());

        dialog.canAnalyze();
        if (!dialog.getSkinAnalysisReport(width, height, oriBuffer, androidRect, faceInfo))
        {
            throw new TaskError().withErrorCode(ERROR_CODE_NO_FACE);
        }
        // The buffer that was just analysed is now drawn on in place.
        Bitmap detailImage = dialog.getSkinCareDetailImage(width, height, parameters, oriBuffer);
        resultBmp = detailImage;

        // Keeps the untouched source bitmap, the detected faces and the saved report. switchImage
        // later needs both the bitmap and a non-empty face list.
        LiveMakeupCtrl.MakeupResult result = new LiveMakeupCtrl.MakeupResult(srcBmp, null, null, faceDataList, report, true);
        dialog.makeupResult = result;

        return resultBmp;
    }

    @Override
    protected synchronized void onDone(Bitmap bitmap)
    {
        // Sets the first overlay and wires the score rows only when there is one. It then passes
        // makeupResult.report, the report given to this task, to postResult.
        super.onDone(bitmap);
        dialog.resultBitmap = bitmap;
        if(bitmap != null)
        {
            dialog.setClickListeners(
                    dialog.allScoreView,
                    dialog.scoreRows[SkinCareDaily.Score.ALL.ordinal()].getRoot(),
                    dialog.scoreRows[SkinCareDaily.Score.SPOT.ordinal()].getRoot(),
                    dialog.scoreRows[SkinCareDaily.Score.WRINKLE.ordinal()].getRoot(),
                    dialog.scoreRows[SkinCareDaily.Score.TEXTURE.ordinal()].getRoot(),
                    dialog.scoreRows[SkinCareDaily.Score.DARK_CIRCLE.ordinal()].getRoot());
        }
        postResult(bitmap, dialog.makeupResult.report);
    }

    @Override
    protected void onError(int errorCode)
    {
        super.onError(errorCode);
        Log.e("SkinCareDetailDialog", "Generate image fail : " + errorCode);
        Activity context = dialog.getActivity();
        if (null != context)
        {
            // Reaches the UI thread through the dialog's activity; if there is no activity, no UI
            // step runs.
            context.runOnUiThread(new GenerateFailRunnable(this, errorCode));
        }
    }

    /**
     * Shared by the success path and the toast failure path. A null image keeps the loaded photo
     * in place, while the scores and controls are still shown.
     */
    void postResult(final Bitmap image, final SkinCare.SkinAnalysisReport result)
    {
        final Activity context = dialog.getActivity();
        if (null != context)
        {
            context.runOnUiThread(new ApplyResultRunnable(this, result, image));
        }
    }
}
