/*
 * Drives the live-camera eyebrow panel in consultation mode: a pattern list and a palette list
 * choose the look, and seek bars tune intensity, style, arch, tilt, thickness and length. A
 * palette click goes through setScrollPosition, which selects that palette's pattern through
 * setSelectedIndex. Each of these starts an Rx task that loads shape values from the pattern's
 * first mask and its stored color data into eyebrowParams and patternValues, then pushes them to
 * the seek bars and reloads the filter. createFilter reads those two shared stores and the seek
 * bars, and applies the effect to the camera, blocking until the apply finishes. setFilterEnabled
 * builds the seek bars before any values are written to them, and a four-tab strip switches
 * between the feature sub-panels.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ResourceColorHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ScreenOffset;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.EyebrowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyebrows.EyebrowsPanel;
import com.pf.common.AppContext;
import com.pf.common.rx.RxActions;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * One brand 3D eyebrow panel
 */
public final class ConsultationEyebrowPanel extends LiveMakeupPanel {
    /**
     * Intensity/style pairs keyed by pattern mode. This class only reads and writes the THREE_D
     * entry; the first element is the intensity and the second is the style, which is how
     * applyEyebrowParams and the top seek bars use it.
     */
    private final Map<EyebrowsPanel.PatternMode, EyebrowsPanel.ValuePair> patternValues = new EnumMap<>(EyebrowsPanel.PatternMode.class);
    /**
     * Shape values shared by the shape seek bars, setEyebrowValues and createFilter. It starts at
     * the ORIGINAL eyebrow mode, and setEyebrowValues falls back to the same values whenever a
     * source reports a sentinel.
     */
    @NonNull private final EyebrowPanel.EyebrowParams eyebrowParams = new EyebrowPanel.EyebrowParams(
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getStyle(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getArch(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getTilt(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getLength(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getPosition(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getSpacing()
    );
    /**
     * Taken from the current brand in onCreateView before setupTabs runs, because
     * setTabContainerVisibility reads it; when it is false, the tab strip stays GONE.
     */
    private boolean consultationMode;
    private View tabContainer;
    private FeatureTabUnit.Tab firstTab;
    private TextView firstTabLabel;
    private View firstPanel;
    private FeatureTabUnit.Tab secondTab;
    private TextView secondTabLabel;
    private View secondPanel;
    private FeatureTabUnit.Tab thirdTab;
    private TextView thirdTabLabel;
    private View thirdPanel;
    private FeatureTabUnit.Tab fourthTab;
    private TextView fourthTabLabel;
    private View fourthPanel;
    private View controlBar;

    /**
     * Listener handed out by getSkuListener; it holds this panel and logs a page view on dismiss.
     */
    SkuPanel.SkuPanelListener skuPanelListener = new EyebrowLogCallback(this);
    /**
     * Controls the color intensity of the effect and the first value of the THREE_D pair. It
     * shares its view with secondarySeekBar.
     */
    private SeekBarUnit primarySeekBar;
    /**
     * Controls the eyebrow style passed to the shape params, and the second value of the THREE_D
     * pair.
     */
    private SeekBarUnit secondarySeekBar;
    private SeekBarUnit archSeekBar;
    private SeekBarUnit tiltSeekBar;
    private SeekBarUnit.LabeledSeekBar thicknessSeekBar;
    private SeekBarUnit.LabeledSeekBar lengthSeekBar;

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The base class inflates rootView, which is needed before any findView lookup below can
        // work.
        super.onCreateView(layoutInflater, container, savedInstanceState);
        consultationMode = ConsultationModeUnit.getCurrentBrand().isFeatureTabEnabled();
        tabContainer = findView(R.id.featureTabSelection);
        firstPanel = findView(R.id.firstPanel);
        secondPanel = findView(R.id.secondPanel);
        thirdPanel = findView(R.id.thirdPanel);
        fourthPanel = findView(R.id.fourthPanel);
        controlBar = findView(R.id.control_bar);
        setupTabs();

        return rootView;
    }
    @NonNull
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_BROW;
    }

    @Override
    protected void findRecyclerView() {
        // Both the ORIGINAL item and the PATTERN items select through setSelectedIndex, so
        // choosing the original entry loads its masks like any other pattern.
        collageItems.setClickListener(
                OneBrandPatternAdapter.LiveEyebrowPatternAdapter.ViewType.ORIGINAL.ordinal(),
                new SelectableAdapter.Trigger() {
                    @Override
                    public boolean onTrigger(@NonNull SelectableAdapter.ViewHolder holder) {
                        // Marks the change as user-driven before the selection triggers a reload.
                        LiveMakeupBaseFragment.markUserSelectedOnly();
                        setSelectedIndex(holder.getItemPosition());
                        return true;
                    }
                }
        );
        collageItems.setClickListener(
                OneBrandPatternAdapter.LiveEyebrowPatternAdapter.ViewType.PATTERN.ordinal(),
                new SelectableAdapter.Trigger() {
                    @Override
                    public boolean onTrigger(@NonNull SelectableAdapter.ViewHolder holder) {
                        LiveMakeupBaseFragment.markUserSelectedOnly();
                        setSelectedIndex(holder.getItemPosition());
                        return true;
                    }
                }
        );
    }

    @Override
    void loadSkuState() {
        // Selecting a color reselects the palette and its pattern, and shows the tab strip again
        // if it was hidden.
        adapterObserver.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(@NonNull SelectableAdapter.ViewHolder holder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                setScrollPosition(holder.getItemPosition());
                setTabContainerVisibility(View.VISIBLE);
                return true;
            }
        });

        // The NONE item removes the color. It selects the item directly instead of going through
        // setScrollPosition, because it has no palette to read, then applies the current look and
        // hides the tabs, since there is nothing left to adjust.
        adapterObserver.setClickListener(OneBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(@NonNull SelectableAdapter.ViewHolder holder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();

                adapterObserver.setSelectedPosition(holder.getItemPosition());
                applyCurrentLook();
                setTabContainerVisibility(View.GONE);
                return true;
            }
        });
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        // Returns null without applying anything when the renderer has no live filter yet.
        CLMakeupLiveFilter filter = liveCameraView.getCameraController().getRenderer().getLiveFilter();
        if (filter == null) {
            return null;
        }

        // Having no selected pattern clears the eyebrow effect from the camera instead of applying
        // a partial one.
        if (collageItems.getSelectedPosition() == -1) {
            Log.e("OneBrandEyebrowPanel", "can't find valid eyebrow pattern in the list");
            CameraBasePanel.clearEffect(liveCameraView, getBeautyMode());
            return null;
        }

        // The cast assumes the selected palette entry is a PaletteItem; the NONE entry is meant to
        // go through applyCurrentLook instead.
        final String colorGuid = ((SwatchListAdapter.PaletteItem) adapterObserver.getSelectedItem()).getGuid();
        final String patternGuid = collageItems.getSelectedItem().getGuid();
        final YMKPrimitiveData.PrimitiveColor color = getSelectedColor(skuController, getBeautyMode(), adapterObserver);
        if (color == null) {
            CameraBasePanel.clearEffect(liveCameraView, getBeautyMode());
            return null;
        }
        // The opacity comes from the top seek bar and not from patternValues, so the camera shows
        // exactly what the slider shows.
        color.setIntensity(primarySeekBar.getProgress());

        // The style comes from the secondary seek bar, while the other six values come from
        // eyebrowParams as set by the shape sliders or the mask loading.
        com.pf.makeupcam.camera.EyebrowShapeParams effectParams = new com.pf.makeupcam.camera.EyebrowShapeParams.Builder()
                .arch(eyebrowParams.arch)
                .tilt(eyebrowParams.tilt)
                .thickness(eyebrowParams.thickness)
                .length(eyebrowParams.length)
                .style(secondarySeekBar.getProgress())
                .position(eyebrowParams.position)
                .spacing(eyebrowParams.spacing)
                .build();

        ApplyEffectCtrl.EffectBuilder builder = liveCameraView.getCameraController().getApplyEffectCtrl().newEffect(getBeautyMode())
                .setPatternGuid(patternGuid)
                .setPaletteGuid(colorGuid)
                .setColors(Collections.singletonList(color))
                .setEyebrowParams(effectParams)
                ;

        // Lets the data center add its stored settings for this mode to the first effect entry
        // before the effect is built.
        PanelDataCenter.applyEffectSettings(getBeautyMode(), builder.withIndex(0));

        ApplyEffectCtrl.ApplyEffectResult applyEffectResult = builder.build();
        try {
            // Blocks the calling thread until the camera has applied the effect. If the wait is
            // interrupted or the apply fails, the error is logged and null is returned.
            liveCameraView.getCameraController().applyEffect(applyEffectResult)
                    .get()
                    ;
        } catch (InterruptedException | ExecutionException e) {
            Log.e("OneBrandEyebrowPanel", "", e);
            return null;
        }

        return filter;
    }

