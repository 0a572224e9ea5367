/*
 * Base class for the makeup panels hosted by the editor activity. It ties each panel fragment's
 * lifecycle to the editor state shared through EditorKernel, StatusManager, Stylist and
 * DataEditCenter. When the activity is created it binds the top toolbar and sets up the undo,
 * tutorial, color picker and quick-launch views. It also registers as an image state listener and
 * subscribes to face-change, download-report and fine-tune streams; each subscription is kept in
 * one CompositeDisposable that is disposed in onDestroy. On resume it may wait for a purchase
 * check and then resolve and apply a makeup template once. Style requests go through applyStyle,
 * whose default handler saves a GLOBAL image state and refreshes the undo button, and a nested
 * legacy subclass tracks at most one beautifier task at a time.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cyberlink.beautycircle.Intents;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.DisposableManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKFeatureRoomOperationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSavingPageEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.FaceChangeController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.FineTunePageController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageStateObservable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.PanZoomViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateEntry;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ProductItemInfoUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face.FaceDataUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.IntConfig;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.CheckPurchaseTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.TutorialHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.AnimatedToolBar;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.TopToolBar;
import com.pf.common.base.Preconditions2;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.debug.NotAnError;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.network.DownloadReport.CompleteReport;
import com.pf.common.rx.RxConsumers;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.rx.hangup.RxHangUpCompletable;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

import w.TintableImageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * Panel dealing with attached SkuUnits. Responsible for enhanced functionality such as template, product info, tutorial, undo, pan/zoom, etc.
 */
public abstract class EditingSessionPanel extends EditViewActivity.EditViewHost implements DisposableManager, ImageStateObservable.ImageStateListener, SkuUnit2.IndexListener, PanelTaskSource {

    /**
     * Log tag shared by the error logs and by the legacy task bug report.
     */
    private static final String TAG = "EditingSessionPanel";

    /**
     * Holds every subscription passed to addDisposable, including the long-lived streams from
     * onActivityCreated and the chain from each onResume; after onDestroy disposes it, anything
     * added later is disposed at once by CompositeDisposable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        // CompositeDisposable.remove also disposes the removed subscription, so callers must not
        // expect it to keep running.
        disposables.remove(disposable);
    }

    @Override
    public void onDestroy() {
        // The product info unit is only created by showPanel, so it is null when this panel never
        // showed a product.
        if (panel != null) {
            panel.release();
        }
        // Subscriptions are disposed before the base teardown, so no stream delivers main-thread
        // callbacks into a panel that is being destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    public final <V extends View> V findView(int id) {
        // checkNotNull fails fast when the fragment has no view, that is before onCreateView or
        // after onDestroyView; the generic return is an unchecked cast, so a caller that names the
        // wrong view type gets a ClassCastException at its own assignment.
        return Preconditions2.checkNotNull(getView()).findViewById(id);
    }

    /**
     * The mode drives template resolution, the tutorial id, quick-launch support, the save-to-look
     * rule and the stylist mode set by resetStylistMode.
     */
    public abstract BeautyMode getBeautyMode();

    /**
     * Fallback used when no TopToolBar fragment is found under R.id.topToolBar; it is created once
     * and reused, so bindPanel and setState always have a target.
     */
    private TopToolBar detachedToolBar;

    /** The editor's top bar (back, compare, save); a detached one when the editor shows none. */
    protected final TopToolBar getToolBar() {
        // getFragmentManager is null while the fragment is not attached; in that case the lookup
        // is skipped and the detached bar is returned.
        if (getFragmentManager() != null) {
            android.support.v4.app.Fragment fragment = getFragmentManager().findFragmentById(R.id.topToolBar);
            if (fragment instanceof TopToolBar) {
                return (TopToolBar) fragment;
            }
        }
        if (detachedToolBar == null) {
            detachedToolBar = new TopToolBar();
        }
        return detachedToolBar;
    }

    /** The selected SKU item changed; panels that follow it override this. */
    @Override
    public void onIndexChanged(int index) {
    }

    /**
     * Default for panels without a subtype; resolveTemplate passes it to
     * MakeupTemplate.forSessionSubType.
     */
    public ItemSubType getItemSubType() {
        return ItemSubType.NONE;
    }

    /**
     * Current edit data of the panel. It is rebuilt from the session state in the constructor and
     * on every image state change, and each new instance is also handed to the status manager.
     */
    private DataEditCenter editData;

    public final DataEditCenter getEditData() {
        return editData;
    }

    private void initEditData(SessionState sessionState) {
        // The new DataEditCenter is set on the status manager as well, so the panel and the
        // kernel's status manager refer to the same instance until the next rebuild.
        editData = new DataEditCenter(sessionState.getEditCenterData());
        EditorKernel.statusManager.setEditCenterData(editData);
    }

    /**
     * Set in the constructor from the session's edit data and set to null once fetchTask runs.
     */
    private DataEditCenter pendingEditData;

