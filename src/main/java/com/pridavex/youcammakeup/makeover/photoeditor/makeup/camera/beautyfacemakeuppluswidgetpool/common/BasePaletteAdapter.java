/*
 * Adds a fixed default row, built from the empty palette, to a palette adapter and answers
 * questions about that row. setItems puts the row at position 0 ahead of the palettes, while
 * replaceItems shows the palettes without it. The row is recognised by identity with the single
 * defaultItem instance, not by its content. isDefaultPosition feeds isSelectedNotDefault,
 * firstNonDefaultIndex, isEditable and isAllDefault, and findPatterns looks up database patterns
 * for the first non-default row.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;

import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BasePaletteAdapter<ITEM extends SwatchListAdapter.PaletteItem, VH extends SwatchListAdapter.BaseViewHolder> extends PaletteAdapter<ITEM, VH> {
    /**
     * Built once, while this adapter's fields are initialised, by createItem on the empty palette;
     * setItems inserts this exact instance, and isDefaultItem compares against it.
     */
    public final ITEM defaultItem = this.createItem(SkuUnit2.Palette.EMPTY);

    public BasePaletteAdapter(Activity activity, List<? extends RecyclerViewAdapterBase.ViewHolderFactory<VH>> factories, boolean enabled) {
        super(activity, factories, enabled);
    }

    public BasePaletteAdapter(Activity activity, List<? extends RecyclerViewAdapterBase.ViewHolderFactory<VH>> factories) {
        this(activity, factories, true);
    }

    @Override
    public void setItems(Iterable<SkuUnit2.Palette> palettes) {
        // toItems returns a new ArrayList, so the insert at 0 is allowed: palettes A, B become
        // [default, A, B]. The list then goes to the List overload of setItems.
        List<ITEM> items = this.toItems(palettes);
        items.add(0, this.defaultItem);
        this.setItems(items);
    }

    public void replaceItems(Iterable<SkuUnit2.Palette> palettes) {
        // Same conversion without the default row: A, B become [A, B], so position 0 holds a real
        // palette.
        this.setItems(this.toItems(palettes));
    }

    /** Position of the palette with the id, or -1. */
    public int findPaletteIndex(String paletteId) {
        return indexOf(paletteId);
    }

    public boolean isDefaultItem(ITEM item) {
        return this.defaultItem == item;
    }

    public boolean isDefaultPosition(int position) {
        // Only -1 and positions at or past the end are ruled out before getItem. The check is by
        // reference, so a separate item built from the same palette does not count as the default.
        return position != -1 && position < this.getDataItemCount() && this.isDefaultItem(this.getItem(position));
    }

    public boolean isSelectedNotDefault() {
        int selected = this.getSelectedPosition();
        // -1 means nothing is selected, which gives false here.
        return -1 != selected && !this.isDefaultPosition(selected);
    }

    public int firstNonDefaultIndex() {
        // Linear scan. After setItems with at least one palette, [default, A] gives 1; after
        // replaceItems it gives 0. An empty list, or one holding only the default row, gives -1.
        for (int position = 0; position < this.getDataItemCount(); ++position) {
            if (!this.isDefaultPosition(position)) {
                return position;
            }
        }

        return -1;
    }

    /** A listed palette other than the default (none) item can have its colours edited. */
    public boolean isEditable(int position) {
        return isValidPosition(position) && !isDefaultPosition(position);
    }

    /** Patterns can be picked once a palette other than the default item is selected. */
    public boolean canSelectPattern() {
        return isSelectedNotDefault();
    }

    public boolean isAllDefault() {
        int index = this.firstNonDefaultIndex();
        // Also true for an empty list, since firstNonDefaultIndex then returns -1.
        return index < 0;
    }

    public List<SkuUnit2.Pattern2> findPatterns(SkuUnit2 skuUnit) {
        // Uses the first non-default row, not the selected one.
        int index = this.firstNonDefaultIndex();
        if (index == -1) {
            return Collections.emptyList();
        }

        List patterns = new ArrayList<>();
        SkuUnit2.Palette palette = this.getItem(index).getPalette();
        // When the SKU unit has its default enabled, only the ALL and THREE_D texture modes are
        // asked for; otherwise null is passed as the mode list.
        ImmutableList modes = skuUnit.isDefaultEnabled() ? ImmutableList.of(YMKPrimitiveData.TextureSupportedMode.ALL, YMKPrimitiveData.TextureSupportedMode.THREE_D) : null;
        List<String> patternGuids = PatternInfoDao.Queries.getPatternGuids(YmkDatabase.getWritableDatabase(), palette.getPaletteGuid(), palette.getSkuGuid(), null, null, modes);
        if (!CollectionUtils.isEmpty(patternGuids)) {
            for (String patternGuid : patternGuids) {
                patterns.add(new SkuUnit2.Pattern2(skuUnit.getSku(), patternGuid));
            }
        }

        // When the query yields no pattern guids, all of the SKU unit's own patterns are returned
        // instead.
        return patterns.isEmpty() ? skuUnit.getPatterns() : patterns;
    }
}
