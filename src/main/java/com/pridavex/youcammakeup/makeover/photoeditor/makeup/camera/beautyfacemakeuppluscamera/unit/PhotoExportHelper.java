/*
 * Saves the current makeup as a look template and exports photos by chaining ListenableFutures.
 * saveLookWithFaces is the common step: on AsyncTask's thread pool it makes a snapshot bitmap,
 * stylized with the first face or center-cropped when there are none, then saves it as a template
 * and yields the template name. exportLook and exportLookWithFaces use that name to mark the edit
 * data as saved; exportLook then exports the images, while exportLookWithFaces also loads the look
 * into the camera session. A null or empty name means nothing was saved and skips that
 * bookkeeping.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.unit;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyberlink.beautycircle.service.CloudAlbumService;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.CloudAlbumExporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.ShareLookTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.DetailDialog;
import com.pf.common.futures.FutureChain;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.engine.FaceData;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

public class PhotoExportHelper {

    /**
     * A look is saved only when the edit data has content, is savable and at least one face is
     * known; otherwise the chain starts from an immediate null name and goes straight to export.
     */
    public static ListenableFuture<Exporter.ExportResult> exportLook(final DataEditCenter dataEditCenter, final Bitmap fullImage, final Bitmap lookImage) {

        final List<FaceData> faces = StatusManager.getInstance().getFaceDataList();
        final boolean doSaveLook = DetailDialog.hasContent(dataEditCenter) && dataEditCenter.isLookSavable() && !faces.isEmpty();

        ListenableFuture<String> saveTemplateName = Futures.immediateFuture(null);

        if (doSaveLook) {
            saveTemplateName = saveLook(dataEditCenter, lookImage, "", false);
        }

        return FutureChain
                .from(saveTemplateName)
                .then(new AsyncFunction<String, Exporter.ExportResult>() {
                    @Override
                    public ListenableFuture<Exporter.ExportResult> apply(final String templateName) throws Exception {
                        if (!TextUtils.isEmpty(templateName)) {
                            ShareLookTemplate.saveLook(templateName);
                            dataEditCenter.setLookSaved(true);
                            dataEditCenter.setSavedLookName(templateName);
                            dataEditCenter.setModified(false);
                        }

                        final Exporter.ExportMode exportMode = ViewEngine.getInstance().getExportMode(EditorKernel.statusManager.getCurrentImageId());
                        // With the cloud album enabled and faces present, both bitmaps go to the
                        // cloud exporter with the edit data's export info; otherwise only
                        // lookImage is exported, using the current image's export mode.
                        return CloudAlbumService.isEnabled() && !faces.isEmpty() ?
                                CloudAlbumExporter.getInstance().exportBitmaps(fullImage, lookImage, dataEditCenter.getExportInfo(), dataEditCenter) :
                                Exporter.exportBitmap(lookImage, exportMode);
                    }
                });
    }

    /**
     * Saves a look from the given faces with an empty token and isAddFragment true, running the
     * follow-up on the thread pool, and resolves to the saved look's guid, or to the guid of
     * LookData.NONE when no name came back.
     */
    public static ListenableFuture<String> exportLookWithFaces(DataEditCenter dataEditCenter, Bitmap bitmap, List<FaceData> faceData) {
        return FutureChain
                .from(saveLookWithFaces(dataEditCenter, bitmap, "", faceData, true))
                .thenOn(templateName ->
                {
                    YMKPrimitiveData.LookData lookData = YMKPrimitiveData.LookData.NONE;
                    if (!TextUtils.isEmpty(templateName))
                    {
                        ShareLookTemplate.saveLook(templateName);
                        CameraSession.getInstance().setLookGuid(templateName);
                        lookData = PanelDataCenter.getLookData(templateName);
                        CameraSession.getInstance().setLookData(lookData);
                        CameraSession.getInstance().setLookEdited(false);
                        dataEditCenter.setLookSaved(true);
                        dataEditCenter.setSavedLookName(templateName);
                        dataEditCenter.setModified(false);
                    }

                    return Futures.immediateFuture(lookData.getGuid());
                }, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same as saveLookWithFaces, using the face list currently held by StatusManager.
     */
    public static ListenableFuture<String> saveLook(DataEditCenter dataEditCenter, Bitmap bitmap, String token, boolean isAddFragment) {
        return saveLookWithFaces(dataEditCenter, bitmap, token, StatusManager.getInstance().getFaceDataList(), isAddFragment);
    }

    public static ListenableFuture<String> saveLookWithFaces(DataEditCenter dataEditCenter, Bitmap inputBitmap, String token, List<FaceData> faceData, boolean isAddFragment) {
        ListenableFutureTask<Bitmap> saveTask;
        // Without faces the snapshot is only cropped to the template shape; with faces, makeup is
        // applied using the first face only.
        if (faceData.isEmpty()) {
            Log.d("PhotoExportHelper", "[doSaveLook] faceData is empty");
            saveTask = ListenableFutureTask.create(() -> cropSnapshot(inputBitmap));
        } else {
            saveTask = ListenableFutureTask.create(() -> stylizeBitmap(inputBitmap, faceData));
        }
        // The task starts here on the thread pool; the chain below waits for its bitmap before
        // saving the template.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(saveTask);

        return FutureChain
                .from(saveTask)
                .then(bitmap -> saveTemplateLook(token, dataEditCenter, isAddFragment, bitmap));
    }

    private static Bitmap cropSnapshot(Bitmap bitmap) throws Exception {
        return PhotoExportHelper.cropToTemplate(bitmap);
    }

    private static Bitmap stylizeBitmap(Bitmap bitmap, List faceData) throws Exception{
        return Stylist.applyMakeup(bitmap, (FaceData) faceData.get(0));
    }

    /**
     * A null bitmap yields an immediate null name, which callers read as no save. Otherwise a
     * fresh template guid becomes the name and also stands in for the token when the token is
     * empty.
     */
    private static ListenableFuture saveTemplateLook(String token, DataEditCenter dataEditCenter, boolean isAddFragment, Bitmap face) throws Exception
    {
        if(face != null)
        {
            String name = TemplateUtils.newTemplateGuid();
            return PanelDataCenter.saveTemplate(name, TextUtils.isEmpty(token) ? name : token, face, PanelDataCenter.SupportMode.ALL, dataEditCenter, UIImageOrientation.ImageRotate0, isAddFragment);
        }
        else
            return Futures.immediateFuture(null);
    }

    // Center-crops to the template aspect ratio, then scales to the template size
    private static Bitmap cropToTemplate(Bitmap source) {
        Bitmap result;
        final float TEMPLATE_W = 172f;
        final float TEMPLATE_H = 211f;
        final float CROP_WH_RATIO = TEMPLATE_W / TEMPLATE_H;
        // The template ratio is 172/211, about 0.815. A 600x1000 source is narrower, so the crop
        // keeps full width with height 736 starting at y 131; a 1000x1000 source is wider, so it
        // keeps full height with width 815 starting at x 92. Both are then scaled to 172x211.
        if (CROP_WH_RATIO >= ((float) source.getWidth() / (float) source.getHeight())) {
            float height = source.getWidth() / CROP_WH_RATIO;
            float offset = source.getHeight() - height;
            // The int cast applies before the division, so the truncated offset is halved with
            // integer division, e.g. 263.95 becomes 263 and then 131.
            result = Bitmap.createBitmap(source, 0, (int) offset / 2, source.getWidth(), (int) height);
        } else {
            float width = source.getHeight() * CROP_WH_RATIO;
            float offset = source.getWidth() - width;
            result = Bitmap.createBitmap(source, (int) offset / 2, 0, (int) width, source.getHeight());
        }
        result = Bitmap.createScaledBitmap(result, (int) TEMPLATE_W, (int) TEMPLATE_H, false);
        return result;
    }
}