    public EditingSessionPanel() {
        // Runs while the fragment is being constructed, so the status manager must already hold an
        // image state entry for the current session id; getSessionState dereferences that entry
        // without a check.
        final SessionState sessionState = getSessionState();
        pendingEditData = new DataEditCenter(sessionState.getEditCenterData());
        initEditData(sessionState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Marks the kernel state as changed before any view is configured.
        EditorKernel.statusManager.setChanged(true);
        // The toolbar is bound before setupToolbar and the other setup steps run, so those steps
        // work against a bound bar.
        getToolBar().bindPanel(this);
        setupToolbar();
        setupTutorialButton();
        setupColorPickerStub();
        setupLaunchViewStub();
        setupQuickLaunch();
        // Registered here and removed in onDestroyView, which also pairs onAttachPanel with
        // onDetachPanel.
        getImageStateObservable().addListener(this);
        onAttachPanel();
        // Clears any beauty mode left by a previous panel; resetStylistMode later sets this
        // panel's own mode.
        Stylist.setBeautyMode(BeautyMode.UNDEFINED);
        YMKApplyBaseEvent.reset();
        // Fetches the tutorial post ids in the background; the result is ignored here and errors
        // go to the default handler.
        TutorialHelper.fetchPostIds().subscribe(RxConsumers.empty(), RxErrorHandler.DEFAULT);

        EditingSessionPanel self = this;
        // All three streams are observed on the main thread because their handlers touch views and
        // panel state; each subscription goes into disposables, so it ends with onDestroy.
        addDisposable(getEditViewActivity().observeFaceChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(source -> self.onFaceChangeSource(source), RxErrorHandler.DEFAULT)
        );
        // Every complete report triggers onAfterApply, whichever download it belongs to; the
        // report itself is not read.
        addDisposable(DownloadMakeupHelper.observeCompleteReports()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(report -> self.onNetworkTaskDone(report), RxErrorHandler.DEFAULT)
        );
        addDisposable(getEditViewActivity().observeFineTunePage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(source -> self.onFineTuneSource(source), RxErrorHandler.DEFAULT)
        );
    }

    private void onFaceChangeSource(FaceChangeController.Source source) throws Exception {
        // Only the switch-face button raises a FACE_CHANGED event; other face-change sources are
        // ignored.
        if (source == FaceChangeController.Source.SWITCH_FACE_BUTTON) {
            notifyImageStateChanged(ImageStateChangedEvent.ActionDirection.FACE_CHANGED);
        }
    }

    private void onNetworkTaskDone(CompleteReport report) throws Exception {
        onTaskFinished();
    }

    private void onFineTuneSource(FineTunePageController.Source source) throws Exception {
        // Only the CLOSE source reaches the onFineTuneClosed hook.
        if (source == FineTunePageController.Source.CLOSE) {
            onFineTuneClosed();
        }
    }

    /**
     * Set to true after the first successful template apply in onResume. Later resumes then skip
     * template work and only call onAfterApply, until resetDownloaded clears the flag.
     */
    private boolean downloaded;
    /**
     * Chosen on the first resume of a mode with general settings; applySkuTemplate reads it and
     * gets null if no template has been resolved yet.
     */
    private MakeupTemplate template;

    /**
     * Boxed so it can serve as the result of Single.fromCallable in onResume.
     */
    private Boolean isGeneralSettingEnabled() throws Exception {
        return getBeautyMode().hasGeneralSetting();
    }

    private void cleanUpPanel() throws Exception {
        // The SKU panel state is told it was dismissed, then both event queues are flushed through
        // Globals.execute rather than on this thread.
        getSkuPanelState().onDismiss();
        Globals.execute(EditingSessionPanel::reportFeatureRoomEvents);
    }

    private void onTaskFinished() {
        onAfterApply();
    }

    @Override
    public void onResume() {
        super.onResume();

        // One busy session covers the whole resume chain; doFinally closes it whether the chain
        // completes, fails or is disposed.
        Session session = openSession();
        EditingSessionPanel self = this;
        // Chain: check the mode for general settings, then, only if it has them, wait for the
        // purchase check and apply the template; the boolean values are dropped by ignoreElement.
        addDisposable(Single.fromCallable((Callable<Boolean>) () -> self.isGeneralSettingEnabled())
                .flatMap(new Function<Boolean, Single<Boolean>>() {

                    @Override
                    public Single<Boolean> apply(Boolean enabled) throws Exception {
                        // Modes without a general setting skip both the purchase check and the
                        // template download.
                        if (!enabled) {
                            return Single.just(true);
                        } else {
                            // The template work starts only after the purchase check completes,
                            // and observeOn moves it back to the main thread.
                            return CheckPurchaseTask.INSTANCE.getCompletable()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .andThen(downloadTemplate())
                                    .toSingleDefault(true);
                        }
                    }

                    Completable downloadTemplate() {
                        // Second and later resumes do not resolve the template again; they only
                        // run the onAfterApply hook.
                        if (downloaded) {
                            onTaskFinished();
                            return Completable.complete();
                        }

                        // The field is assigned before onTemplateChosen runs, so the subclass hook
                        // and applySkuTemplate see the same template.
                        template = resolveTemplate();
                        // markDownloaded runs only on completion, so an error or a disposed chain
                        // leaves downloaded false and the next resume tries again.
                        return onTemplateChosen(template).observeOn(AndroidSchedulers.mainThread())
                                .doOnComplete(this::markDownloaded);
                    }

                    private void markDownloaded() throws Exception {
                        // Besides the flag, this records download use globally, notifies the
                        // activity and enables SKU templates for the app.
                        downloaded = true;
                        DownloadUseUtils.setDownloadUsed(true);
                        DownloadUseUtils.notifyUsed(getActivity());
                        SkuTemplateUtils.setEnabled(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .ignoreElement()
                .compose(RxHangUpCompletable.create(PermissionChecker.forFragment(this)))
                .doFinally(session::close)
                .subscribe(self::cleanUpPanel, EditingSessionPanel::logResumeError));
    }

    private static void logResumeError(Throwable e) throws Exception {
        Log.e(TAG, "onResume()", e);
    }

    private static void reportFeatureRoomEvents() {
        // Flushes the feature-room and saving-page event queues together.
        YMKFeatureRoomOperationEvent.flush();
        YMKSavingPageEvent.flush();
    }

    @Override
    public void onPause() {
        // The SKU panel state is closed before the base pause runs.
        getSkuPanelState().onClose();
        super.onPause();
    }


    protected final Single<Boolean> applySkuTemplate(final SkuUnit2 skuUnit) {
        EditingSessionPanel self = this;
        // The selection check's completion is turned into true, then the SKU unit resolves its
        // selection against the template resolved in onResume, which may be null.
        return SkuTemplateUtils.buildSelectionCheck(getActivity(), template, getBeautyMode())
                .toSingleDefault(true)
                .flatMap((Function<Boolean, SingleSource<? extends Boolean>>) restore -> {
                    return self.applyWithSku(skuUnit, restore);
                });
    }

    private SingleSource applyWithSku(SkuUnit2 skuUnit, Boolean restore) throws Exception {
        return skuUnit.resolveSelection(template);
    }

    private MakeupTemplate resolveTemplate() {
        // The template MakeupTemplate.forActivity gives for the hosting activity wins; only when
        // it is null does the template come from the session state, beauty mode and item subtype.
        MakeupTemplate template = MakeupTemplate.forActivity(getActivity());
        return template != null ? template :
                MakeupTemplate.forSessionSubType(getSessionState(), getBeautyMode(), getItemSubType());
    }

    protected Completable onTemplateChosen(MakeupTemplate template) {
        // Default hook completes at once, so markDownloaded runs right away on the first resume of
        // panels that don't override it.
        return Completable.complete();
    }

    public final void resetDownloaded() {
        // Clearing the flag makes the next onResume resolve and apply the template again.
        downloaded = false;
    }

    protected ImageStateInfo getCurrentImageState() {
        // Returning null makes fetchTask skip the kernel task and report success at once.
        return null;
    }

    @Override
    public ListenableFuture<BeautifierTaskInfo> fetchTask() {

        // apply default stylist parameters with the current edit data
        applySessionType(getEditData(), FaceDataUnit.SessionType.GLOBAL);

        // The edit data kept from construction is dropped as soon as a task is fetched.
        pendingEditData = null;

        // The session closes in onCancelled; onSuccess instead fully resets the editing session.
        Session session = openSession();
        FutureCallback<BeautifierTaskInfo> callback = new FutureCallback2<BeautifierTaskInfo>() {

            @Override
            public void onSuccess(BeautifierTaskInfo result) {
                // On success the SKU panel state opens and the editing session is reset: status
                // manager, stylist caches and tasks, Venus state and the default visibility
                // config. The onApplyCompleted hook runs after that.
                getSkuPanelState().onOpen();
                resetSession();

                onApplyCompleted();
            }

            @Override
            public void onCancelled() {
                session.close();
            }
        };

        ImageStateInfo imageState = getCurrentImageState();
        if (imageState != null) {
            // With an image state, a default BeautifierTaskInfo is submitted to the kernel and the
            // callback is delivered on the main thread.
            return FutureUtils.addCallbackOn(
                    EditorKernel.submitTask(imageState,
                            BeautifierTaskInfo.builder().setDefault().build()),
                    callback,
                    CallingThread.MAIN);
        } else {
            // Without one, the callback runs synchronously on the caller's thread and the returned
            // future is already done with null, so callers must accept a null result.
            callback.onSuccess(null);
            return Futures.immediateFuture(null);
        }
    }

    // override for work needed after the task has been applied
    protected void onApplyCompleted() {

    }

    @Override
    public void onSessionReady() {
        super.onSessionReady();
        // Restores the bottom bar and puts the toolbar in state 0, the same state that w() and the
        // panel closer use, before the viewer is reset.
        getEditViewActivity().restoreBottomBar();
        getToolBar().setState(0);
        setupImageViewer();
        completeSessionReady();
    }

    private void setupImageViewer() {
        // A fragment without an activity skips the viewer reset but still completes session
        // readiness.
        if (getActivity() == null) {
            return;
        }

        // The view under R.id.PanZoomViewer is cast to both ImageViewer and PanZoomViewer, so it
        // must be a PanZoomViewer.
        ImageViewer imageViewer = ((ImageViewer) getActivity().findViewById(R.id.PanZoomViewer));
        ((PanZoomViewer) imageViewer).resetTransform();

        // After the transform reset, the curView buffer is reloaded with loading enabled so that
        // the shown image matches the reset view.
        ImageLoader.LoadOptions options = new ImageLoader.LoadOptions();
        options.enabled = true;
        imageViewer.reloadBuffer(ImageLoader.BufferName.curView, options);
    }

    @Override
    public void onDestroyView() {
        // Reverses the listener registration and attach hook from onActivityCreated before the
        // base view teardown.
        getImageStateObservable().removeListener(this);
        onDetachPanel();
        super.onDestroyView();
    }

    /**
     * No-op here; LegacySessionPanel overrides both hooks to register with the kernel's legacy
     * registry. They are also called when the undo sub panel opens and closes.
     */
    @Deprecated void onAttachPanel() {}

    @Deprecated void onDetachPanel() {}

    /**
     * Undo icon; it is null until setupToolbar runs, which is why updateUndoButton and both tint
     * setters check it.
     */
    private TintableImageView toolbarIcon;

    private void setupToolbar() {
        // Five visibility options for the activity, the same values applyDefaultStatus hands to
        // StatusManager.
        IntConfig intConfig = new IntConfig.Builder()
                .setOption1(View.GONE)
                .setOption2(View.VISIBLE)
                .setOption3(View.VISIBLE)
                .setOption4(View.GONE)
                .setOption5(View.GONE)
                .build();
        getEditViewActivity().setIntConfig(intConfig);

        toolbarIcon = (TintableImageView) findView(R.id.panelUndoTab);
        // Uses the activity's shared icon touch listener; clicks are handled on the wrapper view
        // instead.
        toolbarIcon.setOnTouchListener(getEditViewActivity().iconTouchListener);
        updateUndoButton();

        EditingSessionPanel self = this;
        // The click guard wraps the handler, so repeated taps are filtered by getClickGuard.
        findView(R.id.panelUndoWrapper).setOnClickListener(getClickGuard().wrap(self::onUndoClicked));

        getEditViewActivity().updateToolbar();
    }

    private void onUndoClicked(View v) {
        // createPanelCloser runs first, detaching and hiding this panel before the sub panel
        // opens.
        getEditViewActivity().openSubPanel(createPanelCloser());
    }

    private void updateUndoButton() {
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.VISIBLE);
            // Enabled only while the kernel's current edit data can undo; this runs again after
            // each image state change and each successful history save.
            toolbarIcon.setEnabled(EditorKernel.currentEditCenterData().canUndo());
        }
    }

    public void setTintColor(int tintColor) {
        if (toolbarIcon != null) {
            // A single color becomes a ColorStateList that applies to every view state.
            toolbarIcon.setColorFilter(ColorStateList.valueOf(tintColor));
        }
    }

    public void setTintColorStateList(ColorStateList stateList) {
        if (toolbarIcon != null) {
            toolbarIcon.setColorFilter(stateList);
        }
    }

    protected void setupTutorialButton() {
        final View tutorialView = findView(R.id.TutorialButton);
        // The button keeps its layout visibility when there is no view or no post id for this
        // panel's tutorial id.
        if (tutorialView != null && TutorialHelper.hasPostId(getTutorialId())) {
            tutorialView.setVisibility(View.VISIBLE);
            EditingSessionPanel self = this;
            tutorialView.setOnClickListener(getClickGuard().wrap(self::onTutorialClicked));
        }
    }

    private void onTutorialClicked(View v) {
        // The activity's static flag records that help was opened; a HELP saving-page event is
        // sent before the post opens.
        EditViewActivity.helpOpened = true;
        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.HELP).send();
        Uri uri = TutorialHelper.getPostUri(getTutorialId());
        Intents.openUri(getActivity(), uri, null, null);
    }

    private void setupColorPickerStub() {
        // The right-hand picker is set up only when the color picker downloader's ignore status is
        // set; otherwise setupLaunchViewStub may show the left-hand stub.
        if (!SkuDownloader.ColorPickerSkuDownloader.isIgnoreStatus())
            return;

        ViewStub viewStub = findView(R.id.bottomBarColorPickerR);
        // Making a ViewStub visible inflates it, which is why ColorPickerIcon can be found right
        // after.
        viewStub.setVisibility(View.VISIBLE);
        EditingSessionPanel self = this;
        findView(R.id.ColorPickerIcon).setOnClickListener(self::onColorPickerClicked);

        // Width and height are zeroed rather than the visibility changed, so
        // onPanelVisibilityChanged, which sets visibility on these same views, cannot bring them
        // back.
        for (View v : ViewUtils.findViews(getView(), R.id.TutorialButton, R.id.bottomBarMain)) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = 0;
            params.width = 0;
            v.setLayoutParams(params);
        }
    }

    private void onColorPickerClicked(View v) {
        ColorPickerUnit.showSkuSetDialog(getEditViewActivity());
    }

    private void setupLaunchViewStub() {
        // Mutually exclusive with setupColorPickerStub: with active true and ignore false the left
        // stub shows; with ignore true only the right one can show, whatever active is.
        if (SkuDownloader.ColorPickerSkuDownloader.isActive() && !SkuDownloader.ColorPickerSkuDownloader.isIgnoreStatus()) {
            ViewStub stub = findView(R.id.bottomBarColorPickerL);
            stub.setVisibility(View.VISIBLE);
        }
    }

    private void setupQuickLaunch() {
        DataEditCenter data = EditorKernel.currentEditCenterData();
        // The launch button needs quick launch not disabled and edit data marked save-to-look;
        // whether quick launch is enabled depends instead on mode support.
        final boolean showLaunchButton = !QuickLaunchPreferenceHelper.QuickLaunchFlags.isDisabled() && data.isSaveToLook();

        getEditViewActivity().setQuickLaunchEnabled(isQuickLaunchEnabled());
        getEditViewActivity().setLaunchButtonVisible(showLaunchButton);
    }

    protected String getTutorialId() {
        // Default tutorial id is derived from the beauty mode; subclasses override it to use
        // another post.
        return TutorialHelper.getButtonIdForMode(getBeautyMode());
    }

    /**
     * Callback a sub panel uses to restore this panel when it closes.
     */
    public interface PanelCloser {
        /**
         * No-op closer for callers with nothing to restore.
         */
        PanelCloser EMPTY = PanelCloser::noOp;

        void close();

        static void noOp() {}
    }

    private PanelCloser createPanelCloser() {
        // Detaching happens here and close reattaches; if the activity or fragment fails the
        // permission check, close returns early and the panel stays detached and hidden.
        onDetachPanel();
        Preconditions2.checkNotNull(getView()).setVisibility(View.GONE);

        return new PanelCloser() {
            @Override
            public void close() {
                if (!PermissionChecker.allOf(
                        PermissionChecker.forActivity(getActivity()),
                        PermissionChecker.forFragment(EditingSessionPanel.this)).pass()) {
                    return;
                }

                // The APPLY event rebuilds edit data from the status manager and refreshes undo
                // before the view is shown again.
                notifyImageStateChanged(ImageStateChangedEvent.ActionDirection.APPLY);

                onAttachPanel();

                Preconditions2.checkNotNull(getView()).setVisibility(View.VISIBLE);

                getToolBar().setState(0);
            }
        };
    }

    protected void showPanel(String style, String pattern) {
        if (panel == null) {
            // Created on first use with the panel's root view; onDestroy releases it.
            panel = new ProductItemInfoUnit(getBeautyMode(), Preconditions2.checkNotNull(getView()));
        }
        // The root is shown before the product loads into it.
        ensurePanelShown();
        panel.loadProduct(style, pattern);
    }

    /** Binds the SKU unit to the panel's product slot: the product info shows its selection. */
    protected void initSkuSlot(SkuUnit2 skuUnit) {
        // Nothing happens for a null unit, a unit without an SKU, or a panel without a view yet.
        if (skuUnit != null && skuUnit.getSku() != null && getView() != null) {
            showAfterState(skuUnit);
        }
    }

    /** Shows the busy indicator after the delay, with the text; closing the unit hides it. */
    protected WorkUnit showBusyIndicator(long delayMs, int textRes) {
        // The activity opens the session with the given delay and text; the returned WorkUnit
        // closes that session.
        final Session session = getEditViewActivity().openSession(delayMs, textRes);
        return session::close;
    }

    protected WorkUnit createBusyIndicator() {
        // Zero delay and text id 0.
        return showBusyIndicator(0L, 0);
    }

    /** Keeps the panel's edit in the editor's state (panels save their own flags, then call this). */
    protected void saveEditState() {
        saveLookData();
    }

    /** The panel finished building its lists: the session counts as ready. */
    protected void onInitComplete() {
        completeSessionReady();
    }

    /** Hides the product/edit panel of the SKU slot. */
    protected void hidePanel() {
        pausePanel();
    }

    /** An apply task ended (HairDyePanel's closing hook): the editor goes back to the panel's idle state. */
    protected void w() {
        getToolBar().setState(0);
        refreshEditor();
    }

    /** The index of the face being made up. */
    protected int H() {
        return FaceDataUnit.getCurrentFaceIndex();
    }

    /**
     * Returns the same listener as getSkuPanelState, so overriding that method also changes this
     * result.
     */
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return getSkuPanelState();
    }

