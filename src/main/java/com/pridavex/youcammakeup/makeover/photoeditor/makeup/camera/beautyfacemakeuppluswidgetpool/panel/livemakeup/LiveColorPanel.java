package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import com.google.common.util.concurrent.FutureCallback;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import android.text.TextUtils;
import android.widget.ListAdapter;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;

/**
 * Base of the live camera panels for makeup without SKUs: a color list and, for some modes, a
 * pattern list. Picking an item applies the makeup to the camera. Panels override the hooks they
 * need; for the layout, applying and the saved effect level each has two or three hook names, any
 * one of which a panel may implement.
 */
public abstract class LiveColorPanel extends LiveMakeupBaseFragment {
    /** The color list of single-list panels. */
    protected ColorPanelAdapter adapter;
    /** The color (palette) list of two-list panels. */
    protected ColorPanelAdapter paletteAdapter;
    /** The pattern list of two-list panels. */
    protected BeautyModePanelAdapter patternAdapter;
    /** The patterns (SKU styles) of the panel. */
    protected final SkuSelection skuSelection = new SkuSelection();
    protected ItemSelector paletteSelector;
    protected ItemSelector patternSelector;
    protected View rootView;
    /** The view apply futures are tied to (disabled while one runs): the panel's own view. */
    protected View rightButton;
    private View bottomContainer;
    private boolean locked;

    /** Logs failed effect applications. */
    protected final FutureCallback<ApplyEffectCtrl.ApplyEffectResult> callback = new FutureCallback<ApplyEffectCtrl.ApplyEffectResult>() {
        @Override
        public void onSuccess(ApplyEffectCtrl.ApplyEffectResult result) {
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(getPanelName(), "apply effect failed", t);
        }
    };

    // Layout: panels name it one way or the other; 0 builds the plain two-list layout.
    int getLayoutResId() {
        return getLayoutId();
    }

