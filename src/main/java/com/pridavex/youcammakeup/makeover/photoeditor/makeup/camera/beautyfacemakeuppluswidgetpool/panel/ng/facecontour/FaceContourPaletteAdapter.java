/*
 * Builds and binds the face-contour palette list: a leading default row, then for each palette
 * guid a header row followed by one sub-palette row per palette carrying that guid. Each row holds
 * colors taken from its palette. updatePaletteColors can swap those colors on a palette's
 * sub-palette rows and flag them as modified until resetItem restores the originals. Binding reads
 * titles, subtitles and display names from the SKU manager, shows the row's color chips and
 * used-color markers, and builds a spoken description. findPatterns turns the selected row into
 * pattern names for the chosen SKU unit, falling back to its defaults.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BaseItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pf.common.cache.AlphaCache;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FaceContourPaletteAdapter extends BasePaletteAdapter<FaceContourPaletteAdapter.PaletteItem, FaceContourPaletteAdapter.PaletteViewHolder> {

    public FaceContourPaletteAdapter(Activity activity) {
        // Uses the three ViewType constants, whose ordinals getItemViewType returns.
        this(activity, Arrays.asList(ViewType.values()));
    }

    public FaceContourPaletteAdapter(Activity activity, List viewHolderFactories) {
        super(activity, viewHolderFactories, false);
    }

    @Override
    protected PaletteItem createItem(SkuUnit2.Palette palette) {
        return newPaletteItem(palette);
    }

    /**
     * All bind overloads route to bindPaletteViewHolder and cast the holder, so a holder that is
     * not a PaletteViewHolder throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPaletteViewHolder((PaletteViewHolder) holder, position);
    }

    public void onBindViewHolder(BaseItemAdapter.BaseItemViewHolder holder, int position) {
        bindPaletteViewHolder((PaletteViewHolder) holder, position);
    }

    public void onBindViewHolder(PaletteViewHolder holder, int position) {
        bindPaletteViewHolder(holder, position);
    }

    public void onBindViewHolder(SwatchListAdapter.BaseViewHolder holder, int position) {
        bindPaletteViewHolder((PaletteViewHolder) holder, position);
    }

    public void onBindViewHolder(SelectableAdapter.ViewHolder holder, int i) {
        bindPaletteViewHolder((PaletteViewHolder) holder, i);
    }

    /**
     * Binds common state through the superclass first. Then it sets activation and title
     * visibility, and for sub-palette rows only, the chips and spoken description.
     */
    public void bindPaletteViewHolder(PaletteViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final int selected = getSelectedPosition();
        final boolean isCurrentItemSelected = position == selected;

        holder.itemView.setActivated(isItemSelected(position));

        final PaletteItem item = getItem(position);
        // The try-on check covers item, look and color try-on palettes; when the quick-launch flag
        // is on it also requires consultation mode to be active.
        boolean hairTryOnActive = item.getPalette().isTryOnItem() || item.getPalette().isTryOnLook() || item.getPalette().isTryOnColor();
        hairTryOnActive = QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() ? hairTryOnActive & ConsultationModeUnit.getInstance().isActive() : hairTryOnActive;

        holder.setTitle(getTitle(item));
        holder.setTitle(getSubtitle(item));

        // The title shows only with a non-empty subtitle, and then hides just for the selected row
        // while try-on is active; this overrides the visibility that setTitle set.
        int visibility = !TextUtils.isEmpty(getSubtitle(item)) &&
                (!isCurrentItemSelected || !hairTryOnActive) ? View.VISIBLE : View.GONE;
        holder.setTitleVisibility(visibility);

        if (item.viewType == ViewType.SUB_PALETTE) {
            List<Integer> positions = item.getPalette().getSubColorPositions();
            List<YMKPrimitiveData.PrimitiveColor> subColors = new ArrayList<>();
            // With no listed positions the row shows all its colors; otherwise it shows only the
            // colors at the listed indices, in list order, and each one refreshes its used-color
            // marker.
            if (CollectionUtils.isEmpty(positions)) {
                subColors = item.getColors();
            } else {
                for (int i = 0, ic = positions.size(); i < ic; i++) {
                    int index = positions.get(i);
                    subColors.add(item.getColors().get(index));
                    // i picks the marker view, so at most two positions can be listed; a third
                    // would be out of range of subPaletteIds.
                    holder.updateSubPaletteColor(i, item, index);
                }
            }

            holder.showSubPalette(subColors);

            // First row with the same palette guid; in a list built by setPalettes that is the
            // header before this row's group, unless the default row shares the guid.
            int parentsPosition = indexOfPalette(item.getPalette().getPaletteGuid());
            SkuUnit2.Palette palette = item.getPalette();

            String className = SkuManager3.getInstance().getDisplayName(palette.getSkuGuid(), palette.getPaletteGuid(), SkuUnit2.getFeatureType(palette.getSkuGuid()));
            // Falls back to the subtitle when the SKU has no display name for this palette.
            if (TextUtils.isEmpty(className)) {
                className = SkuManager3.getInstance().getSubtitle(palette.getSkuGuid(), palette.getPaletteGuid(), SkuUnit2.getFeatureType(palette.getSkuGuid()));
            }

            // Spoken text is the chip count, the pattern word and the row's offset from that first
            // row; with the header at 3, the row at 5 reads as pattern 2.
            String content = subColors.size() + Globals.getInstance().getString(R.string.pattern) + (position - parentsPosition);
            if (isCurrentItemSelected) {
                content += Globals.getInstance().getString(R.string.talk_back_selected);
            }

            String talkback = className + " " + content;
            holder.setContentDescription(talkback);
        }
    }


    /**
     * Looks up the title by SKU guid, item guid and the SKU's feature type.
     */
    public static String getTitle(SwatchListAdapter.PaletteItem item) {
        String type = SkuBeautyMode.FeatureType.FACE_CONTOUR_PATTERN.toString();

        final String skuGuid = item.getPalette().getSkuGuid();
        final String title = SkuManager3.getInstance().getTitle(skuGuid, item.getItemGuid(), SkuUnit2.getFeatureType(skuGuid));

        return title;
    }


    /**
     * Same lookup as getTitle but for the subtitle, which also decides title visibility in
     * bindPaletteViewHolder.
     */
    public static String getSubtitle(SwatchListAdapter.PaletteItem item) {
        String type = SkuBeautyMode.FeatureType.FACE_CONTOUR_PATTERN.toString();

        final String skuGuid = item.getPalette().getSkuGuid();
        final String subtitle = SkuManager3.getInstance().getSubtitle(skuGuid, item.getItemGuid(), SkuUnit2.getFeatureType(skuGuid));

        return subtitle;
    }

    /**
     * NONE gets a row with no colors set; any other palette becomes a sub-palette row.
     */
    protected PaletteItem newPaletteItem(SkuUnit2.Palette palette) {
        if (palette == SkuUnit2.Palette.NONE) {
            return new PaletteItem(palette, ViewType.NONE);
        } else {
            // The row holds its palette's colours, which its chips and the panels' filters read.
            PaletteItem item = new PaletteItem(palette, ViewType.SUB_PALETTE);
            item.setColors(palette.getColors());
            return item;
        }
    }

    /**
     * Rebuilds all rows: the default row first, then a header the first time each palette guid
     * appears, followed by one sub-palette row per palette. For palettes A1 and A2 with guid A,
     * and B1 with guid B, the rows are default, header A, A1, A2, header B, B1.
     */
    @Override
    public void setPalettes(Iterable palettes) {
        final List<PaletteItem> items = new ArrayList<>();
        final Collection<String> addedCategories = new ArrayList<>();

        items.add(defaultItem);

        for (SkuUnit2.Palette palette : (Iterable<SkuUnit2.Palette>) palettes) {
            // Headers are keyed by palette guid, so palettes sharing a guid get one header; the
            // check is a linear search of the added guids.
            if (!addedCategories.contains(palette.getPaletteGuid())) {
                PaletteItem header = new PaletteItem(palette, ViewType.PALETTE);
                header.setColors(palette.getColors());
                items.add(header);
                addedCategories.add(palette.getPaletteGuid());
            }
            items.add(newPaletteItem(palette));
        }

        setItems(items);
    }

    @Override
    public int getItemViewType(int position) {
        // The default position always uses the NONE layout, whatever viewType its item holds.
        if (isDefaultPosition(position))
            return ViewType.NONE.ordinal();
        return getItem(position).viewType.ordinal();
    }

    /**
     * Returns the index of the first row whose palette has this guid, or -1; each row's palette
     * must give a non-null guid, since equals is called on it.
     */
    public int indexOfPalette(String palette) {
        for (PaletteItem item : items) {
            if (item.getPalette().getPaletteGuid().equals(palette)) {
                return items.indexOf(item);
            }
        }

        return -1;
    }

    /**
     * Gives the new colors to every sub-palette row of that palette and flags them modified, while
     * headers keep theirs. paletteId must not be null, and the whole list rebinds.
     */
    void updatePaletteColors(List<YMKPrimitiveData.PrimitiveColor> colors, String paletteId) {
        for (int i = 0, t = getItemCount(); i < t; i++) {
            PaletteItem item = getItem(i);
            if (item.viewType == ViewType.SUB_PALETTE && paletteId.equals(item.getPalette().getPaletteGuid())) {
                item.setColors(colors);
                item.modified = true;
            }
        }
        notifyDataSetChanged();
    }

    /** True when some row shows sub-palette colors, the rows updatePaletteColors changes. */
    boolean hasPaletteColors() {
        for (int i = 0, t = getItemCount(); i < t; i++) {
            if (getItem(i).viewType == ViewType.SUB_PALETTE) {
                return true;
            }
        }
        return false;
    }

    void refresh() {
        notifyDataSetChanged();
    }

    /** True when updatePaletteColors gave the row colors other than its palette's own. */
    boolean isItemModified(int position) {
        // Out-of-range positions report false instead of throwing.
        return isValidPosition(position) && getItem(position).modified;
    }

    /** Puts the palette's own colors back on the row. */
    void resetItem(int position) {
        // Expects a valid position, unlike isItemModified.
        final PaletteItem item = getItem(position);
        item.setColors(item.getPalette().getColors());
        item.modified = false;
        // Only this row is rebound.
        notifyItemChanged(position);
    }


    /**
     * Holds the title, the sub-palette chip container and up to two used-color markers; the chip
     * selector is rebuilt on every showSubPalette call.
     */
    public static class PaletteViewHolder extends SwatchListAdapter.BaseViewHolder {

        private final TextView titleView;
        private ColorChipSelector subPalette;
        private View container;
        private static final List<Integer> subPaletteIds = ImmutableList.of(
                R.id.color_1, R.id.color_2);

        public PaletteViewHolder(View itemView) {
            this(itemView, true);
        }

        public PaletteViewHolder(View itemView, boolean hasDivider) {
            super(itemView, hasDivider);

            titleView = (TextView) findView(R.id.title);
            container = findView(R.id.sub_palette_container);
        }

        public void setTitle(CharSequence title) {
            // An empty title is hidden with INVISIBLE, so it still takes its layout space.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.INVISIBLE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }

        public void setTitleVisibility(int visibility) {
            // Tolerates a layout without a title view.
            if (titleView != null)
                titleView.setVisibility(visibility);
        }

        public void onPaletteColorsSet(List<YMKPrimitiveData.PrimitiveColor> colors) {

        }

        private void updateSubPaletteColor(int idx, PaletteItem item, int subColorIndex) {
            // Shows the marker when the color selection cache holds a color for this SKU, palette
            // and color index; otherwise it hides the marker but keeps its space.
            View view = findView(subPaletteIds.get(idx));

            boolean usedSubColor = ColorSelectionCache.getInstance().hasColor(item.getPalette().getSkuGuid(), item.getPalette().getPaletteGuid(), subColorIndex);
            view.setVisibility(usedSubColor ? View.VISIBLE : View.INVISIBLE);
        }

        void showSubPalette(List<YMKPrimitiveData.PrimitiveColor> colors) {
            // Chip ids are the first colors.size() entries of firstChipIds, so colors may not hold
            // more entries than that list.
            subPalette = new ColorChipSelector.Builder(container)
                    .setChipIds(ColorChipSelector.firstChipIds.subList(0, colors.size()))
                    .setChipViewIds(Collections.<Integer>emptyList())
                    .setNormalDrawable(new BitmapDrawable(Globals.getInstance().getResources(), bitmapCache.get(R.drawable.predefine_makeup_pattern_bg_normal)))
                    .setSelectedDrawable(new BitmapDrawable(Globals.getInstance().getResources(), bitmapCache.get(R.drawable.predefine_makeup_pattern_bg_equipped)))
                    .enableIndex()
                    .build();

            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            if (subPalette != null) {
                subPalette.setChipValues(colors);
                // A single color hides the palette container and the second marker; more colors
                // show the container again.
                if (colors.size() == 1) {
                    (subPalette.getContainer()).findViewById(R.id.palette_container).setVisibility(View.GONE);
                    findView(R.id.color_2).setVisibility(View.GONE);
                } else {
                    (subPalette.getContainer()).findViewById(R.id.palette_container).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Row model that adds its fixed layout kind and the modified flag, which updatePaletteColors
     * sets and resetItem clears.
     */
    public static final class PaletteItem extends SwatchListAdapter.PaletteItem {
        private final ViewType viewType;
        private boolean modified;

        public PaletteItem(SkuUnit2.Palette palette, ViewType viewType) {
            super(palette);
            this.viewType = viewType;
        }

    }

    /**
     * Each constant inflates its own layout from the parent's context; the constant order fixes
     * the ordinals used as view types.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<PaletteViewHolder> {

        NONE {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.swatch_list_item_none,parent,false);
                return new PaletteViewHolder(itemView);
            }
        }, PALETTE {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.eyeshadow_list_item_main,parent,false);
                return new PaletteViewHolder(itemView);
            }
        }, SUB_PALETTE {
            @Override
            public PaletteViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.swatch_list_item_sub,parent,false);
                return new PaletteViewHolder(itemView);
            }
        }
    }

    @Override
    public List<SkuUnit2.Pattern2> findPatterns(SkuUnit2 selectedSkuUnit) {
        // With no selected row there are no patterns.
        final int paletteIndex = getSelectedPosition();
        if (paletteIndex == -1) {
            return Collections.emptyList();
        }

        final List<SkuUnit2.Pattern2> emptyPattern = new ArrayList<>();

        final TemplateConsts.PatternPosition patternPosition;
        // A SKU unit with the highlight sub-type looks for highlight patterns, and any other looks
        // for contour patterns.
        if (selectedSkuUnit.getItemSubTypes().contains(ItemSubType.HIGHLIGHT)) {
            patternPosition = TemplateConsts.PatternPosition.HIGHLIGHT;
        } else {
            patternPosition = TemplateConsts.PatternPosition.CONTOUR;
        }

        // Patterns match either that single position or the value combining contour and highlight.
        List<Integer> patternPos = Arrays.asList(patternPosition.getValue(),
                TemplateConsts.PatternPosition.combine(TemplateConsts.PatternPosition.CONTOUR, TemplateConsts.PatternPosition.HIGHLIGHT));

        // Queries the selected row's palette by its data guid and item guid.
        List<String> patternName = (PanelDataCenter.getPatternsOfPalette(getItem(paletteIndex).getPalette().getData().getGuid(),
                getItem(paletteIndex).getPalette().getItemGuid(), patternPos, null)).getList();

        if (!CollectionUtils.isEmpty(patternName)) {
            for (String pattern : patternName) {
                emptyPattern.add(new SkuUnit2.Pattern2(selectedSkuUnit.getBeautyMode(), pattern));
            }
        }

        // When no pattern names match, the SKU unit's default patterns are returned instead of an
        // empty list.
        return emptyPattern.isEmpty() ? selectedSkuUnit.getDefaultPatterns() : emptyPattern;
    }

    /**
     * Shared bitmap cache keyed by resource id, used for the chip background drawables.
     */
    public static final AlphaCache<Integer> bitmapCache = new AlphaCache<Integer>(64) {
        @Override
        protected Bitmap create(Integer resId) {
            return loadBitmap(resId);
        }

        // Tries the base cache creation, then decoding the resource, and finally a 1x1 blank
        // bitmap, so a failed load still yields a bitmap.
        protected Bitmap loadBitmap(Integer resId) {
            Bitmap bitmap = super.create(resId);
            if (Bitmaps.isValid(bitmap)) {
                return bitmap;
            }

            bitmap = BitmapFactory.decodeResource(Globals.getInstance().getResources(), resId);
            if (Bitmaps.isValid(bitmap)) {
                return bitmap;
            }

            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

            return bitmap;
        }
    };
}