    protected void showBeforeState(SkuUnit2 skuUnit2) {
        // The before state uses the SKU guid with the default pattern's item guid, while
        // showAfterState uses the default palette's item guid.
        showPanel(skuUnit2.getSku().getSkuGuid(), skuUnit2.getDefaultPattern().getItemGuid());
    }

    protected void showAfterState(SkuUnit2 skuUnit2) {
        showPanel(skuUnit2.getSku().getSkuGuid(), skuUnit2.getDefaultPalette().getItemGuid());
    }

    protected void showSkuMetadata(String styleName, SkuMetadata.ItemMetadata metadata) {
        // Null metadata loads the style with an empty pattern string.
        showPanel(styleName, metadata != null ? metadata.getItemGuid() : "");
    }

    protected void ensurePanelShown() {
        // Shows the root when it is hidden or the badge is not shown, so a visible root with a
        // hidden badge is shown again.
        if (panel != null && (!panel.isRootVisible() || !panel.isBadgeShown())) {
            panel.showRoot();
        }
    }

    protected void pausePanel() {
        if (panel != null) {
            // Hides the root but keeps the unit, so ensurePanelShown can show it again.
            panel.hideRoot();
        }
    }

    protected void dismissPanel() {
        if (panel != null) {
            // Only the badge is hidden; the root keeps its visibility.
            panel.hideBadge();
        }
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        // Edit data is rebuilt from the event's session state first, so the undo refresh
        // afterwards reads the new state.
        initEditData(event.getSessionState());
        updateBeautyMode(event);
        updateUndoButton();
    }

