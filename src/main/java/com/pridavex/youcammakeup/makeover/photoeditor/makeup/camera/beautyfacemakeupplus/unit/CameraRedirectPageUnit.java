/*
 * Sends the camera flow on to a follow-up screen: a save-my-look or collage dialog, a detail
 * dialog, a share dialog that first exports the picture, the edit view reached through a brand
 * tracking URL, or one of two web pages. Every public redirect method stores its listener in the
 * static dismissListener, drops and rewrites the stored state of the current image, and then opens
 * a Page directly, after applying the live effect, or after re-running face data. Every dialog and
 * web page opened later reads that same static field, so the most recent redirect call decides the
 * listener. Page.fromIntent picks the destination from the intent and the brand settings.
 * RedirectTask holds back the edit-view launch until its SKU or template load reports back, and
 * sessions taken from ActivityHost are closed in completion callbacks.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.cyberlink.youcammakeup.jniproxy.ImageBuffer;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseDialogFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.SwapFileLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.BeautifierEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenterRegistry;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.UserPreferences;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.PhotoQuality;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.LookTemplateSaver;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.EventUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face.FaceDataUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CloudAlbumNotifier;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.MakeupModeParser;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.IbonWebViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SharePageWebViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationWebPages;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.DetailDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.SaveMyLookCollageShareDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.ShareMessageProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.SharePageDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.MakeupLooksBottomToolbar;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.rx.hangup.RxHangUpCompletable;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.StringUtils;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.engine.FaceData;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import ui.dialogs.AlertDialog;

public class CameraRedirectPageUnit {

    /**
     * Starts as a no-op so that a dialog opened before any redirect call still gets a non-null
     * listener. Each redirect method overwrites it, and every page, dialog and error alert in this
     * class passes it on, so one call's listener serves all pages opened after it.
     */
    private static DialogInterface.OnDismissListener dismissListener = dialog -> {};

    /**
     * The tag must match the one showShareDialog passes to showDialog. A null activity gives false
     * rather than an exception.
     */
    public static boolean isSharePageShowing(FragmentActivity activity) {
        return activity != null && activity.getSupportFragmentManager().findFragmentByTag("SharePageDialog") != null;
    }

    /** A redirect page (the share page) is showing over the activity. */
    public static boolean isRedirecting(Activity activity) {
        // A plain Activity without the support fragment manager can't host the share dialog
        // fragment, so it always counts as not redirecting.
        return activity instanceof FragmentActivity && isSharePageShowing((FragmentActivity) activity);
    }

    /** The camera screens ask this on resume: true while the redirect page is still up. */
    public static boolean dismissListener(Activity activity) {
        // Gives exactly the result of isRedirecting. It neither reads nor changes the static field
        // of the same name.
        return isRedirecting(activity);
    }

    /**
     * Reads the state that saveImageState has just written for the current image id. Only a state
     * whose face index is still -2 can lead on to showConfirmDialogIfReady.
     */
    private static void showPageIfNeeded(Page page, Activity activity) {
        StatusManager statusManager = StatusManager.getInstance();
        long imageId = statusManager.getCurrentImageId();
        ImageStateInfo info = statusManager.getImageStateInfo(imageId);

        // Because && binds tighter than ||, this reads (hasFaces and (no state or index not -2))
        // or engine missing. Traced: with no faces, neither term holds, but
        // showConfirmDialogIfReady returns at once. With faces, a state of index 5 stops here, and
        // a state of index -2 goes on only if the view engine has a cached buffer. So the page
        // opens only with faces, a stored state at index -2, and a cached buffer.
        if (statusManager.hasFaces() && (info == null || info.currentIndex != -2) || isEngineMissing()) {
            return;
        }

        showConfirmDialogIfReady(page, activity);
    }

    /**
     * Unlike redirectTo, this skips the face and engine checks and opens the collage page as soon
     * as the state is rewritten.
     */
    public static void redirectToCollage(Activity activity, DialogInterface.OnDismissListener listener) {
        dismissListener = listener;

        // The order matters: the old state for the current id is removed first, then a fresh one
        // is saved from the scaled engine image. The rewritten state is what showPageIfNeeded
        // reads next.
        clearImageState();
        saveImageState();
        Page.COLLAGE.open(activity);
    }

    /**
     * The page opens only after face re-detection and the live effect, and only when
     * showPageIfNeeded's conditions hold.
     */
    public static void redirectTo(Page page, Activity activity, DialogInterface.OnDismissListener listener) {
        dismissListener = listener;

        clearImageState();
        saveImageState();
        showPageIfNeeded(page, activity);
    }

    /**
     * Same as redirectTo, except that live makeup is stopped first unless an event is active on
     * the live edit center.
     */
    public static void redirectAfterLiveCheck(Page page, Activity activity, DialogInterface.OnDismissListener listener) {
        dismissListener = listener;

        if (!EventUnit.isEventActive(LiveMakeupState.getDataEditCenter())) {
            LiveMakeupCtrl.stopLiveMakeup();
        }
        clearImageState();
        saveImageState();
        showPageIfNeeded(page, activity);
    }

    /**
     * Builds a CAMERA state for image id -1 from the latest live frame and the live makeup edits,
     * and applies it on statusExecutor. On success the page opens; on failure the page's confirm
     * path runs instead. keepLive decides whether live makeup keeps running after the apply
     * finishes.
     */
    public static void redirectWithEffect(Page page, Activity activity, Executor statusExecutor, boolean keepLive, DialogInterface.OnDismissListener listener) {
        // The activity must implement ActivityHost, or this cast throws before any state is
        // touched.
        final ActivityHost host = (ActivityHost) activity;
        final Session session = host.getSession();
        dismissListener = listener;

        clearImageState();
        saveImageState();

        // construct the state info of Image Id -1
        DataEditCenter2 dataEditCenter = new DataEditCenter2();
        // The state gets its own DataEditCenter2, filled by copyFrom from the live makeup edit
        // center, rather than the live center object itself.
        dataEditCenter.copyFrom(LiveMakeupState.getDataEditCenter());
        // getImageState(-1L) must return a state here, or the field reads below throw. Its
        // instance id, face index and tag carry over into the new state.
        final ImageStateInfo prevState = EditorKernel.statusManager.getImageState(-1L).getStateInfo();
        final ViewEngineImage engineImage = new ViewEngineImage();
        engineImage.load(LiveMakeupCtrl.getLatestFrame());
        // Width and height come from the loaded live frame, orientation is fixed at ImageRotate0,
        // and both face lists are empty. So the applied state has edits but no face data.
        final ImageStateInfo globalState = ImageStateInfo.builder()
                .instanceId(prevState.instanceId)
                .imageWidth(engineImage.getWidth())
                .imageHeight(engineImage.getHeight())
                .orientation(UIImageOrientation.ImageRotate0)
                .faces(Collections.emptyList())
                .otherFaces(Collections.emptyList())
                .index(prevState.currentIndex)
                .tag(prevState.getTag())
                .dataEditCenter(dataEditCenter)
                .type(ImageStateInfo.Type.CAMERA)
                .build();

        FutureUtils.addCallback(StatusManager.getInstance().applyState(globalState, engineImage, statusExecutor), new FutureCallback2<ImageStateInfo>() {
            @Override
            public void onSuccess(@Nullable ImageStateInfo result) {
                page.open(activity);
            }

            // A failed apply doesn't skip the page entirely. The default showConfirm shows the
            // alert, while COLLAGE and IBON_SHARE_PAGE open their page anyway.
            @Override
            public void onFailure(Throwable t) {
                page.showConfirm(activity);
            }

            // Cleanup lives here rather than in onSuccess or onFailure. The engine image is
            // released only in this callback, after applyState has been handed it, and the host
            // session is closed here too.
            @Override
            public void onComplete() {
                engineImage.release();
                if (!keepLive) {
                    LiveMakeupCtrl.stopLiveMakeup();
                }
                session.close();
            }
        });
    }

    /**
     * Runs applyFaces on the current faces. On an empty result, the session is closed and the
     * confirm path runs. Otherwise the chosen face is loaded into the beautifier and the live
     * effect is applied, and the page opens once that effect's future completes.
     */
    private static void showConfirmDialogIfReady(final Page page, final Activity activity) {
        final StatusManager status = StatusManager.getInstance();
        // Without faces there is nothing to apply, and this returns without closing the session,
        // whereas every later path closes it.
        if (status.hasFaces() == false) {
            return;
        }

        final List<FaceData> faces = StatusManager.getInstance().getFaces();
        final Session session = ((ActivityHost)activity).getSession();
        status.applyFaces(new VenusHelper.FaceDetectCallback() {
            @Override
            public void onComplete(List<FaceData> faceDatas) {
                // No face found: the session is closed before showConfirm, so the alert or
                // fallback page shows without the session still held.
                if (faceDatas.isEmpty()) {
                    releaseSession();
                    page.showConfirm(activity);
                    return;
                }
                // The face session state and the Stylist face list are cleared before the new face
                // is set, so the beautifier isn't left holding faces from an earlier image.
                FaceDataUnit.sessionState.reset();
                Stylist.getInstance().clearFaces();
                // FaceDataUnit.getFaceIndex() must lie inside faceDatas. For example, an index of
                // 1 needs at least two detected faces, or get throws.
                FaceData faceData = faceDatas.get(FaceDataUnit.getFaceIndex());
                // The beautifier is disabled while the face rectangle, feature points, align data
                // and contour are loaded, with the default task info and false for the fifth
                // argument.
                BeautifierEditCenter.getInstance().setEnabled(false);
                BeautifierEditCenter.getInstance().setFaceInfo(
                    faceData.getFaceRect(), faceData.getFeaturePoints(), faceData.getAlignData(), faceData.getContour(), false,
                    BeautifierTaskInfo.builder().withDefaults().build());
                // Both onSuccess and onFailure are empty, so the page opening sits in onComplete
                // alone. The code opens the page whether the live effect succeeded or failed.
                FutureCallback uiCallback = new FutureCallback2<Void>() {
                    @Override
                    public void onComplete() {
                        releaseSession();
                        page.open(activity);
                    }

                    @Override
                    public void onSuccess(@Nullable Void result) {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                };
                // PermissionChecker.wrap gates uiCallback on the activity's PermissionChecker, so
                // the page isn't opened through an activity that no longer passes it.
                FutureUtils.addCallback(applyLiveEffect(activity), PermissionChecker.wrap(PermissionChecker.forActivity(activity), uiCallback));
            }

            // A failed face detection only closes the session. No page or alert is shown on this
            // path.
            @Override
            public void onFailure() {
                releaseSession();
            }

            private void releaseSession() {
                session.close();
            }
        }, faces);
    }

    /**
     * Checked in order: with quick-launch flags on, the dialog opens without the save button. When
     * the intent maps to RESULT, it opens with the save button. Otherwise EventUnit opens it in
     * brand-campaign or contest mode, chosen by the user preference.
     */
    private static void showCollagePage(Activity activity) {
        EventUnit.refreshEvent(true);
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
            showSaveMyLookDialog(activity, false);
        }
        else if (CameraRedirectPageUnit.Page.fromIntent(activity.getIntent()) == CameraRedirectPageUnit.Page.RESULT) {
            showSaveMyLookDialog(activity, true);
        }
        else {
            SaveMyLookCollageShareDialog.Mode mode = UserPreferences.getInstance().isBrandCampaign() ?
                    SaveMyLookCollageShareDialog.Mode.BRAND_CAMPAIGN : SaveMyLookCollageShareDialog.Mode.BC_CONTEST;
            EventUnit.showSaveMyLookDialog(activity, PanelDataCenter.LookType.USERMADE, mode, dismissListener);
        }
    }

    /**
     * The collage-done target names CameraActivity, so the dialog is told where to go when the
     * collage step finishes. The dialog is shown under its own tag, so a second call replaces the
     * first.
     */
    private static void showSaveMyLookDialog(Activity activity, boolean showSaveButton) {
        SaveMyLookCollageShareDialog dialog = new SaveMyLookCollageShareDialog();
        Bundle args = new Bundle();
        args.putString("COLLAGE_DONE_TARGET", CameraActivity.class.getName());
        args.putBoolean("SHOW_SAVE_BUTTON", showSaveButton);
        dialog.setLookType(PanelDataCenter.LookType.USERMADE);
        dialog.setArguments(args);
        dialog.setCameraMode();
        dialog.setDismissListener(dismissListener);
        showDialog(activity, dialog, "SaveMyLookCollageShareDialog");
    }

    /**
     * The detail dialog reads the current edit center from EditorKernel and is cancelable. The
     * static dismissListener fires when it closes.
     */
    private static void showDetailDialog(Activity activity) {
        DetailDialog.Builder builder = new DetailDialog.Builder(activity, EditorKernel.getEditCenter());
        builder.setDismissListener(dismissListener)
               .setCancelable(true)
               .setAdapterOption(true)
               .build()
               .show();
    }

    /**
     * A new session is opened with 0L and 0 before the async work, and it must end in either
     * showShareDialog's onComplete or onLookTypeError. isLooks and the look guid are captured on
     * the calling thread, before the database query can run.
     */
    private static void showResultPage(Activity activity) {
        ActivityHost host = (ActivityHost) activity;
        final Session session = host.newSession(0L, 0);
        final boolean isLooks = shouldShowShareDialog();
        String guid = EditorKernel.getEditCenter().getLookGuid();

        // The look type lookup runs on YmkDatabase.queryScheduler, and its result is delivered on
        // the Android main thread, where the dialog is built.
        io.reactivex.Single.fromCallable((Callable<PanelDataCenter.LookType>) () -> lookTypeOf(guid))
                .subscribeOn(YmkDatabase.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<PanelDataCenter.LookType>) type ->  {
                    showShareDialog(isLooks, guid, activity, session, type);
                }, (io.reactivex.functions.Consumer<Throwable>) e -> {
                    onLookTypeError(activity, session, e);
                });
    }

    private static PanelDataCenter.LookType lookTypeOf(String guid) throws Exception {
        return PanelDataCenter.getLookType(guid);
    }

    /**
     * The export starts as soon as the dialog object exists, and it stores the exported path on
     * success. The step that shows the dialog is chained after the export, and when isLooks is
     * true, after the look template is saved as well. The session passed in is closed in the show
     * callback's onComplete.
     */
    private static void showShareDialog(boolean isLooks, String guid, Activity activity, Session session, PanelDataCenter.LookType type) throws Exception {
        // The BC card option is shown for a share-worthy look (isLooks) or when the stored look
        // type is USERMADE.
        final boolean showBcCard = isLooks || type == PanelDataCenter.LookType.USERMADE;
        final SharePageDialog dialog;
        Bundle dialogBundle;
        dialogBundle = new Bundle();
        // The delay-load-ad flag is set from whether the current image counts as high quality in
        // PhotoQuality.
        boolean showAd = PhotoQuality.isHighQuality(StatusManager.getInstance().getCurrentImageId());
        dialogBundle.putString("BUNDLE_KEY_MESSAGE", ShareMessageProvider.Keys.Camera.MESSAGE);
        dialogBundle.putBoolean("IS_DELAY_LOAD_AD", showAd);
        dialogBundle.putBoolean("IS_SHOW_SAHRE_BC_CARD", showBcCard);
        dialog = new SharePageDialog();
        dialog.setDismissListener(dismissListener);
        dialog.setArguments(dialogBundle);
        dialog.setFromCamera(true);
        dialog.setLookGuid(guid);
        dialog.setLiveCapture(CameraCtrl.isLiveCapture(activity.getIntent()));
        final FutureCallback<Exporter.Result> callback;
        final Exporter.ExportMode exportMode = ViewEngine.getInstance().getExportMode(EditorKernel.statusManager.getCurrentImageId());
        // A live capture exports the view engine image of the stored state for image id -1.
        // Otherwise the view engine image of the current image id is exported. In both cases
        // orientation is ImageRotate0 and the boolean argument is false.
        ListenableFuture<Exporter.Result> future = (CameraCtrl.isLiveCapture(activity.getIntent())) ?
                Globals.getInstance().getCameraExporter().export(UIImageOrientation.ImageRotate0, EditorKernel.statusManager.getImageState(-1L).getCurrentState().getViewEngineImage(), false, exportMode) :
                Globals.getInstance().getCameraExporter().export(UIImageOrientation.ImageRotate0, ViewEngine.getInstance().getImage(EditorKernel.statusManager.getCurrentImageId()), false, exportMode);
        // On success, this callback records the exported path in Globals, clears the registry
        // entry for the current image id, and gives the path to the dialog. The later show
        // callback is attached to exportFuture, the value addCallback returns for this export.
        final ListenableFuture<Exporter.Result> exportFuture = FutureUtils.addCallback(future, PermissionChecker.wrap(PermissionChecker.forActivity(activity), new FutureCallback2<Exporter.Result>() {
            @Override
            public void onSuccess(@Nullable Exporter.Result result) {
                new CloudAlbumNotifier();
                Globals.getInstance().setExportResult(result.getPath());
                DataEditCenterRegistry.getInstance().clear(StatusManager.getInstance().getCurrentImageId());
                dialog.setImagePath(result.getPath());
            }
        }));
        callback = PermissionChecker.wrap(PermissionChecker.forActivity(activity), new FutureCallback2<Exporter.Result>() {
            @Override
            public void onSuccess(@Nullable Exporter.Result result) {
                // A fresh ViewSession carrying this unit's layout becomes the dialog's host. The
                // dialog is then shown under the tag that isSharePageShowing looks for.
                ViewSession viewSession = (ViewSession) ((ActivityHost) activity).newSession(0L, 0);
                viewSession.setContentView(R.layout.activity_camera_redirect_page_unit);
                dialog.setHost(viewSession);
                showDialog(activity, dialog, "SharePageDialog");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                session.close();
            }
        });
        // When isLooks is true, the current edits are saved as a new look and its guid replaces
        // the one set earlier. A failed save still chains the show callback, so the dialog appears
        // with the original guid.
        if (isLooks) {
            FutureUtils.addCallback(loadSaveTemplate(), new FutureCallback2<String>() {
                @Override
                public void onSuccess(@Nullable String result) {
                    dialog.setLookGuid(result);
                    FutureUtils.addCallback(exportFuture, callback);
                }

                @Override
                public void onFailure(Throwable t) {
                    FutureUtils.addCallback(exportFuture, callback);
                }
            });
        } else {
            FutureUtils.addCallback(exportFuture, callback);
        }
    }

    /**
     * The log records the failed lookup. The session is closed only if the activity still passes
     * PermissionChecker, and in that case always on the UI thread.
     */
    private static void onLookTypeError(Activity activity, Session session, Throwable e) throws Exception {
        Log.d("CameraRedirectPageUnit", "getLookType failed! ", e);
        PermissionChecker.runIfPass(PermissionChecker.forActivity(activity), () -> closeSession(activity, session));
    }

    private static void closeSession(Activity activity, Session session) throws Exception {
        activity.runOnUiThread(() -> session.close());
    }

    /**
     * The dialog is shown only when the activity passes PermissionChecker, is a FragmentActivity,
     * and has a live fragment manager. An existing fragment with the same tag is removed in the
     * same transaction, and the transaction is added to the back stack.
     */
    private static void showDialog(Activity hostActivity,
                                   BaseDialogFragment dialog,
                                   String dialogFragmentTag) {
        if (!PermissionChecker.forActivity(hostActivity).pass() ||
            !(hostActivity instanceof FragmentActivity))
            return;

        FragmentActivity activity = (FragmentActivity) hostActivity;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null || fm.isDestroyed()) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(dialogFragmentTag);
        if (prev != null) {
            ft.remove(prev);
        }
        // If the fragment manager has already saved its state, this returns before show commits
        // the transaction. The queued removal is then dropped too, and the screen stays unchanged.
        if (fm.isStateSaved()) {
            return;
        }
        ft.addToBackStack(null);
        dialog.show(ft, dialogFragmentTag);
    }

    /**
     * Reads the current brand's tracking URL. A host or first path segment chooses between the
     * makeup-edit and beautify-edit routes. The chosen query parameters go into an
     * EditViewActivity intent that clears the task, and RedirectTask starts that intent once
     * DownloadUseUtils completes.
     */
    private static void showFeaturePage(Activity activity) {
        Uri uri = Uri.parse(ConsultationModeUnit.getCurrentBrand().getTrackingUrl());
        String host = uri.getHost();
        List<String> pathSegments = uri.getPathSegments();
        // Requires the host to equal the host_action string and at least one path segment. Only
        // then is pathSegments.get(0) read in the two checks below.
        boolean hasSingleSegment = activity.getString(R.string.host_action).equals(host) && !CollectionUtils.isEmpty(pathSegments);
        // Makeup edit is chosen by the edit-makeup host, or by the action host with a first
        // segment matching camera_redirect_page_text, ignoring case. The beautify check works the
        // same way with its own strings.
        boolean editMakeup = activity.getString(R.string.camera_redirect_page_edit_makeup).equals(host) ||
                hasSingleSegment && activity.getString(R.string.camera_redirect_page_text).equalsIgnoreCase(pathSegments.get(0));
        boolean editBeautify = activity.getString(R.string.camera_redirect_page_edit_beautify).equals(host) ||
                hasSingleSegment && activity.getString(R.string.camera_redirect_page_text_2).equalsIgnoreCase(pathSegments.get(0));
        Intent intent = new Intent(activity, EditViewActivity.class);
        intent.putExtra("EXTRA_FINISH_ALL_ACTIVITIES", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String lookGuid = uri.getQueryParameter("Guid");
        String sourceType = uri.getQueryParameter("SourceType");
        String sourceId = uri.getQueryParameter("SourceId");

        // Resets RedirectHelper data on the intent before any extras are added. If neither route
        // matches, the intent is sent with only the finish-all and task flags.
        RedirectHelper.reset(intent);

        if (editMakeup) {
            RedirectHelper.putExtra(intent, "Type", "Look");
            RedirectHelper.putExtra(intent, "Guid", lookGuid);
            RedirectHelper.putExtra(intent, "SourceType", sourceType);
            RedirectHelper.putExtra(intent, "SourceId", sourceId);
        } else if (editBeautify) {
            String type;

            if (hasSingleSegment) {
                // Under the action host, the first segment is the action word, so the SKU type is
                // the second one. For example, segments [A, B] give B, and [A] gives "". Under a
                // direct host, the first segment is the type.
                type = pathSegments.size() > 1 ? pathSegments.get(1) : "";
            } else {
                type = !pathSegments.isEmpty() ? pathSegments.get(0) : "";
            }
            String beautifierGuid = uri.getQueryParameter("SkuGuid");
            String beautifierSubItemGuid = uri.getQueryParameter("SkuItemGuid");
            String beautifierItemModelGuid = uri.getQueryParameter("SkuSubitemGuid");

            String patternGuid = uri.getQueryParameter("PatternGuid");
            String paletteGuid = uri.getQueryParameter("PaletteGuid");
            String shoppingUrl = uri.getQueryParameter("ECShoppingUrl");
            // The SKU guid is registered with its shopping URL before the extras are chosen, even
            // when the guid is empty.
            SkuManager3.getInstance().setSkuWithShoppingUrl(beautifierGuid, shoppingUrl);
            RedirectHelper.putExtra(intent, "SourceType", sourceType);
            RedirectHelper.putExtra(intent, "SourceId", sourceId);
            // Priority order: a non-empty SKU guid wins, then a look guid, and only then the
            // pattern and palette route. Only that last route sets ENTER_PERFECT_STYLE, which
            // RedirectTask reads as useDownloadedTemplate.
            if (!TextUtils.isEmpty(beautifierGuid)) {
                RedirectHelper.putExtra(intent, "SkuType", type);
                RedirectHelper.putExtra(intent, "SkuGuid", beautifierGuid);
                RedirectHelper.putExtra(intent, "SkuItemGuid", beautifierSubItemGuid);
                RedirectHelper.putExtra(intent, "SkuSubitemGuid", beautifierItemModelGuid);
            } else if (!TextUtils.isEmpty(lookGuid)) {
                RedirectHelper.putExtra(intent, "Type", "Look");
                RedirectHelper.putExtra(intent, "Guid", lookGuid);
            } else {
                RedirectHelper.putExtra(intent, "Type", type);
                RedirectHelper.putExtra(intent, "PatternGuid", patternGuid);
                RedirectHelper.putExtra(intent, "PaletteGuid", paletteGuid);
                intent.putExtra("ENTER_PERFECT_STYLE", true);
            }
        }

        // The session is closed in doFinally, on both completion and error. The
        // RxHangUpCompletable composed with the activity stands between the DownloadUseUtils
        // completable and the subscriber that starts the edit view.
        Session session = ((ActivityHost) activity).getSession();
        DownloadUseUtils.forActivity(activity).compose(RxHangUpCompletable.of(ActivityUtils.forActivity(activity))).doFinally(() -> session.close())
            .subscribe(() -> startEditView(activity, intent), RxErrorHandler.ERROR_HANDLER);
    }

    private static void startEditView(Activity activity, Intent intent) throws Exception {
        new RedirectTask(activity, intent).start();
    }

    /**
     * In event mode the event panel is shown first; otherwise only the event state is refreshed.
     * The web activity then picks up the current dismissListener through its static setter.
     */
    private static void showShareWebPage(Activity activity) {
        if (CameraCtrl.isEventMode(activity.getIntent())) {
            EventUnit.showEventPanel();
        } else {
            EventUnit.refreshEventState();
        }
        SharePageWebViewActivity.setDismissListener(dismissListener);
        activity.startActivity(
                new Intent(activity, SharePageWebViewActivity.class)
                        .putExtra(activity.getResources().getString(R.string.extra_from_makeup_panel), true)
                        .putExtra("HideTopBar", true)
                        .putExtra("RedirectUrl", ConsultationWebPages.getSharePageUrl())
                        .putExtra("EVENT_PREFIX",
                                ConsultationModeUnit.isShadeFinder() ? "shadefinder" :
                                (CameraCtrl.isAiTransfer(activity.getIntent()) ? "aitransfer" : "cosmetic")));
    }

    /**
     * The web page's URL comes from ConsultationWebPages, and its top bar is hidden. Events are
     * refreshed with true before it starts.
     */
    private static void showIbonPage(Activity activity) {
        EventUnit.refreshEvent(true);
        IbonWebViewActivity.setDismissListener(dismissListener);
        activity.startActivity(
                new Intent(activity, IbonWebViewActivity.class)
                        .putExtra("HideTopBar", true)
                        .putExtra("RedirectUrl", ConsultationWebPages.getIbonPageUrl()));
    }

    /**
     * Serves as isLooks in showResultPage. It is true only when detail data is available and the
     * edit center either has custom edits or holds an applied look that differs from the one
     * selected in the looks toolbar.
     */
    private static boolean shouldShowShareDialog() {
        DataEditCenter dataEditCenter = EditorKernel.getEditCenter();
        return DetailDialog.isDetailDataAvailable() && (dataEditCenter.hasCustomEdits() || dataEditCenter.getAppliedLook() != MakeupLooksBottomToolbar.getSelectedLook());
    }

    /**
     * Each constant's open shows its destination. showConfirm is the fallback used when applying
     * state or detecting faces fails. COLLAGE and IBON_SHARE_PAGE override it to open their page
     * anyway, while the others show a generic alert.
     */
    public enum Page {
        COLLAGE {
            @Override
            void open(Activity activity) {
                showCollagePage(activity);
            }

            @Override
            void showConfirm(Activity activity) {
                showCollagePage(activity);
            }
        },
        DETAIL {
            @Override
            void open(Activity activity) {
                showDetailDialog(activity);
            }
        },
        RESULT {
            @Override
            void open(Activity activity) {
                showResultPage(activity);
            }
        },
        FEATURE {
            @Override
            void open(Activity activity) {
                showFeaturePage(activity);
            }
        },
        SHARE_WEB_PAGE {
            @Override
            void open(Activity activity) {
                showShareWebPage(activity);
            }
        },
        IBON_SHARE_PAGE {
            @Override
            void open(Activity activity) {
                showIbonPage(activity);
            }

            @Override
            void showConfirm(Activity activity) {
                showIbonPage(activity);
            }
        };

        /**
         * A cancelable alert with a single OK button. It carries the shared dismissListener, so
         * dismissing it reaches the caller just like closing a page.
         */
        void showConfirm(Activity activity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setDefaultStyle()
                    .setCancelable(true)
                    .setMessage(R.string.camera_redirect_page_message)
                    .setPositiveButton(R.string.ok, (dialog, which) -> onDialogConfirm(activity, dialog, which));
            AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
        }

        /**
         * When the activity still passes PermissionChecker, the OK action sends a focus
         * accessibility event to the live camera control view. The event is sent only when that
         * view exists in the current layout.
         */
        private static void onDialogConfirm(Activity activity, DialogInterface dialog, int which) {
            if (!PermissionChecker.forActivity(activity).pass()) {
                return;
            }
            View view = activity.findViewById(R.id.live_camera_ctrl_view_2);
            if (view != null) {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }

        /**
         * Checked in order: a BC contest intent or a hidden SKU list gives COLLAGE. Then an
         * available brand gives DETAIL, a tracking URL gives FEATURE, a ready look file gives
         * SHARE_WEB_PAGE, and a non-empty PreferenceHelper.ab() gives IBON_SHARE_PAGE. RESULT is
         * the fallback.
         */
        public static Page fromIntent(Intent intent) {
            if (EventUnit.isBcContestIntent(intent)) {
                return COLLAGE;
            } else {
                ConsultationModeUnit.BrandSetting actionMappings = ConsultationModeUnit.getCurrentBrand();
                if (actionMappings.isHideSkuList()) {
                    return COLLAGE;
                } else if (actionMappings.isAvailable()) {
                    return DETAIL;
                } else if (!TextUtils.isEmpty(actionMappings.getTrackingUrl())) {
                    return FEATURE;
                } else if (ConsultationModeUnit.isLookFileReady()) {
                    return SHARE_WEB_PAGE;
                } else if (!TextUtils.isEmpty(PreferenceHelper.ab())) {
                    return IBON_SHARE_PAGE;
                } else {
                    return RESULT;
                }
            }
        }

        abstract void open(Activity activity);
    }

    /**
     * Loads the SKU and template named in the intent extras. Each completion calls runWhenReady,
     * which decides whether to launch the edit view, show an error, or keep the view session up.
     * The activity is held weakly, so the task itself doesn't keep it alive.
     */
    private static class RedirectTask {
        private final WeakReference<Activity> activityRef;
        private final Intent intent;
        private final Runnable startRunnable;
        private String templateGuid;
        private BeautyMode beautyMode;
        private MakeupMode makeupMode;
        private TemplateLoader loader;
        private SkuTemplateUtils.SkuTryItUrl skuTryItUrl;
        private ViewSession viewSession;
        private boolean skuLoaded;
        private boolean skuFailed;
        private boolean templateReady;
        private boolean useDownloadedTemplate;
        private DownloadUseUtils.UseTemplate useTemplate;
        private boolean hasSku;
        private boolean hasTemplate;
        private AlertDialog alertDialog;

        RedirectTask(Activity activity, Intent intent) {
            activityRef = new WeakReference<>(activity);
            this.intent = intent;
            // Copies every extra from the redirect intent into a new EditViewActivity intent. It
            // adds the SKU try-it URL or the downloaded template only when the matching load has
            // produced them.
            this.startRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent startEditViewIntent = new Intent(activityRef.get(), EditViewActivity.class);
                    startEditViewIntent.putExtras(RedirectTask.this.intent);

                    // With a SKU to try, the makeup mode is reset to UNDEFINED, so the edit view
                    // opens on the try-it URL rather than on a makeup mode.
                    if (RedirectTask.this.hasSku && RedirectTask.this.skuTryItUrl != null) {
                        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, false);
                        startEditViewIntent.putExtra("EXTRA_KEY_SKU_TRY_IT_URL", RedirectTask.this.skuTryItUrl);
                    }

                    // The template is passed only when templateGuid has been set and makeupMode
                    // isn't UNDEFINED. Both are set only by a loader's onLoaded when the template
                    // proved valid, or, for LookTemplateTask, when the downloaded template is in
                    // use. The downloaded-template flag is cleared before the launch.
                    if ((RedirectTask.this.hasTemplate || RedirectTask.this.useDownloadedTemplate) &&
                            RedirectTask.this.templateGuid != null && RedirectTask.this.makeupMode != MakeupMode.UNDEFINED) {
                        DownloadUseUtils.setUseDownloadedTemplate(false);
                        startEditViewIntent.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE", RedirectTask.this.useTemplate);
                    }
                    activityRef.get().startActivity(startEditViewIntent);
                }
            };
        }

        /**
         * The view session is fetched first, so runWhenReady has one to close. Both loads then
         * start, and either can finish first.
         */
        private void start() {
            getViewSession();

            loadSku(intent);
            loadTemplate(intent);
        }

        /**
         * A SKU counts only when both its type and its guid are non-empty. If so, the try-it URL
         * is built and metadata is fetched for that guid, and success or failure is reported
         * through runWhenReady.
         */
        private void loadSku(Intent intent) {
            Bundle bundle = intent != null ? intent.getExtras() : null;
            if (bundle == null)
                return;
            String beautifierMode = bundle.getString("SkuType", "");
            String beautifierGuid = bundle.getString("SkuGuid", "");
            String beautifierSubitemGuid = bundle.getString("SkuItemGuid", "");
            String beautifierSubitemIndexGuid = bundle.getString("SkuSubitemGuid", "");
            hasSku = !beautifierMode.isEmpty() && !beautifierGuid.isEmpty();
            if (hasSku) {
                // The two selectByPattern calls get the item and subitem guids in opposite order.
                // One result becomes the try-it type and the other the standard mode.
                String tryItType = SkuTemplateUtils.selectByPattern(beautifierMode, beautifierSubitemIndexGuid, beautifierSubitemGuid);
                String tryItStandardMode = SkuTemplateUtils.selectByPattern(beautifierMode, beautifierSubitemGuid, beautifierSubitemIndexGuid);
                skuTryItUrl = new SkuTemplateUtils.SkuTryItUrl(beautifierMode, beautifierGuid, tryItType, tryItStandardMode);
                skuLoaded = false;

                io.reactivex.disposables.Disposable disposable = SkuManager3.getInstance().fetchSkus(new String[] {skuTryItUrl.skuGuid})
                .firstOrError()
                .map(result ->{
                    if (!result.isPresent()) {
                        throw ExceptionUtils.toException(result.getError());
                    }
                    return SkuManager3.getMetadataLoader().loadMetadata(result.getValue(), SkuUnit2.resolveItemGuid(result.getValue()));
                })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(skuMetadata -> {
                    skuLoaded = true;
                    runWhenReady(startRunnable);
                }, e -> {
                    skuFailed = true;
                    runWhenReady(startRunnable);
                    showError(SkuDownloader.getErrorStringId(e));
                });
                // The disposable is tied to a BaseFragmentActivity, which holds it through
                // addDisposable. Other activity types don't hold it.
                Activity activity = activityRef.get();
                if (activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity)activity).addDisposable(disposable);
                }
            }
        }

        /**
         * The type extra picks both the beauty mode and the makeup mode. A LOOKS makeup mode uses
         * LooksTask over the guid list, and anything else uses LookTemplateTask. Templates already
         * present are marked loaded at once; otherwise the download runs with the view session
         * shown.
         */
        private void loadTemplate(Intent intent) {
            Bundle bundle = intent != null ? intent.getExtras() : null;
            if (bundle == null)
                return;

            String type = bundle.getString("Type", "");

            BeautyMode beautyMode = BeautyMode.valueOfDeepLinkType(type);
            MakeupMode makeupMode = MakeupModeParser.parseMakeupMode(type);
            String template = templateGuidFor(intent, beautyMode);
            // The guid string is split on commas and whitespace: "a, b" gives [a, b]. An empty
            // string still yields one empty element, so hasTemplate depends on the isEmpty check
            // and not on the array length alone.
            String[] guids = template.split("[,\\s]+");
            String downloadUrl = bundle.getString("downloadurl", "");
            String templateVersion = bundle.getString("version", "");
            String specialPatternGuid = bundle.getString("PatternGuid", "");
            String specialPaletteGuid = bundle.getString("PaletteGuid", "");
            useDownloadedTemplate = bundle.getBoolean("ENTER_PERFECT_STYLE");
            loader = (makeupMode == MakeupMode.LOOKS) ? new LooksTask(guids, downloadUrl, templateVersion) : new LookTemplateTask(specialPatternGuid, specialPaletteGuid, makeupMode, beautyMode, downloadUrl, templateVersion);
            hasTemplate = !TextUtils.isEmpty(template) && guids.length > 0;

            boolean allPerfectStyleExisted = true;
            // Each guid must pass the loader's isValid. A single missing one sends the task down
            // the download path.
            for (String guid : guids) {
                allPerfectStyleExisted &= loader.isValid(guid);
            }

            // With the downloaded-template flag set, the download is skipped even if validation
            // failed, and onLoaded runs on the first guid.
            if ((this.hasTemplate || this.useDownloadedTemplate)) {
                if (allPerfectStyleExisted || this.useDownloadedTemplate) {
                    this.loader.onLoaded(guids[0]);
                } else {
                    this.getViewSession();
                    // The download reports through doOnSuccess and doOnError inside load. The
                    // empty consumers here only complete the subscription, and the view session is
                    // closed after success or error.
                    this.loader.load((makeupMode == MakeupMode.LOOKS) ? true : false).doFinally(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            viewSession.close();
                        }
                    }).subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), io.reactivex.internal.functions.Functions.emptyConsumer());
                }
            }
        }

        /**
         * For a Look type, the lowercase guid extra wins over the capitalised one when both are
         * set. Other types build a guid from the pattern and palette extras through
         * UseTemplate.fromGuids.
         */
        private static String templateGuidFor(Intent intent, BeautyMode beautyMode) {
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return "";

            String type = bundle.getString("Type", "");
            if (type.equalsIgnoreCase("Look")) {
                String platformGuid = bundle.getString("guid", "");
                String userInputGuid = bundle.getString("Guid", "");
                return !TextUtils.isEmpty(platformGuid) ? platformGuid : userInputGuid;
            }

            return DownloadUseUtils.UseTemplate.fromGuids(beautyMode, bundle.getString("PatternGuid", ""), bundle.getString("PaletteGuid", ""));
        }

        /**
         * Nothing happens if the runnable is null or the activity no longer passes
         * PermissionChecker. With neither SKU nor template, the launch is posted at once. A failed
         * SKU closes the view session and shows the generic error. Once either load is ready, the
         * session is closed and the launch is posted; otherwise the session is fetched again and
         * the task waits.
         */
        private void runWhenReady(Runnable runnable) {
            Activity activity = activityRef.get();
            if (runnable == null || !PermissionChecker.forActivity(activity).pass())
                return;

            if (!hasTemplateOrSku()) {
                Globals.post(runnable);
            } else if (isSkuFailed()) {
                if (viewSession != null) {
                    viewSession.close();
                }
                showGenericError();
            } else if (isTemplateLoaded()) {
                if (viewSession != null) {
                    viewSession.close();
                }
                Globals.post(runnable);
            } else {
                getViewSession();
            }
        }

        private boolean hasTemplateOrSku() {
            return hasSku || hasTemplate;
        }

        private boolean isSkuFailed() {
            return skuFailed;
        }

        private boolean isTemplateLoaded() {
            return skuLoaded || templateReady;
        }

        /**
         * Any earlier alert from this task is dismissed before a new one is shown. OK forwards to
         * the shared dismissListener instead of just closing the dialog.
         */
        private void showError(int stringId) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            alertDialog = new AlertDialog.Builder(activityRef.get())
                    .setDefaultStyle()
                    .setMessage(stringId)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissListener.onDismiss(dialog);
                        }
                    })
                    .show();
        }

        /**
         * Used for network or SKU failures. Unlike showError, it doesn't record the dialog, so an
         * earlier one isn't dismissed first.
         */
        private void showGenericError() {
            new AlertDialog.Builder(activityRef.get())
                    .setDefaultStyle()
                    .setMessage(R.string.network_error_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissListener.onDismiss(dialog);
                        }
                    })
                    .show();
        }

        /**
         * The activity must implement ActivityHost, and its current session must be a ViewSession,
         * or the casts throw.
         */
        private ViewSession getViewSession() {
            ActivityHost host = (ActivityHost) activityRef.get();
            viewSession = (ViewSession) host.getSession();
            return viewSession;
        }

        /**
         * Builds one download task per loader. When a download URL is given, it uses the URL with
         * the first guid; otherwise it uses the whole guid list. The minimum version falls back to
         * TemplateUtils.TEMPLATE_VERSION, and a non-numeric version extra makes Float.parseFloat
         * throw.
         */
        private abstract class TemplateLoader {
            private final DownloadMakeupHelper.GuidDownloadTask downloadTask;

            TemplateLoader(String[] guids, String downloadUrl, String templateVersion) {
                downloadTask = (Strings.isNullOrEmpty(downloadUrl) ?
                                    DownloadMakeupHelper.DownloadSpecBuilder.fromGuids(Lists.newArrayList(guids)) :
                                    DownloadMakeupHelper.DownloadSpecBuilder.fromUrl(downloadUrl, guids[0]))
                                .setMinVersion(Strings.isNullOrEmpty(templateVersion) ? TemplateUtils.TEMPLATE_VERSION : Float.parseFloat(templateVersion))
                                .build();
            }

            abstract boolean isValid(String guid);

            /**
             * Results come back on the main thread. A TemplateVersionTooLowException gets its own
             * message, and any other error the generic one. On success, onLoaded runs and the
             * makeup mode is set to LOOKS, for LookTemplateTask loads too.
             */
            io.reactivex.Single<String> load(boolean isLooks) {
                return downloadTask.download(isLooks).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnError(
                                new io.reactivex.functions.Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if (throwable instanceof YMKNetworkAPI.TemplateVersionTooLowException) {
                                            showError(R.string.camera_redirect_page_show_error_error);
                                        } else {
                                            showGenericError();
                                        }
                                    }
                                })
                        .doOnSuccess(new io.reactivex.functions.Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                onLoaded(s);
                                StatusManager.getInstance().setMakeupMode(MakeupMode.LOOKS, false);
                            }
                        });
            }
            abstract void onLoaded(String guid);
        }

        /**
         * Validates each guid against the stored look templates.
         */
        private final class LooksTask extends TemplateLoader {
            LooksTask(String[] guids, String downloadUrl, String templateVersion) {
                super(guids, downloadUrl, templateVersion);
            }

            @Override
            boolean isValid(String guid) {
                return PanelDataCenter.hasLookTemplate(guid);
            }

            /**
             * The template is recorded only when the guid is a stored look. templateReady is still
             * set either way, so runWhenReady is called even for an invalid guid.
             */
            @Override
            void onLoaded(String guid) {
                if (isValid(guid)) {
                    makeupMode = MakeupMode.LOOKS;
                    beautyMode = BeautyMode.UNDEFINED;
                    templateGuid = guid;
                    useTemplate = new DownloadUseUtils.UseTemplate(guid, MakeupMode.LOOKS, BeautyMode.UNDEFINED);
                }
                templateReady = true;
                runWhenReady(startRunnable);
            }
        }

        /**
         * Wraps the pattern and palette into one guid for the base downloader, and keeps its own
         * makeup and beauty modes for onLoaded to copy into the task.
         */
        private final class LookTemplateTask extends TemplateLoader {
            private final String patternGuid;
            private final String paletteGuid;
            private final MakeupMode makeupMode;
            private final BeautyMode beautyMode;

            LookTemplateTask(String patternGuid,
                             String paletteGuid,
                             MakeupMode makeupMode,
                             BeautyMode beautyMode,
                             String downloadUrl,
                             String templateVersion) {
                super(new String[]{DownloadUseUtils.UseTemplate.fromGuids(beautyMode, patternGuid, paletteGuid)}, downloadUrl, templateVersion);
                this.patternGuid = patternGuid;
                this.paletteGuid = paletteGuid;
                this.makeupMode = makeupMode;
                this.beautyMode = beautyMode;
            }

            /**
             * Beauty modes that count as deep links are checked against pattern templates, and all
             * others against color templates.
             */
            @Override
            boolean isValid(String guid) {
                if (DownloadUseUtils.UseTemplate.isDeepLink(beautyMode)) {
                    return PanelDataCenter.hasPatternTemplate(guid);
                } else {
                    return PanelDataCenter.hasColorTemplate(guid);
                }
            }

            @Override
            void onLoaded(String guid) {
                // The downloaded-template flag lets the template through even when validation
                // fails, unlike LooksTask.
                if (isValid(guid) || useDownloadedTemplate) {
                    RedirectTask.this.makeupMode = makeupMode;
                    RedirectTask.this.beautyMode = beautyMode;
                    RedirectTask.this.templateGuid = guid;
                    RedirectTask.this.useTemplate = new DownloadUseUtils.UseTemplate(patternGuid, paletteGuid, makeupMode, beautyMode);
                }
                templateReady = true;
                RedirectTask.this.runWhenReady(startRunnable);
            }
        }
    }

    /**
     * Takes the Stylist's current image, saves it with the current makeup settings as a new look,
     * using one fresh guid for both arguments, and records it as a saved look. The returned future
     * then carries the saved look's guid, or the saveLook failure.
     */
    private static ListenableFuture<String> loadSaveTemplate() {
        final SettableFuture<String> future = SettableFuture.create();
        FutureUtils.addCallback(
            Stylist.getInstance().getImage(),
            new FutureCallback2<Bitmap>() {
                @Override
                public void onSuccess(@Nullable Bitmap resultBitmap) {
                    String template = TemplateUtils.newGuid();
                    final DataEditCenter dataEditCenter = EditorKernel.getEditCenter();
                    FutureUtils.addCallback(
                        PanelDataCenter.saveLook(template, template, resultBitmap, PanelDataCenter.SupportMode.EDIT, dataEditCenter.getMakeupSettings(), true),
                        new FutureCallback2<String>() {
                            @Override
                            public void onSuccess(@Nullable final String result) {
                                LookTemplateSaver.addSavedLook(result);
                                future.set(result);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Log.e("CameraRedirectPageUnit", "saveLook", t);
                                future.setException(t);
                            }
                        });
                }
            });
        return future;
    }

    /**
     * Steps run in order: the live edit center gets strength 45, becomes the status edit center,
     * the Stylist is reset, and the look is applied with full effect. Then the Stylist caches are
     * cleared off the main thread, and global history is saved only if the look was applied and
     * asks for it. Each step's failure completes the result exceptionally, and each callback is
     * gated by PermissionChecker.
     */
    private static ListenableFuture<Void> applyLiveEffect(final Activity activity) {
        final SettableFuture<Void> result = SettableFuture.create();
        DataEditCenter center = LiveMakeupState.getDataEditCenter();
        center.setStrength(45.0F);
        StatusManager.getInstance().setEditCenter(center);
        Stylist.getInstance().reset();
        BeautifierTaskInfo taskInfo = BeautifierTaskInfo.builder().withFullEffect().withDefaults().build();
        Stylist.StylistRequest requestToStylist = new Stylist.StylistRequest.Builder(center, taskInfo).build();
        FutureUtils.addCallback(Stylist.getInstance().applyLook(requestToStylist), PermissionChecker.wrap(PermissionChecker.forActivity(activity), new FutureCallback2<BeautifierTaskInfo>() {
            @Override
            public void onSuccess(@Nullable final BeautifierTaskInfo info) {
                FutureUtils.addCallback(clearEngineCache(), PermissionChecker.wrap(PermissionChecker.forActivity(activity), new FutureCallback2<Void>() {
                    @Override
                    public void onSuccess(@Nullable Void cacheCleared) {
                        // When the look wasn't applied or needs no history, the result completes
                        // successfully without a new state being stored.
                        if (info.isApplied() && info.needSaveHistory()) {
                            FutureUtils.addCallback(saveGlobalHistory(), PermissionChecker.wrap(PermissionChecker.forActivity(activity), new FutureCallback2<Void>() {
                                @Override
                                public void onSuccess(@Nullable Void historySaved) {
                                    result.set(null);
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Log.w("CameraRedirectPageUnit", "applyLiveEffect::saveGlobalHistory", t);
                                    result.setException(t);
                                }
                            }));
                        } else {
                            result.set(null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("CameraRedirectPageUnit", "applyLiveEffect::clearEngineCache", t);
                        result.setException(t);
                    }

                    // The scaled engine image is released on every path, either right away when no
                    // state could be built, or in onComplete once updateState has been handed it.
                    private ListenableFuture<Void> saveGlobalHistory() {
                        final SettableFuture<Void> future = SettableFuture.create();
                        long imageId = StatusManager.getInstance().getCurrentImageId();
                        ViewEngineImage engineImage = ViewEngine.getInstance().getScaledImage(imageId, 1.0, null);
                        ImageStateInfo stateInfo = buildGlobalStateInfo();
                        if (stateInfo == null) {
                            if (engineImage != null) {
                                engineImage.release();
                            }
                            future.setException(new IllegalStateException("global state info is null"));
                            return future;
                        }
                        FutureUtils.addCallback(StatusManager.getInstance().updateState(stateInfo, engineImage), new FutureCallback2<ImageStateInfo>() {
                            @Override
                            public void onSuccess(@Nullable ImageStateInfo stateResult) {
                                future.set(null);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                super.onFailure(t);
                                future.setException(t);
                            }

                            @Override
                            public void onComplete() {
                                if (engineImage != null) {
                                    engineImage.release();
                                }
                            }
                        });
                        return future;
                    }

                    // Returns null when the current image has no stored state. Otherwise it keeps
                    // that state's size, orientation, image states, index and tag, and swaps in
                    // the global faces and a copy of the current edits.
                    private ImageStateInfo buildGlobalStateInfo() {
                        final long imageId = StatusManager.getInstance().getCurrentImageId();
                        final ImageStateInfo prevState = StatusManager.getInstance().getImageStateInfo(imageId);
                        if (prevState == null) {
                            return null;
                        }
                        final List<FaceData> faces = FaceDataUnit.getFaces(FaceDataUnit.SessionType.GLOBAL);
                        final List<FaceData> faceRects = FaceDataUnit.getFaceRects(FaceDataUnit.SessionType.GLOBAL);
                        final int index = FaceDataUnit.getFaceIndex();
                        // The face is set only when the index is valid for both lists. For
                        // example, an index of 2 needs at least three faces and three face rects.
                        if (index >= 0 && faces.size() > index && faceRects.size() > index) {
                            FaceDataUnit.setFace(faces.get(index));
                            FaceDataUnit.setFace(faceRects.get(index));
                        }

                        // Starts from the Stylist's copy of its edit center and then copies the
                        // status manager's edit center over it.
                        DataEditCenter2 editCenter2 = Stylist.getInstance().copyEditCenter();
                        editCenter2.copyFrom(StatusManager.getInstance().getEditCenter());

                        return ImageStateInfo.builder()
                            .instanceId(imageId)
                            .imageWidth(prevState.imageWidth)
                            .imageHeight(prevState.imageHeight)
                            .orientation(prevState.orientation)
                            .faces(faces)
                            .otherFaces(faceRects)
                            .imageState(prevState.getImageState())
                            .secondaryImageState(prevState.getSecondaryImageState())
                            .index(prevState.currentIndex)
                            .tag(prevState.getTag())
                            .dataEditCenter(editCenter2)
                            .type(ImageStateInfo.Type.CAMERA)
                            .build();
                    }
                }));
            }

            @Override
            public void onFailure(Throwable t) {
                Log.w("CameraRedirectPageUnit", "applyLiveEffect::applyLook", t);
                result.setException(t);
            }

            // The three Stylist caches are cleared in a task run on AsyncTask's default executor.
            // The returned future completes when that task finishes.
            private ListenableFuture<Void> clearEngineCache() {
                ListenableFutureTask<Void> futureTask = ListenableFutureTask.create(new Runnable() {
                    @Override
                    public void run() {
                        Stylist.getInstance().clearPreviewCache();
                        Stylist.getInstance().clearMaskCache();
                        Stylist.getInstance().clearFeatureCache();
                    }
                }, null);
                AsyncTask.execute(futureTask);
                return futureTask;
            }
        }));
        return result;
    }

    /**
     * Drops the stored state for the current image id, so saveImageState can write a fresh one.
     */
    private static void clearImageState() {
        EditorKernel.statusManager.removeImageState(EditorKernel.statusManager.getCurrentImageId());
    }

    /**
     * Does nothing when the view engine has no scaled image for the current id. Faces and face
     * index come from the Globals cache only when its session id matches the image id; otherwise
     * faces are empty and the index is -2. That -2 is the value showPageIfNeeded lets through.
     */
    private static void saveImageState() {
        long imageId = EditorKernel.statusManager.getCurrentImageId();
        ViewEngineImage engineImage = ViewEngine.getInstance().getScaledImage(imageId, 1.0, null);

        if (engineImage != null) {
            List<FaceData> faces = new ArrayList<>();
            int faceIndex = -2;
            Globals globals = Globals.getInstance();
            if (globals.sessionId == imageId) {
                faces.addAll(globals.cachedFaces);
                faceIndex = globals.cachedFaceIndex;
            }
            // The engine image is written to the status swap file, and the value returned becomes
            // the state's tag. The image is released only after saveState has been given it.
            String template = SwapFileLoader.saveToSwapFile(engineImage, StatusManager.getSwapFile());
            ImageStateInfo stateInfo = ImageStateInfo.builder()
                    .instanceId(imageId)
                    .imageWidth(engineImage.getWidth())
                    .imageHeight(engineImage.getHeight())
                    .orientation(UIImageOrientation.ImageRotate0)
                    .faces(faces)
                    .otherFaces(faces)
                    .index(faceIndex)
                    .tag(template)
                    .dataEditCenter(new DataEditCenter2())
                    .build();
            StatusManager.getInstance().saveState(stateInfo, engineImage);
            engineImage.release();
        }
    }

    /**
     * True only when faces exist but the view engine holds no cached buffer for the current image.
     */
    private static boolean isEngineMissing() {
        return StatusManager.getInstance().hasFaces() &&
                ViewEngine.getInstance().getCachedBuffer(StatusManager.getInstance().getCurrentImageId()) == null;
    }
}
