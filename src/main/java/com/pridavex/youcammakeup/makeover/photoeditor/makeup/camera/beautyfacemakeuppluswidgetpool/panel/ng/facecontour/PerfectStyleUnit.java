/*
 * Drives a face-contour palette strip: a horizontal scroll container whose first child is a fixed
 * reset entry and whose later children are inflated one per palette, each with a two-chip color
 * selector, plus a color list and a pop-up intensity bar. setPalettes builds the parallel entries
 * list, and the click listeners and select methods move selectedIndex (-1 none, 0 reset entry,
 * above 0 a palette) and center that entry. currentEntry is the shared way in to the active
 * PaletteState, and notifyApply hands a copy of it to the ApplyListener. Recommended intensities
 * per ContourColorType come from pattern masks in loadPatternMasks, are cached in intensityMap and
 * saved to the status manager. refreshIntensities and the color-click handler read them back by
 * the color's adapter position.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;

import com.cyberlink.youcammakeup.jniproxy.ContourIntensityResult;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ViewAnimationUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import com.pf.common.AppContext;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.Log;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PerfectStyleUnit
{
    @NonNull
    private final EditViewActivity.HostReference host;
    @NonNull
    private final View rootView;
    @NonNull
    private final Drawable selectedDrawable;
    @NonNull
    private final Drawable normalDrawable;
    @NonNull
    private final ItemSubType subType;
    @Nullable
    private HorizontalScrollView scrollView;
    @Nullable
    private View intensityBar;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private ViewGroup container;
    private StateListener stateListener;
    private ApplyListener applyListener;
    private SelectionListener selectionListener;
    private VisibilityListener visibilityListener;
    private ModeListener modeListener;
    private ResetListener resetListener;
    @Nullable
    private FaceContourColorAdapter colorAdapter;
    /**
     * Ordinal 0 and 1 of ContourColorType, used as positions in a two-color palette (highlight
     * first, contour second), in a mask list and as a chip index, so the enum order must match
     * those layouts.
     */
    private static final int highlightIndex = ContourColorType.HIGHLIGHT
            .ordinal();
    private static final int contourIndex = ContourColorType.CONTOUR.ordinal();
    /**
     * Recommended intensity per contour type, indexed by a color's position in colorAdapter;
     * filled lazily from masks or replaced wholesale by setIntensityMap.
     */
    private final Map<ContourColorType, List<Integer>> intensityMap =
            new EnumMap(ContourColorType.class);
    /**
     * Parallel to the container's children: position 0 is the reset ViewEntry, positions 1..n are
     * PanelEntry objects for palettes 0..n-1.
     */
    private final List<PaletteEntry> entries = new ArrayList();
    /**
     * -1 means nothing selected, 0 the reset entry, any larger value a palette entry; currentEntry
     * and every chip-related method read it.
     */
    private int selectedIndex = -1;
    /**
     * Set by ChipSelectedListener and reported by getVisibleSubType only while the intensity bar
     * is showing.
     */
    @Nullable
    private ItemSubType currentSubType;
    /**
     * Clicking the reset entry while it is already selected does nothing; otherwise it selects it,
     * hides the bar, calls the reset listener and applies the now empty state as a selection
     * change. setResetListener must have been called first, since resetListener is used directly.
     */
    private final View.OnClickListener resetClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (PerfectStyleUnit.this.selectedIndex != 0)
            {
                PerfectStyleUnit.this.selectIndex(0);
                PerfectStyleUnit.this.setBarVisibility(View.INVISIBLE);
                PerfectStyleUnit.this.resetListener.onReset();
                PerfectStyleUnit.this.notifyApply(true);
            }
        }
    };

    /**
     * The init calls depend on each other's order: initContainer reads the scroll view found by
     * initViews, and initRecyclerView attaches the adapter made by initColorAdapter. subType is
     * only read later, inside click handlers and refresh methods.
     */
    public PerfectStyleUnit(@NonNull EditViewActivity.HostReference host, @NonNull View view, @NonNull ItemSubType subType)
    {
        this.host = host;
        // All further lookups go through this view, not the one passed in.
        this.rootView = view.findViewById(R.id.perfect_style_unit_view);
        Resources resources = view.getResources();
        this.selectedDrawable = resources.getDrawable(R.drawable.eye_shadow_palette_panel_image);
        this.normalDrawable = resources.getDrawable(R.drawable.eye_shadow_palette_panel_image_2);

        initViews();
        initContainer();
        initColorAdapter();
        initRecyclerView();
        this.subType = subType;
    }

    private View getRootView() {
        return rootView;
    }

    private void initViews()
    {
        this.scrollView = ((HorizontalScrollView)getRootView().findViewById(R.id.perfect_style_unit_view_2));
        this.intensityBar = getRootView().findViewById(R.id.eye_shadow_panel_view);
        // Re-selecting the current index runs deselectAll and setSelected again, which clears the
        // entry's chip choice; with the bar hidden this acts as a dismiss for chip editing.
        getRootView().findViewById(R.id.perfect_style_unit_view_3).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PerfectStyleUnit.this.selectIndex(PerfectStyleUnit.this.selectedIndex);
                PerfectStyleUnit.this.setBarVisibility(View.INVISIBLE);
            }
        });
    }

    private void initContainer()
    {
        // A HorizontalScrollView holds a single direct child, so the palette views live inside
        // that child group.
        this.container = ((ViewGroup)this.scrollView.getChildAt(0));
    }

    @NonNull
    private ColorChipSelector createChipSelector(@NonNull View view, int entryIndex)
    {
        // Each selector gets the first two chip ids from the shared list, one per color of a
        // highlight and contour pair, and a listener bound to its position in entries so callbacks
        // find the right state.
        return
                new ColorChipSelector.Builder(view)
                        .setListener(new ChipSelectedListener(entryIndex)).setChipIds(ColorChipSelector.firstChipIds.subList(0, 2))
                        .setChipViewIds(Collections.<Integer>emptyList()).enableIndex()
                        .setNormalDrawable(this.normalDrawable).setSelectedDrawable(this.selectedDrawable).build();
    }

    /**
     * getColors returns copies, so the intensities are written into that copy and then stored back
     * with setColors; without the write-back the changes would be lost. An empty or absent color
     * list leaves the state untouched.
     */
    public void refreshIntensities()
    {
        List<YMKPrimitiveData.PrimitiveColor> list = currentEntry().getState().getColors();

        if (CollectionUtils.isEmpty(list))
        {
            return;
        }
        // A one-color palette takes its intensity list from the unit's subType; two or more colors
        // take the pair path, which reads positions 0 and 1.
        if (list.size() < 2)
        {
            applyIntensitySingle(list);
        }
        else
        {
            applyIntensityPair(list);
        }

        currentEntry().getState().setColors(list);
    }

    private void applyIntensityPair(List<YMKPrimitiveData.PrimitiveColor> list)
    {
        // Positions come from matching the color value against the adapter's items; -1 means the
        // color is not listed, and then both intensities stay unchanged.
        int highlightPosition = this.colorAdapter.positionOfColor(list.get(highlightIndex).getColor());
        int contourPosition = this.colorAdapter.positionOfColor(list.get(contourIndex).getColor());
        if ((highlightPosition == -1) ||
             (contourPosition == -1))
        {
            return;
        }
        // An out-of-range position is only logged here; the value falls back to 0 below instead of
        // throwing.
        if ((!isIntensityValid(ContourColorType.HIGHLIGHT, highlightPosition)) ||
             (!isIntensityValid(ContourColorType.CONTOUR, contourPosition)))
        {
            String errorMessage = "all palettes: " + this.entries.size() + "activate index:" + this.selectedIndex + ", activate paletteId: " + this.entries
                    .get(this.selectedIndex) + "makeup colors:" + list.size() + ", colorAdapter size: " + this.colorAdapter
                    .getItemCount();
            Throwable e = new Throwable("contour recommended intensity invalid!");

            Log.error("FaceContourPerfectStyleUnit", errorMessage, e);
        }
        int highlightValue;
        int contourValue;

        // Example: the highlight color sits at adapter position 3 and the HIGHLIGHT list holds 5
        // values, so its intensity becomes list[3]; with only 3 values the check fails and it
        // becomes 0.
        if (isIntensityValid(ContourColorType.HIGHLIGHT, highlightPosition))
        {
            highlightValue = Preconditions2.requireNonNull(
                this.intensityMap.get(ContourColorType.HIGHLIGHT)).get(highlightPosition).intValue();
        }
        else
        {
            highlightValue = 0;
        }

        if (isIntensityValid(ContourColorType.CONTOUR, contourPosition))
        {
            contourValue = Preconditions2.requireNonNull(
                this.intensityMap.get(ContourColorType.CONTOUR)).get(contourPosition).intValue();
        }
        else
        {
            contourValue = 0;
        }
        list.get(highlightIndex).setIntensity(highlightValue);
        list.get(contourIndex).setIntensity(contourValue);
    }

    /**
     * Unlike the pair path, a color missing from the adapter (position -1) is not skipped: it
     * fails the check, is logged and gets intensity 0. The caller guarantees at least one color.
     */
    private void applyIntensitySingle(List<YMKPrimitiveData.PrimitiveColor> list)
    {
        ContourColorType type;
        if (this.subType == ItemSubType.HIGHLIGHT)
        {
            type = ContourColorType.HIGHLIGHT;
        }
        else
        {
            type = ContourColorType.CONTOUR;
        }

        int position= this.colorAdapter.positionOfColor(list.get(0).getColor());

        if (!isIntensityValid(type, position))
        {
            String errorMessage = "all palettes: " + this.entries.size() +
                    "activate index:" + this.selectedIndex + ", activate paletteId: " + this.entries.get(this.selectedIndex) +
                    "makeup colors:" + list.size() + ", colorAdapter size: " + this.colorAdapter.getItemCount();
            Throwable throwable = new Throwable("contour recommended intensity invalid!");

            Log.error("FaceContourPerfectStyleUnit", errorMessage, throwable);
        }
        int value = isIntensityValid(type, position) ?
                Preconditions2.requireNonNull(this.intensityMap.get(type)).get(position).intValue() : 0;

        list.get(0).setIntensity(value);
    }

    /**
     * True only when the map has entries, the position is real, a list exists for the type and
     * that list is longer than the position, so get(position) below cannot run past its end.
     */
    private boolean isIntensityValid(ContourColorType type, int position)
    {
        return (!this.intensityMap.isEmpty()) &&
                (position != -1) &&
                (this.intensityMap.get(type) != null) &&
                (Preconditions2.requireNonNull(this.intensityMap.get(type)).size() > position);
    }

    /**
     * Hides the intensity bar that pops up over the strip.
     */
    void dismissPopups()
    {
        setBarVisibility(View.INVISIBLE);
    }

    /**
     * Re-centers the current entry, for example after layout changes; nothing happens with no
     * selection.
     */
    void refreshSelection()
    {
        if (this.selectedIndex > -1) {
            scrollToIndex(this.selectedIndex);
        }
    }

    /**
     * Every entry is deselected first, and the index is stored even when it is -1 or the list is
     * empty, so selectIndex(-1) clears the selection.
     */
    private void selectIndex(int index)
    {deselectAll();
        this.selectedIndex = index;
        if ((this.entries.isEmpty()) || (index <= -1)) {
            return;
        }
        // For a palette entry this also clears its chip choice, because PanelEntry.setSelected
        // deselects all chips.
        this.entries.get(index).setSelected(true);
        scrollToIndex(index);
    }

    /**
     * Centers the child in the viewport. Example: child left 400, width 100, viewport width 300
     * gives 400 + 50 - 150 = 300.
     */
    private void scrollToIndex(int index)
    {
        View targetChild = this.container.getChildAt(index);
        int target = (int)(targetChild
                .getLeft() + targetChild.getWidth() * 0.5D - this.scrollView.getWidth() * 0.5D);

        this.scrollView.smoothScrollTo(target, 0);
    }

    private void deselectAll()
    {
        for (PaletteEntry entry : this.entries) {
            entry.setSelected(false);
        }
    }

    /**
     * Builds the color list from the FACE_CONTOUR primitive colors and wires the click handler for
     * color rows. The handler works on the state of the selected palette and on its chosen chip.
     */
    private void initColorAdapter()
    {
        this.colorAdapter = new FaceContourColorAdapter(this.host.getActivity(), this.normalDrawable, this.selectedDrawable);

        this.colorAdapter.setClickListener(FaceContourColorAdapter.ViewType.COLOR.ordinal(), new SelectableAdapter.Trigger()
        {
            public boolean onTrigger(@NonNull SelectableAdapter.ViewHolder viewHolder)
            {
                int position = viewHolder.getAdapterPosition();

                // Clicking the row that is already selected is consumed without changing anything.
                if (position == PerfectStyleUnit.this.colorAdapter.getSelectedPosition())
                {
                    return true;
                }

                PerfectStyleUnit.this.colorAdapter.setSelectedPosition(position);

                FaceContourColorAdapter.ColorItem colorItem = PerfectStyleUnit.this.colorAdapter.getItem(position);

                // PaletteState.setIntensity rebuilds the color at the state's chip index from the
                // clicked item's color id, leaving the other colors as they were.
                PerfectStyleUnit.this.currentEntry().getState().setIntensity(colorItem.getColorId());

                List<Integer> intensityList;

                // A one-color item uses the list for the unit's subType; otherwise the chip index
                // picks the list, 0 for HIGHLIGHT and 1 for CONTOUR, through the enum's ordinal
                // order.
                if (colorItem.getColors().size() < 2)
                {
                    intensityList = PerfectStyleUnit.this.intensityMap.get(PerfectStyleUnit.this.subType == ItemSubType.HIGHLIGHT ?
                            PerfectStyleUnit.ContourColorType.HIGHLIGHT : PerfectStyleUnit.ContourColorType.CONTOUR);
                }
                else
                {
                    intensityList = PerfectStyleUnit.this.intensityMap.get(ContourColorType.values()[
                            PerfectStyleUnit.this.entries.get(PerfectStyleUnit.this.selectedIndex).getState().getIndex()]);
                }

                // The recommended value is looked up at the clicked row's position; with no list
                // it falls back to 0.
                int intensity = CollectionUtils.isEmpty(intensityList) ? 0 : intensityList.get(position).intValue();

                PerfectStyleUnit.this.currentEntry().getState().setSelectedIntensity(intensity);
                PerfectStyleUnit.this.syncIntensityPanel();
                // false marks this as an edit within a palette, as opposed to the true that
                // palette and reset clicks send.
                PerfectStyleUnit.this.notifyApply(false);

                return true;
            }
        });
        this.colorAdapter.setColors(loadIntensityColors());
    }

    private void initRecyclerView()
    {
        this.recyclerView = (RecyclerView)getRootView().findViewById(R.id.perfect_style_unit_view_4);
        this.recyclerView.setAdapter(this.colorAdapter);
    }

    public void setStateListener(StateListener listener){
        this.stateListener = listener;
    }

    public void setApplyListener(ApplyListener listener)
    {
        this.applyListener = listener;
    }

    public void setSelectionListener(SelectionListener listener)
    {
        this.selectionListener = listener;
    }

    void setVisibilityListener(VisibilityListener listener)
    {
        this.visibilityListener = listener;
    }

    void setModeListener(ModeListener listener)
    {
        this.modeListener = listener;
    }

    void setResetListener(ResetListener listener)
    {
        this.resetListener = listener;
    }

    /**
     * Index 1 is the first palette, after the reset entry.
     */
    void selectFirstPalette()
    {
        selectIndex(1);
    }

    /**
     * Index 0 is the fixed reset entry, which isHighlightSelected also tests for.
     */
    void selectHighlight()
    {
        selectIndex(0);
    }

    void clearSelection()
    {
        selectIndex(-1);
    }

    boolean isHighlightSelected()
    {
        return this.selectedIndex == 0;
    }

    boolean hasSelection()
    {
        return this.selectedIndex != -1;
    }

    /**
     * The listener receives a copy, so changing it does not alter the entry's stored state.
     */
    private void notifyApply(boolean fromSelection)
    {
        if (this.applyListener != null) {
            this.applyListener
                    .onApply(new PaletteState(currentEntry().getState()), fromSelection);
        }
    }

    public void showPanel()
    {
        setRootVisibility(View.VISIBLE);
        setScrollVisibility(View.VISIBLE);
        // Only a palette entry has a chip selector to reset; the reset entry at 0 and no selection
        // are skipped.
        if (this.selectedIndex > -1) {
            if (this.selectedIndex != 0) {
                this.entries.get(this.selectedIndex).getChipSelector().reset();
            }
        }
        setBarVisibility(View.INVISIBLE);

    }

    public void hidePanel()
    {
        setRootVisibility(View.INVISIBLE);
        setBarVisibility(View.INVISIBLE);
    }

    public boolean isVisible()
    {
        return this.rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * The pattern category hides the strip with an animation and every other category shows it.
     * The bar stays up only for a palette with a chosen chip outside the pattern category.
     */
    public void onCategorySelected(FaceContourPanel.Category category) {
        boolean isPatternSelected = category == FaceContourPanel.Category.PATTERN;

        Animation animation = isPatternSelected ? ViewAnimationUtils.createHideAnimation() : ViewAnimationUtils.createShowAnimation();
        setScrollVisibility(isPatternSelected ? View.INVISIBLE : View.VISIBLE);
        this.scrollView.startAnimation(animation);
        setBarVisibility(
            (!isHighlightSelected()) &&
             (!isPatternSelected) &&
             (this.currentEntry().getChipSelector().getSelectedIndex() >= 0) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Same visibility rules as onCategorySelected but applied at once without animation.
     */
    public void updateCategory(FaceContourPanel.Category category)
    {
        boolean isPatternSelected = category == FaceContourPanel.Category.PATTERN;

        setScrollVisibility(isPatternSelected ? View.INVISIBLE : View.VISIBLE);
        setBarVisibility(
            (!isHighlightSelected()) &&
             (!isPatternSelected) &&
             (this.currentEntry().getChipSelector().getSelectedIndex() >= 0) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Rebuilds entries and the container's children from the palettes. Views are inflated in a
     * first pass and states filled in a second pass, so entry i always matches palette i-1.
     * selectedIndex is left as it was.
     */
    public void setPalettes(@NonNull List<SkuUnit2.Palette> palettes)
    {
        this.entries.clear();

        int size = palettes.size();

        // The first child is the fixed entry that clears the palette selection.
        PaletteEntry.ViewEntry defaultEntry = new PaletteEntry.ViewEntry(this.container.getChildAt(0));
        // The reset entry reuses the container's existing first child, which is never removed.
        defaultEntry.view.setOnClickListener(resetClickListener);
        this.entries.add(0, defaultEntry);

        // If the inflater cannot be obtained, only the reset entry is kept and the old palette
        // views stay in the container.
        LayoutInflater layoutInflater = (LayoutInflater)AppContext.getContext().getSystemService("layout_inflater");
        if (layoutInflater == null)
        {
            return;
        }
        // Removes every palette view from an earlier call, keeping the first child.
        this.container.removeViews(1, this.container.getChildCount() - 1);

        for (int i = 1; i < size + 1; i++)
        {
            View v = layoutInflater.inflate(R.layout.layout_perfect_style_unit, this.container, false);
            this.container.addView(v);
            // Passing i lets the chip listener find this entry again in entries.
            ColorChipSelector colorChipSelector = createChipSelector(v, i);
            PaletteEntry.PanelEntry panelEntry = new PaletteEntry.PanelEntry(colorChipSelector);
            panelEntry.clickView.setOnClickListener(new PositionClickListener(i));
            this.entries.add(panelEntry);
        }
        for (int i = 1; i < size + 1; i++)
        {
            PaletteState paletteState = this.entries.get(i).getState();

            paletteState.setPalette(palettes.get(i - 1));
            // -1 means no chip chosen for the new palette.
            paletteState.setIndex(-1);
            paletteState.setColors(palettes.get(i - 1).getColors());
            // Clears the chips, pushes the palette's colors onto them and hides the bar.
            resetEntry(i);
        }
    }

    /**
     * Picks the palette recommended for the subType's mask layer and fills its intensities from
     * the cached map.
     */
    public void selectBestMatch()
    {
        selectIndex(findMatchingIndex());
        refreshIntensities();
    }

    public void selectAndApply(int index)
    {
        selectIndex(index);
        refreshIntensities();
    }

    /**
     * Searches palette entries only (from 1). When the guid is not found, isSelected chooses the
     * first palette and false clears the selection. Example: unknown guid and isSelected true
     * selects entry 1.
     */
    public void selectPalette(@NonNull SkuUnit2.Palette palette, boolean isSelected)
    {
        String paletteGuid = palette.getGuid();
        int i = 1;

        int index = (isSelected) ? i : -1;
        while (i < this.entries.size())
        {
            if (paletteGuid.equals(this.entries.get(i).getState().getPalette().getGuid()))
            {
                index = i;
                break;
            }
            i++;
        }
        selectIndex(index);
    }

    /**
     * Does nothing unless both HIGHLIGHT and CONTOUR lists are cached, as after a two-mask load or
     * a setIntensityMap holding both.
     */
    public void onPatternIntensities(@NonNull SkuUnit2.Pattern2 pattern, List<Integer> intensities)
    {
        if ((intensities == null) ||
             (this.intensityMap.get(ContourColorType.HIGHLIGHT) == null) ||
             (this.intensityMap.get(ContourColorType.CONTOUR) == null))
        {
            return;
        }

        // Writes the given intensities into the current state's colors, then clears the chip
        // choice and hides the bar.
        currentEntry().getState().applyIntensities(intensities);

        finishIntensityPick();
    }

    /**
     * Stores copies of the colors in the active state and shows them on its chips.
     */
    public void setMakeupColors(Iterable<YMKPrimitiveData.PrimitiveColor> colors)
    {
        currentEntry().getState().setColors(colors);
        syncIntensityPanel();
    }

    /**
     * The colors are iterated twice, once by setMakeupColors and once by newArrayList, so the
     * Iterable must allow repeated iteration.
     */
    public void updateMakeupColors(Iterable<YMKPrimitiveData.PrimitiveColor> primitiveColors)
    {
        setMakeupColors(primitiveColors);
        if (this.colorAdapter.getSelectedPosition() >= 0)
        {
            // The adapter's selected row takes the color at the state's current chip index, so a
            // chip must be chosen when a row is selected.
            List<YMKPrimitiveData.PrimitiveColor> primitiveColorList = Lists.newArrayList(primitiveColors);

            this.colorAdapter.getSelectedItem().setColor(
                primitiveColorList.get(currentEntry().getState().getIndex()));
            this.colorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Points the state at a chip and moves the adapter selection to that chip's color, or to -1 if
     * the color is not listed.
     */
    public void applyIntensityIndex(int index)
    {
        currentEntry().getState().setIndex(index);

        int position = this.colorAdapter.positionOfColor(currentEntry().getState().getSelectedColorValue());
        this.colorAdapter.setSelectedPosition(position);
    }

    /**
     * Fills the intensity cache from the pattern's masks: two or more masks load both types, one
     * mask loads only the subType's type, none leaves the map as it is. The map is saved to the
     * status manager in every case.
     */
    void loadPatternMasks(SkuUnit2.Pattern2 pattern)
    {
        List<YMKPrimitiveData.Mask> masks = PanelDataCenter.getMasks(pattern.getGuid());
        List<YMKPrimitiveData.PrimitiveColor> colors = loadIntensityColors();

        if (masks.size() > 1) {

            loadDualMasks(masks, colors);

        } else if (!masks.isEmpty()) {

            loadSingleMask(masks, colors);
        }
        saveIntensityMap(this.intensityMap);
    }

    /**
     * Skips the work when both lists are already cached. Otherwise mask 0 is measured for
     * highlight and mask 1 for contour against the full color list, giving one intensity per
     * adapter color.
     */
    private void loadDualMasks(List<YMKPrimitiveData.Mask> masks, List<YMKPrimitiveData.PrimitiveColor> colors)
    {
        if ((!CollectionUtils.isEmpty(this.intensityMap.get(ContourColorType.HIGHLIGHT)))
                 && (!CollectionUtils.isEmpty(this.intensityMap.get(ContourColorType.CONTOUR)))) {
            return;
        }
        ContourIntensityResult highresultContour = new ContourIntensityResult();
        ContourIntensityResult highresultHighlight;
        if (masks.size() > highlightIndex) {
            highresultHighlight = VenusHelper.getInstance().getContourIntensities(masks.get(highlightIndex), colors);
        } else {
            highresultHighlight = highresultContour;
        }
        if (masks.size() > contourIndex) {
            highresultContour = VenusHelper.getInstance().getContourIntensities(masks.get(contourIndex), colors);
        }
        List<Integer> highlightList = new ArrayList();
        for (int i = 0; i < highresultHighlight.getIntensities().size(); i++) {
            highlightList.add(Integer.valueOf(highresultHighlight.getIntensities().get(i)));
        }
        List<Integer> contourList = new ArrayList();
        for (int i = 0; i < highresultContour.getIntensities().size(); i++) {
            contourList.add(Integer.valueOf(highresultContour.getIntensities().get(i)));
        }
        // Both entries are replaced together, so a half-filled map from a single-mask load is
        // overwritten.
        this.intensityMap.put(ContourColorType.HIGHLIGHT, highlightList);
        this.intensityMap.put(ContourColorType.CONTOUR, contourList);
    }

    /**
     * Fills only the type chosen by subType, and only when its list is still empty or absent.
     */
    private void loadSingleMask(List<YMKPrimitiveData.Mask> masks, List<YMKPrimitiveData.PrimitiveColor> colors)
    {
        ContourColorType type;
        if (this.subType == ItemSubType.HIGHLIGHT) {
            type = ContourColorType.HIGHLIGHT;
        } else {
            type = ContourColorType.CONTOUR;
        }
        if (!CollectionUtils.isEmpty(this.intensityMap.get(type))) {
            return;
        }
        ContourIntensityResult result = VenusHelper.getInstance().getContourIntensities(masks.get(0), colors);
        // The list reached here is empty or absent because of the check above, so appending
        // amounts to filling it fresh.
        List<Integer> intensities = this.intensityMap.get(type);
        if (intensities == null) {
            intensities = new ArrayList();
        }
        for (int i = 0; i < result.getIntensities().size(); i++) {
            intensities.add(Integer.valueOf(result.getIntensities().get(i)));
        }
        this.intensityMap.put(type, intensities);
    }

    /**
     * Replaces the map's contents with a copy built by FaceContourPanel.PendingColors.copyOf; a
     * null map is rejected.
     */
    public void setIntensityMap(Map<ContourColorType, List<Integer>> map) {
        Preconditions2.checkNotNull(map, "Intensity map can not be null!!!");
        this.intensityMap.clear();
        this.intensityMap.putAll(FaceContourPanel.PendingColors.copyOf(map));
    }

    private void saveIntensityMap(Map<ContourColorType, List<Integer>> map)
    {
        StatusManager.getInstance().getPanelStatus().getFaceContourStatus().setIntensityMap(map);
    }

    /**
     * Used after intensities change from outside: the chip choice is cleared and the chips
     * repainted, except on the reset entry, which has no chips.
     */
    private void finishIntensityPick()
    {
        if (this.selectedIndex != 0)
        {
            currentEntry().getChipSelector().reset();
            syncIntensityPanel();
        }
        setBarVisibility(View.INVISIBLE);
    }

    /**
     * Same as finishIntensityPick but for a given entry, used while setPalettes fills each new
     * palette.
     */
    private void resetEntry(int index)
    {
        if (index != 0)
        {
            this.entries.get(index).getChipSelector().reset();
            syncEntryIntensity(index);
        }
        setBarVisibility(View.INVISIBLE);
    }

    /**
     * The reset entry returns no chip selector, so it is skipped.
     */
    private void syncIntensityPanel()
    {
        if (currentEntry().getChipSelector() == null) {
            return;
        }
        currentEntry().getChipSelector().setChipValues(currentEntry().getState().getColors());
    }

    private void syncEntryIntensity(int index)
    {
        if (this.entries.get(index).getChipSelector() == null) {
            return;
        }
        this.entries.get(index).getChipSelector().setChipValues(this.entries.get(index).getState().getColors());
    }

    private void setRootVisibility(int visibility)
    {
        getRootView().setVisibility(visibility);
    }

    private void setScrollVisibility(int visibility)
    {
        this.scrollView.setVisibility(visibility);
    }

    /**
     * The visibility listener hears every change, including hiding a bar that was already hidden.
     */
    private void setBarVisibility(int visibility)
    {
        this.intensityBar.setVisibility(visibility);
        if (this.visibilityListener != null) {
            this.visibilityListener.onVisibilityChanged(visibility);
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored state.
     */
    public PaletteState getPaletteState()
    {
        return new PaletteState(currentEntry().getState());
    }

    /**
     * Asks the recommender for the best palette for the one mask layer of this subType and maps
     * its answer back to a strip position. An IllegalArgumentException, thrown for a palette with
     * no colors, yields 0, the reset entry.
     */
    private int findMatchingIndex()
    {
        List<Integer> maskList = new ArrayList();
        // Exactly one layer is always passed, so only one-color palettes take part in the match.
        if (this.subType == ItemSubType.CONTOUR) {
            maskList.add(Integer.valueOf(YMKPrimitiveData.Mask.FaceContourLayerType.CONTOUR.ordinal()));
        } else {
            maskList.add(Integer.valueOf(YMKPrimitiveData.Mask.FaceContourLayerType.HIGHLIGHT.ordinal()));
        }
        List<PaletteEntry> matchedEntries = new ArrayList();

        List<Integer> indices;
        try
        {
            // matchedEntries is filled in the same order as the colors, so an index the
            // recommender returns lines up with it.
            List<YMKPrimitiveData.PrimitiveColor> colors = (List)collectPalettes(matchedEntries, maskList);
            indices = VenusHelper.getInstance().recommendPalettes(matchedEntries.size(), maskList.size(), colors, maskList);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
        // The first recommendation is used. Example: entries [reset, A, B, C] where A and C have
        // one color gives matched [A, C]; a result of [1] picks C, strip position 3.
        PaletteEntry entry = matchedEntries.get(indices.get(0).intValue());
        return this.entries.indexOf(entry);
    }

    Collection<YMKPrimitiveData.PrimitiveColor> collectPalettes(@NonNull Collection<PaletteEntry> matchedEntries, @NonNull List<Integer> layers)
    {
        return collectMatchingColors(matchedEntries, this.entries, layers);
    }

    /**
     * With no selection a fresh detached entry is inflated on each call, holding a copy of the
     * empty state. Nothing written to it is kept, and it is not part of entries.
     */
    @NonNull
    private PaletteEntry currentEntry()
    {
        if (this.selectedIndex == -1)
        {
            View view = LayoutInflater.from(getRootView().getContext()).inflate(R.layout.layout_perfect_style_unit, null);
            ColorChipSelector colorChipSelector = createChipSelector(view, this.selectedIndex);
            return new PaletteEntry.PanelEntry(colorChipSelector);
        }
        return this.entries.get(this.selectedIndex);
    }

    /**
     * Collects copies of the colors the recommender compares, and appends each palette that took
     * part to newPaletteList in the same order.
     */
    private static Collection<YMKPrimitiveData.PrimitiveColor> collectMatchingColors(@NonNull Collection<PaletteEntry> newPaletteList, @NonNull List<PaletteEntry> palettes, @NonNull List<Integer> highlights)
    {
        Preconditions2.checkNotNull(palettes, "contour palettes is null");

        List<YMKPrimitiveData.PrimitiveColor> newColors = new ArrayList();
        // Starts at 1 to skip the reset entry.
        for (int i = 1;i < palettes.size();i++)
        {
            List<YMKPrimitiveData.PrimitiveColor> contourColors = palettes.get(i).getState().getColors();
            if (contourColors.isEmpty()) {
                throw new IllegalArgumentException("palette makeup color is empty");
            }
            // With one layer, only palettes with exactly one color are used. With several layers,
            // palettes with at least that many colors add their highlight and contour colors. All
            // others are left out.
            if ((contourColors.size() == 1) && (highlights.size() == 1))
            {
                YMKPrimitiveData.PrimitiveColor color = contourColors.get(0);

                newColors.add(new YMKPrimitiveData.PrimitiveColor(color));
                newPaletteList.add(palettes.get(i));
            }
            else if ((highlights.size() <= contourColors.size()) &&
                      (highlights.size() > 1))
            {
                YMKPrimitiveData.PrimitiveColor highlight = contourColors.get(highlightIndex);

                newColors.add(new YMKPrimitiveData.PrimitiveColor(highlight));

                YMKPrimitiveData.PrimitiveColor contour = contourColors.get(contourIndex);

                newColors.add(new YMKPrimitiveData.PrimitiveColor(contour));

                newPaletteList.add(palettes.get(i));
            }
        }
        return newColors;
    }

    private static List<YMKPrimitiveData.PrimitiveColor> loadIntensityColors()
    {
        return PanelDataCenter.getPrimitiveColors(BeautyMode.FACE_CONTOUR);
    }

    /**
     * True for any palette, false for the reset entry and for no selection.
     */
    boolean isPaletteSelected()
    {
        return this.selectedIndex > 0;
    }

    @Nullable
    ItemSubType getVisibleSubType()
    {
        return intensityBar.getVisibility() == View.VISIBLE ? currentSubType : null;
    }

    /**
     * Handles chip taps on one palette entry, found by the position fixed at creation. It updates
     * the chip index, the color list selection and currentSubType, then tells the selection
     * listener.
     */
    private final class ChipSelectedListener
            implements ColorChipSelector.OnChipSelectedListener
    {
        private final int entryIndex;

        ChipSelectedListener(int entryIndex1) {
            this.entryIndex = entryIndex1;
        }

        @Override
        public void onChipSelected(int chipIndex, boolean selected) {

            // A report of false leads this handler to select the chip and show the bar; a report
            // of true hides the bar instead.
            boolean shouldSelect = !selected;

            if (shouldSelect) {
                entries.get(this.entryIndex).getChipSelector().selectChip(chipIndex);
            }
            setBarVisibility(shouldSelect ? View.VISIBLE : View.INVISIBLE);
            PaletteState paletteState = entries.get(this.entryIndex).getState();

            // The chip index is stored even when the bar is being hidden.
            paletteState.setIndex(chipIndex);
            colorAdapter.setHighlighted(paletteState.isSelectedColorHighlighted());
            // If the chip's color is in the list its row is selected and scrolled to; -1 clears
            // the adapter selection.
            final int position = colorAdapter.positionOfColor(entries.get(this.entryIndex).getState().getSelectedColorValue());

            colorAdapter.setSelectedPosition(position);

            if (position >= 0) {
                // The scroll is posted so it runs after the adapter has handled the new selection.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(position);
                    }
                });
            }
            // In a two-color palette chip 0 is the highlight and chip 1 the contour; a one-color
            // palette uses the unit's subType. This reads the current entry, not the one at
            // entryIndex.
            if (currentEntry().getState().getColors().size() > 1) {
                currentSubType = (chipIndex == 0) ? ItemSubType.HIGHLIGHT : ItemSubType.CONTOUR;

            } else {
                currentSubType = subType;
            }
            // setSelectionListener must have been called first, since the listener is used
            // directly.
            selectionListener.onSelected(chipIndex);
        }
    }

    private final class PositionClickListener implements View.OnClickListener
    {
        private final int position;

        PositionClickListener(int position)
        {
            this.position = position;
        }

        /**
         * Selects the palette and hides the bar. If a mode listener is set, an inactive mode is
         * turned on, and an active one is turned off when no intensities are cached. Then the
         * state is applied as a selection change.
         */
        public void onClick(View view)
        {
            PerfectStyleUnit.this.selectIndex(this.position);
            PerfectStyleUnit.this.setBarVisibility(View.INVISIBLE);

            if (modeListener != null)
            {
                if (!modeListener.isActive()) {
                    modeListener.activate();
                } else  if (intensityMap.isEmpty()) {
                    modeListener.deactivate();
                }
            }
            notifyApply(true);
        }
    }

    /**
     * Common view of a strip entry: its state, its selected look and its chip selector, which is
     * null for the reset entry.
     */
    static abstract class PaletteEntry
    {
        abstract PerfectStyleUnit.PaletteState getState();

        abstract void setSelected(boolean selected);

        abstract ColorChipSelector getChipSelector();

        static final class PanelEntry extends PerfectStyleUnit.PaletteEntry
        {
            /**
             * Each palette entry owns its own copy of the empty state, filled in later by
             * setPalettes.
             */
            private final PerfectStyleUnit.PaletteState state = new PerfectStyleUnit.PaletteState(PerfectStyleUnit.PaletteState.EMPTY);
            private final ColorChipSelector chipSelector;
            private final View clickView;
            PanelEntry(ColorChipSelector chipSelector1) {
                this.chipSelector = chipSelector1;
                this.clickView = chipSelector1.getContainer().findViewById(R.id.perfect_style_unit_view_5);
            }

            PerfectStyleUnit.PaletteState getState() {
                return this.state;
            }

            ColorChipSelector getChipSelector() {
                return this.chipSelector;
            }

            /**
             * While selected, the entry cannot be clicked, so tapping it again does not re-run
             * PositionClickListener. Selecting or deselecting also clears its chip choice.
             */
            void setSelected(boolean selected)
            {
                this.clickView.setActivated(selected);
                this.clickView.setClickable(!selected);
                this.chipSelector.deselectAll();
            }
        }

        static final class ViewEntry extends PerfectStyleUnit.PaletteEntry
        {
            private final View view;

            ViewEntry(View view)
            {
                this.view = view;
            }

            /**
             * Returns the shared static empty state rather than a copy of its own.
             */
            PerfectStyleUnit.PaletteState getState()
            {
                return PerfectStyleUnit.PaletteState.EMPTY;
            }

            ColorChipSelector getChipSelector()
            {
                return null;
            }

            void setSelected(boolean selected)
            {
                this.view.setActivated(selected);
            }
        }
    }

    interface ModeListener
    {
        boolean isActive();

        void activate();

        void deactivate();
    }

    interface ResetListener
    {
        void onReset();
    }

    interface StateListener
    {
    }

    interface VisibilityListener
    {
        void onVisibilityChanged(int visibility);
    }

    interface SelectionListener
    {
        void onSelected(int index);
    }

    interface ApplyListener
    {
        void onApply(@NonNull PerfectStyleUnit.PaletteState paletteState, boolean fromSelection);
    }

    /**
     * A palette, the chosen chip index (-1 for none) and the list of colors the state keeps. Both
     * setColors and getColors copy each color, so outside lists never alias this one.
     */
    static final class PaletteState
    {
        /**
         * Shared by every reset entry and copied by each new PanelEntry.
         */
        public static final PaletteState EMPTY = new PaletteState(SkuUnit2.Palette.EMPTY);
        private int selectedIndex = -1;
        private final List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList();
        private SkuUnit2.Palette palette;

        private PaletteState(@NonNull SkuUnit2.Palette palette)
        {
            this.palette = palette;
            this.selectedIndex = -1;
            setColors(palette.getColors());
        }

        /**
         * Copies the source's chip index and colors but takes the palette given; the one-argument
         * copy constructor passes the source's own palette.
         */
        private PaletteState(SkuUnit2.Palette palette, @NonNull PerfectStyleUnit.PaletteState source)
        {
            this.palette = palette;
            this.selectedIndex = source.getIndex();
            setColors(source.getColors());
        }

        private void setPalette(SkuUnit2.Palette palette)
        {
            this.palette = palette;
        }

        private PaletteState(@NonNull PaletteState source)
        {
            this(source.getPalette(), source);
        }

        private void setColors(@NonNull Iterable<YMKPrimitiveData.PrimitiveColor> colors)
        {
            this.colors.clear();
            for (YMKPrimitiveData.PrimitiveColor color : colors) {
                this.colors.add(new YMKPrimitiveData.PrimitiveColor(color));
            }
        }

        public SkuUnit2.Palette getPalette()
        {
            return this.palette;
        }

        private void setIndex(int index)
        {
            this.selectedIndex = index;
        }

        private int getIndex()
        {
            return this.selectedIndex;
        }

        /**
         * Each call returns fresh copies; to change the state, callers must pass the list back
         * through setColors.
         */
        @NonNull
        public List<YMKPrimitiveData.PrimitiveColor> getColors()
        {
            List<YMKPrimitiveData.PrimitiveColor> list = new ArrayList();
            Iterator<YMKPrimitiveData.PrimitiveColor> iterator = colors.iterator();
            while (iterator.hasNext())
            {
                YMKPrimitiveData.PrimitiveColor originColor;
                YMKPrimitiveData.PrimitiveColor color;

                originColor = iterator.next();
                color = new YMKPrimitiveData.PrimitiveColor(originColor);
                list.add(color);
            }
            return list;
        }

        private boolean isSelectedColorHighlighted()
        {
            return getSelectedColor().isHighlighted();
        }

        /**
         * Rebuilds every color, passing the value to the two-argument PrimitiveColor constructor
         * only for the color at the chip index.
         */
        private void setIntensity(int intensity)
        {
            Collection<YMKPrimitiveData.PrimitiveColor> updatedColors = new ArrayList();

            for (int i = 0; i < this.colors.size(); i++)
            {
                YMKPrimitiveData.PrimitiveColor color = this.colors.get(i);

                YMKPrimitiveData.PrimitiveColor updated = (this.selectedIndex == i) ?
                        new YMKPrimitiveData.PrimitiveColor(color, intensity) : color;
                updatedColors.add(
                        new YMKPrimitiveData.PrimitiveColor(updated));
            }
            setColors(updatedColors);
        }

        private int getSelectedColorValue()
        {
            return getSelectedColor().getColor();
        }

        /**
         * Needs a chip index within the color list; -1, meaning no chip chosen, makes
         * ArrayList.get throw.
         */
        private YMKPrimitiveData.PrimitiveColor getSelectedColor()
        {
            return this.colors.get(this.selectedIndex);
        }

        /**
         * Changes the stored color in place, unlike setIntensity, which rebuilds the list.
         */
        private void setSelectedIntensity(int intensity)
        {
            getSelectedColor().setIntensity(intensity);
        }

        /**
         * Delegates to FaceContourPanel.applyIntensities on the stored list, so the changes land
         * in this state.
         */
        private void applyIntensities(List<Integer> intensities)
        {
            FaceContourPanel.applyIntensities(this.colors, intensities);
        }

        @NonNull
        public List<Integer> getIntensities()
        {
            List<Integer> list = new ArrayList();
            Iterator<YMKPrimitiveData.PrimitiveColor> iterator = colors.iterator();
            while (iterator.hasNext()) {
                list.add(Integer.valueOf(iterator.next().getIntensity()));
            }
            return list;
        }
    }

    /**
     * The ordinals are used as list positions and chip indexes throughout, so HIGHLIGHT must stay
     * first and CONTOUR second.
     */
    public static enum ContourColorType
    {
        HIGHLIGHT,  CONTOUR;

        private ContourColorType() {}
    }
}