    private void updateBeautyMode(ImageStateChangedEvent event) {
        // Panels that are PanelTaskProviders always clear the stylist mode; other panels clear it
        // only on reset events.
        if (this instanceof PanelTaskProvider || event.isReset()) {
            Stylist.setBeautyMode(BeautyMode.UNDEFINED);
        }
    }

    protected final void resetStylistMode() {
        // Counterpart to the UNDEFINED resets: puts this panel's own mode back on the stylist.
        Stylist.setBeautyMode(getBeautyMode());
    }

    /*--------------------------------------------------------------------------
                            Sku Index UI changes
     *--------------------------------------------------------------------------
     */

    ProductItemInfoUnit panel;

    // the panel is hidden while the index is visible
    @Override
    public void onPanelVisibilityChanged(SkuUnit2 origin, int visibility) {
        // Example: with the index VISIBLE, the main bar becomes INVISIBLE, the tutorial button
        // GONE and the product panel hidden; any other value shows all three again.
        boolean indexOpen = visibility == View.VISIBLE;
        int panelVisibility = indexOpen ? View.INVISIBLE : View.VISIBLE;
        // The tutorial button is removed from layout, while the main bar only turns INVISIBLE and
        // keeps its space.
        int panelGone = indexOpen ? View.GONE : View.VISIBLE;
        ViewUtils.findViews(getView(), R.id.bottomBarMain).setVisibility(panelVisibility);
        applyVisibility(panelVisibility);

        final View tutorialView = findView(R.id.TutorialButton);
        if (tutorialView != null && TutorialHelper.hasPostId(getTutorialId())) {
            tutorialView.setVisibility(panelGone);
        }
        if (indexOpen) {
            pausePanel();
        } else {
            ensurePanelShown();
        }
    }

