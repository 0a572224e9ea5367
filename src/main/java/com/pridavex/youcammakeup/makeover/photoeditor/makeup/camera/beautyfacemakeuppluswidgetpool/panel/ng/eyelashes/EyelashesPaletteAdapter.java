/*
 * Lists eyelash palettes in a RecyclerView, with the default entry placed first, ahead of the
 * palettes passed in. The default position uses one row layout and every other position uses
 * another. When a row is bound, its thumbnail comes from the pattern info of the first pattern id
 * the database links to the palette's GUID. Its name label is shown or hidden based on the item's
 * name, the row's activated state and the palette's links.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.MakeupColorRepository;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class EyelashesPaletteAdapter extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, EyelashesPaletteAdapter.PaletteItemHolder> {

    /**
     * Holder that hides the overlay and indicator views once, at creation; after that only the
     * name and thumbnail change per bind.
     */
    public static class PaletteItemHolder extends SwatchListAdapter.BaseViewHolder {
        /**
         * Field initializers run after super(itemView), so findView already has the item view to
         * search.
         */
        private final TextView nameText = (TextView) findView(R.id.nameText);
        private final View hiddenOverlay = findView(R.id.contour_palette_adapter_view);
        private final View hiddenBorder = findView(R.id.indicator);

        public PaletteItemHolder(View itemView) {
            super(itemView);

            hiddenOverlay.setVisibility(View.GONE);
            hiddenBorder.setVisibility(View.GONE);
        }

        public void setItemName(CharSequence name) {
            Log.d("eyelash", "itemName: " + name);
            nameText.setText(name);
        }

        /**
         * The null check covers row layouts that have no name text view.
         */
        final void setNameVisibility(int visibility) {
            if (nameText != null) {
                nameText.setVisibility(visibility);
            }
        }
    }


    /**
     * Ordinals double as the view type ids returned by getItemViewType. They line up with the
     * factory list because the constructor passes values() in declaration order.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<PaletteItemHolder> {

        NONE {
            @Override
            public PaletteItemHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new PaletteItemHolder(inflater.inflate(R.layout.item_eyelashes_palette_adapter, parent, false));
            }
        },

        PATTERN {
            @Override
            public PaletteItemHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                // Inflates with the parent's context rather than the given inflater.
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eyelashes_palette_adapter_2, parent, false);
                return new PaletteItemHolder(view);
            }
        },

    }

    /**
     * Items are the default item followed by the converted palettes, so the first row is the
     * default. An empty palette list leaves only that row.
     */
    EyelashesPaletteAdapter(@NonNull Activity activity, @NonNull List<SkuUnit2.Palette> items) {
        super(activity, Arrays.asList(ViewType.values()));

        setItems(CollectionUtils.concat(Collections.singletonList(defaultItem), toItems(items)));
    }

    @Override
    public void bindViewHolder(@NonNull PaletteItemHolder holder, int position) {
        super.bindViewHolder(holder, position);

        SwatchListAdapter.PaletteItem item = getItem(position);
        SkuUnit2.Palette palette = item.getPalette();

        holder.setThumbnail(findPaletteData(palette).getThumbnail());

        holder.setItemName(item.getName());
        // The name is visible only if it is non-empty and either the row is not activated or the
        // palette has no more-info, shop or try-on link. For example, an activated row whose
        // palette has a shop link hides its name, while the same row shows its name when not
        // activated.
        holder.setNameVisibility(!TextUtils.isEmpty(item.getName()) && (!holder.itemView.isActivated() || !palette.hasMoreInfo() && !palette.hasShopLink() && !palette.hasTryOnLink()) ? View.VISIBLE : View.GONE);

    }

    @NonNull
    private static YMKPrimitiveData.ColorSourceInfo findPaletteData(@NonNull SkuUnit2.Palette palette) {
        List<String> patterns = MakeupColorRepository.getPatternIds(YmkDatabase.getWritableDatabase(),
                palette.getData().getGuid(), (YMKPrimitiveData.SourceType) null);

        final String patternId;
        if (!patterns.isEmpty()) {
            patternId = patterns.get(0);
        } else {
            // With no linked pattern, falls back to the default colour source's pattern id. It
            // logs the palette through Log.wtf with a Throwable so the stack trace is recorded.
            patternId = YMKPrimitiveData.ColorSourceInfo.DEFAULT.getPatternId();
            Log.wtf("EyelashesPaletteAdapter", "no available pattern for the palette: " + palette, new Throwable());
        }

        return PanelDataCenter.getPatternInfo(patternId);
    }

    @Override
    public int getItemViewType(int position) {
        // The default position maps to NONE and every other position maps to PATTERN.
        return (isDefaultPosition(position) ? ViewType.NONE : ViewType.PATTERN).ordinal();
    }

    @NonNull
    @Override
    public SwatchListAdapter.PaletteItem createItem(@NonNull SkuUnit2.Palette palette) {
        return new SwatchListAdapter.PaletteItem(palette);
    }

}
