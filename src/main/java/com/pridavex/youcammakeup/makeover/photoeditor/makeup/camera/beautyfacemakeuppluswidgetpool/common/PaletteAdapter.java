package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

/**
 * A swatch list of palettes. Its items are seen by panels through {@link PaletteItem} (a SKU
 * palette) or {@link PaletteViewModel} (a palette of the photo editor).
 */
public abstract class PaletteAdapter<ITEM extends SwatchListAdapter.PaletteItem, VH extends SwatchListAdapter.BaseViewHolder>
        extends SwatchListAdapter<ITEM, VH> {

    public PaletteAdapter(Activity activity, List<? extends RecyclerViewAdapterBase.ViewHolderFactory<VH>> factories, boolean enabled) {
        super(activity, factories, enabled);
    }

    public final boolean hasSelectedItem() {
        return hasValidSelection();
    }

    /** Tells the listener about taps on rows of the view type, with the row's position. */
    public final void setOnTrigger(int viewType, ItemEvents.Listener listener) {
        setClickListener(viewType, holder -> listener.onTrigger(new ItemEvents.Event(holder.getAdapterPosition(), holder)));
    }

    /** Panel orientation set by setOrientation (a display rotation: 1 = 90, 3 = 270); -1 until set. */
    private int orientation = -1;

    /** The rows follow this panel orientation from their next bind on. */
    public void setOrientation(int mode) {
        orientation = mode;
    }

    @Override
    public void bindViewHolder(VH holder, int position) {
        super.bindViewHolder(holder, position);
        if (orientation != -1) {
            // Rotate the swatch to follow the panel orientation, as the holder does when created.
            holder.itemView.setRotation(orientation == 1 ? 90.0F : orientation == 3 ? 270.0F : 0.0F);
        }
    }

    /** Rebinds one row after its item changed. */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /** A palette row backed by a SKU item. */
    public interface PaletteItem {
        String getPaletteGuid();

        SkuUnit2.Palette getSkuPalette();

        SkuUnit2.Palette getPalette();

        SkuItem getSkuItem();

        /** Id of the SKU-set item the row shows (hair dye sets). */
        String getSkuSetItemId();

        /** The user's colours replace the row's palette colours. */
        void setColors(List<YMKPrimitiveData.PrimitiveColor> colors);
    }

    /** The SKU item behind a palette row: its colors and how they are chosen. */
    public interface SkuItem {
        String getGuid();

        String getName();

        String getVendor();

        String getColorSetId();

        List<Integer> getColorIndices();

        List<Integer> getIntensities();

        String getPaletteMode();

        boolean supportsSelectAll();
    }

    /** A palette row of the photo editor, whose colors the user can edit. */
    public interface PaletteViewModel {
        SkuUnit.PaletteItem getPaletteItem();

        void setColors(List<YMKPrimitiveData.PrimitiveColor> colors);
    }
}