    private void applyVisibility(int panelVisibility) {
        EditViewActivity activity = getEditViewActivity();
        // The activity's bottom bars are touched only when the layout has R.id.bottomBars.
        if (activity.findViewById(R.id.bottomBars) != null) {
            if (panelVisibility != View.VISIBLE) {
                activity.setBottomBarVisibility(panelVisibility);
            }else {
                activity.restoreBottomBar();
            }
        }

        View wrapper = activity.findViewById(R.id.hintWrapper);
        if (wrapper  != null) {
            wrapper.setVisibility(panelVisibility);
        }

        // Quick launch stays enabled only while the panel is visible and the mode supports it.
        activity.setQuickLaunchEnabled(panelVisibility == View.VISIBLE && isQuickLaunchEnabled());
    }

    private boolean isQuickLaunchEnabled() {
        return !QuickLaunchPreferenceHelper.QuickLaunchFlags.isDisabled() && DataEditCenter.isQuickLaunchSupported(getBeautyMode());
    }

    protected final void disableEditorTouch() {
        getEditViewActivity().setTouchEnabled(false);
    }

    private void notifyImageStateChanged(ImageStateChangedEvent.ActionDirection action) {
        // Builds an event from the status manager's current session and image state and delivers
        // it straight to this panel's own handler, without going through the observable.
        long sessionId = EditorKernel.statusManager.getSessionId();
        ImageStateEntry entry = EditorKernel.statusManager.getImageState(sessionId);
        ImageStateChangedEvent newEvent =
                new ImageStateChangedEvent(sessionId, entry.getSessionState(), entry.getImageInfo(), action);
        onImageStateChanged(newEvent);
    }

