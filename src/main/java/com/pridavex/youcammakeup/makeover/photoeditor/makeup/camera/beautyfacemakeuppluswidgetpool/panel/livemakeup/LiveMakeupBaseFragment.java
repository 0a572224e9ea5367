/*
 * Base for live-makeup panel fragments shown over a camera: it holds the attached camera
 * controller, tracks Rx subscriptions for the fragment's lifetime, and plays a one-time entry
 * animation once the panel has laid out and readyCompletable completes. attachCamera must run
 * before onActivityCreated for the camera flags, the message channel and the consultation button
 * to use the real camera; otherwise they keep their defaults. onActivityCreated reads launch flags
 * from the activity intent, picks the phone or tablet layout, then sets up the button and the
 * camera flags. Static helpers resolve swatch colors, filling ids of -1 with the palette index for
 * the beauty mode, and a nested ButtonHolder wraps the video consultation button unit.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.DisposableManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ProductItemInfoUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ViewSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc.VideoConsultationPanelButtonUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageChannel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.BaseCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraPanelCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.SwipeDismissListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pf.common.base.Preconditions2;
import com.pf.common.debug.NotAnError;
import com.pf.common.rx.hangup.RxHangUpCompletable;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.List;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 */
public abstract class LiveMakeupBaseFragment extends LiveMakeupPanel implements DisposableManager, SwipeDismissListener {
    private static final String LOG_TAG = "LiveBaseFragment";
    /**
     * Shared by every instance because it is static; showPermissionPrompt closes whatever session
     * it still holds before storing a new one.
     */
    protected static final Session.SessionHolder SESSION_HOLDER = new Session.SessionHolder();
    protected boolean launchedFromCamera;
    protected BaseFragmentActivity.Support support;
    /**
     * Created in onCreate, then disposed and set to null in onDestroy; addDisposable and
     * removeDisposable log an error and drop the call outside that window.
     */
    private CompositeDisposable disposables;
    public BaseCameraCtrl cameraCtrl;
    /**
     * Extras handed in by updateExtras; onResume takes and clears them, so each bundle is acted on
     * at most once.
     */
    private Bundle pendingBundle;
    /**
     * Starts at the consultation unit's default mode and changes only through setCurrentMode.
     */
    private int currentMode = ConsultationModeUnit.getInstance().getDefaultMode();
    /**
     * Already complete by default, so the entry animation starts right after the first layout
     * unless a subclass assigns a later-finishing completable before that layout happens.
     */
    protected Completable readyCompletable = Completable.complete();
    public final ButtonHolder buttonHolder = new ButtonHolder();
    /**
     * No-op channel until attachCamera is given a camera that is itself a MessageChannel.
     */
    protected MessageChannel messageChannel = MessageChannel.nopInstance;
    protected boolean hasMeetingInfo;
    protected ProductItemInfoUnit productItemUnit;
    protected boolean showsShareOptions;
    protected boolean isHairCategory;

    protected LiveCategoryProvider liveCategoryProvider;

    protected ApplyEffectCtrl applyEffectCtrl;

    @Override
    public void addDisposable(@NonNull Disposable disposable) {
        if (disposables == null) {
            Log.error(LOG_TAG, "call addDisposable before fragment create!", new Throwable());
            return;
        }
        disposables.add(disposable);
    }

