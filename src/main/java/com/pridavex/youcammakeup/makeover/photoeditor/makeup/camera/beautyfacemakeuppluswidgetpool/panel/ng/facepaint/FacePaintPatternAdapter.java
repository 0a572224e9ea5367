/*
 * Supplies the face-paint list: a default item at position 0, then one item per available face-art
 * pattern, shown with two view types. Besides the position selection it inherits, it keeps a set
 * of extra pattern ids that the panel fills for available patterns not found in the list, and the
 * panel saves these together with the ids from getPatternIds. loadItems rebuilds the whole list
 * and is called again by the panel whenever patterns may have changed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facepaint;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter.PatternItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter.ViewHolderFactory;
import com.pf.ymk.model.BeautyMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class FacePaintPatternAdapter extends ItemAdapter2<PatternItem,FacePaintPatternAdapter.PatternViewHolder>{
    /**
     * The ordinals serve both as view-type ints and as keys for the panel's click listeners.
     * values() is passed to the base class in this same order.
     */
    enum ViewType implements ViewHolderFactory<PatternViewHolder> {
        NONE {
            @Override
            public PatternViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // The default item uses the eyelash palette layout and inflates from the parent's
                // context, not from the inflater it receives.
                return new PatternViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eyelashes_palette_adapter, parent,false));
            }
        },
        PATTERN {
            @Override
            public PatternViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new PatternViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_paint_pattern_adapter, parent,false));
            }
        },
    }
    /**
     * Returned directly by getSelectedIds, so changes made by callers act on this set.
     */
    private final Set<String> selectedIds = new HashSet<>();
    public FacePaintPatternAdapter(Fragment fragment, RecyclerView rv) {
        super(fragment, rv, Arrays.asList(ViewType.values()));
        // Loads the items in the constructor, so the list is filled before the panel binds it.
        loadItems();
    }
    Set<String> getSelectedIds() {
        return selectedIds;
    }
    void clearSelectedIds() {
        selectedIds.clear();
    }
    void addSelectedId(String patternId) {
        selectedIds.add(patternId);
    }
    public void loadItems() {
        List<PatternItem> items = new ArrayList<>();
        // The default item always sits at position 0, and pattern items follow in the order
        // PanelDataCenter returns, skipping any that are not available.
        items.add(defaultItem);
        List<String> names = PanelDataCenter.getPatternIds(BeautyMode.FACE_ART, true);
        for(int i = 0; i < names.size(); i++) {
            if (PanelDataCenter.isPatternAvailable(names.get(i))) {
                items.add(new PatternItem(new SkuUnit2.Pattern2(SkuManager3.PERFECT_SKU, names.get(i))));
            }
        }
        // Replaces the whole list, so an earlier position can point at a different pattern
        // afterwards. The panel remaps positions after calling this.
        setItems(items);
    }
    /**
     * Converts selected positions to ids in the set's iteration order. Items with an empty id,
     * such as one at the default position, add nothing.
     */
    public List<String> getPatternIds() {
        List<String> patternIds = new ArrayList<>();
        for (int position : getSelectedItems()) {
            if (!TextUtils.isEmpty(getItem(position).getId())) {
                patternIds.add(getItem(position).getId());
            }
        }
        return patternIds;
    }
    @Override
    protected PatternItem createItem(SkuUnit2.Pattern2 pattern) {
        return new PatternItem(pattern);
    }
    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The activated state mirrors the position selection, so the layout can mark chosen
        // patterns.
        holder.itemView.setActivated(isItemSelected(position));
        holder.setThumbnail(getItem(position).getThumbnail());
    }
    @Override
    protected int getLayoutResId() {
        return ViewType.PATTERN.ordinal();
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 and any other default position get the NONE type, and all others get PATTERN.
        return (isDefaultPosition(position) ? ViewType.NONE : FacePaintPatternAdapter.ViewType.PATTERN).ordinal();
    }
    static class PatternViewHolder extends BasePatternAdapter.ViewHolder {
        public PatternViewHolder(View itemView) {
            super(itemView);
        }
    }
}