    private void saveLookData() {
        // Works on a new DataEditCenter built from the current edit data. Save-to-look is sticky:
        // false with a mode that must be saved gives true, and true stays true.
        DataEditCenter editData = new DataEditCenter(getEditData());
        editData.setPending(false);
        editData.setSaveToLook(editData.isSaveToLook() || getBeautyMode().shouldBeSavedToLook());
        EditorKernel.statusManager.setEditCenterData(editData);
    }

    @Deprecated
    private static void applyDefaultStatus() {
        // Sets the default visibility config with the same five values setupToolbar uses, this
        // time on StatusManager.
        AnimatedToolBar.ToolBarOptions options = new AnimatedToolBar.ToolBarOptions();
        options.showEditViewBottomBar = true;
        options.removePanel = true;
        options.showBasicEditMenu = false;
        options.showBasicBeautifierMenu = true;

        IntConfig intConfig = new IntConfig.Builder()
                .setOption1(View.GONE)
                .setOption2(View.VISIBLE)
                .setOption3(View.VISIBLE)
                .setOption4(View.GONE)
                .setOption5(View.GONE)
                .build();

        StatusManager.applyIntConfig(intConfig);
    }

    private static void applySessionType(DataEditCenter editCenter, FaceDataUnit.SessionType sessionType) {
        // The Venus session type is set first; setApplyDefault precedes reset so the reset stylist
        // applies defaults, then it is enabled and set to auto-apply before it gets the edit data.
        VenusHelper.setSessionType(sessionType);

        Stylist stylist = Stylist.getInstance();
        Stylist.setApplyDefault(true);
        stylist.reset();
        stylist.setEnabled(true);
        stylist.setAutoApply(true);

        Stylist.setEditCenterData(editCenter);
    }

    @Deprecated
    public final long getSessionId() {
        return EditorKernel.statusManager.getSessionId();
    }

