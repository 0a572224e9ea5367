/*
 * Drives the wig editing panel. It builds a list of wig styles and a list of colour palettes for
 * the current SKU, and tracks the chosen style id and palette id. Each choice, the seek bar
 * intensity and the warp are pushed into the shared Stylist and StatusManager singletons. Lists
 * load through RxJava: items are built on the io scheduler and bound on the main thread. Patterns
 * go through loadPaletteList and bindPatternList, then palettes through onPreviewReadyLoad,
 * loadPaletteColors and bindPaletteList, with a PatternMenuInitType value choosing which selection
 * and apply steps run. Rendering goes through applyStyle and applyStyleAsync with
 * BeautifierTaskInfo builders, and a busy flag shapes what fetchTask and getSkuTask build. Session
 * changes arrive through onImageStateChanged, which rebuilds the lists from the restored edit
 * data.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.wig;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyberlink.youcammakeup.jniproxy.AccessoryMask;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKHairStoreEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.facedata.FaceDataStore;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face.FaceDataUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateEntry;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.MoreMakeupButton;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SkuCatalog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.PanelTaskProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.wigpreviewview.WigPreviewController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.wigpreviewview.WigView;
import com.pf.common.base.Preconditions2;
import com.pf.common.debug.NotAnError;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxActions;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import w.BarrierView;
import ui.dialogs.BusyIndicatorDialog;

/**
 * Registers itself as a StatusManager listener in setupLaunchViewStub and removes itself in
 * onDestroyView. The seek bar, SKU session, SKU unit and tabs are created in onActivityCreated, so
 * most methods assume that call has already run.
 */
