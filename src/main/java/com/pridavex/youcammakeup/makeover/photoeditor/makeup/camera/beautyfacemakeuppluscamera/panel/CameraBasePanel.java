/*
 * Base fragment for live-camera makeup panels: it builds a SKU unit from a makeup template, sets
 * the panel's layout state and slides the panel in with a PanelAnimationUnit. Activity creation,
 * resume after exclusive mode, new intents, refreshes and SKU deeplinks each rebuild the panel
 * through initPanel. Each SKU resolution in initPanel chains onto the previous one through the
 * shared skuTemplateStream. A nested DeeplinkHandler reads SKU extras from the activity intent and
 * either stores the palette and pattern in CameraSession or downloads SKUs and SKU sets before
 * rebuilding. Effects are applied through ApplyEffectCtrl futures, and a connected video
 * consultation is handed their results.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.Runnables;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.CLFlurryAgentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.EventHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMK1To1TryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKHairCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.GetSkuSetList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.Result;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuDownloadParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.BusyDialogSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapStatus;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc.VideoConsultationPanelButtonUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.BaseMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.MakeupMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.unit.PanelAnimationUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.entrance.TryoutEntranceType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pf.common.CommonContext;
import com.pf.common.base.Preconditions2;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.debug.NotAnError;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureChain;
import com.pf.common.futures.FutureUtils;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.rx.RxActions;
import com.pf.common.rx.RxConsumers;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.ListUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.StringUtils;
import com.pf.common.utility.ToastHelper;
import com.pf.common.utility.UserIdProvider;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.CameraThreads;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.template.EmptyTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ui.dialogs.AlertDialog;
import ui.dialogs.BackPressListener;

/**
 * Abstract base for each makeup panel; as a SkuUnit2.PositionListener it receives SKU unit
 * callbacks such as onPanelVisibilityChanged. A subclass supplies the animation ratio, the palette
 * and pattern adapters and their factories, the pattern RecyclerView, createApplyEffectTask and
 * onFirstLoad. It may also override the empty hooks such as initUiAfterSkuReady, onEnterHook,
 * hideColorPicker, registerPanelButtonListener and refreshPanel.
 */
