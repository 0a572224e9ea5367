package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSettings;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The looks panel of the live camera: a strip of looks; tapping one applies it, long-pressing one
 * adds it to or removes it from the favourites, and looks made by the user can be edited.
 */
public class LookEffectPanel extends LiveMakeupBaseFragment implements PanelLifecycle, FlexibleAdapter.OnItemClickListener {
    private static final String TAG = "LookEffectPanel";

    /** The looks shown by the panel. */
    protected LookAdapter adapter;
    /** The camera screen, under the names the look code uses for it. */
    protected LiveCameraView cameraHost;
    protected LiveCameraView cameraUi;
    /** Editing (deleting) the user's own looks. */
    protected final EditController editController = new EditController();
    /** The warning the camera shows (for example "face not found"), during which taps are held. */
    protected final WarningTip warningTip = new WarningTip();
    /** Whether the long-press hint may show, and the hint itself. */
    protected boolean hintEnabled = true;
    protected final HintHelper hintHelper = new HintHelper();

    private RecyclerView recyclerView;
    private Disposable looksLoading;
    private View rootView;
    private boolean active = true;
    private boolean photoMode;
    private boolean cameraEnabled = true;

    private static final ListeningExecutorService EFFECT_EXECUTOR =
            MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

    /**
     * Builds a look's effect off the main thread: one effect a makeup of the look as stored (its
     * mode, colours, palette and pattern), the first on the camera's effect builder, and one that
     * takes off each other makeup a look sets (the look stands for the whole face: the original
     * look, with no makeup, takes them all off); the result is ready to apply.
     */
    public static ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> buildLookEffect(final ApplyEffectCtrl.EffectBuilder builder, final YMKPrimitiveData.LookData look) {
        return EFFECT_EXECUTOR.submit(new Callable<ApplyEffectCtrl.ApplyEffectResult>() {
            @Override
            public ApplyEffectCtrl.ApplyEffectResult call() {
                List<ApplyEffectCtrl.ApplyEffectResult> effects = new ArrayList<>();
                List<BeautyMode> lookModes = new ArrayList<>(ApplyEffectCtrl.SUPPORTED_MODES);
                lookModes.removeAll(ApplyEffectCtrl.EXCLUDED_MODES);
                ApplyEffectCtrl.EffectBuilder effectBuilder = builder;
                for (YMKPrimitiveData.Effect effect : PanelDataCenter.getEffects(look)) {
                    effects.add(effectBuilder.setLookGuid(look.getGuid())
                            .setBeautyMode(effect.getBeautyMode())
                            .setColors(effect.getColors())
                            .setPaletteGuid(effect.getPaletteGuid())
                            .setPatternGuid(effect.getPatternGuid())
                            .build());
                    effectBuilder = new ApplyEffectCtrl.EffectBuilder();
                    lookModes.remove(effect.getBeautyMode());
                }
                for (BeautyMode mode : lookModes) {
                    effects.add(new ApplyEffectCtrl.EffectBuilder().setBeautyMode(mode).buildEmpty());
                }
                return new LookEffect(look, effects);
            }
        });
    }

    /** Builds a look's effect and applies it to the camera of the host, as coming from this panel. */
    public static ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyLook(final LiveCameraView host, YMKPrimitiveData.LookData look) {
        final CameraSettings camera = host.getCameraSettings();
        return Futures.transformAsync(buildLookEffect(camera.newEffectBuilder(), look),
                result -> camera.applyFrom(LookEffectPanel.class, result), MoreExecutors.directExecutor());
    }

    /** The makeups of a look, applied together. */
    static final class LookEffect extends ApplyEffectCtrl.CompositeResult {
        private final YMKPrimitiveData.LookData look;

        LookEffect(YMKPrimitiveData.LookData look, List<ApplyEffectCtrl.ApplyEffectResult> effects) {
            super(effects);
            this.look = look;
        }

        @Override
        public YMKPrimitiveData.LookData getLookData() {
            return look;
        }

        @Override
        public String getLookGuid() {
            return look.getGuid();
        }
    }

    /** Builds a look's effect with the effect control of a camera. */
    public static ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> decodeLook(ApplyEffectCtrl effectCtrl, YMKPrimitiveData.LookData look) {
        return buildLookEffect(effectCtrl.newBuilder(), look);
    }

    @Override
    public void setCameraCtrl(LiveCameraView cameraView) {
        super.setCameraCtrl(cameraView);
        cameraHost = cameraView;
        cameraUi = cameraView;
    }