    @Deprecated
    public final SessionState getSessionState() {
        // Requires the status manager to hold an image state entry for the current session id.
        return EditorKernel.statusManager.getImageState(getSessionId()).getSessionState();
    }

    @Deprecated
    private static void resetEditingSession() {
        // Order: status manager state, stylist cache and tasks, stylist defaults, changed flag,
        // Venus state, then the default visibility config.
        EditorKernel.statusManager.resetState();
        Stylist.getInstance().clearCache();
        Stylist.getInstance().clearTasks();
        Stylist.resetDefaults();
        EditorKernel.statusManager.setChanged(true);

        VenusHelper.resetState();
        applyDefaultStatus();
    }

    static void resetSession() {
        // Entry point used by fetchTask's success callback.
        resetEditingSession();
    }

    @Deprecated
    public static abstract class LegacySessionPanel extends EditingSessionPanel implements BeautifierManager.BeautifierListener {

        /**
         * At most one task is active; beginTaskWithInfo refuses a second one until
         * finishActiveTask clears the first.
         */
        @Deprecated private Session activeTask;
        @Deprecated private BeautifierTaskInfo activeTaskInfo;

        @Override
        void onAttachPanel() {
            // Registered with the kernel's legacy registry only while attached; onDetachPanel
            // unregisters.
            EditorKernel.LegacyRegistry.register(this);
        }

        @Override
        void onDetachPanel() {
            EditorKernel.LegacyRegistry.unregister(this);
        }

        /** A busy session for a task of this panel (the indicator shows after the editor's delay). */
        @Deprecated
        public final Session createBusySession(long sessionId, int priority) {
            // The session is opened through the activity with zero delay and the given priority.
            return getEditViewActivity().openBusySession(0L, priority);
        }

        /** The task was cancelled: the active task ends and the stylist mode is reset. */
        @Deprecated
        public final void resolveTemplate() {
            finishActiveTask();
        }

        @Deprecated
        public final void beginTask(Session session) {
            beginTaskWithInfo(session, null);
        }

        @Deprecated
        public final void beginTaskWithInfo(Session session, BeautifierTaskInfo taskInfo) {
            // A second start while a task is active closes the new session at once, reports a bug
            // and keeps the first task.
            if (activeTask != null) {
                session.close();
                Log.reportBug(TAG + "#LegacyV50", "onBeautifierTaskStart : BUG! The previous tasks has not been done yet!" , new IllegalStateException());
                return;
            }

            activeTask = session;
            activeTaskInfo = taskInfo;
            // Trace entry only, marking where a busy task started.
            Log.trace("BusyDebug", "", new NotAnError("onBeautifierTaskStart"));
        }

        @Deprecated
        public final void finishActiveTask() {
            // The stylist mode is restored even when no task is active.
            resetStylistMode();

            if (activeTask != null) {
                activeTask.close();
                activeTask = null;
            }
        }

        @Override
        @Deprecated
        public void onTaskResult(BeautifierTaskInfo taskInfo) {
            // Accepts the result when no task info was recorded, as with beginTask, or when it is
            // the same instance; a result for any other task is ignored and the active task stays
            // open.
            if (activeTaskInfo == null || taskInfo == activeTaskInfo) {
                activeTaskInfo = null;

                handleTaskResult(taskInfo);
                finishActiveTask();
            }
        }

    }

    /*------------------------------------------------------------------------------
                                ApplyStyle Stylist
     *-------------------------------------------------------------------------------
     */

    @Override
    public final ListenableFuture<BeautifierTaskInfo> applyStyle(Stylist.StylistRequest applyRequest) {
        // Uses the default handler, which saves history on success and resets the stylist mode on
        // cancel.
        return applyStyleWithCallback(applyRequest, DEFAULT_APPLY_HANDLER);
    }

    public final ListenableFuture<BeautifierTaskInfo> applyStyleWithCallback(Stylist.StylistRequest applyRequest, FutureCallback<BeautifierTaskInfo> callback) {
        // The host's applyStyle produces the future; the callback is attached to it and the same
        // future is returned.
        return FutureUtils.addCallback(super.applyStyle(applyRequest), callback);
    }

