/*
 * Lists color effects in a RecyclerView and applies the chosen one to the live camera filter.
 * Clicks, flings and view restores all go through changeEffect, which records the item's key,
 * stores its effect mode in preferences, marks the adapter selection and optionally
 * smooth-scrolls. applyEffect then sends an EffectApplyTask to the camera settings and attaches a
 * FilterApplyCallback. The task sets the color effect on the filter and keeps the COLOR feature
 * and the session's COLOR_EFFECT mode in step, and the callback then sets fullscreen on the view.
 * selectedEffect, selectedIndex and outOfView are shared across these paths, and onActivityCreated
 * must run after onCreateView because it reads the recycler from getView().
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.cyberlink.clgpuimage.IBeautyFilter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.EventHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSelfieCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pf.common.AppContext;
import com.pf.common.base.Preconditions2;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class ColorEffectPanel extends LiveMakeupBaseFragment implements PanelLifecycle {
    /**
     * Computed once, when the class loads, from a dimension resource; used as the pixel offset
     * when jumping to the default position.
     */
    private static final int scrollOffset = ResourceUtils.getDimensionPixelSize(R.dimen.ymk_long_gallery_thumbnail_width_half);
    private ColorEffectAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * True when the position last passed to updateOffScreenState lies outside the visible rows.
     * Decides whether onActivityCreated restores the selection at once or posts it, and whether
     * onFling jumps before selecting.
     */
    private boolean outOfView;
    /**
     * Key of the last item chosen through changeEffect; empty means nothing chosen yet, and
     * onActivityCreated then falls back to position 12. Lives on the fragment, so a recreated view
     * can find the item again through adapter.findPosition.
     */
    private String selectedEffect = "";
    /**
     * Position restored in onActivityCreated and checked by the scroll listener; only
     * onActivityCreated assigns it.
     */
    int selectedIndex = 12;

    public void refresh() {
        // Before onActivityCreated builds the adapter this does nothing.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.UNDEFINED;
    }

    @Override
    public View getPanelView() {
        // Null before the view is created or after it is destroyed.
        if (this.getView() == null) {
            return null;
        }
        return this.getView().findViewById(R.id.colorPanelRecyclerView);
    }

    /**
     * When the apply future succeeds, sets the camera view's fullscreen state to the task's enable
     * flag; a failed apply leaves that state as it was.
     */
    private static final class FilterApplyCallback extends FutureCallback2<ApplyEffectCtrl.ApplyEffectResult> {
        private final LiveCameraView filter;
        private final boolean enable;

        @Override
        public void onSuccess(final ApplyEffectCtrl.ApplyEffectResult result) {
            this.handleResult(result);
        }

        @Override
        public void onFailure(final Throwable t) {
        }

        private FilterApplyCallback(final LiveCameraView filter, final boolean enable) {
            this.filter = filter;
            this.enable = enable;
        }

        public void handleResult(final ApplyEffectCtrl.ApplyEffectResult result) {
            this.filter.setFullscreen(this.enable);
        }
    }

    /**
     * Task for built-in items: clears the color effect and, because enable is false, turns off the
     * COLOR feature and removes COLOR_EFFECT from the session.
     */
    public static ApplyEffectCtrl.ApplyEffectResult createOriginalTask(final CLMakeupLiveFilter filter) {
        return new EffectApplyTask(filter, false) {
            @Override
            void applyFilter() {
                filter.setColorEffect(false, null, null);
            }
        };
    }

    /**
     * The filter is looked up at call time. Built-in items get the clearing task with fullscreen
     * off; any other item gets an enabled task that loads its effect mode with the app's assets,
     * with fullscreen on.
     */
    private void applyEffect(ColorEffectAdapter.FilterItem filterItem) {
        YMKSelfieCamEvent.setEffect(filterItem);
        final CLMakeupLiveFilter filter = this.liveCameraView.getCameraSettings().getMakeupCtrl().getLiveFilter();
        if (filterItem.isBuiltIn()) {
            FutureUtils.addCallback(this.liveCameraView.getCameraSettings().applyEffect(createOriginalTask(filter)), new FilterApplyCallback(this.liveCameraView, false));
        }
        else {
            // Captured here so the task applies this item's mode even though it runs later.
            final IBeautyFilter2.EffectMode effectMode = filterItem.getEffectMode();
            FutureUtils.addCallback(this.liveCameraView.getCameraSettings().applyEffect(new EffectApplyTask(filter, true) {
                @Override
                void applyFilter() {
                    filter.setColorEffect(true, effectMode, AppContext.getContext().getAssets());
                }
            }), new FilterApplyCallback(this.liveCameraView, true));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.color_put_panel, container,  false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ColorEffectAdapter(getActivity(), liveCameraView);
        adapter.setClickListenerForAll(new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                // The feature name and the EFFECT_CLICK event are sent only when a different row
                // is tapped. The title is set either way, and selectEffectAt does nothing for the
                // row that is already selected.
                final int position = holder.getAdapterPosition();
                if (adapter.getSelectedPosition() != position) {
                    EventHelper.setFeatureName(ColorEffectPanel.effectNameOf(adapter.getItem(position)));
                    new YMKLiveCamEvent(YMKLiveCamEvent.Operation.EFFECT_CLICK, liveCameraView.getMode(), liveCameraView.getTabCategory2()).send();
                }
                setEffectName(adapter.getItem(position).getDisplayName());
                selectEffectAt(position);
                return true;
            }
        });

        // getView() must be non-null here, which holds once onCreateView has returned a view.
        this.recyclerView = Preconditions2.checkNotNull(getView()).findViewById(R.id.colorPanelRecyclerView);
        this.recyclerView.setAdapter(adapter);
        // Clearing first leaves scrollListener as the only scroll listener on this recycler.
        this.recyclerView.clearOnScrollListeners();
        this.recyclerView.addOnScrollListener(scrollListener);

        // With no remembered effect, position 12 is the default. The jump and the selection are
        // posted to the UI thread with prePlay false, so there is no smooth scroll after the jump.
        if (TextUtils.isEmpty(selectedEffect)) {
            selectedIndex = 12;
            Globals.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(12, scrollOffset);
                    selectEffect(selectedIndex, false);
                }
            });
        } else {
            // findPosition returns -1 when the remembered key is no longer listed, and the default
            // 12 is used instead. A visible selection is restored at once without a smooth scroll;
            // otherwise the restore is posted and selectEffectAt also smooth-scrolls.
            selectedIndex = adapter.findPosition(selectedEffect);
            if (selectedIndex == -1) {
                selectedIndex = 12;
            }
            if (!outOfView) {
                recyclerView.scrollToPosition(selectedIndex);
                selectEffect(selectedIndex, false);
            } else {
                Globals.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(selectedIndex);
                        selectEffectAt(selectedIndex);
                    }
                });
            }
        }
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public void resetSelection() {
        // Skips everything when the permission check does not pass. trySelectEffect only changes
        // the selection and never applies a filter; the current look is then cleared.
        if (!PermissionChecker.check(this).pass()) {
            return;
        }
        trySelectEffect(12);
        RecyclerScrollUnit.scrollToPosition(this.recyclerView, 12);
        this.clearCameraEffect();
    }

    public String getDeepLinkType2() {
        return null;
    }

    public void onPanelAttached() {
    }

    @Override
    public void onPanelDetached() {
    }

    /**
     * Smooth-scrolling selection; the effect is applied only if changeEffect reports a change.
     */
    private void selectEffectAt(final int index) {
        if (this.trySelectEffect(index)) {
            this.applyEffect(this.adapter.getItem(index));
        }
    }

    /**
     * Same as selectEffectAt, but the caller decides whether to smooth-scroll.
     */
    private void selectEffect(final int index, boolean prePlay) {
        if (this.changeEffect(index, prePlay)) {
            this.applyEffect(this.adapter.getItem(index));
        }
    }

    private void setEffectName(final String title) {
        this.liveCameraView.setTitle(title);
    }

    private boolean trySelectEffect(final int n) {
        return this.changeEffect(n, true);
    }

    private boolean changeEffect(final int n, boolean prePlay) {
        // Reselecting the current row changes nothing and returns false. Example: selected 3, n =
        // 5: item 5's key and mode are stored, the adapter marks 5, and the result is true.
        if (this.adapter.getSelectedPosition() == n) {
            return false;
        }
        final ColorEffectAdapter.FilterItem filterItem = this.adapter.getItem(n);
        this.selectedEffect = filterItem.getKey();
        PreferenceHelper.setColorEffectMode(filterItem.getEffectMode());
        this.adapter.setSelectedPosition(n);
        if (prePlay) {
            RecyclerScrollUnit.smoothScrollToPosition(this.recyclerView, n);
        }
        return true;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Runs on every scroll state change, rechecking whether selectedIndex is visible.
            updateOffScreenState(selectedIndex);
        }
    };

    /**
     * Example: with rows 4 to 9 visible, index 12 sets outOfView true and index 6 sets it false.
     * When no row is visible both bounds are RecyclerView.NO_POSITION (-1), so any index of 0 or
     * more counts as out of view.
     */
    private void updateOffScreenState(int index) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (index >= first && index <= last) {
            outOfView = false;
        } else {
            outOfView = true;
        }
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        // Ignored while LiveMakeupCtrl is processing, before the adapter exists, or when the list
        // is empty.
        if (LiveMakeupCtrl.isProcessing()) {
            return;
        }
        if (adapter == null) {
            return;
        }

        if (adapter.getItemCount() <= 0) {
            return;
        }

        final int previous = adapter.getSelectedPosition();

        int nextIndex;
        // With no current selection the next index comes from the item count alone; otherwise it
        // is relative to previous. A negative result means there is no move.
        if (previous < 0) {
            nextIndex = flingConfig.nextIndex(direction, adapter.getItemCount());
        } else {
            nextIndex = flingConfig.nextIndex(direction, adapter.getItemCount(), previous);
        }
        if (nextIndex < 0) {
            return;
        }

        if (nextIndex != previous) {
            // This overwrites outOfView for the target. An off-screen target is jumped to first,
            // so the smooth scroll in selectEffectAt starts near it.
            updateOffScreenState(nextIndex);
            if (outOfView) {
                recyclerView.scrollToPosition(nextIndex);
            }
            setEffectName(adapter.getItem(nextIndex).getDisplayName());
            selectEffectAt(nextIndex);
            EventHelper.setFeatureName(effectNameOf(adapter.getItem(nextIndex)));
            new YMKLiveCamEvent(YMKLiveCamEvent.Operation.EFFECT_SLIP, liveCameraView.getMode(), liveCameraView.getTabCategory2()).send();
        }
    }

    private static String effectNameOf(final ColorEffectAdapter.FilterItem filterItem) {
        // Both a null item and a built-in item are reported as "original"; any other item is
        // reported by its key.
        if (filterItem == null) {
            return "original";
        }
        return filterItem.isBuiltIn() ? "original" : filterItem.getKey();
    }

    private void clearCameraEffect() {
        // Clears the look on the session singleton and on the camera view; the cast requires
        // liveCameraView to be a CameraCtrl, or a ClassCastException is thrown.
        CameraSession.getInstance().setCurrentLook(null);
        ((CameraCtrl)this.liveCameraView).setCurrentLook(null);
    }

    /**
     * Subclasses only supply applyFilter. apply runs it first and then sets the COLOR feature and
     * the session's COLOR_EFFECT mode to match enable. These tasks carry no look data.
     */
    private static abstract class EffectApplyTask implements ApplyEffectCtrl.ApplyEffectResult
    {
        private final CLMakeupLiveFilter filter;
        private final boolean enable;

        EffectApplyTask(final CLMakeupLiveFilter filter, final boolean enable) {
            this.filter = filter;
            this.enable = enable;
        }

        abstract void applyFilter();

        @Override
        public final void apply() {
            this.applyFilter();
            if (this.enable) {
                this.filter.setFeatureEnabled(CLMakeupLiveFilter.MakeupLiveFeatures.COLOR, true);
                CameraSession.getInstance().addBeautyMode(BeautyMode.COLOR_EFFECT);
            }
            else {
                this.filter.setFeatureEnabled(CLMakeupLiveFilter.MakeupLiveFeatures.COLOR, false);
                CameraSession.getInstance().removeBeautyMode(BeautyMode.COLOR_EFFECT);
            }
        }

        @Override
        public final YMKPrimitiveData.LookData getLookData() {
            return null;
        }

        public final boolean isEnable() {
            return this.enable;
        }
    }

    /**
     * Built when the fragment is constructed; onFling passes it the item count and current
     * position.
     */
    private final FlingGestureListener.Config flingConfig = FlingGestureListener.Config.builder().setStart(0).setEnd(1).build();
}
