/*
 * Gives a pattern adapter one default row, built from the empty pattern, and maps a pattern back
 * to its palettes. The default row is found by reference against defaultItem, and the selection
 * checks build on isDefaultPosition. findPalettes takes the first row whose view type equals the
 * adapter's layout resource id. It reads that row's pattern guid, asks the pattern database which
 * palettes go with it, and wraps each one for the unit's SKU.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ItemAdapter2<ITEM extends BasePatternAdapter.PatternItem, VH extends BasePatternAdapter.ViewHolder> extends BasePatternAdapter<ITEM, VH> {
    /**
     * Made once, while fields are initialised, by the subclass's createItem; isDefaultItem
     * compares against this exact instance.
     */
    public final ITEM defaultItem = this.createItem(SkuUnit2.Pattern2.EMPTY);

    public ItemAdapter2(Fragment fragment, RecyclerView recyclerView, List<? extends RecyclerViewAdapterBase.ViewHolderFactory<VH>> factories) {
        super(fragment, recyclerView, factories);
    }

    protected abstract ITEM createItem(SkuUnit2.Pattern2 pattern);

    public boolean isDefaultItem(ITEM item) {
        return this.defaultItem == item;
    }

    public boolean isDefaultPosition(int position) {
        // -1 and positions at or past the end give false; other positions are compared by
        // reference with defaultItem.
        return position != -1 && position < this.getDataItemCount() && this.isDefaultItem(this.getItem(position));
    }

    public boolean isSelectedNotDefault() {
        int selected = this.getSelectedPosition();
        return -1 != selected && !this.isDefaultPosition(selected);
    }

    private int findViewTypeIndex() {
        for (int position = 0; position < this.getDataItemCount(); ++position) {
            // The row's view type is compared with the layout resource id, so the first row drawn
            // with this adapter's layout is chosen, not the selected row.
            if (this.getItemViewType(position) == this.getLayoutResId()) {
                return position;
            }
        }

        return -1;
    }

    public List<SkuUnit2.Palette> findPalettes(SkuUnit2 skuUnit) {
        int index = this.findViewTypeIndex();
        if (index == -1) {
            return Collections.emptyList();
        }

        List palettes = new ArrayList<>();
        List<String> paletteGuids = PatternInfoDao.Queries.getPaletteGuids(YmkDatabase.getWritableDatabase(),
                ((YMKPrimitiveData.Pattern) ((BasePatternAdapter.PatternItem) this.getItem(index)).getData().getData()).getGuid(), null);
        if (!CollectionUtils.isEmpty(paletteGuids)) {
            for (String paletteGuid : paletteGuids) {
                palettes.add(new SkuUnit2.Palette(skuUnit.getSku(), paletteGuid));
            }
        }

        // When the query yields no palette guids, all of the SKU unit's palettes are returned
        // instead.
        return palettes.isEmpty() ? skuUnit.getPalettes() : palettes;
    }
}
