/*
 * Runs the live-camera face contour panel: a palette list whose position 0 is a NONE entry, a
 * pattern list for the chosen palette, and highlight and contour opacity sliders. When the
 * activity is created it builds the palettes from category ids and restores the palette choice and
 * slider values from the session's saved contour state. It then reloads that palette's patterns
 * asynchronously. A palette or pattern click loads ids through an Rx chain observed on the main
 * thread, builds a new ContourEffectState, saves it through PanelDataCenter and applies it with
 * applyEffectCtrl. Each subscription is registered with addDisposable, and getSubType (CONTOUR
 * here) decides which layer single-color palettes edit.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraFaceContourPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.FaceContourPanel;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.ContourEffectState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class ContourPanel extends LiveMakeupBaseFragment {
    private RecyclerView paletteRecycler;
    private RecyclerView patternRecycler;
    private View rootView;
    /**
     * Both sliders are created in initSeekBars, which must run before any call to
     * updateSeekBarValues.
     */
    private SeekBarUnit highlightSeekBar;
    private SeekBarUnit contourSeekBar;
    private ContourPatternAdapter patternAdapter;
    private ContourPaletteAdapter paletteAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept because the recyclers and sliders are looked up from it later,
        // in onActivityCreated and initSeekBars.
        rootView = inflater.inflate(R.layout.live_makeup_main_panel, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        paletteRecycler = rootView.findViewById(R.id.makeup_live_palette);
        patternRecycler = rootView.findViewById(R.id.makeup_live_pattern);
        paletteAdapter = new ContourPaletteAdapter(getActivity());
        patternAdapter = new ContourPatternAdapter(this, patternRecycler);
        // A click on a real palette selects it, loads its pattern ids, refills the pattern list
        // and applies the first pattern.
        paletteAdapter.setClickListener(ContourPaletteAdapter.ViewType.PALETTE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder viewHolder) {
                paletteAdapter.setSelectedPosition(viewHolder.getPosition());
                SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
                // The pattern ids arrive asynchronously and are handled on the main thread,
                // because the handler changes adapters and views.
                addDisposable(PanelDataCenter.loadPatternIds(palette.getPaletteId(), null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(patternIds -> {
                            loadPatterns(palette, patternIds);
                        }, ContourPanel::logPatternIdsError)
                );
                return false;
            }

            // Each pattern id is wrapped with the clicked palette. Selecting position 0 gives
            // applyContourSelection a pattern to read right away.
            private void loadPatterns(SkuUnit2.Palette palette, List patternIds) throws Exception {
                Collection<SkuUnit2.Pattern2> patterns = new ArrayList<>();
                for (String patternId : (List<String>) patternIds) {
                    patterns.add(new SkuUnit2.Pattern2(palette, SkuManager3.SOURCE, patternId, getBeautyMode()));
                }
                patternAdapter.setPatterns(patterns);
                patternAdapter.setSelectedPosition(0);
                applyContourSelection();
            }
        });
        // The NONE entry empties the pattern list and clears the session color for this mode. It
        // then applies the default effect built for FACE_CONTOUR, which removes the contour look.
        paletteAdapter.setClickListener(ContourPaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder viewHolder) {
                paletteAdapter.setSelectedPosition(viewHolder.getPosition());
                patternAdapter.setItems(Collections.emptyList());
                CameraSession.getInstance().setColor(getBeautyMode(), (YMKPrimitiveData.PrimitiveColor) null);
                ApplyEffectCtrl.ApplyEffectResult result = applyEffectCtrl.createBuilder(getBeautyMode()).buildDefault();
                applyEffectCtrl.applyEffect(result);
                return false;
            }
        });
        // A pattern click keeps the current palette and reapplies with the new pattern.
        patternAdapter.setClickListener(ContourPatternAdapter.ViewType.PATTERN.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder viewHolder) {
                patternAdapter.setSelectedPosition(viewHolder.getPosition());
                applyContourSelection();
                return false;
            }
        });
        paletteRecycler.setAdapter(paletteAdapter);
        patternRecycler.setAdapter(patternAdapter);
        // Category ids for the two position arguments 1 and 2 are joined, and the second set is
        // appended to the list the first call returned.
        List<String> categoryIds = PanelDataCenter.getCategoryIds(getBeautyMode(), 1);
        categoryIds.addAll(PanelDataCenter.getCategoryIds(getBeautyMode(), 2));
        Collection<SkuUnit2.Palette> paletteIds = new ArrayList<>();

        // The order of this loop fixes adapter positions: the palette added first sits at position
        // 1, after NONE, which is the counting that indexOfPattern uses. Each entry pairs a
        // category id with one of its pattern ids filtered by getPatternPositions.
        for (String categoryId : categoryIds) {
            List<String> pIds = PanelDataCenter.getPatternIds(categoryId, getPatternPositions());
            if (!CollectionUtils.isEmpty(pIds)) {
                for (String pId : pIds) {
                    paletteIds.add(new SkuUnit2.Palette(SkuUnit2.Pattern2.PALETTE_TYPE, SkuManager3.SOURCE, categoryId, pId));
                }
            }
        }

        paletteAdapter.setItems(paletteIds);

        // The sliders must exist before updateSeekBarValues runs on the next lines.
        initSeekBars();

        ContourEffectState state = CameraSession.getInstance().getContourEffectState(BeautyMode.FACE_CONTOUR);

        selectPaletteItem(paletteIds, state);

        // A position above 0 means a real palette was restored, neither NONE (0) nor unmatched
        // (-1). selectPaletteItem only picks such a position when the config for the current sub
        // type is non-null, so config can be used here without a null check.
        if (paletteAdapter.getSelectedPosition() > 0 && state != null) {
            ContourEffectState.ContourLayerConfig config = getSubType() == ItemSubType.HIGHLIGHT ? state.getHighlightConfig() : state.getContourConfig();
            updateSeekBarValues(config.getColors(), state);
            addDisposable(PanelDataCenter.loadPatternIds(config.getPaletteId(), null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(patternIds -> {
                        updatePatternList(config, patternIds);
                    }, ContourPanel::logPatternIdsError)
            );
        }
        setLoading(true);
    }

    /**
     * Rebuilds the pattern list for the selected palette and reselects the saved pattern. indexOf
     * gives -1 when the saved pattern id is not in the list, which leaves no pattern selected.
     */
    private void updatePatternList(ContourEffectState.ContourLayerConfig config, List patternIds) throws Exception {
        Collection<SkuUnit2.Pattern2> patterns = new ArrayList<>();
        for (String patternId : (List<String>) patternIds) {
            patterns.add(new SkuUnit2.Pattern2(paletteAdapter.getSelectedItem().getPalette(), SkuManager3.SOURCE, patternId, getBeautyMode()));
        }
        patternAdapter.setPatterns(patterns);
        int patternIndex = patternIds.indexOf(config.getPatternId());
        patternAdapter.setSelectedPosition(patternIndex);
    }

    /**
     * Failures are only logged, so the pattern list keeps whatever it showed before.
     */
    private static void logPatternIdsError(Throwable throwable) throws Exception {
        Log.e("ContourEffectPanel", "getPatternIdsSingle " + throwable);
    }

    /**
     * Null state, or a state with no layers, selects NONE (0). Both layers from the same palette
     * select that palette. Otherwise a single-color layer that matches the sub type is used.
     * Anything else gives -1, meaning no selection at all. Example: highlight from palette P with
     * 1 color, no contour layer, sub type CONTOUR gives -1.
     */
    private void selectPaletteItem(Iterable<SkuUnit2.Palette> paletteIds, ContourEffectState state) {
        if (state == null || state.getHighlightConfig() == null && state.getContourConfig() == null) {
            paletteAdapter.setSelectedPosition(0);
        } else {
            ContourEffectState.ContourLayerConfig highlightConfig = state.getHighlightConfig();
            ContourEffectState.ContourLayerConfig contourConfig = state.getContourConfig();
            if (highlightConfig != null && contourConfig != null && highlightConfig.getPaletteId().equals(contourConfig.getPaletteId())) {
                paletteAdapter.setSelectedPosition(indexOfPattern(paletteIds, highlightConfig.getPaletteId()));
            } else if (highlightConfig != null && highlightConfig.getColors().size() == 1 && this.getSubType() == ItemSubType.HIGHLIGHT) {
                paletteAdapter.setSelectedPosition(indexOfPattern(paletteIds, highlightConfig.getPaletteId()));
            } else if (contourConfig != null && contourConfig.getColors().size() == 1 && this.getSubType() == ItemSubType.CONTOUR) {
                paletteAdapter.setSelectedPosition(indexOfPattern(paletteIds, contourConfig.getPaletteId()));
            } else {
                paletteAdapter.setSelectedPosition(-1);
            }
        }
    }

    // positions start at 1, position 0 is the NONE item
    private static int indexOfPattern(Iterable<SkuUnit2.Palette> paletteIds, String paletteId) {
        // Example: palettes [A, B, C] and id B return 2. An id that is absent returns -1.
        int index = 1;
        for (SkuUnit2.Palette pId : paletteIds) {
            if (pId.getPaletteId().equals(paletteId)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    //Applies the selected palette and pattern.
    private void applyContourSelection() {
        // Skipped only when neither list has a selection.
        if (patternAdapter.getSelectedPosition() == -1 && paletteAdapter.getSelectedPosition() == -1) {
            return;
        }

        String paletteId = paletteAdapter.getSelectedItem().getPalette().getPaletteId();
        String patternId = patternAdapter.getSelectedItem().getData().getPatternId();

        // Colors are read here, on the main thread, before the async load. The callback therefore
        // uses the palette as it was when the click happened.
        List<YMKPrimitiveData.PrimitiveColor> primitiveColors = paletteAdapter.getSelectedItem().getColors();

        addDisposable(PanelDataCenter.loadAvailablePaletteIds(patternId, paletteId).observeOn(AndroidSchedulers.mainThread()).subscribe(availablePaletteIds -> {
            applyContourEffect(primitiveColors, paletteId, patternId, availablePaletteIds);
        }));
    }

    private void applyContourEffect(List<YMKPrimitiveData.PrimitiveColor> primitiveColors, String paletteId, String patternId, List availablePaletteIds) throws Exception {
        // The color list goes through FaceContourPanel.buildColorLists before it is placed in the
        // state and read for slider values.
        FaceContourPanel.buildColorLists(primitiveColors, availablePaletteIds);

        ContourEffectState contourState = buildContourState(paletteId, patternId, primitiveColors);
        // The sliders follow the new colors. Their listeners ignore setProgress calls that do not
        // come from the user, so this does not reapply levels.
        updateSeekBarValues(primitiveColors, contourState);
        ApplyEffectCtrl.EffectBuilder effectBuilder = applyEffectCtrl.newEffectBuilder()
                .setBeautyMode(BeautyMode.FACE_CONTOUR)
                .setContourState(contourState);
        // The state is saved before the effect is applied, so the session restore path in
        // onActivityCreated sees the same configuration.
        PanelDataCenter.saveEffectState(BeautyMode.FACE_CONTOUR, contourState);
        applyEffectCtrl.applyEffect(effectBuilder.build());

    }

    /**
     * Starts from the session's current layers, so a layer this call does not touch is kept. An
     * empty paletteId sets the edited layer to null, which removes it. Intensity is carried over,
     * or 50 when there is no old state.
     */
    public ContourEffectState buildContourState(String paletteId, String patternId, List<YMKPrimitiveData.PrimitiveColor> primitiveColors) {
        ContourEffectState oldState = CameraSession.getInstance().getContourEffectState(BeautyMode.FACE_CONTOUR);
        ContourEffectState.ContourLayerConfig highlightConfig = oldState == null ? null : oldState.getHighlightConfig();
        ContourEffectState.ContourLayerConfig contourConfig = oldState == null ? null : oldState.getContourConfig();

        // Example: a two-color palette gives HIGHLIGHT_CONTOUR whatever the sub type. A one-color
        // palette uses getSubType(), which is CONTOUR in this class.
        ItemSubType subType = primitiveColors.size() == 2 ? ItemSubType.HIGHLIGHT_CONTOUR : getSubType();

        switch (subType) {
            case HIGHLIGHT:
                highlightConfig = TextUtils.isEmpty(paletteId) ? null : new ContourEffectState.ContourLayerConfig(patternId,
                        paletteId, primitiveColors, ItemSubType.HIGHLIGHT, 0, 0, true);
                break;
            case CONTOUR:
                contourConfig = TextUtils.isEmpty(paletteId) ? null : new ContourEffectState.ContourLayerConfig(patternId,
                        paletteId, primitiveColors, ItemSubType.CONTOUR, 0, 0, true);
                break;
            case HIGHLIGHT_CONTOUR:
                highlightConfig = TextUtils.isEmpty(paletteId) ? null : new ContourEffectState.ContourLayerConfig(patternId,
                        paletteId, primitiveColors, ItemSubType.HIGHLIGHT, 0, 0, true);
                // In the combined case both layers share the palette and pattern. The contour
                // layer takes the index arguments 1, 1 where the highlight layer takes 0, 0,
                // matching color 1 versus color 0 in updateSeekBarValues.
                contourConfig = TextUtils.isEmpty(paletteId) ? null : new ContourEffectState.ContourLayerConfig(patternId,
                        paletteId, primitiveColors, ItemSubType.CONTOUR, 1, 1, true);
                break;
        }


        return new ContourEffectState.ContourEffectStateBuilder()
                .setHighlight(highlightConfig)
                .setContour(contourConfig)
                .setIntensity(oldState != null ? oldState.getIntensity() : 50)
                .build();
    }

    /**
     * The highlight slider is an integer bar and the contour slider a float bar. Both push levels
     * to the live view only on user changes. Saved opacities are restored from the color at each
     * layer's selected index.
     */
    private void initSeekBars() {
        highlightSeekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean fromTouch) {
                Log.d("ContourEffectPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + fromTouch);
                if (fromUser) {
                    // The highlight level is sent with -1 in the contour argument; the contour
                    // slider below does the reverse.
                    CameraFaceContourPanel.applyLevel(progress, -1, liveCameraView);
                }
            }
        };
        highlightSeekBar.setTitle(R.string.CAM_H_HIGHLIGHT);
        contourSeekBar = new SeekBarUnit.FloatSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean fromTouch) {
                Log.d("ContourEffectPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + fromTouch);
                if (fromUser) {
                    CameraFaceContourPanel.applyLevel(-1, progress, liveCameraView);
                }
            }
        };
        contourSeekBar.setTitle(R.string.CAM_V_CONTOUR);

        ContourEffectState effectState = CameraSession.getInstance().getContourEffectState(BeautyMode.FACE_CONTOUR);

        //restore saved opacity values.
        if (effectState != null) {
            ContourEffectState.ContourLayerConfig highlightConfig = effectState.getHighlightConfig();
            ContourEffectState.ContourLayerConfig contourConfig = effectState.getContourConfig();

            // isConfigValid guards the list access, so a stale selected index never throws.
            if (highlightConfig != null && isConfigValid(highlightConfig)) {
                int opacity = highlightConfig.getColors().get(highlightConfig.getSelectedIndex()).getOpacity();
                highlightSeekBar.setProgress(opacity);
            }

            if (contourConfig != null && isConfigValid(contourConfig)) {
                int opacity = contourConfig.getColors().get(contourConfig.getSelectedIndex()).getOpacity();
                contourSeekBar.setProgress(opacity);
            }
        }
    }

    /**
     * Example: with 2 colors, indices 0 and 1 pass; -1 and 2 fail.
     */
    private static boolean isConfigValid(ContourEffectState.ContourLayerConfig config) {
        return config.getSelectedIndex() >= 0 && config.getSelectedIndex() < config.getColors().size();
    }

    /**
     * Two colors show both sliders, color 0 on highlight and color 1 on contour. Otherwise only
     * the slider for the sub type is shown, with the opacity at that layer's selected index; the
     * state must hold that layer. An empty list with one color layer changes nothing.
     */
    private void updateSeekBarValues(List<YMKPrimitiveData.PrimitiveColor> primitiveColors, ContourEffectState state) {
        if (primitiveColors.size() == 2) {
            highlightSeekBar.setProgress(primitiveColors.get(0).getOpacity());
            contourSeekBar.setProgress(primitiveColors.get(1).getOpacity());
            highlightSeekBar.setVisibility(View.VISIBLE);
            contourSeekBar.setVisibility(View.VISIBLE);
        } else if (getSubType() == ItemSubType.HIGHLIGHT && !CollectionUtils.isEmpty(primitiveColors)) {
            ContourEffectState.ContourLayerConfig config = state.getHighlightConfig();
            highlightSeekBar.setProgress(primitiveColors.get(config.getSelectedIndex()).getOpacity());
            highlightSeekBar.setVisibility(View.VISIBLE);
            contourSeekBar.setVisibility(View.GONE);
        } else if (getSubType() == ItemSubType.CONTOUR && !CollectionUtils.isEmpty(primitiveColors)) {
            ContourEffectState.ContourLayerConfig config = state.getContourConfig();
            contourSeekBar.setProgress(primitiveColors.get(config.getSelectedIndex()).getOpacity());
            highlightSeekBar.setVisibility(View.GONE);
            contourSeekBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A feature page-view event is sent on every resume, not only the first.
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceContourPattern).send();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.FACE_CONTOUR;
    }

    /**
     * Returns the position of the sub type's own layer together with the combined
     * contour-and-highlight position. Palettes built for both layers are then listed under either
     * sub type.
     */
    private List<Integer> getPatternPositions() {
        Integer pos = getSubType() == ItemSubType.HIGHLIGHT ? TemplateConsts.PatternPosition.HIGHLIGHT.getValue() : TemplateConsts.PatternPosition.CONTOUR.getValue();
        Integer combined = TemplateConsts.PatternPosition.combine(TemplateConsts.PatternPosition.CONTOUR, TemplateConsts.PatternPosition.HIGHLIGHT);
        return Arrays.asList(pos, combined);
    }

    /**
     * Public and non-final, so it can be overridden. It decides which layer the saved state and
     * the one-color palettes edit.
     */
    public ItemSubType getSubType() {
        return ItemSubType.CONTOUR;
    }

    /**
     * Fling gestures are ignored here; the overrides below give no event name, do nothing when the
     * panel is shown and supply no footer view.
     */
    @Override
    public void onFling(FlingGestureListener.Direction direction) {
    }

    @Override
    public String getEventName() {
        return null;
    }

    @Override
    public void onPanelShown() {

    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public View getFooterView() {
        return null;
    }
}