    @Override
    public void removeDisposable(@NonNull Disposable disposable) {
        if (disposables == null) {
            Log.error(LOG_TAG, "call removeDisposable before fragment create!", new Throwable());
            return;
        }
        disposables.remove(disposable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        // Resetting to EMPTY makes a later setupButton create a new unit instead of reusing the
        // released one.
        buttonHolder.buttonUnit.unregisterListener();
        buttonHolder.buttonUnit = VideoConsultationPanelButtonUnit.EMPTY;
        // Disposing cancels every subscription still tracked, including a pending entry-animation
        // wait; nulling afterwards makes late add or remove calls log and return.
        disposables.dispose();
        disposables = null;
        super.onDestroy();
    }

    @Nullable
    public Bundle takePendingBundle() {
        // Returns null when nothing is pending or the bundle was already taken.
        Bundle result = pendingBundle;
        pendingBundle = null;
        return result;
    }

    public void setPendingBundle(@Nullable Bundle b) {
        pendingBundle = b;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fails fast when no activity is attached; an activity that is not a BaseFragmentActivity
        // gets its own Support wrapper, so support is never null after this block.
        Activity activity = Preconditions2.checkNotNull(getActivity());
        if (activity instanceof BaseFragmentActivity) {
            support = ((BaseFragmentActivity) activity).getSupport();
        } else {
            support = new BaseFragmentActivity.Support(activity);
        }
        Intent intent = activity.getIntent();
        launchedFromCamera = CameraCtrl.isLaunchedFromCamera(intent);
        boolean fromMeeting = CameraCtrl.showsShareOptions(intent);
        showsShareOptions = fromMeeting;
        // This flag is what ButtonHolder passes on when it creates the consultation button unit.
        hasMeetingInfo = activity.getIntent().hasExtra("MEETING_INFO");
        isHairCategory = CameraCtrl.isHairCategory(intent);
        Log.debug(LOG_TAG, "isHairCategory assign to " + isHairCategory);
        // findLayoutTarget also switches the phone and tablet panels' visibility, so the product
        // info unit is bound to whichever one stays shown.
        productItemUnit = new ProductItemInfoUnit(getBeautyMode(), findLayoutTarget());

        View view = getLayoutView();
        if (view != null) {
            // Runs once: the listener removes itself on the first layout change and keeps the
            // panel invisible until readyCompletable completes on the main thread through the
            // chain bound to the fragment's gate; then the panel_enter animation plays and the
            // panel is made visible. An error only ends the chain, with the panel left invisible.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                // One gate per listener, obtained for this fragment; both the Rx binding and the
                // animation-end check use it.
                ActivityUtils.PassGate passGate = PermissionChecker.gateFor(LiveMakeupBaseFragment.this);

                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    view.removeOnLayoutChangeListener(this);
                    view.setVisibility(View.INVISIBLE);
                    addDisposable(
                            readyCompletable
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(RxHangUpCompletable.bindTo(passGate))
                                    .subscribe(
                                            () -> {
                                                Animator animator = AnimatorInflater.loadAnimator(
                                                        getActivity(),
                                                        R.animator.panel_enter
                                                );
                                                animator.setTarget(view);
                                                animator.addListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        // The teaching indicator is shown only if the gate
                                                        // still passes when the animation ends.
                                                        if (passGate.pass()) {
                                                            revealTeachIndicator();
                                                        }
                                                    }
                                                });
                                                animator.start();
                                                view.setVisibility(View.VISIBLE);
                                            },
                                            Functions.emptyConsumer()));
                }
            });
        }
        // Button setup comes after the intent flags are read because ButtonHolder passes
        // hasMeetingInfo when it creates the unit.
        initButton();
        // Does nothing unless attachCamera already stored a CameraCtrl.
        updateCameraFlags();
    }

    /**
     * Falls back to the root view, which may be null, when there is no view, the activity is not
     * alive, or the layout lacks either panel; otherwise the intent decides between the tablet and
     * phone panel, shows that one and hides the other.
     */
    protected View findLayoutTarget() {
        View view = getView();
        if (view == null || !ActivityUtils.isAlive(getActivity())) {
            return view;
        }
        View phonePanel = view.findViewById(R.id.phonePanel);
        View tabletPanel = view.findViewById(R.id.tabletPanel);
        if (phonePanel == null || tabletPanel == null) {
            return view;
        }
        if (CameraCtrl.isTabletLayout(getActivity().getIntent())) {
            tabletPanel.setVisibility(View.VISIBLE);
            phonePanel.setVisibility(View.GONE);
            return tabletPanel;
        }
        tabletPanel.setVisibility(View.GONE);
        phonePanel.setVisibility(View.VISIBLE);
        return phonePanel;
    }

    protected void initButton() {
        // Default setup passes no click listener; subclasses may override to pass one.
        buttonHolder.setupButton(null);
    }

    protected VideoConsultationPanelButtonUnit.Type getButtonType() {
        // NONE by default; ButtonHolder reads this each time it creates or sets up the unit.
        return VideoConsultationPanelButtonUnit.Type.NONE;
    }

    protected void revealTeachIndicator() {
        buttonHolder.showTeachIndicator();
    }

    /**
     * Both flags stay off in quick launch or exclusive mode. The model also needs the live model
     * active or saved edits for this beauty mode; eye bag needs the shared data edit center
     * enabled and the camera session available. Example: no quick launch, not exclusive, live
     * model inactive and no edits gives model off, while eye bag can still be on.
     */
    protected void updateCameraFlags() {
        if (!(cameraCtrl instanceof CameraCtrl)) {
            return;
        }

        boolean modelEnabled = !QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunch() &&
                !ExclusiveModeUnit.isExclusive() &&
                (((CameraCtrl) cameraCtrl).isLiveModelActive() || DataEditCenter.hasEdits(getBeautyMode()));
        DataEditCenter dataEditCenter = LiveMakeupState.getDataEditCenter();
        boolean eyeBagEnabled = !QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunch() &&
                !ExclusiveModeUnit.isExclusive() &&
                dataEditCenter.isEnabled() &&
                CameraSession.getInstance().isAvailable();

        ((CameraCtrl) cameraCtrl).setModelEnabled(modelEnabled);
        ((CameraCtrl) cameraCtrl).setEyeBagEnabled(eyeBagEnabled);
    }

    /**
     * Uses the camera as controller and category provider, takes the apply-effect control from its
     * renderer, and uses the camera as message channel only if it implements one. Call before
     * onActivityCreated so updateCameraFlags and the button unit see it.
     */
    public final void attachCamera(@NonNull BaseCameraCtrl camera) {
        this.cameraCtrl = camera;
        this.liveCategoryProvider = camera;
        this.applyEffectCtrl = camera.getRenderer().getApplyEffectCtrl();
        this.messageChannel = (camera instanceof MessageChannel)
                ? ((MessageChannel) camera)
                : MessageChannel.nopInstance;
    }

    public SkuPanel.SkuPanelListener getSkuListener() {
        return SkuPanel.SkuPanelListener.DEFAULT;
    }

    public BaseCameraCtrl getCameraCtrl() {
        return cameraCtrl;
    }

    public void onFragmentReady() {
        // no implementation needed
    }

    @Override
    public void onResume() {
        super.onResume();

        // The pending bundle is consumed here whether or not it carries the flag.
        Bundle bundle = takePendingBundle();
        // A bundle marked as coming from a new intent dismisses the panel as if swiped; the flag
        // is removed first, so the same bundle object cannot trigger it again.
        if (bundle != null && bundle.getBoolean("BUNDLE_KEY_CALL_ON_NEW_INTENT", false)) {
            bundle.remove("BUNDLE_KEY_CALL_ON_NEW_INTENT");
            onSwipeDismiss();
        }
        // In teaching mode the overlay is hidden while the meeting in the intent has not started;
        // without meeting info nothing changes.
        if (buttonHolder.isTeachingMode() && ActivityUtils.isAlive(getActivity())) {
            MeetingInfo meetInfo = getActivity().getIntent().getParcelableExtra("MEETING_INFO");
            if (meetInfo != null && !meetInfo.started) {
                hideOverlayView();
            }
        }
    }

    /**
     * Hides the overlay view while the activity is still alive.
     */
    private void hideOverlayView() {
        if (ActivityUtils.isAlive(getActivity())) {
            View overlayView = getActivity().findViewById(R.id.live_makeup_base_fragment_view_2);
            if (overlayView != null) {
                overlayView.setVisibility(View.GONE);
            }
        }
    }

    public abstract BeautyMode getBeautyMode();

    /**
     * Returns null if the selected item has no colors. Otherwise starts from its first color,
     * swaps in the saved color for this mode when it is equal, and returns a new PrimitiveColor
     * built from that. Only the new object gets its id changed: an id of -1 becomes the palette
     * index for the mode's palette type, so id -1 with palette index 4 returns id 4.
     */
    public static PrimitiveColor getPrimaryColor(SkuUnit2 skuUnit, @NonNull BeautyMode beautyMode, @NonNull SwatchListAdapter<?, ?> adapter) {
        if (CollectionUtils.isEmpty(adapter.getSelected().getColors())) {
            return null;
        }
        @Nullable
        PrimitiveColor skuDefaultColor = adapter.getSelected().getColors().get(0);
        // Restore the current selected color if exist
        PrimitiveColor currentColor = CameraSession.getInstance().getSavedColor(beautyMode);
        if (currentColor != null && currentColor.equals(skuDefaultColor)) {
            skuDefaultColor = currentColor;
        }
        PrimitiveColor primitiveColor = new PrimitiveColor(skuDefaultColor);
        if (skuDefaultColor.getId() == -1) {
            int baseIndex = skuUnit.queryPalette(
                    new SkuUnit2.PaletteQuery.Builder()
                            .setType(CameraSession.getPaletteType(beautyMode))
                            .build())
                    .getIndex();
            primitiveColor.setId(baseIndex);
        }
        return primitiveColor;
    }

    /**
     * The saved colors replace the selected item's colors only when they are non-empty, equal to
     * them, and the selected pattern's guid matches the saved pattern guid for this mode. The
     * palette is queried every time; each color of the chosen list with id -1 gets that index set
     * in place, and the same list is returned.
     */
    public static List<PrimitiveColor> getPaletteColors(SkuUnit2 skuUnit, @NonNull BeautyMode beautyMode,
                                                        @NonNull SwatchListAdapter<?, ?> adapter) {
        List<PrimitiveColor> skuDefaultColors = adapter.getSelected().getColors();
        // Restore the current selected colors if exist
        List<PrimitiveColor> currentColor = CameraSession.getInstance().getSavedColors(beautyMode);
        if (!CollectionUtils.isEmpty(currentColor) && currentColor.equals(skuDefaultColors)) {
            if (adapter.getSelected().getPattern().getGuid()
                    .equals(CameraSession.getInstance().getSavedPatternGuid(beautyMode))) {
                skuDefaultColors = currentColor;
            }
        }
        int baseIndex = skuUnit.queryPalette(
                new SkuUnit2.PaletteQuery.Builder()
                        .setType(CameraSession.getPaletteType(beautyMode))
                        .build())
                .getIndex();
        for (PrimitiveColor primitiveColor : skuDefaultColors) {
            if (primitiveColor.getId() == -1) {
                primitiveColor.setId(baseIndex);
            }
        }
        return skuDefaultColors;
    }

    /**
     * Same id filling as getPaletteColors but never restores saved colors; the color objects in
     * the returned list receive the palette index directly.
     */
    public static List<PrimitiveColor> getBaseColors(SkuUnit2 skuUnit, @NonNull BeautyMode beautyMode,
                                                     @NonNull SwatchListAdapter<?, ?> adapter) {
        List<PrimitiveColor> skuDefaultColors = adapter.getSelected().getColors();
        int baseIndex = skuUnit.queryPalette(
                new SkuUnit2.PaletteQuery.Builder()
                        .setType(CameraSession.getPaletteType(beautyMode))
                        .build())
                .getIndex();
        for (PrimitiveColor primitiveColor : skuDefaultColors) {
            if (primitiveColor.getId() == -1) {
                primitiveColor.setId(baseIndex);
            }
        }
        return skuDefaultColors;
    }

    /**
     * Both markers set the first selection flag; only markUserSelectedKiss also sets the second.
     */
    public static void markUserSelectedOnly() {
        YMKTryoutEvent.setSelectionFlags(true, false);
    }

    public static void markUserSelectedKiss() {
        YMKTryoutEvent.setSelectionFlags(true, true);
    }

    public final int getCurrentMode() {
        return currentMode;
    }

    /**
     * onModeChanged fires only on a real change, so setting the same value twice calls it once.
     */
    public final void setCurrentMode(int desiredMode) {
        if (desiredMode == getCurrentMode()) {
            return;
        }
        currentMode = desiredMode;
        onModeChanged(currentMode);
    }

    protected void onModeChanged(int mode) {
        // Do nothing.
    }

    public Session getSession() {
        return support.getSession();
    }

    /**
     * Only one prompt session is held at a time across all panels, since the holder is static. The
     * support's session must be a ViewSession or the cast throws. Back press closes the session,
     * forwards back to a living activity and returns false.
     */
    public void showPermissionPrompt() {
        Log.debug(LOG_TAG, "", new NotAnError());
        if (SESSION_HOLDER.isOpen()) {
            SESSION_HOLDER.close();
        }
        ViewSession viewSession = (ViewSession) support.getSession();
        SESSION_HOLDER.setSession(viewSession);
        viewSession.setView(ViewUtils.findView(getActivity(), R.id.live_makeup_base_fragment_view));
        viewSession.setEnabled(true);
        viewSession.setBackPressListener(() -> {
            viewSession.close();
            Activity activity = getActivity();
            if (ActivityUtils.isAlive(activity)) {
                activity.onBackPressed();
            }
            return false;
        });
    }

    /**
     * Picks from [1, limit) and redraws whenever the pick equals except. Example: limit 5 and
     * except 3 give nextInt(4)+1 values from 1 to 4, and a 3 leads to another draw. An except
     * outside that range never matches, so the first draw is returned.
     */
    public int pickRandomIndex(int limit, int except) {
        // Indices are drawn from [1, limit), so there is nothing to pick below two
        if (limit <= 1) {
            return 0;
        }
        // With limit two the only index is one; if it is excluded there is nothing to pick either
        if (limit == 2 && except == 1) {
            return 0;
        }

        int index = new Random().nextInt(limit - 1) + 1;

        return (index == except) ? pickRandomIndex(limit, except) : index;
    }

    public void onPanelReset() {
        // default no need to do anything.
    }

    /** Drops the panel's current selection (the call was reset); panels with a state override it. */
    public void resetState() {
        onPanelReset();
    }

    /** The panel's extras changed (the same panel was opened again with new extras). */
    public void updateExtras(Bundle extras) {
        // The extras are acted on at the next onResume; a fragment not yet added also gets them as
        // its arguments.
        setPendingBundle(extras);
        if (!isAdded()) {
            setArguments(extras);
        }
    }

    /** The consultation mode of the panel (its brand/look mode). */
    public void setConsultationMode(int mode) {
        // Goes through setCurrentMode, so onModeChanged runs only on a real change.
        setCurrentMode(mode);
    }

    /** The guid of the look the panel shows now; null when it shows none. */
    public String getLookGuid() {
        return null;
    }

    /** The panel became the active tab. */
    public void onActivated() {
    }

    /** Whether swiping on the camera may change the panel's item. */
    public boolean canSwipe() {
        return isSwipeEnabled();
    }

    /** The panel's name in the events it sends. */
    protected String getEventName() {
        return getPanelName();
    }

    /** The panel was shown (opened or brought back). */
    public void onPanelShown() {
    }

    /** A view the camera shows under the panel; null when there is none. */
    public View getFooterView() {
        return null;
    }

    /** The text under the panel's title; null when there is none. */
    public String getSubtitle() {
        return null;
    }

    protected String getDeepLinkKey() {
        // The key is the beauty mode's deep link type; both deep link checks below compare against
        // it.
        return getBeautyMode().getDeepLinkType();
    }

    /**
     * True when the startup task list from the consultation unit contains this panel's key; false
     * for an empty or null list.
     */
    protected boolean isStartupDeepLink() {
        List<String> modes = ConsultationModeUnit.getInstance().scheduleStartupTasks();
        if (CollectionUtils.isEmpty(modes)) {
            return false;
        }
        String key = getDeepLinkKey();
        return modes.contains(key);
    }

    /**
     * Same check against the deferred deep link list.
     */
    protected boolean isDeferredDeepLink() {
        List<String> modes = ConsultationModeUnit.getInstance().getDeferredDeepLinks();
        if (CollectionUtils.isEmpty(modes)) {
            return false;
        }
        String key = getDeepLinkKey();
        return modes.contains(key);
    }

    /** Shows or hides the camera's loading indicator. */
    protected void setLoading(boolean loading) {
        if (cameraCtrl instanceof CameraPanelCallback) {
            ((CameraPanelCallback) cameraCtrl).setLoading(loading);
        }
    }

    /**
     * Loading is shown only when this panel's key is a deferred deep link and the caller asks to
     * reset the applying state; any other combination hides it. Cameras that are not a
     * CameraPanelCallback are left alone.
     */
    protected void updateLoadingState(boolean resetApplyingState) {
        if (cameraCtrl instanceof CameraPanelCallback) {
            boolean loadingState = isDeferredDeepLink() && resetApplyingState;
            ((CameraPanelCallback) cameraCtrl).setLoading(loadingState);
        }
    }

    @Nullable
    public String getPanelName() {
        // Runtime class name, so each subclass reports its own name; getEventName uses it by
        // default.
        return getClass().getSimpleName();
    }

    /**
     * The view the entry animation targets; subclasses may return another view, and null skips the
     * animation.
     */
    public View getLayoutView() {
        return getView();
    }

    public interface LevelListener {
        void onLevelChanged(int newLevel);
    }

    /**
     * Wraps the consultation button unit, which starts as EMPTY and is reset to it in onDestroy.
     */
    public class ButtonHolder {
        VideoConsultationPanelButtonUnit buttonUnit = VideoConsultationPanelButtonUnit.EMPTY;

        /**
         * Creates the unit only while it is EMPTY, from the current button type, meeting flag and
         * message channel; later calls reuse that unit and only rerun its setup with the given
         * listener.
         */
        public void setupButton(View.OnClickListener listener) {
            if (buttonUnit == VideoConsultationPanelButtonUnit.EMPTY) {
                buttonUnit = VideoConsultationPanelButtonUnit.create(
                        getButtonType(),
                        hasMeetingInfo,
                        LiveMakeupBaseFragment.this,
                        messageChannel);
            }

            buttonUnit.setupButton(getButtonType(), listener);
        }

        public boolean isTeachingMode() {
            return buttonUnit.isTeachingMode();
        }

        public boolean isTeachingHostAvailable() {
            // True only with a non-null message channel and a unit that reports itself as teaching
            // host.
            return messageChannel != null && buttonUnit.isTeachingHost();
        }

        public boolean isTeachingGuest() {
            return buttonUnit.isTeachingGuest();
        }

        void showTeachIndicator() {
            buttonUnit.showTeachIndicator();
        }

        public void show() {
            buttonUnit.show();
        }

        public void hide() {
            buttonUnit.hide();
        }

        public void refreshLookDetailsButton(@Nullable String shareId) {
            buttonUnit.refreshLookDetailsButton(shareId);
        }

        public void refreshAddToCartButton(@Nullable String shareId) {
            buttonUnit.refreshAddToCartButton(shareId);
        }

        public void refreshNoButton(@Nullable String shareId) {
            buttonUnit.refreshNoButton(shareId);
        }

        public boolean isHost() {
            return buttonUnit.isHost();
        }

        /**
         * True only in teaching mode when the unit is not the host; outside teaching mode it is
         * false whatever the host state.
         */
        public boolean isTeachingAsGuest() {
            if (isTeachingMode()) {
                return !isHost();
            }
            return false;
        }

        public MeetingInfo getMeetingInfo() {
            return buttonUnit.getMeetingInfo();
        }
    }
}
