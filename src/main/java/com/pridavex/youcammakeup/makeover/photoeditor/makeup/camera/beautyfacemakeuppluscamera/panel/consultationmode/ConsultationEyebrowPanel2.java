/*
 * Drives the consultation-mode eyebrow panel of the live camera. A pattern list, a palette list,
 * four tabs and six seek bars all edit one shared set of eyebrow parameters and pattern values,
 * and each edit rebuilds the eyebrow effect through the camera's apply-effect controller. Choosing
 * a pattern runs a reactive chain that reads the pattern's mask defaults and the stored color
 * data, merges them into the shared parameters, pushes them onto the seek bars and then applies
 * the filter. Views are looked up in onCreateView. refreshFilter then creates the seek bars, and
 * every later parameter update and filter build reads them, so those calls depend on it having
 * run.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ResourceColorHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ScreenOffset;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.AccessibilitySeekBar;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.EyebrowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyebrows.EyebrowsPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pf.common.AppContext;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.EyebrowEffectParams;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * The panel's state lives in patternValues and eyebrowParams. Seek bar callbacks write them, and
 * so do the steps of the reactive chains that are observed on the main thread. createFilter reads
 * both to build the effect.
 */
public final class ConsultationEyebrowPanel2 extends ConsultationPanel {
    /**
     * Position and rotation pairs keyed by pattern mode. This panel reads and writes only the
     * THREE_D entry, which is filled by loadEyebrowState, applyMaskIndex, updateEyebrowParams and
     * the position and rotation seek bars.
     */
    private final Map<EyebrowsPanel.PatternMode, EyebrowsPanel.ValuePair> patternValues = new EnumMap<>(EyebrowsPanel.PatternMode.class);
    /**
     * Starts from the ORIGINAL eyebrow mode defaults. setEyebrowValues and the four offset seek
     * bars overwrite its fields, and createFilter reads them when it builds the effect parameters.
     */
    private final EyebrowPanel.EyebrowParams eyebrowParams = new EyebrowPanel.EyebrowParams(YMKPrimitiveData.EyebrowMode.ORIGINAL.getModeValue(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getArchness(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getAngle(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getDensity(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getPosition(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getHairDirection());
    private View tabContainerView;
    private View colorTabContentView;
    private TextView colorTabLabel;
    private View patternTabContentView;
    private TextView patternTabLabel;
    private View thicknessTabView;
    private TextView thicknessTabLabel;
    private View densityTabView;
    private TextView densityTabLabel;
    private View bottomBackgroundView;
    /**
     * Read once in onCreateView. setEyebrowVisibility shows the tab bar only while this is true.
     */
    private boolean consultationFlag;
    private FeatureTabUnit.Tab colorTab;
    private FeatureTabUnit.Tab patternTab;
    private FeatureTabUnit.Tab thicknessTab;
    private FeatureTabUnit.Tab densityTab;
    /**
     * These two bars edit the THREE_D position/rotation pair. createFilter also uses the position
     * bar's progress as the color intensity and the rotation bar's progress as the effect
     * rotation.
     */
    private SeekBarUnit positionSeekBar;
    private SeekBarUnit rotationSeekBar;
    /**
     * hueSeekBar writes eyebrowParams.thickness and densitySeekBar writes eyebrowParams.density,
     * both through ScreenOffset; see setupSeekBars.
     */
    private SeekBarUnit.pendingValue densitySeekBar;
    private SeekBarUnit.pendingValue hueSeekBar;
    /**
     * intensitySeekBar writes eyebrowParams.arch and thicknessSeekBar writes eyebrowParams.tilt,
     * both through ScreenOffset.
     */
    private SeekBarUnit intensitySeekBar;
    private SeekBarUnit thicknessSeekBar;
    /**
     * Returned by getSkuListener; it sends an eyebrow page-view event when the panel is dismissed.
     */
    SkuPanel.SkuPanelListener eventListener = new EyebrowPanelEventLogger(this);

    public ConsultationEyebrowPanel2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call's return value is discarded, and the panel returns this.rootView below
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        // The flag and tabContainerView must both be set before setupIcons, because its first
        // step, setEyebrowVisibility, reads both of them.
        this.consultationFlag = ConsultationModeUnit.getInstance().isTabBarEnabled();
        this.tabContainerView = this.findView(R.id.tabContainerView);
        this.colorTabContentView = this.findView(R.id.fourthView);
        this.patternTabContentView = this.findView(R.id.eyebrows_panel_view);
        this.thicknessTabView = this.findView(R.id.eyebrows_panel_view_2);
        this.densityTabView = this.findView(R.id.eyebrows_panel_view_5);
        this.bottomBackgroundView = this.findView(R.id.bottomBackgroundView);
        // setupIcons selects the color tab, so the panel opens on the color content with the
        // bottom background INVISIBLE.
        this.setupIcons();
        return this.rootView;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_BROW;
    }

    @Override
    protected void refreshIfAvailable() {
        // ORIGINAL rows and PATTERN rows behave the same way. Each marks the choice as user-made
        // and passes the tapped position to setCurrentPosition, which selects the row, scrolls to
        // it and runs the apply chain with mask data.
        this.patternAdapter.setTrigger(MultiBrandPatternAdapter.LiveEyebrowPatternAdapter.ViewType.ORIGINAL.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                ConsultationEyebrowPanel2.this.setCurrentPosition(holder.getItemPosition());
                return true;
            }
        });
        this.patternAdapter.setTrigger(MultiBrandPatternAdapter.LiveEyebrowPatternAdapter.ViewType.PATTERN.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                ConsultationEyebrowPanel2.this.setCurrentPosition(holder.getItemPosition());
                return true;
            }
        });
    }

