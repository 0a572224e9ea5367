/*
 * Draws a plain divider row in the menu and binds nothing to it. Any two dividers compare equal,
 * and shouldNotifyChange returns false, so swapping in a new divider never causes a rebind.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.makeupmenu;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public class DividerItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {

    @Override
    public int getLayoutRes() {
        return R.layout.item_divider_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
        return newViewHolder(view, adapter);
    }

    public DividerViewHolder newViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
        return new DividerViewHolder(view, adapter);
    }

    @Override
    public boolean shouldNotifyChange(eu.davidea.flexibleadapter.items.IFlexible newItem) {
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        // Only the type is compared, so every divider equals every other divider.
        return object instanceof DividerItem;
    }

    @Override
    public String toString() {

        return "Divider[" + super.toString() + "]";
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The holder must be the DividerViewHolder that createViewHolder produced, or the cast
        // throws.
        bindDividerHolder(adapter, (DividerViewHolder) holder, position, payloads);
    }

    /**
     * Left empty because the divider layout has no data to fill in.
     */
    public void bindDividerHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, DividerViewHolder holder, int position, List payloads) {

    }


    static final class DividerViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {

        DividerViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
        }

        @Override
        public void scrollAnimators(List<Animator> list, int position, boolean isForward) {
            // Adds an alpha animation starting from 0 to the list, so the divider fades in when
            // the adapter runs scroll animations for it.
            eu.davidea.flexibleadapter.helpers.AnimatorHelper.alphaAnimator(list, itemView, 0.0f);
        }
    }
}