    @Override
    protected boolean isFlingEnabled() {
        // Fling is off when there is no adapter or when the NONE entry is selected.
        return adapterObserver != null &&
                !((OneBrandPaletteAdapter.LivePaletteAdapter)adapterObserver).isNoneItem(adapterObserver.getSelectedPosition());
    }

    @NonNull
    @Override
    protected SwatchListAdapter<?, ?> getSecondaryAdapter() {
        return new OneBrandPaletteAdapter.LivePaletteAdapter(getActivity(),SkuBeautyMode.FeatureMode.EYE_BROW);
    }

    @NonNull
    @Override
    protected OneBrandPatternAdapter createAdapter(RecyclerView recyclerView) {
        return new OneBrandPatternAdapter.LiveEyebrowPatternAdapter(this, recyclerView);
    }

    @Override
    protected DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.getEffectLevel();
    }

    @Nullable
    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuPanelListener;
    }

    @Override
    protected void setFilterEnabled(boolean enabled) {
        // The seek bars are rebuilt on every enable, so they exist before applyFilterEnabled
        // writes progress to them.
        setupSeekBars();

        // Loads the saved eyebrow state into the shared patternValues map and eyebrowParams before
        // they are pushed to the seek bars.
        EyebrowPanel.loadEyebrowState(patternValues, eyebrowParams);

        // With false, the completable is already complete, so applyFilterEnabled runs right away
        // inside subscribe. It still goes through runTask so that getPendingTask can see it.
        runTask(
                createApplyCompletable(false)
                        .subscribe(() -> applyFilterEnabled(enabled))
        );
    }

    /** The apply task started last; getPendingTask waits for it. */
    private io.reactivex.disposables.Disposable pendingTask = io.reactivex.disposables.Disposables.disposed();

    private void runTask(io.reactivex.disposables.Disposable task) {
        // Only the latest task is tracked; an older one still runs, but getPendingTask no longer
        // waits for it.
        pendingTask = task;
        addDisposable(task);
    }

    /**
     * Completes once the apply task started last has finished (a finished subscription reports
     * itself disposed), at once when none is running.
     */
    private Completable getPendingTask() {
        // Captures the task now, so a runTask call made later does not change which task this
        // completable waits for.
        final io.reactivex.disposables.Disposable task = pendingTask;
        if (task.isDisposed()) {
            return Completable.complete();
        }
        // Polls every 10 ms on the main thread until the captured task reports itself disposed,
        // then completes without emitting.
        return io.reactivex.Observable.interval(10, java.util.concurrent.TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .filter(tick -> task.isDisposed())
                .take(1)
                .ignoreElements();
    }

    private void applyFilterEnabled(boolean enabled) throws Exception {
        // Keeps the stored THREE_D pair (reset false) and pushes it to the seek bars before the
        // base class turns the filter on.
        applyEyebrowParams(false);
        super.setFilterEnabled(enabled);
    }

    @Override
    protected void setSelectedIndex(int index) {


        collageItems.setSelectedPosition(index);
        // A pattern needs a color, so if no palette is selected the first palette entry is chosen.
        if(adapterObserver.getSelectedPosition() == -1)
            adapterObserver.setSelectedPosition(0);
        RecyclerScrollUnit.scrollToPositionWhenReady(getListView(), index);

        SkuUnit2.Pattern2 pattern2 = collageItems.getSelectedItem().getData();
        skuController.setPattern(pattern2);
        // Loads the new pattern's mask values first. Only after that are the sliders reset to the
        // ORIGINAL intensity and style and the filter reloaded.
        runTask(
                createApplyCompletable(true)
                        .subscribe(this::reloadFilter)
        );
    }

    private void reloadFilter() throws Exception {
        // With reset set, applyEyebrowParams ignores the stored pair, so a fresh pattern starts
        // from the ORIGINAL intensity and style.
        applyEyebrowParams(true);
        loadFilterAsync();
    }

    @Override
    protected void setScrollPosition(int index) {

        adapterObserver.setSelectedPosition(index);
        RecyclerScrollUnit.scrollToPositionWhenReady(getRecyclerView(), index);
        SkuUnit2.Palette palette = ((SwatchListAdapter.PaletteItem) adapterObserver.getSelectedItem()).getPalette();

        skuController.setPalette(palette);
        // The default pattern is read before and after isPaletteEnabled(true). This shows whether
        // enabling the new palette changed which pattern is the default.
        String originalPattern = skuController.getDefaultPattern().getGuid();

        skuController.isPaletteEnabled(true);
        boolean samePattern = Objects.equals(skuController.getDefaultPattern().getGuid(), originalPattern);

        applyPalette(palette);

        // This starts its own apply task, and getPendingTask below waits for it so that the two
        // tasks do not write eyebrowParams at once.
        setSelectedIndex(palette.getPatternIndex());

        // Example: if the palette keeps pattern A, samePattern is true, so the mask values load
        // again and the sliders reset to ORIGINAL. If it switches to pattern B, no mask loading
        // runs and the stored THREE_D pair is kept.
        getPendingTask()
                .andThen(createApplyCompletable(samePattern))
                .subscribe(RxActions.wrap(() -> applyAndReload(samePattern)));

    }

    private void applyAndReload(boolean reset) throws Exception {
        applyEyebrowParams(reset);
        loadFilterAsync();
    }

    @Override
    protected float getOverlayAlpha() {
        return controlBar.getY();
    }

    /**
     * The THREE_D pair is used when resetPattern is false and a pair is stored; otherwise both
     * values fall back to ORIGINAL. The result is written back, so an entry always exists after
     * this call.
     */
    private void applyEyebrowParams(boolean resetPattern) {
        EyebrowsPanel.ValuePair patternVal = EyebrowPanel.getPatternParams(patternValues, EyebrowsPanel.PatternMode.THREE_D);
        SkuUnit2.PaletteQuery paletteQuery = new SkuUnit2.PaletteQuery.Builder()
                .intensity(!resetPattern && patternVal != null ?
                        patternVal.first :
                        YMKPrimitiveData.EyebrowMode.ORIGINAL.getIntensity())
                .style(!resetPattern && patternVal != null ?
                        patternVal.second :
                        YMKPrimitiveData.EyebrowMode.ORIGINAL.getStyle())
                .build();

        EyebrowPanel.putPatternValues(patternValues, EyebrowsPanel.PatternMode.THREE_D, paletteQuery.getIntensity(), paletteQuery.getStyle());

        // These setProgress calls are not user changes, so the fromUser guards in setupSeekBars do
        // not call createFilter from here.
        primarySeekBar.setProgress(paletteQuery.getIntensity());
        secondarySeekBar.setProgress(paletteQuery.getStyle());

        // The shape values are stored without the screen offset, and addOffset converts them into
        // slider positions in the 0–200 range.
        archSeekBar.setProgress(ScreenOffset.addOffset(eyebrowParams.arch));
        tiltSeekBar.setProgress(ScreenOffset.addOffset(eyebrowParams.tilt));
        thicknessSeekBar.setProgress(ScreenOffset.addOffset(eyebrowParams.thickness));
        lengthSeekBar.setProgress(ScreenOffset.addOffset(eyebrowParams.length));
    }

    // Loads the eyebrow shape values of the current pattern's mask, overridden by stored color data
    private Completable createApplyCompletable(boolean applyMask) {
        // Without applyMask, nothing is loaded and eyebrowParams keeps its values.
        if (!applyMask) {
            return Completable.complete();
        }

        String patternGuid = skuController.getDefaultPattern().getGuid();
        String paletteGuid = skuController.getDefaultPalette().getGuid();
        List<YMKPrimitiveData.Mask> masks = PanelDataCenter.getMasks(patternGuid);
        // A pattern with no masks leaves eyebrowParams unchanged.
        if (CollectionUtils.isEmpty(masks)) {
            return Completable.complete();
        }

        // Only the first mask supplies shape values.
        YMKPrimitiveData.Mask mask = masks.get(0);

        // When the SKU says to use mask values, the mask's shape values are applied at once, with
        // no database reads.
        if (skuController.useMaskValues()) {
            setEyebrowValues(mask.getEyebrowStyle(), mask.getEyebrowArch(), mask.getEyebrowTilt(), mask.getEyebrowThickness(),
                    mask.getEyebrowLength(), mask.getEyebrowPosition(), mask.getEyebrowSpacing());
            return Completable.complete();
        }

        // Stores the intensity on the main thread, reads the color data on the database query
        // scheduler, and applies the overrides back on the main thread, where the seek bars and
        // eyebrowParams are used.
        return PanelDataCenter.getPatternValues(patternGuid, paletteGuid)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::applyPatternValue)
                .observeOn(YmkDatabase.queryScheduler)
                .flatMap(colorData -> loadPatternData(patternGuid, paletteGuid, colorData))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(data -> applyMaskOverrides(mask, data));
    }

    private io.reactivex.Single<Boolean> applyPatternValue(List list) throws Exception {
        // Only the intensity comes from the list, its first element; the style stays as the
        // current eyebrowParams.mode.
        EyebrowPanel.putPatternValues(patternValues, EyebrowsPanel.PatternMode.THREE_D, (int) list.get(0), eyebrowParams.mode);
        return io.reactivex.Single.just(true);
    }

    /**
     * The boolean only orders this read after applyPatternValue; the color data is fetched
     * synchronously and wrapped in a Single.
     */
    private static io.reactivex.Single<PatternInfoDao.YmkLipstick.MakeupColorData> loadPatternData(String patternGuid, String paletteGuid, Boolean aBoolean) throws Exception {
        return io.reactivex.Single.just(PanelDataCenter.getColorData(patternGuid, paletteGuid));
    }

    private CompletableSource applyMaskOverrides(YMKPrimitiveData.Mask mask, PatternInfoDao.YmkLipstick.MakeupColorData colorData) throws Exception {
        // Style uses -1 and the other fields use -1000 as the marker for no value. Example: color
        // data arch -1000 with mask arch 20 gives 20; if the mask also holds -1000,
        // setEyebrowValues uses the ORIGINAL arch.
        setEyebrowValues(
                colorData.getEyebrowStyle() != -1 ? colorData.getEyebrowStyle() : mask.getEyebrowStyle(),
                colorData.getEyebrowArch() != -1000 ? colorData.getEyebrowArch() : mask.getEyebrowArch(),
                colorData.getEyebrowTilt() != -1000 ? colorData.getEyebrowTilt() : mask.getEyebrowTilt(),
                colorData.getEyebrowThickness() != -1000 ? colorData.getEyebrowThickness() : mask.getEyebrowThickness(),
                colorData.getEyebrowLength() != -1000 ? colorData.getEyebrowLength() : mask.getEyebrowLength(),

                colorData.getEyebrowPosition() != -1000 ? colorData.getEyebrowPosition() : mask.getEyebrowPosition(),
                colorData.getEyebrowSpacing() != -1000 ? colorData.getEyebrowSpacing() : mask.getEyebrowSpacing()
        );
        return Completable.complete();
    }

    /**
     * Maps each sentinel (-1 for style, -1000 for the rest) to the ORIGINAL mode value, so
     * eyebrowParams never holds a sentinel after this call.
     */
    private void setEyebrowValues(int style, int arch, int tilt, int thickness, int length, int position, int spacing) {
        eyebrowParams.mode = style == -1 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getStyle() : style;
        eyebrowParams.arch = arch == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getArch() : arch;
        eyebrowParams.tilt = tilt == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getTilt() : tilt;
        eyebrowParams.thickness = thickness == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness() : thickness;
        eyebrowParams.length = length == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getLength() : length;
        eyebrowParams.position = position == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getPosition() : position;
        eyebrowParams.spacing = spacing == -1000 ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getSpacing() : spacing;
    }

    @Override
    public void onSkuSelected(SkuUnit2 node, int paletteIdx) {
        super.onSkuSelected(node, paletteIdx);
        // Refreshes the SKU controls after the base class has handled the new SKU.
        skuController.refreshUI();
    }

    private void setTabContainerVisibility(int visibility) {
        // Any request other than VISIBLE, or consultation mode being off, gives GONE; INVISIBLE is
        // never used here.
        tabContainer.setVisibility(((visibility == View.VISIBLE)&&consultationMode) ? View.VISIBLE : View.GONE);


    }

    private void setupTabs(){
        // Needs consultationMode to be set already, which onCreateView does before calling
        // setupTabs.
        setTabContainerVisibility(View.VISIBLE);
        firstTabLabel = (TextView) findView(R.id.firstTabLabel);
        // Each tab shows its own sub-panel and bolds its own label. getEventName returns null for
        // every tab.
        firstTab = new FeatureTabUnit.Tab(R.id.firstTab) {
            @Override
            protected String getEventName() {
                return null;
            }

            @Override
            public void onTabSelected(View v, int position, boolean isChosen) {
                showFeaturePanel(firstPanel);
                updateTabTypeface(firstTabLabel);
            }
        };

        secondTabLabel = (TextView) findView(R.id.secondTabLabel);
        secondTab = new FeatureTabUnit.Tab(R.id.secondTab) {
            @Override
            protected String getEventName() {
                return null;
            }

            @Override
            public void onTabSelected(View v, int position, boolean isChosen) {
                showFeaturePanel(secondPanel);
                updateTabTypeface(secondTabLabel);
            }
        };

        thirdTabLabel = (TextView) findView(R.id.thirdTabLabel);
        thirdTab = new FeatureTabUnit.Tab(R.id.thirdTab) {
            @Override protected String getEventName() {
                return null;
            }

            @Override
            public void onTabSelected(View view, int i, boolean b) {
                showFeaturePanel(thirdPanel);
                updateTabTypeface(thirdTabLabel);
            }
        };

        fourthTabLabel = (TextView) findView(R.id.fourthTabLabel);
        fourthTab = new FeatureTabUnit.Tab(R.id.fourthTab) {
            @Override protected String getEventName() {
                return null;
            }

            @Override
            public void onTabSelected(View view, int i, boolean b) {
                showFeaturePanel(fourthPanel);
                updateTabTypeface(fourthTabLabel);
            }
        };
        FeatureTabUnit featureTabUnit = new FeatureTabUnit(tabContainer) {
            @NonNull
            @Override
            protected List<FeatureTabUnit.Tab> getTabs() {
                return Arrays.asList(
                        firstTab,
                        secondTab,
                        thirdTab,
                        fourthTab
                );
            }
        };
        // Selecting the first tab after init shows the first panel, which also hides the control
        // bar.
        featureTabUnit.init();
        featureTabUnit.selectTab(firstTab);
        // With the custom theme, the outer tabs get left and right backgrounds, the inner two get
        // the middle background, and all labels use the tab text color list.
        if(ConsultationModeUnit.isCustomTheme()) {
            controlBar.setBackgroundResource(R.drawable.abc_ic_menu_cut_mtrl_alpha);
            for (View view : ViewUtils.findViews(rootView,
                    R.id.firstTab,
                    R.id.secondTab,
                    R.id.thirdTab,
                    R.id.fourthTab
            )) {
                if (view != null) {
                    if (view.getId() == R.id.firstTab) {
                        view.setBackgroundResource(R.drawable.makeup_tab_left);
                    } else if (view.getId() == R.id.fourthTab) {
                        view.setBackgroundResource(R.drawable.makeup_tab_right);
                    } else {
                        view.setBackgroundResource(R.drawable.makeup_tab_middle);
                    }
                }
            }
            for (View view : ViewUtils.findViews(firstTabLabel, secondTabLabel, thirdTabLabel, fourthTabLabel)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(getResources().getColorStateList(R.color.tab_text));
                }
            }
        }
    }
    private void showFeaturePanel(View panelView) {
        // Hides all four sub-panels first, so exactly one is visible after the call.
        ViewUtils.findViews(firstPanel, secondPanel, thirdPanel, fourthPanel).hide();
        panelView.setVisibility(View.VISIBLE);

        // The first panel hides the control bar with INVISIBLE, which keeps its layout space, so
        // the bar's position does not change between tabs.
        if (panelView.equals(firstPanel)) {
            controlBar.setVisibility(View.INVISIBLE);
        } else {
            controlBar.setVisibility(View.VISIBLE);
        }
    }
    private void updateTabTypeface(final View targetView){
        // Only the custom theme changes label weight; the selected tab's label becomes bold and
        // the others become normal.
        if(ConsultationModeUnit.isCustomTheme()) {
            for (View view : ViewUtils.findViews(firstTabLabel, secondTabLabel, thirdTabLabel, fourthTabLabel)) {
                if (view instanceof TextView) {
                    ((TextView) view)
                            .setTypeface(
                                    null, targetView == view ?
                                            Typeface.BOLD : Typeface.NORMAL
                            );
                }
            }
        }

    }

    private void setupSeekBars() {
        View topSeekBar = findView(R.id.topSeekBar);

        // The fromUser check keeps programmatic setProgress calls from applyEyebrowParams from
        // calling createFilter again. A user drag stores the new intensity alongside the current
        // style and reapplies the effect at once.
        primarySeekBar = new SeekBarUnit.IntegerSeekBar(topSeekBar) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean byKeyBoard) {
                if (fromUser) {
                    EyebrowPanel.putPatternValues(patternValues, EyebrowsPanel.PatternMode.THREE_D, progress, secondarySeekBar.getProgress());
                    createFilter();
                }
            }
        };
        primarySeekBar.setContentDescriptionRes(R.string.accessibility_eyebrow_opacity);

        // Reads as a float bar but stores its integer progress as the style in the THREE_D pair.
        secondarySeekBar = new SeekBarUnit.FloatSeekBar(topSeekBar) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean byKeyBoard) {
                if (fromUser) {
                    EyebrowPanel.putPatternValues(patternValues, EyebrowsPanel.PatternMode.THREE_D, primarySeekBar.getProgress(), progress);
                    createFilter();
                }
            }
        };
        secondarySeekBar.setContentDescriptionRes(R.string.accessibility_eyebrow_shade);
        // The custom theme hides the top bar and does not bind it to the SKU controller; the bars
        // still exist, so createFilter can keep reading their progress.
        if(ConsultationModeUnit.isCustomTheme() ){
            topSeekBar.setVisibility(View.INVISIBLE);
        }else {
            skuController.bindSeekBars(primarySeekBar, secondarySeekBar);
        }
        boolean customTheme = ConsultationModeUnit.isCustomTheme();
        int seekbarColor =  customTheme ? R.color.makeup_tab_text_color_checked:R.color.quick_laugh_tab_selected_text_color;
        // The four shape sliders share one scheme. The range is 0–200, the starting position is
        // addOffset(0), user progress is stored in eyebrowParams after subtractOffset, and the
        // displayed number is the value without the offset.
        archSeekBar = new SeekBarUnit(rootView, R.id.secondPanel) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean byKeyBoard) {
                if (fromUser) {
                    eyebrowParams.arch = ScreenOffset.subtractOffset(progress);
                    createFilter();
                }
            }

            @Override
            protected void showProgress(int progress) {
                super.showProgress(ScreenOffset.subtractOffset(progress));
            }
        };
        archSeekBar.setProgressColor(ResourceColorHelper.getColor2(seekbarColor));
        archSeekBar.setMax(200);
        archSeekBar.setProgress(ScreenOffset.addOffset(0));
        setSeekBarDescription(findView(R.id.secondPanel), AppContext.get().getString(R.string.accessibility_eyebrow_arch));

        tiltSeekBar = new SeekBarUnit(rootView, R.id.thirdPanel) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean byKeyBoard) {
                if (fromUser) {
                    eyebrowParams.tilt = ScreenOffset.subtractOffset(progress);
                    createFilter();
                }
            }

            @Override
            protected void showProgress(int progress) {
                super.showProgress(ScreenOffset.subtractOffset(progress));
            }
        };
        tiltSeekBar.setProgressColor(ResourceColorHelper.getColor2(seekbarColor));
        tiltSeekBar.setMax(200);
        tiltSeekBar.setProgress(ScreenOffset.addOffset(0));
        setSeekBarDescription(findView(R.id.thirdPanel), AppContext.get().getString(R.string.accessibility_eyebrow_tilt));

        thicknessSeekBar = new SeekBarUnit.LabeledSeekBar(rootView, R.id.thicknessSeekBar, -1) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean byKeyBoard) {
                if (fromUser) {
                    eyebrowParams.thickness = ScreenOffset.subtractOffset(progress);
                    createFilter();
                }
            }

            @Override
            protected void showProgress(int progress) {
                super.showProgress(ScreenOffset.subtractOffset(progress));
            }
        };
        thicknessSeekBar.setProgressColor(ResourceColorHelper.getColor2(seekbarColor));
        thicknessSeekBar.setLabels(ResourceUtils.getString(R.string.eyebrows_shape_light), ResourceUtils.getString(R.string.eyebrows_shape_dark));
        thicknessSeekBar.setMax(200);
        thicknessSeekBar.setProgress(ScreenOffset.addOffset(0));
        setSeekBarDescription(findView(R.id.thicknessSeekBar), AppContext.get().getString(R.string.accessibility_eyebrow_thickness));

        lengthSeekBar = new SeekBarUnit.LabeledSeekBar(rootView, R.id.lengthSeekBar, -1) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean byKeyBoard) {
                if (fromUser) {
                    eyebrowParams.length = ScreenOffset.subtractOffset(progress);
                    createFilter();
                }
            }

            @Override
            protected void showProgress(int progress) {
                super.showProgress(ScreenOffset.subtractOffset(progress));
            }
        };
        String thin = ResourceUtils.getString(R.string.eyebrows_shape_thin);
        String thick = ResourceUtils.getString(R.string.eyebrows_shape_thick);
        lengthSeekBar.setLabels(thin, thick);
        lengthSeekBar.setLabelDescriptions(thin.toLowerCase(), thick.toLowerCase());
        lengthSeekBar.setProgressColor(ResourceColorHelper.getColor2(seekbarColor));
        lengthSeekBar.setMax(200);
        lengthSeekBar.setProgress(ScreenOffset.addOffset(0));
        setSeekBarDescription(findView(R.id.lengthSeekBar), AppContext.get().getString(R.string.accessibility_eyebrow_length));
        if(customTheme) {
            archSeekBar.setTextColor(Color.WHITE);
            tiltSeekBar.setTextColor(Color.WHITE);
            thicknessSeekBar.setTextColor(Color.WHITE);
            lengthSeekBar.setTextColor(Color.WHITE);
        }
    }

    @NonNull
    @Override
    SkuUnit2.Builder createSkuPanelBuilder() {
        return super.createSkuPanelBuilder().setSupportedMode(SupportedMode.EYEBROW).withDefaults();
    }

    /**
     * Either the container or its description view may be missing; each case is skipped quietly.
     */
    private void setSeekBarDescription(View seekBarContainer, String description) {
        if(seekBarContainer != null) {
            View textView = seekBarContainer.findViewById(R.id.seekBarContentDescription);
            if(textView != null) {
                textView.setContentDescription(description);
            }
        }
    }

    @Override
    protected
    @LayoutRes
    int getLayoutId() {
        return R.layout.panel_consultation_eyebrow;
    }

}
