package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import java.util.ArrayList;
import java.util.List;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * The perfect-style part of the eye shadow panel: the palette rows with their color chips, the
 * intensity bar and the state of the eye shadow being built. It tells the panel when to apply or
 * reset.
 */
public final class EyeShadowController {
    /** Chip views of the palette colors (the first five chip slots). */
    final List<Integer> chipIds = ColorChipSelector.firstChipIds.subList(0, 5);
    final Drawable selectedDrawable;

    private final EyeShadowPanel panel;
    private final View root;
    private final SeekBarUnit seekBar;
    private ApplyState applyState = new ApplyState(SkuUnit2.Palette.EMPTY, SkuUnit2.Palette.EMPTY);
    private boolean active;
    private boolean editing;
    private int selectedColorIndex = -1;
    private HeaderVisibilityListener headerVisibilityListener;
    private FavoriteClickListener favoriteClickListener;
    private ColorPickerListener colorPickerListener;
    private ApplyCallback applyCallback;
    private ClearCallback clearCallback;
    private PerfectStylePaletteAdapter adapter;
    private int previewVisibility = View.GONE;
    private boolean previewActivated;

    EyeShadowController(EyeShadowPanel panel, View root) {
        this.panel = panel;
        this.root = root;
        this.seekBar = new SeekBarUnit.IntegerSeekBar(root);
        this.selectedDrawable = ContextCompat.getDrawable(root.getContext(), android.R.drawable.checkbox_on_background);
    }

    // ---- Listeners ----

    void setHeaderVisibilityListener(HeaderVisibilityListener listener) {
        headerVisibilityListener = listener;
    }

    void setFavoriteClickListener(FavoriteClickListener listener) {
        favoriteClickListener = listener;
    }

    void setColorPickerListener(ColorPickerListener listener) {
        colorPickerListener = listener;
    }

    void setApplyCallback(ApplyCallback callback) {
        applyCallback = callback;
    }

    void setClearCallback(ClearCallback callback) {
        clearCallback = callback;
    }

    // ---- State ----

    SeekBarUnit getSeekBar() {
        return seekBar;
    }

    ApplyState getApplyState() {
        return applyState;
    }

    boolean isActive() {
        return active;
    }

    /** The perfect-style editor shows (active) or the palette list shows. */
    void setActive(boolean active) {
        this.active = active;
        if (headerVisibilityListener != null) {
            headerVisibilityListener.onVisibilityChanged(active ? View.VISIBLE : View.GONE);
        }
    }

    void show() {
        setActive(true);
    }

    /** Forgets the palette and colors; the clear callback hears the reset. */
    void reset() {
        editing = false;
        selectedColorIndex = -1;
        applyState = new ApplyState(SkuUnit2.Palette.EMPTY, SkuUnit2.Palette.EMPTY);
        if (clearCallback != null) {
            clearCallback.onReset(applyState);
        }
    }

    /** Keeps the current state while the panel reloads its lists. */
    void prepareReload() {
        editing = false;
    }

    /** The user starts changing colors; later changes are applied as partial updates. */
    void beginEdit() {
        editing = true;
    }

    void setPalette(SkuUnit2.Palette palette) {
        applyState = new ApplyState(applyState.basePalette == SkuUnit2.Palette.EMPTY ? palette : applyState.basePalette, palette, applyState);
    }

    /** The palette the shown colors are based on, when the panel selected it elsewhere. */
    void syncPalette(SkuUnit2.Palette palette) {
        applyState = new ApplyState(palette, palette, applyState);
    }

    void setPaletteColors(SkuUnit2.Palette palette, List<YMKPrimitiveData.PrimitiveColor> colors) {
        setPalette(palette);
        setColors(colors);
    }

    /** The pattern, with the per-layer settings (colors) that go with it, or null for its own. */
    void setPattern(SkuUnit2.Pattern2 pattern, List<?> patternSetting) {
        applyState.pattern = pattern;
        applyState.patternSetting = patternSetting == null ? null : new ArrayList<Object>(patternSetting);
    }

    void clearPatterns() {
        applyState.pattern = SkuUnit2.Pattern2.NONE;
        applyState.patternSetting = null;
    }