    /** The layout of the panel; it must hold a RecyclerView for the looks. */
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int layout = getLayoutResId();
        rootView = layout != 0 ? inflater.inflate(layout, container, false) : new RecyclerView(inflater.getContext());
        recyclerView = findRecycler(rootView);
        if (recyclerView == null) {
            recyclerView = new RecyclerView(inflater.getContext());
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).addView(recyclerView);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        return rootView;
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new LookAdapter(this, new ArrayList<IFlexible>());
        adapter.touchListener = getTouchListener();
        if (this instanceof FlexibleAdapter.OnItemClickListener) {
            adapter.itemClickListener = (FlexibleAdapter.OnItemClickListener) this;
        }
        recyclerView.setAdapter(adapter);
        if (isFavoriteSupported()) {
            loadFavorites();
        } else {
            loadLooks(loadLookGuids());
        }
    }

    /** The looks the panel lists; the camera looks by default. */
    protected Single<List<String>> loadLookGuids() {
        return PanelDataCenter.getMakeupCamLookGuids();
    }

    /** Lists the user's favourite looks. */
    protected void loadFavorites() {
        loadLooks(PanelDataCenter.getMakeupCamFavoriteLookGuids());
    }

    /** Lists the looks of the guids; a newer list asked for (the favourites, say) replaces one still loading. */
    private void loadLooks(Single<List<String>> guids) {
        if (looksLoading != null) {
            looksLoading.dispose();
        }
        looksLoading = guids
                .map(guidList -> toItems(guidList))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    adapter.updateDataSet(items);
                    onLooksLoaded();
                }, e -> Log.e(TAG, "loading looks failed", e));
        addDisposable(looksLoading);
    }

    /** The original look's row first (the row the lists keep for it), then the looks of the guids. */
    private List<IFlexible> toItems(List<String> guids) {
        List<IFlexible> items = new ArrayList<>();
        items.add(new LookEffectItem.OriginalLookItem());
        for (String guid : guids) {
            items.add(new LookEffectItem.LocalLookItem(guid));
        }
        return items;
    }

    /** Called when the look list is shown; selects the look now on the camera. */
    protected void onLooksLoaded() {
        if (adapter.getItemCount() > 0 && adapter.getSelectedPosition() < 0) {
            adapter.setSelectedPosition(0);
        }
    }

    public final LookAdapter getLookAdapter() {
        return adapter;
    }

    /** The view that stays touchable while looks are edited. */
    protected View getEditView() {
        return recyclerView;
    }

    /** The touch handling of the look items: long press toggles a favourite. */
    protected PanelTouchHelper.OnViewTouchListener getTouchListener() {
        return new LongPressTouchListener(this);
    }

    /** Whether the panel lists favourite looks. */
    public boolean isFavoriteSupported() {
        return false;
    }

    public boolean isFavoriteCategory() {
        return isFavoriteSupported();
    }

    /** Whether the looks show in the small layout (landscape or split screen). */
    public boolean isCompactMode() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A tap on a look: it is selected and applied. */
    public boolean onItemClick(View view, int position) {
        return onLookItemClick(view, position);
    }

    protected boolean onLookItemClick(View view, int position) {
        if (adapter == null || adapter.isProcessing() || editController.isBusy()) {
            return false;
        }
        if (adapter.isEditMode()) {
            exitEditMode();
            return true;
        }
        selectItem(position, true, true);
        return true;
    }

    /**
     * Selects a look and, when apply is set, applies it to the camera. scroll brings it into view.
     */
    public void selectItem(int position, boolean apply, boolean scroll) {
        if (adapter == null) {
            return;
        }
        adapter.setSelectedPosition(position);
        if (scroll && recyclerView != null && position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
        LookEffectItem.BaseLookItem item = adapter.getLookItem(position);
        if (apply && item != null && cameraHost instanceof CameraCtrl) {
            ((CameraCtrl) cameraHost).applyLook(item.getLookId());
        } else if (apply && item != null && cameraHost != null && PanelDataCenter.getLookData(item.getLookId()) != null) {
            applyLook(cameraHost, PanelDataCenter.getLookData(item.getLookId()));
        }
    }

    /** Leaves look editing. */
    public void exitEditMode() {
        if (adapter != null) {
            adapter.setEditMode(false);
        }
        editController.setEditing(false);
    }

    /** Runs the edit action named by a string resource (the delete button of an edited look). */
    protected void performAction(int actionRes) {
        if (adapter == null || !adapter.isEditMode()) {
            return;
        }
        int position = adapter.getSelectedPosition();
        LookEffectItem.BaseLookItem item = adapter.getLookItem(position);
        if (item != null && item.isDownloadOrCustom()) {
            editController.setBusy(true);
            PanelDataCenter.deleteLook(item.getLookId(), false);
            adapter.removeItem(position);
            editController.setBusy(false);
        }
    }

    /** A favourite was added or removed. */
    public void onFavoriteChanged(LookEffectItem look) {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    public void updateFavoriteButtons(boolean favorite) {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    public void onProcessingStarted(int position) {
        if (adapter != null) {
            adapter.setFocusedPosition(position);
        }
    }

    public void onProcessingFinished() {
        if (adapter != null) {
            adapter.setFocusedPosition(-1);
            adapter.setProcessing(false);
        }
    }

    public void showToast(int stringRes) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), stringRes, Toast.LENGTH_SHORT).show();
        }
    }

    /** Whether the camera preview runs while this panel shows. */
    public void setCameraEnabled(boolean enable) {
        cameraEnabled = enable;
        if (cameraHost != null) {
            cameraHost.setCameraEnabled(enable);
        }
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    /** An inactive panel ignores taps (for example while another panel covers it). */
    public void setActive(boolean active) {
        this.active = active;
        if (recyclerView != null) {
            recyclerView.setEnabled(active);
        }
    }

    public boolean isActive() {
        return active;
    }

    /** Photo mode hides looks that only work on video. */
    public void setPhotoMode(boolean photoMode) {
        this.photoMode = photoMode;
        if (adapter != null) {
            adapter.refresh();
        }
    }

    public boolean isPhotoMode() {
        return photoMode;
    }

    /** Shows the hint for the current event, if any. */
    public void showEventPopup() {
        if (hintEnabled && getActivity() != null) {
            hintHelper.show(getActivity(), 2000, false);
        }
    }

    /** Back leaves look editing first; returns true when it was used. */
    public boolean handleBackPressed() {
        if (adapter != null && adapter.isEditMode()) {
            exitEditMode();
            return true;
        }
        return false;
    }

    @Override
    public void resetSelection() {
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
        }
    }

    @Override
    public void onPanelDetached() {
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onDestroyView() {
        onPanelDetached();
        super.onDestroyView();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.UNDEFINED;
    }

    @Override
    public String getPanelName() {
        return TAG;
    }

    @Override
    public View getLayoutView() {
        return rootView;
    }

    /** Flings move to the next or previous look. */
    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        if (adapter == null || adapter.getItemCount() == 0 || !active) {
            return;
        }
        int step = direction == FlingGestureListener.Direction.LEFT ? 1
                : direction == FlingGestureListener.Direction.RIGHT ? -1 : 0;
        if (step != 0) {
            selectItem(Math.floorMod(adapter.getSelectedPosition() + step, adapter.getItemCount()), true, true);
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return !editController.isEditing();
    }

    @Override
    public void onSwipeDismiss() {
        exitEditMode();
    }

    /** Whether looks are being edited, and whether an edit is running. */
    protected static final class EditController {
        private boolean editing;
        private boolean busy;

        public boolean isEditing() {
            return editing;
        }

        public void setEditing(boolean editing) {
            this.editing = editing;
        }

        public boolean isBusy() {
            return busy;
        }

        public void setBusy(boolean busy) {
            this.busy = busy;
        }
    }

    /** A warning shown over the camera for a while. */
    protected static final class WarningTip {
        private long shownAt = -1;
        private long durationMs;

        public void show(long durationMs) {
            this.shownAt = SystemClock.uptimeMillis();
            this.durationMs = durationMs;
        }

        public void hide() {
            shownAt = -1;
        }

        public boolean isShowing() {
            return shownAt >= 0;
        }

        public boolean isFinished() {
            return !isShowing() || SystemClock.uptimeMillis() - shownAt >= durationMs;
        }
    }

    /** The hint that long-pressing a look makes it a favourite: a view shown for a while. */
    protected static final class HintHelper {
        private View hintView;

        public void setHintView(View hintView) {
            this.hintView = hintView;
        }

        /** Shows the hint view for durationMs; force shows it again while it is showing. */
        public void show(Activity activity, int durationMs, boolean force) {
            final View view = hintView;
            if (view == null || activity == null || (view.getVisibility() == View.VISIBLE && !force)) {
                return;
            }
            view.setVisibility(View.VISIBLE);
            view.postDelayed(() -> view.setVisibility(View.GONE), durationMs);
        }
    }
}
