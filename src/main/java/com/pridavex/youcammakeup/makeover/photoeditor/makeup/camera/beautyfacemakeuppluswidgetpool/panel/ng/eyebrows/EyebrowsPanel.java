/*
 * Runs the eyebrow editing panel. It loads the current SKU's palettes and patterns into two
 * recycler lists and keeps the intensity, offset, arch, thickness, hue and saturation sliders in
 * step with the session's edit data. It renders results through the shared Stylist singleton. A
 * tap on an adapter item goes into SkuUnit2, Stylist and StatusManager, then saveMakeupState
 * writes a new edit record and updatePreview starts a beautifier task whose handle is held in
 * pendingTask. Template application, image-state changes and the color picker each rebuild the
 * lists with RxJava: list and database work run on background schedulers, view updates on the main
 * thread. Intensity and offset pairs are cached per PatternMode in patternValues, so switching
 * patterns restores earlier values.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyebrows;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppSchedulers;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.BusyWorkUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnits;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ResourceColorHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ScreenOffset;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ColorPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pf.common.AppContext;
import com.pf.common.base.Preconditions2;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.rx.RxActions;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.ResourceUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import w.BarrierView;
import ui.dialogs.BusyIndicatorDialog;

public class EyebrowsPanel
        extends EditingSessionPanel {
    /**
     * Default intensity and offset for the ORIGINAL and ART_DESIGN eyebrow modes. They seed
     * patternValues and are the fallbacks used wherever no edit record supplies values for a 2D
     * pattern.
     */
    public static final int ORIGINAL_INTENSITY = YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultIntensity();
    public static final int ORIGINAL_OFFSET = YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultPosition();
    public static final int ART_DESIGN_INTENSITY = YMKPrimitiveData.EyebrowMode.ART_DESIGN.getDefaultIntensity();
    public static final int ART_DESIGN_OFFSET = YMKPrimitiveData.EyebrowMode.ART_DESIGN.getDefaultPosition();
    /**
     * SKU ids for which a try-it template opens the panel on the pattern tab instead of the color
     * tab; applyTemplate checks the current SKU id against this set.
     */
    private static final Set<String> KAI_PATTERN_IDS = ImmutableSet.of("KAIDEL_20151217_BR_01", "KAIDEL_20151217_BR_02", "KAIDEL_20151217_BR_03", "KAIDEL_20151217_BR_04");
    /**
     * Holds the color tab at index 0 and the pattern tab at index 1, the same as the TabCategory
     * ordinals. showCategory depends on this when it picks a tab with
     * tabItems.get(category.ordinal()).
     */
    private final List<FeatureTabUnit.Tab> tabItems = new ArrayList<>();
    /**
     * Returned by getSkuPanelState. On dismiss it sends a page-view event for the eyebrows
     * feature, and it exposes skuUnit as the primary SKU panel.
     */
    private final SkuPanel.SkuPanelListener skuPanelListener = new EditingSessionPanel.SkuPanelCallback() {
        @Override
        public void onDismiss() {
            new FeatureRoomPageView(YMKFeatures.EventFeature.Eyebrows).send();
        }

        @Override
        public SkuUnit2 getPrimarySkuPanel() {
            return EyebrowsPanel.this.skuUnit;
        }
    };
    /**
     * Last intensity and offset pair per PatternMode. initDefaultPatternValues fills all five
     * keys, and putPatternValues only replaces keys that are already present, so the map never
     * gains or loses entries afterwards.
     */
    private final Map<PatternMode, ValuePair> patternValues = new EnumMap<>(PatternMode.class);
    private RecyclerView categoryRecycler;
    private EyeBrowsTabCategoryAdapter categoryAdapter;
    private View tabContainer;
    private SeekBarUnit archSeekBar;
    private SeekBarUnit thicknessSeekBar;
    private SeekBarUnit.LabeledSeekBar hueSeekBar;
    private SeekBarUnit.LabeledSeekBar saturationSeekBar;
    private View placementPanel;
    private boolean leftBrowFlag;
    private boolean rightBrowFlag;
    /**
     * Copied into every 3D edit record by saveEditData. It only changes when applyEditValues
     * receives a style value from a record or a mask.
     */
    private int styleIndex = -1;
    /**
     * Per-brow values kept without the ScreenOffset shift. syncColorPickerState adds the shift
     * before handing them to the color picker, and on3dBrowValuesUpdate removes it when they come
     * back. applyEditValues treats -1000 as unset and replaces it with the ORIGINAL default
     * spacing.
     */
    private int browValueLeft = -1000;
    private int browValueRight = -1000;
    private FeatureTabUnit featureTabs;
    private ViewFlipper viewFlipper;
    private RecyclerView colorRecycler;
    private RecyclerView patternRecycler;
    private EyebrowsPaletteAdapter paletteAdapter;
    private EyebrowsPatternAdapter patternAdapter;
    /**
     * Package-private so the skuPanelListener and other inner callbacks can reach it. It is built
     * in initSkuUnit during onActivityCreated, and most methods assume it is non-null with a
     * selected pattern and palette.
     */
    SkuUnit2 skuUnit;
    private SkuUnit skuWidgetUnit;
    /**
     * Takes the changed flag of the last template. While true, onSkuApplied reloads the lists
     * without applying, and applySavedState passes SKU values through resolveSelection. Pattern
     * loads and selections set it back to false.
     */
    private boolean forceUpdate;
    /**
     * True from template selection until the next applySavedState. It makes finishPatternLoad call
     * applySavedState even when apply is false, and makes that call read values from the session's
     * current state instead of mode defaults.
     */
    private boolean templateFresh;
    /**
     * Task most recently started by updatePreview. While it is non-null, applyPatternSelection
     * does nothing. It is cleared only when the finishing or failing task is this same object, or
     * when starting a task throws.
     */
    private BeautifierTaskInfo pendingTask;
    /**
     * When true, finishPatternLoad opens the pattern tab instead of the color tab. Any successful
     * beautifier task sets it back to false.
     */
    private boolean usePatternTab;
    private boolean isSkuTryIt;
    /**
     * KaiPattern of the last chosen template, or NONE. isKaiPatternSelected compares it with the
     * current edit record's pattern to choose the KAI_EYEBROW busy message.
     */
    private KaiPattern kaiPattern;
    private SeekBarUnit intensitySeekBar;
    private SeekBarUnit offsetSeekBar;
    private ColorPickerUnit colorPicker;
    private View emptyView;

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_BROW;
    }

    /**
     * The SKU unit applies the template first. Its Boolean result is then passed on as the changed
     * flag that drives forceUpdate and whether the reloaded lists are applied.
     */
    @Override
    protected io.reactivex.Completable onTemplateChosen(MakeupTemplate template) {
        return this.applySkuTemplate(this.skuUnit).flatMapCompletable(changed -> this.applyTemplate(template, changed));
    }

    /**
     * Returns an already completed Completable. The color list reload it subscribes to runs on its
     * own, so anything chained after onTemplateChosen does not wait for the lists or the preview
     * to refresh.
     */
    private CompletableSource applyTemplate(MakeupTemplate template, Boolean changed) throws Exception {
        this.forceUpdate = changed;
        this.templateFresh = true;
        this.isSkuTryIt = template.getTarget() instanceof SkuTemplateUtils.SkuTryItUrl;
        // For a color-picker deep link, the live-camera eyebrow values are copied into the session
        // and edit data before the lists reload, so the reload starts from those values.
        if (template.getTarget() instanceof ColorPickerUnit.DeepLinkInfo) {
            this.applyColorPickerState();
        }

        // The pattern tab is opened only when both conditions hold: the template is a try-it URL
        // and the current SKU id is in KAI_PATTERN_IDS.
        this.usePatternTab = this.isSkuTryIt && KAI_PATTERN_IDS.contains(this.skuUnit.getSku().getSkuId());
        this.kaiPattern = KaiPattern.fromId(template.getPatternId());
        this.colorPicker.setSkuId(this.skuUnit.getSku().getSkuId());
        // Reloads palettes and patterns, applying them only when the template changed the SKU. The
        // second argument false lets finishPatternLoad switch tabs.
        this.initColorRecycler(changed.booleanValue(), false).subscribe(RxActions.observer(() -> this.onTemplateApplied(changed)));
        return io.reactivex.Completable.complete();
    }

    /**
     * Runs after the color list reload. If the first palette entry ended up selected,
     * applyPaletteIndex(0) is run again so that state is pushed to Stylist and StatusManager,
     * rendering only when the template changed the SKU.
     */
    private void onTemplateApplied(Boolean changed) throws Exception {
        if (this.getView() != null) {
            this.showAfterState(this.skuUnit);
        }

        if (this.isPaletteMode()) {
            this.applyPaletteIndex(0, changed.booleanValue());
        }
    }

    /**
     * Copies the live eyebrow values into both the session's current state and this panel's edit
     * data. copyState skips a null target, but LiveMakeupState must return a record, because its
     * getters are called on it.
     */
    private void applyColorPickerState() {
        DataEditCenter.EyebrowData liveData = LiveMakeupState.getEyebrowData();
        DataEditCenter.EyebrowData sessionData = StatusManager.getInstance().getImageState(this.getSessionId()).getCurrentState().getDataEditCenter().a();
        DataEditCenter.EyebrowData editData = this.getEditData().a();
        copyState(liveData, sessionData);
        copyState(liveData, editData);
    }

    /**
     * Copies five values from source to target, each read through one getter and written through a
     * differently named setter. A null target is skipped without error.
     */
    private static void copyState(DataEditCenter.EyebrowData source, DataEditCenter.EyebrowData target) {
        if (target != null) {
            target.c(source.h());
            target.b(source.g());
            target.d(source.i());
            target.e(source.n());
            target.f(source.o());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_eyebrows_panel, container, false);
    }

    /**
     * Views and units are built here, not in onCreateView, because initViews finds children
     * through getView(). initColorPicker must follow initViews: it reads offsetSeekBar,
     * intensitySeekBar and, through syncColorPickerState, skuUnit.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews();
        this.initColorPicker();
    }

    /**
     * True when the first palette entry is selected. Many paths treat this as the no-color state:
     * saveEditData writes an empty record with NONE guids, and refreshSelection hides the panel
     * and sliders. paletteAdapter must already exist.
     */
    private boolean isPaletteMode() {
        return this.paletteAdapter.getSelectedPosition() == 0;
    }

    /**
     * Creates the color picker with callbacks that keep it in step with the panel. Color edits
     * re-render, 3D adjuster changes are written back to the sliders and edit data, and save,
     * reset and compare use PaletteRepository backups keyed by palette guid and pattern guid.
     */
    private void initColorPicker() {
        final ColorPickerUnit.EditCompareHandler compareHandler = new ColorPickerUnit.EditCompareHandler(this);
        this.colorPicker = ColorPickerUnit.createForPanel(this, new ColorPickerContract.NoOpColorPicker() {
            @Override
            public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colors) {
                // Any color change from the picker runs a full task (history, render, save,
                // preview) with the busy indicator shown.
                EyebrowsPanel.this.updatePreview(true, true);
            }

            // The picker sends left and right with the ScreenOffset shift applied, and they are
            // stored without it. Arch, thickness and offset go straight to the sliders, which
            // already hold shifted progress values.
            @Override
            public io.reactivex.Completable on3dBrowValuesUpdate(int arch, int thickness, int offset, int left, int right) {
                EyebrowsPanel.this.offsetSeekBar.setProgress(offset);
                EyebrowsPanel.this.archSeekBar.setProgress(arch);
                EyebrowsPanel.this.thicknessSeekBar.setProgress(thickness);
                EyebrowsPanel.this.browValueLeft = ScreenOffset.subtractOffset(left);
                EyebrowsPanel.this.browValueRight = ScreenOffset.subtractOffset(right);
                if (EyebrowsPanel.this.getEditData().a() == null) {
                    Log.e("EyebrowsPanel", "[on3dBrowValuesUpdate] setting is null");
                    return io.reactivex.Completable.complete();
                } else {
                    // saveEditData runs before the record is read again, so the persisted color
                    // data holds the slider values set just above.
                    EyebrowsPanel.this.saveEditData();
                    DataEditCenter.EyebrowData data = EyebrowsPanel.this.getEditData().a();
                    return PanelDataCenter.applyColorData(data.aa_(), data.af_(), this.toColorData(data));
                }
            }

            // Passes the record's getters to the eight-value overload in a fixed order. Keep this
            // order matched to the positions the overload writes into MakeupColorData.
            private PatternInfoDao.YmkLipstick.MakeupColorData toColorData(DataEditCenter.EyebrowData data) {
                return this.toColorData(data.h(), data.g(), data.i(), data.b(), data.c(), data.j(), data.n(), data.o());
            }

            // Builds a MakeupColorData whose first five and last string fields are empty. The
            // eight values are written as strings in the order first, second, fourth, fifth,
            // third, sixth, seventh, eighth, so the third argument lands after the fifth.
            private PatternInfoDao.YmkLipstick.MakeupColorData toColorData(int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth) {
                return new PatternInfoDao.YmkLipstick.MakeupColorData("", "", "", "", "", String.valueOf(first), String.valueOf(second), String.valueOf(fourth), String.valueOf(fifth), String.valueOf(third), String.valueOf(sixth), String.valueOf(seventh), String.valueOf(eighth), "");
            }

            // Records the selected palette in ColorSelectionCache before writing the new colors.
            // The selected palette item must be a ColorPaletteAdapter.PaletteItem.
            @Override
            public io.reactivex.Completable save() {
                SkuUnit2.Palette palette = ((ColorPaletteAdapter.PaletteItem) EyebrowsPanel.this.paletteAdapter.getSelectedItem()).getPalette();
                ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getGuid());
                return this.applySelection();
            }

            @Override
            public void onSaveState() {
                this.saveToBackup();
            }

            @Override
            public void refresh() {
                EyebrowsPanel.this.paletteAdapter.notifyDataSetChanged();
            }

            // Restores the backup taken by saveToBackup. The compare state supplies the values,
            // the colors are reapplied, every backed-up palette for that guid is persisted again,
            // and the backup entries are deleted only after all of this succeeds. The busy session
            // is closed in doFinally whether the chain completes or fails.
            @Override
            public void onReset() {
                DataEditCenter.EyebrowData resetSetting = this.buildCompareState().a();
                // buildCompareState returns a bare DataEditCenter when no backup exists, and reset
                // stops if that object holds no eyebrow record.
                if (resetSetting == null) {
                    Log.e("EyebrowsPanel", "[onReset] resetSetting is null");
                    return;
                }
                SkuUnit2.Palette palette = ((ColorPaletteAdapter.PaletteItem) EyebrowsPanel.this.paletteAdapter.getSelectedItem()).getPalette();
                SkuUnit2.Pattern2 pattern = ((EyebrowsPatternAdapter.PatternItem) EyebrowsPanel.this.patternAdapter.getSelectedItem()).getPattern();
                List colors = resetSetting.ah_();
                Session busyUnit = EyebrowsPanel.this.openSession();
                // Removed from the selection cache at once, before the asynchronous restore runs,
                // so the cache no longer lists this palette even if the restore fails.
                ColorSelectionCache.getInstance().removeItem(palette.getSkuGuid(), palette.getGuid());
                // defer builds each step only when the chain is subscribed, so resetAndApply and
                // paletteCompletable read the repository and panel at run time, in order.
                EyebrowsPanel.this.addDisposable(io.reactivex.Completable.defer((Callable<CompletableSource>) () -> this.resetAndApply(colors, resetSetting, palette, pattern))
                        .andThen(io.reactivex.Completable.defer((Callable<CompletableSource>) () -> this.paletteCompletable(palette))).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(busyUnit::close)
                        .subscribe(() -> this.deletePalette(palette), RxErrorHandler.DEFAULT));
            }

            // When the backup holds no colors, nothing is restored here, but the chain still goes
            // on to persist the palettes and delete the backup.
            private CompletableSource resetAndApply(List colors, DataEditCenter.EyebrowData resetSetting, SkuUnit2.Palette palette, SkuUnit2.Pattern2 pattern) throws Exception {
                if (CollectionUtils.isEmpty((Collection) colors)) {
                    return io.reactivex.Completable.complete();
                } else {
                    EyebrowsPanel.this.applyEditValues(resetSetting.i(), resetSetting.h(), resetSetting.g(), resetSetting.b(), resetSetting.c(), resetSetting.j(), resetSetting.k(), resetSetting.l(), resetSetting.n(), resetSetting.o());
                    EyebrowsPanel.this.applyColorPickerData(resetSetting);
                    // applySelection persists the restored values first. Only after that, on the
                    // main thread, the colors are pushed to the picker and the single palette and
                    // pattern backup entry is removed.
                    return this.applySelection().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).andThen(io.reactivex.Completable.fromRunnable((Runnable) () -> this.applyResetState(colors, palette, pattern)));
                }
            }

            private void applyResetState(List colors, SkuUnit2.Palette palette, SkuUnit2.Pattern2 pattern) {
                this.onColorsChanged(colors);
                PaletteRepository.getInstance().removeEntry(palette.getGuid(), pattern.getGuid());
            }

            // Persists again every repository backup stored under this palette guid, one
            // Completable per backup, merged by flatMapCompletable. An empty list completes at
            // once.
            private CompletableSource paletteCompletable(SkuUnit2.Palette palette) throws Exception {
                return Observable.fromIterable(PaletteRepository.getInstance().listPalettes(palette.getGuid())).flatMapCompletable(backup -> this.toPanelCompletable(backup));
            }

            private CompletableSource toPanelCompletable(PaletteRepository.Palette backup) throws Exception {
                return PanelDataCenter.applyColorData(backup.getMajorId(), backup.getMinorId(), PanelDataCenter.toColorData((Iterable) backup.getColors()));
            }

            // Runs only on success of the whole reset chain, and removes all backups for the
            // palette guid.
            private void deletePalette(SkuUnit2.Palette palette) throws Exception {
                PaletteRepository.getInstance().remove(palette.getGuid());
            }

            // Opens the camera with the current SKU, palette and pattern guids. The palette guid
            // is sent twice, as SkuItemGuid and as PaletteGuid. The extra flag keeps the session
            // and buffer from being cleared.
            @Override
            public void onOpenCamera() {
                YMKPrimitiveData.ColorCountInfo paletteInfo = ((ColorPaletteAdapter.PaletteItem) EyebrowsPanel.this.paletteAdapter.getSelectedItem()).getPalette().getData();
                YMKPrimitiveData.ColorSourceInfo patternInfo = ((EyebrowsPatternAdapter.PatternItem) EyebrowsPanel.this.patternAdapter.getSelectedItem()).getPattern().getData();
                EyebrowsPanel panel = EyebrowsPanel.this;
                panel.startActivity(new Intent(panel.getContext(), CameraActivity.class)
                        .putExtra(EyebrowsPanel.this.getResources().getString(R.string.extra_from_makeup_panel), true)
                        .putExtra("SkuType", EyebrowsPanel.this.getBeautyMode().getFeatureType().toString())
                        .putExtra("SkuGuid", EyebrowsPanel.this.skuUnit.getSku().getSkuId()).putExtra("SkuItemGuid", paletteInfo.getGuid())
                        .putExtra("PatternGuid", patternInfo.getGuid()).putExtra("PaletteGuid", paletteInfo.getGuid())
                        .putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
            }

            @Override
            public void onCompareStart() {
                // Shows the backed-up values in the picker while the user holds compare. Record
                // values get the ScreenOffset shift the picker's scale expects, and the record's
                // h() and g() values are the ones shifted here.
                DataEditCenter.EyebrowData data = this.buildCompareState().a();
                if (data != null) {
                    EyebrowsPanel.this.colorPicker.setBrowValues(ScreenOffset.addOffset(data.h()), ScreenOffset.addOffset(data.g()), data.i(), data.n(), data.o());
                }

                compareHandler.show(EyebrowsPanel.this.colorPicker, this.buildCompareState());
            }

            @Override
            public void onCompareEnd() {
                // Ends compare by putting the current edit record's values back into the picker,
                // shifted the same way as in onCompareStart.
                DataEditCenter.EyebrowData data = EyebrowsPanel.this.getEditData().a();
                if (data != null) {
                    EyebrowsPanel.this.colorPicker.setBrowValues(ScreenOffset.addOffset(data.h()), ScreenOffset.addOffset(data.g()), data.i(), data.n(), data.o());
                }

                compareHandler.hide(EyebrowsPanel.this.colorPicker);
            }

            // Moves the intensity slider to the selected picker color's intensity and copies the
            // picker colors into a non-default palette item, redrawing it. It then saves edit data
            // and persists the palette colors under the pattern key of the fresh record.
            io.reactivex.Completable applySelection() {
                EyebrowsPanel.this.intensitySeekBar.setProgress(EyebrowsPanel.this.colorPicker.getColors().get(EyebrowsPanel.this.colorPicker.getSelectedIndex()).getIntensity());
                if (EyebrowsPanel.this.paletteAdapter.isSelectedNotDefault()) {
                    ((ColorPaletteAdapter.PaletteItem) EyebrowsPanel.this.paletteAdapter.getSelectedItem()).updateColors(EyebrowsPanel.this.colorPicker.getColors());
                    EyebrowsPanel.this.paletteAdapter.refreshItem(EyebrowsPanel.this.paletteAdapter.getSelectedPosition());
                }

                EyebrowsPanel.this.saveEditData();
                return PanelDataCenter.savePaletteColors(((ColorPaletteAdapter.PaletteItem) EyebrowsPanel.this.paletteAdapter.getSelectedItem()).getPalette().getData(), PanelDataCenter.getPatternKey(EyebrowsPanel.this.getEditData().a().aa_()), EyebrowsPanel.this.getEditData().w(), EyebrowsPanel.this.getBeautyMode());
            }

            // Copies the current edit data and overlays the backed-up colors, the first color's
            // intensity and five values from the stored color data. Without a backup it returns a
            // new, empty DataEditCenter. With a backup but no stored colors, it returns the
            // unmodified copy.
            DataEditCenter buildCompareState() {
                YMKPrimitiveData.ColorCountInfo paletteInfo = ((ColorPaletteAdapter.PaletteItem) EyebrowsPanel.this.paletteAdapter.getSelectedItem()).getPalette().getData();
                YMKPrimitiveData.ColorSourceInfo patternInfo = ((EyebrowsPatternAdapter.PatternItem) EyebrowsPanel.this.patternAdapter.getSelectedItem()).getPattern().getData();
                PaletteRepository.Palette backup = PaletteRepository.getInstance().findPalette(paletteInfo.getGuid(), patternInfo.getGuid());
                if (backup == null) {
                    Log.e("EyebrowsPanel", "[getCompareState] backeup is null");
                    return new DataEditCenter();
                }
                DataEditCenter compareState = new DataEditCenter(EyebrowsPanel.this.getEditData());
                PatternInfoDao.YmkLipstick.MakeupColorData colorData = backup.getColorData();
                List<YMKPrimitiveData.PrimitiveColor> colors = PaletteRepository.getInstance().getColors(paletteInfo.getGuid(), patternInfo.getGuid());
                if (!CollectionUtils.isEmpty((Collection) colors)) {
                    DataEditCenter.EyebrowData data = compareState.a();
                    data.b(colors);
                    // Intensity is taken from the first backed-up color only. For example, colors
                    // with intensities 40 and 70 give the record an intensity of 40.
                    data.b((float) colors.get(0).getIntensity());
                    data.c(colorData.g());
                    data.b(colorData.h());
                    data.d(colorData.k());
                    data.e(colorData.l());
                    data.f(colorData.m());
                    compareState.a(data);
                }

                return compareState;
            }

            // Takes a backup only once per palette guid and pattern guid pair. This method never
            // overwrites an existing entry, so a later reset returns to the state before the first
            // edit of that pair.
            void saveToBackup() {
                DataEditCenter.EyebrowData data = EyebrowsPanel.this.getEditData().a();
                if (data == null) {
                    return;
                }
                if (!PaletteRepository.getInstance().contains(data.af_(), data.aa_())) {
                    PaletteRepository.Palette backup = PaletteRepository.getInstance().findFirst(data.af_());
                    ImmutableList.Builder builder = ImmutableList.builder();
                    List<YMKPrimitiveData.PrimitiveColor> colors;
                    // Reuses the colors of the first backup for this palette when it has the same
                    // number of colors as the record. For example, a 3-color record with a 3-color
                    // earlier backup keeps the backup's colors, while a 2-color backup is ignored
                    // in favor of the record's colors.
                    if (backup != null && backup.getColors().size() == data.ah_().size()) {
                        colors = backup.getColors();
                    } else {
                        colors = data.ah_();
                    }

                    for (int index = 0; index < colors.size(); index++) {
                        YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor(colors.get(index));
                        // Every copied color gets the record's single intensity, truncated to int.
                        // For example, 62.7 becomes 62.
                        color.setIntensity((int) data.r());
                        builder.add(color);
                    }

                    PaletteRepository.Palette newBackup = new PaletteRepository.Palette.PaletteBuilder().setMode(EyebrowsPanel.this.getBeautyMode()).setMajorId(data.af_()).setMinorId(data.aa_()).setColors(builder.build()).setColorData(this.toColorData(data)).build();
                    PaletteRepository.getInstance().save(newBackup);
                }
            }
        });
        // The seek bars are handed to the picker after creation. Initial colors are loaded only
        // when an edit record already exists.
        this.colorPicker.setSeekBars(this.offsetSeekBar, this.intensitySeekBar);
        if (this.getEditData().a() != null) {
            this.applyColorPickerData(this.getEditData().a());
        }
    }

    /**
     * Enables the picker buttons only when the record has colors, and then also syncs the 3D
     * state. The record itself must be non-null.
     */
    private void applyColorPickerData(DataEditCenter.EyebrowData data) {
        if (!CollectionUtils.isEmpty((Collection) data.ah_())) {
            this.colorPicker.setColors(data.ah_());
            this.colorPicker.setButtonsEnabled(true);
            this.syncColorPickerState();
        } else {
            this.colorPicker.setButtonsEnabled(false);
        }
    }

    /**
     * Enables the 3D adjuster only for 3D patterns. The slider progress values are passed as they
     * are, while browValueLeft and browValueRight get the ScreenOffset shift, so all five values
     * reach the picker on the same scale.
     */
    private void syncColorPickerState() {
        boolean is3d = this.skuUnit.getSelectedPattern().getData().getPatternKind().isThreeD();
        this.colorPicker.setAdjusterActive(is3d);
        if (is3d) {
            int arch = this.archSeekBar.getProgress();
            int thickness = this.thicknessSeekBar.getProgress();
            int offset = this.offsetSeekBar.getProgress();
            this.colorPicker.setBrowValues(arch, thickness, offset, ScreenOffset.addOffset(this.browValueLeft), ScreenOffset.addOffset(this.browValueRight));
        }
    }

    /**
     * Restores the SKU unit from the new session state, then updates sliders and lists. The SKU id
     * is captured before restoreState so applyStateChange can tell whether the restored state
     * selected a different SKU.
     */
    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        SessionState state = event.b();
        if (!event.e()) {
            return;
        }
        String skuGuid = this.skuUnit.getSku().getSkuId();
        this.addDisposable(this.skuUnit.restoreState(state).toSingleDefault(Boolean.valueOf(true)).flatMapCompletable(changed -> this.applyStateChange(skuGuid, state, changed))
                .subscribe(() -> this.onStateRefresh(), RxErrorHandler.DEFAULT));
    }

    /**
     * Handles three cases for slider values. For a 2D pattern it uses the record's values. For a
     * 3D pattern with a record it applies all stored values. For a 3D pattern without one it loads
     * values from the pattern's mask. If the SKU is unchanged, the selections are re-pointed in
     * place; otherwise the color list is rebuilt while keeping the current tab.
     */
    private CompletableSource applyStateChange(String skuGuid, SessionState state, Boolean changed) throws Exception {
        boolean sameSku = this.skuUnit.getSku().getSkuId().equals(skuGuid);
        boolean is3d = this.skuUnit.getSelectedPattern().getData().getPatternKind().isThreeD();
        DataEditCenter editCenter = state.getDataEditCenter();
        // With no edit record, everything goes back to mode defaults and the first palette entry.
        // The palette list is rebuilt only when the SKU changed.
        if (!hasEditState(state)) {
            this.resetToDefault(is3d, !sameSku);
            this.updateTabVisibility();
            return io.reactivex.Completable.complete();
        }
        DataEditCenter.EyebrowData data = editCenter.a();
        io.reactivex.Completable valuesCompletable;
        if (!is3d) {
            // The float intensity is truncated by the int cast. For example, 55.9 moves the slider
            // to 55.
            SkuUnit2.PaletteQuery query = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue((int) (data != null ? data.r() : resolveModeId(false, this.isOriginalPattern())))
                    .setSecondaryValue(data != null ? data.a() : resolveModeValue(false, this.isOriginalPattern())).build();
            this.intensitySeekBar.setProgress(query.getPrimaryValue());
            this.offsetSeekBar.setProgress(query.getSecondaryValue());
            valuesCompletable = io.reactivex.Completable.complete();
        } else if (data != null) {
            // An intensity of -1 in the record means unset, and the 3D default for the pattern's
            // mode is used instead.
            this.intensitySeekBar.setProgress(data.r() != -1.0F ? (int) data.r() : resolveModeId(true, this.isOriginalPattern()));
            this.applyEditValues(data.i(), data.h(), data.g(), data.b(), data.c(), data.j(), data.k(), data.l(), data.n(), data.o());
            valuesCompletable = io.reactivex.Completable.complete();
        } else {
            valuesCompletable = this.loadMaskState(false);
        }

        io.reactivex.Completable selectionCompletable;
        // Same SKU: palette, colors and pattern are pushed to Stylist and the adapters' selections
        // are moved to match, without reloading the lists.
        if (sameSku) {
            SkuUnit2.Palette palette = this.skuUnit.getSelectedPalette();
            Stylist.getInstance().setPalette(palette);
            this.selectPaletteFor(palette);
            List<YMKPrimitiveData.PrimitiveColor> colors = PanelDataCenter.getColors(palette.getData());
            if (!CollectionUtils.isEmpty((Collection) colors)) {
                Stylist.getInstance().setColors(colors);
            }

            SkuUnit2.Pattern2 pattern = this.skuUnit.getSelectedPattern();
            YMKPrimitiveData.ColorSourceInfo patternInfo = pattern.getData();
            Stylist.getInstance().setPattern(pattern);
            this.selectPatternFor(patternInfo);
            this.saveMakeupState(pattern.getGuid(), palette.getGuid());
            selectionCompletable = io.reactivex.Completable.complete();
        } else {
            selectionCompletable = this.initColorRecycler(false, true);
        }

        this.updateTabVisibility();
        // The value step runs before the selection step, so a mask load finishes before any list
        // rebuild.
        return valuesCompletable.andThen(selectionCompletable);
    }

    /**
     * In the no-color state the panel and sliders are hidden. Otherwise the sliders are shown or
     * hidden depending on the pattern, and the after-image is shown.
     */
    private void onStateRefresh() throws Exception {
        if (this.isPaletteMode()) {
            this.hideEditing();
        } else {
            this.refreshOrHide();
            this.showAfterState(this.skuUnit);
        }
    }

    /**
     * Both the DataEditCenter and its eyebrow record must be present for the state to count as
     * edited.
     */
    private static boolean hasEditState(SessionState state) {
        return state.getDataEditCenter() != null && state.getDataEditCenter().a() != null;
    }

    /**
     * Default intensity for a mode. 3D patterns use EyebrowMode's getMode3d; 2D patterns use the
     * constants above. The boolean picks ORIGINAL or ART_DESIGN.
     */
    private static int resolveModeId(boolean is3d, boolean original) {
        if (is3d) {
            return (original ? YMKPrimitiveData.EyebrowMode.ORIGINAL : YMKPrimitiveData.EyebrowMode.ART_DESIGN).getMode3d();
        } else {
            return original ? ORIGINAL_INTENSITY : ART_DESIGN_INTENSITY;
        }
    }

    /**
     * Default offset, chosen the same way as resolveModeId: getDefault3dPosition for 3D patterns,
     * the offset constants for 2D ones.
     */
    private static int resolveModeValue(boolean is3d, boolean original) {
        if (is3d) {
            return (original ? YMKPrimitiveData.EyebrowMode.ORIGINAL : YMKPrimitiveData.EyebrowMode.ART_DESIGN).getDefault3dPosition();
        } else {
            return original ? ORIGINAL_OFFSET : ART_DESIGN_OFFSET;
        }
    }

    /**
     * The order matters. The seek bars must exist before initSkuUnit registers them as seek bars 0
     * and 1, and initStylist seeds patternValues from edit data. The SkuUnit wrapper selects
     * pattern position 1 after an item is deleted and applies it without reset.
     */
    private void initViews() {
        this.findViews();
        this.initSeekBars();
        this.initCategoryAdapter();
        this.initFeatureTabs();
        this.initSkuUnit();
        this.initStylist();
        this.skuWidgetUnit = new SkuUnit(this.skuUnit.getPanel()) {
            @Override
            protected void onItemDeleted(boolean deleted, String guid) {
                if (deleted) {
                    EyebrowsPanel.this.patternAdapter.setSelectedPosition(1);
                    EyebrowsPanel.this.applyPatternSelection(((EyebrowsPatternAdapter.PatternItem) EyebrowsPanel.this.patternAdapter.getSelectedItem()).getPattern(), false);
                }
            }
        };
    }

    /**
     * Looks up the fixed child views by id. tabView is kept as emptyView and shown or hidden
     * against the category list by updateTabVisibility.
     */
    private void findViews() {
        this.emptyView = this.findView(R.id.tabView);
        this.categoryRecycler = (RecyclerView) this.findView(R.id.eyebrows_panel_view_6);
        this.tabContainer = this.findView(R.id.wig_panel_view_2);
        this.viewFlipper = (ViewFlipper) this.findView(R.id.viewFlipper_2);
        this.placementPanel = this.findView(R.id.eyebrows_panel_view_5);
    }

    /**
     * Tabs are added in COLOR, PATTERN order to match TabCategory ordinals. Each tab's listener
     * routes through selectCategory, and the color tab is selected at start.
     */
    private void initFeatureTabs() {
        FeatureTabUnit.ColorTab colorTab = new FeatureTabUnit.ColorTab() {
            @Override
            public void onTabSelected(View view, int position, boolean selected) {
                EyebrowsPanel.this.selectCategory(TabCategory.COLOR);
            }
        };
        FeatureTabUnit.PatternTab patternTab = new FeatureTabUnit.PatternTab() {
            @Override
            public void onTabSelected(View view, int position, boolean selected) {
                EyebrowsPanel.this.selectCategory(TabCategory.PATTERN);
            }
        };
        this.tabItems.add(colorTab);
        this.tabItems.add(patternTab);
        this.featureTabs = new FeatureTabUnit(this.getView()) {
            @Override
            protected List<FeatureTabUnit.Tab> getTabs() {
                return EyebrowsPanel.this.tabItems;
            }
        };
        this.featureTabs.setupClickListeners();
        this.featureTabs.selectTab(this.tabItems.get(0));
    }

    /**
     * The category adapter is attached only after the first layout pass, when the recycler's width
     * is known and can be split among the tabs.
     */
    private void initCategoryAdapter() {
        this.categoryAdapter = new EyeBrowsTabCategoryAdapter(this.getActivity());
        this.categoryAdapter.setClickListenerForAll(holder -> this.onCategoryClick(holder));
        this.categoryRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removes itself so the measuring and width split happen only once.
                EyebrowsPanel.this.categoryRecycler.removeOnLayoutChangeListener(this);
                // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the categories run in a
                // single row.
                EyebrowsPanel.this.categoryRecycler.setLayoutManager(new LinearLayoutManager(EyebrowsPanel.this.getActivity(), 0, false));
                List<Integer> widths = new ArrayList<>();
                int remainingWidth = EyebrowsPanel.this.categoryRecycler.getWidth();

                // Measure every tab to spread the leftover width evenly across them.
                for (int position = 0; position < EyebrowsPanel.this.categoryAdapter.getItemCount(); position++) {
                    EyeBrowsTabCategoryAdapter.TabCategoryViewHolder holder = (EyeBrowsTabCategoryAdapter.TabCategoryViewHolder) EyebrowsPanel.this.categoryAdapter.createViewHolder(EyebrowsPanel.this.categoryRecycler, EyebrowsPanel.this.categoryAdapter.getItemViewType(position));
                    EyebrowsPanel.this.categoryAdapter.bindViewHolder(holder, position);
                    // Width mode 0 is UNSPECIFIED and Integer.MIN_VALUE is AT_MOST. Each tab
                    // measures to its natural width, no taller than the recycler.
                    holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(EyebrowsPanel.this.categoryRecycler.getHeight(), Integer.MIN_VALUE));
                    holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                    int itemWidth = holder.itemView.getWidth();
                    widths.add(Integer.valueOf(itemWidth));
                    remainingWidth -= itemWidth;
                }

                // Spare width is split evenly, and the remainder left by integer division goes to
                // the last tab. For example, width 1000 and tabs of 150, 160, 170, 180 and 188
                // leave 152: each gets 30 more and the last gets 152 - 4*30 = 32, so the widths
                // sum to 1000.
                int extraWidth = remainingWidth / EyebrowsPanel.this.categoryAdapter.getItemCount();
                // When the tabs already fill or overflow the width, their natural widths are kept
                // and no widths are set on the adapter.
                if (remainingWidth > 0) {
                    for (int index = 0; index < widths.size(); index++) {
                        if (index == widths.size() - 1) {
                            widths.set(index, widths.get(index).intValue() + remainingWidth - (EyebrowsPanel.this.categoryAdapter.getItemCount() - 1) * extraWidth);
                        } else {
                            widths.set(index, widths.get(index).intValue() + extraWidth);
                        }
                    }

                    EyebrowsPanel.this.categoryAdapter.setItemWidths(widths);
                }

                // The adapter is set in a posted runnable, outside this layout callback.
                AppContext.post(() -> this.attachAdapter());
            }

            private void attachAdapter() {
                EyebrowsPanel.this.categoryRecycler.setAdapter(EyebrowsPanel.this.categoryAdapter);
            }
        });
    }

    /**
     * A negative adapter position, such as RecyclerView.NO_POSITION during a layout change, is
     * clamped to 0. A null item falls back to the COLOR category.
     */
    private boolean onCategoryClick(SelectableAdapter.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        EyeBrowsTabCategoryAdapter.TabCategoryItem item = this.categoryAdapter.getItem(position <= 0 ? 0 : position);
        this.showCategory(item != null ? item.getCategory() : TabCategory.COLOR);
        return true;
    }

    /**
     * When shouldHideTabs is true, the category list is shown and the empty view hidden; otherwise
     * the reverse happens. In that second case a selected ARCH, THICKNESS or PLACEMENT category is
     * switched back to COLOR.
     */
    private void updateTabVisibility() {
        if (this.shouldHideTabs()) {
            this.emptyView.setVisibility(View.GONE);
            this.categoryRecycler.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.categoryRecycler.setVisibility(View.GONE);
            int position = this.categoryAdapter.getSelectedPosition();
            if (this.categoryAdapter.isValidPosition(position)) {
                TabCategory category = this.categoryAdapter.getItem(position).getCategory();
                this.showCategory(category != TabCategory.COLOR && category != TabCategory.PATTERN ? TabCategory.COLOR : category);
            }
        }
    }

    /**
     * True only for a 3D pattern whose data Stylist does not report as loaded yet.
     */
    private boolean shouldHideTabs() {
        YMKPrimitiveData.ColorSourceInfo patternInfo = this.skuUnit.getSelectedPattern().getData();
        return patternInfo.getPatternKind().isThreeD() && !Stylist.getInstance().isPatternLoaded(patternInfo.getGuid());
    }

    /**
     * Keeps the category selection, its scroll position, the flipper page and the inner list's
     * scroll position in step. COLOR and PATTERN ordinals (0 and 1) double as ViewFlipper child
     * indexes.
     */
    private void selectCategory(TabCategory category) {
        this.categoryAdapter.setSelectedPosition(category.ordinal());
        RecyclerScrollUnit.scrollToPosition(this.categoryRecycler, this.categoryAdapter.getSelectedPosition());
        switch (category) {
            case COLOR:
                this.viewFlipper.setDisplayedChild(TabCategory.COLOR.ordinal());
                // Null until initColorRecycler has run. The cast assumes the attached adapter is a
                // SelectableAdapter.
                if (this.colorRecycler != null) {
                    RecyclerScrollUnit.scrollToPosition(this.colorRecycler, ((SelectableAdapter) this.colorRecycler.getAdapter()).getSelectedPosition());
                }
                break;
            case PATTERN:
                this.viewFlipper.setDisplayedChild(TabCategory.PATTERN.ordinal());
                if (this.patternRecycler != null) {
                    RecyclerScrollUnit.scrollToPosition(this.patternRecycler, ((SelectableAdapter) this.patternRecycler.getAdapter()).getSelectedPosition());
                }
                break;
            default:
                break;
        }
        this.updateCategoryViews(category);
    }

    private void updateCategoryViews(TabCategory category) {
        switch (category) {
            case COLOR:
            case PATTERN:
                this.tabContainer.setVisibility(View.VISIBLE);
                this.viewFlipper.setVisibility(View.VISIBLE);
                // Color and pattern hide the arch and thickness
                // sliders and the placement panel, and each other category shows only its own
                // control.
                this.archSeekBar.setVisibility(View.GONE);
                this.thicknessSeekBar.setVisibility(View.GONE);
                this.placementPanel.setVisibility(View.GONE);
                break;
            case ARCH:
                this.tabContainer.setVisibility(View.GONE);
                this.viewFlipper.setVisibility(View.GONE);
                this.archSeekBar.setVisibility(View.VISIBLE);
                this.thicknessSeekBar.setVisibility(View.GONE);
                this.placementPanel.setVisibility(View.GONE);
                break;
            case THICKNESS:
                this.tabContainer.setVisibility(View.GONE);
                this.viewFlipper.setVisibility(View.GONE);
                this.archSeekBar.setVisibility(View.GONE);
                this.thicknessSeekBar.setVisibility(View.VISIBLE);
                this.placementPanel.setVisibility(View.GONE);
                break;
            case PLACEMENT:
                this.tabContainer.setVisibility(View.GONE);
                this.viewFlipper.setVisibility(View.GONE);
                this.archSeekBar.setVisibility(View.GONE);
                this.thicknessSeekBar.setVisibility(View.GONE);
                this.placementPanel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initSkuUnit() {
        // The default pattern guid is the same id initDefaultPatternValues checks. Intensity and
        // offset are registered as seek bars 0 and 1, so initSeekBars must have run first.
        this.skuUnit = new SkuUnit2.Builder(this).setDefaultPatternGuid("Eyebrow_general").setOnSkuChanged((unit, metadata, changed) -> this.onSkuApplied(unit, metadata, changed))
                .setSeekBar(0, this.intensitySeekBar).setSeekBar(1, this.offsetSeekBar).prepare().build();
    }

    /**
     * Called when the SKU unit switches SKUs. It re-shows the after-image, reloads lists without
     * applying while a template's forceUpdate is pending, and points the picker at the new SKU.
     */
    private void onSkuApplied(SkuUnit2 unit, SkuMetadata metadata, boolean changed) {
        Stylist.getInstance().prepareApply();
        this.showAfterState(unit);
        this.initColorRecycler(!this.forceUpdate, false).subscribe(RxActions.observer());
        this.colorPicker.setSkuId(metadata.getSkuId());
    }

    /**
     * Intensity and offset update patternValues on every change, including changes made in code.
     * All six sliders record an apply event, save and re-render only for user changes. While
     * dragging, a render-and-preview task runs; when tracking ends, a full task with history and
     * save runs.
     */
    private void initSeekBars() {
        this.intensitySeekBar = new SeekBarUnit.IntegerSeekBar(this.getView()) {
            @Override
            protected void onProgressApplied(int progress, boolean fromUser, boolean tracking) {
                super.onProgressApplied(progress, fromUser, tracking);
                // Offset progress is read from the other slider, so offsetSeekBar must exist
                // before a first change here is applied.
                EyebrowsPanel.this.updatePatternValues((float) progress, (float) EyebrowsPanel.this.offsetSeekBar.getProgress());
                if (fromUser) {
                    EyebrowsPanel.reportApplyEvent();
                    EyebrowsPanel.this.saveSeekBarState();
                    EyebrowsPanel.this.refreshPreview(!tracking);
                }
            }
        };
        this.intensitySeekBar.setTitle(R.string.label_intensity);
        this.intensitySeekBar.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        this.offsetSeekBar = new SeekBarUnit.FloatSeekBar(this.getView()) {
            @Override
            protected void onProgressApplied(int progress, boolean fromUser, boolean tracking) {
                super.onProgressApplied(progress, fromUser, tracking);
                EyebrowsPanel.this.updatePatternValues((float) EyebrowsPanel.this.intensitySeekBar.getProgress(), (float) progress);
                if (fromUser) {
                    EyebrowsPanel.reportApplyEvent();
                    EyebrowsPanel.this.saveSeekBarState();
                    EyebrowsPanel.this.refreshPreview(!tracking);
                }
            }
        };
        this.offsetSeekBar.setTitle(R.string.label_arch);
        this.offsetSeekBar.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        this.archSeekBar = new SeekBarUnit(Preconditions2.checkNotNull(this.getView()), R.id.eyebrows_panel_view) {
            @Override
            protected void onProgressApplied(int progress, boolean fromUser, boolean tracking) {
                if (fromUser) {
                    EyebrowsPanel.reportApplyEvent();
                    EyebrowsPanel.this.saveSeekBarState();
                    EyebrowsPanel.this.refreshPreview(!tracking);
                }
            }

            @Override
            protected void updateProgressText(int progress) {
                super.updateProgressText(ScreenOffset.subtractOffset(progress));
            }
        };
        this.archSeekBar.setActionTextColor(ResourceColorHelper.getColor2(R.color.eyebrows_panel_color));
        // Arch, thickness, hue and saturation use a 0 to 200 range. They start at addOffset(0),
        // and their labels show the value with the shift removed.
        this.archSeekBar.setMax(200);
        this.archSeekBar.setProgress(ScreenOffset.addOffset(0));
        this.archSeekBar.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        this.thicknessSeekBar = new SeekBarUnit(this.getView(), R.id.eyebrows_panel_view_2) {
            @Override
            protected void onProgressApplied(int progress, boolean fromUser, boolean tracking) {
                if (fromUser) {
                    EyebrowsPanel.reportApplyEvent();
                    EyebrowsPanel.this.saveSeekBarState();
                    EyebrowsPanel.this.refreshPreview(!tracking);
                }
            }

            @Override
            protected void updateProgressText(int progress) {
                super.updateProgressText(ScreenOffset.subtractOffset(progress));
            }
        };
        this.thicknessSeekBar.setActionTextColor(ResourceColorHelper.getColor2(R.color.eyebrows_panel_color));
        this.thicknessSeekBar.setMax(200);
        this.thicknessSeekBar.setProgress(ScreenOffset.addOffset(0));
        this.thicknessSeekBar.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        this.hueSeekBar = new SeekBarUnit.LabeledSeekBar(this.getView(), R.id.eyebrows_panel_view_3, Color.BLACK) {
            @Override
            protected void onProgressApplied(int progress, boolean fromUser, boolean tracking) {
                if (fromUser) {
                    EyebrowsPanel.reportApplyEvent();
                    EyebrowsPanel.this.saveSeekBarState();
                    EyebrowsPanel.this.refreshPreview(!tracking);
                }
            }

            @Override
            protected void updateProgressText(int progress) {
                super.updateProgressText(ScreenOffset.subtractOffset(progress));
            }
        };
        this.hueSeekBar.setActionTextColor(ResourceColorHelper.getColor2(R.color.eyebrows_panel_color));
        this.hueSeekBar.setLabels(ResourceUtils.getString(R.string.eyebrows_hue), ResourceUtils.getString(R.string.eyebrows_hue_2));
        this.hueSeekBar.setMax(200);
        this.hueSeekBar.setProgress(ScreenOffset.addOffset(0));
        this.hueSeekBar.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        this.saturationSeekBar = new SeekBarUnit.LabeledSeekBar(this.getView(), R.id.eyebrows_panel_view_4, Color.BLACK) {
            @Override
            protected void onProgressApplied(int progress, boolean fromUser, boolean tracking) {
                if (fromUser) {
                    EyebrowsPanel.reportApplyEvent();
                    EyebrowsPanel.this.saveSeekBarState();
                    EyebrowsPanel.this.refreshPreview(!tracking);
                }
            }

            @Override
            protected void updateProgressText(int progress) {
                super.updateProgressText(ScreenOffset.subtractOffset(progress));
            }
        };
        String startLabel = ResourceUtils.getString(R.string.eyebrows_start);
        String endLabel = ResourceUtils.getString(R.string.eyebrows_end);
        this.saturationSeekBar.setLabels(startLabel, endLabel);
        this.saturationSeekBar.setContentDescriptions(startLabel.toLowerCase(), endLabel.toLowerCase());
        this.saturationSeekBar.setActionTextColor(ResourceColorHelper.getColor2(R.color.eyebrows_panel_color));
        this.saturationSeekBar.setMax(200);
        this.saturationSeekBar.setProgress(ScreenOffset.addOffset(0));
        this.saturationSeekBar.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
    }

    /**
     * Fills the 3D values from the first mask of the selected pattern. For a built-in SKU the mask
     * values are applied directly, and only when applyDefaults is set. Otherwise the stored
     * intensities and color data are loaded, and stored values override the mask.
     */
    private io.reactivex.Completable loadMaskState(boolean applyDefaults) {
        String patternGuid = this.skuUnit.getSelectedPattern().getGuid();
        String paletteGuid = this.skuUnit.getSelectedPalette().getGuid();
        // Takes index 0, so the pattern must have at least one mask.
        YMKPrimitiveData.Mask mask = PanelDataCenter.getMasks(patternGuid).get(0);
        if (this.isBuiltinSku()) {
            if (applyDefaults) {
                this.applyEditValues(YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefault3dPosition(), mask.getArch(), mask.getThickness(), mask.getHue(), mask.getSaturation(), mask.getStyleIndex(), mask.isLeftBrow(), mask.isRightBrow(), mask.getLeftPosition(), mask.getRightPosition());
            }

            return io.reactivex.Completable.complete();
        }
        // The intensity is applied on the main thread, the color data is read on AppSchedulers.b,
        // and the final values go back to the main thread before the sliders change.
        return PanelDataCenter.loadIntensities(patternGuid, paletteGuid).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap((io.reactivex.functions.Function) ((io.reactivex.functions.Function<List, SingleSource>) list -> this.applyFirstMaskValue(list)))
                .observeOn(AppSchedulers.b)
                .flatMap((io.reactivex.functions.Function) ((io.reactivex.functions.Function<Boolean, SingleSource>) loaded -> loadMaskSingle(patternGuid, paletteGuid, loaded)))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(colorData -> this.applyMaskValues(mask, (PatternInfoDao.YmkLipstick.MakeupColorData) colorData));
    }

    /**
     * Sets the intensity slider from the first loaded value. The list must be non-empty and hold
     * Integers.
     */
    private SingleSource applyFirstMaskValue(List list) throws Exception {
        this.intensitySeekBar.setProgress(((Integer) list.get(0)).intValue());
        return Single.just(Boolean.valueOf(true));
    }

    /**
     * Reads the stored color data for the pattern and palette. The incoming flag only orders this
     * step after the intensity step.
     */
    private static SingleSource loadMaskSingle(String patternGuid, String paletteGuid, Boolean loaded) throws Exception {
        return Single.just(PanelDataCenter.getColorData(patternGuid, paletteGuid));
    }

    private CompletableSource applyMaskValues(YMKPrimitiveData.Mask mask, PatternInfoDao.YmkLipstick.MakeupColorData colorData) throws Exception {
        // Each stored value wins unless it is the unset marker: -1 for the first argument, -1000
        // for the others. For example, g() returning -1000 keeps the mask's arch, while 15 uses
        // 15. Style index and brow flags always come from the mask.
        this.applyEditValues(colorData.k() != -1 ? colorData.k() : mask.getMode(), colorData.g() != -1000 ? colorData.g() : mask.getArch(), colorData.h() != -1000 ? colorData.h() : mask.getThickness(), colorData.i() != -1000 ? colorData.i() : mask.getHue(), colorData.j() != -1000 ? colorData.j() : mask.getSaturation(), mask.getStyleIndex(), mask.isLeftBrow(), mask.isRightBrow(), colorData.l() != -1000 ? colorData.l() : mask.getLeftPosition(), colorData.m() != -1000 ? colorData.m() : mask.getRightPosition());
        return io.reactivex.Completable.complete();
    }

    /**
     * Sets all 3D controls from raw values. Offset -1 and -1000 for the rest mean the ORIGINAL
     * default is used. Arch, thickness, hue and saturation arrive without the shift and get
     * addOffset for the sliders; left and right are stored without it.
     */
    private void applyEditValues(int offset, int arch, int thickness, int hue, int saturation, int style, boolean leftFlag, boolean rightFlag, int left, int right) {
        this.offsetSeekBar.setProgress(offset == -1 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefault3dPosition() : offset);
        // For example, arch -1000 becomes the ORIGINAL default arch before the shift is added,
        // while arch 10 moves the slider to addOffset(10).
        this.archSeekBar.setProgress(ScreenOffset.addOffset(arch == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultArch() : arch));
        this.thicknessSeekBar.setProgress(ScreenOffset.addOffset(thickness == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultThickness() : thickness));
        this.hueSeekBar.setProgress(ScreenOffset.addOffset(hue == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultHueShift() : hue));
        this.saturationSeekBar.setProgress(ScreenOffset.addOffset(saturation == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultSaturationShift() : saturation));
        this.styleIndex = style;
        this.leftBrowFlag = leftFlag;
        this.rightBrowFlag = rightFlag;
        this.browValueLeft = left == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultSpacing() : left;
        this.browValueRight = right == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultSpacing() : right;
    }

    /**
     * Never shows the busy indicator. resetTask selects the full task with history and save.
     */
    private void refreshPreview(boolean resetTask) {
        this.updatePreview(false, resetTask);
    }

    /**
     * Clears the shared Stylist before this panel sets its own palette and pattern, then seeds
     * patternValues from the current edit data.
     */
    private void initStylist() {
        Stylist.getInstance().reset();
        this.initDefaultPatternValues();
    }

    /**
     * Item animations are turned off on the palette list. The Completable does the loading and
     * finishes when the palettes and patterns are set.
     */
    private io.reactivex.Completable initColorRecycler(boolean apply, boolean keepTab) {
        this.colorRecycler = (RecyclerView) this.findView(R.id.paletteRecycler);
        this.colorRecycler.setItemAnimator(null);
        return this.loadColorState(apply, keepTab);
    }

    /**
     * Builds a new pattern adapter each time, replacing the previous one. Click handlers per view
     * type and both SKU widget bindings are set up again on each call, because several paths
     * rebuild the pattern list.
     */
    private void initPatternAdapter() {
        this.patternRecycler = (RecyclerView) this.findView(R.id.patternRecycler);
        this.patternAdapter = new EyebrowsPatternAdapter(this, this.patternRecycler);
        this.patternAdapter.setClickListener(EyebrowsPatternAdapter.ViewType.NONE.ordinal(), holder -> this.onNoneTabClick(holder));
        this.patternAdapter.setClickListener(EyebrowsPatternAdapter.ViewType.ORIGINAL.ordinal(), holder -> this.onOriginalTabClick(holder));
        this.patternAdapter.setClickListener(EyebrowsPatternAdapter.ViewType.PATTERN.ordinal(), holder -> this.onPatternTabClick(holder));
        this.skuWidgetUnit.bindWidgetWithFocusHandler(this.patternAdapter, new SkuUnit.FocusHandler() {
            @Override
            public boolean shouldKeepFocus() {
                return EyebrowsPanel.this.isFocusLocked();
            }

            @Override
            public void onFocusChanged(BarrierView.OnBarrierTouchListener listener) {
                EyebrowsPanel.this.showBarrier(EyebrowsPanel.this.patternRecycler, listener);
            }

            @Override
            public void onDismiss() {
                EyebrowsPanel.this.hideBarrier();
            }
        });
        this.skuWidgetUnit.bindWidget(this.patternAdapter);
        this.patternRecycler.setAdapter(this.patternAdapter);
    }

    /**
     * A tap on a NONE-type pattern item is handled as a palette selection at this holder's
     * position.
     */
    private boolean onNoneTabClick(SelectableAdapter.ViewHolder holder) {
        this.selectPalette(holder);
        return true;
    }

    private boolean onOriginalTabClick(SelectableAdapter.ViewHolder holder) {
        this.selectPatternTab(holder);
        return true;
    }

    private boolean onPatternTabClick(SelectableAdapter.ViewHolder holder) {
        this.selectPatternTab(holder);
        return true;
    }

    /**
     * Ignores taps on the item already selected. Otherwise it shows the sliders and applies the
     * pattern with reset set, so built-in and 3D modes start from their defaults.
     */
    private void selectPatternTab(SelectableAdapter.ViewHolder holder) {
        if (this.patternAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            reportApplyEvent();
            this.showSeekBars();
            this.patternAdapter.setSelectedPosition(holder.getAdapterPosition());
            this.applyPatternSelection(((EyebrowsPatternAdapter.PatternItem) this.patternAdapter.getSelectedItem()).getPattern(), true);
        }
    }

    /**
     * Loads the palette's colors on the io scheduler. The flags are passed to onPaletteColors in
     * swapped positions: first is apply and second is keepTab.
     */
    private CompletableSource loadPaletteState(SkuUnit2.Palette palette, boolean first, boolean second) {
        return Single.fromCallable((Callable<List>) () -> getPaletteColors(palette)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(colors -> this.onPaletteColors(palette, second, first, colors));
    }

    private static List getPaletteColors(SkuUnit2.Palette palette) throws Exception {
        return PanelDataCenter.getColors(palette.getData());
    }

    /**
     * A palette with no colors is not selected. The pattern list is still loaded, but without
     * applying.
     */
    private CompletableSource onPaletteColors(SkuUnit2.Palette palette, boolean keepTab, boolean apply, List colors) throws Exception {
        if (CollectionUtils.isEmpty((Collection) colors)) {
            Log.d("EyebrowsPanel", "[initPalette]", new Throwable(palette + " color list is empty "));
            return this.loadPalettesAndPatterns(false, keepTab);
        }
        // Pushed to StatusManager, skuUnit and Stylist before patterns load, so finishPatternLoad
        // sees the new palette.
        this.saveSelectedPaletteId(palette.getGuid());
        this.skuUnit.setSelectedPalette(palette);
        Stylist.getInstance().setPalette(palette);
        Stylist.getInstance().setColors(colors);
        return this.loadPalettesAndPatterns(apply, keepTab);
    }

    /**
     * Builds a new pattern adapter, loads the pattern choices on the io scheduler, then runs
     * finishPatternLoad on the main thread.
     */
    private CompletableSource loadPalettesAndPatterns(boolean apply, boolean keepTab) {
        this.initPatternAdapter();
        return Single.fromCallable((Callable<List>) () -> this.getPatternChoices())
                .flatMap((io.reactivex.functions.Function) ((io.reactivex.functions.Function<List, SingleSource>) patterns -> this.loadPatternList(patterns)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess((io.reactivex.functions.Consumer<List>) items -> this.finishPatternLoad(apply, keepTab, items)).toCompletable();
    }

    private List getPatternChoices() throws Exception {
        // In the no-color state, only the patterns the palette adapter finds for the SKU are
        // offered; otherwise every pattern of the SKU is.
        return this.paletteAdapter != null && this.isPaletteMode() ? this.paletteAdapter.findPatterns(this.skuUnit) : this.skuUnit.getPatterns();
    }

    private SingleSource loadPatternList(List patterns) throws Exception {
        return this.patternAdapter.loadItems(patterns);
    }

    /**
     * Selects the adapter item matching the SKU's pattern and pushes it to StatusManager, skuUnit
     * and Stylist. It reapplies saved values when applying or right after a template, renders only
     * when apply is set, and picks the color or pattern tab unless keepTab is set.
     */
    private void finishPatternLoad(boolean apply, boolean keepTab, List items) throws Exception {
        try {
            YMKPrimitiveData.ColorSourceInfo patternInfo = this.skuUnit.getSelectedPattern().getData();
            this.selectPatternFor(patternInfo);
            SkuUnit2.Pattern2 pattern;
            // When the adapter has no selection, the sentinel Pattern2.NONE is used and the method
            // stops early. The finally block still refreshes the tabs and seek bars.
            if (this.patternAdapter.hasValidSelection()) {
                pattern = ((EyebrowsPatternAdapter.PatternItem) this.patternAdapter.getSelectedItem()).getPattern();
            } else {
                pattern = SkuUnit2.Pattern2.NONE;
            }

            if (pattern == SkuUnit2.Pattern2.NONE) {
                Log.e("EyebrowsPanel", "[initPattern]", new Throwable(pattern + "patternHolder is null!"));
                return;
            }

            this.saveSelectedPatternId(pattern.getGuid());
            this.skuUnit.setSelectedPattern(pattern);
            Stylist.getInstance().setPattern(pattern);
            // After a template, saved values are reapplied even when apply is false, and
            // applySavedState clears templateFresh.
            if (apply || this.templateFresh) {
                this.applySavedState();
            }

            this.saveMakeupState(pattern.getGuid(), this.skuUnit.getSelectedPalette().getGuid());
            if (apply) {
                this.updatePreview(true, true);
            }

            this.forceUpdate = false;
            patternInfo.getPatternKind().isThreeD();
            this.syncColorPickerState();
            // keepTab is set by state restores so the user's current category is not reset.
            if (!keepTab) {
                this.showCategory(this.usePatternTab ? TabCategory.PATTERN : TabCategory.COLOR);
            }
        } finally {
            this.updateTabVisibility();
            this.refreshOrHide();
        }
    }

    /**
     * Returns early for a palette with no colors or one whose data guid matches the palette of the
     * global edit record, so tapping the same palette again does nothing. Otherwise it marks the
     * SKU as changed and reloads the pattern list, which reapplies the selected pattern.
     */
    private void onPaletteChanged(SkuUnit2.Palette palette) {
        List<YMKPrimitiveData.PrimitiveColor> colors = PanelDataCenter.getColors(palette.getData());
        if (CollectionUtils.isEmpty((Collection) colors)) {
            return;
        }
        String savedPaletteId = getSavedPaletteId();
        if (palette.getData().getGuid().equals(savedPaletteId)) {
            return;
        }
        this.saveSelectedPaletteId(palette.getGuid());
        this.skuUnit.setSelectedPalette(palette);
        // Flags the SKU unit as changed, so the unit counts this palette as a user change.
        this.skuUnit.setChanged(true);
        Stylist.getInstance().setPalette(palette);
        Stylist.getInstance().setColors(colors);
        this.loadPatternsAsync();
    }

    private void applyPatternSelection(SkuUnit2.Pattern2 pattern, boolean reset) {
        try {
            // While a beautifier task is pending, pattern selections are ignored entirely,
            // including the saves and the tab refresh in the finally block's caller state.
            // pendingTask is cleared when the task that set it finishes or fails.
            if (this.pendingTask != null) {
                return;
            }

            if (pattern.getData() == null) {
                return;
            }

            this.saveSelectedPatternId(pattern.getGuid());
            this.skuUnit.setSelectedPattern(pattern);
            Stylist.getInstance().setPattern(pattern);
            // Picking a pattern in the no-color state moves the palette selection to position 1,
            // the second entry, and applies that palette's colors.
            if (this.isPaletteMode()) {
                this.paletteAdapter.setSelectedPosition(1);
                this.skuUnit.setSelectedPalette(((ColorPaletteAdapter.PaletteItem) this.paletteAdapter.getSelectedItem()).getPalette());
                SkuUnit2.Palette palette = this.skuUnit.getSelectedPalette();
                Stylist.getInstance().setPalette(palette);
                List<YMKPrimitiveData.PrimitiveColor> colors = PanelDataCenter.getColors(palette.getData());
                if (!CollectionUtils.isEmpty((Collection) colors)) {
                    Stylist.getInstance().setColors(colors);
                }
            }

            // Saving and rendering wait for prepareInitialPattern, which for 3D patterns may first
            // load mask data.
            this.addDisposable(this.prepareInitialPattern(reset).subscribe(() -> this.onPatternSelected(pattern)));
        } finally {
            // Runs even on the early returns above, so tab visibility and the sliders are
            // refreshed on every call.
            this.updateTabVisibility();
            this.refreshOrHide();
        }
    }

    /**
     * Runs after the pattern's values are in place: it saves the guids and edit data, readies
     * Stylist and renders a full task.
     */
    private void onPatternSelected(SkuUnit2.Pattern2 pattern) throws Exception {
        this.saveMakeupState(pattern.getGuid(), this.skuUnit.getSelectedPalette().getGuid());
        Stylist.getInstance().prepareApply();
        this.updatePreview(true, true);
        this.forceUpdate = false;
    }

    /**
     * Custom picker colors take priority over the palette's colors; otherwise the picker is
     * refreshed from the edit record, which must exist. pendingTask is replaced on every call, so
     * an older task's completion leaves a newer one in place.
     */
    private void updatePreview(boolean showBusy, boolean fullTask) {
        this.showAfterState(this.skuUnit);
        if (this.colorPicker.hasCustomColors()) {
            Stylist.getInstance().setColors(this.colorPicker.getColors());
        } else {
            this.applyColorPickerData(this.getEditData().a());
        }

        try {
            // A full task adds history and save to render and preview. A slider drag builds only
            // the render and preview steps.
            this.pendingTask = fullTask ? BeautifierTaskInfo.builder().withHistory().withRender().withSave().withPreview().build() : BeautifierTaskInfo.builder().withRender().withPreview().build();
            this.applyStyleWithCallback(new Stylist.StylistRequest.Builder(new DataEditCenter(this.getEditData()), this.pendingTask).setExecutor(Stylist.getInstance().taskExecutor).setShowLoading(showBusy)
                    .setBusyMessage((!this.isPaletteMode() && this.isKaiPatternSelected() ? BusyIndicatorDialog.Text.KAI_EYEBROW : BusyIndicatorDialog.Text.PROCESSING).stringResId)
                    .build(), new FutureCallback2() {
                // Captures the task this callback belongs to, because pendingTask may already
                // refer to a newer task by the time this one fails.
                private final BeautifierTaskInfo task = EyebrowsPanel.this.pendingTask;

                @Override
                public void onSuccess(Object result) {
                    this.onTaskDone((BeautifierTaskInfo) result);
                }

                public void onTaskDone(BeautifierTaskInfo info) {
                    EyebrowsPanel.this.handleTaskResult(info);
                    EyebrowsPanel.this.usePatternTab = false;
                    // Compares against the result object passed back, not the captured task.
                    if (EyebrowsPanel.this.isCurrentTask(info)) {
                        EyebrowsPanel.this.pendingTask = null;
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.e("EyebrowsPanel", "applyStyle failure", error);
                    if (EyebrowsPanel.this.isCurrentTask(this.task)) {
                        EyebrowsPanel.this.pendingTask = null;
                    }
                }

                @Override
                public void onComplete() {
                    // Resets the Stylist mode when the request completes.
                    EyebrowsPanel.this.resetStylistMode();
                }
            });
        } catch (Throwable error) {
            // A failure while starting the task clears pendingTask, so pattern selection is not
            // left blocked.
            Log.w("EyebrowsPanel", "updatePreview", error);
            this.pendingTask = null;
        }
    }

    /**
     * True only when the template's KaiPattern is a real entry and equals the pattern of the
     * current edit record. Then the busy message for KAI patterns is shown.
     */
    private boolean isKaiPatternSelected() {
        DataEditCenter.EyebrowData data = this.getEditData().a();
        if (data == null) {
            return false;
        }
        KaiPattern pattern = KaiPattern.fromId(this.getEditData().a().aa_());
        return this.kaiPattern != KaiPattern.NONE && this.kaiPattern == pattern;
    }

    /**
     * Picks the PatternMode from three checks: 3D, ORIGINAL mode and built-in SKU. Values come
     * from the session's current state right after a template, otherwise from mode defaults.
     * Non-built-in 2D values also go through resolveSelection unless a fresh template supplied
     * them without a forced update.
     */
    private void applySavedState() {
        DataEditCenter.EyebrowData data = null;
        if (this.templateFresh) {
            // The session's record is read only on the first apply after a template. In later
            // calls data stays null and defaults are used.
            data = StatusManager.getInstance().getImageState(this.getSessionId()).getCurrentState().getDataEditCenter().a();
        }

        boolean is3d = this.skuUnit.getSelectedPattern().getData().getPatternKind().isThreeD();
        SkuUnit2.PaletteQuery query;
        if (is3d) {
            query = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue((int) (data != null ? data.r() : YMKPrimitiveData.EyebrowMode.ORIGINAL.getMode3d())).setSecondaryValue(data != null ? data.i() : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefault3dPosition()).build();
            this.putPatternValues(PatternMode.THREE_D, query.getPrimaryValue(), query.getSecondaryValue());
        } else if (this.isOriginalPattern()) {
            if (this.isBuiltinSku()) {
                query = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue((int) (data != null ? data.r() : ORIGINAL_INTENSITY)).setSecondaryValue(data != null ? data.a() : ORIGINAL_OFFSET).build();
                this.putPatternValues(PatternMode.PERFECT_USER, query.getPrimaryValue(), query.getSecondaryValue());
            } else {
                query = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue((int) (data != null ? data.r() : ORIGINAL_INTENSITY)).setSecondaryValue(data != null ? data.a() : ORIGINAL_OFFSET).build();
                // For a fresh template with no forced update, the template's values are kept as
                // they are; in every other case the SKU unit may adjust them.
                if (!this.templateFresh || this.forceUpdate) {
                    query = this.skuUnit.resolveSelection(query);
                }

                this.putPatternValues(PatternMode.SKU_USER, query.getPrimaryValue(), query.getSecondaryValue());
            }
        } else if (this.isBuiltinSku()) {
            query = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue((int) (data != null ? data.r() : ART_DESIGN_INTENSITY)).setSecondaryValue(data != null ? data.a() : ART_DESIGN_OFFSET).build();
            this.putPatternValues(PatternMode.PERFECT_DESIGN, query.getPrimaryValue(), query.getSecondaryValue());
        } else {
            query = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue((int) (data != null ? data.r() : ART_DESIGN_INTENSITY)).setSecondaryValue(data != null ? data.a() : ART_DESIGN_OFFSET).build();
            if (!this.templateFresh || this.forceUpdate) {
                query = this.skuUnit.resolveSelection(query);
            }

            this.putPatternValues(PatternMode.SKU_DESIGN, query.getPrimaryValue(), query.getSecondaryValue());
        }

        // Cleared here, so only the first apply after a template reads the session state.
        this.templateFresh = false;
        this.intensitySeekBar.setProgress(query.getPrimaryValue());
        io.reactivex.Completable valuesCompletable;
        if (!is3d) {
            this.offsetSeekBar.setProgress(query.getSecondaryValue());
            valuesCompletable = io.reactivex.Completable.complete();
        } else if (data != null) {
            this.applyEditValues(data.i(), data.h(), data.g(), data.b(), data.c(), data.j(), data.k(), data.l(), data.n(), data.o());
            valuesCompletable = io.reactivex.Completable.complete();
        } else {
            valuesCompletable = this.loadMaskState(false);
        }

        SkuUnit2.PaletteQuery appliedQuery = query;
        // Copied to a local for the lambda. patternValues is updated only after any mask load
        // completes.
        this.addDisposable(valuesCompletable.subscribe(() -> this.applyPatternValues(appliedQuery), io.reactivex.internal.functions.Functions.ERROR_CONSUMER));
    }

    private void applyPatternValues(SkuUnit2.PaletteQuery query) throws Exception {
        this.updatePatternValues((float) query.getPrimaryValue(), (float) query.getSecondaryValue());
    }

    /**
     * Stores the slider values under the mode for the current pattern and SKU, truncating the
     * floats. Intensity and offset call this on every change, so switching patterns and coming
     * back restores them.
     */
    private void updatePatternValues(float intensity, float offset) {
        if (this.skuUnit.getSelectedPattern().getData().getPatternKind().isThreeD()) {
            this.putPatternValues(PatternMode.THREE_D, (int) intensity, (int) offset);
        } else if (this.isOriginalPattern()) {
            this.putPatternValues(this.isBuiltinSku() ? PatternMode.PERFECT_USER : PatternMode.SKU_USER, (int) intensity, (int) offset);
        } else {
            this.putPatternValues(this.isBuiltinSku() ? PatternMode.PERFECT_DESIGN : PatternMode.SKU_DESIGN, (int) intensity, (int) offset);
        }

        new ArrayList<>().add(Integer.valueOf((int) intensity));
    }

    /**
     * reset makes built-in and 3D modes start from defaults. SKU modes ignore reset and pass
     * stored values through resolveSelection. 2D patterns set both sliders at once. 3D patterns
     * set intensity only for a built-in reset, then load the mask, which applies mask defaults
     * only when reset.
     */
    private io.reactivex.Completable prepareInitialPattern(boolean reset) {
        boolean is3d = this.skuUnit.getSelectedPattern().getData().getPatternKind().isThreeD();
        SkuUnit2.PaletteQuery query;
        ValuePair stored;
        if (is3d) {
            stored = this.getPatternValues(PatternMode.THREE_D);
            // For example, with reset false and a stored THREE_D pair of (40, 5), the query is
            // (40, 5); with reset true it is the ORIGINAL 3D defaults whatever is stored.
            query = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue(reset || stored == null ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getMode3d() : stored.first.intValue()).setSecondaryValue(reset || stored == null ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefault3dPosition() : stored.second.intValue()).build();
            this.putPatternValues(PatternMode.THREE_D, query.getPrimaryValue(), query.getSecondaryValue());
        } else if (this.isOriginalPattern()) {
            if (this.isBuiltinSku()) {
                stored = this.getPatternValues(PatternMode.PERFECT_USER);
                query = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue(reset || stored == null ? ORIGINAL_INTENSITY : stored.first.intValue()).setSecondaryValue(reset || stored == null ? ORIGINAL_OFFSET : stored.second.intValue()).build();
                this.putPatternValues(PatternMode.PERFECT_USER, query.getPrimaryValue(), query.getSecondaryValue());
            } else {
                stored = this.getPatternValues(PatternMode.SKU_USER);
                // Falls back to ORIGINAL defaults only when no pair is stored. resolveSelection
                // then adapts the pair to the SKU.
                SkuUnit2.PaletteQuery storedQuery = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue(stored != null ? stored.first.intValue() : ORIGINAL_INTENSITY).setSecondaryValue(stored != null ? stored.second.intValue() : ORIGINAL_OFFSET).build();
                query = this.skuUnit.resolveSelection(storedQuery);
                this.putPatternValues(PatternMode.SKU_USER, query.getPrimaryValue(), query.getSecondaryValue());
            }
        } else if (this.isBuiltinSku()) {
            stored = this.getPatternValues(PatternMode.PERFECT_DESIGN);
            query = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue(reset || stored == null ? ART_DESIGN_INTENSITY : stored.first.intValue()).setSecondaryValue(reset || stored == null ? ART_DESIGN_OFFSET : stored.second.intValue()).build();
            this.putPatternValues(PatternMode.PERFECT_DESIGN, query.getPrimaryValue(), query.getSecondaryValue());
        } else {
            stored = this.getPatternValues(PatternMode.SKU_DESIGN);
            SkuUnit2.PaletteQuery storedQuery = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue(stored != null ? stored.first.intValue() : ART_DESIGN_INTENSITY).setSecondaryValue(stored != null ? stored.second.intValue() : ART_DESIGN_OFFSET).build();
            query = this.skuUnit.resolveSelection(storedQuery);
            this.putPatternValues(PatternMode.SKU_DESIGN, query.getPrimaryValue(), query.getSecondaryValue());
        }

        if (!is3d) {
            this.intensitySeekBar.setProgress(query.getPrimaryValue());
            this.offsetSeekBar.setProgress(query.getSecondaryValue());
            return io.reactivex.Completable.complete();
        }
        // For 3D patterns the offset is not set here. It comes from the mask step, or for a
        // built-in SKU without reset it stays as it is.
        if (this.isBuiltinSku() && reset) {
            this.intensitySeekBar.setProgress(query.getPrimaryValue());
        }

        return this.loadMaskState(reset);
    }

    /**
     * Builds a new palette adapter and binds it to the SKU widget. The caller must attach it to
     * colorRecycler.
     */
    private void setPaletteAdapter(List<SkuUnit2.Palette> palettes) {
        this.paletteAdapter = new EyebrowsPaletteAdapter(this.getActivity(), palettes);
        this.skuWidgetUnit.bindWidget(this.paletteAdapter);
        this.paletteAdapter.setClickListener(EyebrowsPaletteAdapter.ViewType.NONE.ordinal(), holder -> this.onPaletteNoneTab(holder));
        this.paletteAdapter.setClickListener(EyebrowsPaletteAdapter.ViewType.COLOR.ordinal(), holder -> this.onPaletteColorTab(holder));
    }

    private boolean onPaletteNoneTab(SelectableAdapter.ViewHolder holder) {
        this.selectPalette(holder);
        return true;
    }

    /**
     * Ignores taps on the selected entry. Otherwise it shows the sliders, moves the selection and
     * applies the palette through onPaletteChanged.
     */
    private boolean onPaletteColorTab(SelectableAdapter.ViewHolder holder) {
        if (this.paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            reportApplyEvent();
            this.showSeekBars();
            this.paletteAdapter.setSelectedPosition(holder.getAdapterPosition());
            this.onPaletteChanged(((ColorPaletteAdapter.PaletteItem) this.paletteAdapter.getSelectedItem()).getPalette());
        }

        return true;
    }

    /**
     * Ignores taps on the selected position. Otherwise it applies the tapped palette index with
     * rendering and refreshes tab visibility.
     */
    private void selectPalette(SelectableAdapter.ViewHolder holder) {
        if (this.paletteAdapter.getSelectedPosition() != holder.getAdapterPosition()) {
            reportApplyEvent();
            this.applyPaletteIndex(holder.getAdapterPosition(), true);
            this.updateTabVisibility();
        }
    }

    /**
     * Sets the sliders to the mode defaults. The palette adapter is rebuilt only when the SKU
     * changed, and then position 0 is selected without rendering.
     */
    private void resetToDefault(boolean is3d, boolean reloadPalettes) {
        SkuUnit2.PaletteQuery query = new SkuUnit2.PaletteQuery.Builder().setPrimaryValue(resolveModeId(is3d, this.isOriginalPattern())).setSecondaryValue(resolveModeValue(is3d, this.isOriginalPattern())).build();
        this.intensitySeekBar.setProgress(query.getPrimaryValue());
        this.offsetSeekBar.setProgress(query.getSecondaryValue());
        if (reloadPalettes) {
            this.setPaletteAdapter(this.skuUnit.getPalettes());
            this.colorRecycler.setAdapter(this.paletteAdapter);
        }

        this.applyPaletteIndex(0, false);
    }

    /**
     * Selects the palette, then refreshes the shared selection. The second step runs while the
     * pattern list is still loading.
     */
    private void applyPaletteIndex(int position, boolean apply) {
        this.selectPaletteIndex(position);
        this.refreshSelection(apply);
    }

    /**
     * Creates a new pattern adapter and loads the palette's pattern choices on AppSchedulers.b. It
     * then selects the first pattern and scrolls both lists on the main thread.
     */
    private void selectPaletteIndex(int position) {
        this.paletteAdapter.setSelectedPosition(position);
        this.initPatternAdapter();
        Single.fromCallable((Callable<List>) () -> this.getPaletteChoices())
                .subscribeOn(AppSchedulers.b)
                .flatMap((io.reactivex.functions.Function) ((io.reactivex.functions.Function<List, SingleSource>) patterns -> this.loadPatternItems(patterns)))
                .toCompletable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(RxActions.observer(() -> this.restoreSelection(position)));
    }

    private List getPaletteChoices() throws Exception {
        return this.paletteAdapter.findPatterns(this.skuUnit);
    }

    private SingleSource loadPatternItems(List patterns) throws Exception {
        return this.patternAdapter.loadItems(patterns);
    }

    /**
     * Runs after the pattern items load: it selects the first pattern, clears forceUpdate and
     * scrolls both lists to the chosen positions.
     */
    private void restoreSelection(int position) throws Exception {
        this.patternAdapter.setSelectedPosition(0);
        this.forceUpdate = false;
        RecyclerScrollUnit.scrollToPosition(this.colorRecycler, position);
        RecyclerScrollUnit.scrollToPosition(this.patternRecycler, 0);
    }

    /**
     * Clears the SKU unit's item selection, then pushes the resulting palette and pattern to
     * Stylist and StatusManager. The panel and sliders are hidden afterwards, even when apply
     * renders.
     */
    private void refreshSelection(boolean apply) {
        this.skuUnit.clearItemSelection();
        Stylist.getInstance().setPalette(this.skuUnit.getSelectedPalette());
        Stylist.getInstance().setPattern(this.skuUnit.getSelectedPattern());
        this.saveMakeupState(this.skuUnit.getSelectedPattern().getGuid(), this.skuUnit.getSelectedPalette().getGuid());
        if (apply) {
            Stylist.getInstance().prepareApply();
            this.updatePreview(true, true);
        }

        this.hideEditing();
    }

    private void hideEditing() {
        this.hidePanel();
        this.hideSeekBars();
    }

    private void hideSeekBars() {
        // INVISIBLE, so the seek bars keep their layout space while hidden.
        this.intensitySeekBar.setVisibility(View.INVISIBLE);
        this.offsetSeekBar.setVisibility(View.INVISIBLE);
    }

    private void showSeekBars() {
        this.intensitySeekBar.setVisibility(View.VISIBLE);
        this.offsetSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses between hiding the sliders and letting the SKU unit show them, based on the selected
     * pattern.
     */
    private void refreshOrHide() {
        // The sentinel Pattern2.NONE means no pattern, so the seek bars are hidden instead of
        // refreshed.
        if (this.skuUnit.getSelectedPattern() == SkuUnit2.Pattern2.NONE) {
            this.hideSeekBars();
        } else {
            this.skuUnit.showSeekBars();
        }
    }

    /**
     * Opens a busy session for the whole load and closes it in doFinally on completion, error or
     * dispose.
     */
    private io.reactivex.Completable loadColorState(boolean apply, boolean keepTab) {
        Session busyUnit = this.openSession();
        return Single.fromCallable((Callable<List>) () -> this.getPaletteSwatches()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable(palettes -> this.applyLoadedColors(apply, keepTab, palettes)).doFinally(busyUnit::close);
    }

    private List getPaletteSwatches() throws Exception {
        return this.skuUnit.getPalettes();
    }

    /**
     * Attaches a new palette adapter, selects the SKU's palette (or position 0) and loads its
     * colors. An empty palette list completes without loading patterns.
     */
    private CompletableSource applyLoadedColors(boolean apply, boolean keepTab, List palettes) throws Exception {
        this.setPaletteAdapter(palettes);
        this.colorRecycler.setAdapter(this.paletteAdapter);
        this.selectPaletteFor(this.skuUnit.getSelectedPalette());
        if (this.paletteAdapter.getItemCount() > 0) {
            return this.loadPaletteState(((ColorPaletteAdapter.PaletteItem) this.paletteAdapter.getSelectedItem()).getPalette(), apply, keepTab);
        }
        return io.reactivex.Completable.complete();
    }

    /**
     * Reloads the SKU's full pattern list, then reselects and applies the SKU's pattern on the
     * main thread.
     */
    private void loadPatternsAsync() {
        this.patternAdapter.loadItems(this.skuUnit.getPatterns()).ignoreElement().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(RxActions.observer(() -> this.refreshFromSkuUnit()));
    }

    private void refreshFromSkuUnit() throws Exception {
        this.selectPatternFor(this.skuUnit.getSelectedPattern().getData());
        this.applyPatternSelection(this.skuUnit.getSelectedPattern(), false);
    }

    /**
     * Compares by identity, so only the exact task object started last matches. The field is read
     * once into a local.
     */
    protected boolean isCurrentTask(BeautifierTaskInfo info) {
        BeautifierTaskInfo task = this.pendingTask;
        return task != null && task == info;
    }

    /**
     * In the no-color state the first pattern is selected. Otherwise an unknown guid falls back to
     * position 1 when the list has more than one item; with one item or none, the selection is
     * left as it is.
     */
    private void selectPatternFor(YMKPrimitiveData.ColorSourceInfo patternInfo) {
        if (this.isPaletteMode()) {
            this.patternAdapter.setSelectedPosition(0);
            return;
        }
        String patternId = patternInfo.getGuid();
        int position = this.patternAdapter.indexOf(patternId);
        if (position == -1) {
            if (this.patternAdapter.getItemCount() <= 1) {
                return;
            }

            position = 1;
        }

        this.patternAdapter.setSelectedPosition(position);
        this.scrollPatternIntoView(position);
    }

    /**
     * Scrolls only when the position is outside the visible range. The scroll is posted to the
     * view's queue, and the layout manager must be a LinearLayoutManager.
     */
    private void scrollPatternIntoView(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.patternRecycler.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (position < firstVisible || position > lastVisible) {
            this.patternRecycler.post(() -> this.scrollPatternTo(position));
        }
    }

    private void scrollPatternTo(int position) {
        this.patternRecycler.scrollToPosition(position);
    }

    /**
     * A palette not found in the adapter selects position 0.
     */
    private void selectPaletteFor(SkuUnit2.Palette palette) {
        int position = this.paletteAdapter.getPositionOf(palette);
        if (position == -1) {
            position = 0;
        }

        this.paletteAdapter.setSelectedPosition(position);
        this.scrollColorIntoView(position);
    }

    /**
     * Same visibility check and posted scroll as scrollPatternIntoView, applied to the palette
     * list.
     */
    private void scrollColorIntoView(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.colorRecycler.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (position < firstVisible || position > lastVisible) {
            this.colorRecycler.post(() -> this.scrollColorTo(position));
        }
    }

    private void scrollColorTo(int position) {
        this.colorRecycler.scrollToPosition(position);
    }

    /**
     * Reads StatusManager's global edit record, not this panel's edit data. It returns an empty
     * string when there is no record.
     */
    private static String getSavedPaletteId() {
        DataEditCenter.EyebrowData data = StatusManager.getInstance().getDataEditCenter().a();
        return data != null ? data.af_() : "";
    }

    /**
     * Called after every user slider change. It saves only when both a pattern and a palette are
     * selected, and otherwise logs which one is missing.
     */
    private void saveSeekBarState() {
        SkuUnit2 unit = this.skuUnit;
        if (unit == null) {
            Log.d("EyebrowsPanel", "[saveMakeupStateOnSeekBarChanged] SkuUnit is null!");
            return;
        }
        SkuUnit2.Pattern2 pattern = unit.getSelectedPattern();
        SkuUnit2.Palette palette = this.skuUnit.getSelectedPalette();
        if (pattern != null && palette != null) {
            this.saveMakeupState(pattern.getGuid(), palette.getGuid());
            return;
        }
        Log.d("EyebrowsPanel", "[saveMakeupStateOnSeekBarChanged] patternHolder: " + pattern);
        Log.d("EyebrowsPanel", "[saveMakeupStateOnSeekBarChanged] paletteHolder: " + palette);
    }

    /**
     * Writes the guids and edit data only when both guids are non-null and non-empty, or in the
     * no-color state, whatever the guids are. For example, ("p1", null) is rejected normally but
     * accepted in that state. Returns whether anything was written.
     */
    private boolean saveMakeupState(String patternGuid, String paletteGuid) {
        if (patternGuid != null && paletteGuid != null && !patternGuid.isEmpty() && !paletteGuid.isEmpty() || this.isPaletteMode()) {
            StatusManager.getInstance().setPatternGuid(patternGuid);
            StatusManager.getInstance().setPaletteGuid(paletteGuid);
            this.saveEditData();
            return true;
        }
        Log.d("EyebrowsPanel", "[saveMakeupState]", new Throwable("patternGUID or paletteGUID is null. patternGUID: " + patternGuid + ",paletteGUID: " + paletteGuid));
        return false;
    }

    /**
     * Builds a new record from the current sliders. 3D patterns also store arch, thickness, hue
     * and saturation with the ScreenOffset shift removed, plus style index, per-brow values and
     * flags. 2D patterns store only intensity and offset.
     */
    private void saveEditData() {
        int intensity = this.intensitySeekBar.getProgress();
        int offset = this.offsetSeekBar.getProgress();
        List<YMKPrimitiveData.PrimitiveColor> colors = PanelDataCenter.getColors(this.skuUnit.getSelectedPalette().getData());
        if (!CollectionUtils.isEmpty((Collection) colors)) {
            // The first palette color carries the slider intensity. For example, intensity 70 sets
            // colors[0] to 70 and leaves the rest unchanged.
            colors.get(0).setIntensity(intensity);
        }

        DataEditCenter editData = this.getEditData();
        DataEditCenter.EyebrowData data;
        if (this.skuUnit.getSelectedPattern().getData().getPatternKind().isThreeD()) {
            data = new DataEditCenter.EyebrowData(this.skuUnit.getSelectedPalette().getSku(), this.skuUnit.getSelectedPattern().getGuid(), this.skuUnit.getSelectedPalette().getGuid(), colors, intensity, ScreenOffset.subtractOffset(this.archSeekBar.getProgress()), ScreenOffset.subtractOffset(this.thicknessSeekBar.getProgress()), ScreenOffset.subtractOffset(this.hueSeekBar.getProgress()), ScreenOffset.subtractOffset(this.saturationSeekBar.getProgress()), offset, this.styleIndex, this.browValueLeft, this.browValueRight, this.leftBrowFlag, this.rightBrowFlag);
        } else {
            data = new DataEditCenter.EyebrowData(this.skuUnit.getSelectedPalette().getSku(), this.skuUnit.getSelectedPattern().getGuid(), this.skuUnit.getSelectedPalette().getGuid(), colors, intensity, offset);
        }

        // In the no-color state the built record is discarded and an empty one with NO_SKU, NONE
        // guids, no colors, intensity -1 and offset -1 is stored instead.
        editData.a(!this.isPaletteMode() ? data : new DataEditCenter.EyebrowData(SkuManager3.NO_SKU, SkuUnit2.Pattern2.NONE.getGuid(), SkuUnit2.Palette.NONE.getGuid(), Collections.emptyList(), -1.0F, -1));
    }

    private static void saveSelectedPaletteId(String paletteGuid) {
        StatusManager.getInstance().setPaletteGuid(paletteGuid);
    }

    private static void saveSelectedPatternId(String patternGuid) {
        StatusManager.getInstance().setPatternGuid(patternGuid);
    }

    private boolean isBuiltinSku() {
        return this.skuUnit.isBuiltin();
    }

    /**
     * Compares the selected pattern's eyebrow mode value with ORIGINAL. Every other mode counts as
     * design.
     */
    private boolean isOriginalPattern() {
        return this.skuUnit.getSelectedPattern().getData().getEyebrowMode().getModeValue() == YMKPrimitiveData.EyebrowMode.ORIGINAL.getModeValue();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelState() {
        return this.skuPanelListener;
    }

    /**
     * Seeds all five modes. With a record on the default pattern guid, its values become the user
     * pair and the design pair takes defaults; with a record on any other pattern it is the
     * reverse. The 3D pair uses the record's values only when m() is true.
     */
    private void initDefaultPatternValues() {
        if (this.getEditData().a() != null) {
            // For example, a record on this guid with intensity 55 gives the user modes (55,
            // offset) and the design modes the ART_DESIGN defaults.
            boolean isGeneral = "Eyebrow_general".equals(this.getEditData().a().aa_());
            boolean is3d = this.getEditData().a().m();
            int intensity = (int) this.getEditData().a().r();
            int offset;
            if (is3d) {
                offset = this.getEditData().a().i();
            } else {
                offset = this.getEditData().a().a();
            }

            // The same ValuePair object is shared by the PERFECT and SKU modes. This is harmless
            // because putPatternValues replaces entries rather than changing them.
            ValuePair userValues = new ValuePair(isGeneral ? intensity : ORIGINAL_INTENSITY, isGeneral ? offset : ORIGINAL_OFFSET);
            ValuePair designValues = new ValuePair(isGeneral ? ART_DESIGN_INTENSITY : intensity, isGeneral ? ART_DESIGN_OFFSET : offset);
            this.patternValues.put(PatternMode.PERFECT_USER, userValues);
            this.patternValues.put(PatternMode.PERFECT_DESIGN, designValues);
            this.patternValues.put(PatternMode.SKU_USER, userValues);
            this.patternValues.put(PatternMode.SKU_DESIGN, designValues);
            ValuePair threeDValues = new ValuePair(is3d ? intensity : YMKPrimitiveData.EyebrowMode.ORIGINAL.getMode3d(), is3d ? offset : YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefault3dPosition());
            this.patternValues.put(PatternMode.THREE_D, threeDValues);
        } else {
            ValuePair userValues = new ValuePair(ORIGINAL_INTENSITY, ORIGINAL_OFFSET);
            ValuePair designValues = new ValuePair(ART_DESIGN_INTENSITY, ART_DESIGN_OFFSET);
            this.patternValues.put(PatternMode.PERFECT_USER, userValues);
            this.patternValues.put(PatternMode.PERFECT_DESIGN, designValues);
            this.patternValues.put(PatternMode.SKU_USER, userValues);
            this.patternValues.put(PatternMode.SKU_DESIGN, designValues);
            ValuePair threeDValues = new ValuePair(YMKPrimitiveData.EyebrowMode.ORIGINAL.getMode3d(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefault3dPosition());
            this.patternValues.put(PatternMode.THREE_D, threeDValues);
        }
    }

    /**
     * Ignores modes without an entry. Since initDefaultPatternValues fills all five, every mode is
     * present after initStylist.
     */
    private void putPatternValues(PatternMode mode, int intensity, int offset) {
        if (this.patternValues.containsKey(mode)) {
            this.patternValues.put(mode, new ValuePair(intensity, offset));
        }
    }

    private ValuePair getPatternValues(PatternMode mode) {
        if (this.patternValues.containsKey(mode)) {
            return this.patternValues.get(mode);
        }
        // Falls back to the PERFECT_DESIGN pair for a missing mode, and returns null if that is
        // missing too.
        return this.patternValues.get(PatternMode.PERFECT_DESIGN);
    }

    private static void reportApplyEvent() {
        YMKApplyBaseEvent.recordUserApply();
    }

    /**
     * Goes back to the color tab unless a 3D pattern is still loading, then refreshes which of the
     * category list and empty view is shown.
     */
    @Override
    protected void onFineTuneClosed() {
        super.onFineTuneClosed();
        Log.d("EyebrowsPanel", "onFineTunePageClosed");
        if (!this.shouldHideTabs()) {
            this.showCategory(TabCategory.COLOR);
        }

        this.updateTabVisibility();
    }

    /**
     * COLOR and PATTERN go through featureTabs, whose tab listeners then call selectCategory.
     * Other categories are selected directly.
     */
    private void showCategory(TabCategory category) {
        switch (category) {
            case COLOR:
            case PATTERN:
                this.featureTabs.selectTab(this.tabItems.get(category.ordinal()));
                break;
            default:
                this.selectCategory(category);
                break;
        }
    }

    /**
     * Holds intensity first and offset second, as boxed Integers from android.util.Pair.
     */
    public static class ValuePair extends Pair<Integer, Integer> {
        public ValuePair(Integer first, Integer second) {
            super(first, second);
        }
    }

    /**
     * USER entries hold values for ORIGINAL-mode patterns and DESIGN entries for all other modes.
     * PERFECT is used for built-in SKUs and SKU for the rest, while THREE_D covers every 3D
     * pattern.
     */
    public enum PatternMode {
        PERFECT_USER,
        PERFECT_DESIGN,
        SKU_USER,
        SKU_DESIGN,
        THREE_D
    }

    /**
     * Maps pattern ids to named entries, matching without regard to case. NONE is returned when
     * nothing matches and is never matched itself.
     */
    private enum KaiPattern {
        NONE("none"),
        YOUTHFUL_FEMALE("pattern_Eyebrow_KAI_DELUXE_151218_01"),
        TAKEN_FEMALE("pattern_Eyebrow_KAI_DELUXE_151218_02"),
        TOP_MODEL_FEMALE("pattern_Eyebrow_KAI_DELUXE_151218_03"),
        YOUTHFUL_MALE("pattern_eyebrow_KAI_DELUXE_golden_160203_01"),
        TAKEN_MALE("pattern_eyebrow_KAI_DELUXE_golden_160203_02"),
        TOP_MODEL_MALE("pattern_eyebrow_KAI_DELUXE_golden_160203_03");

        private final String mId;

        KaiPattern(String id) {
            this.mId = id;
        }

        public static KaiPattern fromId(String id) {
            for (KaiPattern pattern : values()) {
                if (pattern != NONE && pattern.mId.equalsIgnoreCase(id)) {
                    return pattern;
                }
            }

            return NONE;
        }
    }

    /**
     * Ordinals serve as category list positions and, for COLOR and PATTERN, as feature tab and
     * ViewFlipper child indexes, so the order of the constants must stay as it is.
     */
    enum TabCategory {
        COLOR(R.string.eyebrows_color),
        PATTERN(R.string.eyebrows_pattern),
        ARCH(R.string.eyebrows_arch),
        THICKNESS(R.string.eyebrows_thickness),
        PLACEMENT(R.string.eyebrows_placement);

        public final int textRes;

        TabCategory(int textRes) {
            this.textRes = textRes;
        }
    }
}