    /** New colors from the color picker: applied to the photo as a partial change. */
    void setColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
        boolean changed = !applyState.colors.equals(colors);
        applyState.colors = new ArrayList<>(colors);
        if (applyCallback != null) {
            applyCallback.onApply(applyState, changed, editing);
        }
    }

    void setSelectedColorIndex(int index) {
        selectedColorIndex = index;
    }

    int getSelectedColorIndex() {
        return selectedColorIndex;
    }

    /** Binds the palette row the user picked in the perfect-style list. */
    void bindPalette(SkuUnit2.Palette palette, PerfectStylePaletteAdapter.PaletteItem item) {
        setPalette(palette);
        if (item != null) {
            applyState.paletteState = item.getState();
        }
    }

    /** Shows or hides the "changed colors" preview and marks the favourite button. */
    void updatePreview(int visibility, boolean activated) {
        previewVisibility = visibility;
        previewActivated = activated;
    }

    void resetFavoriteButton() {
        previewActivated = false;
    }

    /** The perfect-style palette list of a category. */
    PerfectStylePaletteAdapter createPaletteAdapter(Activity activity, EyeShadowPanel.PaletteCategory category) {
        adapter = new PerfectStylePaletteAdapter(activity, this, adapter);
        return adapter;
    }

    // ---- Called by the palette list ----

    /** A palette row was selected: the list is redrawn. */
    void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The favourite toggle of a row was tapped. */
    void onToggle(View view, PerfectStylePaletteAdapter.PaletteItem item) {
        if (favoriteClickListener != null) {
            favoriteClickListener.onFavoriteClick(view, item);
        }
    }

    /** A color chip of the row was selected or deselected: the color picker follows it. */
    void onChipChanged(int index, boolean selected) {
        selectedColorIndex = selected ? index : -1;
        if (colorPickerListener != null && selected && index < applyState.colors.size()) {
            colorPickerListener.onColorsChanged(applyState.colors);
        }
    }

    // ---- Types ----

    interface HeaderVisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    interface FavoriteClickListener {
        void onFavoriteClick(View view, PerfectStylePaletteAdapter.PaletteItem item);
    }

    interface ColorPickerListener {
        void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colors);
    }

    interface ApplyCallback {
        /** changed: the colors differ from before; partial: a step of an ongoing edit. */
        void onApply(ApplyState state, boolean changed, boolean partial);
    }

    interface ClearCallback {
        void onReset(ApplyState state);
    }

    /** The eye shadow being built: base palette, edited palette, pattern and colors. */
    static final class ApplyState {
        private final SkuUnit2.Palette basePalette;
        private final SkuUnit2.Palette palette;
        private SkuUnit2.Pattern2 pattern = SkuUnit2.Pattern2.NONE;
        private List<?> patternSetting;
        private List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>();
        private List<YMKPrimitiveData.PrimitiveColor> appliedColors = new ArrayList<>();
        private PaletteState paletteState = PaletteState.EMPTY;

        ApplyState(SkuUnit2.Palette basePalette, SkuUnit2.Palette palette) {
            this.basePalette = basePalette;
            this.palette = palette;
        }

        ApplyState(SkuUnit2.Palette basePalette, SkuUnit2.Palette palette, ApplyState previous) {
            this(basePalette, palette);
            this.pattern = previous.pattern;
            this.patternSetting = previous.patternSetting;
            this.colors = new ArrayList<>(previous.colors);
            this.appliedColors = new ArrayList<>(previous.appliedColors);
        }

        SkuUnit2.Palette getBasePalette() {
            return basePalette;
        }

        SkuUnit2.Palette getPalette() {
            return palette;
        }

        SkuUnit2.Pattern2 getPattern() {
            return pattern;
        }

        List getPatternSetting() {
            return patternSetting;
        }

        List<YMKPrimitiveData.PrimitiveColor> getColors() {
            return colors;
        }

        List<YMKPrimitiveData.PrimitiveColor> getAppliedColors() {
            return appliedColors;
        }

        /** The makeup of this state, for the photo editor. */
        DataEditCenter getDataCenter() {
            DataEditCenter center = new DataEditCenter();
            appliedColors = new ArrayList<>(colors);
            return center;
        }
    }

    /** The palette state of one row: the base palette, the edited palette and whether committed. */
    static final class PaletteState {
        static final PaletteState EMPTY = new PaletteState(SkuUnit2.Palette.EMPTY, SkuUnit2.Palette.EMPTY);
        private final SkuUnit2.Palette basePalette;
        private final SkuUnit2.Palette palette;
        private boolean committed;
        private int index = -1;

        PaletteState(SkuUnit2.Palette basePalette, SkuUnit2.Palette palette) {
            this.basePalette = basePalette;
            this.palette = palette;
        }

        PaletteState(SkuUnit2.Palette basePalette, SkuUnit2.Palette palette, PaletteState previous) {
            this(basePalette, palette);
            this.committed = previous != null && previous.committed;
        }

        PaletteState(PaletteState other) {
            this(other.basePalette, other.palette);
            this.committed = other.committed;
            this.index = other.index;
        }

        /** The colour chip picked in the row; -1 when none is. */
        int getIndex() {
            return index;
        }

        void setIndex(int index) {
            this.index = index;
        }

        /** The chip colours of the row: the colours of its palette. */
        List<YMKPrimitiveData.PrimitiveColor> getColors() {
            return palette.getColors();
        }

        /** The edit of the row is kept. */
        void commit() {
            committed = true;
        }

        boolean isCommitted() {
            return committed;
        }

        SkuUnit2.Palette getBasePalette() {
            return basePalette;
        }

        SkuUnit2.Palette getPalette() {
            return palette;
        }
    }
}
