/*
 * Lists eye shadow palettes in a recycler as grouped rows. A default row comes first; then, for
 * each palette id, a header row is followed by one row per palette entry, and that row's layout
 * depends on how many colours (one to five) it shows. Binding sets the thumbnail, label and
 * activated state on every row. Sub-palette rows also place their colours in the palette's colour
 * order, mark the slots that ColorSelectionCache reports as chosen, show an underline on the last
 * row of a group and build a spoken description. ViewType ordinals serve as view type ids, and
 * each constant inflates its own layout into a PaletteHolder or a SubPaletteHolder.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BaseItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import w.RoundedColorView;

public class EyeShadowPaletteAdapter extends BasePaletteAdapter<EyeShadowPaletteAdapter.PaletteItem, EyeShadowPaletteAdapter.PaletteHolder> {
    EyeShadowPaletteAdapter(Activity activity) {
        // Uses every ViewType constant as a holder factory, in declaration order.
        this(activity, Arrays.asList(EyeShadowPaletteAdapter.ViewType.values()));
    }

    public EyeShadowPaletteAdapter(Activity activity, List<? extends SelectableAdapter.ViewHolderFactory<PaletteHolder>> viewTypes) {
        super(activity, viewTypes, false);
    }

    @Override
    protected SwatchListAdapter.PaletteItem createPaletteItem(SkuUnit2.Palette palette) {
        return createItemForPalette(palette);
    }

    /**
     * Base binding runs first; bindPaletteViewHolder then adds the palette-specific state.
     */
    public void onBindViewHolder(EyeShadowPaletteAdapter.PaletteHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        bindPaletteViewHolder(holder, position);
    }

    /** Binds the palette row; subclasses add their own binding after calling this. */
    public void bindPaletteViewHolder(EyeShadowPaletteAdapter.PaletteHolder holder, final int position) {
        final boolean isSelected = this.isItemSelected(position);
        holder.itemView.setActivated(isSelected);
        PaletteItem paletteItem = getItem(position);
        final boolean isPremiumOrLimited =
                paletteItem.getPalette().isPremium() ||
                        paletteItem.getPalette().isLimited() ||
                        paletteItem.getPalette().isSponsored();
        // With the quick launch flag on, a premium, limited or sponsored palette counts as
        // restricted only while consultation mode is also on. With the flag off, any such palette
        // is restricted.
        final boolean isRestricted =
                QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() ?
                        isPremiumOrLimited &
                                ConsultationModeUnit.getInstance().isEnabled() :
                        isPremiumOrLimited;

        holder.setThumbnail(getThumbnail(paletteItem));

            holder.setLabel(
                    getDisplayName(paletteItem));

            // Runs after setLabel, so it overrides the INVISIBLE that setLabel sets for an empty
            // name and makes the title GONE instead. A selected restricted row also loses its
            // title.
            holder.setTitleVisibility(
                    TextUtils.isEmpty(getDisplayName(paletteItem)) ||
                            (isSelected && isRestricted) ?
                            View.GONE :
                            View.VISIBLE);

        // The default and header rows carry no colour slots, so everything below applies only to
        // SUB_PALETTE_COLOR_n rows.
        if (paletteItem.viewType == ViewType.NONE || paletteItem.viewType == ViewType.PALETTE) {
            return;
        }

        final List<YMKPrimitiveData.PrimitiveColor> shownColors;
        final List<Integer> availableIndices = paletteItem.getPalette().getColorOrder();

        // With no colour order, slot i shows colour i. Otherwise each order entry names a colour
        // index. Example with three colours and order [2,0,7]: slot 0 shows colour 2 and slot 1
        // shows colour 0. Index 7 is skipped, so only two colours are shown.
        if (CollectionUtils.isEmpty(availableIndices)) {
            shownColors = paletteItem.getColors();
            for (int i = 0; i < shownColors.size(); i++) {
                holder.bindSubColor(i, paletteItem, i);
            }
        } else {
            shownColors = new ArrayList<>();
            for (int i = 0; i < availableIndices.size(); i++) {
                int colorIndex = availableIndices.get(i);
                if (colorIndex < paletteItem.getColors().size()) {
                  shownColors.add(paletteItem.getColors().get(colorIndex));
                  holder.bindSubColor(i, paletteItem, colorIndex);
                }
            }
        }

        // shownColors holds only the colours that survived the order filter. Its size is also the
        // count read out in the description below.
        holder.bindColors(shownColors);

        int nextIndex = position + 1;
        // The underline shows only when the next row is a header, which means this row closes its
        // group. The last row of the list never shows it.
        final boolean isNextPalette = nextIndex < this.getItemCount() &&
                getItem(nextIndex).viewType == ViewType.PALETTE;
        holder.setSubPaletteVisible(isNextPalette);

        String previewDescription;
        // Headers are added before the sub rows of their id, so the first match for this id is
        // normally the group's header. position minus that index is then the row's place in the
        // group, counting from 1.
        int previewPaletteIndex = this.findIndexByPaletteId(paletteItem.getPalette().getPaletteId());
        SkuUnit2.Palette palette = paletteItem.getPalette();
        previewDescription = SkuManager3.getInstance().getPaletteDescription(
                palette.getCategory(),
                palette.getPaletteId(),
                SkuUnit2.getPatternId(palette.getCategory()));

        // Falls back to the palette name when the SKU has no description.
        if(TextUtils.isEmpty(previewDescription)){
            previewDescription = SkuManager3.getInstance().getPaletteName(
                    palette.getCategory(),
                    palette.getPaletteId(),
                    SkuUnit2.getPatternId(palette.getCategory()));
        }
        // Example: three shown colours, with the header at 5 and this row at 6. The result is the
        // description, then " 3", the previews string, "1" and the options string.
        previewDescription +=
                " " + shownColors.size() +
                        Globals.getInstance().getString(R.string.amc_previews) + (position - previewPaletteIndex) +
                        Globals.getInstance().getString(R.string.amc_options);

        holder.setContentDescription(previewDescription);
    }

    /**
     * Example: palettes A, A, B give [default, header A, row A, row A, header B, row B]. Each id
     * gets exactly one header, at its first occurrence, while duplicate palettes still each get
     * their own sub row.
     */
    @Override
    public void setPalettes(Iterable<SkuUnit2.Palette> palettes) {
        List<PaletteItem> paletteItems = new ArrayList<>();
        Collection<String> paletteIds = new ArrayList<>();

        // The default item always sits at position 0, ahead of every group.
        paletteItems.add(defaultItem);

        for (SkuUnit2.Palette palette : palettes) {
            if (!paletteIds.contains(palette.getPaletteId())) {
                paletteItems.add(new PaletteItem(palette, ViewType.PALETTE));
                paletteIds.add(palette.getPaletteId());
            }

            paletteItems.add(createItemForPalette(palette));
        }

        this.setItems(paletteItems);
    }

    @Override
    public int getItemViewType(int position) {
        // The default position is always bound as NONE, whatever type its item holds.
        return this.isDefaultPosition(position) ?
                EyeShadowPaletteAdapter.ViewType.NONE.ordinal() :
                this.getItem(position).viewType.ordinal();
    }

    /**
     * The row type follows the number of colours shown. When a colour order string is present,
     * that number is the smaller of the order's length and the palette's colour count. Example: an
     * order with four indices and a count of 3 gives 3, which is SUB_PALETTE_COLOR_3.
     */
    protected PaletteItem createItemForPalette(SkuUnit2.Palette palette) {
        ViewType viewType;

        int colorCount;
        if (!TextUtils.isEmpty(palette.getColorOrderString())) {
            int maxFromColorOrderString = palette.getColorOrder().size();
            int maxFromCount = palette.getData().getColorCount();
            colorCount = Math.min(maxFromColorOrderString, maxFromCount);
        } else {
            colorCount = palette.getData().getColorCount();
        }

        switch (colorCount) {
            case 1:
                viewType = ViewType.SUB_PALETTE_COLOR_1;
                break;
            case 2:
                viewType = ViewType.SUB_PALETTE_COLOR_2;
                break;
            case 3:
                viewType = ViewType.SUB_PALETTE_COLOR_3;
                break;
            case 4:
                viewType = EyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_4;
                break;
            case 5:
                viewType = ViewType.SUB_PALETTE_COLOR_5;
                break;
            // A count of 0, or more than 5, maps to NONE. bindPaletteViewHolder then stops before
            // any colour binding.
            default:
                viewType = ViewType.NONE;
        }

        // The row holds its palette's colours, which its binding and the panels' filters read.
        PaletteItem item = new PaletteItem(palette, viewType);
        item.setColors(palette.getColors());
        return item;
    }

    /**
     * The thumbnail is looked up by category, palette key and the pattern id for that category.
     */
    public static String getThumbnail(SwatchListAdapter.PaletteItem paletteItem) {
        String category = paletteItem.getPalette().getCategory();
        String style = paletteItem.getPaletteKey();
        SkuManager3 sm = SkuManager3.getInstance();
         return sm.getPaletteThumbnail(category, style, SkuUnit2.getPatternId(category));
    }

    /**
     * Uses the same category, key and pattern lookup as getThumbnail, but reads the palette name.
     * bindPaletteViewHolder uses it both for the label and to decide whether the title shows.
     */
    public static String getDisplayName(SwatchListAdapter.PaletteItem paletteItem) {
        String category = paletteItem.getPalette().getCategory();
        String style = paletteItem.getPaletteKey();
        SkuManager3 sm = SkuManager3.getInstance();
        return sm.getPaletteName(category, style, SkuUnit2.getPatternId(category));
    }

    /** The SKU title of a palette row, as FaceContourPaletteAdapter.getTitle reads it. */
    public static String getTitle(SwatchListAdapter.PaletteItem item) {
        final String skuGuid = item.getPalette().getSkuGuid();
        return SkuManager3.getInstance().getTitle(skuGuid, item.getItemGuid(), SkuUnit2.getFeatureType(skuGuid));
    }

    /**
     * Same lookup as getTitle, but reads the subtitle.
     */
    public static String getSubtitle(SwatchListAdapter.PaletteItem item) {
        final String skuGuid = item.getPalette().getSkuGuid();
        return SkuManager3.getInstance().getSubtitle(skuGuid, item.getItemGuid(), SkuUnit2.getFeatureType(skuGuid));
    }

    /** Shows new colours on the row of the palette with this guid. */
    public void updateColors(List<YMKPrimitiveData.PrimitiveColor> colors, String paletteGuid) {
        int index = indexOf(paletteGuid);
        // A negative index means no row matched, and nothing changes. Otherwise only the one
        // matched row is redrawn.
        if (index >= 0) {
            getItem(index).setColors(colors);
            notifyItemChanged(index);
        }
    }

    /**
     * Returns the first row whose palette id equals the argument, or -1 when there is none.
     */
    public int findIndexByPaletteId(String paletteId) {
        for (PaletteItem paletteItem : items) {
            if (paletteItem.getPalette().getPaletteId().equals(paletteId)) {
                return items.indexOf(paletteItem);
            }
        }

        return -1;
    }

    /**
     * Updates every sub-palette row with this palette id, including duplicate rows, and leaves
     * header and NONE rows untouched. The whole list is refreshed once, even when no row matched.
     */
    void updateSubPaletteColors(List<YMKPrimitiveData.PrimitiveColor> primitiveColors, String paletteId) {
        for (int i = 0; i < this.getItemCount(); i++) {
            PaletteItem item = this.getItem(i);
            String itemPaletteId = item.getPalette().getPaletteId();
            if (!paletteId.equals(itemPaletteId)) continue;
            if (item.viewType == EyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_1 ||
                    item.viewType == EyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_2 ||
                    item.viewType == EyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_3 ||
                    item.viewType == EyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_4 ||
                    item.viewType == EyeShadowPaletteAdapter.ViewType.SUB_PALETTE_COLOR_5) {
                item.setColors(primitiveColors);
            }
        }
        refreshData();
    }

    // Every holder type of the adapter hierarchy is bound as a palette holder.
    public static final class PaletteItem extends SwatchListAdapter.PaletteItem {
        /**
         * Fixed when the row is built. It selects the layout through getItemViewType and decides
         * whether binding stops before the colour slots.
         */
        private final EyeShadowPaletteAdapter.ViewType viewType;

        public PaletteItem(SkuUnit2.Palette palette, EyeShadowPaletteAdapter.ViewType viewType) {
            super(palette);
            this.viewType = viewType;
        }
    }

    public static class PaletteHolder extends SwatchListAdapter.BaseViewHolder {
        private final TextView titleView;

        public PaletteHolder(View itemView) {
            // Passes true as displayColorsBeforeHero.
            this(itemView, true);
        }

        public PaletteHolder(View itemView, boolean displayColorsBeforeHero) {
            super(itemView, displayColorsBeforeHero);
            this.titleView = (TextView)this.findChildView( R.id.previewOptionTitle);
        }

        /**
         * A no-op here, so header and NONE rows ignore colour binding. SubPaletteHolder overrides
         * it, along with bindColors and setSubPaletteVisible.
         */
        void bindSubColor(int viewIndex, EyeShadowPaletteAdapter.PaletteItem paletteItem, int colorIndex) {
        }

        void bindColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
        }

        void setSubPaletteVisible(boolean isVisible) {
        }

        /** Marks which colour of the row is picked; the base (NONE, header) rows show none. */
        public void setSelectedColorIndex(int index) {
        }

        public void setLabel(CharSequence label) {
            // An empty or null label hides the title but keeps its space in the layout.
            if(TextUtils.isEmpty(label)) {
                this.titleView.setVisibility(View.INVISIBLE);
            } else {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(label);
            }
        }

        @Override
        public void updateColors(List<YMKPrimitiveData.PrimitiveColor> _colors) {
        }

        public void setTitleVisibility(int visibility) {
            // Checks for a missing title view, which setLabel does not.
            if(this.titleView != null) {
                this.titleView.setVisibility(visibility);
            }
        }
    }

    public static class SubPaletteHolder extends EyeShadowPaletteAdapter.PaletteHolder {
        /**
         * Five slots, matching the largest colour count that createItemForPalette maps to a
         * layout.
         */
        private final List<EyeShadowPaletteAdapter.SwatchHolder> swatchHolders;
        private final View separator;
        /**
         * These are the selection bars for slots 0 to 4, listed in the same order as
         * swatchHolders.
         */
        private static final List<Integer> colorViewIds = ImmutableList.of(
            Integer.valueOf(R.id.colorBar1), Integer.valueOf(R.id.colorBar2), Integer.valueOf(R.id.colorBar3), Integer.valueOf(R.id.colorBar4), Integer.valueOf(R.id.colorBar5));

        public SubPaletteHolder(View itemView) {
            super(itemView);
            this.swatchHolders = ImmutableList.of(new EyeShadowPaletteAdapter.SwatchHolder(itemView.findViewById(R.id.swatchView1)),
                new EyeShadowPaletteAdapter.SwatchHolder(itemView.findViewById(R.id.swatchView2)),
                new EyeShadowPaletteAdapter.SwatchHolder(itemView.findViewById(R.id.swatchView3)),
                new EyeShadowPaletteAdapter.SwatchHolder(itemView.findViewById(R.id.swatchView4)),
                new EyeShadowPaletteAdapter.SwatchHolder(itemView.findViewById(R.id.swatchView5)));
            // The underline that setSubPaletteVisible shows or hides.
            this.separator = this.findChildView( R.id.swatchSelectedUnderline);
        }

        @Override
        void bindSubColor(int viewIndex, EyeShadowPaletteAdapter.PaletteItem paletteItem, int colorIndex) {
            // Shows the selection bar for this slot only when the cache marks this color index as
            // selected. viewIndex must be below 5.
            ViewUtils.findViews(itemView, colorViewIds.get(viewIndex)).setVisibility(!ColorSelectionCache.getInstance().hasColor(paletteItem.getPalette().getCategory(), paletteItem.getPalette().getPaletteId(), colorIndex) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        void bindColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
            // With an empty list the holder's views keep whatever they showed before. Slots at or
            // beyond colors.size() are not touched either.
            if(CollectionUtils.isEmpty(colors)) {
                return;
            }

            for(int i = 0; i < this.swatchHolders.size(); ++i) {
                if(i < colors.size()) {
                    YMKPrimitiveData.PrimitiveColor color = colors.get(i);
                    EyeShadowPaletteAdapter.SwatchHolder swatchHolder = this.swatchHolders.get(i);
                    swatchHolder.colorView.setColor(color.getColor());
                    // A textured colour shows the secondary thumbnail and a plain colour shows the
                    // primary one. Exactly one of the two is visible.
                    swatchHolder.primaryImage.setVisibility(color.hasTexture()?View.INVISIBLE:View.VISIBLE);
                    swatchHolder.secondaryImage.setVisibility(color.hasTexture()?View.VISIBLE:View.INVISIBLE);
                }
            }

        }

        @Override
        void setSubPaletteVisible(boolean visible) {
            this.separator.setVisibility(visible?View.VISIBLE:View.GONE);
        }

        @Override
        public void setSelectedColorIndex(int index) {
            // Selects only the slot equal to index and deselects the rest. An index outside 0..4,
            // such as -1, clears every slot. Slots without a colour view are skipped.
            for (int i = 0; i < this.swatchHolders.size(); ++i) {
                if (this.swatchHolders.get(i).colorView != null) {
                    this.swatchHolders.get(i).colorView.setSelected(i == index);
                }
            }
        }
    }

    public static class SwatchHolder {
        public final RoundedColorView colorView;
        public final RoundedImageView primaryImage;
        public final RoundedImageView secondaryImage;

        /**
         * Reads the colour view and both thumbnails from inside one swatch container.
         */
        public SwatchHolder(View view) {
            this.colorView = view.findViewById(R.id.nailSwatchView);
            this.primaryImage = view.findViewById(R.id.secondaryColorThumb1);
            this.secondaryImage = view.findViewById(R.id.secondaryColorThumb2);
        }
    }

    /**
     * Each constant's ordinal is the view type id that getItemViewType returns, so reordering the
     * constants changes those ids. NONE inflates with the inflater it is passed; the other
     * constants inflate with the parent's context.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<EyeShadowPaletteAdapter.PaletteHolder> {
        NONE {
            @Override
            public EyeShadowPaletteAdapter.PaletteHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return this.createHolder(layoutInflater, parent);
            }

            public EyeShadowPaletteAdapter.PaletteHolder createHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return new EyeShadowPaletteAdapter.PaletteHolder(layoutInflater.inflate(R.layout.make_empty_brand_panel_view, parent, false));
            }
        },
        PALETTE {
            @Override
            public  EyeShadowPaletteAdapter.PaletteHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return this.createHolder(layoutInflater, parent);
            }

            public EyeShadowPaletteAdapter.PaletteHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.make_swatch_palette_header_view, parent, false);
                return new EyeShadowPaletteAdapter.PaletteHolder(layout);
            }
        },
        /**
         * One constant per colour count from 1 to 5. Each uses its own layout, and all of them
         * build a SubPaletteHolder.
         */
        SUB_PALETTE_COLOR_1 {
            @Override
            public EyeShadowPaletteAdapter.PaletteHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return this.createHolder(layoutInflater, parent);
            }

            public EyeShadowPaletteAdapter.PaletteHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.make_swatch_palette_single_view, parent, false);
                return new EyeShadowPaletteAdapter.SubPaletteHolder(layout);
            }
        },
        SUB_PALETTE_COLOR_2 {
            @Override
            public EyeShadowPaletteAdapter.PaletteHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return this.createHolder(layoutInflater, parent);
            }

            public EyeShadowPaletteAdapter.PaletteHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.make_swatch_palette_two_view, parent, false);
                return new EyeShadowPaletteAdapter.SubPaletteHolder(layout);
            }
        },
        SUB_PALETTE_COLOR_3 {
            @Override
            public EyeShadowPaletteAdapter.PaletteHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return this.createHolder(layoutInflater, parent);
            }

            public EyeShadowPaletteAdapter.PaletteHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.make_swatch_palette_three_view, parent, false);
                return new EyeShadowPaletteAdapter.SubPaletteHolder(layout);
            }
        },
        SUB_PALETTE_COLOR_4 {
            @Override
            public EyeShadowPaletteAdapter.PaletteHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return this.createHolder(layoutInflater, parent);
            }

            public EyeShadowPaletteAdapter.PaletteHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.make_swatch_palette_four_view, parent, false);
                return new EyeShadowPaletteAdapter.SubPaletteHolder(layout);
            }
        },
        SUB_PALETTE_COLOR_5 {
            @Override
            public EyeShadowPaletteAdapter.PaletteHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return this.createHolder(layoutInflater, parent);
            }

            public EyeShadowPaletteAdapter.PaletteHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.make_swatch_palette_five_view, parent, false);
                return new EyeShadowPaletteAdapter.SubPaletteHolder(layout);
            }
        };
    }
}
