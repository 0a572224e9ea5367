package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.ContourEffectState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import java.util.List;
import java.util.Objects;
import java.util.ArrayList;

/**
 * The face contour panel of the live camera (SKU contour kits), and the contour helpers the
 * consultation contour panels share: building a contour state, changing the contour and highlight
 * strengths, and showing a state on a panel.
 */
public class CameraFaceContourPanel extends CameraPatternPalettePanel {
    /** Contour (shadow) and highlight strength now on the camera, 0-100. */
    private static int contourLevel = 50;
    private static int highlightLevel = 50;

    private final SkuPanel.SkuPanelListener skuListener = new CameraBasePanel.TryoutPanelListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceContourPattern).send();
        }
    };

    // ---- Shared by the contour panels of the live and consultation cameras ----

    /**
     * The contour state for a SKU item: pattern, sub palette and the colors of both layers (the
     * colors given are the ones of the colour ids, in order), with the layer the SKU's item
     * subtype names made up of them (a highlight-contour kit's both); no layer without a sub
     * palette. Its intensity is that layer's strength.
     */
    public static ContourEffectState buildContourState(SkuUnit2 sku, String subPaletteGuid, String patternGuid,
                                                       List<List<YMKPrimitiveData.PrimitiveColor>> colorLists, List<Integer> colorIds) {
        // One colour list per contour layer; the state takes the layers' colours in order.
        final List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>();
        for (final List<YMKPrimitiveData.PrimitiveColor> layer : colorLists) {
            colors.addAll(layer);
        }
        final ItemSubType subType = sku.hasSku() ? ItemSubType.fromName(BeautyMode.FACE_CONTOUR, sku.getSku().getItemSubTypeName()) : ItemSubType.NONE;
        final boolean highlight = !TextUtils.isEmpty(subPaletteGuid) && (subType == ItemSubType.HIGHLIGHT || subType == ItemSubType.HIGHLIGHT_CONTOUR);
        final boolean contour = !TextUtils.isEmpty(subPaletteGuid) && (subType == ItemSubType.CONTOUR || subType == ItemSubType.HIGHLIGHT_CONTOUR);
        return new ContourEffectState.ContourEffectStateBuilder()
                .setPatternGuid(patternGuid)
                .setPaletteGuid(subPaletteGuid)
                .setColors(colors)
                .setHighlight(highlight ? new ContourEffectState.ContourLayerConfig(patternGuid, subPaletteGuid, colors, ItemSubType.HIGHLIGHT, 0, 0, true) : null)
                .setContour(contour ? new ContourEffectState.ContourLayerConfig(patternGuid, subPaletteGuid, colors, ItemSubType.CONTOUR, highlight ? 1 : 0, highlight ? 1 : 0, true) : null)
                .setIntensity(contour ? contourLevel : highlightLevel)
                .setContourIntensity(contourLevel)
                .setHighlightIntensity(highlightLevel)
                .build();
    }

    /**
     * Changes the contour and highlight strengths on the camera; -1 keeps a layer as it is.
     */
    public static void applyLevel(int contour, int highlight, LiveCameraView host) {
        if (contour >= 0) {
            contourLevel = contour;
        }
        if (highlight >= 0) {
            highlightLevel = highlight;
        }
        if (host != null) {
            CameraSession.getInstance().setIntensity(BeautyMode.FACE_CONTOUR, contourLevel);
            // The contour on the camera goes on again with both strengths (a request of the mode
            // alone would take it off).
            final ContourEffectState state = CameraSession.getInstance().getContourEffectState(BeautyMode.FACE_CONTOUR);
            if (state != null && CameraSession.getInstance().isEnabled(BeautyMode.FACE_CONTOUR)) {
                host.getApplyEffectCtrl().applyEffect(host.getApplyEffectCtrl().newBuilder().setBeautyMode(BeautyMode.FACE_CONTOUR)
                        .setContourState(new ContourEffectState.ContourEffectStateBuilder().setPatternGuid(state.getContourMode())
                                .setHighlight(state.getHighlight()).setContour(state.getContour())
                                .setIntensity(state.getContour() != null ? contourLevel : highlightLevel)
                                .setContourIntensity(contourLevel).setHighlightIntensity(highlightLevel).build()).build());
            }
        }
    }

    public static void applySeekValue(int contour, int highlight, LiveCameraView host) {
        applyLevel(contour, highlight, host);
    }

    public static void applyProgress(int contour, int highlight, LiveCameraView host) {
        applyLevel(contour, highlight, host);
    }

    /** Whether both layers come from the same palette (a single contour kit). */
    public static boolean isSameContour(ContourEffectState.ContourLayerConfig highlight, ContourEffectState.ContourLayerConfig contour) {
        if (highlight == null || contour == null) {
            return highlight == contour;
        }
        return Objects.equals(highlight.getPaletteGuid(), contour.getPaletteGuid());
    }

    /**
     * Shows a contour state on a panel: the palette of the state is selected and the two seek
     * bars show the layer strengths.
     */
    public static void updateContourPanel(SwatchListAdapter<?, ?> adapter, SeekBarUnit firstSeekBar, SeekBarUnit secondSeekBar,
                                          Object patternCallback, ContourEffectState.ContourLayerConfig highlight,
                                          ContourEffectState.ContourLayerConfig contour) {
        ContourEffectState.ContourLayerConfig layer = contour != null ? contour : highlight;
        if (adapter != null && layer != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                SwatchListAdapter.PaletteItem item = (SwatchListAdapter.PaletteItem) adapter.getItem(i);
                if (item != null && Objects.equals(item.getGuid(), layer.getPaletteGuid())) {
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
        }
        if (firstSeekBar != null) {
            firstSeekBar.setProgress(contourLevel);
        }
        if (secondSeekBar != null) {
            secondSeekBar.setProgress(highlightLevel);
        }
    }

    public static void applyBeautyState(SwatchListAdapter<?, ?> adapter, SeekBarUnit primarySeekBar, SeekBarUnit secondarySeekBar,
                                        Object patternCallback, ContourEffectState.ContourLayerConfig contour,
                                        ContourEffectState.ContourLayerConfig highlight) {
        updateContourPanel(adapter, primarySeekBar, secondarySeekBar, patternCallback, highlight, contour);
    }

    // ---- The live camera contour panel ----

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.FACE_CONTOUR;
    }

    /** The SKU items this panel lists; HighlightPanel narrows it to highlight items. */
    SkuUnit2.Builder createSkuPanel(MakeupTemplate template) {
        return super.initSkuUnitBuilder(template);
    }

    @Override
    SkuUnit2.Builder initSkuUnitBuilder(MakeupTemplate template) {
        return createSkuPanel(template);
    }

    @Override
    public ItemSubType getSkuItemSubType() {
        return ItemSubType.CONTOUR;
    }

    @Override
    protected ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> createApplyEffectTask() {
        final CameraPaletteAdapter palettes = getPaletteAdapter();
        final CameraPatternAdapter patterns = getPatternAdapter();
        if (palettes == null || patterns == null || !palettes.hasValidSelection() || !patterns.hasValidSelection()) {
            return Futures.immediateFailedFuture(new IllegalStateException("no contour selected"));
        }
        final String patternId = patterns.getSelectedItem().getGuid();
        final String paletteId = palettes.getSelectedItem().getGuid();
        final List<YMKPrimitiveData.PrimitiveColor> colors = LiveMakeupBaseFragment.getPaletteColors(skuUnit, getBeautyMode(), palettes);
        final ApplyEffectCtrl.EffectBuilder builder = liveCameraView.getApplyEffectCtrl()
                .newBuilder()
                .setBeautyMode(getBeautyMode())
                .setPatternId(patternId)
                .setPaletteId(paletteId)
                .setColors(colors);
        return liveCameraView.getApplyEffectCtrl().applyEffect(builder.build());
    }

    @Override
    DataEditCenter.EffectLevel getEffectLevel() {
        return LiveMakeupState.buildFaceContour(getSkuItemSubType());
    }

    @Override
    protected CameraPatternAdapter createPatternAdapter(RecyclerView recyclerView, boolean patternAnimate) {
        return new CameraPatternAdapter.LivePatternExAdapter(this, recyclerView, patternAnimate);
    }

    @Override
    protected CameraPaletteAdapter createPaletteAdapter(boolean defaultColorLevel) {
        return new CameraPaletteAdapter.LivePaletteExAdapter(getActivity(), defaultColorLevel);
    }

    @Override
    public void updatePanel() {
        if (getPaletteAdapter() != null) {
            getPaletteAdapter().notifyDataSetChanged();
        }
        if (getPatternAdapter() != null) {
            getPatternAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuListener;
    }

    @Override
    public String getPanelName() {
        return "CameraFaceContourPanel";
    }

    @Override
    public View getLayoutView() {
        return getView();
    }
}
