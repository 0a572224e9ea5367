/*
 * Drives the wig pattern list: position 0 is a NONE row, and every later position wraps one
 * Pattern2 built by wrapPattern. buildItems produces that list. getItemViewType gives the default
 * position the NONE layout and every other position the thumbnail-and-name layout.
 * onBindViewHolder lets the base bind before the holder fills in the thumbnail and name. The
 * selection helpers read the base adapter's selection, and bindInplaceDownload scans the pattern
 * rows for the first one whose wig model mode is not COLORED.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.wig;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SkuCatalog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Wig pattern list. Position 0 is always defaultItem (see buildItems), followed by one item per
 * Pattern2.
 */
class WigPatternAdapter extends ItemAdapter2<WigPatternAdapter.WigPatternItem, WigPatternAdapter.WigPatternViewHolder>
{
    /**
     * Ordinals 0 and 1 index the factories passed to the base in declaration order, and are the
     * values getItemViewType returns.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<WigPatternViewHolder> {
        NONE {
            @Override
            public WigPatternViewHolder createViewHolder(
                    LayoutInflater inflater, ViewGroup parent
            ) {
                View itemView = inflater.inflate(R.layout.band_item_none,
                                                 parent,
                                                 false
                );
                return new WigPatternViewHolder(itemView);
            }
        },
        PATTERN {
            @Override
            public WigPatternViewHolder createViewHolder(
                    LayoutInflater inflater, ViewGroup parent
            ) {
                View itemView = inflater.inflate(R.layout.patternitem_wig,
                                                 parent,
                                                 false
                );

                return new WigPatternViewHolder.WigPatternTextViewHolder(itemView);
            }
        };
    }

    static class WigPatternItem extends BasePatternAdapter.PatternItem
    {
        private WigPatternItem(SkuUnit2.Pattern2 pattern)
        {
            super(pattern);
        }

        String getSkuGuid()
        {
            return getPattern().getSkuGuid();
        }

        String getPatternName()
        {
            return getDisplayName();
        }
    }

    static class WigPatternViewHolder extends BasePatternAdapter.ViewHolder
    {
        WigPatternViewHolder(View itemView)
        {
            super(itemView);
        }

        /**
         * Does nothing, which is what the NONE row gets; the text holder overrides it for pattern
         * rows.
         */
        void bindPattern(WigPatternAdapter adapter, WigPatternItem item)
        {
        }

        private static class WigPatternTextViewHolder extends WigPatternViewHolder
        {
            /**
             * Field initialisers run after super(itemView), so findView already has the item view
             * here.
             */
            private final TextView nameText = (TextView) findView(R.id.wig_pattern_name);

            WigPatternTextViewHolder(View itemView)
            {
                super(itemView);
            }

            @Override
            void bindPattern(WigPatternAdapter adapter, WigPatternItem item)
            {
                setThumbnail(item.getThumbnail());
                String name = getDisplayName(item);
                nameText.setText(name);

                // An activated item with any of these options hides its name
                int visibility = !TextUtils.isEmpty(name)
                        && (!itemView.isActivated()
                            || !item.getPattern().isCustomizable() && !item.getPattern().isColorable() && !item.getPattern().isStylable())
                        ? View.VISIBLE : View.GONE;
                nameText.setVisibility(visibility);
            }

            static String getDisplayName(WigPatternItem item)
            {
                try {
                    // When the useSkuName flag is set, the SKU's catalog name is shown. An unknown
                    // SKU (requireNonNull), a null flag or non-PatternData data all throw and fall
                    // back to "".
                    return ((YMKPrimitiveData.PatternData) item.getPattern().getData()).getUseSkuName().booleanValue()
                            ? Objects.requireNonNull(SkuCatalog.findSku(item.getSkuGuid(), BeautyMode.WIG)).getName()
                            : item.getPatternName();
                } catch (Exception e) {
                    return "";
                }
            }
        }
    }

    @Override
    protected WigPatternItem createItem(SkuUnit2.Pattern2 pattern)
    {
        // Going through wrapPattern means an override of it changes these items and the ones
        // buildItems adds.
        return wrapPattern(pattern);
    }

    WigPatternAdapter(Fragment fragment, RecyclerView recyclerView)
    {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    /**
     * Index 0 is the adapter's defaultItem (the NONE row), built by createItem like the others.
     */
    public final List<WigPatternItem> buildItems(List<SkuUnit2.Pattern2> source)
    {
        // Example: source [A, B] gives [defaultItem, A, B]; an empty source still gives
        // [defaultItem].
        List list = new ArrayList<>();

        list.add(defaultItem);

        for (SkuUnit2.Pattern2 item : source) {
            list.add(wrapPattern(item));
        }

        return list;
    }

    /** The colour rows of the session's SKU (for the palette list shown beside the patterns). */
    final List<SwatchListAdapter.PaletteItem> buildItemsForSku(SkuUnit2 skuSession)
    {
        return WigPaletteAdapter.toPaletteItems(skuSession.getPalettes());
    }

    /** The selected pattern; EMPTY without a selection. */
    final SkuUnit2.Pattern2 getSelectedPattern()
    {
        return hasValidSelection() ? getSelectedItem().getPattern() : SkuUnit2.Pattern2.EMPTY;
    }

    /** A real pattern (not the NONE item) is selected. */
    final boolean isPatternSelected()
    {
        return isSelectedNotDefault();
    }

    /** Drops every item and the selection. */
    final void clearAll()
    {
        // The selection is cleared first, so it is already empty when the item list becomes empty.
        clearSelection();
        setItems(new ArrayList<WigPatternItem>());
    }

    protected WigPatternItem wrapPattern(SkuUnit2.Pattern2 pattern)
    {
        return new WigPatternItem(pattern);
    }



    @Override
    public void onBindViewHolder(WigPatternViewHolder holder,
                         int position)
    {
        // bindPattern reads the view's activated state, so it runs after the base bind.
        super.onBindViewHolder(holder, position);

        WigPatternItem item = getItem(position);
        holder.bindPattern(this, item);
    }

    @Override
    protected int getLayoutResId()
    {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(int i)
    {
        // Example: position 0, the default, gives NONE (0); position 3 gives PATTERN (1).
        if (isDefaultPosition(i)) {
            return WigPatternAdapter.ViewType.NONE.ordinal();
        }

        return WigPatternAdapter.ViewType.PATTERN.ordinal();
    }

    SkuUnit2.Pattern2 bindInplaceDownload()
    {
        for (int i = 0; i < getItemCount(); ++i) {
            // Comparing with getLayoutResId, the PATTERN ordinal, skips the NONE row; the pattern
            // data is cast to PatternData. Example: rows [NONE, A COLORED, B other] return B.
            if (getItemViewType(i) == getLayoutResId()) {
                if (((YMKPrimitiveData.PatternData) (getItem(i)).getPattern().getData()).getWigModelMode()
                        != YMKPrimitiveData.WigModelMode.COLORED) {
                    return getItem(i).getPattern();
                }
            }
        }

        // Reached when every pattern row is COLORED, or when only the NONE row or no rows exist.
        return SkuUnit2.Pattern2.EMPTY;
    }
}
