/*
 * Drives the hair dye strip: a horizontal row of palette chips led by a none chip, plus a color
 * list that opens under a chosen chip. populatePalettes builds one item per palette so that items
 * and the chip container's children share indices, with index 0 as none, and fills each item's
 * Selection once the palettes are prepared. Tapping a slot inside a palette chip records that slot
 * in the item's Selection and loads the palette's colors into the adapter. Tapping a color then
 * replaces the color in that slot and reports a copy of the Selection. selectedIndex is the state
 * every handler reads.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeFileCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import com.pf.common.AppContext;
import com.pf.common.glide.transform.InsetTransformation;
import com.pf.common.rx.RxConsumers;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ResourceUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

final class HairDyePanel
{
    private final EditViewActivity.EditViewHost host;
    private final View root;
    private final Drawable selectedDrawable;
    private final Drawable normalDrawable;

    private final List<Item> items = new ArrayList<>();

    /**
     * The same inset fraction is applied on all four sides of each chip thumbnail through
     * transformation.
     */
    private final float ratio = 0.135f;
    private final InsetTransformation transformation = new InsetTransformation(new RectF(ratio, ratio, ratio, ratio));

    private SelectionListener selectionListener;
    private IndexListener indexListener;
    private SwitchListener switchListener;

    private HorizontalScrollView scrollView;
    private View contentView;
    private View switchButton;
    private ViewGroup chipContainer;
    private RecyclerView recyclerView;
    private HairDyeColorAdapter colorAdapter;

    private boolean hintShown;

    /**
     * -1 means nothing chosen, 0 is the none item, and 1..n are palettes in the order they were
     * given to populatePalettes.
     */
    private int selectedIndex = -1;

    HairDyePanel(@NonNull final EditViewActivity.EditViewHost host, final View root)
    {
        this.host = host;
        // Narrows root to the panel's own root view, and every later lookup goes through it.
        this.root = root.findViewById(R.id.HairDyePanelRoot);

        final Resources res = root.getResources();
        selectedDrawable = res.getDrawable(R.drawable.make_small_chip_bkg_sel);
        normalDrawable = res.getDrawable(R.drawable.make_small_chip_bkg_nor);

        // Order matters: initScrollContent reads the scrollView found by initViews, and
        // initRecycler attaches the colorAdapter that initAdapter creates.
        initViews();
        initScrollContent();
        initAdapter();
        initRecycler();
    }

    private View getRoot()
    {
        return root;
    }

    private void initViews()
    {
        scrollView = getRoot().findViewById(R.id.colorChipContainerScrollView);
        contentView = getRoot().findViewById(R.id.hdRecyclerViewContent);
        switchButton = getRoot().findViewById(R.id.hairDyeSwitchButton);

        switchButton.setOnClickListener(this::onSwitchClick);
        getRoot().findViewById(R.id.hairDyeConfirmButton).setOnClickListener(this::onConfirmClick);
    }

    private void onSwitchClick(View v)
    {
        if (switchListener != null)
        {
            // Receives a copy, so changes the listener makes to its colors do not reach the item's
            // stored Selection.
            switchListener.onSwitch(getSelection());
        }
    }

    private void onConfirmClick(View v)
    {
        // Re-selecting the same index deselects every item, reactivates the chosen one (which also
        // clears its slot chips) and scrolls it back into view before the color list closes.
        selectIndex(selectedIndex);
        setPanelVisibility(View.INVISIBLE);
    }

    private void initScrollContent()
    {
        // The chips live in the scroll view's single child, whose child 0 is the none chip that
        // populatePalettes reuses.
        chipContainer = (ViewGroup) scrollView.getChildAt(0);
    }

    private void initAdapter()
    {
        colorAdapter = new HairDyeColorAdapter(host.getActivity(), normalDrawable, selectedDrawable);
        colorAdapter.setClickListener(HairDyeColorAdapter.ViewType.COLOR.ordinal(), this::onColorClicked);

        // Colors are read on the database scheduler and handed to the adapter on the main thread;
        // ChipListener later replaces them with a palette's own colors when a slot is tapped.
        Single.fromCallable((Callable<List<YMKPrimitiveData.PrimitiveColor>>) HairDyePanel::loadColors)
                .subscribeOn(YmkDatabase.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RxConsumers.of(this::applyColors));
    }

    private boolean onColorClicked(final SelectableAdapter.ViewHolder holder)
    {
        final int position = holder.getAdapterPosition();
        // A tap on the color that is already selected is consumed without changing or reporting
        // anything.
        if (position==colorAdapter.getSelectedPosition())
        {
            return true;
        }
        colorAdapter.setSelectedPosition(position);
        final HairDyeColorAdapter.ColorItem colorItem = (HairDyeColorAdapter.ColorItem) colorAdapter.getItem(position);
        // Only the color in the slot recorded by ChipListener (the Selection's index) is replaced;
        // the other slot keeps its color.
        currentItem().getSelection().setColor(colorItem.getColor());

        refreshCurrentChipTexts();
        notifySelectionChanged();
        return true;
    }

    private void applyColors(final List<YMKPrimitiveData.PrimitiveColor> colors) throws Exception
    {
        colorAdapter.setColors(colors);
    }

    @NonNull
    private static List<YMKPrimitiveData.PrimitiveColor> loadColors()
    {
        return PanelDataCenter.getPrimitiveColors(BeautyMode.HAIR_DYE);
    }

    private void initRecycler()
    {
        recyclerView = getRoot().findViewById(R.id.hdRecyclerView);
        recyclerView.setAdapter(colorAdapter);
    }

    private Item currentItem()
    {
        // With nothing chosen, a detached item is built on every call, with a fresh chip selector
        // and a copy of the empty Selection, so nothing written to it is kept in items.
        if (selectedIndex == -1)
        {
            @SuppressLint("InflateParams") final ColorChipSelector chipSelector = createChipSelector(
                    LayoutInflater.from(getRoot().getContext()).inflate(R.layout.layout_lip_color_chip_view, null),
                    selectedIndex);
            return new Item.ChipItem(chipSelector);
        }
        return items.get(selectedIndex);
    }

    private void selectIndex(final int selectedIndex)
    {
        // Every item is cleared first, so at most one chip is active afterwards; index -1 or an
        // empty item list leaves all chips inactive and skips scrolling.
        deselectAll();
        this.selectedIndex = selectedIndex;

        if (!items.isEmpty() && selectedIndex > -1)
        {
            items.get(selectedIndex).setSelected(true);
            scrollToChild(selectedIndex);
        }
    }

    private void scrollToChild(final int childIndex)
    {
        // The child index equals the item index because populatePalettes adds one view per item in
        // the same order. For a chip at left 400 and 100 wide in a 600-wide view, x is 400 + 50 -
        // 300 = 150, which puts the chip's center in the middle of the viewport.
        final View child = chipContainer.getChildAt(childIndex);

        // 置中, 手動計算 x 
        final int x = (int) (child.getLeft() + child.getWidth() * 0.5 - scrollView.getWidth() * 0.5);
        scrollView.smoothScrollTo(x, 0);
    }

    private void deselectAll()
    {
        for (final Item item : items)
        {
            item.setSelected(false);
        }
    }

    private void setPanelVisibility(final int visibility)
    {
        contentView.setVisibility(visibility);
        // Hiding the list also clears the adapter's selected row, so the next slot tap sets it
        // afresh.
        if (visibility != View.VISIBLE)
        {
            colorAdapter.clearSelection();
        }
        // The switch button is shown exactly while the color list is hidden.
        setButtonVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    private void setButtonVisibility(final int visibility)
    {
        switchButton.setVisibility(visibility);
    }

    private void notifySelectionChanged()
    {
        // With none selected, the switch button is hidden even if setPanelVisibility just showed
        // it, which is why callers hide the list before notifying.
        if (isNoneSelected())
        {
            setButtonVisibility(View.INVISIBLE);
        }

        if (selectionListener != null)
        {
            // The listener gets a copy of the current item's Selection.
            selectionListener.onChange(new Selection(currentItem().getSelection()));
        }
    }

    void setSelectionListener(SelectionListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }

    void setIndexListener(IndexListener indexListener)
    {
        this.indexListener = indexListener;
    }

    void setSwitchListener(SwitchListener switchListener)
    {
        this.switchListener = switchListener;
    }

    void reset()
    {
        // Selecting none and then hiding the list shows the switch button, so the last call hides
        // it again; keep this order.
        selectIndex(0);
        setPanelVisibility(View.INVISIBLE);

        setButtonVisibility(View.INVISIBLE);
    }

    boolean isNoneSelected()
    {
        // Only index 0 counts as none; -1 (nothing chosen) returns false.
        return selectedIndex == 0;
    }

    public void show(final boolean animate)
    {
        setRootVisibility(View.VISIBLE);
        setScrollVisibility(View.VISIBLE);
        // The none item has no chip selector, hence the guard against 0; the selected palette's
        // slots are cleared each time the strip is shown.
        if (selectedIndex > -1 && selectedIndex != 0)
        {
            items.get(selectedIndex).getChipSelector().reset();
        }
        setPanelVisibility(View.INVISIBLE);

        // The margin is applied once, on the first animated show; later shows keep it because
        // hintShown stays true.
        if (!hintShown && animate)
        {
            hintShown = true;

            final int margin = ResourceUtils.getDimensionPixelSize(R.dimen.bottom_tab_expand_scroll_margin_with_color_picker_button);
            setScrollMargin(margin);
        }
    }

    private void setScrollMargin(int margin)
    {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
        // Only the left margin changes; the other three margins are kept.
        lp.setMargins(margin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        scrollView.setLayoutParams(lp);
    }

    public void hide()
    {
        setRootVisibility(View.INVISIBLE);
        setPanelVisibility(View.INVISIBLE);
        // Unlike setPanelVisibility alone, this also hides the switch button, which would
        // otherwise reappear when the list closes.
        setButtonVisibility(View.INVISIBLE);

    }

    void selectPalette(@NonNull final SkuUnit2.Palette palette, final boolean animate)
    {
        // paletteId must not be null, since equals is called on it for each candidate.
        final String paletteId = palette.getPaletteId();
        // If no match is found, an animated call falls back to the first real palette (index 1)
        // when one exists, otherwise the selection is cleared (-1). The search starts at 1 to skip
        // the none item, whose selection is always EMPTY.
        int paletteIndex = animate && items.size() > 1 ? 1 : -1;

        for(int index = 1; index < items.size(); ++index)
        {
            if(paletteId.equals(items.get(index).getSelection().getPalette().getPaletteId()))
            {
                paletteIndex = index;
                break;
            }
        }

        selectIndex(paletteIndex);
    }

    @UiThread
    public void setSelectedColors(@NonNull final Iterable<YMKPrimitiveData.PrimitiveColor> colors)
    {
        // Writes into the current item's Selection and rebuilds its chip thumbnails; the selection
        // listener is not notified.
        currentItem().getSelection().setColors(colors);
        refreshCurrentChipTexts();
    }

    void populatePalettes(@NonNull final List<SkuUnit2.Palette> palettes, final io.reactivex.functions.Action disposeMe)
    {
        // A working copy, so dropping the leading entry leaves the caller's list unchanged.
        List<SkuUnit2.Palette> tmp = new ArrayList<>(palettes);
        items.clear();

        if (!CollectionUtils.isEmpty(tmp))
        {
            final SkuUnit2.Palette fakeNone = tmp.get(0);
            // A leading palette whose data has an empty guid is dropped, because the none chip
            // already fills index 0.
            if (TextUtils.isEmpty(fakeNone.getPaletteData().getGuid()))
            {
                tmp.remove(0);
            }
        }

        final int paletteSize = tmp.size();

        // The container's first child is reused as the none item rather than inflated.
        final Item.NoneItem noneItem = new Item.NoneItem(chipContainer.getChildAt(0));
        noneItem.view.setOnClickListener(noneClickListener);
        items.add(0, noneItem);

        // LayoutInflater 不可為空
        final LayoutInflater inflater = (LayoutInflater) AppContext.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is available, items holds only the none item while the earlier palette
        // views stay in the container.
        if (inflater == null)
        {
            return;
        }
        // Every view after the none chip is removed, so child indices match item indices again.
        chipContainer.removeViews(1, chipContainer.getChildCount()-1);
        for (int paletteIndex = 1; paletteIndex < paletteSize+1; ++paletteIndex)
        {
            @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.layout_lip_color_chip_view, chipContainer, false);
            this.chipContainer.addView(view);
            final ColorChipSelector chipSelector = createChipSelector(view, paletteIndex);

            final Item.ChipItem itemView = new Item.ChipItem(chipSelector);
            // The click listener and the ChipListener built just above capture the same index, the
            // item's position.
            itemView.clickView.setOnClickListener(new IndexClickListener(paletteIndex));
            items.add(itemView);
        }

        // The chips exist at once with empty Selections; bindPaletteItems fills them later from
        // the tmp list captured here.
        HairDyePaletteAdapter.preparePalettes(tmp)
                .f(disposeMe)
                .a(() -> bindPaletteItems(paletteSize, tmp), RxErrorHandler.DEFAULT);
    }

    private void bindPaletteItems(int paletteSize, List<SkuUnit2.Palette> palettes) throws Exception
    {
        // Item i takes palette i - 1 because item 0 is none: with 3 palettes, items 1..3 get
        // palettes 0..2. The index is set to -1 so no slot is marked as chosen until a slot is
        // tapped.
        for (int paletteIndex = 1; paletteIndex < paletteSize + 1; ++paletteIndex)
        {
            final Selection selection = items.get(paletteIndex).getSelection();
            selection.setPalette(palettes.get(paletteIndex - 1));
            selection.setIndex(-1);
            selection.setColors(palettes.get(paletteIndex - 1).getColors());
            refreshItem(paletteIndex);
        }
    }

    private void refreshItem(final int index)
    {
        // The none item has no chip selector, so it is skipped; every refresh also closes the
        // color list.
        if (index != 0)
        {
            items.get(index).getChipSelector().reset();
            refreshChipTexts(index);
        }

        setPanelVisibility(View.INVISIBLE);
    }

    private void refreshCurrentChipTexts()
    {
        // When selectedIndex is -1, each of the two currentItem calls here builds a separate
        // detached item.
        final List<String> colorNames = toColorNames(currentItem().getSelection().getColors());
        currentItem().getChipSelector().setChipTexts(getRoot().getContext(), colorNames);
    }

    private void refreshChipTexts(final int index)
    {
        final List<String> colorNames = toColorNames(items.get(index).getSelection().getColors());
        items.get(index).getChipSelector().setChipTexts(getRoot().getContext(), colorNames);
    }

    @NonNull
    private static List<String> toColorNames(Iterable<YMKPrimitiveData.PrimitiveColor> colorIterable)
    {
        final List<String> colorNames = new ArrayList<>();
        // Each color maps to the thumbnail path cached for its color value and texture, and these
        // paths are what the thumbnail-mode chip selector receives as texts.
        for (final YMKPrimitiveData.PrimitiveColor color : colorIterable)
        {
            colorNames.add(HairDyeFileCache.findThumbPath(color.getColorValue(), color.getTexture()));
        }
        return colorNames;
    }

    private void setRootVisibility(final int visibility)
    {
        getRoot().setVisibility(visibility);
    }

    private void setScrollVisibility(final int visibility)
    {
        scrollView.setVisibility(visibility);
    }

    Selection getSelection()
    {
        // Returns a copy, so callers cannot alter the item's stored colors through it.
        return new Selection(currentItem().getSelection());
    }

    private ColorChipSelector createChipSelector(final View view, final int index)
    {
        // Each selector gets two slot chips from the first two chip ids, no text ids, thumbnail
        // mode, the shared chip backgrounds and inset, and a ChipListener bound to the item index.
        return new ColorChipSelector.Builder(view)
                .setOnChipSelectedListener(new ChipListener(index))
                .setChipIds(ColorChipSelector.firstChipIds.subList(0, 2))
                .setTextIds(Collections.emptyList())
                .useThumbnails()
                .setNormalBackground(normalDrawable)
                .setSelectedBackground(selectedDrawable)
                .setTransformation(transformation)
                .build();
    }

    interface IndexListener
    {
        void onChange(int index);
    }

    interface SelectionListener
    {
        void onChange(@NonNull final Selection selection);
    }

    interface SwitchListener
    {
        void onSwitch(@NonNull final Selection selection);
    }

    /**
     * Holds a palette, the chosen slot index (-1 for none) and its own list of colors, which are
     * copied in and copied out.
     */
    static final class Selection
    {
        /**
         * Returned by every NoneItem and used as the seed for each ChipItem's own copy.
         */
        public static final Selection EMPTY = new Selection(SkuUnit2.Palette.EMPTY);
        private int index = -1;
        private final List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>();
        private SkuUnit2.Palette palette;

        private Selection(@NonNull final SkuUnit2.Palette palette)
        {
            this.palette = palette;
            index = -1;

            setColors(palette.getColors());
        }

        /**
         * The palette is taken as given, while the slot index and colors come from the other
         * selection.
         */
        private Selection(@NonNull final SkuUnit2.Palette palette, @NonNull final Selection selection)
        {
            this.palette = palette;
            this.index = selection.getIndex();
            setColors(selection.getColors());
        }

        private Selection(@NonNull final Selection selection)
        {
            this(selection.getPalette(), selection);
        }

        private void setPalette(@NonNull final SkuUnit2.Palette palette)
        {
            this.palette = palette;
        }

        @NonNull
        public SkuUnit2.Palette getPalette()
        {
            return palette;
        }

        private void setIndex(int index)
        {
            this.index = index;
        }

        private int getIndex()
        {
            return index;
        }

        /**
         * Clears the list and wraps each incoming color in a new PrimitiveColor, so the list and
         * the caller do not share color objects.
         */
        private void setColors(@NonNull final Iterable<YMKPrimitiveData.PrimitiveColor> paletteColors)
        {
            colors.clear();
            for (final YMKPrimitiveData.PrimitiveColor color : paletteColors)
            {
                colors.add(new YMKPrimitiveData.PrimitiveColor(color));
            }
        }

        public List<YMKPrimitiveData.PrimitiveColor> getColors()
        {
            // Returns new PrimitiveColor objects, so callers that change them leave this selection
            // intact.
            final List<YMKPrimitiveData.PrimitiveColor> tmp = new ArrayList<>();
            for (final YMKPrimitiveData.PrimitiveColor color : colors)
            {
                tmp.add(new YMKPrimitiveData.PrimitiveColor(color));
            }
            return tmp;
        }

        private boolean isHighlighted()
        {
            return getColor().isHighlighted();
        }

        private void setColor(@NonNull final  YMKPrimitiveData.PrimitiveColor color)
        {
            // Worked example: with colors [A, B] and index 1, setColor(C) gives [A, C]; with index
            // -1 no slot matches and the list is rebuilt unchanged.
            final Collection<YMKPrimitiveData.PrimitiveColor> tmp = new ArrayList<>();
            for (int i = 0; i < colors.size(); ++i)
            {
                YMKPrimitiveData.PrimitiveColor c = colors.get(i);

                if (index == i) // 設定目前選中的顏色
                {
                    c = new YMKPrimitiveData.PrimitiveColor(color);
                }
                tmp.add(new YMKPrimitiveData.PrimitiveColor(c));
            }

            setColors(tmp);
        }

        private int getColorId()
        {
            return getColor().getId();
        }

        private YMKPrimitiveData.PrimitiveColor getColor()
        {
            // Requires index to be within colors; ChipListener sets it before isHighlighted and
            // getColorId are read.
            return colors.get(index);
        }
    }

    abstract static class Item
    {
        abstract Selection getSelection();

        abstract void setSelected(boolean selected);

        abstract ColorChipSelector getChipSelector();

        static final class ChipItem extends Item
        {
            /**
             * Each chip item starts with its own copy of EMPTY, which bindPaletteItems fills
             * later.
             */
            private final Selection selection = new Selection(Selection.EMPTY);
            private final ColorChipSelector chipSelector;
            private final View clickView;

            ChipItem(final @NonNull ColorChipSelector chipSelector)
            {
                this.chipSelector = chipSelector;
                this.clickView = chipSelector.getContainer().findViewById(R.id.clickableView);
            }

            @Override
            Selection getSelection()
            {
                return selection;
            }

            @Override
            void setSelected(boolean selected)
            {
                clickView.setActivated(selected);
                // The active palette chip stops taking clicks, so tapping it again does not rerun
                // IndexClickListener; its slot chips are deselected on both select and deselect.
                clickView.setClickable(!selected);
                chipSelector.deselectAll();
            }

            @Override
            ColorChipSelector getChipSelector()
            {
                return chipSelector;
            }
        }

        static final class NoneItem extends Item
        {
            private final View view;

            NoneItem(final @NonNull View view)
            {
                this.view = view;
            }

            @Override
            Selection getSelection()
            {
                return Selection.EMPTY;
            }

            @Override
            void setSelected(boolean selected)
            {
                view.setActivated(selected);
            }

            @Override
            ColorChipSelector getChipSelector()
            {
                // Callers guard against index 0 before using the selector, since this returns
                // null.
                return null;
            }
        }
    }

    private final View.OnClickListener noneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Tapping none while none is already selected does nothing.
            if (selectedIndex!=0)
            {
                selectIndex(0);
                setPanelVisibility(View.INVISIBLE);
                notifySelectionChanged();
            }
        }
    };

    private final class IndexClickListener implements View.OnClickListener
    {
        private final int index;

        IndexClickListener(int index)
        {
            this.index = index;
        }

        @Override
        public void onClick(View v)
        {
            // The list is closed because the newly active palette's slots start deselected.
            selectIndex(index);
            setPanelVisibility(View.INVISIBLE);
            notifySelectionChanged();
        }
    }

    private final class ChipListener implements ColorChipSelector.OnChipSelectedListener
    {
        private final int index;

        ChipListener(final int index)
        {
            this.index = index;
        }

        @Override
        public void onChipSelected(int chipIndex, boolean deselected)
        {
            // A deselect closes the color list, while a select marks the slot chip and opens the
            // list.
            final boolean visible = !deselected;
            if (visible)
            {
                items.get(index).getChipSelector().selectChip(chipIndex);
            }

            setPanelVisibility(visible ? View.VISIBLE : View.INVISIBLE);

            final Selection selection = items.get(index).getSelection();
            // The slot is recorded before the adapter is updated, so isHighlighted and getColorId
            // read this slot's color.
            selection.setIndex(chipIndex);

            colorAdapter.setHighlighted(selection.isHighlighted());
            colorAdapter.setColors(items.get(index).getSelection().getColors());
            // The position is -1 when the color is not in the list; the scroll is posted so that
            // it runs after the adapter update is laid out.
            final int pos = colorAdapter.findPosition(items.get(index).getSelection().getColorId());
            colorAdapter.setSelectedPosition(pos);
            if (pos >= 0)
            {
                recyclerView.post(() -> scrollTo(pos));
            }

            // Called without a null check, so setIndexListener must be called before any slot chip
            // can be tapped.
            indexListener.onChange(chipIndex);
        }

        private void scrollTo(final int position)
        {
            recyclerView.scrollToPosition(position);
        }
    }
}