    @Override
    void initPanel() {
        // A COLOR swatch shows the tab bar again (0 is View.VISIBLE) and then passes the position
        // to onItemChosen, which reloads and reapplies.
        this.paletteAdapter.setClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                ConsultationEyebrowPanel2.this.setEyebrowVisibility(0);
                ConsultationEyebrowPanel2.this.onItemChosen(holder.getItemPosition());
                return true;
            }
        });
        // The NONE swatch hides the tab bar (8 is View.GONE), selects the none item, hides the
        // color content, resets the panel and clears the pattern selection. Once the pattern
        // selection is cleared, createFilter takes its no-pattern branch.
        this.paletteAdapter.setClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                ConsultationEyebrowPanel2.this.setEyebrowVisibility(8);
                ConsultationEyebrowPanel2.this.paletteAdapter.selectItem(holder.getItemPosition());
                ConsultationEyebrowPanel2.this.showBarrier();
                ConsultationEyebrowPanel2.this.colorTabContentView.setVisibility(View.GONE);
                ConsultationEyebrowPanel2.this.resetPanel();
                ConsultationEyebrowPanel2.this.patternAdapter.clearSelection();
                return true;
            }
        });
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        // Returns the live filter only when an eyebrow effect was built and applied. Every other
        // path returns null.
        CLMakeupLiveFilter filter = this.liveCameraView.getCameraCtrl().getRenderer().getLiveFilter();
        if (filter == null) {
            return null;
        } else if (this.patternAdapter.getSelectedPosition() == -1) {
            Log.e("MultiBrandEyebrowPanel", "can't find valid eyebrow pattern in the list");
            CameraBasePanel.applyMode(this.liveCameraView, this.getBeautyMode());
            return null;
        } else {
            // Both GUIDs come from the current selections. setCurrentPosition selects palette item
            // 0 when no palette item is selected, so a pattern tap always leaves a palette item to
            // read here.
            String paletteGuid = ((SwatchListAdapter.PaletteItem)this.paletteAdapter.getSelectedItem()).getGuid();
            String patternGuid = this.patternAdapter.getSelectedItem().getData().getGuid();
            YMKPrimitiveData.PrimitiveColor skuColor = getPrimaryColor(this.skuController, this.getBeautyMode(), this.paletteAdapter);
            // The effect is built only when a primary color exists and the SKU controller has both
            // a pattern and a palette other than NONE. Otherwise the same applyMode path is taken
            // and null is returned.
            if (skuColor != null && this.skuController.getPattern() != SkuUnit2.Pattern2.NONE && this.skuController.getPalette() != SkuUnit2.Palette.NONE) {
                // The position seek bar's progress becomes the color's intensity.
                skuColor.setIntensity(this.positionSeekBar.getProgress());
                EyebrowEffectParams.Builder effectParamsBuilder = new EyebrowEffectParams.Builder();
                // Archness, angle, thickness, density, position and hair direction come from
                // eyebrowParams. Only rotation is taken live from the rotation seek bar.
                EyebrowEffectParams effectParams = effectParamsBuilder.setArchness(this.eyebrowParams.arch).setAngle(this.eyebrowParams.tilt).setThickness(this.eyebrowParams.thickness).setDensity(this.eyebrowParams.density).setRotation(this.rotationSeekBar.getProgress()).setPosition(this.eyebrowParams.position).setHairDirection(this.eyebrowParams.hairDirection).build();
                ApplyEffectCtrl.EffectBuilder effectBuilder = this.liveCameraView.getCameraCtrl().getApplyEffectCtrl().newBuilder(this.getBeautyMode()).setPatternGuid(patternGuid).setPaletteGuid(paletteGuid).setColors(Collections.singletonList(skuColor)).setEyebrowParams(effectParams);
                // The effect data at index 0 is saved in PanelDataCenter before the apply runs, so
                // it stays saved even if the apply below fails.
                PanelDataCenter.putEffectParams(this.getBeautyMode(), effectBuilder.buildEffectData(0));
                ApplyEffectCtrl.ApplyEffectResult result = effectBuilder.build();

                try {
                    // get() blocks the calling thread until the camera finishes applying. An
                    // interruption or an execution failure is logged and the method returns null.
                    this.liveCameraView.getCameraCtrl().applyEffect(result).get();
                } catch (InterruptedException | ExecutionException e) {
                    Log.e("MultiBrandEyebrowPanel", "", e);
                    return null;
                }

                return filter;
            } else {
                CameraBasePanel.applyMode(this.liveCameraView, this.getBeautyMode());
                return null;
            }
        }
    }

    @Override
    protected boolean isSwipeEnabled2() {
        // Swiping stays off until a palette adapter exists, and while the selected position is the
        // none item.
        return this.paletteAdapter != null && !((MultiBrandPaletteAdapter.LivePaletteAdapter)this.paletteAdapter).isNoneItem(this.paletteAdapter.getSelectedPosition());
    }

    @Override
    protected SwatchListAdapter<?, ?> createSecondaryAdapter() {
        return new MultiBrandPaletteAdapter.LivePaletteAdapter(this.getActivity(), SkuBeautyMode.FeatureMode.EYE_BROW);
    }

    @Override
    protected MultiBrandPatternAdapter createAdapter(RecyclerView recyclerView) {
        return new MultiBrandPatternAdapter.LiveEyebrowPatternAdapter(this, recyclerView);
    }

    @Override
    protected DataEditCenter.EffectLevel createEditCenter() {
        return LiveMakeupState.getEffectLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return this.eventListener;
    }

    @Override
    protected void refreshFilter() {
        // The seek bars are created first because initViews calls updateEyebrowParams, which sets
        // the progress of all six bars.
        this.setupSeekBars();
        EyebrowPanel.loadEyebrowState(this.patternValues, this.eyebrowParams);
        // With applyData false the chain completes at once on subscribe, so initViews runs
        // straight away with the state just loaded, and no mask or color data is read.
        this.addDisposable(this.createApplyChain(false).subscribe(() -> {
            this.initViews();
        }));
    }

    /**
     * Pushes the loaded values, not the defaults, onto the seek bars, then lets the base class
     * refresh the filter.
     */
    private void initViews() throws Exception {
        this.updateEyebrowParams(false);
        super.refreshFilter();
    }

    @Override
    protected void setCurrentPosition(int position) {
        this.patternAdapter.selectItem(position);
        this.patternAdapter.setAccessibilityFocusPosition(position);
        // A pattern tap with no palette chosen selects palette item 0, so createFilter and
        // createApplyChain always find a palette.
        if (this.paletteAdapter.getSelectedPosition() == -1) {
            this.paletteAdapter.selectItem(0);
        }

        // The SKU controller must get the new pattern before createApplyChain runs, because the
        // chain reads the pattern and palette GUIDs from it.
        this.skuController.setPattern(this.patternAdapter.getSelectedItem().getData());
        RecyclerScrollUnit.scrollToPositionWhenReady(this.patternRecycler, position);
        // applyData true loads mask and color data into eyebrowParams. On success hideBarrier
        // runs. Errors are only logged, which leaves the seek bars and filter as they were.
        this.addDisposable(this.createApplyChain(true).subscribe(() -> {
            this.hideBarrier();
        }, (e) -> {
            Log.e("MultiBrandEyebrowPanel", "", e);
        }));
    }

    /**
     * Calls updateEyebrowParams with uniformPos true, which resets the THREE_D pair to the
     * ORIGINAL values instead of keeping the stored pair, and then subscribes the filter.
     */
    private void hideBarrier() throws Exception {
        this.updateEyebrowParams(true);
        this.subscribeFilter();
    }

    @Override
    protected void onItemChosen(int pos) {
        this.paletteAdapter.selectItem(pos);
        this.paletteAdapter.setAccessibilityFocusPosition(pos);
        RecyclerScrollUnit.scrollToPositionWhenReady(this.paletteRecycler, pos);
        // The selected palette is handed to the SKU controller before the reload.
        // createApplyChain(false) completes at once, so a color change never reads mask data, and
        // only the reload runs before onLoadComplete.
        this.applySkuSelection(((SwatchListAdapter.PaletteItem)this.paletteAdapter.getSelectedItem()).getPalette());
        this.setAccessibilityOrder(this.getActivity());
        this.addDisposable(this.createReloadSingle().andThen(this.createApplyChain(false)).subscribe(() -> {
            this.onLoadComplete();
        }));
    }

    /**
     * Unlike hideBarrier, passes uniformPos false and so keeps the stored position pair.
     */
    private void onLoadComplete() throws Exception {
        this.updateEyebrowParams(false);
        this.subscribeFilter();
    }

    @Override
    protected float getOffsetRatio() {
        // Returns the bottom background view's current Y coordinate, as given by View.getY.
        return this.bottomBackgroundView.getY();
    }

    /**
     * Example: with uniformPos false and a stored THREE_D pair (first, second), that pair is kept.
     * With uniformPos true, or with no stored pair, the pair becomes ORIGINAL's pattern position
     * and mode value. The chosen pair is written back, so patternValues and the two seek bars
     * agree.
     */
    private void updateEyebrowParams(boolean uniformPos) {
        EyebrowsPanel.ValuePair param = EyebrowPanel.getPatternParams(this.patternValues, EyebrowsPanel.PatternMode.THREE_D);
        SkuUnit2.PaletteQuery query = (new SkuUnit2.PaletteQuery.Builder()).setPosition(!uniformPos && param != null ? param.first : YMKPrimitiveData.EyebrowMode.ORIGINAL.getPatternPosition()).setRotation(!uniformPos && param != null ? param.second : YMKPrimitiveData.EyebrowMode.ORIGINAL.getModeValue()).build();
        EyebrowPanel.putPatternValues(this.patternValues, EyebrowsPanel.PatternMode.THREE_D, query.getPosition(), query.getRotation());
        this.positionSeekBar.setProgress(query.getPosition());
        this.rotationSeekBar.setProgress(query.getRotation());
        // The four offset bars display eyebrowParams shifted by ScreenOffset.addOffset. Their
        // callbacks undo the shift with subtractOffset, so values are stored unshifted.
        this.intensitySeekBar.setProgress(ScreenOffset.addOffset(this.eyebrowParams.arch));
        this.thicknessSeekBar.setProgress(ScreenOffset.addOffset(this.eyebrowParams.tilt));
        this.hueSeekBar.setProgress(ScreenOffset.addOffset(this.eyebrowParams.thickness));
        this.densitySeekBar.setProgress(ScreenOffset.addOffset(this.eyebrowParams.density));
    }

    private Completable createApplyChain(boolean applyData) {
        // false means completion without any data access. setCurrentPosition is the only caller
        // that passes true.
        if (!applyData) {
            return Completable.complete();
        } else {
            // Both GUIDs come from skuController, so the controller's pattern must already be set.
            String LipstickGuid = this.skuController.getPattern().getGuid();
            String colorGuid = this.skuController.getPalette().getGuid();
            List<YMKPrimitiveData.Mask> result = PanelDataCenter.getEyebrowMasks(LipstickGuid);
            // A pattern with no masks completes without changing eyebrowParams.
            if (CollectionUtils.isEmpty(result)) {
                return Completable.complete();
            } else {
                // Only the first mask is used, as the fallback defaults.
                YMKPrimitiveData.Mask cachedParams = result.get(0);
                // A local SKU takes the mask values directly and synchronously, and no database
                // query runs.
                if (this.skuController.isLocalSku()) {
                    this.setEyebrowValues(cachedParams.getEyebrowMode(), cachedParams.getArchness(), cachedParams.getAngle(), cachedParams.getThickness(), cachedParams.getDensity(), cachedParams.getPosition(), cachedParams.getHairDirection());
                    return Completable.complete();
                } else {
                    // For other SKUs, pattern indices are fetched and the first one is stored on
                    // the main thread. Color data is then read on YmkDatabase.queryScheduler, and
                    // the merge with the mask runs back on the main thread. A failure in any step
                    // goes to the subscriber's error callback.
                    return PanelDataCenter.queryPatternIndices(LipstickGuid, colorGuid).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMap(this::applyMaskIndex).observeOn(YmkDatabase.queryScheduler).flatMap((aBoolean) -> {
                        return queryPanelData(LipstickGuid, colorGuid, aBoolean);
                    }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable((data) -> {
                        return this.applyMaskData(cachedParams, data);
                    });
                }
            }
        }
    }

    private io.reactivex.Single<Boolean> applyMaskIndex(List result) throws Exception {
        // Expects a non-empty list whose first element is an Integer. That element becomes the
        // THREE_D position, and the current eyebrowParams.mode becomes its rotation. Always
        // returns true.
        EyebrowPanel.putPatternValues(this.patternValues, EyebrowsPanel.PatternMode.THREE_D, (Integer)result.get(0), this.eyebrowParams.mode);
        return io.reactivex.Single.just(true);
    }

    /**
     * Runs on the query scheduler because of the preceding observeOn. The boolean is only a
     * pass-through from applyMaskIndex and is not used.
     */
    private static io.reactivex.Single<PatternInfoDao.YmkLipstick.MakeupColorData> queryPanelData(String LipstickGuid, String colorGuid, Boolean aBoolean) throws Exception {
        return io.reactivex.Single.just(PanelDataCenter.getColorData(LipstickGuid, colorGuid));
    }

    // Stored values override the mask defaults; -1 / -1000 mean "not set".
    private CompletableSource applyMaskData(YMKPrimitiveData.Mask cachedParams, PatternInfoDao.YmkLipstick.MakeupColorData data) throws Exception {
        // Example: stored archness -1000 with mask archness 12 gives 12. If both are -1000, -1000
        // is passed on and setEyebrowValues turns it into ORIGINAL's archness. The mode uses -1 as
        // its unset marker; the other six values use -1000.
        this.setEyebrowValues(data.getEyebrowMode() != -1 ? data.getEyebrowMode() : cachedParams.getEyebrowMode(), data.getArchness() != -1000 ? data.getArchness() : cachedParams.getArchness(), data.getAngle() != -1000 ? data.getAngle() : cachedParams.getAngle(), data.getThickness() != -1000 ? data.getThickness() : cachedParams.getThickness(), data.getDensity() != -1000 ? data.getDensity() : cachedParams.getDensity(), data.getPosition() != -1000 ? data.getPosition() : cachedParams.getPosition(), data.getHairDirection() != -1000 ? data.getHairDirection() : cachedParams.getHairDirection());
        return Completable.complete();
    }

    // Unset values (-1 / -1000) fall back to the original eyebrow mode defaults.
    private void setEyebrowValues(int eyebrowMode, int archness, int angle, int thickness, int density, int position, int hairDirection) {
        this.eyebrowParams.mode = eyebrowMode == -1 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getModeValue() : eyebrowMode;
        this.eyebrowParams.arch = archness == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getArchness() : archness;
        this.eyebrowParams.tilt = angle == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getAngle() : angle;
        this.eyebrowParams.thickness = thickness == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness() : thickness;
        this.eyebrowParams.density = density == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDensity() : density;
        this.eyebrowParams.position = position == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getPosition() : position;
        this.eyebrowParams.hairDirection = hairDirection == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getHairDirection() : hairDirection;
    }

    /**
     * Callers pass 0 (View.VISIBLE) or 8 (View.GONE). Any value other than VISIBLE hides the bar.
     */
    private void setEyebrowVisibility(int visibility) {
        // The tabs show only when VISIBLE is requested and the tab bar flag is enabled.
        this.tabContainerView.setVisibility(visibility == View.VISIBLE && this.consultationFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds four tabs that each show their own content view and bold their own label when
     * selected; none of them reports an event name. The order in getTabs sets the order in the tab
     * bar.
     */
    protected void setupIcons() {
        this.setEyebrowVisibility(0);
        this.colorTabLabel = (TextView)this.findView(R.id.colorTabLabel);
        // The tab is bound to the container view with this id. The same ids get custom backgrounds
        // further down.
        this.colorTab = new FeatureTabUnit.Tab(R.id.consultation_eyebrow_panel2_view) {
            @Override
            public void onTabSelected(View view, int focusPosition, boolean byUser) {
                ConsultationEyebrowPanel2.this.highlightTab(ConsultationEyebrowPanel2.this.colorTabContentView);
                ConsultationEyebrowPanel2.this.boldTabLabel(ConsultationEyebrowPanel2.this.colorTabLabel);
            }

            @Override
            protected String getEventName() {
                return null;
            }
        };
        this.patternTabLabel = (TextView)this.findView(R.id.patternTabLabel);
        this.patternTab = new FeatureTabUnit.Tab(R.id.consultation_eyebrow_panel2_view_3) {
            @Override
            public void onTabSelected(View view, int focusPosition, boolean byUser) {
                ConsultationEyebrowPanel2.this.highlightTab(ConsultationEyebrowPanel2.this.patternTabContentView);
                ConsultationEyebrowPanel2.this.boldTabLabel(ConsultationEyebrowPanel2.this.patternTabLabel);
            }

            @Override
            protected String getEventName() {
                return null;
            }
        };
        this.thicknessTabLabel = (TextView)this.findView(R.id.thicknessTabLabel);
        this.thicknessTab = new FeatureTabUnit.Tab(R.id.consultation_eyebrow_panel2_view_4) {
            @Override
            public void onTabSelected(View view, int focusPosition, boolean byUser) {
                ConsultationEyebrowPanel2.this.highlightTab(ConsultationEyebrowPanel2.this.thicknessTabView);
                ConsultationEyebrowPanel2.this.boldTabLabel(ConsultationEyebrowPanel2.this.thicknessTabLabel);
            }

            @Override
            protected String getEventName() {
                return null;
            }
        };
        this.densityTabLabel = (TextView)this.findView(R.id.densityTabLabel);
        this.densityTab = new FeatureTabUnit.Tab(R.id.consultation_eyebrow_panel2_view_2) {
            @Override
            public void onTabSelected(View view, int focusPosition, boolean byUser) {
                ConsultationEyebrowPanel2.this.highlightTab(ConsultationEyebrowPanel2.this.densityTabView);
                ConsultationEyebrowPanel2.this.boldTabLabel(ConsultationEyebrowPanel2.this.densityTabLabel);
            }

            @Override
            protected String getEventName() {
                return null;
            }
        };
        FeatureTabUnit tabEngine = new FeatureTabUnit(this.tabContainerView) {
            @Override
            protected List<FeatureTabUnit.Tab> getTabs() {
                return Arrays.asList(ConsultationEyebrowPanel2.this.colorTab, ConsultationEyebrowPanel2.this.patternTab, ConsultationEyebrowPanel2.this.thicknessTab, ConsultationEyebrowPanel2.this.densityTab);
            }
        };
        tabEngine.init();
        // Selecting the color tab first hides the other three content views and makes the bottom
        // background INVISIBLE.
        tabEngine.select(this.colorTab);
        // In the custom layout only, the bottom background is replaced. view and view_2 get their
        // own images, view_3 and view_4 share image_3, and all four labels get the custom color
        // state list.
        if (ConsultationModeUnit.isCustomLayout()) {
            this.bottomBackgroundView.setBackgroundResource(com.airbnb.lottie.R.drawable.abc_ic_menu_cut_mtrl_alpha);
            for (View featureView : ViewUtils.findViews(this.rootView, R.id.consultation_eyebrow_panel2_view, R.id.consultation_eyebrow_panel2_view_3, R.id.consultation_eyebrow_panel2_view_4, R.id.consultation_eyebrow_panel2_view_2)) {
                // Null entries from the lookup are skipped.
                if (featureView != null) {
                    if (featureView.getId() == R.id.consultation_eyebrow_panel2_view) {
                        featureView.setBackgroundResource(R.drawable.consultation_eyebrow_panel2_image);
                    } else if (featureView.getId() == R.id.consultation_eyebrow_panel2_view_2) {
                        featureView.setBackgroundResource(R.drawable.consultation_eyebrow_panel2_image_2);
                    } else {
                        featureView.setBackgroundResource(R.drawable.consultation_eyebrow_panel2_image_3);
                    }
                }
            }

            for (View featureView : ViewUtils.ofViews(this.colorTabLabel, this.patternTabLabel, this.thicknessTabLabel, this.densityTabLabel)) {
                if (featureView instanceof TextView) {
                    TextView tv = (TextView)featureView;
                    tv.setTextColor(this.getResources().getColorStateList(R.color.consultation_eyebrow_panel2_color));
                }
            }
        }

    }

    private void highlightTab(View tab) {
        // All four content views are hidden before one is shown, so after any tab selection
        // exactly the chosen tab's content is visible.
        ViewUtils.ofViews(this.colorTabContentView, this.patternTabContentView, this.thicknessTabView, this.densityTabView).hideAll();
        tab.setVisibility(View.VISIBLE);
        if (tab.equals(this.colorTabContentView)) {
            // The bottom background is INVISIBLE, not GONE, on the color tab, so it keeps its
            // layout space. getOffsetRatio reads its position.
            this.bottomBackgroundView.setVisibility(View.INVISIBLE);
        } else {
            this.bottomBackgroundView.setVisibility(View.VISIBLE);
        }
    }

    private void boldTabLabel(View focusTab) {
        if (ConsultationModeUnit.isCustomLayout()) {
            for (View tab : ViewUtils.ofViews(this.colorTabLabel, this.patternTabLabel, this.thicknessTabLabel, this.densityTabLabel)) {
                if (tab instanceof TextView) {
                    TextView tv = (TextView)tab;
                    // Only the focused label is bold, and only in the custom layout.
                    tv.setTypeface(null, focusTab == tab ? Typeface.BOLD : Typeface.NORMAL);
                }
            }
        }

    }

    private void setupSeekBars() {
        // The position and rotation bars share this one container.
        View barrierContainerView = this.findView(R.id.face_contour_panel_view);
        this.positionSeekBar = new SeekBarUnit.IntegerSeekBar(barrierContainerView) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean touching) {
                // Only changes flagged fromUser update the THREE_D pair and rebuild the effect.
                // The setProgress calls in updateEyebrowParams are not meant to trigger a rebuild.
                if (fromUser) {
                    EyebrowPanel.putPatternValues(ConsultationEyebrowPanel2.this.patternValues, EyebrowsPanel.PatternMode.THREE_D, progress, ConsultationEyebrowPanel2.this.rotationSeekBar.getProgress());
                    // The returned filter is ignored; the call is made for its effect on the
                    // camera.
                    ConsultationEyebrowPanel2.this.createFilter();
                }

            }
        };
        this.positionSeekBar.setLabel(R.string.label_intensity);
        this.rotationSeekBar = new SeekBarUnit.FloatSeekBar(barrierContainerView) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean touching) {
                if (fromUser) {
                    EyebrowPanel.putPatternValues(ConsultationEyebrowPanel2.this.patternValues, EyebrowsPanel.PatternMode.THREE_D, ConsultationEyebrowPanel2.this.positionSeekBar.getProgress(), progress);
                    ConsultationEyebrowPanel2.this.createFilter();
                }

            }
        };
        this.rotationSeekBar.setLabel(R.string.label_arch);
        // In the custom layout the container stays INVISIBLE and the two bars are not handed to
        // the SKU controller. In the other layout the controller receives them.
        if (ConsultationModeUnit.isCustomLayout()) {
            barrierContainerView.setVisibility(View.INVISIBLE);
        } else {
            this.skuController.setSeekBars(this.positionSeekBar, this.rotationSeekBar);
        }

        boolean customLayout = ConsultationModeUnit.isCustomLayout();
        int colorId = customLayout ? R.color.shopping_cart_dialog_color : R.color.eyebrows_panel_color;
        // Edits eyebrowParams.arch. The value text shows the unshifted value, matching what is
        // stored.
        this.intensitySeekBar = new SeekBarUnit(this.rootView, R.id.eyebrows_panel_view) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean touching) {
                if (fromUser) {
                    ConsultationEyebrowPanel2.this.eyebrowParams.arch = ScreenOffset.subtractOffset(progress);
                    ConsultationEyebrowPanel2.this.createFilter();
                }

            }

            @Override
            protected void setValueText(int progress) {
                super.setValueText(ScreenOffset.subtractOffset(progress));
            }
        };
        this.intensitySeekBar.setProgressColor(ResourceColorHelper.getColor(colorId));
        // Each of the four offset bars has a max of 200 and starts at addOffset(0), the slider
        // position for a stored value of 0.
        this.intensitySeekBar.setMax(200);
        this.intensitySeekBar.setProgress(ScreenOffset.addOffset(0));
        this.setSeekBarDescription(this.findView(R.id.eyebrows_panel_view), AppContext.getContext().getString(R.string.consultation_eyebrow_panel2_set_seek_bar_description));
        // Edits eyebrowParams.tilt, with the same offset handling as the bar above.
        this.thicknessSeekBar = new SeekBarUnit(this.rootView, R.id.eyebrows_panel_view_2) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean touching) {
                if (fromUser) {
                    ConsultationEyebrowPanel2.this.eyebrowParams.tilt = ScreenOffset.subtractOffset(progress);
                    ConsultationEyebrowPanel2.this.createFilter();
                }

            }

            @Override
            protected void setValueText(int progress) {
                super.setValueText(ScreenOffset.subtractOffset(progress));
            }
        };
        this.thicknessSeekBar.setProgressColor(ResourceColorHelper.getColor(colorId));
        this.thicknessSeekBar.setMax(200);
        this.thicknessSeekBar.setProgress(ScreenOffset.addOffset(0));
        this.setSeekBarDescription(this.findView(R.id.eyebrows_panel_view_2), AppContext.getContext().getString(R.string.consultation_eyebrow_panel2_set_seek_bar_description_2));
        // Edits eyebrowParams.thickness and shows two side labels from resources.
        this.hueSeekBar = new SeekBarUnit.pendingValue(this.rootView, R.id.eyebrows_panel_view_3, -1) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean touching) {
                if (fromUser) {
                    ConsultationEyebrowPanel2.this.eyebrowParams.thickness = ScreenOffset.subtractOffset(progress);
                    ConsultationEyebrowPanel2.this.createFilter();
                }

            }

            @Override
            protected void setValueText(int progress) {
                super.setValueText(ScreenOffset.subtractOffset(progress));
            }
        };
        this.hueSeekBar.setProgressColor(ResourceColorHelper.getColor(colorId));
        this.hueSeekBar.setSideLabels(ResourceUtils.getString(R.string.eyebrows_hue), ResourceUtils.getString(R.string.eyebrows_hue_2));
        this.hueSeekBar.setMax(200);
        this.hueSeekBar.setProgress(ScreenOffset.addOffset(0));
        this.setSeekBarDescription(this.findView(R.id.eyebrows_panel_view_3), AppContext.getContext().getString(R.string.consultation_eyebrow_panel2_set_seek_bar_description_3));
        // Edits eyebrowParams.density. Its side descriptions are lowercase copies of its side
        // labels, for accessibility.
        this.densitySeekBar = new SeekBarUnit.pendingValue(this.rootView, R.id.eyebrows_panel_view_4, -1) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean touching) {
                if (fromUser) {
                    ConsultationEyebrowPanel2.this.eyebrowParams.density = ScreenOffset.subtractOffset(progress);
                    ConsultationEyebrowPanel2.this.createFilter();
                }

            }

            @Override
            protected void setValueText(int progress) {
                super.setValueText(ScreenOffset.subtractOffset(progress));
            }
        };
        String start = ResourceUtils.getString(R.string.eyebrows_start);
        String end = ResourceUtils.getString(R.string.eyebrows_end);
        this.densitySeekBar.setSideLabels(start, end);
        this.densitySeekBar.setSideDescriptions(start.toLowerCase(), end.toLowerCase());
        this.densitySeekBar.setProgressColor(ResourceColorHelper.getColor(colorId));
        this.densitySeekBar.setMax(200);
        this.densitySeekBar.setProgress(ScreenOffset.addOffset(0));
        this.setSeekBarDescription(this.findView(R.id.eyebrows_panel_view_4), AppContext.getContext().getString(R.string.consultation_eyebrow_panel2_set_seek_bar_description_4));
        if (customLayout) {
            this.intensitySeekBar.setValueTextColor(-1);
            this.thicknessSeekBar.setValueTextColor(-1);
            this.hueSeekBar.setValueTextColor(-1);
            this.densitySeekBar.setValueTextColor(-1);
        }

    }

    @Override
    SkuUnit2.Builder createSkuController() {
        // Adds eyebrow-only SKU support and seek bar support on top of the base builder.
        return super.createSkuController().setSupportedMode(SupportedMode.EYEBROW).enableSeekBars();
    }

    private void setSeekBarDescription(View parent, String text) {
        // A null parent, or a child that is not an AccessibilitySeekBar, is skipped. Otherwise the
        // description is set, and subtractOffset becomes the converter, so announced values match
        // the displayed text.
        if (parent != null) {
            View seekBar = parent.findViewById(R.id.live_camera_ctrl_view_4);
            if (seekBar instanceof AccessibilitySeekBar) {
                seekBar.setContentDescription(text);
                ((AccessibilitySeekBar)seekBar).setConverter(ScreenOffset::subtractOffset);
            }
        }

    }

    @Override
    public void setAccessibilityOrder(Activity activity) {
        // The traversal order is set only when the permission check passes.
        if (PermissionChecker.check(activity).pass()) {
            View galleryBtn = this.findView(R.id.live_camera_ctrl_view);
            View settingBar = activity.findViewById(R.id.secondView);
            View cameraBtn = activity.findViewById(R.id.thirdView);
            View featureTabs = activity.findViewById(R.id.tabContainerView);
            View colorTabContent = activity.findViewById(R.id.fourthView);
            View paletteListView = activity.findViewById(R.id.fifthView);
            View closeButton = activity.findViewById(R.id.sixthView);
            View patternListView = activity.findViewById(R.id.seventhView);
            View seekBarPanel = activity.findViewById(R.id.patternRecyclerView);
            AccessibilityUtils.setTraversalAfter(galleryBtn, R.id.thirdView);
            AccessibilityUtils.setTraversalAfter(cameraBtn, R.id.secondView);
            // When the tab bar is visible it joins the traversal chain. When it is hidden, the
            // setting bar and seek bar panel follow another view instead.
            if (featureTabs.getVisibility() == View.VISIBLE) {
                // The setting bar's predecessor depends on whether a custom pattern is selected.
                AccessibilityUtils.setTraversalAfter(settingBar, this.isCustomPatternSelected() ? R.id.mascara_consultation_panel_view_3 : R.id.tabContainerView);
                AccessibilityUtils.setTraversalAfter(featureTabs, R.id.mascara_consultation_panel_view);
                AccessibilityUtils.setTraversalAfter(patternListView, R.id.patternRecyclerView);
                AccessibilityUtils.setTraversalAfter(seekBarPanel, R.id.tabContainerView);
            } else {
                AccessibilityUtils.setTraversalAfter(settingBar, R.id.mascara_consultation_panel_view);
                AccessibilityUtils.setTraversalAfter(patternListView, R.id.patternRecyclerView);
                AccessibilityUtils.setTraversalAfter(seekBarPanel, R.id.mascara_consultation_panel_view);
            }

            AccessibilityUtils.setTraversalAfter(colorTabContent, R.id.fifthView);
            AccessibilityUtils.setTraversalAfter(paletteListView, R.id.sixthView);
            AccessibilityUtils.setTraversalAfter(closeButton, R.id.mascara_consultation_panel_view_2);
        }

    }

    @Override
    protected int loadFilterAsync() {
        // Returns this panel's layout resource id.
        return R.layout.layout_consultation_eyebrow_panel2;
    }

}
