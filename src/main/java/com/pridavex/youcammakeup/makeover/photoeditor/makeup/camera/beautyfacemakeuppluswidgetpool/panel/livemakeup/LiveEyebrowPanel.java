/*
 * Drives the live eyebrow effect with two sliders: one labelled intensity whose value becomes the
 * color layer's level, and one labelled arch whose value is passed as the effect parameters'
 * intensity, next to shape values held in defaultSettings. A user move on either slider stores
 * both values as the THREE_D pair in patternSettings and reapplies the effect. onActivityCreated
 * must run first, since it creates the sliders and loads saved state into patternSettings and
 * defaultSettings. A SKU change resets the sliders to the original eyebrow's defaults and takes
 * shape values from the SKU's first mask, while resetPanel restores the stored THREE_D pair.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.os.Bundle;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyebrows.EyebrowsPanel;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.EffectParams;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class LiveEyebrowPanel extends LiveColorPanel {
    /**
     * Labelled as intensity; applyMakeup uses its value as the color layer's level.
     */
    private SeekBarUnit thicknessSeekBar;
    /**
     * Labelled as arch; applyMakeup passes its value to EffectParams as intensity.
     */
    private SeekBarUnit archSeekBar;
    /**
     * Slider value pairs keyed by pattern mode; this panel reads and writes only the THREE_D
     * entry.
     */
    private final Map<EyebrowsPanel.PatternMode, EyebrowsPanel.ValuePair> patternSettings = new EnumMap<>(EyebrowsPanel.PatternMode.class);
    /**
     * Shape values sent with each applyMakeup call. They start from the original eyebrow mode and
     * are overwritten by loadEyebrowState and updateEyebrowSettings.
     */
    private final com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.EyebrowPanel.EyebrowParams defaultSettings = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.EyebrowPanel.EyebrowParams(YMKPrimitiveData.EyebrowMode.ORIGINAL.getMode(),
            YMKPrimitiveData.EyebrowMode.ORIGINAL.getArch(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getTilt(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getLength(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getPosition(), YMKPrimitiveData.EyebrowMode.ORIGINAL.getSpacing());

    @Override
    BeautyModePanelAdapter createAdapter() {
        return new LiveEyebrowPatternAdapter(getActivity());
    }

    @Override
    int getLayoutResId() {return R.layout.layout_live_eyebrow_panel;}

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_BROW;
    }

    @Override
    void onLevelChanged(final int level) {}

    @Override
    void applyMakeup() {
        final int selectedColorId = ColorHelper.getSelectedColorId();

        final YMKPrimitiveData.EffectLayer newColor = ColorHelper.findColor(selectedColorId);
        final YMKPrimitiveData.EffectLayer oldColor = CameraSession.getInstance().getEffectLayer(getBeautyMode());
        final YMKPrimitiveData.EffectLayer color = oldColor != null && oldColor.equals(newColor) ? oldColor : newColor;

        if (color == null) {
            showEmptyState();
            return;
        }

        // Depends on initSeekBars having run from onActivityCreated, since the slider fields are
        // null until then.
        color.setLevel(thicknessSeekBar.getValue());

        final int selectedSkuIndex = skuSelection.getSelectedPosition();
        final ColorSelection.ColorSelectionItem selectedSku = skuSelection.getSelectionItem(selectedSkuIndex);

        final String colorGuid = ColorHelper.getColorGuid(selectedColorId);

        // Arch, tilt, thickness, length, position and spacing come from defaultSettings, while the
        // arch slider supplies intensity; the stored mode is not passed here.
        final EffectParams parameters = new EffectParams.Builder()
                .setArch(defaultSettings.arch)
                .setTilt(defaultSettings.tilt)
                .setThickness(defaultSettings.thickness)
                .setLength(defaultSettings.length)
                .setIntensity(archSeekBar.getValue())
                .setPosition(defaultSettings.position)
                .setSpacing(defaultSettings.spacing)
                .build();

        final ApplyEffectCtrl.EffectBuilder builder = applyEffectCtrl.createBuilder(getBeautyMode())
                .setSkuId(selectedSku != null ? selectedSku.guid : null)
                .setColorGuid(colorGuid)
                .setLayers(Collections.singletonList(color))
                .setParams(parameters);

        // Records this mode's effect before the asynchronous apply starts.
        PanelDataCenter.setEffectData(getBeautyMode(), builder.getEffectAt(0));

        final ApplyEffectCtrl.ApplyEffectResult work = builder.build();
        FutureUtils.addCallback(applyEffectCtrl.apply(work), callback, CallingThread.ANY);
    }

    @Override
    DataEditCenter.EffectLevel getDataEditor() {
        return LiveMakeupState.getEyebrowLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }

    SkuPanel.SkuPanelListener skuListener = new LivePanelEventListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyebrows).send();
        }
    };

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The sliders exist before the saved eyebrow state is loaded, so later refreshes can set
        // their values.
        initSeekBars();

        com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.EyebrowPanel.loadEyebrowState(patternSettings, defaultSettings);
    }

    @Override
    void onSkuChanged(int prevSkuIndex, ColorSelection sku) {
        super.onSkuChanged(prevSkuIndex, sku);
        // Passing true makes the sliders jump to the original defaults and loads shape values from
        // the new SKU's first mask.
        refreshSeekBars(true);
        // Shows the sliders again after a SKU change, even if an intensity reset had hidden them.
        setSeekBarsVisibility(View.VISIBLE);
    }

    @Override
    void onIntensityReset(int newIntensity) {
        super.onIntensityReset(newIntensity);
        // With intensity 0 or below the sliders become INVISIBLE, which hides them but keeps their
        // layout space.
        setSeekBarsVisibility(newIntensity > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void initSeekBars() {
        thicknessSeekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override protected void onValueChanged(int value, boolean byUser, boolean finish) {
                // Only changes reported as made by the user store values and reapply; changes with
                // byUser false do neither.
                if (byUser) {
                    // Pairs the new intensity with the arch slider's current value before
                    // applyMakeup reads both sliders.
                    com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.EyebrowPanel.putPatternValues(patternSettings, EyebrowsPanel.PatternMode.THREE_D, value, archSeekBar.getValue());
                    applyMakeup();
                }
            }
        };
        thicknessSeekBar.setLabel(R.string.label_intensity);

        archSeekBar = new SeekBarUnit.FloatSeekBar(getView()) {
            @Override protected void onValueChanged(int value, boolean byUser, boolean finish) {
                if (byUser) {
                    // Mirror of the intensity slider: the thickness slider's current value goes
                    // first and the new arch value second.
                    com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.EyebrowPanel.putPatternValues(patternSettings, EyebrowsPanel.PatternMode.THREE_D, thicknessSeekBar.getValue(), value);
                    applyMakeup();
                }
            }
        };
        archSeekBar.setLabel(R.string.label_arch);
    }

    @Override
    protected void resetPanel() {
        // Non-immediate refresh restores any stored THREE_D pair and leaves defaultSettings
        // unchanged.
        refreshSeekBars(false);
    }

    private void refreshSeekBars(final boolean immediate) {
        final EyebrowsPanel.ValuePair currentPattern = com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.EyebrowPanel.getPatternParams(patternSettings, EyebrowsPanel.PatternMode.THREE_D);

        final SkuUnit2.PaletteQuery palette = new SkuUnit2.PaletteQuery.Builder()
                .setFirst(immediate || currentPattern == null ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getMode3d() : currentPattern.first)
                .setSecond(immediate || currentPattern == null ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getMode() : currentPattern.second)
                .build();

        // Writing the chosen pair back keeps patternSettings matching the slider values, including
        // when defaults were picked.
        com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.EyebrowPanel.putPatternValues(patternSettings, EyebrowsPanel.PatternMode.THREE_D, palette.getFirst(), palette.getSecond());

        thicknessSeekBar.setValue(palette.getFirst());
        archSeekBar.setValue(palette.getSecond());

        // Only on a SKU change: the first mask of the selected SKU supplies the shape values (a
        // null guid when no SKU is selected). An empty or null mask list leaves defaultSettings as
        // it was.
        if (immediate) {
            final int skuIndex = skuSelection.getSelectedPosition();
            final ColorSelection.ColorSelectionItem sku = skuSelection.getSelectionItem(skuIndex);
            final List<YMKPrimitiveData.Mask> currentMasks = PanelDataCenter.getMasks(sku != null ? sku.guid : null);
            final YMKPrimitiveData.Mask currentMask = CollectionUtils.isEmpty(currentMasks) ? null : currentMasks.get(0);
            if (null != currentMask) {
                updateEyebrowSettings(currentMask.getMode(), currentMask.getArch(), currentMask.getTilt(), currentMask.getThickness(), currentMask.getLength(), currentMask.getPosition(), currentMask.getSpacing());
            }
        }
    }

    private void setSeekBarsVisibility(int visibility) {
        thicknessSeekBar.setVisibility(visibility);
        archSeekBar.setVisibility(visibility);
    }

    // -1 (mode) and -1000 (other values) mean unset and fall back to the original eyebrow
    private void updateEyebrowSettings(final int mode, final int arch, final int tilt, final int thickness, final int length, final int position, final int spacing) {
        // Only the exact sentinels are replaced and every other value is stored as given. For
        // example, tilt -1000 becomes the original tilt, tilt -5 stays -5, and mode -1 becomes the
        // original mode.
        defaultSettings.mode = (mode == -1) ? YMKPrimitiveData.EyebrowMode.ORIGINAL.getMode() : mode;
        defaultSettings.arch = (arch == -1000) ?
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getArch() : arch;
        defaultSettings.tilt = (tilt == -1000) ?
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getTilt() : tilt;
        defaultSettings.thickness = (thickness == -1000) ?
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getThickness() : thickness;
        defaultSettings.length = (length == -1000) ?
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getLength() : length;
        defaultSettings.position = (position == -1000) ?
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getPosition() : position;
        defaultSettings.spacing = (spacing == -1000) ?
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getSpacing() : spacing;
    }
}