public abstract class CameraBasePanel
        extends LiveMakeupBaseFragment
        implements PanelLifecycle, SkuUnit2.PositionListener {
    @Deprecated
    final ClickGuard clickGuard = new ClickGuard();
    /**
     * Holds at most one busy dialog session, the one opened by resetSkuSelectionState while a
     * deeplinked SKU loads. Back presses, hideBusyIndicator and the end of the afterSkuReady and
     * onSkuFailed rebuilds close it, and ConsultationState.isBusy reports true while it is open.
     */
    private final BusySessionHolder busySessionHolder = new BusySessionHolder();
    /**
     * Returns true for every event, so touches on the view it is set on (PanelView in initViews)
     * are consumed there and do not reach views beneath the panel.
     */
    protected final View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            return true;
        }
    };
    /**
     * Parsed from an empty Intent with BeautyMode.UNDEFINED: with no extras, parseIntentSku yields
     * an invalid status, so this handler is neither try-it nor direct. intentInfo starts with it
     * so it is not null before onActivityCreated.
     */
    final DeeplinkHandler defaultIntentInfo = new DeeplinkHandler(new Intent(), BeautyMode.UNDEFINED);
    /**
     * Read from the activity intent in onActivityCreated; initUiAfterSkuUnitReady shows the
     * default panel when it is set and no exclusive, hidden-panel or share-options layout takes
     * priority.
     */
    protected boolean intentNeedsApply;
    protected boolean intentSkipsInit;
    /** Opened from a look (the look camera): the panel shows the look's makeup. */
    protected boolean lookType;
    /** The host hides the SKU panel (preview layouts). */
    protected boolean hidesSkuPanel;
    protected final ConsultationState consultationState = new ConsultationState();
    private final BusyPanelIndicator busyIndicator = new BusyPanelIndicator();
    /**
     * Replaced by a newly built unit on every initPanel call, so a reference kept across a rebuild
     * points at an old unit. Null until the first initPanel; getSkuGuid, showExclusiveLayout,
     * onSeriesChanged and resetPanel assume it is set.
     */
    protected SkuUnit2 skuUnit;
    View bottomContainer;
    /**
     * Replaced in onActivityCreated with a handler for the real activity intent and this panel's
     * beauty mode; its isTryIt and isDirectApply decide whether and how local SKUs are initialized
     * there.
     */
    DeeplinkHandler intentInfo = defaultIntentInfo;
    ImageView panelImage;
    /**
     * Groups panelImage with the ImageMask view, while emptyVisibilityUnit groups the loading
     * layout, the bottom container and the menu progress bar; showExclusiveLayout and
     * showEmptyState set the two groups to opposite visibilities.
     */
    ViewUtils imageVisibilityUnit;
    ViewUtils emptyVisibilityUnit;
    private View rootView;
    protected RecyclerView recyclerView;
    /**
     * Snapshot of the global exclusive flag taken in initUiAfterSkuUnitReady; onResume compares it
     * with the current flag to detect that exclusive mode ended while the panel was away.
     */
    private boolean isExclusiveMode;
    /**
     * Each initSkuUnit chains its work onto this Single and stores the cached result back here, so
     * SKU selections resolve one after another in call order. It starts as just(false), whose
     * value the first chain ignores.
     */
    private io.reactivex.Single<Boolean> skuTemplateStream = io.reactivex.Single.just(false);
    /**
     * Last visibility the SKU unit reported through onPanelVisibilityChanged; handleBackPressed
     * hides the SKU panel while this is VISIBLE instead of leaving.
     */
    private int panelVisibility = View.GONE;
    /**
     * Created by initPanelAnimationUnit when its gate passes and cleared in onDestroy; doEnter,
     * exitAnimation and closePanel skip the animation while it is null, and hangUpFilter passes
     * only then.
     */
    private PanelAnimationUnit animationUnit;
    /**
     * Set by the host through setSkipInit before onActivityCreated, which passes it to initPanel
     * and from there to initPicked and onFirstLoad.
     */
    private boolean skipInit;
    /**
     * True once SkuManager3 reports local SKUs ready. initSkuUnit reads it when called, so a panel
     * built before local SKUs finish counts as empty data and skips initPicked.
     */
    private boolean localSkuReady;
    /**
     * Passed as the skipInit flag when onResume rebuilds the panel after exclusive mode ended.
     */
    protected boolean pendingEnter;
    // passes only while the animation unit has not been created yet
    private final ActivityUtils.PassGate hangUpFilter = new ActivityUtils.PassGate() {
        @Override
        public boolean pass() {
            return CameraBasePanel.this.animationUnit == null;
        }
    };

    protected final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Throws if no SKU unit has been built yet, so it is usable only after initPanel.
     */
    public final String getSkuGuid() {
        return skuUnit.getSku().getGuid();
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        DebugTrace.Section inflate = DebugTrace.begin("CameraBasePanel", "inflate");
        Log.d("CameraBasePanel", "onCreateView");
        // attachToRoot is false; the fragment framework adds the returned view to the container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        inflate.close();
        // The root stays invisible until the one-shot layout listener in initPanelAnimationUnit
        // shows it just before doEnter starts the slide-in, so the panel does not appear in place
        // before the enter animation.
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    public void setPendingEnter(final boolean pendingEnter) {
        this.pendingEnter = pendingEnter;
    }

    @Override
    public void onResume() {
        final DebugTrace.Section trace = DebugTrace.begin("CameraBasePanel", "onResume");
        Log.d("CameraBasePanel", "onResume");
        super.onResume();
        // Resumes the apply state first so an apply that finished while paused updates the loading
        // state now.
        getApplyStateUnit().resume();
        // The panel was built in exclusive mode but the global flag has since cleared: the mode's
        // exclusive state in CameraSession is reset and the panel rebuilt from the live template,
        // with pendingEnter as skipInit. Errors are only logged, and no animation unit is set up
        // on this path.
        if (isExclusiveMode && !ExclusiveModeUnit.isExclusiveMode()) {
            // Exclusive --> Normal
            CameraSession.getInstance()
                    .resetExclusive(getBeautyMode());
            initPanel(pendingEnter, MakeupTemplate.forLive(
                    CameraSession.getInstance(), getBeautyMode(), getSkuItemSubType()))
                    .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), CameraBasePanel::logResumeExclusiveError);
        }
        trace.close();
    }

    private static void logResumeExclusiveError(final Throwable e) throws Exception {
        Log.e("CameraBasePanel", "onResume() to leave Exclusive mode", e);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, a finished apply is recorded by ApplyStateUnit instead of updating the
        // loading state, until onResume.
        getApplyStateUnit().pause();
    }

    /**
     * Does nothing unless the gate passes and the activity is alive. Otherwise it hides the
     * product info, creates the animation unit, makes a bottom container click run the exit
     * animation followed by onEnterAction, initializes the unit at the panel's ratio and waits for
     * the next layout to show the root and slide the panel in.
     */
    private void initPanelAnimationUnit(final View rootView, final ActivityUtils.PassGate passGate) {
        final DebugTrace.Section trace = DebugTrace.begin("CameraBasePanel", "initPanelAnimationUnit");
        Log.d("CameraBasePanel", "initPanelAnimationUnit");
        if (passGate.pass() && ActivityUtils.isAlive(getActivity())) {
            productItemUnit.hideRoot();
            animationUnit = new PanelAnimationUnit(getActivity(), rootView);

            // The click listener runs only while both the activity and this fragment pass their
            // filters.
            bottomContainer.setOnClickListener(PermissionChecker.wrap(
                    PermissionChecker.and(PermissionChecker.filter(getActivity()), PermissionChecker.filter(this)),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the listener on the first click means a second tap cannot
                            // start another exit; clickEnterOrRun also sees no listener afterwards
                            // and runs onEnterAction directly.
                            v.setOnClickListener(null);

                            if (getActivity() != null) {
                                Bundle bundle = getActivity().getIntent().getExtras();
                                // The WITHOUT_BOTTOM_CONTAINER extra of the activity intent, false
                                // when absent, is passed on to exitAndRun.
                                animationUnit.exitAndRun(getAnimationRatio(),
                                        onEnterAction,
                                        bundle != null && bundle.getBoolean("WITHOUT_BOTTOM_CONTAINER", false));
                            }
                            productItemUnit.hideRoot();
                            consultationState.onLeave();
                        }
                    }
            ));
            animationUnit.init(getAnimationRatio());

            Log.d("CameraBasePanel", "initPanelAnimationUnit register OnLayoutChangeListener");
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Log.d("CameraBasePanel", "initPanelAnimationUnit onLayoutChange");
                    // Removing itself on the first layout pass makes the reveal and doEnter run
                    // once per registered listener; the work is posted to the UI thread and
                    // dropped if the activity or fragment has gone by then.
                    v.removeOnLayoutChangeListener(this);
                    Globals.runOnUiThread(PermissionChecker.wrap(createPanelGate(), new Runnable() {
                        @Override
                        public void run() {
                            Log.d("CameraBasePanel", "initPanelAnimationUnit triggerAnimationDoEnter");
                            CameraBasePanel.this.rootView.setVisibility(View.VISIBLE);
                            doEnter();
                        }
                    }));
                }
            });
            trace.close();
        }
    }

    /**
     * Built on each call from the current activity and this fragment; it passes only when both
     * filters pass.
     */
    private ActivityUtils.PassGate createPanelGate() {
        return PermissionChecker.and(PermissionChecker.filter(getActivity()), PermissionChecker.filter(this));
    }

    private void doEnter() {
        // Returns early when there is no animation unit, for example after onDestroy cleared it.
        if (animationUnit == null) {
            return;
        }

        // Each step is null-checked because the fragment may be detached or the intent may lack
        // extras; any missing piece gives false.
        final boolean withoutBottomContainerWhenEnter = getActivity() != null
                && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().getBoolean("WITHOUT_BOTTOM_CONTAINER_ENTER", false);

        final DebugTrace.Section trace = DebugTrace.begin("CameraBasePanel", "doEnter");
        // The callback runs after the enter animation, gated by activity and fragment: it
        // refreshes the product info for the current SKU, shows the consultation button, lets the
        // panel register its button listener and then runs onPanelEntered.
        animationUnit.enter(getAnimationRatio(),
                PermissionChecker.wrap(createPanelGate(), new Runnable() {
                    @Override
                    public void run() {
                        final DebugTrace.Section trace1 = DebugTrace.begin("CameraBasePanel", "onEnterRunnable");
                        onSeriesChanged(skuUnit);
                        consultationState.onEnter();
                        registerPanelButtonListener();
                        onPanelEntered();
                        trace1.close();
                    }

                }),
                withoutBottomContainerWhenEnter);
        trace.close();
    }

    @Override
    protected void onPanelEntered() {
        super.onPanelEntered();
        onEnterHook();
        // The SKU loading state is hidden only while activity and fragment still pass and a SKU
        // unit exists.
        if (isHangUpPass() && skuUnit != null) {
            skuUnit.hideLoading();
        }
    }

    /**
     * slide out panel view
     */
    final void exitAnimation() {
        // Unlike closePanel, it neither hides the product info nor the consultation button and
        // runs no listener; with no animation unit nothing happens.
        if (animationUnit != null) {
            animationUnit.exit(getAnimationRatio());
        }
    }

    public void setSkipInit(final boolean b) {
        skipInit = b;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        final DebugTrace.Section trace = DebugTrace.begin("CameraBasePanel", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Preconditions2.checkNotNull throws when the fragment has no activity, so the intent
        // flags below are read from a live host.
        intentNeedsApply = CameraCtrl.needsApply(Preconditions2.checkNotNull(getActivity()).getIntent());
        intentSkipsInit = CameraCtrl.skipsInit(Preconditions2.checkNotNull(getActivity()).getIntent());
        // The look-cam and slide-only flags later decide the layout state, the list visibilities,
        // scrolling and event logging.
        lookType = CameraCtrl.isLookCam(getActivity().getIntent());
        hidesSkuPanel = CameraCtrl.isSlideOnlyMode(getActivity().getIntent());
        intentInfo = new DeeplinkHandler(getActivity().getIntent(), getBeautyMode());
        // Try-it deeplinks skip this, since handleIntent itself waits for local SKU init or
        // downloads SKUs; other intents start local SKU init, passing whether the deeplink applies
        // directly.
        if (!intentInfo.isTryIt()) {
            initLocalSku2(intentInfo.isDirectApply());
        }

        // The first build: the animation unit is set up only when the result is true, that is when
        // initPicked ran. When the data was empty (local SKUs pending or a try-it deeplink
        // handled) the animation unit comes later, from the local SKU completion or from
        // afterSkuReady.
        initPanel(skipInit, MakeupTemplate.forLive(
                CameraSession.getInstance(), getBeautyMode(), getSkuItemSubType()))
                .subscribe(this::onActivityCreatedReady, CameraBasePanel::logActivityCreatedError);
        trace.close();
    }

    private void onActivityCreatedReady(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            initPanelAnimationUnit(rootView, ActivityUtils.PassGate.ALWAYS);
        }
    }

    private static void logActivityCreatedError(Throwable ex) throws Exception {
        Log.e("CameraBasePanel", "onActivityCreated()", ex);
    }

    @Override
    public void onDestroy() {
        // Clearing the unit makes enter, exit and closePanel skip the animation and lets
        // hangUpFilter pass again.
        animationUnit = null;
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // While the color-picker SKU downloader is active, back opens the edit view and is
        // consumed.
        if (SkuDownloader.ColorPickerSkuDownloader.isActive()) {
            openEditView();
            return true;
        }
        // Any busy dialog session is closed first; back is consumed only when exclusive mode was
        // left by opening its return URI.
        busySessionHolder.holder.close();
        return tryLeaveExclusiveMode();
    }

    /**
     * Checks in order: an active color-picker downloader consumes back without action; an open SKU
     * panel is hidden and back consumed; leaving exclusive mode returns false; otherwise the panel
     * leaves through clickEnterOrRun and false is returned. Unlike onBackPressed it does not close
     * the busy dialog.
     */
    public final boolean handleBackPressed() {
        if (SkuDownloader.ColorPickerSkuDownloader.isActive()) {
            return true;
        } else if (panelVisibility == View.VISIBLE) {
            skuUnit.hidePanel();
            return true;
        } else if (tryLeaveExclusiveMode()) {
            return false;
        } else {
            clickEnterOrRun();
            return false;
        }
    }

    /**
     * Returns true whenever exclusive mode is on and the activity is alive, even when no activity
     * can open the return URI; the URI is consumed only after a successful start.
     */
    private boolean tryLeaveExclusiveMode() {
        if (ExclusiveModeUnit.isExclusiveMode()) {
            final Activity activity = getActivity();
            if (ActivityUtils.isAlive(activity)) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, ExclusiveModeUnit.getReturnUri()));
                    ExclusiveModeUnit.consumeReturnUri();
                } catch (final ActivityNotFoundException ex) {
                    ToastHelper.show("Can not direct to " + ExclusiveModeUnit.getReturnUri());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs after the exit animation when the bottom container is clicked, or directly from
     * clickEnterOrRun; a no-op until setOnEnterRunnable sets it.
     */
    private Runnable onEnterAction = Runnables.doNothing();

    public final void setOnEnterRunnable(final Runnable onEnter) {
        // A null runnable is stored as a no-op, so callers run it without a null check.
        onEnterAction = onEnter == null ? Runnables.doNothing() : onEnter;
    }

    public final void clickEnterOrRun() {
        // The bottom container has a listener only from initPanelAnimationUnit until its first
        // click, so this animates the exit when possible and otherwise runs the enter action at
        // once.
        if (bottomContainer != null && bottomContainer.hasOnClickListeners()) {
            bottomContainer.callOnClick();
        } else {
            onEnterAction.run();
        }
    }

    void applySkuMetadata(final SkuMetadata skuMetadata) {
        skuUnit.setPanelSku(skuMetadata);
    }

    /**
     * Rebuilds the panel: views, the RecyclerView field, a new SKU unit and its selection, then
     * the layout state and initPicked. The busy dialog opens when this is called, not on
     * subscribe, and closes in doFinally on success, error or dispose, so every caller must
     * subscribe. The result is true when initPicked ran and false when the data was empty.
     */
    io.reactivex.Single<Boolean> initPanel(final boolean skipInit, final MakeupTemplate template) {
        Log.d("CameraBasePanel", "init needToApplyFromIntent: " + skipInit, new NotAnError());

        final DebugTrace.Section initUi = DebugTrace.begin("CameraBasePanel", "initUI");
        try {
            initViews();
        } catch (final Throwable ex) {
            // A failure while finding views ends here as an error Single, before the busy dialog
            // opens.
            return io.reactivex.Single.error(ex);
        }
        initUi.close();

        final DebugTrace.Section initRV = DebugTrace.begin("CameraBasePanel", "initRecyclerView");
        initRecyclerView();
        initRV.close();

        final DebugTrace.Section busySessionTrace = DebugTrace.begin("CameraBasePanel", "showBusyIndicator");
        final Session busySession = busyIndicator.show();
        busySessionTrace.close();
        return initSkuUnit(template)
                .map(b -> finishSkuInit(skipInit, b))
                .doFinally(() -> closeBusySession(busySession));
    }

    /**
     * b is the emptyData flag from initSkuUnit. The layout state is refreshed either way; with b
     * true initPicked is skipped and false is returned, with b false initPicked runs with the
     * caller's flag and true is returned. Example: local SKUs not ready gives b true, so
     * onActivityCreated gets false and sets up no animation unit.
     */
    private Boolean finishSkuInit(boolean needToApplyFromIntent, Boolean b) throws Exception {
        final DebugTrace.Section initUiTrace = DebugTrace.begin("CameraBasePanel", "initUIAfterSkuUnitReady");
        initUiAfterSkuUnitReady();
        initUiTrace.close();
        if (b) {
            return false;
        } else {
            final DebugTrace.Section initPickTrace = DebugTrace.begin("CameraBasePanel", "initPicked");
            Log.d("CameraBasePanel", "begin initPicked");
            initPicked(needToApplyFromIntent);
            Log.d("CameraBasePanel", "finish initPicked");
            initPickTrace.close();
            return true;
        }
    }

    private static void closeBusySession(final Session busySession) throws Exception {
        final DebugTrace.Section busySessionTrace = DebugTrace.begin("CameraBasePanel", "busySession.close");
        busySession.close();
        busySessionTrace.close();
    }

    /**
     * With local SKUs already ready only the flag is set. Otherwise a busy dialog opens, local
     * SKUs are initialized and on completion the panel is rebuilt by initLocalSkuPanel; the dialog
     * closes in doFinally and errors are dropped.
     */
    void initLocalSku2(final boolean needToApplyFromIntent) {
        Log.d("CameraBasePanel", "initLocalSku()");
        localSkuReady = false;
        if (SkuManager3.getInstance().isLocalSkuReady()) {
            Log.d("CameraBasePanel", "initLocalSku already finish, don't wait for sku");
            localSkuReady = true;
        } else {
            final Session session = busyIndicator.show();

            createInitLocalSkuCompletable()
                    .doOnComplete(() -> initLocalSkuPanel(needToApplyFromIntent))
                    .doFinally(session::close)
                    .subscribe(io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
        }
    }

    private void initLocalSkuPanel(boolean needToApplyFromIntent) throws Exception {
        // Completion can arrive after the fragment is gone, so the rebuild runs only while its
        // filter passes.
        if (PermissionChecker.filter(this).pass()) {
            initPanel(needToApplyFromIntent, MakeupTemplate.forLive(CameraSession.getInstance(), getBeautyMode(), getSkuItemSubType()))
                    .subscribe(this::onLocalSkuInitDone, CameraBasePanel::logLocalSkuError);
        }
    }

    /**
     * The result is ignored: the animation unit is set up whether or not initPicked ran, and
     * hangUpFilter keeps it to one unit if another path already made it.
     */
    private void onLocalSkuInitDone(Boolean aBoolean) throws Exception {
        initPanelAnimationUnit(rootView, hangUpFilter);
    }

    private static void logLocalSkuError(Throwable e) throws Exception {
        Log.e("CameraBasePanel", "createInitLocalSkuCompletable", e);
    }

    /**
     * Clears localSkuReady, asks SkuManager3 to initialize local SKUs for this mode's feature type
     * and user only when they are not ready, and otherwise completes at once. Either way
     * completion is delivered on the main thread and sets localSkuReady back to true.
     */
    private io.reactivex.Completable createInitLocalSkuCompletable() {
        Log.d("CameraBasePanel", "begin initLocalSkuOnce");
        io.reactivex.Completable completable = io.reactivex.Completable.complete();

        localSkuReady = false;
        if (!SkuManager3.getInstance().isLocalSkuReady()) {
            completable = SkuManager3.getInstance().initLocalSku(getBeautyMode().getFeatureType().toString(), UserIdProvider.get());
        }

        return completable
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(this::markLocalSkuComplete);
    }

    private void markLocalSkuComplete() throws Exception {
        localSkuReady = true;
        Log.d("CameraBasePanel", "initLocalSkuOnce complete");
    }

    @Override
    public void refreshSkuTemplate() {
        // Rebuilds from the live template with skipInit false; results and errors are discarded
        // and no animation unit is set up.
        initPanel(false, MakeupTemplate.forLive(CameraSession.getInstance(), getBeautyMode(), getSkuItemSubType()))
                .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), io.reactivex.internal.functions.Functions.emptyConsumer());
    }

    /**
     * Clears the SKU selection, hides the product info and the color picker, then rebuilds the
     * exclusive-mode sub list through initRecyclerViews.
     */
    protected void resetPanel() {
        skuUnit.resetSelection();
        productItemUnit.hideRoot();
        hideColorPicker();
        initRecyclerViews();
    }

    /** Nothing is selected: panels with a color picker hide it. */
    protected void hideColorPicker() {
    }

    /** Applies the panel's configuration (panels that hold it while downloads wait override). */
    protected void applyCurrentConfigOrHold() {
        // trackApplyTask hands the future to the message channel only while a consultation is
        // connected; otherwise the apply runs unobserved.
        trackApplyTask(applyCurrentConfig());
    }

    /**
     * findViewById2 searches rootView, so this must run after onCreateView. Touches on PanelView
     * are swallowed by touchBlocker, and the color-picker stubs are inflated according to the
     * downloader's state.
     */
    protected void initViews() {
        bottomContainer = findViewById2(R.id.BottomLayout);
        final View bottomLayout = findViewById2(R.id.PanelView);
        bottomLayout.setOnTouchListener(touchBlocker);

        panelImage = findViewById2(R.id.SkuPreviewImageView);
        imageVisibilityUnit = ViewUtils.findViews(getActivity(), panelImage, R.id.ImageMask);
        emptyVisibilityUnit = ViewUtils.findViews(getActivity(), R.id.PanelLoadingLayout, bottomContainer, R.id.ProgressBar_Menu);

        initTryoutStub();
        initBarcodeStub();
    }

    protected void initUiAfterSkuUnitReady() {
        Log.d("CameraBasePanel", "begin initUIAfterSkuUnitReady");
        isExclusiveMode = ExclusiveModeUnit.isExclusiveMode();
        // Order matters: exclusive mode, a hidden SKU panel or share options show the exclusive
        // layout; else an intent that needs applying shows the default panel; else a look cam
        // hides the bottom container; else the empty state shows. Example: a look cam whose intent
        // needs applying gets the default panel, since that check comes first. It also refreshes
        // the snapshot onResume reads.
        if (isExclusiveMode
                || hidesSkuPanel
                || showsShareOptions) {
            showExclusiveLayout();
        } else if (intentNeedsApply) {
            showDefaultPanel();
        } else if (lookType) {
            hideBottomContainer();
        } else {
            showEmptyState();
        }
        initUiAfterSkuReady();
        Log.d("CameraBasePanel", "finish initUIAfterSkuUnitReady");
    }

    protected void showExclusiveLayout() {
        imageVisibilityUnit.setVisibility(View.VISIBLE);
        emptyVisibilityUnit.setVisibility(View.GONE);
        // Needs a built SKU unit; the preview image comes from ExclusiveModeUnit for the current
        // SKU guid.
        panelImage.setImageURI(ExclusiveModeUnit.getSkuImageUri(skuUnit.getSku().getGuid()));
    }

    protected void showDefaultPanel() {
        // Hides only the loading layout and the bottom container; the image and empty groups keep
        // their visibility.
        ViewUtils.findViews(getActivity(), R.id.PanelLoadingLayout, bottomContainer).setVisibility(View.GONE);
    }

    protected void hideBottomContainer() {
        bottomContainer.setVisibility(View.GONE);
    }

    protected void showEmptyState() {
        emptyVisibilityUnit.setVisibility(View.VISIBLE);
        imageVisibilityUnit.setVisibility(View.GONE);
        // The image is cleared so no earlier SKU preview stays behind the empty state.
        panelImage.setImageURI(null);
    }

    private void initTryoutStub() {
        // Runs only in the downloader's ignore-status mode; initBarcodeStub needs the opposite, so
        // at most one of the two stubs is inflated.
        if (!SkuDownloader.ColorPickerSkuDownloader.isIgnoreStatus()) {
            return;
        }

        final BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        final ViewStub viewStub = (ViewStub) findViewById2(R.id.Stub_ColorPickerTryout);
        if (activity != null && viewStub != null) {
            // Setting a ViewStub visible inflates its layout, after which the picker button and
            // the fake button can be found.
            viewStub.setVisibility(View.VISIBLE);
            findViewById2(R.id.OpenColorPickerButton).setOnClickListener(view -> openColorPicker(activity, view));

            final View fakeBtn = findViewById2(R.id.ColorPickerTryoutFake);
            fakeBtn.setVisibility(View.VISIBLE);
            fakeBtn.setOnClickListener(this::onFakeButtonClick);

            // Each BottomLayout view is shrunk to zero width and height, so it stays in the tree
            // but takes no space.
            for (final View view : ViewUtils.findViews(getView(), R.id.BottomLayout)) {
                final ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = 0;
                params.width = 0;
                view.setLayoutParams(params);
            }
        }
    }

    private static void openColorPicker(BaseFragmentActivity activity, View v) {
        ColorPickerUnit.showSkuSetDialog(activity);
    }

    private void onFakeButtonClick(View v) {
        openEditView();
    }

    private void initBarcodeStub() {
        // The barcode stub is inflated only while the downloader is active and not in
        // ignore-status mode.
        if (!SkuDownloader.ColorPickerSkuDownloader.isActive() || SkuDownloader.ColorPickerSkuDownloader.isIgnoreStatus()) {
            return;
        }

        final ViewStub viewStub = (ViewStub) findViewById2(R.id.Stub_ColorPickerBarcode);
        if (viewStub != null) {
            viewStub.setVisibility(View.VISIBLE);
        }
    }

    protected void openEditView() {
        final DataEditCenter.EffectLevel effectLevel = getEffectLevel();
        // With a SKU set chosen in the color picker, the edit view gets the feature type and the
        // set id; otherwise it gets the SKU guid and type with the palette and pattern guids of
        // the current effect level.
        if (ColorPickerUnit.hasSkuSetSelected()) { // USE SKU_SET
            startActivity(new Intent(getContext(), EditViewActivity.class)
                    .putExtra("COLOR_PICKER_SKU_TYPE", getBeautyMode().getFeatureType().toString())
                    .putExtra("COLOR_PICKER_SKU_SET_ID", effectLevel.getSkuSetId())
            );
        } else { // USE SKU
            startActivity(new Intent(getContext(), EditViewActivity.class)
                    .putExtra("COLOR_PICKER_SKU_ID", effectLevel.getSku().getGuid())
                    .putExtra("COLOR_PICKER_SKU_TYPE", effectLevel.getSku().getType())
                    .putExtra("COLOR_PICKER_PALETTE_ID", effectLevel.getPaletteGuid())
                    .putExtra("COLOR_PICKER_PATTERN_ID", effectLevel.getPatternGuid())
            );
        }
    }

    protected void initRecyclerViews() {
        // Wearable modes read the pattern adapter, others the palette adapter. Nothing changes
        // when there is no adapter, nothing is selected (-1) or the activity is gone; in exclusive
        // mode the SubRecyclerView shows one item mirroring the selection, otherwise it is hidden.
        final SubPaletteAdapter originAdapter = SkuTemplateUtils.isWearable(getBeautyMode()) ? getPatternAdapter() : getPaletteAdapter();
        if (originAdapter == null
                || originAdapter.getSelectedPosition() == -1
                || !ActivityUtils.isAlive(getActivity())) {
            return;
        }
        final RecyclerView recyclerView = (RecyclerView) findViewById2(R.id.SubRecyclerView);
        if (ExclusiveModeUnit.isExclusiveMode()) {
            recyclerView.setVisibility(View.VISIBLE);

            final SelectableAdapter.ViewHolderFactory productInfoHolderFactory = new SelectableAdapter.ViewHolderFactory() {
                @Override
                public Object createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SubPaletteAdapter.PatternItemHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                    // The item layout depends on whether product info mode is on.
                    return new SubPaletteAdapter.PatternItemHolder(inflater
                            .inflate(
                                    ExclusiveModeUnit.isProductInfoMode()
                                            ? R.layout.sku_lib_sub_list_item_view_2
                                            : R.layout.sku_lib_sub_list_item_view_3,
                                    parent,
                                    false));
                }
            };

            final SubPaletteAdapter.Item originSelectedItem = (SubPaletteAdapter.Item) originAdapter.getItem(originAdapter.getSelectedPosition());
            // The raw List cast lets the singleton factory list pass the adapter constructor's
            // generic parameter.
            final SubPaletteAdapter subPaletteAdapter = new SubPaletteAdapter<SubPaletteAdapter.Item, SubPaletteAdapter.PatternItemHolder>(getActivity(), (List) Collections.singletonList(productInfoHolderFactory)) {

                @Override
                public void onBindItem(final SubPaletteAdapter.PatternItemHolder holder, final int position) {
                    super.onBindItem(holder, position);

                    // Product info mode shows the buy button and wires the scan button; otherwise
                    // the sub list takes the buy button's visibility, so a GONE buy button hides
                    // the whole sub list.
                    if (ExclusiveModeUnit.isProductInfoMode()) {
                        recyclerView.setVisibility(View.VISIBLE);

                        View buyButton = holder.itemView.findViewById(R.id.BuyButton);
                        buyButton.setVisibility(View.VISIBLE);

                        View scanButton = holder.itemView.findViewById(R.id.ScanButton);
                        scanButton.setOnClickListener(this::onScanClick);
                    } else {
                        recyclerView.setVisibility(holder.itemView.findViewById(R.id.BuyButton).getVisibility());
                    }
                }

                private void onScanClick(View v) {
                    // The scan event is sent before the barcode URI is opened.
                    new YMKLiveCamEvent(
                            YMKLiveCamEvent.Operation.SCAN_PRODUCT,
                            liveCameraView.getEventSourceType(),
                            liveCameraView.getEventSourceId()
                    ).send();
                    startBarcodeActivity();
                }

                private void startBarcodeActivity() {
                    // Copies each of six extras that is non-empty on the activity intent into the
                    // barcode URI as a query parameter and opens it; missing or empty ones are
                    // left out, and when no activity can open the URI a toast names it.
                    final Activity activity = getHostActivity();
                    if (PermissionChecker.filter(activity).pass()) {
                        try {
                            final Intent intent = activity.getIntent();
                            final Uri.Builder builder = ExclusiveModeUnit.getBarcodeUri().buildUpon();
                            if (!TextUtils.isEmpty(intent.getStringExtra("SourceType"))) {
                                builder.appendQueryParameter("SourceType", intent.getStringExtra("SourceType"));
                            }
                            if (!TextUtils.isEmpty(intent.getStringExtra("SourceId"))) {
                                builder.appendQueryParameter("SourceId", intent.getStringExtra("SourceId"));
                            }
                            if (!TextUtils.isEmpty(intent.getStringExtra("format"))) {
                                builder.appendQueryParameter("format", intent.getStringExtra("format"));
                            }
                            if (!TextUtils.isEmpty(intent.getStringExtra("CampaignID"))) {
                                builder.appendQueryParameter("CampaignID", intent.getStringExtra("CampaignID"));
                            }
                            if (!TextUtils.isEmpty(intent.getStringExtra("StoreID"))) {
                                builder.appendQueryParameter("StoreID", intent.getStringExtra("StoreID"));
                            }
                            if (!TextUtils.isEmpty(intent.getStringExtra("CustomerID"))) {
                                builder.appendQueryParameter("CustomerID", intent.getStringExtra("CustomerID"));
                            }

                            final Uri barcodeUri = builder.build();
                            Log.d("CameraBasePanel", "startBarcodeActivity(): barcode uri = " + barcodeUri);

                            activity.startActivity(new Intent(Intent.ACTION_VIEW, barcodeUri));
                        } catch (final ActivityNotFoundException ex) {
                            ToastHelper.show("Can not direct to " + ExclusiveModeUnit.getBarcodeUri());
                        }
                    }
                }
            };
            // The single item copies guid, name, colors and thumbnail from the selected item with
            // an EmptyTemplate, and hands back the original data holder so purchase flows see the
            // real SKU data.
            subPaletteAdapter.setItems(Collections.singletonList(
                    new SubPaletteAdapter.Item(originSelectedItem.getItemGuid(),
                            new EmptyTemplate(),
                            originSelectedItem.getDisplayName(),
                            originSelectedItem.getColors(),
                            false,
                            originSelectedItem.getThumbnail()) {
                        @Override
                        public SkuUnit2.DataHolder<?> getDataHolder() {
                            return originSelectedItem.getDataHolder();
                        }
                    }));

            // Reports a buy-now event: a hair-cam intent sends the hair-cam event, any other the
            // live-cam event with the view's source type and id; nothing is sent once the fragment
            // is detached.
            final Runnable onBuy = new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        if (CameraCtrl.isHairCam(getActivity().getIntent())) {
                            new YMKHairCamEvent(YMKHairCamEvent.Operation.BUY_NOW).send();
                        } else {
                            new YMKLiveCamEvent(
                                    YMKLiveCamEvent.Operation.BUY_NOW,
                                    liveCameraView.getEventSourceType(),
                                    liveCameraView.getEventSourceId()
                            ).send();
                        }
                    }
                }
            };
            // A separate SkuUnit on the same panel binds the one-item adapter and the buy action.
            new SkuUnit(skuUnit.getPanel())
                    .bindWidgetFull(
                            subPaletteAdapter,
                            onBuy,
                            null,
                            getSkuItemSubType());

            recyclerView.setAdapter(subPaletteAdapter);
            // Selects the only item so it shows as picked.
            subPaletteAdapter.setSelectedPosition(0);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Ratio used for every init, enter and exit of the animation unit.
     */
    protected abstract float getAnimationRatio();

    /** The panel's SKU unit builder; panels narrow it (subtypes, modes) and call super. */
    SkuUnit2.Builder createSkuPanel(MakeupTemplate template) {
        return initSkuUnitBuilder(template);
    }

    SkuUnit2.Builder initSkuUnitBuilder(MakeupTemplate template) {
        // Enables series, passes the share-options flag and hides purchase during a meeting. A
        // series change reports metadata, refreshes product info, calls onFirstLoad with the
        // opposite of BA mode and re-picks the layout state.
        final SkuUnit2.Builder builder = new SkuUnit2.Builder(this)
                .setPanelConfig(liveCameraView.getSkuPanelConfig())
                .enableSeries()
                .setShowsShareOptions(showsShareOptions)
                .setShowsPurchase(!VideoConsultationUtility.isInMeeting())
                .setSeriesChangeListener(new SkuUnit2.SeriesChangeListener() {
                    @Override
                    public void onSeriesChange(SkuUnit2 general, SkuMetadata metadata, boolean enabled) {
                        onSkuMetadataSet(metadata);
                        onSeriesChanged(general);
                        onFirstLoad(!consultationState.isBaMode());
                        initUiAfterSkuUnitReady();
                    }
                });
        // The item subtype filter is set only when the panel declares one.
        if (getSkuItemSubType() != null) {
            builder.setItemSubTypes(new ItemSubType[]{getSkuItemSubType()});
        }

        // In a meeting selection is locked, and a template on a default SKU also drops
        // recommendations.
        final boolean containsDefaultPalette = SkuManager3.isDefaultSku(template.getSkuGuid());
        if (VideoConsultationUtility.isInMeeting()) {
            if (containsDefaultPalette) {
                builder.disableRecommend().enableSeries();
            }
            builder.lockSelection();
        }

        // The selection check runs fire-and-forget with errors turned into completion, so it does
        // not hold up or fail the build.
        SkuTemplateUtils.buildSelectionCheck(getActivity(), template).onErrorComplete().subscribe();
        return builder;
    }

    private io.reactivex.Single<Boolean> initSkuUnit(final MakeupTemplate template) {
        final DebugTrace.Section trace = DebugTrace.begin("CameraBasePanel", "initSkuUnit");
        Log.d("CameraBasePanel", "begin initSkuUnit");

        // The unit is built at call time, while its selection is resolved later in the stream.
        skuUnit = createSkuPanel(template).build();
        // Computed now, not when the stream runs: isPaletteReady handles any SKU deeplink as a
        // side effect and is true for a try-it one. Example: a try-it deeplink or local SKUs still
        // loading make emptyData true, so initPicked waits.
        final boolean emptyData = isPaletteReady() || !localSkuReady;
        // Waits for the previous stream, loads the purchase status, resolves the template's
        // selection, passes through RxHangUpSingle with the fragment filter, then reports metadata
        // and product info. cache makes the work run once although both the caller and the next
        // initSkuUnit subscribe.
        final io.reactivex.Single<Boolean> initSkuStream = skuTemplateStream = skuTemplateStream
                .flatMap(b -> waitForHangUp(b))
                .flatMap(b -> resolveSelection(template, b))
                .compose(RxHangUpSingle.hangUp(PermissionChecker.filter(this)))
                .map(b -> finishSkuSelection(emptyData, b))
                .cache();

        trace.close();
        return initSkuStream;
    }

    private static io.reactivex.SingleSource<Boolean> waitForHangUp(Boolean aBoolean) throws Exception {
        // Ignores the upstream value and emits the purchase status loader's result.
        return IapStatus.Loader.getInstance()
                .load(false);
    }

    private io.reactivex.SingleSource<Boolean> resolveSelection(MakeupTemplate template, Boolean aBoolean) throws Exception {
        // Ignores the upstream value; skuUnit is read when this step runs.
        return skuUnit.resolveSelection(template);
    }

    private Boolean finishSkuSelection(boolean emptyData, Boolean aBoolean) throws Exception {
        // Reports the resolved SKU's metadata and refreshes product info before returning the flag
        // fixed when the stream was built.
        onSkuMetadataSet(skuUnit.getSku());
        onSeriesChanged(skuUnit);
        Log.d("CameraBasePanel", "finish initSkuUnit skipInit=" + emptyData);
        return emptyData;
    }

    private static boolean needsTryItDownload(SkuTemplateUtils.SkuTryItUrl tryIt) {
        // True for a no-op URL, an apply-none URL or one naming SKU sets. handleIntent then resets
        // the mode in CameraSession, and afterSkuReady passes it as skipInit.
        return tryIt.isNoOp() || tryIt.isApplyNone() || !CollectionUtils.isEmpty(tryIt.getSkuSetIds());
    }

    /**
     * Hook called with the SKU's metadata after each selection resolves and on each series change;
     * empty here.
     */
    void onSkuMetadataSet(SkuMetadata skuMetadata) {}

    private boolean isPaletteReady() {
        // Not a pure check: it builds a new DeeplinkHandler for the current intent and runs
        // handleIntent, which may write CameraSession, open a busy dialog, start a download and
        // strip the SkuType extra. True only for a try-it deeplink; false without an activity, and
        // false on a later call once the extras are gone.
        boolean ready = false;
        if (getActivity() != null) {
            ready = new DeeplinkHandler(getActivity().getIntent(), getBeautyMode()).handleIntent();
        }
        return ready;
    }

    private void applyDeeplinkPaths(final String paletteGuid,
                                    final String patternGuid,
                                    final String skuItemGuid) {
        if (TextUtils.isEmpty(paletteGuid) && TextUtils.isEmpty(patternGuid)) {
            return;
        }

        String palette = paletteGuid;
        String pattern = patternGuid;

        if (SkuTemplateUtils.isWearable(getBeautyMode())) {
            if (TextUtils.isEmpty(pattern)) {
                pattern = skuItemGuid;
            }
        } else {
            if (TextUtils.isEmpty(palette)) {
                palette = skuItemGuid;
            }
        }

        saveSkuSelection(palette, pattern);
    }

    private boolean isDeeplinkPresent() {
        if (!ActivityUtils.isAlive(getActivity())) {
            return false;
        }

        // The deeplink arrives as a parcelable Intent extra under a key from resources; it counts
        // only when its extras carry a non-empty c_id. The result marks SKU downloads as coming
        // from a deeplink.
        final Intent bcIntent = getActivity().getIntent().getParcelableExtra(CommonContext.get().getString(R.string.livemakeup_intent_broadcast));
        return bcIntent != null && bcIntent.getExtras() != null
                && !TextUtils.isEmpty(bcIntent.getExtras().getString("c_id"));
    }

    /**
     * Bridges an Rx chain into a Guava future. The guid is the plain SKU guid, or with SKU sets
     * the try-it URL's set id. The download and local SKU init run merged, toList waits for both,
     * then metadata for that guid completes the future on the main thread. Failure and disposal
     * both start the live-template fallback; the disposable is registered through addDisposable.
     */
    private ListenableFuture<SkuMetadata> downloadSku(final SkuTemplateUtils.SkuTryItUrl tryIt) {
        final SettableFuture<SkuMetadata> settable = SettableFuture.create();

        Log.d("CameraBasePanel", "startDownloadSku");

        final boolean isDeepedFromMapi = isDeeplinkPresent();
        final String skuGuid = CollectionUtils.isEmpty(tryIt.getSkuSetIds())
                ? tryIt.skuGuid
                : tryIt.getSkuSetId();

        addDisposable(io.reactivex.Single.merge(
                fetchSkuSetList(tryIt).flatMap(list -> loadSkuItems(isDeepedFromMapi, list)),
                createInitLocalSkuCompletable().toSingle(() -> skuGuid))
                .toList()
                .map(list -> skuGuid)
                .map(CameraBasePanel::loadSkuMetadata)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnDispose(() -> onDownloadDisposed(settable))
                .subscribe(skuMetadata -> onSkuDownloaded(tryIt, settable, skuMetadata), throwable -> {
                    onDownloadFailed(settable, throwable);
                }));

        return settable;
    }

    private static io.reactivex.SingleSource<List<String>> loadSkuItems(boolean prior, List<String> list) throws Exception {
        // Downloads the listed SKUs at high priority, forced in exclusive mode or during a
        // meeting; one failed result fails the whole list.
        return SkuManager3.getInstance().downloadSkus(
                list,
                new SkuDownloadParams.Builder()
                        .setPriority(NetworkTaskManager.TaskPriority.HIGH)
                        .setFromDeeplink(prior)
                        .setForceDownload(ExclusiveModeUnit.isExclusiveMode() || VideoConsultationUtility.isInMeeting())
                        .build()
        ).map(CameraBasePanel::extractStringResult).toList();
    }

    private static String extractStringResult(Result skuResult) throws Exception {
        // A failed result turns into an error carrying its cause.
        if (!skuResult.isSuccess()) {
            throw ExceptionUtils.wrap(skuResult.getError());
        }
        return (String) skuResult.getValue();
    }

    private static SkuMetadata loadSkuMetadata(String skuGuid) throws Exception {
        // Metadata is looked up with the source SkuUnit2 derives from the guid.
        return SkuManager3.getInstance().getMetadata(skuGuid, SkuUnit2.getSkuSource(skuGuid));
    }

    private static io.reactivex.Single<List<String>> fetchSkuSetList(final SkuTemplateUtils.SkuTryItUrl tryIt) {
        // Without SKU sets the list is just the single SKU guid.
        if (CollectionUtils.isEmpty(tryIt.getSkuSetIds())) {
            return io.reactivex.Single.just(Collections.singletonList(tryIt.skuGuid));
        }

        // Outside exclusive mode the deeplinked sets are registered as hidden.
        if (!ExclusiveModeUnit.isExclusiveMode()) {
            SkuSetUnit.addHiddenSkuSetIds(tryIt.getSkuSetIds());
        }

        // Set ids are requested in batches of at most 30, so 65 ids give requests of 30, 30 and 5.
        // The returned sets are stored in PanelDataCenter, the SKU guids of the requested sets are
        // then read back from there, and each is registered before being collected.
        return io.reactivex.Observable.fromIterable(Lists.partition(tryIt.getSkuSetIds(), 30))
                .flatMapSingle(CameraBasePanel::fetchSkuSetInfo)
                .flatMapIterable(SkuSetResponse::getSkuSets)
                .toList()
                .flatMapCompletable(CameraBasePanel::logSkuSetIds)
                .andThen(PanelDataCenter.SkuSets.getSkuGuids(tryIt.getSkuSetIds()))
                .flattenAsObservable(io.reactivex.internal.functions.Functions.identity())
                .map(CameraBasePanel::validateSkuGuid)
                .toList();
    }

    private static io.reactivex.SingleSource<SkuSetResponse> fetchSkuSetInfo(List<String> l) throws Exception {
        // Prefers a cached response; in exclusive mode the request uses the exclusive mode.
        final NetworkCacheRequests.GetSkuSetListRequest task = new NetworkCacheRequests.GetSkuSetListRequest(l)
                .preferCache();

        if (ExclusiveModeUnit.isExclusiveMode()) {
            task.setMode(GetSkuSetList.Mode.EXCLUSIVE);
        }

        return task.build();
    }

    private static String validateSkuGuid(String s) throws Exception {
        SkuUnit2.registerSkuSetGuid(s);
        return s;
    }

    /**
     * Logs each set id, then inserts all sets into PanelDataCenter; the returned completable gates
     * the guid lookup.
     */
    private static io.reactivex.CompletableSource logSkuSetIds(List<SkuSetResponse.SkuSet> list) throws Exception {
        for (SkuSetResponse.SkuSet skuSet : list) {
            Log.d("CameraBasePanel", "getSkuSetList, skuSetId: " + skuSet.skuSetId);
        }

        return PanelDataCenter.SkuSets.insert(list, true);
    }

    /**
     * A disposed download takes the same fallback as a failure, then cancels the future without
     * interrupting.
     */
    private void onDownloadDisposed(final SettableFuture settable) throws Exception {
        Log.d("CameraBasePanel", "Download sku disposed");

        onSkuFailed(new Throwable("Download sku is disposed"));

        settable.cancel(false);
    }

    private static void onSkuDownloaded(SkuTemplateUtils.SkuTryItUrl tryIt, SettableFuture settable, SkuMetadata skuMetadata) throws Exception {
        Log.d("CameraBasePanel", "sku " + skuMetadata.getGuid() +  " is downloaded");
        Log.d("CameraBasePanel", "skuUrlContent isReady: " + SkuManager3.getInstance().isReady(tryIt.skuGuid, SkuUnit2.getSkuSource(tryIt.skuGuid)));

        // Completing the future lets handleIntent's callback continue with onSkuReady.
        settable.set(skuMetadata);
    }

    /**
     * Order: the fallback rebuild is posted, a connected peer gets a download-failure ack, then
     * the future fails so handleIntent's callback consumes the deeplink.
     */
    private void onDownloadFailed(final SettableFuture settable, final Throwable cause) throws Exception {
        onSkuFailed(cause);

        if (consultationState.isConnected()) {
            messageChannel.sendAck(MessageHelper.Error.DOWNLOAD_SKU_FAIL);
        }

        settable.setException(cause);
    }

    private static ListenableFuture passFuture(ListenableFuture l) throws Exception {
        // Identity, so a ready future can be wrapped as a Callable for ListenableFutureTask.
        return l;
    }

    /**
     * Marks the mode applied, stores palette and pattern guids in CameraSession and sets the
     * mode's SKU to EMPTY_SKU in LiveMakeupState.
     */
    private void saveSkuSelection(final String paletteGuid, final String patternGuid) {
        final CameraSession cs = CameraSession.getInstance();

        cs.markApplied(getBeautyMode());
        cs.setPalette(getBeautyMode(), paletteGuid);
        cs.setPattern(getBeautyMode(), patternGuid);
        LiveMakeupState.setSku(getBeautyMode(), SkuManager3.EMPTY_SKU);
    }

    private void resetSkuSelectionState() {
        // The cast relies on busyIndicator.show returning a BusyDialogSession; the dialog is tied
        // to the SkuLoadingProgress view and enabled.
        final BusyDialogSession busySession = (BusyDialogSession) busyIndicator.show();
        busySession.setView(ViewUtils.findView(getActivity(), R.id.SkuLoadingProgress));
        busySession.setEnabled(true);
        // Back on the dialog closes the held session and passes a synthetic back key-up to the
        // activity while it is alive, then returns false.
        busySession.setCallback(new BackPressListener() {
            @Override
            public boolean onBackPressed() {
                busySessionHolder.holder.close();
                // put back press to activity
                final KeyEvent keyUp = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_BACK, 0, 0, -1, 0, KeyEvent.FLAG_TRACKING);
                if (ActivityUtils.isAlive(getActivity())) {
                    getActivity().onKeyUp(KeyEvent.KEYCODE_BACK, keyUp);
                }
                return false;
            }
        });
        // Any session already held is closed before the new one is stored, so the holder keeps at
        // most one.
        if (busySessionHolder.holder.isOpen()) {
            busySessionHolder.holder.close();
        }
        busySessionHolder.holder.setSession(busySession);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById2(R.id.RecyclerView);
    }

    protected void initPicked(final boolean skipInit) {
        // Built-in SKUs need no first load; others hide the SKU panel and call onFirstLoad with
        // the flag.
        if (skuUnit.isBuiltin()) {
            return;
        }

        skuUnit.hidePanel();
        onFirstLoad(skipInit);
    }

    @Override
    public void onNewIntent() {
        // A mode not marked applied is reset in CameraSession before the rebuild; an applied mode
        // keeps its stored state.
        if (!CameraSession.getInstance().isApplied(getBeautyMode())) {
            CameraSession.getInstance()
                    .reset(getBeautyMode());
        }
        // Rebuilds with skipInit false; errors are logged and no animation unit is set up.
        initPanel(false, MakeupTemplate.forLive(CameraSession.getInstance(), getBeautyMode(), getSkuItemSubType()))
                .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), CameraBasePanel::logNewIntentError);
    }

    private static void logNewIntentError(Throwable e) throws Exception {
        Log.e("CameraBasePanel", "onNewIntent", e);
    }

    @Override
    public void onPanelVisibilityChanged(SkuUnit2 unit, int visibility) {
        // Ignored once activity or fragment is gone; otherwise the visibility is recorded.
        if (!ActivityUtils.isAlive(getActivity())
                || !ActivityUtils.isFragmentAlive(this)) {
            return;
        }

        panelVisibility = visibility;

        // In the normal layout the side and bottom lists (plus preview lists when the intent has a
        // preview layout, and CameraCtrl's extra views outside exclusive mode) take the inverse of
        // the panel's visibility. With a CameraCtrl view the capture button hides in exclusive
        // mode, while capturing or while the panel shows. Example: panel VISIBLE hides lists and
        // button; panel GONE shows both unless exclusive or capturing.
        if (!hidesSkuPanel && !showsShareOptions) {
            ViewUtils panelUtils;
            if (CameraCtrl.hasPreviewLayout(getActivity().getIntent())) {
                panelUtils = ViewUtils.findViews(
                        getActivity(), R.id.RightLayout, R.id.BottomListLayout, R.id.PreviewRightBottomListLayout, R.id.BottomListPreviewLayout, R.id.WearablePreviewLayout);
            } else {
                panelUtils = ViewUtils.findViews(
                        getActivity(), R.id.RightLayout, R.id.BottomListLayout, R.id.PreviewRightBottomListLayout);
            }

            if (liveCameraView instanceof CameraCtrl) {
                CameraCtrl ctrl = (CameraCtrl) liveCameraView;
                if (!ExclusiveModeUnit.isExclusiveMode()) {
                    panelUtils = ViewUtils.findViews(ListUtils.concat(panelUtils, ctrl.getExtraPanelViews()));
                }

                ctrl.getCaptureButton().setVisibility(
                        (ExclusiveModeUnit.isExclusiveMode() || liveCameraView.isCapturing() || visibility == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE);
            }

            panelUtils.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        } else {
            // With a hidden SKU panel or share options the bottom list stays invisible whatever
            // the panel does.
            ViewUtils.findViews(getActivity(), R.id.BottomListLayout).setVisibility(View.INVISIBLE);
        }

        // The live camera view is told in both branches.
        liveCameraView.onPanelVisibilityChanged(unit, visibility);

    }

    protected void onSeriesChanged(SkuUnit2 unit) {
        // Wearable modes use the default pattern's guid, others the default palette's, both read
        // from skuUnit, while the SKU guid comes from the unit passed in. That guid loads the
        // product info and becomes the consultation's selected item.
        final String outerPatternGuid = SkuTemplateUtils.isWearable(getBeautyMode()) ? skuUnit.getDefaultPattern().getGuid() : skuUnit.getDefaultPalette().getGuid();
        productItemUnit.loadProduct(unit.getSku().getGuid(), outerPatternGuid);
        productItemUnit.showRoot();
        consultationState.setSelectedItemGuid(outerPatternGuid);
    }

    protected void hideSkuInfo() {
        productItemUnit.hideRoot();
    }

    /** The SKU unit changed its SKU: the product info follows. */
    protected void onSkuChanged(SkuUnit2 unit) {
        onSeriesChanged(unit);
    }

    /** Hides the product info over the panel. */
    protected void hideBusyPanel() {
        hideSkuInfo();
    }

    final void initPaletteActivatedPosition() {
        final DebugTrace.Section setActivatedTrace = DebugTrace.begin("CameraBasePanel", "initPaletteActivatedPosition");
        final int selectedPosition = getPaletteActivatedIndex();
        // NO_POSITION is -1, so any index of 0 or more selects and a negative one clears.
        if (selectedPosition > RecyclerView.NO_POSITION) {
            getPaletteAdapter().setSelectedPosition(selectedPosition);
        } else {
            getPaletteAdapter().clearSelection();
        }
        // Scroll to target View
        if (lookType && consultationState.isRemoteControlled()) {
            RecyclerScrollUnit.scrollToCenter(getRecyclerView(), selectedPosition);
        } else {
            RecyclerScrollUnit.scrollTo(getRecyclerView(), selectedPosition);
        }
        setActivatedTrace.close();
    }

    final void initPatternActivatedPosition() {
        final DebugTrace.Section setActivatedTrace = DebugTrace.begin("CameraBasePanel", "initPatternActivatedPosition");
        final int selectedPosition = getPatternActivatedIndex();
        if (selectedPosition > RecyclerView.NO_POSITION) {
            getPatternAdapter().setSelectedPosition(selectedPosition);
        } else {
            getPatternAdapter().clearSelection();
        }
        // Scroll to target View
        RecyclerScrollUnit.scrollTo(getPatternRecyclerView(), selectedPosition);
        setActivatedTrace.close();
    }

    protected int getPaletteActivatedIndex() {
        final CameraPaletteAdapter originAdapter = getPaletteAdapter();
        // Teaching mode with the mode already applied selects what CameraSession last stored,
        // falling back to the default palette entry when nothing is stored; otherwise the SKU
        // unit's default palette is selected.
        if (useTeachingModeBaDefaultItemRule()) {
            final DebugTrace.Section indexOf = DebugTrace.begin("CameraBasePanel", "indexOf::useTeachingModeBaDefaultItemRule()");
            final String lastPaletteGuid = CameraSession.getInstance().getPalette(getBeautyMode());
            if (TextUtils.isEmpty(lastPaletteGuid)) {
                return originAdapter.indexOf(SkuUnit2.Palette.DEFAULT);
            } else {
                final int lastIndex = originAdapter.indexOfGuid(lastPaletteGuid);
                indexOf.close();
                return lastIndex;
            }
        } else {
            final DebugTrace.Section indexOf = DebugTrace.begin("CameraBasePanel", "indexOf");
            final int index = originAdapter.indexOf(skuUnit.getDefaultPalette());
            indexOf.close();
            return index;
        }
    }

    protected abstract CameraPaletteAdapter getPaletteAdapter();

    protected abstract CameraPatternAdapter getPatternAdapter();

    protected abstract RecyclerView getPatternRecyclerView();

    int getPatternActivatedIndex() {
        final CameraPatternAdapter originAdapter = getPatternAdapter();
        // Same rule as the palette index, using CameraSession's last pattern and the Pattern2
        // default.
        if (useTeachingModeBaDefaultItemRule()) {
            final DebugTrace.Section indexOf = DebugTrace.begin("CameraBasePanel", "indexOf::useTeachingModeBaDefaultItemRule()");
            final String lastPatternGuid = CameraSession.getInstance().getPattern(getBeautyMode());
            final int lastIndex = TextUtils.isEmpty(lastPatternGuid)
                    ? originAdapter.indexOf((SkuUnit2.DataHolder) SkuUnit2.Pattern2.DEFAULT)
                    : originAdapter.indexOfGuid(lastPatternGuid);
            indexOf.close();
            return lastIndex;
        } else {
            final DebugTrace.Section indexOf = DebugTrace.begin("CameraBasePanel", "indexOf");
            final int index = originAdapter.indexOf((SkuUnit2.DataHolder) skuUnit.getDefaultPattern());
            indexOf.close();
            return index;
        }
    }

    /**
     * True only in teaching mode once CameraSession marks this mode applied.
     */
    protected final boolean useTeachingModeBaDefaultItemRule() {
        return consultationState.isTeachingMode() && CameraSession.getInstance().isApplied(getBeautyMode());
    }

    private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTaskAsync() {
        // createApplyEffectTask runs on the camera executor and its returned future is then
        // unwrapped; a null future or an invalid result fails the outcome with
        // IllegalArgumentException.
        final ListenableFutureTask<ListenableFuture<ApplyEffectCtrl.ApplyEffectResult>> task = ListenableFutureTask.create(this::createApplyEffectTask);
        CameraThreads.EXECUTOR.execute(task);
        return Futures.transformAsync(task, f -> checkApplyEffectResult(f), CallingThread.ANY);
    }

    private static ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> checkApplyEffectResult(ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> f) throws Exception {
        // f.get() blocks until the inner apply finishes.
        if (f == null || !f.get().isValid()) {
            throw new IllegalArgumentException("Configuration is invalid!");
        }
        return f;
    }

    protected abstract ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTask();

    void runApplyEffect(final ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> settable) {
        // Submits to the camera executor a task whose value is the given future; no handle to the
        // task is kept.
        final ListenableFutureTask task = ListenableFutureTask.create(() -> passFuture(settable));
        CameraThreads.EXECUTOR.execute(task);
    }

    final ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyDefaultEffect() {
        // Clears the consultation's selected item and applies the mode with reset on only in BA
        // mode; the future is kept as leaveEffect.
        consultationState.setSelectedItemGuid("");
        leaveEffect = applyModeWithFlag(liveCameraView, getBeautyMode(), consultationState.isBaMode());
        return leaveEffect;
    }

    /**
     * Starts as an already-done future holding null, so getLeaveEffect does not return null.
     */
    private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> leaveEffect = Futures.immediateFuture(null);

    /** The last take-off effect (see {@link #onLeaveHook()}). */
    final ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> getLeaveEffect() {
        return leaveEffect;
    }

    /** Applies the mode's effect for the item; an empty item guid takes the mode's makeup off. */
    public static ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffect(final LiveCameraView liveView, final BeautyMode mode, final String itemGuid) {
        return applyModeWithFlag(liveView, mode, TextUtils.isEmpty(itemGuid));
    }

    public static ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyMode(final LiveCameraView liveView, final BeautyMode mode) {
        // Applies the mode without reset.
        return applyModeWithFlag(liveView, mode, false);
    }

    /** Removes the effect of a mode from the live camera: the mode is applied with no colors. */
    public static ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> clearEffect(final LiveCameraView liveView, final BeautyMode mode) {
        return applyMode(liveView, mode);
    }

    /** Takes this panel's makeup off the camera. */
    protected final ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> clearEffect() {
        return clearEffect(liveCameraView, getBeautyMode());
    }

    /** Resets a mode of the live camera to its defaults. */
    public static ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> resetEffect(final LiveCameraView liveView, final BeautyMode mode) {
        return applyModeWithFlag(liveView, mode, true);
    }

    public static ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyModeWithFlag(final LiveCameraView liveView, final BeautyMode mode, final boolean shouldReset) {
        // Builds a request for the mode with the reset flag and hands it to the live view's
        // ApplyEffectCtrl; liveView must not be null.
        final ApplyEffectCtrl.ApplyEffectResult result = liveView.getApplyEffectCtrl()
                .newRequest()
                .setBeautyMode(mode)
                .setReset(shouldReset)
                .build();
        return liveView.getApplyEffectCtrl()
                .apply(result);
    }

    protected final void applyAsync() {
        // Product info is refreshed before the apply starts. Success tells ApplyStateUnit, which
        // updates the loading state now or on resume; failure is only logged. A connected
        // consultation also gets the future.
        onSeriesChanged(skuUnit);
        final ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyResult = createApplyEffectTaskAsync();
        final FutureCallback2 callback = new FutureCallback2() {
            @Override
            public void onSuccess(Object result) {
                onApplied((ApplyEffectCtrl.ApplyEffectResult) result);
            }

            public void onApplied(ApplyEffectCtrl.ApplyEffectResult result) {
                getApplyStateUnit().onApplied();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("CameraBasePanel", "applyAsync#onFailure", t);
            }
        };
        FutureChain.from(applyResult).addCallback(callback);
        if (consultationState.isConnected()) {
            messageChannel.setApplyEffectResult(applyResult);
        }
    }

    protected final boolean sendControlMessage(String patternGuid, String itemGuid, String subPalette) {
        // Only a BA host sends control messages; false means nothing was sent.
        if (!consultationState.isBaMode()) {
            return false;
        }

        final MakeupMessage.MakeupItem item = new MakeupMessage.MakeupItem();
        item.patternGuid = patternGuid;
        item.type = getBeautyMode().getFeatureType().toString();
        item.subtype = skuUnit.getFeatureMode().getSubType().getName();
        item.skuGuid = skuUnit.getSku().getGuid();
        // The peer gets the pattern guid as item for wearable modes, the item guid otherwise; a
        // null or empty sub palette becomes an empty string.
        item.skuItemGuid = SkuTemplateUtils.isWearable(getBeautyMode()) ? patternGuid : itemGuid;
        item.subPalette = StringUtils.isNullOrEmpty(subPalette) ? "" : subPalette;
        final BaseMessage controlMessage = MessageHelper.buildMakeupMessage(
                MessageHelper.Action.CONTROL,
                item.type,
                Collections.singletonList(item));
        messageChannel.send(controlMessage);
        return true;
    }

    public final <V extends View> V findViewById2(final int resId) {
        // Searches only the panel's root; before onCreateView rootView is null and this throws.
        return rootView.findViewById(resId);
    }

    public final <V extends View> V findViewById(final int resId) {
        return findViewById2(resId);
    }

    protected void logTryoutEvent(YMK1To1TryoutEvent.Operation mode) {
        // Look-cam TRYOUT events are skipped when exactly one of teaching mode and remote control
        // holds. Example: a teaching host (teaching, not remote-controlled) skips; a look cam with
        // neither logs.
        if (lookType
                && YMK1To1TryoutEvent.Operation.TRYOUT == mode
                && (consultationState.isTeachingMode() && !consultationState.isRemoteControlled()
                || !consultationState.isTeachingMode() && consultationState.isRemoteControlled())
                ) {
            return;
        }
        // Built and sent on CLFlurryAgentHelper's scheduler, off the caller's thread; the emitted
        // event is ignored.
        io.reactivex.Single.fromCallable((Callable<YMKTryoutEvent>) () -> buildTryoutEvent(mode))
                .subscribeOn(CLFlurryAgentHelper.SCHEDULER)
                .subscribe(RxConsumers.ignore());
    }

    private YMKTryoutEvent buildTryoutEvent(YMK1To1TryoutEvent.Operation mode) throws Exception {
        // Entrance type is consultation while connected, camera otherwise; effect info comes from
        // getEffectLevel.
        final YMKTryoutEvent event = EventHelper.createTryoutEvent(getBeautyMode().getEventFeature(), getTryoutPage(), consultationState.getEntranceType(), mode);
        YMKApplyBaseEvent.fillEffectInfo(getBeautyMode().getEventFeature(), getEffectLevel(), event);
        event.prepare().send();
        return event;
    }

    /** The effect level the panel shows; a panel gives it under one of these two names. */
    DataEditCenter.EffectLevel getEffectLevel() {
        return getSkuTemplateData();
    }

    DataEditCenter.EffectLevel getSkuTemplateData() {
        return getEffectLevel();
    }

    /** Applies the panel's current selection to the camera. */
    protected ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyCurrentConfig() {
        // Unlike applyAsync there is no product info refresh and no apply-state update; the caller
        // gets the future.
        return createApplyEffectTaskAsync();
    }

    /** Applies the selection; the panel is told when the effect is on (onApplied). */
    protected final void applyAsyncAndNotify() {
        applyAsync();
    }

    /** Follows an apply the panel started: a connected peer gets its result. */
    protected final void trackApplyTask(ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyResult) {
        if (consultationState.isConnected()) {
            messageChannel.setApplyEffectResult(applyResult);
        }
    }

    /** Closes the panel's busy dialog, if one is open. */
    protected final void hideBusyIndicator() {
        busySessionHolder.holder.close();
    }

    /** Opens the busy dialog; the caller closes the session. */
    protected final Session openSession() {
        return busyIndicator.show();
    }

    /** The SKU unit is ready and the panel's own views may be filled. */
    protected void initUiAfterSkuReady() {
    }

    /** The panel slid in. */
    protected void onEnterHook() {
    }

    /** The panel's makeup is taken off (nothing selected). */
    protected void onLeaveHook() {
        applyDefaultEffect();
    }

    YMKTryoutEvent.Page getTryoutPage() {
        // The live-cam page unless a panel overrides.
        return YMKTryoutEvent.Page.LIVE_CAM;
    }

    private boolean isHangUpPass() {
        // Reads both filters at call time; true only while activity and fragment both pass.
        return PermissionChecker.and(PermissionChecker.filter(getActivity()),
                PermissionChecker.filter(this))
                .pass();
    }

    private void afterSkuReady(final ActivityUtils.PassGate passGate, final SkuTemplateUtils.SkuTryItUrl tryItUrl) {
        // Posted to the UI thread and dropped if the fragment no longer passes. The try-it
        // template rebuilds the panel with needsTryItDownload as skipInit, the held busy session
        // closes in doFinally, then the animation unit is set up behind passGate: the download
        // path passes ALWAYS, the already-local path hangUpFilter.
        Log.d("CameraBasePanel", "afterSkuReady, HangUp.filter(this).pass(): " + PermissionChecker.filter(this).pass() + ", this: " + this);
        Globals.runOnUiThread(PermissionChecker.wrap(PermissionChecker.filter(this), new Runnable() {
            @Override
            public void run() {
                final boolean skipInit = needsTryItDownload(tryItUrl);
                CameraBasePanel.this.initPanel(skipInit, MakeupTemplate.forSkuTryIt(tryItUrl))
                        .doFinally(() -> {
                            // close previous busy session
                            closePreviousBusySession();
                        })
                        .subscribe(b -> onPanelReady(passGate, b), this::logSkuReadyError);
            }

            private void closePreviousBusySession() throws Exception {
                busySessionHolder.holder.close();
            }

            private void onPanelReady(ActivityUtils.PassGate viewPass, Boolean b) throws Exception {
                initPanelAnimationUnit(rootView, viewPass);
            }

            private void logSkuReadyError(Throwable e) throws Exception {
                Log.e("CameraBasePanel", "afterSkuReady", e);
            }
        }));
    }

    private void onSkuFailed(final Throwable error) {
        Log.d("CameraBasePanel", "afterSkuFailed");
        // Gated on the activity only.
        Globals.runOnUiThread(PermissionChecker.wrap(PermissionChecker.filter(getActivity()), new Runnable() {
            @Override
            public void run() {
                // Out-of-date, unsupported or not-found templates show an alert with the network
                // API's message; other errors toast only in debug builds. Either way the panel
                // falls back to the live template, closes the held busy session and sets up the
                // animation unit behind hangUpFilter.
                if (!(error instanceof YMKNetworkAPI.TemplateOutOfDateException)
                        && !(error instanceof YMKNetworkAPI.TemplateNotSupportException)
                        && !(error instanceof YMKNetworkAPI.TemplateNotFoundException)) {
                    if (CommonContext.isDebug()
                            && ActivityUtils.isAlive(getActivity())
                            && getActivity() instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity) getActivity()).showToast("download sku failed");
                    }
                } else {
                    if (ActivityUtils.isAlive(getActivity())) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(YMKNetworkAPI.getErrorMessage(error))
                                .setPositiveButton(R.string.OK, null)
                                .show();
                    }
                }
                // Fallback to no sku case
                CameraBasePanel.this.initPanel(false, MakeupTemplate.forLive(CameraSession.getInstance(), getBeautyMode(), getSkuItemSubType()))
                        .doFinally(() -> {
                            // close previous busy session
                            closePreviousBusySession();
                        })
                        .subscribe(b -> onPanelReady(b), this::logSkuFailedError);

            }

            private void closePreviousBusySession() throws Exception {
                busySessionHolder.holder.close();
            }

            private void onPanelReady(Boolean b) throws Exception {
                initPanelAnimationUnit(rootView, hangUpFilter);
            }

            private void logSkuFailedError(Throwable e) throws Exception {
                Log.e("CameraBasePanel", "afterSkuFailed", e);
            }
        }));
    }

    @Override
    public View getTopView() {
        return null;
    }

    @Override
    protected VideoConsultationPanelButtonUnit.Type getButtonType() {
        // Look cam gets NO_BUTTON, others NONE.
        return lookType
                ? VideoConsultationPanelButtonUnit.Type.NO_BUTTON
                : VideoConsultationPanelButtonUnit.Type.NONE;
    }

    protected void onExtraRelease() {

    }

    protected void onExtraInit() {
    }

    protected abstract CameraPatternAdapter createPatternAdapter(RecyclerView recyclerView, boolean enabled);

    /**
     * Receives skipInit from initPicked, or the opposite of BA mode from a series change.
     */
    protected abstract void onFirstLoad(boolean needToApplyFromIntent);

    protected abstract CameraPaletteAdapter createPaletteAdapter(boolean enabled);

    /** Redraws the palette and pattern lists after the selection or SKU changed. */
    public void updatePanel() {
        // Adapters still null are skipped.
        if (getPaletteAdapter() != null) {
            getPaletteAdapter().notifyDataSetChanged();
        }
        if (getPatternAdapter() != null) {
            getPatternAdapter().notifyDataSetChanged();
        }
    }

    protected int getLayoutId() {
        return R.layout.sku_lib_panel;
    }

    /**
     * Null means no subtype: the builder sets no subtype filter and live templates are made
     * without one.
     */
    public ItemSubType getSkuItemSubType() {
        return null;
    }

    /**
     * Parses the sku deeplink of an intent and applies or downloads the requested sku.
     */
    final class DeeplinkHandler {
        private final Intent intent;
        private final BeautyMode beautyMode;
        /**
         * Parsed once at construction. consumeDeeplink strips extras from the shared Intent, so
         * handlers built later from the same Intent see no deeplink.
         */
        private final SkuIntentStatus skuIntentStatus;

        private DeeplinkHandler(Intent intent, BeautyMode beautyMode) {
            this.intent = intent;
            this.beautyMode = beautyMode;
            this.skuIntentStatus = parseIntentSku(intent, beautyMode);
        }

        private boolean isTryIt() {
            // Try-it: valid but not direct, so the SKU must be ready locally or be downloaded.
            return skuIntentStatus.valid && !skuIntentStatus.direct;
        }

        boolean isDirectApply() {
            return skuIntentStatus.valid && skuIntentStatus.direct;
        }

        private boolean handleIntent() {
            // Direct deeplinks save palette and pattern and return false. Try-it deeplinks mark
            // the mode applied, build a try-it URL, open the busy dialog and return true after
            // starting either the local path (single SKU already ready) or a download. Extras are
            // consumed in finally unless a download is pending, when its callback consumes them.
            boolean handled = false;
            boolean isDownloading = false;
            Log.d("CameraBasePanel", "[handleIntent] skuIntentStatus.isValid: " + skuIntentStatus.valid);
            if (skuIntentStatus.valid) {
                try {
                    if (skuIntentStatus.direct) {
                        applyDeeplinkPaths(skuIntentStatus.paletteGuid, skuIntentStatus.patternGuid, skuIntentStatus.skuItemGuid);
                    } else {
                        CameraSession.getInstance().markApplied(beautyMode);
                        final SkuTemplateUtils.SkuTryItUrl tryIt;
                        // A single SKU also stores its metadata in LiveMakeupState; SKU sets keep
                        // their ids and focus id instead.
                        if (CollectionUtils.isEmpty(skuIntentStatus.skuSetIds)) {
                            LiveMakeupState.setSku(getBeautyMode(), SkuManager3.getInstance().getMetadata(skuIntentStatus.skuGuid, SkuUnit2.getSkuSource(skuIntentStatus.skuGuid)));
                            tryIt = new SkuTemplateUtils.SkuTryItUrl(
                                    skuIntentStatus.skuType,
                                    skuIntentStatus.skuGuid,
                                    skuIntentStatus.paletteGuid, skuIntentStatus.patternGuid,
                                    skuIntentStatus.applyNone,
                                    skuIntentStatus.subPalette);
                        } else {
                            tryIt = new SkuTemplateUtils.SkuTryItUrl(
                                    skuIntentStatus.skuType,
                                    skuIntentStatus.skuSetIds,
                                    skuIntentStatus.focusSkuSetId);
                        }

                        // No-op, apply-none and SKU-set URLs reset the mode in CameraSession
                        // first.
                        if (needsTryItDownload(tryIt)) {
                            CameraSession.getInstance().reset(CameraBasePanel.this.getBeautyMode());
                        }

                        resetSkuSelectionState();
                        // A single SKU already ready waits only for local SKU init, then rebuilds
                        // behind hangUpFilter; anything else is downloaded.
                        if (CollectionUtils.isEmpty(skuIntentStatus.skuSetIds) && SkuManager3.getInstance().isReady(tryIt.skuGuid, SkuUnit2.getSkuSource(tryIt.skuGuid))) {
                            createInitLocalSkuCompletable().subscribe(RxActions.completableObserver(() -> applySkuUrl(tryIt)));
                        } else {
                            isDownloading = true;
                            FutureUtils.addCallback(downloadSku(tryIt), new FutureCallback() {
                                @Override
                                public void onSuccess(final Object o) {
                                    onSkuReady((SkuMetadata) o);
                                }

                                public void onSkuReady(final SkuMetadata skuMetadata) {
                                    final ItemSubType subType = ItemSubType.fromName(getBeautyMode(), skuMetadata.getItemSubTypeName());
                                    // A face-contour SKU of another subtype than this panel's is
                                    // not built here: the busy dialog closes, the SKU is stored
                                    // for its subtype and CameraCtrl reloads with it. Otherwise
                                    // the panel rebuilds with the try-it template and the deeplink
                                    // is consumed.
                                    if (getBeautyMode() == BeautyMode.FACE_CONTOUR
                                            && getSkuItemSubType() != subType) {
                                        busySessionHolder.holder.close();
                                        LiveMakeupState.setSkuForSubType(getBeautyMode(), SkuManager3.getInstance().getMetadata(tryIt.skuGuid, SkuUnit2.getSkuSource(tryIt.skuGuid)), subType);
                                        ((CameraCtrl) liveCameraView).reloadWithSku(getBeautyMode(), tryIt.skuGuid, null);
                                    } else {
                                        afterSkuReady(ActivityUtils.PassGate.ALWAYS, tryIt);
                                        consumeDeeplink();
                                    }
                                }

                                @Override
                                public void onFailure(final Throwable t) {
                                    // Only logs and consumes; the fallback rebuild comes from
                                    // onDownloadFailed or onDownloadDisposed.
                                    Log.d("CameraBasePanel", "startDownloadSku", t);
                                    consumeDeeplink();
                                }
                            });
                        }
                        handled = true;
                    }
                } finally {
                    if (!isDownloading) {
                        consumeDeeplink();
                    }
                }
            } else {
                consumeDeeplink();
            }
            return handled;
        }

        private void applySkuUrl(final SkuTemplateUtils.SkuTryItUrl tryItUrl) throws Exception {
            afterSkuReady(hangUpFilter, tryItUrl);
        }

        private void consumeDeeplink() {
            Log.d("CameraBasePanel", "consumeDeeplink");
            // Removing SkuType is enough to make later parses invalid, since an empty SkuType
            // means no deeplink; other extras stay.
            intent.removeExtra("SkuType");
            intent.removeExtra("APPLY_NONE");
        }

        private SkuIntentStatus parseIntentSku(Intent intent, final BeautyMode beautyMode) {
            final Bundle extras = intent.getExtras();
            // No extras, an empty SkuType, or a SkuType mapping to another beauty mode give an
            // invalid status.
            final BeautyMode intentBeautyMode = extras != null
                    ? BeautyMode.valueOfDeepLinkType(extras.getString("SkuType")) : BeautyMode.UNDEFINED;

            if (extras == null
                    || TextUtils.isEmpty(extras.getString("SkuType", ""))
                    || intentBeautyMode != beautyMode) {
                return new SkuIntentStatus.Builder().build();
            }

            final String skuType = extras.getString("SkuType", "");
            final String paletteGuid = extras.getString("PaletteGuid", "");
            final String patternGuid = extras.getString("PatternGuid", "");
            final String skuGuid = extras.getString("SkuGuid", "Perfect");
            final String skuItemGuid = extras.getString("SkuItemGuid", "");
            final String skuSubItemGuid = extras.getString("SkuSubitemGuid", "");
            final boolean applyNone = extras.getBoolean("APPLY_NONE", false);
            final String subPaletteStr = extras.getString("subPalette", "");
            // Split on commas: "a,b" gives [a, b], and an empty string gives one empty entry.
            final List<String> subPalette = Arrays.asList(subPaletteStr.split(","));
            final ArrayList<String> skuSetIds = extras.getStringArrayList("SkuSetGuids");
            final String focusSkuSetId = extras.getString("focusSkuSetGuid", "");
            Log.d("CameraBasePanel", "[checkIntentSku] skuType: " + skuType + ", paletteGuid: " + paletteGuid + ", patternGuid: " + patternGuid + ", skuGuid: " + skuGuid + ", skuItemGuid: " + skuItemGuid
                    + ", skuSubItemGuid: " + skuSubItemGuid + ", applyNone: " + applyNone + ", subPalette: " + subPaletteStr + ", skuSetIds: " + skuSetIds + ", focusSkuSetId: " + focusSkuSetId);

            // SKU-set deeplinks become valid, non-direct statuses holding only type, set ids and
            // focus id.
            if (!CollectionUtils.isEmpty(skuSetIds)) {
                return new SkuIntentStatus.Builder()
                        .setSkuType(skuType)
                        .setSkuSetIds(skuSetIds)
                        .setFocusSkuSetId(focusSkuSetId)
                        .setValid()
                        .build();
            }

            final SkuIntentStatus.Builder status = new SkuIntentStatus.Builder()
                    .setSkuType(skuType)
                    .setSkuGuid(skuGuid)
                    .setSkuItemGuid(skuItemGuid)
                    .setSkuSubItemGuid(skuSubItemGuid)
                    .setPaletteGuid(paletteGuid)
                    .setPatternGuid(patternGuid)
                    .setApplyNone(applyNone)
                    .setSubPalette(subPalette);

            // A default SKU applies directly.
            if (SkuManager3.isDefaultSku(skuGuid)) {
                return status.setValid().setDirect().build();
            }

            final String p;
            final String r;
            // Wearable modes derive the pattern from the item and sub-item, others the palette;
            // the derived value replaces the one from the extras.
            if (SkuTemplateUtils.isWearable(beautyMode)) {
                p = paletteGuid;
                r = SkuTemplateUtils.selectByPattern(skuType, skuItemGuid, skuSubItemGuid);
                status.setPatternGuid(r);
            } else {
                p = SkuTemplateUtils.selectByPatternInverse(skuType, skuItemGuid, skuSubItemGuid);
                r = patternGuid;
                status.setPaletteGuid(p);
            }

            // Invalid only when the SKU guid and both the given and derived guids are empty.
            if (TextUtils.isEmpty(skuGuid) && TextUtils.isEmpty(p) && TextUtils.isEmpty(r)) {
                return new SkuIntentStatus.Builder()
                        .build();
            } else {
                return status
                        .setValid()
                        .build();
            }
        }
    }

    /**
     * Immutable result of parseIntentSku; fields the builder did not set stay null or false, so an
     * invalid status carries no guids.
     */
    private static final class SkuIntentStatus {
        private final boolean valid;
        private final boolean direct;
        private final String skuType;
        private final String paletteGuid;
        private final String patternGuid;
        private final String skuGuid;
        private final String skuItemGuid;
        private final String skuSubItemGuid;
        private final boolean applyNone;
        private final List<String> subPalette;
        private final List<String> skuSetIds;
        private final String focusSkuSetId;

        private SkuIntentStatus(Builder b) {
            valid = b.valid;
            direct = b.direct;
            skuType = b.skuType;
            paletteGuid = b.paletteGuid;
            patternGuid = b.patternGuid;
            skuGuid = b.skuGuid;
            skuItemGuid = b.skuItemGuid;
            skuSubItemGuid = b.skuSubItemGuid;
            applyNone = b.applyNone;
            subPalette = b.subPalette;
            skuSetIds = b.skuSetIds;
            focusSkuSetId = b.focusSkuSetId;
        }

        private static final class Builder {
            private boolean valid;
            private boolean direct;
            private String skuType;
            private String paletteGuid;
            private String patternGuid;
            private String skuGuid;
            private String skuItemGuid;
            private String skuSubItemGuid;
            private boolean applyNone;
            private List<String> subPalette;
            private List<String> skuSetIds;
            private String focusSkuSetId;

            /**
             * valid and direct can only be switched on.
             */
            private Builder setValid() {
                valid = true;
                return this;
            }

            private Builder setDirect() {
                direct = true;
                return this;
            }

            private Builder setSkuType(final String skuType) {
                this.skuType = skuType;
                return this;
            }

            private Builder setSkuGuid(String skuGuid) {
                this.skuGuid = skuGuid;
                return this;
            }

            private Builder setSkuItemGuid(String skuItemGuid) {
                this.skuItemGuid = skuItemGuid;
                return this;
            }

            private Builder setSkuSubItemGuid(String skuSubItemGuid) {
                this.skuSubItemGuid = skuSubItemGuid;
                return this;
            }

            private Builder setPaletteGuid(String paletteGuid) {
                this.paletteGuid = paletteGuid;
                return this;
            }

            private Builder setPatternGuid(String patternGuid) {
                this.patternGuid = patternGuid;
                return this;
            }

            private Builder setApplyNone(boolean applyNone) {
                this.applyNone = applyNone;
                return this;
            }

            private Builder setSubPalette(List<String> subPalette) {
                this.subPalette = subPalette;
                return this;
            }

            public Builder setSkuSetIds(List<String> skuSetIds) {
                this.skuSetIds = skuSetIds;
                return this;
            }

            public Builder setFocusSkuSetId(String focusSkuSetId) {
                this.focusSkuSetId = focusSkuSetId;
                return this;
            }

            private SkuIntentStatus build() {
                return new SkuIntentStatus(this);
            }
        }
    }

    /**
     * In a look cam, purchase, free sample and more info are logged as YMK1To1TryoutEvent
     * operations in place of the default handling; other panels keep the default.
     */
    public class TryoutPanelListener extends SkuPanel.DefaultSkuPanelListener {
        /** The SKU panel's action button; panels that have one override. */
        public void onPanelAction() {
        }

        @Override
        public void onOpen() {
            logTryoutEvent(YMK1To1TryoutEvent.Operation.TRYOUT);
        }

        @Override
        public void onClose() {
            // On close the SKU panel is shown again while activity and fragment pass and a unit
            // exists.
            if (isHangUpPass() && skuUnit != null) {
                skuUnit.showPanel();
            }
        }

        @Override
        public void onPurchase(SkuUnit2.DataHolder<?> holder, YMKFeatures.EventFeature feature) {
            if (lookType) {
                logOperation(YMK1To1TryoutEvent.Operation.SHOP_NOW);
            } else {
                super.onPurchase(holder, feature);
            }
        }

        @Override
        public void onFreeSample(SkuUnit2.DataHolder<?> holder, YMKFeatures.EventFeature feature) {
            if (lookType) {
                logOperation(YMK1To1TryoutEvent.Operation.FREE_GIFT);
            } else {
                super.onFreeSample(holder, feature);
            }
        }

        @Override
        public void onMoreInfo(SkuUnit2.DataHolder<?> holder, YMKFeatures.EventFeature feature) {
            if (lookType) {
                logOperation(YMK1To1TryoutEvent.Operation.MORE_INFO);
            } else {
                super.onMoreInfo(holder, feature);
            }
        }

        private void logOperation(YMK1To1TryoutEvent.Operation op) {
            // Built and sent on CLFlurryAgentHelper's scheduler, off the caller's thread.
            io.reactivex.Single.fromCallable((Callable<YMKTryoutEvent>) () -> buildOperationEvent(op))
                    .subscribeOn(CLFlurryAgentHelper.SCHEDULER)
                    .subscribe(RxConsumers.ignore());
        }

        private YMKTryoutEvent buildOperationEvent(YMK1To1TryoutEvent.Operation op) throws Exception {
            final YMKTryoutEvent event = new YMK1To1TryoutEvent(getBeautyMode().getEventFeature(), consultationState.getEntranceType(), op);
            YMKApplyBaseEvent.fillEffectInfo(getBeautyMode().getEventFeature(), getEffectLevel(), event);
            event.prepare().send();
            return event;
        }
    }

    private static final class BusySessionHolder {
        final Session.SessionHolder holder = new Session.SessionHolder();
    }

    /**
     * Shared by onResume, onPause and applyAsync's success callback.
     */
    private final ApplyStateUnit applyStateUnit = new ApplyStateUnit();
    private Runnable onClosedListener = Runnables.doNothing();

    ApplyStateUnit getApplyStateUnit() {
        return applyStateUnit;
    }

    protected final Activity getHostActivity() {
        return getActivity();
    }

    /** Runs once, after the next {@link #closePanel()}. */
    public void setOnClosedListener(Runnable listener) {
        // Null is stored as a no-op.
        onClosedListener = listener != null ? listener : Runnables.doNothing();
    }

    /** Slides the panel out, then runs the closed listener. */
    public void closePanel() {
        // The listener is swapped for a no-op before running, so it runs once even if closePanel
        // is called again meanwhile; without an animation unit it runs at once.
        final Runnable listener = onClosedListener;
        onClosedListener = Runnables.doNothing();
        productItemUnit.hideRoot();
        consultationState.onLeave();
        if (animationUnit != null) {
            animationUnit.exitAndRun(getAnimationRatio(), listener, false);
        } else {
            listener.run();
        }
    }

    /** The camera preview shows frames: the SKU list stops its loading state. */
    public void onPreviewReady() {
        if (skuUnit != null) {
            skuUnit.hideLoading();
        }
    }

    /** The host's back key: true when the panel handled it. */
    public boolean handleBack() {
        // Same as onBackPressed, so it also closes any busy dialog.
        return onBackPressed();
    }

    /** Keeps the host's loading state in step with the panel's applies; one ending while paused is shown on resume. */
    final class ApplyStateUnit {
        private boolean paused;
        /**
         * Several applies ending while paused collapse into one loading update on resume. Example:
         * pause, two applies finish, resume: updateLoadingState(false) runs once.
         */
        private boolean appliedWhilePaused;

        void resume() {
            paused = false;
            if (appliedWhilePaused) {
                appliedWhilePaused = false;
                updateLoadingState(false);
            }
        }

        void pause() {
            paused = true;
        }

        void onApplied() {
            if (paused) {
                appliedWhilePaused = true;
            } else {
                updateLoadingState(false);
            }
        }
    }

    /** The panel's side of a video consultation, read from its message channel and button unit. */
    protected final class ConsultationState {
        /**
         * Guid of the item last shown as selected; onSeriesChanged sets it and applyDefaultEffect
         * clears it.
         */
        private String selectedItemGuid = "";

        boolean isConnected() {
            return messageChannel.isConnected();
        }

        /** The beauty advisor (host) side of a connected consultation. */
        boolean isBaMode() {
            // Host of a connected consultation.
            return isConnected() && buttonHolder.isHost();
        }

        boolean isTeachingMode() {
            return buttonHolder.isTeachingMode();
        }

        /** A teaching guest: the host picks the makeup. */
        boolean isRemoteControlled() {
            return buttonHolder.isTeachingAsGuest();
        }

        void setSelectedItemGuid(String guid) {
            selectedItemGuid = guid;
        }

        String getSelectedItemGuid() {
            return selectedItemGuid;
        }

        void onEnter() {
            buttonHolder.show();
        }

        void onLeave() {
            buttonHolder.hide();
        }

        /** Consultation mode is on, connected or not. */
        boolean isEnabled() {
            return messageChannel.isActive();
        }

        boolean canApplyEffect() {
            return !isRemoteControlled();
        }

        /** A remote-controlled guest cannot pick items. */
        boolean isLocked() {
            return isRemoteControlled();
        }

        /** Effects wait for each other while a peer watches. */
        boolean shouldSyncEffect() {
            return isConnected();
        }

        void setOnButtonClickListener(View.OnClickListener listener) {
            buttonHolder.setupButton(listener);
        }

        TryoutEntranceType getEntranceType() {
            return isConnected() ? TryoutEntranceType.CONSULTATION : TryoutEntranceType.CAMERA;
        }

        /** The busy dialog is up or the host picks the makeup: taps are swallowed. */
        boolean isBusy() {
            return busySessionHolder.holder.isOpen() || isRemoteControlled();
        }

        /** An effect is still being applied (same as {@link #isBusy()}). */
        boolean isProcessing() {
            return isBusy();
        }

        /** Hands each applied effect on to the peer of a connected consultation. */
        FutureCallback<ApplyEffectCtrl.ApplyEffectResult> getListener() {
            return new FutureCallback<ApplyEffectCtrl.ApplyEffectResult>() {
                @Override
                public void onSuccess(ApplyEffectCtrl.ApplyEffectResult result) {
                    // Forwards the result as a done future only while connected; failures are
                    // dropped.
                    if (shouldSyncEffect()) {
                        messageChannel.setApplyEffectResult(Futures.immediateFuture(result));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            };
        }

        /** The host camera's settings the effect is built for. */
        com.pf.makeupcam.camera.CameraSettings getCameraSettings() {
            return liveCameraView != null ? liveCameraView.getCameraSettings() : null;
        }

        com.pf.makeupcam.camera.CameraSettings getConfig() {
            return getCameraSettings();
        }

        /** The effect parameters a consultation applies with: the defaults (no peer override). */
        com.pf.makeupcam.camera.EffectParams getEffectParams() {
            return new com.pf.makeupcam.camera.EffectParams();
        }

        com.pf.makeupcam.camera.EffectParams getEffectOption() {
            return getEffectParams();
        }

        com.pf.makeupcam.camera.EffectParams getFaceData() {
            return getEffectParams();
        }
    }

    /** Shows the busy dialog over the panel's activity. */
    private final class BusyPanelIndicator {
        Session show() {
            // Each call opens a new dialog session right away; the caller owns it and must close
            // it.
            final BusyDialogSession session = new BusyDialogSession(getActivity(), 0);
            session.open();
            return session;
        }
    }

    /** Sets the consultation button's click listener when the panel has slid in; panels with a button override. */
    protected void registerPanelButtonListener() {
    }

    /** Reloads the panel's lists; panels that can reload override. */
    public void refreshPanel() {
    }

    /** The deep link type of the panel's makeup. */
    public String getDeepLinkType2() {
        return getDeepLinkKey();
    }

    /** The panel's side of its camera host: the tip bubble, the SKU source, waiting on an effect. */
    protected final PanelHost panelHost = new PanelHost();
    /**
     * Another name for the same PanelHost instance.
     */
    protected final PanelHost host = panelHost;

    protected final class PanelHost {
        private final TipView tipView = new TipView();

        /** The tip shown over the panel; null while the panel has no activity. */
        TipView getTipView() {
            return getActivity() != null ? tipView : null;
        }

        /** Where the panel's SKU comes from. */
        String getSkuSource() {
            // With no SKU unit the source is derived from an empty guid.
            return SkuUnit2.getSkuSource(skuUnit != null ? getSkuGuid() : "");
        }

        /** The host waits on the effect: a consultation peer gets it once it is applied. */
        void waitForEffect(ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> effect) {
            // Forwards the effect whether or not a consultation is connected, unlike
            // trackApplyTask.
            messageChannel.setApplyEffectResult(effect);
        }
    }

    /** A short tip over the panel. */
    static final class TipView {
        void show(int resId) {
            // Shows the string resource as a toast.
            ToastHelper.show(resId);
        }
    }

    /** The panel's SKU panel listener (getSkuListener); panels override either name. */
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return getSkuListener();
    }
}