    public final void applyStyleAsync(Stylist.StylistRequest applyRequest, FutureCallback<BeautifierTaskInfo> callback) {

        // the session is closed once the apply has finished
        Session session = openSessionWithMode(0);

        FutureUtils.addCallback(
                applyStyleWithCallback(applyRequest, callback),
                new FutureCallback2<BeautifierTaskInfo>() {
                    @Override
                    public void onSuccess(BeautifierTaskInfo result) {

                    }

                    @Override
                    public void onCancelled() {
                        session.close();
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }

    /**
     * Success saves global history, failure is only logged, and cancellation puts this panel's
     * stylist mode back.
     */
    protected final FutureCallback<BeautifierTaskInfo> DEFAULT_APPLY_HANDLER = new FutureCallback2<BeautifierTaskInfo>() {

        @Override
        public void onSuccess(BeautifierTaskInfo taskInfo) {
            handleTaskResult(taskInfo);
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "DEFAULT_APPLY_STYLE_HANDLER", t);
        }

        @Override
        public void onCancelled() {
            resetStylistMode();
        }
    };

    protected final void handleTaskResult(BeautifierTaskInfo taskInfo) {
        // Skipped when the activity or fragment no longer passes the permission check.
        if (!PermissionChecker.allOf(
                PermissionChecker.forActivity(getActivity()),
                PermissionChecker.forFragment(this)).pass()) {
            return;
        }

        // Editor touch is disabled before history is saved and the changed flag is set.
        disableEditorTouch();
        saveGlobalHistory(taskInfo);
        EditorKernel.statusManager.setChanged(true);
    }

    protected final void saveGlobalHistory(BeautifierTaskInfo taskInfo) {
        ActivityUtils.PassGate gate = PermissionChecker.allOf(
                PermissionChecker.forActivity(getActivity()),
                PermissionChecker.forFragment(this));
        // A task without a result saves nothing and leaves the undo button as it is.
        if (!gate.pass() || !taskInfo.hasResult()) {
            return;
        }

        // Edit data is published with pending cleared before the image state is saved.
        saveLookData();

        FutureCallback<ImageStateInfo> callback = new FutureCallback2<ImageStateInfo>() {
            @Override
            public void onSuccess(ImageStateInfo imageState) {
                refreshEditor();
                updateUndoButton();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("SaveGlobalHistory", "save global history failed", t);
            }
        };

        // Saved as a GLOBAL image state; the gate guards the callback so it is dropped if the
        // fragment fails the check by then, and it runs on the main thread.
        FutureUtils.addCallbackOn(
                getEditViewActivity().saveImageState(
                        false,
                        ImageStateInfo.builder().type(ImageStateInfo.Type.GLOBAL)),
                PermissionChecker.guard(gate, callback),
                CallingThread.MAIN);
    }

    protected void refreshEditor() {
        // Base refresh only restores the bottom bar; subclasses override it to redraw their own
        // views.
        getEditViewActivity().restoreBottomBar();
    }

    /*-------------------------------------------------------------------------
                                    Panel Switcher
     *-------------------------------------------------------------------------
     */

    public SkuPanel.SkuPanelListener getSkuPanelState() {
        // Default listener; subclasses return a SkuPanelCallback to react to open, close and
        // dismiss.
        return SkuPanel.SkuPanelListener.DEFAULT;
    }

    @Override
    public String toString() {
        // Shows both the panel's mode and the status manager's mode, so a mismatch is visible in
        // logs.
        return "EditingSessionPanel [myBeautyMode=" + getBeautyMode() + ", SMBeautyMode=" + EditorKernel.statusManager.getBeautyMode() + "]";
    }

    /**
     * Inner class, so callbacks can reach the enclosing panel's methods.
     */
    public abstract class SkuPanelCallback extends SkuPanel.DefaultSkuPanelListener {

        @Override
        public void onClose() {
            // Requires getPrimarySkuPanel to return a unit; if neither it nor getSkuUnit is
            // overridden it is null.
            getPrimarySkuPanel().showPanel();
            if (getSecondarySkuPanel() != null) {
                getSecondarySkuPanel().showPanel();
            }
        }

        /** The SKU panel opened: the feature's usage event is sent. */
        @Override
        public void onOpen() {
            sendFeatureEvent();
        }

        /** Sends the feature-usage event of the panel; panels with an event override it. */
        public void sendFeatureEvent() {
        }

        // Every SkuPanelCallback has a concept of a "primary" panel, and can also override getSecondarySkuPanel()
        // This allows closing of panels to propagate from the primary panel up to secondary panels
        public SkuUnit2 getPrimarySkuPanel() {
            return getSkuUnit();
        }

        /** The same panel under its older name; a callback overrides one of the two. */
        public SkuUnit2 getSkuUnit() {
            return null;
        }

        /** Called when the SKU panel is dismissed; callbacks send their page events here. */
        public void onDismiss() {
        }

        /**
         * Null by default, in which case onClose shows only the primary unit.
         */
        protected SkuUnit2 getSecondarySkuPanel() {
            return null;
        }
    }

    protected static void restoreViewEngineBuffer() {
        try {
            // Any Throwable along this chain, including a missing image state, is logged and the
            // buffer is left as it is.
            ViewEngineImage viewEngineImage = EditorKernel.statusManager.getCurrentImageState().getSessionState().getViewEngineImage();
            if (viewEngineImage != null) {
                // The source buffer is set only when the session state holds a view engine image.
                ViewEngine.getInstance().setSourceBuffer(EditorKernel.statusManager.getSessionId(), viewEngineImage);
            }
        } catch (Throwable t) {
            Log.e(TAG, "restoreViewEngineBufferFromSession exception", t);
        }
    }

    protected boolean isHairCamMode() {
        Activity activty = getActivity();
        // The intent is read only when the activity passes the check; either extra set to true
        // means hair cam mode.
        if (!PermissionChecker.forActivity(activty).pass()) {
            return false;
        }

        Intent intent = activty != null ? activty.getIntent() : null;
        return intent != null &&
                (intent.getBooleanExtra("HairCamMode", false) ||
                        intent.getBooleanExtra("HairCamTab", false));
    }

    /**
     * Hook run after each finished download report and on resumes after the template is applied.
     */
    protected void onAfterApply(){}

    /**
     * Hook run when the fine-tune page reports CLOSE.
     */
    protected void onFineTuneClosed(){}
}