public class WigPanel
    extends EditingSessionPanel
    implements StatusManager.StatusListener, BasePatternAdapter.InplaceDownloadPanel, PanelTaskProvider {

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.WIG;
    }

    /**
     *  Intensity = (100 - seekbar progress) = (100 - progress)
     */
    private final int defaultIntensity = Stylist.getInstance().getDefaultIntensity();

    /**
     * Holds the pattern id of the chosen wig style. It is written to StatusManager as the wig id,
     * and an empty value means no style is chosen.
     */
    private String selectedWigId = "";
    /**
     * Holds the palette id of the chosen colour. isReadyToApplyFlag needs both this and
     * selectedWigId to be non-empty and accepted by PanelDataCenter.
     */
    private String selectedPatternId = "";

    /**
     * Created in saveLookData. It holds the current SKU with its patterns, palettes and defaults,
     * and it is read throughout the panel.
     */
    SkuUnit2 skuSession;

    /**
     * Created in setupSeekBar, which must run before saveLookData hands it to the SKU session
     * builder.
     */
    private SeekBarUnit seekBar;

    /**
     * Lets markPreviewReady show the wig preview only once, after the first preview render that
     * succeeds.
     */
    private boolean firstPreview = true;

    /**
     * Built in setupImageViewer over the SKU panel. It binds the pattern adapter and opens the
     * extra download store.
     */
    private SkuUnit skuChangeListener;

    /**
     * Returns -2 when reading the face index throws, so task builders still get a value and the
     * error is only logged.
     */
    private int getFaceIndex() {
        try {
            return FaceDataUnit.getCurrentFaceIndex();
        }
        catch (Throwable e) {
            Log.e("WigPanel", "faceIndex exception", e);
            return -2;
        }
    }

    /**
     * When the panel is not busy, this marks it busy, commits the ids and warp, records the colour
     * into the session and starts an asynchronous render. The returned future is set from
     * onComplete with the task built here, not with the info the render returns, after the
     * parent's fetchTask has run. When the panel is already busy, it restores the view engine
     * buffer and delegates to the parent.
     */
    @Override
    public ListenableFuture<BeautifierTaskInfo> fetchTask() {
        if (!isBusy()) {
            setBusy(true);

            // Ids and warp reach StatusManager and the edit data before the request below copies
            // the edit data into a new DataEditCenter.
            applyDataEditCenterState();

            Stylist.getInstance().clearSkuSelection();
            recordSelectedWig(Stylist.getInstance().getColor());
            Stylist.getInstance().setApplyFlag(true);

            // Viewer interaction is switched off while the final render runs.
            getController().setInteractive(false);

            final BeautifierTaskInfo task = buildTaskInfoBuilder().getStatus().getBase().build();
            Stylist.StylistRequest request = new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), task)
                    .build();

            final SettableFuture<BeautifierTaskInfo> future = SettableFuture.create();
            applyStyleAsync(request, new FutureCallback2<BeautifierTaskInfo>() {
                @Override
                public void onSuccess(BeautifierTaskInfo info) {
                    onTaskApplied(info);
                }

                @Override
                public void onFailure(Throwable t) {

                }

                @Override
                public void onComplete() {
                    WigPanel.super.fetchTask();
                    future.set(task);
                }
            });

            return future;
        } else {
            restoreViewEngineBuffer();
            return super.fetchTask();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_wig_panel, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupLaunchViewStub();
        setupImageViewer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        StatusManager.getInstance().removeListener(this);
    }

    private void setupLaunchViewStub() {
        Stylist stylist = Stylist.getInstance();
        stylist.clearWigPattern();
        stylist.clearWigPalette();
        stylist.initDataEditCenter(getEditData(), getFaceIndex());
        stylist.clearWigWarp();
        stylist.clearCache();
        stylist.reset();
        WigPreviewController.getInstance().reset();
        WigPreviewController.getInstance().setEnabled(false);
        VenusHelper.getInstance().resetWig();
        stylist.setShowPreview(true);
        stylist.setApplyFlag(false);
        StatusManager.getInstance().addListener(this);
        getController().setInteractive(true);
    }

    /**
     * applySkuTemplate yields whether initialisation is skipped. That value is stored in skipInit,
     * and its inverse becomes the busy flag. The pattern list load is subscribed on its own, so
     * the returned Completable finishes at once without waiting for the lists; errors in that load
     * are ignored. When the load finishes, the style tab is shown and the tabs are updated.
     */
    @Override
    protected Completable onTemplateChosen(final MakeupTemplate template) {
        return applySkuTemplate(skuSession)
                .flatMapCompletable(skip -> {
                    skipInit = skip;
                    setBusy(!skipInit);
                    loadPaletteList(PatternMenuInitType.INIT, skipInit)
                            .doOnComplete(() -> {
                                featureTabUnit.select(styleTab);
                                updateTabs();
                                showBeforeState(skuSession);
                            }).subscribe(RxActions.<Throwable>ignoreErrors());

                    return Completable.complete();
                });
    }

    @Override
    protected void onApplyCompleted() {
        final WigView wigView = (WigView) findView(R.id.wigView);
        wigView.setOnTouchListener(null);
        wigView.setOnDeleteClickListener(null);
        wigView.reset();
        WigPreviewController.getInstance().attachView(null);

        getController().setInteractive(false);
        WigPreviewController.getInstance().reset();
        super.onApplyCompleted();
    }

    @Override
    public ListenableFuture<BeautifierTaskInfo> getSkuTask() {
        final SettableFuture<BeautifierTaskInfo> future = SettableFuture.create();

        applyDataEditCenterState();

        Stylist.getInstance().clearSkuSelection();
        recordSelectedWig(Stylist.getInstance().getColor());
        Stylist.getInstance().setApplyFlag(true);
        BeautifierTaskInfo.Builder builder = buildTaskInfoBuilder().getBase();
        if (!busy) {
            builder.getStatus();
        }

        busy = true;
        final BeautifierTaskInfo task = builder.build();

        Stylist.StylistRequest request = new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), task)
                .build();

        WigPreviewController.getInstance().reset();
        Log.d("WigPanel", "applyStyleForOverlayPanel start", new NotAnError("triggers applyAndSaveSession"));
        applyStyleAsync(request, new FutureCallback2<BeautifierTaskInfo>() {
            @Override
            public void onSuccess(BeautifierTaskInfo info) {
                onTaskApplied(info);
            }

            @Override
            public void onFailure(Throwable t) {

            }

            @Override
            public void onComplete() {
                future.set(task);
            }
        });

        return future;
    }

    @Override
    public ListenableFuture<BeautifierTaskInfo> getTask() {
        applyWigStyle(false);
        return Futures.immediateFuture(buildTaskInfoBuilder().build());
    }

    @Override
    public ListenableFuture<BeautifierTaskInfo> getPaletteTask() {
        return getSkuTask();
    }

    @Override
    public ListenableFuture<BeautifierTaskInfo> getCustomTask() {
        return Futures.transform(getSkuTask(), new Function<BeautifierTaskInfo, BeautifierTaskInfo>() {
            @Override
            public BeautifierTaskInfo apply(BeautifierTaskInfo info) {
                return onPreviewDone(info);
            }
        }, com.google.common.util.concurrent.MoreExecutors.directExecutor());
    }

    /**
     * Makes sure the edit data has wig data: existing data is marked dirty, and otherwise an empty
     * record for the current SKU is created. Interaction is turned off only when that wig data is
     * non-empty. Then the preview is invalidated and getTask starts the render. The returned
     * future is already done before that render finishes.
     */
    private ListenableFuture<BeautifierTaskInfo> refreshPreviewAsync() {
        if (getEditData().getWigData() != null) {
            getEditData().getWigData().setDirty(true);
        } else {
            getEditData().setWigData(createEmptyWigData(skuSession.getSku()));
        }

        if (!getEditData().getWigData().isEmpty()) {
            getController().setInteractive(false);
        }
        WigPreviewController.getInstance().invalidate();
        return getTask();
    }

    /**
     * Builds wig data for the SKU with empty ids, no colours, zero intensity, a new AccessoryMask,
     * not dirty and not old. The same paletteId value fills all three string arguments.
     */
    private static DataEditCenter.WigData createEmptyWigData(SkuMetadata data) {
        final String paletteId = "";
        final float default_intensity = 0.0f;
        final List<YMKPrimitiveData.PrimitiveColor> selected_colors = Collections.emptyList();
        final AccessoryMask wig_warp = new AccessoryMask();
        final boolean dirty = false;
        final boolean is_old = false;

        return new DataEditCenter.WigData(
                data,
                paletteId,
                paletteId,
                selected_colors,
                default_intensity,
                paletteId,
                wig_warp,
                dirty,
                is_old);
    }

    /** The editor's image viewer; the wig preview takes its touches while a wig is edited. */
    private ImageViewer getController() {
        return (ImageViewer) getActivity().findViewById(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R.id.PanZoomViewer);
    }

    /** Undo history of the image states. */
    private static ImageStateEntry getHistory() {
        return StatusManager.getInstance().getImageStateEntry();
    }

    /**
     * fetchTask and getSkuTask both send their render results here.
     */
    private void onTaskApplied(BeautifierTaskInfo info) {
        handleTaskResult(info);
    }

    /** Applies the task to the edit data, only while the panel is still attached. */
    private void applyStyleAsyncSafe(BeautifierTaskInfo info) {
        if (!hasPermissions()) {
            return;
        }
        applyStyleAsync(new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), info).build(),
                new FutureCallback2<BeautifierTaskInfo>() {
                    @Override
                    public void onSuccess(BeautifierTaskInfo result) {
                        handleTaskResult(result);
                    }
                });
    }

    private void finishSessionRefresh() {
        refreshEditor();
    }

    /** The wig preview no longer matches the image and is drawn again. */
    private void onPreviewStale() {
        WigPreviewController.getInstance().invalidate();
    }

    /**
     * Passes only when the combined checker for the activity and this fragment passes. Apply steps
     * such as applyDataEditCenterState, applyStyleAsyncSafe and onPreviewReadyLoad stop early when
     * it fails.
     */
    private boolean hasPermissions() {
        final PermissionChecker checker = PermissionChecker.combine(
                PermissionChecker.forActivity(getActivity()),
                PermissionChecker.forFragment(this)
        );
        return checker.pass();
    }

    /**
     * Used as the transform step in getCustomTask and returns the info unchanged.
     */
    private BeautifierTaskInfo onPreviewDone(BeautifierTaskInfo info) {
        getController().setInteractive(false);
        WigPreviewController.getInstance().reset();
        return info;
    }

    @Override
    public boolean isPanelVisible() {
        // The panel counts as visible only when the checker passes and the edit activity shows no
        // barrier.
        return hasPermissions() && !getEditViewActivity().isBarrierShowing();
    }

    /**
     * Replaced on each loadPaletteList call except APPLY_INPLACE_DOWNLOAD, which reuses the
     * current list and adapter.
     */
    private RecyclerView patternList;
    /**
     * Because an in-place download reuses this adapter, the position selected in
     * onDownloadComplete survives the reload.
     */
    private WigPatternAdapter patternAdapter;

    @Override
    @SuppressLint("CheckResult")
    public void onDownloadComplete(final int position) {
        patternAdapter.setSelectedPosition(position);
        loadPaletteList(PatternMenuInitType.APPLY_INPLACE_DOWNLOAD, false)
                .subscribe(RxActions.ignoreErrors(() -> applyPatternIndex(position)))
                ;
    }

    private void applyPatternIndex(int position) throws Exception {
        patternList.smoothScrollToPosition(position);
    }

    /**
     * Created in cleanUpPanel on each full pattern bind, and shown only for built-in SKUs.
     */
    private MoreMakeupButton colorBar;

    /**
     * Sends a feature room page view event when the SKU panel is dismissed, and gives the panel
     * the current skuSession.
     */
    final private SkuPanel.SkuPanelListener skuCallbacks = new SkuPanelCallback() {
        @Override
        public void onDismiss() {
            new FeatureRoomPageView(YMKFeatures.EventFeature.Wig).send();
        }

        @Override
        public SkuUnit2 getSkuUnit() {
            return skuSession;
        }
    };

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelState() {
        return skuCallbacks;
    }

    @Override
    public void onPanelVisibilityChanged(SkuUnit2 skuSession, int progress) {
        super.onPanelVisibilityChanged(skuSession, progress);

        ViewUtils.findView(getView(), Integer.valueOf(R.id.toggle_base_panel_view))
                .setVisibility(View.GONE);
        WigPreviewController.getInstance().hideGuidance();
    }

    @Override
    public void onImageStateChanged(final ImageStateChangedEvent state) {
        super.onImageStateChanged(state);

        final SessionState session = state.getSessionState();
        if (!state.hasSessionChanged()) {
            return;
        }

        final String previousSku = skuSession.getSku().getGuid();
        addDisposable(skuSession.initEditData(session)
                .toSingleDefault(Boolean.valueOf(true))
                .flatMapCompletable(aBoolean -> onSessionRestored(session, previousSku, aBoolean))
                .subscribe(() -> refreshAfterSession(), RxErrorHandler.DEFAULT));
    }

    /**
     * Rebinds Stylist to the restored edit data and refreshes the preview first. If the session
     * has no wig data, or the SKU's default pattern or palette is EMPTY, both lists select EMPTY,
     * the ids reset, the default intensity returns and the palette list reloads in the background.
     * Otherwise the intensity comes from the session and the ids from the SKU defaults. For the
     * same SKU only the selection moves; a different SKU reloads both lists.
     */
    private CompletableSource onSessionRestored(final SessionState session,
                                  final String previousSku,
                                  final Boolean ignored) throws Exception {
        final String currentSku = skuSession.getSku().getGuid();

        Stylist.getInstance().bindDataEditCenter(getEditData(), getFaceIndex());
        refreshPreviewAsync();

        if (session.getDataEditCenter() == null ||
                session.getDataEditCenter().getWigData() == null ||
                skuSession.getDefaultPattern() == SkuUnit2.Pattern2.EMPTY ||
                skuSession.getDefaultPalette() == SkuUnit2.Palette.EMPTY) {
            selectPatternById(SkuUnit2.Pattern2.EMPTY.getPatternId());
            selectColorById(SkuUnit2.Palette.EMPTY.getPaletteId());
            selectedWigId = SkuUnit2.Pattern2.EMPTY.getPatternId();
            selectedPatternId = SkuUnit2.Palette.EMPTY.getPaletteId();
            updateIntensityVisibility();

            Stylist.getInstance().setPattern(SkuUnit2.Pattern2.EMPTY);
            // With no wig to restore, intensity goes back to the default. applyIntensity also
            // moves the seek bar to 100 minus that value.
            applyIntensity(defaultIntensity);

            // This reload is fired on its own and is not returned, so the returned Completable
            // finishes before it does. refreshAfterSession then runs again when this load
            // completes.
            loadSessionAsync()
                    .subscribe(RxActions.ignoreErrors(() -> refreshAfterSession()))
                    ;
            return Completable.complete();
        }

        syncIntensityFromSession();
        final SkuUnit2.Pattern2 pattern = skuSession.getDefaultPattern();
        selectedWigId = pattern.getPatternId();
        selectedPatternId = skuSession.getDefaultPalette().getPaletteId();
        Stylist.getInstance().setPattern(pattern);
        updateIntensityVisibility();

        Completable next = Completable.complete();
        // With the same SKU the pattern list is kept and only its selection moves. An empty
        // pattern id clears the palette selection instead of reloading the colours.
        if (currentSku.equals(previousSku)) {
            selectPatternById(pattern.getPatternId());
            if (TextUtils.isEmpty(pattern.getPatternId())) {
                paletteAdapter.clearSelection();
            } else {
                next = loadPaletteColors(PatternMenuInitType.UNDO_REDO);
            }
        } else {
            // A different SKU clears the pattern selection and rebuilds the patterns with
            // UPDATE_UI, and only then loads the palettes with UNDO_REDO.
            patternAdapter.clearSelection();
            next = loadPaletteList(PatternMenuInitType.UPDATE_UI, false)
                    .andThen(loadPaletteColors(PatternMenuInitType.UNDO_REDO))
            ;
        }
        return next;
    }

    /**
     * Builds the item list from patternAdapter.buildItemsForSku on the io scheduler and hands it
     * to finishSessionLoad on the main thread.
     */
    private Completable loadSessionAsync() {
        return Single.fromCallable((Callable<List>) () -> loadPatternsForSession())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(paletteItems -> finishSessionLoad(paletteItems))
                ;
    }

    private List loadPatternsForSession() throws Exception {
        return patternAdapter.buildItemsForSku(skuSession);
    }

    /**
     * Replaces the palette items and clears the selection, which leaves no colour chosen.
     */
    private CompletableSource finishSessionLoad(List paletteItems) throws Exception {
        paletteAdapter.setItems((List<SwatchListAdapter.PaletteItem>) paletteItems);
        paletteAdapter.clearSelection();
        return Completable.complete();
    }

    /**
     * Updates tab visibility from the wig model mode, refreshes the before state and rebinds the
     * thumbnail and name.
     */
    private void refreshAfterSession() {
        updateTabs();
        showBeforeState(skuSession);

        infoHolder.bind();
    }

    private void syncIntensityFromSession() {
        // Update intensity according to session file before.
        if (getEditData().getWigData() != null) {
            // The stored intensity is the complement of the bar value. For example, a stored 30
            // sets the bar to 70, and a stored 29.6 gives 70.4, which the cast truncates to 70.
            seekBar.setValue((int) (100.0F - getEditData().getWigData().getIntensity()));
        }
    }

    /**
     * INVISIBLE keeps the seek bar's space in the layout while no valid style and colour are
     * chosen.
     */
    private void updateIntensityVisibility() {
        if (isReadyToApplyFlag()) {
            seekBar.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only when both ids are non-empty, the style id passes isValidWig and the palette id
     * passes isValidPattern.
     */
    private boolean isReadyToApplyFlag() {
        return !TextUtils.isEmpty(selectedWigId) && !TextUtils.isEmpty(selectedPatternId)
                && PanelDataCenter.isValidWig(selectedWigId)
                && PanelDataCenter.isValidPattern(selectedPatternId);
    }

    /**
     * Runs on the main thread after loadPatternList. Except for in-place downloads, it wraps the
     * adapter in a focus handler that shows a barrier over the list, rebuilds the colour bar and
     * click listeners, and binds the adapter to the SKU unit. An empty list ends here. INIT types
     * go through setupQuickLaunch and then reloadStyle. CHANGE_SKU and in-place download clear
     * busy before calling selectPattern, and other types call selectPattern directly.
     */
    private CompletableSource bindPatternList(PatternMenuInitType initType, boolean undo, List<WigPatternAdapter.WigPatternItem> items) throws Exception {
        patternAdapter.setItems(items);

        if (initType != PatternMenuInitType.APPLY_INPLACE_DOWNLOAD) {
            patternList.setAdapter(skuChangeListener.bindWidgetWithFocusHandler(patternAdapter, new SkuUnit.FocusHandler() {
                @Override
                public void onFocusChanged(BarrierView.OnBarrierTouchListener callback) {
                    showBarrier(patternList, callback);
                }

                @Override
                public boolean shouldKeepFocus() {
                    return getEditViewActivity().isBarrierShowing();
                }

                @Override
                public void onDismiss() {
                    getEditViewActivity().hideBarrier();
                }
            }));

            // cleanUpPanel creates colorBar, so it must run before the visibility line below uses
            // it.
            cleanUpPanel();

            colorBar.setVisibility(skuSession.isBuiltin() ? View.VISIBLE : View.GONE);
            resetEditingSession();

            skuChangeListener.bindWidget(patternAdapter);
        }

        if (patternAdapter.getItemCount() == 0) {
            return Completable.complete();
        }

        switch (initType) {
            case INIT:
            case INIT_AND_USE_MAKEUP_SETTING: {
                return setupQuickLaunch()
                        .doOnComplete(() -> reloadStyle(undo));
            }
            case CHANGE_SKU:
            case APPLY_INPLACE_DOWNLOAD:
                setBusy(false);
                return selectPattern(initType, false);
            default:
                return selectPattern(initType, false);
        }
    }

    /**
     * Stored wig settings are reused only when init is not skipped, the edit data has wig data
     * with a pattern id and a non-empty palette id, and the SKU's default pattern is in the list.
     * isReadyToApply runs last and can reset the SKU pattern to the first item, so it only runs
     * when the earlier checks pass.
     */
    private Completable setupQuickLaunch() {
        final DataEditCenter editData = getEditData();
        final boolean useMakeupSetting;
        if (!skipInit && editData != null && editData.getWigData() != null
                && editData.getWigData().getPatternGuid() != null
                && !editData.getWigData().getPaletteGuid().isEmpty() && isReadyToApply()) {
            useMakeupSetting = true;
        } else {
            useMakeupSetting = false;
        }

        // The default pattern is selected here because selectPattern reads the adapter's selected
        // position to choose its pattern.
        final SkuUnit2.Pattern2 pattern = skuSession.getDefaultPattern();
        selectedWigId = pattern.getPatternId();
        selectPatternById(selectedWigId);
        Stylist.getInstance().setPattern(pattern);

        final PatternMenuInitType initType = useMakeupSetting
                ? PatternMenuInitType.INIT_AND_USE_MAKEUP_SETTING
                : PatternMenuInitType.INIT;
        // The palette is chosen only after selectPattern completes, when bindPaletteList has
        // filled and selected the palette adapter.
        return selectPattern(initType, false)
                .doOnComplete(() -> applyInitialPalette(useMakeupSetting, editData));
    }

    /**
     * With stored settings and a selected colour, that palette is kept, and the intensity,
     * user-adjusted flag and warp come from the stored wig data. Otherwise the SKU's resolved
     * default palette is used, warp is off, and the intensity is derived from the seek bar; for
     * example, progress 70 gives intensity 30. The colours and intensity then go to Stylist and
     * the ids are committed.
     */
    private void applyInitialPalette(boolean useMakeupSetting, DataEditCenter editData) throws Exception {
        final int position = paletteAdapter.getSelectedPosition();
        final SkuUnit2.Palette palette;
        if (useMakeupSetting && position != -1) {
            palette = paletteAdapter.getItem(position).getPalette();
        } else {
            palette = skuSession.resolveDefaultPalette(true);
        }
        selectedPatternId = palette.getPaletteId();
        selectColorById(selectedPatternId);
        StatusManager.getInstance().setPatternId(selectedPatternId);
        Stylist.getInstance().setPalette(palette);

        final int intensity;
        if (useMakeupSetting) {
            intensity = editData.getWigData().getIntensity();
            final boolean adjusted = editData.getWigData().isUserAdjusted();
            Stylist.getInstance().setWigPalette(selectedWigId, selectedPatternId);
            Stylist.getInstance().setUserAdjusted(selectedWigId, adjusted);
            Stylist.getInstance().setHasWarp(editData.getWigData().hasWarp());
        } else {
            Stylist.getInstance().setHasWarp(false);
            intensity = 100 - seekBar.getValue();
        }

        final List<YMKPrimitiveData.PrimitiveColor> colors =
                PanelDataCenter.toPrimitiveColors(palette.getSkuData());
        Stylist.getInstance().setColors(colors);
        applyIntensity(intensity);
        applyDataEditCenterState();
    }

    /**
     * Runs on the io scheduler. For the SKU whose id is "Perfect", the patterns are merged with
     * the catalog for this beauty mode; any other SKU uses a new list of its own patterns.
     */
    private List<WigPatternAdapter.WigPatternItem> loadPatternList() throws Exception {
        final List<SkuUnit2.Pattern2> patterns = skuSession.getPatterns();
        final List<SkuUnit2.Pattern2> merged;

        if ("Perfect".equals(skuSession.getSku().getId())) {
            merged = SkuCatalog.mergeCatalog(getBeautyMode(), patterns);
        } else {
            merged = new ArrayList<>(patterns);
        }

        return patternAdapter.buildItems(merged);
    }

    /**
     * Registers a click handler for each view type ordinal: the NONE item resets to no wig, and a
     * PATTERN item selects that style.
     */
    private void resetEditingSession() {
        patternAdapter.setClickListener(WigPatternAdapter.ViewType.NONE.ordinal(), holder -> onPatternNoneClick(holder));
        patternAdapter.setClickListener(WigPatternAdapter.ViewType.PATTERN.ordinal(), holder -> onPatternClick(holder));
    }

    /**
     * Creates a new colour bar on the panel view each time. Its click opens the wig store.
     */
    private void cleanUpPanel() {
        colorBar = new MoreMakeupButton(Preconditions2.checkNotNull(getView()), BeautyMode.WIG);
        colorBar.setClickListener(v -> onColorPickerClicked(v));
    }

    /**
     * Clears the pattern adapter and sets returnedFromStore, so the next onResume reloads the
     * pattern list. A hair store event is sent with the feature room as its source.
     */
    private void onColorPickerClicked(View v) {
        patternAdapter.clearAll();
        getEditViewActivity().hideBarrier();
        returnedFromStore = true;
        YMKHairStoreEvent.send(YMKHairStoreEvent.Source.FEATURE_ROOM);
        skuChangeListener.openExtraDownload(CategoryType.WIGS, getString(R.string.wig_wigs));
    }

    /**
     * Selects the NONE item and sends the default status event. It then clears warp, restores the
     * default intensity and selects EMPTY; errors in that chain are ignored.
     */
    private boolean onPatternNoneClick(SelectableAdapter.ViewHolder holder) {
        patternAdapter.setSelectedPosition(holder.getItemPosition());

        applyDefaultStatus();

        // Load default style
        resetWigAndReload()
                .subscribe(RxActions.ignoreErrors());
        return true;
    }

    /**
     * Clears busy so the next fetchTask does a full apply. It then selects the tapped style
     * through CHANGE_SKU, which also resets the palette to the SKU's resolved default in
     * updateSelection.
     */
    private boolean onPatternClick(SelectableAdapter.ViewHolder holder) {
        patternAdapter.setSelectedPosition(holder.getItemPosition());

        setBusy(false);
        applyDefaultStatus();
        selectPattern(PatternMenuInitType.CHANGE_SKU, false)
                .subscribe(RxActions.ignoreErrors());
        return true;
    }

    @Override
    public void onWigWarpStateChanged(final StatusManager.WigWarpState state) {
        if (state == StatusManager.WigWarpState.END) {
            final int depth = Stylist.getInstance().getWarpState().getCount() + 1;
            Stylist.getInstance().setWarpEnabled(true, depth);
        }
    }

    /**
     * The order matters: setupSeekBar must come before saveLookData, which passes the bar to the
     * SKU builder, and saveLookData must come before the SKU unit, which reads skuSession's panel.
     */
    private void setupImageViewer() {
        setupToolbar();
        setupSeekBar();
        saveLookData();
        setupFeatureTabs();

        skuChangeListener = new SkuUnit(skuSession.getPanel()) {
            @Override
            protected void onExtraDownloaded(boolean s, String paletteId) {
                if (s) {
                    setBusy(false);

                    selectPattern(PatternMenuInitType.CHANGE_SKU, false)
                            .subscribe(RxActions.ignoreErrors());
                }
            }
        };
    }

    /**
     * Tabs are listed as style then colour, and each tab's position picks the flipper child to
     * show. Choosing colour scrolls to the selected colour, switches the SKU to the custom brand
     * and rebinds the info holder. Choosing style scrolls to the selected pattern and switches to
     * the normal brand.
     */
    private void setupFeatureTabs() {
        featureFlipper = (ViewFlipper) findView(R.id.viewFlipper_2);
        infoHolder = new InfoHolder();

        colorTab = new FeatureTabUnit.SimpleTab() {
            @Override
            public void onSelected(View tab, int position, boolean sticky) {
                featureFlipper.setDisplayedChild(position);
                if (colorList != null) {
                    RecyclerScrollUnit.scrollToPosition(colorList, ((SelectableAdapter) colorList.getAdapter()).getSelectedPosition());
                }
                skuSession.selectCustomBrand();

                infoHolder.bind();
            }
        };

        styleTab = new FeatureTabUnit.NamedTab() {
            @Override
            public void onSelected(View tab, int position, boolean sticky) {
                featureFlipper.setDisplayedChild(position);
                if (patternList != null) {
                    RecyclerScrollUnit.scrollToPosition(patternList, ((SelectableAdapter) patternList.getAdapter()).getSelectedPosition());
                }

                skuSession.selectNormalBrand();
            }

            @Override
            protected String getTabName() {
                return FeatureTabUnit.FeatureTab.STYLE.getName();
            }
        };
        findView(R.id.tabView).setVisibility(View.VISIBLE);
        featureTabUnit = new FeatureTabUnit(getView()) {
            @Override
            protected List<FeatureTabUnit.Tab> getTabs() {
                return Arrays.asList(new FeatureTabUnit.Tab[]{styleTab, colorTab});
            }
        };
        featureTabUnit.setupClickListeners();
    }

    private FeatureTabUnit featureTabUnit;
    private FeatureTabUnit.SimpleTab colorTab;
    private FeatureTabUnit.NamedTab styleTab;
    private ViewFlipper featureFlipper;
    private InfoHolder infoHolder;

    /**
     * Shows a thumbnail and name for the current wig. It is rebound after a session refresh, after
     * a colour change and when the colour tab is chosen.
     */
    private final class InfoHolder {
        private final ImageLoader2 loader = ImageLoader2.create(Preconditions2.checkNotNull(getActivity()));
        private final ImageView thumbView;
        private final TextView nameView;

        InfoHolder() {
            final View view = findView(R.id.wig_panel_view_2);
            thumbView = (ImageView) view.findViewById(R.id.imageView_3);
            nameView = (TextView) view.findViewById(R.id.nameView);
        }

        /**
         * Uses the SKU's default pattern data, and falls back to the adapter's selected pattern
         * when that data is EMPTY. If no pattern adapter exists yet, it returns and leaves the
         * views unchanged.
         */
        final void bind() {
            YMKPrimitiveData.ColorSourceInfo sourceInfo =
                    skuSession.getDefaultPattern().getSkuData();
            if (sourceInfo == YMKPrimitiveData.ColorSourceInfo.EMPTY) {
                if (patternAdapter == null) {
                    return;
                }
                sourceInfo = patternAdapter.getSelectedPattern().getSkuData();
            }
            final String resourceName = sourceInfo.getName();
            final CharSequence description = describe(sourceInfo);

            loader.load(resourceName, thumbView);
            setTextOrHide(nameView, description);
        }

        /**
         * SKU-based sources look up their name in SkuCatalog, and others use their fallback text.
         * Any exception, including requireNonNull on a missing catalog entry, yields an empty
         * string, which hides the name view.
         */
        private CharSequence describe(YMKPrimitiveData.ColorSourceInfo sourceInfo) {
            try {
                if (sourceInfo.isSkuBased()) {
                    return Objects.requireNonNull(SkuCatalog.findSkuInfo(sourceInfo.getSkuGuid(), getBeautyMode()))
                            .getName();
                } else {
                    return sourceInfo.getFallbackText().getText();
                }
            } catch (Exception ignored) {
                return "";
            }
        }

        private void setTextOrHide(TextView view, CharSequence text) {
            // INVISIBLE keeps the name view's space when there is no text.
            view.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * For a COLORED wig model both tab headers are hidden and the style tab is selected, which
     * also switches the flipper to the style page.
     */
    private void updateTabs() {
        YMKPrimitiveData.WigModelMode mode = skuSession.getDefaultPattern().getSkuData().getWigModelMode();
        boolean hideTabs = mode == YMKPrimitiveData.WigModelMode.COLORED;

        featureTabUnit.findView(colorTab).setVisibility(hideTabs ? View.INVISIBLE : View.VISIBLE);
        featureTabUnit.findView(styleTab).setVisibility(hideTabs ? View.INVISIBLE : View.VISIBLE);
        if (hideTabs) {
            featureTabUnit.select(styleTab);
        }
    }

    /**
     * Builds the SKU session for this panel with seekBar at index 0, so seekBar must already
     * exist. SKU changes are routed to onSkuChanged.
     */
    private void saveLookData() {
        skuSession = new SkuUnit2.Builder(this)
                .setOnSkuChanged((session, sku, fromMultiSet) -> onSkuChanged(session, sku, fromMultiSet))
                .addSeekBar(0, seekBar)
                .prepare()
                .create();
    }

    /**
     * If the new default pattern id equals selectedWigId, only the UI is refreshed with UPDATE_UI
     * and undo false. Otherwise CHANGE_SKU runs with undo true. For example, a selected id "a" and
     * a new default "a" give UPDATE_UI.
     */
    private void onSkuChanged(SkuUnit2 sku, SkuMetadata metadata, boolean fromMultiSet) {
        showBeforeState(sku);

        featureTabUnit.select(styleTab);
        updateTabs();

        loadPaletteList(isSameSku(sku) ? PatternMenuInitType.UPDATE_UI : PatternMenuInitType.CHANGE_SKU, !isSameSku(sku))
                .subscribe(RxActions.<Throwable>ignoreErrors());
    }

    private boolean isSameSku(SkuUnit2 session) {
        return Preconditions2.isEqual(selectedWigId, session.getDefaultPattern().getPatternId());
    }

    private static void applyDefaultStatus() {
        YMKApplyBaseEvent.applyDefaultStatus();
    }

    private void setupToolbar() {
        // The content is padded at the top by the activity toolbar's current height and at the
        // bottom by the sum of the two wig panel dimensions.
        final View toolbar = Preconditions2.checkNotNull(getActivity()).findViewById(R.id.wig_panel_view);
        final ImageViewer viewer = (ImageViewer) getActivity().findViewById(R.id.wig_panel_view_3);

        findView(R.id.wig_panel_view_4)
            .setPadding(0,
                    toolbar.getHeight(),
                    0,
                    ResourceUtils.getDimensionSum(new int[]{R.dimen.wig_panel_dimen, R.dimen.wig_panel_dimen_2}));

        final WigView wigView = (WigView) findView(R.id.wigView);
        // Delete undoes the last image state and then resets to no wig. canDelete offers it only
        // while the history can undo.
        wigView.setOnDeleteClickListener(new WigView.OnDeleteClickListener() {
            @Override
            public void onDelete() {
                applyDefaultStatus();
                getHistory().undo();
                resetWigAndReload()
                        .subscribe(RxActions.<Throwable>ignoreErrors());
            }

            @Override
            public boolean canDelete() {
                return getHistory().canUndo();
            }
        });
        wigView.setImageViewer(viewer);

        // The wig view is attached to the preview controller, and its touch events go to
        // onWigTouch.
        WigPreviewController.getInstance().attachView(wigView);
        wigView.setOnTouchListener((WigView.OnWigTouchListener) (v, event) -> onWigTouch(v, event));
    }

    /**
     * Only ACTION_UP acts: busy is cleared and the current style is re-applied. Every event
     * returns true.
     */
    private boolean onWigTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                setBusy(false);
                updateUndoButton();
                break;
            }
        }
        return true;
    }

    /**
     * Applies the current style, but only when the checker passes and a valid style and colour are
     * chosen.
     */
    private void updateUndoButton() {
        if (!hasPermissions()) {
            return;
        }

        if (isReadyToApplyFlag()) {
            applyCurrentStyle();
        }
    }

    /**
     * Always switches to the style tab first. A new list and adapter are created unless this is an
     * in-place download. The items are then built on the io scheduler and bound on the main thread
     * by bindPatternList, which also receives the undo flag.
     */
    private Completable loadPaletteList(PatternMenuInitType initType, boolean undo) {
        featureTabUnit.select(styleTab);

        if (initType != PatternMenuInitType.APPLY_INPLACE_DOWNLOAD) {
            patternList = (RecyclerView) findView(R.id.patternRecycler);
            patternAdapter = new WigPatternAdapter(this, patternList);
        }

        return Single.fromCallable((Callable<List<WigPatternAdapter.WigPatternItem>>) () -> loadPatternList())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .flatMapCompletable(paletteItems -> bindPatternList(initType, undo, paletteItems))
            ;
    }

    /**
     * Picks EMPTY when resetToEmpty is set, else the adapter's selected item, else the SKU
     * default. That pattern goes to the SKU session, Stylist and StatusManager. UPDATE_UI and
     * UNDO_REDO leave the ids, palette and intensity as they are, and other types reset them
     * through updateSelection. The palette list is then rebuilt by onPreviewReadyLoad.
     */
    private Completable selectPattern(PatternMenuInitType initType, boolean resetToEmpty) {
        getController().setInteractive(true);

        SkuUnit2.Pattern2 pattern;
        if (resetToEmpty) {
            pattern = SkuUnit2.Pattern2.EMPTY;
            selectPatternById(pattern.getPatternId());
        } else if (patternAdapter.getSelectedPosition() > -1) {
            pattern = patternAdapter.getSelectedItem().getPattern();
        } else {
            pattern = skuSession.getDefaultPattern();
        }

        skuSession.setPattern(pattern);
        Stylist.getInstance().setPattern(pattern);
        updateTabs();

        switch (initType) {
            case UPDATE_UI:
            case UNDO_REDO:
                break;
            default:
                updateSelection(initType, pattern.getPatternId());
                break;
        }

        StatusManager.getInstance().setWigId(pattern.getPatternId());
        return onPreviewReadyLoad(initType);
    }

    /**
     * Resets Stylist. INIT types then take the SKU's default palette. Other types store the
     * preview state, or null when VenusHelper has no wig model, reset the overlay and the engine
     * wig, and use the resolved default palette. An empty wig id also hides the guidance. Finally
     * the colours go to Stylist and the intensity is derived again from the seek bar.
     */
    private void updateSelection(PatternMenuInitType initType, String wigId) {
        this.selectedWigId = wigId;
        Stylist.getInstance().reset();

        SkuUnit2.Palette palette;
        switch (initType) {
            case INIT:
            case INIT_AND_USE_MAKEUP_SETTING:
                palette = skuSession.getDefaultPalette();
                break;
            default:
                Stylist.getInstance().setShowPreview(true);
                Stylist.getInstance().setWigPreviewState(VenusHelper.getInstance().getWigModel() == null ? null
                        : WigPreviewController.getInstance().getWigState());
                WigPreviewController.getInstance().reset();
                VenusHelper.getInstance().resetWig();
                palette = skuSession.resolveDefaultPalette(true);
                break;
        }

        if (TextUtils.isEmpty(wigId)) {
            WigPreviewController.getInstance().hideGuidance();
        }

        selectedPatternId = palette.getPaletteId();
        final List<YMKPrimitiveData.PrimitiveColor> colors =
                PanelDataCenter.toPrimitiveColors(palette.getSkuData());
        Stylist.getInstance().setColors(colors);
        applyIntensity(100 - seekBar.getValue());
    }

    private RecyclerView colorList;
    private WigPaletteAdapter paletteAdapter;

    /**
     * Builds a task with status requested and renders it through applyStyleAsyncSafe, which skips
     * the render when the checker fails.
     */
    private void applyCurrentStyle() {
        final BeautifierTaskInfo info = buildTaskInfoBuilder()
                .getStatus()
                .build();
        applyStyleAsyncSafe(info);
    }

    /**
     * Set when the store opens. onResume reloads the pattern list once and then clears it.
     */
    private boolean returnedFromStore;

    @Override
    public void onResume() {
        super.onResume();

        if (returnedFromStore) {
            loadPaletteList(PatternMenuInitType.UPDATE_UI, false)
                    .subscribe(RxActions.<Throwable>ignoreErrors());
        }
        returnedFromStore = false;
    }

    private void reloadStyle(boolean undo) {
        applyWigStyle(undo);
    }

    /**
     * Clears warp in the engine, in Stylist and in the viewer's current buffer, restores the
     * default intensity and clears busy. It then selects EMPTY through CHANGE_SKU, so the palette
     * also resets to the SKU's resolved default.
     */
    private Completable resetWigAndReload() {
        clearWarp();

        Stylist.getInstance().setHasWarp(false);
        applyIntensity(defaultIntensity);
        setBusy(false);

        return selectPattern(PatternMenuInitType.CHANGE_SKU, true);
    }

    private void clearWarp() {
        VenusHelper.getInstance().clearWarp();
        Stylist.getInstance().setWarpEnabled(false, 0);
        getController().clearBuffer(ImageLoader.BufferName.curView);
    }

    /**
     * Empty ids are skipped. Otherwise the id is stored as the wig data's palette id and the edit
     * data is saved to the SESSION face data store. Both callers pass Stylist's current colour.
     */
    private void recordSelectedWig(String recordWigId) {
        if (recordWigId.isEmpty()) {
            return;
        }

        getEditData().getWigData().setPaletteId(recordWigId);
        FaceDataStore.SESSION.save(getEditData());
    }

    /**
     * Refreshes the before state and renders a task with status and preview requested. The render
     * uses Stylist's preview mode, apply-all and the accessory busy text. Exceptions while
     * building or starting the render are logged, not thrown. On success the preview is shown, but
     * only the first time.
     */
    private void onPreviewFrame() {
        Log.d("WigPanel", "updatePreview start");

        showBeforeState(skuSession);
        try {
            BeautifierTaskInfo info = buildTaskInfoBuilder()
                .getStatus()
                .getPreview()
                .build();

            Stylist.getInstance().reset();
            ListenableFuture<BeautifierTaskInfo> futureInfo = applyStyle(
                new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), info)
                    .setMode(Stylist.getInstance().previewMode)
                    .setApplyAll(true)
                    .setBusyMessage(BusyIndicatorDialog.Text.ACCESSORY.stringResId)
                    .build());

            FutureUtils.addCallback(futureInfo, new FutureCallback2<BeautifierTaskInfo>() {
                @Override
                public void onSuccess(BeautifierTaskInfo info) {
                    markPreviewReady();
                }
            });
        }
        catch (Throwable throwable) {
            Log.w("WigPanel", "updatePreview", throwable);
        }
    }

    /**
     * applyWigChange runs first in every case, so Stylist hears about a sticky seek drag too. The
     * style is re-applied only when apply is true and applyWigChange returns true.
     */
    private void commitWigChange(boolean apply) {
        if (Stylist.getInstance().applyWigChange(apply) && apply) {
            applyCurrentStyle();
        }
    }

    /**
     * Resets the overlay and clears the apply flag, then renders a base task with apply-all on a
     * DataEditCenter whose wig name is cleared. On success, if the checker passes, the editor is
     * refreshed, the preview is invalidated and initAndDisplay runs. On failure only the preview
     * is invalidated.
     */
    private void applyWigStyle(boolean undo) {
        Stylist stylist = Stylist.getInstance();

        WigPreviewController.getInstance().reset();

        stylist.setApplyFlag(false);

        BeautifierTaskInfo task = buildTaskInfoBuilder()
                .getBase()
                .build();

        final DataEditCenter data = new DataEditCenter(getEditData());
        if (data.getWigData() != null) {
            data.getWigData().setName(""); // clear name
        }

        applyStyleAsync(new Stylist.StylistRequest.Builder(data, task)
                .setApplyAll(true)
                .build(),
            new FutureCallback2<BeautifierTaskInfo>() {
                @Override
                public void onSuccess(BeautifierTaskInfo info) {
                    if (hasPermissions()) {
                        finishSessionRefresh();

                        onPreviewStale();
                        initAndDisplay(undo);
                    }
                }

                // Stops when the selected palette's colour count info is EMPTY. Otherwise it
                // enables interaction and renders in preview mode, and the undo case also requests
                // status and preview output. On success the preview is shown, but only the first
                // time.
                private void initAndDisplay(boolean undo) {
                    if (PanelDataCenter.getColorCountInfo(selectedPatternId) == YMKPrimitiveData.ColorCountInfo.EMPTY) {
                        return;
                    }

                    getController().setInteractive(true);

                    BeautifierTaskInfo.Builder builder = buildTaskInfoBuilder();
                    if (undo) {
                        builder.getStatus().getPreview();
                    }
                    BeautifierTaskInfo info = builder.build();

                    Stylist.StylistRequest request = new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), info)
                            .setMode(Stylist.getInstance().previewMode)
                            .setApplyAll(true)
                            .build();

                    Log.d("WigPanel", "initWigButNoDisplay start");
                    FutureUtils.addCallback(applyStyle(request), new FutureCallback2<BeautifierTaskInfo>() {
                        @Override
                        public void onSuccess(BeautifierTaskInfo info) {
                            markPreviewReady();
                        }
                    });
                }

                @Override
                public void onFailure(Throwable t) {
                    onPreviewStale();
                }
            });
    }

    /**
     * Shows the preview controller only on the first successful preview of this panel instance;
     * later renders leave it as it is.
     */
    private void markPreviewReady() {
        if (firstPreview) {
            firstPreview = false;
            WigPreviewController.getInstance().show();
        }
    }

    /**
     * Replaces the palette list's adapter on each call with a new one wired to onColorSelected,
     * turns off item animations and loads the colours. If the checker fails, nothing is rebuilt
     * and it completes at once.
     */
    private Completable onPreviewReadyLoad(PatternMenuInitType initType) {
        if (!hasPermissions()) {
            return Completable.complete();
        }

        colorList = (RecyclerView) findView(R.id.paletteRecycler);
        colorList.setItemAnimator(null);
        paletteAdapter = new WigPaletteAdapter(getActivity());
        paletteAdapter.setClickListener(WigPaletteAdapter.ViewType.COLOR.ordinal(), holder -> onColorSelected(holder));
        colorList.setAdapter(paletteAdapter);
        return loadPaletteColors(initType);
    }

    /**
     * Makes sure a style is selected first. It then selects the tapped colour, applies and commits
     * it, and records it in the SKU session and in Stylist.
     */
    private boolean onColorSelected(final SelectableAdapter.ViewHolder holder) {
        boolean patternChanged = selectPatternIfChanged();

        paletteAdapter.setSelectedPosition(holder.getItemPosition());

        final SwatchListAdapter.PaletteItem item = paletteAdapter.getSelectedItem();

        applyDefaultStatus();
        applyColorChangeAndSave();

        skuSession.setPalette(item.getPalette());

        Stylist.getInstance().setPalette(item.getPalette());

        // if pattern has changed, only reapply style when color and pattern have set
        if (patternChanged && applyDataEditCenterState()) {
            onPreviewFrame();
        }

        return true;
    }

    /**
     *
     * @return Whether a pattern had to be selected here; false if one was already selected.
     */
    private boolean selectPatternIfChanged() {
        // A selection counts only when the selected item's view type equals the adapter's layout
        // resource id.
        if (patternAdapter.isPatternSelected() &&
                patternAdapter.getItemViewType(patternAdapter.getSelectedPosition()) == patternAdapter.getLayoutResId()) {
            return false;
        }

        getController().setInteractive(true);

        SkuUnit2.Pattern2 pattern = patternAdapter.getSelectedPattern();

        selectPatternById(pattern.getPatternId());

        skuSession.setPattern(pattern);
        Stylist.getInstance().setPattern(pattern);
        updateSelection(PatternMenuInitType.UPDATE_UI, pattern.getPatternId());
        StatusManager.getInstance().setWigId(pattern.getPatternId());

        return true;
    }

    /**
     * Runs on the io scheduler and turns the SKU's palettes into palette items.
     */
    private List<SwatchListAdapter.PaletteItem> loadSkuColors() throws Exception {
        return WigPaletteAdapter.toPaletteItems(skuSession.getPalettes());
    }

    private Completable loadPaletteColors(PatternMenuInitType type) {
        return Single.fromCallable((Callable<List<SwatchListAdapter.PaletteItem>>) () -> loadSkuColors())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .flatMapCompletable(paletteItems -> bindPaletteList(type, paletteItems))
            ;
    }

    /**
     * Every listed type selects the style and colour through applySessionType. UPDATE_UI also
     * commits the ids. CHANGE_SKU and in-place download commit and then render a preview.
     * UNDO_REDO and INIT_AND_USE_MAKEUP_SETTING only select. INIT matches no case, so it only sets
     * the items.
     */
    private CompletableSource bindPaletteList(PatternMenuInitType initType, List<SwatchListAdapter.PaletteItem> paletteItems) throws Exception {
        paletteAdapter.setItems(paletteItems);

        switch (initType) {
            case UPDATE_UI: {
                applySessionType(initType);
                applyDataEditCenterState();
                break;
            }
            case UNDO_REDO:
            case INIT_AND_USE_MAKEUP_SETTING:
                applySessionType(initType);
                break;
            case APPLY_INPLACE_DOWNLOAD:
            case CHANGE_SKU: {
                applySessionType(initType);
                if (applyDataEditCenterState()) {
                    onPreviewFrame();
                }
                break;
            }
        }
        return Completable.complete();
    }

    /**
     * UPDATE_UI, UNDO_REDO and INIT_AND_USE_MAKEUP_SETTING highlight the SKU's default palette,
     * and other types highlight the resolved default. In every case the SKU's default palette is
     * then applied to Stylist with the seek bar's intensity.
     */
    private void applySessionType(PatternMenuInitType initType) {
        selectPatternById(skuSession.getDefaultPattern().getPatternId());
        SkuUnit2.Palette palette = initType == PatternMenuInitType.UPDATE_UI
                || initType == PatternMenuInitType.UNDO_REDO
                || initType == PatternMenuInitType.INIT_AND_USE_MAKEUP_SETTING
                ? skuSession.getDefaultPalette()
                : skuSession.resolveDefaultPalette(true);
        selectColorById(palette.getPaletteId());
        applyPaletteFromSelection(skuSession.getDefaultPalette());
    }

    /**
     * Clears busy, enables interaction, applies the selected palette and rebinds the info view.
     * When the checker passes, the change is committed with a re-apply.
     */
    private void applyColorChangeAndSave() {
        setBusy(false);
        getController().setInteractive(true);

        applyPaletteFromSelection(paletteAdapter.getSelectedItem().getPalette());
        infoHolder.bind();

        if (applyDataEditCenterState()) {
            commitWigChange(true);
        }
    }

    /**
     * The intensity comes from the seek bar, so a colour change keeps the current strength. For
     * example, progress 25 gives intensity 75.
     */
    private void applyPaletteFromSelection(SkuUnit2.Palette palette) {
        selectedPatternId = palette.getPaletteId();
        skuSession.setPalette(palette);
        Stylist.getInstance().setPalette(palette);

        final List<YMKPrimitiveData.PrimitiveColor> colors =
                PanelDataCenter.toPrimitiveColors(palette.getSkuData());
        Stylist.getInstance().setColors(colors);

        applyIntensity(100 - seekBar.getValue());
    }

    private void setupSeekBar() {
        // Only moves made by the user act: busy is cleared, the intensity becomes 100 minus
        // progress and the change is committed, with a re-apply only when the move is not sticky.
        // Seeking is enabled only while VenusHelper is enabled.
        seekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean sticky) {
                super.onProgressChanged(progress, fromUser, sticky);

                if (fromUser) {
                    setBusy(false);
                    applyDefaultStatus();
                    applyIntensity(100 - progress);

                    if (applyDataEditCenterState()) {
                        commitWigChange(!sticky);
                    }
                }
            }

            @Override
            protected boolean isSeekEnabled() {
                return VenusHelper.getInstance().isEnabled();
            }
        };

        {
            // Sets the starting intensity, and the bar to its complement, once the bar exists.
            applyIntensity(defaultIntensity);
        }
    }

    /**
     * Applies the intensity and puts the seek bar at its complement. For example, an intensity
     * of 40 puts the seek bar at 60.
     */
    private void applyIntensity(int intensity) {
        final List<Integer> applyParams = new ArrayList<>();
        applyParams.add(intensity);

        Stylist.getInstance().setIntensities(applyParams);

        seekBar.setValue(100 - intensity);
    }

    private void selectColorById(String wigId) {
        // If the adapter is empty, the position stays -1 and is passed on as is to the selection
        // and the scroll.
        int position = paletteAdapter.indexOf(wigId);
        // fall back to the default palette if not found
        if (position == -1 && paletteAdapter.getItemCount() > 0) {
            List<SkuUnit2.Palette> palettes = new LinkedList<>();
            for (int i = 0; i < paletteAdapter.getItemCount(); ++i) {
                palettes.add(paletteAdapter.getItem(i).getPalette());
            }
            position = SkuUnit2.findPaletteIndex(palettes, skuSession.getDefaultPalette());
        }
        paletteAdapter.setSelectedPosition(position);
        RecyclerScrollUnit.scrollToPosition(colorList, position);
    }

    /**
     * An unknown id selects position 0 and sets the SKU pattern to EMPTY. For example, an id
     * missing from the list highlights the first item.
     */
    private void selectPatternById(String wigId) {
        int position = patternAdapter.indexOf(wigId);
        if (position <= -1) {
            position = 0;
            skuSession.setPattern(SkuUnit2.Pattern2.EMPTY);
        }
        patternAdapter.setSelectedPosition(position);
        RecyclerScrollUnit.scrollToPosition(patternList, position);
    }

    /**
     * If the default pattern is missing from the list, this sets the SKU pattern to the first item
     * and returns false, so calling it can change the session.
     */
    private boolean isReadyToApply() {
        if (patternAdapter.indexOf(skuSession.getDefaultPattern().getPatternId()) < 0) {
            skuSession.setPattern(patternAdapter.getItem(0).getPattern());
            return false;
        }
        return true;
    }

    /**
     * Set to true when fetchTask or getSkuTask starts a full apply, and cleared by user edits.
     * While it is true, fetchTask delegates to the parent and getSkuTask leaves out the status
     * output.
     */
    private boolean busy;
    /**
     * Set from the template step. When it is true, setupQuickLaunch does not reuse the stored wig
     * settings.
     */
    private boolean skipInit;

    /**
     * Commits both ids to StatusManager and copies Stylist's warp into the edit data. It returns
     * false without changes when the checker fails, and callers use that result to skip rendering.
     */
    private boolean applyDataEditCenterState() {
        if (!hasPermissions()) {
            return false;
        }

        StatusManager.getInstance().setWigId(selectedWigId);
        StatusManager.getInstance().setPatternId(selectedPatternId);
        getEditData().setWarp(Stylist.getInstance().getWarp());
        return true;
    }

    private void setBusy(boolean busy) {
        this.busy = busy;
    }

    private boolean isBusy() {
        return busy;
    }

    /**
     * Each task starts with the current face index, which is -2 if it could not be read.
     */
    private BeautifierTaskInfo.Builder buildTaskInfoBuilder() {
        return BeautifierTaskInfo.builder()
                    .setFaceIndex(getFaceIndex());
    }
}
