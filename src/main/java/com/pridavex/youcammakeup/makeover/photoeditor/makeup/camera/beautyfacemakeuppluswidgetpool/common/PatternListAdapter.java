package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;

import java.util.List;

/**
 * A list of makeup patterns with one selected ("activated") pattern.
 */
public abstract class PatternListAdapter<ITEM extends PatternListAdapter.Item, VH extends PatternListAdapter.ItemViewHolder>
        extends ItemAdapter<ITEM, VH> {
    protected final RecyclerView recyclerView;

    public PatternListAdapter(Fragment fragment, RecyclerView recyclerView, List<? extends MultiTypeAdapter.ViewHolderFactory<VH>> types) {
        super(fragment.getActivity(), MultiTypeAdapter.toFactories(types));
        this.recyclerView = recyclerView;
    }

    /** The view type of the rows. */
    protected abstract int getLayoutResId();

    @Override
    public int getItemViewType(int position) {
        return getLayoutResId();
    }

    /** The selected pattern, or null without a valid selection. */
    public ITEM getActivatedItem() {
        return hasValidSelection() ? getSelectedItem() : null;
    }

    /** Position of the pattern with this guid; -1 when it is not listed. */
    public int indexOf(String guid) {
        for (int i = 0; i < getDataItemCount(); i++) {
            if (getItem(i).getGuid().equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOf(SkuUnit2.Pattern2 pattern) {
        return indexOf(pattern.getGuid());
    }

    /** Gives every row the same trigger (NONE clears the rows' own triggers). */
    public void setDefaultTrigger(SelectableAdapter.Trigger trigger) {
        for (int i = 0; i < getDataItemCount(); i++) {
            getItem(i).setTrigger(SelectableAdapter.orNone(trigger));
        }
    }

    /** Binds one row; subclasses add their data after calling super. */
    public void onBindViewHolder(VH holder, int position) {
        bindViewHolder(holder, position);
        holder.itemView.setActivated(isItemSelected(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((VH) holder, position);
    }

    public static class ItemViewHolder extends SelectableAdapter.ViewHolder {
        private SelectableAdapter.Trigger trigger = SelectableAdapter.Trigger.NONE;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /** The row's own trigger (its item's): a click tries it before the trigger of the row's view type. */
        public final void setTrigger(SelectableAdapter.Trigger trigger) {
            this.trigger = SelectableAdapter.orNone(trigger);
        }

        @Override
        protected boolean onItemClick() {
            return SelectableAdapter.dispatchTrigger(this, trigger) || super.onItemClick();
        }
    }

    /** One pattern. */
    public static class Item implements ItemAdapter.AdapterItem {
        private final SkuUnit2.Pattern2 pattern;
        private SelectableAdapter.Trigger trigger = SelectableAdapter.Trigger.NONE;

        public Item(SkuUnit2.Pattern2 pattern) {
            this.pattern = pattern;
        }

        public SkuUnit2.Pattern2 getPattern() {
            return pattern;
        }

        public String getGuid() {
            return pattern.getGuid();
        }

        public String getName() {
            return pattern.getName();
        }

        public boolean isNew() {
            return pattern.isNew();
        }

        public SelectableAdapter.Trigger getTrigger() {
            return trigger;
        }

        public void setTrigger(SelectableAdapter.Trigger trigger) {
            this.trigger = trigger;
        }
    }

    /** A pattern item of a pattern list. */
    public static class PatternItem extends Item {
        public PatternItem(SkuUnit2.Pattern2 pattern) {
            super(pattern);
        }
    }
}