    int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int layout = getLayoutResId();
        if (layout != 0) {
            rootView = inflater.inflate(layout, container, false);
        } else {
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(new GridView(inflater.getContext()));
            root.addView(new GridView(inflater.getContext()));
            rootView = root;
        }
        rightButton = rootView;
        List<AbsListView> lists = new ArrayList<>();
        findLists(rootView, lists);
        patternSelector = lists.size() > 1 ? new ItemSelector(lists.get(0)) : null;
        paletteSelector = lists.isEmpty() ? null : new ItemSelector(lists.get(lists.size() - 1));
        bottomContainer = patternSelector != null ? patternSelector.list : null;
        return rootView;
    }

    private static void findLists(View view, List<AbsListView> out) {
        if (view instanceof AbsListView) {
            out.add((AbsListView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findLists(group.getChildAt(i), out);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        skuSelection.setItems(loadPatterns(getBeautyMode()));
        SelectionAdapter created = createAdapter();
        if (created instanceof ColorPanelAdapter) {
            adapter = (ColorPanelAdapter) created;
        }
        paletteAdapter = adapter != null ? adapter : createPaletteAdapter();
        patternAdapter = created instanceof BeautyModePanelAdapter ? (BeautyModePanelAdapter) created : createPatternAdapter();
        if (paletteSelector != null && paletteAdapter != null) {
            paletteSelector.list.setAdapter(paletteAdapter);
            paletteSelector.list.setOnItemClickListener((parent, view, position, id) -> onItemSelected(position));
            int position = getCurrentPosition();
            paletteAdapter.setSelectedPosition(position);
            paletteSelector.setItemChecked(position, true);
        }
        if (patternSelector != null && patternAdapter != null) {
            patternSelector.list.setAdapter(patternAdapter);
            patternSelector.list.setOnItemClickListener((parent, view, position, id) -> {
                int previous = skuSelection.getSelectedPosition();
                skuSelection.setSelectedPosition(position);
                if (position != previous) {
                    onSkuChanged(previous, view instanceof ColorSelection ? (ColorSelection) view : null);
                }
                if (view instanceof BeautyModeViewHolder) {
                    onItemClick(position, (BeautyModeViewHolder) view);
                } else {
                    onPatternSelected(position);
                }
                applyMakeup();
            });
            int pattern = getSelectedPatternPosition();
            skuSelection.setSelectedPosition(pattern);
            patternAdapter.setSelectedPosition(pattern);
            patternSelector.setItemChecked(pattern, true);
        }
        onPanelReady();
    }

    /** The pattern the panel opens on is its first SKU change, once the panel's own onActivityCreated has built its views. */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        onSkuChanged(-1, null);
    }

    /** The stored patterns of the mode (built-in, then downloaded), as the panel's SKU styles. */
    private static List<ColorSelectionItem> loadPatterns(BeautyMode mode) {
        List<ColorSelectionItem> patterns = new ArrayList<>();
        for (String patternGuid : BeautyModePanelAdapter.collectModeIds(mode)) {
            YMKPrimitiveData.ColorSourceInfo info = PanelDataCenter.getPattern(patternGuid);
            if (info != null) {
                patterns.add(new ColorSelectionItem(info));
            }
        }
        return patterns;
    }

    /** The user picked a color: it is selected and applied. */
    void onItemSelected(int position) {
        onPaletteChanged(position);
        applyMakeup();
    }

    // Applying: panels implement one of these three; the panel calls applyMakeup.
    void applyMakeup() {
        applyColor();
    }

    void applyColor() {
        applyEffect();
    }

    void applyEffect() {
    }

    /** The list has no usable color: "none" is selected and the makeup is taken off. */
    protected void showEmptyState() {
        if (paletteAdapter != null) {
            paletteAdapter.setSelectedPosition(getNonePosition());
        }
        if (paletteSelector != null) {
            paletteSelector.list.clearChoices();
        }
        clearEffect();
    }

    /** The color (palette) list view, as the panels drive it. */
    protected final ColorListView colorList = new ColorListView();

    protected final class ColorListView {
        public void setAdapter(ListAdapter listAdapter) {
            if (listAdapter instanceof ColorPanelAdapter) {
                paletteAdapter = (ColorPanelAdapter) listAdapter;
            }
            if (paletteSelector != null) {
                paletteSelector.list.setAdapter(listAdapter);
            }
        }

        public void setSelection(int position) {
            if (paletteSelector != null) {
                paletteSelector.setItemChecked(position, true);
            }
        }

        public void scrollToItem(int position, boolean smooth) {
            if (paletteSelector == null || position < 0) {
                return;
            }
            if (smooth) {
                paletteSelector.scrollToPosition(position);
            } else {
                paletteSelector.list.setSelection(position);
            }
        }
    }

    /** Whether the camera session already has a color (palette) of this panel's mode. */
    protected boolean hasSavedColor() {
        return !TextUtils.isEmpty(CameraSession.getInstance().getPaletteId(getBeautyMode()));
    }

    /** A color position the panel was opened with (its "ColorPosition" argument); -1 when none. */
    protected int getPendingPosition() {
        return getArguments() != null ? getArguments().getInt("ColorPosition", -1) : -1;
    }

    protected boolean hasPendingPosition() {
        return getPendingPosition() >= 0;
    }

    /** The selected color of the color list; a color's id is its position in the list. */
    protected final ColorLookup ColorHelper = new ColorLookup();

    protected final class ColorLookup {
        public int getSelectedPosition() {
            return paletteAdapter != null ? paletteAdapter.getSelectedPosition() : -1;
        }

        public int getSelectedColorId() {
            return getSelectedPosition();
        }

        public YMKPrimitiveData.PrimitiveColor getColor(int position) {
            return paletteAdapter != null ? paletteAdapter.getColor(position) : null;
        }

        /** The color at the id as an effect layer; null for "none" or a position out of the list. */
        public YMKPrimitiveData.EffectLayer findColor(int colorId) {
            final YMKPrimitiveData.PrimitiveColor color = getColor(colorId);
            return color != null ? new YMKPrimitiveData.EffectLayer(color) : null;
        }

        /** The palette (category) guid of the color at the position. */
        public String getPaletteGuid(int position) {
            return paletteAdapter != null ? paletteAdapter.getCategoryId(position) : null;
        }

        public String getColorGuid(int colorId) {
            return getPaletteGuid(colorId);
        }
    }

    /** Removes this panel's makeup from the camera. */
    protected void clearEffect() {
        if (liveCameraView != null) {
            CameraBasePanel.clearEffect(liveCameraView, getBeautyMode());
        }
    }

    // The effect level saved with the panel's makeup; panels implement one of these.
    DataEditCenter.EffectLevel getDataEditor() {
        return getEditFeature();
    }

    DataEditCenter.EffectLevel getEditFeature() {
        return getEffectLevel();
    }

    DataEditCenter.EffectLevel getEffectLevel() {
        return null;
    }

    SelectionAdapter createAdapter() {
        return null;
    }

    /** The color list when createAdapter gives none: the mode's one-color palettes. */
    ColorPanelAdapter createPaletteAdapter() {
        return new ColorPanelAdapter(getActivity(), getBeautyMode());
    }

    /** The pattern list when createAdapter gives none: the mode's patterns. */
    BeautyModePanelAdapter createPatternAdapter() {
        return new BeautyModePanelAdapter(getActivity(), getBeautyMode());
    }

    void onLevelChanged(int level) {
    }

    void onPatternSelected(int position) {
        if (patternAdapter != null) {
            patternAdapter.setSelectedPosition(position);
        }
    }

    void onPaletteChanged(int position) {
        if (paletteAdapter != null) {
            paletteAdapter.setSelectedPosition(position);
        }
    }

    void onItemClick(int position, BeautyModeViewHolder holder) {
        onPatternSelected(position);
    }

    void onPageChanged(int position) {
    }

    void onSkuChanged(int previousSkuIndex, ColorSelection sku) {
    }

    void onIntensityReset(int newIntensity) {
    }

    void onPanelReady() {
    }

    /** The color selected when the panel opens: the one now on the camera, else the default. */
    int getCurrentPosition() {
        return getDefaultColorPosition();
    }

    int getDefaultColorPosition() {
        return getDefaultPosition();
    }

    protected int getDefaultPosition() {
        return 0;
    }

    /** The position of the "none" item; -1 when the list has none. */
    protected int getNonePosition() {
        return -1;
    }

    int getSelectedPatternPosition() {
        return getSelectedPatternIndex();
    }

    int getSelectedPatternIndex() {
        return Math.max(0, skuSelection.getSelectedPosition());
    }

    protected boolean supportsSku() {
        return true;
    }

    protected List<FeatureTabUnit.Tab> getTabs() {
        return Collections.emptyList();
    }

    YMKTryoutEvent.Page getTryoutPage() {
        return null;
    }

    protected String getEventName() {
        return getPanelName();
    }

    protected void onProgressChanged(int progress, boolean fromTouch, boolean changed) {
        onLevelChanged(progress);
    }

    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return getSkuListener();
    }

    public void onPanelShown() {
        SkuPanel.SkuPanelListener listener = getSkuListener();
        if (listener instanceof LivePanelEventListener) {
            ((LivePanelEventListener) listener).onShown();
            ((LivePanelEventListener) listener).onPanelShown();
        }
    }

    public void onDismiss() {
    }

    public void onReset() {
        resetPanel();
    }

    protected void resetPanel() {
        clearEffect();
        if (paletteAdapter != null) {
            paletteAdapter.setSelectedPosition(getNonePosition());
            paletteAdapter.notifyDataSetChanged();
        }
    }

    protected final boolean isLocked() {
        return locked;
    }

    protected final void setLocked(boolean locked) {
        this.locked = locked;
    }

    protected final void hideBottomContainer() {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    protected final void showBottomContainer() {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    /** Flings step through the colors of the panel. */
    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        if (paletteAdapter == null || paletteAdapter.getCount() == 0) {
            return;
        }
        int step = direction == FlingGestureListener.Direction.LEFT ? 1
                : direction == FlingGestureListener.Direction.RIGHT ? -1 : 0;
        if (step == 0) {
            return;
        }
        int next = Math.floorMod(paletteAdapter.getSelectedPosition() + step, paletteAdapter.getCount());
        if (paletteSelector != null) {
            paletteSelector.setItemChecked(next, true);
            paletteSelector.scrollToPosition(next);
        }
        onItemSelected(next);
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onSwipeDismiss() {
    }

    @Override
    public String getPanelName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getLayoutView() {
        return rootView;
    }

    /** A list view of the panel that shows one checked item. */
    protected static final class ItemSelector {
        final AbsListView list;

        ItemSelector(AbsListView list) {
            this.list = list;
            list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }

        public void setItemChecked(int position, boolean checked) {
            if (position >= 0 && list.getAdapter() != null && position < list.getAdapter().getCount()) {
                list.setItemChecked(position, checked);
            }
        }

        public void scrollToPosition(int position) {
            if (position >= 0) {
                list.smoothScrollToPosition(position);
            }
        }
    }

    /** The patterns (SKU styles) of the panel, one of them selected. */
    protected static final class SkuSelection {
        private final List<ColorSelectionItem> items = new ArrayList<>();
        private int selectedPosition = -1;

        public void setItems(List<ColorSelectionItem> newItems) {
            items.clear();
            items.addAll(newItems);
        }

        public int getCount() {
            return items.size();
        }

        public ColorSelectionItem getSelectionItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }

    /** A pattern of the panel, with the id of its item. */
    protected static class ColorSelectionItem extends ColorSelection.ColorSelectionItem {
        public final String itemId;

        public ColorSelectionItem(YMKPrimitiveData.ColorSourceInfo info) {
            super(info);
            itemId = info.getGuid();
        }
    }
}
