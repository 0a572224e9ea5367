/*
 * Drives the live-camera eye contact panel (BeautyMode.EYE_CONTACT), which shows a pattern list
 * and a palette list in one shared RecyclerView. SkuUnit's isPaletteMenu() decides which adapter
 * the view holds. Picking a pattern or palette first updates the adapter selection, then copies it
 * into skuUnit, then re-syncs the palette selection and applies the config. createApplyEffectTask
 * builds the effect from the selected palette and pattern, applies it through the camera's effect
 * controller, and passes the applied colors back to the color picker. The picker's callbacks write
 * edited colors into the selected palette, save custom palettes, and swap eye contact data in and
 * out across pause and resume.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FeatureFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class CameraEyeColorPanel extends CameraPatternPalettePanel {
    /**
     * Integer seek bar on R.id.seekbar; when the test flag is on, its value replaces the first
     * color's intensity in createApplyEffectTask. It stays null if the flag is off, because
     * initSeekBars is never called.
     */
    private SeekBarUnit primarySeekBar;
    /**
     * Seek bar on R.id.seekbar_2; when the flag is on, its value replaces the effect intensity
     * read from PanelDataCenter.
     */
    private SeekBarUnit secondarySeekBar;
    /**
     * Created in onActivityCreated. Later code dereferences it without a null check: the apply
     * callback, onEnterHook, onSkuMetadataSet and setColors.
     */
    private ColorPickerUnit colorPickerUnit;
    /**
     * Handed out by getSkuPanelListener; the listener is bound to this panel as its enclosing
     * instance.
     */
    SkuPanel.SkuPanelListener skuPanelListener = new EyeColorPanelListener(this);

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // The color picker is built before the seek bars. Seek bars are created only under the
        // same test flag that makes getLayoutId pick a layout holding seekbar and seekbar_2.
        super.onActivityCreated(savedInstanceState);
        this.initColorPicker();
        if (TestConfigHelper.getInstance().isEyeColorSeekBarEnabled()) {
            this.initSeekBars();
        }
    }

    @Override
    protected int getLayoutId() {
        // Nested ternary: flag on and multi-face gives the multi layout; flag on and single face
        // gives the plain eye color layout; flag off falls back to the base class layout.
        // liveCameraView is read only when the flag is on.
        return TestConfigHelper.getInstance().isEyeColorSeekBarEnabled() ? liveCameraView.getMakeupCtrl().isMultiFace() ? R.layout.panel_ar_new_eyecolor_multi : R.layout.panel_ar_new_eyecolor : super.getLayoutId();
    }

    private void initSeekBars() {
        this.primarySeekBar = new SeekBarUnit.IntegerSeekBar(this.getView()) {
            @Override
            protected void onProgressApplied(final int value, final boolean fromUser, final boolean realtime) {
                // Events marked realtime are ignored. Only the other events rebuild the effect,
                // and createApplyEffectTask then reads the current seek bar values.
                if (!realtime) {
                    CameraEyeColorPanel.this.createApplyEffectTask();
                }
            }
        };
        this.primarySeekBar.initView(R.id.seekbar);
        this.secondarySeekBar = new SeekBarUnit.FloatSeekBar(this.getView()) {
            @Override
            protected void onProgressApplied(final int value, final boolean fromUser, final boolean realtime) {
                if (!realtime) {
                    CameraEyeColorPanel.this.createApplyEffectTask();
                }
            }
        };
        this.secondarySeekBar.initView(R.id.seekbar_2);
        // In video consultation both bars get MODE_FORCE_HIDE. They still exist, so the null-free
        // reads in createApplyEffectTask keep working.
        if (VideoConsultationUtility.isEnabled()) {
            this.primarySeekBar.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
            this.secondarySeekBar.addFlag(SeekBarUnit.Flag.MODE_FORCE_HIDE);
        }
    }

    @Override
    io.reactivex.Completable initPanelsAsync() {
        this.setupRecyclerViews();
        // The recycler views are set up at once. doEnter runs only after the pattern list has
        // finished loading, so the palette list is built once patterns exist.
        return this.initPatternRecyclerView().doOnComplete(this::doEnter);
    }

    @Override
    void doEnter() {
        final DebugTrace.TraceSection trace = DebugTrace.begin("CameraEyeColorPanel", "initPaletteRecyclerView");
        this.initRecyclerViews();
        // Emptied first, so no palettes from an earlier entry remain when the condition below is
        // false. In that case the palette list stays empty.
        this.paletteAdapter.clearItems();
        // Palettes are loaded only in the palette menu, or when a pattern other than NONE is
        // selected.
        if (this.skuUnit.isPaletteMenu() || this.skuUnit.getSelectedPattern() != SkuUnit2.Pattern2.NONE) {
            final DebugTrace.TraceSection traceGet = DebugTrace.begin("CameraEyeColorPanel", "getPalettes");
            final List<SkuUnit2.Palette> palettes = this.skuUnit.getPalettes();
            traceGet.close();
            final DebugTrace.TraceSection traceSet = DebugTrace.begin("CameraEyeColorPanel", "setPalettes");
            this.paletteAdapter.setItems(palettes);
            traceSet.close();
        }
        // The shared view is handed the palette adapter here in every case; switchMainMenu may
        // later swap it for the pattern adapter.
        this.getRecyclerView().setAdapter(this.paletteAdapter);
        this.syncPaletteSelection();
        this.updateActionButtons();
        trace.close();
    }

    @Override
    protected void onFirstLoad(final boolean isSpecificPattern) {
        super.onFirstLoad(isSpecificPattern);
        final DebugTrace.TraceSection trace = DebugTrace.begin("CameraEyeColorPanel", "switchMainMenu");
        // Runs after the base first-load, so the adapter matches the menu state that skuUnit holds
        // by then.
        this.switchMainMenu();
        trace.close();
    }

    @Override
    void initLocalSku2(final boolean isSpecificPattern) {
        // The argument is ignored. The base class always gets skuUnit.isPaletteMenu() instead.
        super.initLocalSku2(this.skuUnit.isPaletteMenu());
    }

    private void switchMainMenu() {
        final boolean showColor = this.skuUnit.isPaletteMenu();
        // Chooses the adapter shown in the shared view. Palette sync happens only in the palette
        // menu with a pattern selected; in every other case the view scrolls to the selected
        // pattern position.
        this.getRecyclerView().setAdapter(showColor ? this.paletteAdapter : this.patternAdapter);
        if (showColor && this.patternAdapter.hasSelection()) {
            this.syncPaletteSelection();
        } else {
            RecyclerScrollUnit.scrollTo(this.getRecyclerView(), this.patternAdapter.getSelectedPosition());
        }
        this.refreshPanelState();
    }

    @Override
    protected int getPaletteActivatedIndex() {
        final boolean isMainMenu = this.skuUnit.isPaletteMenu();
        final SkuUnit2.Palette current = this.skuUnit.getSelectedPalette();
        // && binds tighter than ||, so -1 is returned when (palette menu and palette NONE), or
        // when the selected palette's GUID is null or empty in either menu. In every other case
        // the base class decides.
        if (isMainMenu && current == SkuUnit2.Palette.NONE || TextUtils.isEmpty(current.getGuid())) {
            return -1;
        }
        return super.getPaletteActivatedIndex();
    }

    @Override
    void redirectFromExclusiveMode() {
        // Does nothing unless a video consultation is active. It builds a fresh SkuUnit with the
        // same SKU type and the host's source, and binds it to the pattern adapter. The redirect
        // condition checks exclusive mode each time it is evaluated.
        if (!VideoConsultationUtility.getState().isActive()) {
            return;
        }
        final SkuUnit skuUnit = new SkuUnit(this.skuUnit.getSkuType(), this.host.getSkuSource());
        skuUnit.setRedirectCondition(this::isNotExclusive);
        skuUnit.bind(this.patternAdapter);
    }

    private boolean isNotExclusive() {
        return !this.liveCameraView.isExclusiveMode();
    }

    @Override
    public final void selectPattern(final int position) {
        // The adapter selection comes first, because the pattern is read back from the adapter's
        // selected item.
        this.patternAdapter.setSelection(position);
        final SkuUnit2.Pattern2 pattern = this.patternAdapter.getSelectedItem().getPattern();
        this.skuUnit.setSelectedPattern(pattern);
        this.skuUnit.setSelectionChanged(true);
        // The selection-changed flag is set before onSeriesChanged is called on the same skuUnit.
        this.onSeriesChanged(this.skuUnit);
        // Only outside the palette menu is the palette list reloaded for the new pattern. In the
        // palette menu the existing palette items are kept.
        if (!this.skuUnit.isPaletteMenu()) {
            this.paletteAdapter.setItems(this.skuUnit.getPalettes());
            this.paletteAdapter.notifyDataSetChanged();
        }
        this.syncPaletteSelection();
        this.applyCurrentConfig();
        this.updateActionButtons();
    }

    @Override
    public void selectPalette(final int position) {
        // Same order as selectPattern: adapter first, then skuUnit reads the palette back from the
        // adapter.
        this.paletteAdapter.setSelection(position);
        final SkuUnit2.Palette palette = this.paletteAdapter.getSelectedItem().getPalette();
        this.skuUnit.setSelectedPalette(palette);
        // Pattern position 0 is the one resetSelection selects, and onPatternClick pairs a NONE
        // entry with pattern NONE. Choosing a palette while the position is 0 or -1 moves the
        // pattern selection to 1, so the effect gets a concrete pattern. For example, selected -1
        // becomes 1.
        if (this.patternAdapter.getSelectedPosition() < 1) {
            this.patternAdapter.setSelection(1);
        }
        this.skuUnit.setSelectedPattern(this.patternAdapter.getSelectedItem().getPattern());
        this.applyCurrentConfig();
        this.updateActionButtons();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_CONTACT;
    }

    @Override
    protected ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTask() {
        // The palette item's GUID becomes the effect's palette GUID (categoryGuid), and the
        // pattern item's GUID becomes its pattern GUID (paletteItemGuid).
        final SwatchListAdapter.PaletteItem colorPalette = this.paletteAdapter.getSelectedItem();
        final BasePatternAdapter.PatternItem pattern = this.patternAdapter.getSelectedItem();
        final String categoryGuid = colorPalette.getGuid();
        final String paletteItemGuid = pattern.getGuid();
        // The SKU color flag picks palette colors or base colors for the same skuUnit, mode and
        // adapter.
        final List<YMKPrimitiveData.PrimitiveColor> colors = FeatureFlags.SKU.isSkuColorEnabled() ? this.getPaletteColors(this.skuUnit, this.getBeautyMode(), this.paletteAdapter) : this.getBaseColors(this.skuUnit, this.getBeautyMode(), this.paletteAdapter);
        // With no colors the effect is cleared and nothing is applied. Callers get a failed future
        // rather than null.
        if (CollectionUtils.isEmpty(colors)) {
            this.clearEffect();
            return Futures.immediateFailedFuture(new IllegalArgumentException("colors == null"));
        }
        int intensity = PanelDataCenter.getIntensity(paletteItemGuid, categoryGuid);
        // A stored intensity of -1 is applied as 0.
        if (intensity == -1) {
            intensity = 0;
        }
        // With the seek bars enabled, their values replace the stored color and intensity.
        if (TestConfigHelper.getInstance().isEyeColorSeekBarEnabled()) {
            // This writes into the first element of the colors list obtained above, so the same
            // list is later handed to setColors.
            colors.get(0).setIntensity(this.primarySeekBar.getValue());
            intensity = this.secondarySeekBar.getValue();
        }
        final ApplyEffectCtrl.EffectBuilder effectBuilder = this.liveCameraView.getEffectCtrl().newEffectBuilder().setBeautyMode(this.getBeautyMode()).setPatternGuid(paletteItemGuid).setPaletteGuid(categoryGuid).setColors(colors).setIntensity(intensity).setEffectConfig(this.consultationState.getEffectParams());
        // Parameter 0 of the builder is recorded in PanelDataCenter before build and apply run.
        PanelDataCenter.putEffectParam(this.getBeautyMode(), effectBuilder.getParam(0));
        final ApplyEffectCtrl.ApplyEffectResult result = effectBuilder.build();
        final ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> future = this.liveCameraView.getEffectCtrl().apply(result);
        FutureUtils.addCallback(future, new FutureCallback2<ApplyEffectCtrl.ApplyEffectResult>() {
            @Override
            public void onComplete() {
                // Runs on the main thread once the future completes. The picker takes the applied
                // colors unless consumePending() returns true, in which case its current colors
                // are left alone.
                if (!CameraEyeColorPanel.this.colorPickerUnit.consumePending()) {
                    CameraEyeColorPanel.this.setColors(colors);
                }
            }
        }, CallingThread.MAIN);
        return future;
    }

    @Override
    protected CameraPatternAdapter createPatternAdapter(final RecyclerView view, final boolean specific) {
        return new CameraPatternAdapter.CameraEyeColorPatternAdapter(this, view, specific);
    }

    @Override
    protected List<SkuUnit2.Pattern2> getPatternsForPanel() {
        return this.skuUnit.getPatterns();
    }

    @Override
    protected CameraPaletteAdapter createPaletteAdapter(final boolean specific) {
        return new CameraPaletteAdapter.LiveColorAdapter(this.getActivity(), specific);
    }

    @Override
    protected void bindAdapterListeners() {
        // Both NONE view types route to onPatternClick, which clears the pattern.
        final SelectableAdapter.Trigger onNoneClick = holder -> CameraEyeColorPanel.this.onPatternClick(holder);
        this.patternAdapter.setTrigger(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.NONE_SKU.ordinal(), onNoneClick);
        this.patternAdapter.setTrigger(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.NONE_BUILT_IN.ordinal(), onNoneClick);
        // Both pattern view types route to onPaletteClick, which calls selectPattern for the
        // clicked position.
        final SelectableAdapter.Trigger onPaletteClick = holder -> CameraEyeColorPanel.this.onPaletteClick(holder);
        this.patternAdapter.setTrigger(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.PATTERN_MAIN_SKU.ordinal(), onPaletteClick);
        this.patternAdapter.setTrigger(CameraPatternAdapter.CameraEyeColorPatternAdapter.ViewType.PATTERN_BUILT_IN.ordinal(), onPaletteClick);
    }

    private boolean onPatternClick(final SelectableAdapter.ViewHolder holder) {
        // Clicking the item that is already selected, or clicking while the consultation is busy,
        // is consumed with no change. Every path returns true.
        if (holder.getItemPosition() == this.patternAdapter.getSelectedPosition()) {
            return true;
        }
        if (this.consultationState.isBusy()) {
            return true;
        }
        // Clears the palette selection first, then moves the pattern selection without calling
        // selectPattern. skuUnit gets NONE directly, the view switches menus, and the effect and
        // SKU info are cleared.
        this.beforeSelectionChange();
        this.selectPatternIndex(holder.getItemPosition());
        this.skuUnit.setSelectedPattern(SkuUnit2.Pattern2.NONE);
        this.switchMainMenu();
        this.clearEffect();
        this.hideSkuInfo();
        return true;
    }

    private boolean onPaletteClick(final SelectableAdapter.ViewHolder holder) {
        if (holder.getItemPosition() == this.patternAdapter.getSelectedPosition()) {
            return true;
        }
        if (this.consultationState.isBusy()) {
            return true;
        }
        // Same guards as onPatternClick; the palette selection is cleared before selectPattern
        // runs.
        this.beforeSelectionChange();
        this.selectPattern(holder.getItemPosition());
        return true;
    }

    private void selectPatternIndex(final int index) {
        // Moves the pattern selection only and empties the palette list; skuUnit is not touched.
        this.patternAdapter.setSelection(index);
        this.paletteAdapter.clearItems();
    }

    @Override
    public void resetSelection() {
        // Stops if the permission check fails. switchMainMenu reads skuUnit's menu state before
        // skuUnit.reset() runs.
        if (!PermissionChecker.check(this).pass()) {
            return;
        }
        this.selectPatternIndex(0);
        this.switchMainMenu();
        this.skuUnit.reset();
    }

    @Override
    protected void initUiAfterSkuReady() {
        super.initUiAfterSkuReady();
        if (TestConfigHelper.getInstance().isEyeColorSeekBarEnabled()) {
            // The seek bars are passed on only under the flag, because otherwise both fields are
            // null.
            this.skuUnit.setSeekBars(this.primarySeekBar, this.secondarySeekBar);
        }
    }

    @Override
    public void onFling(final FlingGestureListener.Direction direction) {
        // Ignored until skuUnit exists, and for any direction other than LEFT or RIGHT. The fling
        // then moves through whichever list the current menu shows.
        if (this.skuUnit == null) {
            return;
        }
        if (direction != FlingGestureListener.Direction.LEFT && direction != FlingGestureListener.Direction.RIGHT) {
            return;
        }
        if (this.skuUnit.isPaletteMenu()) {
            this.onFlingPalette(direction);
        } else {
            this.onFlingPattern(direction);
        }
    }

    private void refreshPanelState() {
        updatePreview();
        applySelectionToPreview();
    }

    /** The pattern list leaves its palette selection behind when the pattern changes. */
    private void beforeSelectionChange() {
        // Dropping the palette selection before a pattern change keeps syncPaletteSelection from
        // carrying the old highlight over.
        this.paletteAdapter.clearSelection();
    }

    private void onFlingPattern(final FlingGestureListener.Direction direction) {
        final CameraPatternAdapter adapter = this.getPatternAdapter();
        // Skipped with no adapter, an empty list, or while LiveMakeupCtrl reports an apply in
        // progress.
        if (adapter == null || adapter.getItemCount() == 0 || LiveMakeupCtrl.isApplying()) {
            return;
        }
        // The pattern fling passes 1 as the lowest index, whereas the palette fling passes 0.
        final int nextPosition = this.getFlingTarget(direction, 1, adapter.getItemCount(), adapter.getSelectedPosition());
        RecyclerScrollUnit.scrollTo(this.getPatternRecyclerView(), nextPosition);
        this.selectPattern(nextPosition);
    }

    private void onFlingPalette(final FlingGestureListener.Direction direction) {
        final CameraPaletteAdapter adapter = this.getPaletteAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || LiveMakeupCtrl.isApplying()) {
            return;
        }
        final int nextPosition = this.getFlingTarget(direction, 0, adapter.getItemCount(), adapter.getSelectedPosition());
        // The palette fling moves only when getFlingTarget returns something other than -1.
        if (nextPosition != -1) {
            RecyclerScrollUnit.scrollTo(this.getRecyclerView(), nextPosition);
            this.selectPalette(nextPosition);
        }
    }

    private void syncPaletteSelection() {
        // indexOf gives the adapter position of skuUnit's palette, and that position becomes the
        // selection.
        final int currentPalette = this.paletteAdapter.indexOf(this.skuUnit.getSelectedPalette());
        this.paletteAdapter.setSelection(currentPalette);
        this.paletteAdapter.notifyDataSetChanged();
        // When a palette is selected, skuUnit gets back the palette object held by the adapter's
        // item, so both refer to the same instance.
        if (this.paletteAdapter.hasSelectedItem()) {
            this.skuUnit.setSelectedPalette(this.paletteAdapter.getSelectedItem().getPalette());
        }
        // Scrolls to the palette position in the palette menu, and to the pattern position
        // otherwise.
        RecyclerScrollUnit.scrollTo(this.getRecyclerView(), this.skuUnit.isPaletteMenu() ? this.paletteAdapter.getSelectedPosition() : this.patternAdapter.getSelectedPosition());
    }

    @Override
    DataEditCenter.EffectLevel getEffectLevel() {
        return LiveMakeupState.getCurrentEyeContact();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return this.skuPanelListener;
    }

    private void initColorPicker() {
        this.colorPickerUnit = ColorPickerUnit.createForLiveMakeup(this, new ColorPickerContract.NoOpColorPicker() {
            // Holds the eye contact level captured in onPause. getAndSet(null) in onResume
            // reapplies it at most once per pause.
            private final AtomicReference<DataEditCenter.EyeContactData> pendingEditData = new AtomicReference<>();

            @Override
            public void onColorsChanged(final List<YMKPrimitiveData.PrimitiveColor> makeupColor) {
                CameraEyeColorPanel.this.applyCurrentConfig();
            }

            @Override
            public Completable uploadSkuSet() {
                final SkuUnit2.Pattern2 pattern = CameraEyeColorPanel.this.getPatternAdapter().getSelectedItem().getPattern();
                // The selected pattern's SKU GUID and GUID are cached before the custom palette
                // update runs.
                ColorSelectionCache.getInstance().addItem(pattern.getSkuGuid(), pattern.getGuid());
                return this.createApplyCompletable();
            }

            @Override
            public void cancel() {
                this.savePalette();
            }

            @Override
            public void onReset() {
                CameraEyeColorPanel.this.patternAdapter.notifyReset();
            }

            @Override
            public void commit() {
                final DataEditCenter editData = this.buildEditData();
                // Empty or missing colors end the commit with no change.
                final List<YMKPrimitiveData.PrimitiveColor> makeupColor = editData.getEyeContactData() != null ? editData.getEyeContactData().getColors() : null;
                if (CollectionUtils.isEmpty(makeupColor)) {
                    return;
                }
                final SkuUnit2.Palette currentPalette = CameraEyeColorPanel.this.getPaletteAdapter().getSelectedItem().getPalette();
                // The edited colors are written into the selected palette's data and shown in the
                // picker before the upload.
                currentPalette.getData().setColors(makeupColor);
                CameraEyeColorPanel.this.setColors(makeupColor);
                ColorSelectionCache.getInstance().addItem(currentPalette.getSkuGuid(), currentPalette.getGuid());
                // The session stays open until the apply completable finishes, whether it succeeds
                // or fails. The result is handled on the main thread, and the disposable is
                // tracked by the panel.
                final Session session = CameraEyeColorPanel.this.openSession();
                CameraEyeColorPanel.this.addDisposable(
                        this.createApplyCompletable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(() -> this.reapplyColors(makeupColor), e -> this.logResetError(e))
                );
            }

            private void logResetError(final Throwable e) throws Exception {
                Log.e("CameraEyeColorPanel", "[onReset] failed.", e);
            }

            private void reapplyColors(final List<YMKPrimitiveData.PrimitiveColor> makeupColors) throws Exception {
                CameraEyeColorPanel.this.setColors(makeupColors);
            }

            @Override
            public void onPause() {
                // Applies the colors from buildEditData while paused, and first stores the current
                // eye contact level so onResume can restore it.
                final DataEditCenter.EyeContactData inUse = this.buildEditData().getEyeContactData();
                if (inUse != null) {
                    this.pendingEditData.set(LiveMakeupState.getCurrentEyeContact());
                    CameraEyeColorPanel.this.trackApplyTask(this.applyEditData(inUse));
                }
            }

            @Override
            public void onResume() {
                final DataEditCenter.EyeContactData pending = this.pendingEditData.getAndSet(null);
                if (pending != null) {
                    CameraEyeColorPanel.this.trackApplyTask(this.applyEditData(pending));
                }
            }

            @Override
            public void onStop() {
                CameraEyeColorPanel.this.hideColorPicker();
            }

            Completable createApplyCompletable() {
                // Copies the picker's colors into the selected palette item and redraws that row,
                // then redraws the selected pattern row if its position is valid.
                if (CameraEyeColorPanel.this.paletteAdapter.hasSelectedItem()) {
                    CameraEyeColorPanel.this.paletteAdapter.getSelectedItem().setColors(CameraEyeColorPanel.this.colorPickerUnit.getColors());
                    CameraEyeColorPanel.this.paletteAdapter.refreshItem(CameraEyeColorPanel.this.paletteAdapter.getSelectedPosition());
                }
                if (CameraEyeColorPanel.this.patternAdapter.isValidPosition(CameraEyeColorPanel.this.patternAdapter.getSelectedPosition())) {
                    CameraEyeColorPanel.this.patternAdapter.refreshItem(CameraEyeColorPanel.this.patternAdapter.getSelectedPosition());
                }
                // Persists a custom palette built from the selected palette and pattern data
                // together with the current face data.
                return PanelDataCenter.updateCustomPalette((CameraEyeColorPanel.this.getPaletteAdapter().getSelectedItem()).getPalette().getData(), (CameraEyeColorPanel.this.getPatternAdapter().getSelectedItem()).getPattern().getData(), CameraSession.getInstance().getFaceData(), CameraEyeColorPanel.this.getBeautyMode());
            }

            DataEditCenter buildEditData() {
                final YMKPrimitiveData.ColorCountInfo colorCountInfo = (CameraEyeColorPanel.this.getPaletteAdapter().getSelectedItem()).getPalette().getData();
                // No template for the selected palette's GUID yields an empty DataEditCenter.
                final PaletteRepository.Palette paletteTemplate = PaletteRepository.getInstance().findFirst(colorCountInfo.getPaletteGuid());
                if (paletteTemplate == null) {
                    return new DataEditCenter();
                }
                final DataEditCenter baseLevel = LiveMakeupState.getEditCenter();
                // Reuses the edit center from LiveMakeupState and fills in its eye contact data
                // from the current level when none is set.
                baseLevel.setEyeContactData((baseLevel.getEyeContactData() != null) ? baseLevel.getEyeContactData() : LiveMakeupState.getCurrentEyeContact());
                final List<YMKPrimitiveData.PrimitiveColor> paletteColor = paletteTemplate.getColors();
                if (!CollectionUtils.isEmpty(paletteColor)) {
                    final DataEditCenter.EyeContactData inUse = baseLevel.getEyeContactData();
                    // Template colors replace the in-use colors, and the first template color's
                    // intensity becomes the overall intensity.
                    inUse.setColors(paletteColor);
                    inUse.setIntensity(paletteColor.get(0).getIntensity());
                    baseLevel.setEyeContactData(inUse);
                }
                return baseLevel;
            }

            // Stores the colors currently in use as a palette unless one exists for this palette and pattern.
            void savePalette() {
                final DataEditCenter.EffectLevel editLevel = LiveMakeupState.getCurrentEyeContact();
                // Runs only when no palette is stored for this palette GUID and pattern GUID pair.
                if (!PaletteRepository.getInstance().contains(editLevel.getPaletteGuid(), editLevel.getPatternGuid())) {
                    final PaletteRepository.Palette current = PaletteRepository.getInstance().findFirst(editLevel.getPaletteGuid());
                    final ImmutableList.Builder<YMKPrimitiveData.PrimitiveColor> colorsBuilder = ImmutableList.builder();
                    final List<YMKPrimitiveData.PrimitiveColor> palette;
                    // The first stored palette with the same palette GUID supplies the colors only
                    // when its color count matches the edit level's; otherwise the edit level's
                    // colors are used. For example, 2 stored colors against 3 edited colors means
                    // the 3 edited colors are saved.
                    if (current == null || current.getColors().size() != editLevel.getColors().size()) {
                        palette = editLevel.getColors();
                    } else {
                        palette = current.getColors();
                    }
                    for (int i = 0; i < palette.size(); ++i) {
                        // Each color is built through the copy constructor and given the edit
                        // level's intensity. The built list is immutable.
                        final YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor(palette.get(i));
                        color.setIntensity(editLevel.getIntensity());
                        colorsBuilder.add(color);
                    }
                    // Saved with the palette GUID as major id and the pattern GUID as minor id,
                    // matching the contains check above.
                    final PaletteRepository.Palette psudoPalette = new PaletteRepository.Palette.PaletteBuilder().setMode(CameraEyeColorPanel.this.getBeautyMode()).setMajorId(editLevel.getPaletteGuid()).setMinorId(editLevel.getPatternGuid()).setColors(colorsBuilder.build()).build();
                    PaletteRepository.getInstance().save(psudoPalette);
                }
            }

            private ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEditData(final DataEditCenter.EffectLevel editData) {
                final List<YMKPrimitiveData.PrimitiveColor> makeupColors = editData.getColors();
                // Null colors clear the effect and return a failed future. Unlike
                // createApplyEffectTask, the builder here sets no intensity.
                if (makeupColors == null) {
                    CameraEyeColorPanel.this.clearEffect();
                    return Futures.immediateFailedFuture(new IllegalArgumentException("makeupColor == null"));
                }
                CameraEyeColorPanel.this.setColors(makeupColors);
                final ApplyEffectCtrl.EffectBuilder effectBuilder = CameraEyeColorPanel.this.liveCameraView.getEffectCtrl().newEffectBuilder().setBeautyMode(CameraEyeColorPanel.this.getBeautyMode()).setPatternGuid(editData.getPatternGuid()).setPaletteGuid(editData.getPaletteGuid()).setColors(makeupColors).setEffectConfig(CameraEyeColorPanel.this.consultationState.getEffectParams());
                PanelDataCenter.putEffectParam(CameraEyeColorPanel.this.getBeautyMode(), effectBuilder.getParam(0));
                final ApplyEffectCtrl.ApplyEffectResult result = effectBuilder.build();
                return CameraEyeColorPanel.this.liveCameraView.getEffectCtrl().apply(result);
            }
        });
        this.colorPickerUnit.showHighlight();
    }

    @Override
    void onSkuMetadataSet(final SkuMetadata metadata) {
        this.colorPickerUnit.setSkuId(metadata.getSkuId());
    }

    @Override
    protected void onEnterHook() {
        // The picker's buttons are disabled on entry; setColors enables them again once non-empty
        // colors arrive.
        this.colorPickerUnit.setButtonsEnabled(false);
    }

    @Override
    protected void onLeaveHook() {
        // This uses the SKU color preview flag, which is separate from the SKU color flag that
        // createApplyEffectTask checks.
        final List<YMKPrimitiveData.PrimitiveColor> colors = FeatureFlags.SKU.isSkuColorPreviewEnabled() ? this.getPaletteColors(this.skuUnit, this.getBeautyMode(), this.paletteAdapter) : this.getBaseColors(this.skuUnit, this.getBeautyMode(), this.paletteAdapter);
        this.setColors(colors);
    }

    private void setColors(final List<YMKPrimitiveData.PrimitiveColor> makeupColors) {
        // Null or empty colors only disable the buttons; the picker keeps the colors it already
        // had.
        if (!CollectionUtils.isEmpty(makeupColors)) {
            this.colorPickerUnit.setColors(makeupColors);
            this.colorPickerUnit.setButtonsEnabled(true);
        } else {
            this.colorPickerUnit.setButtonsEnabled(false);
        }
    }
}
