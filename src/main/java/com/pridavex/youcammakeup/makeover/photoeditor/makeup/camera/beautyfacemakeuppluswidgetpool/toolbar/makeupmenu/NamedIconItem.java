/*
 * Base for list items identified by an icon resource and a text resource; equality and hashing use
 * only those two ids, and subclasses do the binding.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.makeupmenu;

import java.util.List;

abstract class NamedIconItem<VH extends eu.davidea.viewholders.FlexibleViewHolder> extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<VH> {
    private final int textResId;
    private final int iconResId;

    NamedIconItem(int iconResId, int textResId) {

        this.textResId = textResId;
        this.iconResId = iconResId;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof NamedIconItem) {
            NamedIconItem that = (NamedIconItem) object;
            return this.textResId == that.textResId && this.iconResId == that.iconResId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal items get equal hashes. Swapped ids collide, for example 3^5 and 5^3 both give 6,
        // and equals still tells those two apart.
        return textResId ^ iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    /**
     * Left empty so that subclasses calling super here do nothing extra.
     */
    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible> adapter, VH holder, int position, List<Object> payloads) {

    }
}
