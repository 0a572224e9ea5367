/*
 * Entry inside a HeaderItem group that stands for one BeautyMode. Its MakeupMode is taken from
 * that BeautyMode, and it keeps a reference to its header, which also serves as its section header
 * for the adapter. The header assigns a LayoutType as sub items are added. Binding turns that type
 * into the visibility of the left and right separators on top of the shared makeup-item binding,
 * then applies the sub-item text style.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.makeupmenu;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

public class SubItem extends BaseMakeupItem implements ISectionable {
    /**
     * One field backs both getGroup/setGroup and the ISectionable header methods, so a change
     * through either is seen by both.
     */
    private HeaderItem group;

    public HeaderItem getGroup() {
        return group;
    }

    public void setGroup(HeaderItem header) {
        this.group = header;
    }

    private LayoutType layoutType = LayoutType.NORMAL;

    public SubItem(int iconResId, int titleResId, View.OnClickListener onClickListener, BeautyMode mode, HeaderItem header) {

        // mode must not be null, because its MakeupMode is read here. The constructor only stores
        // the header; adding the item to the header's list takes a separate call to
        // HeaderItem.addSubItem.
        super(iconResId, titleResId, onClickListener, mode.getMakeupMode(), mode);
        setGroup(header);
    }

    public SubItem(int iconResId, int titleResId, View.OnClickListener onClickListener, BeautyMode mode, HeaderItem header, ItemSubType subType) {

        super(iconResId, titleResId, onClickListener, mode.getMakeupMode(), mode, subType);
        setGroup(header);
    }

    @Override
    public void setHeader(eu.davidea.flexibleadapter.items.IHeader header) {
        // A header set by the adapter must be a HeaderItem or the cast throws.
        setGroup((HeaderItem) header);
    }

    @Override
    public eu.davidea.flexibleadapter.items.IHeader getHeader() {
        return getGroup();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_sub_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
        return newViewHolder(view, adapter);
    }

    public SubItemViewHolder newViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
        return new SubItemViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindSubItemHolder(adapter, (SubItemViewHolder) holder, position, payloads);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, BaseMakeupItem.MakeupViewHolder holder, int position, List payloads) {
        bindSubItemHolder(adapter, (SubItemViewHolder) holder, position, payloads);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, eu.davidea.viewholders.FlexibleViewHolder holder, int position, List payloads) {
        bindSubItemHolder(adapter, (SubItemViewHolder) holder, position, payloads);
    }

    public void bindSubItemHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, SubItemViewHolder holder, int position, List payloads) {
        // The base bind sets the main-menu text style; the sub-item style is applied after it so
        // it wins. Swapping the order would leave main-menu styling on sub items.
        super.bindViewHolder(adapter, holder, position, payloads);

        // Uses the type the header assigned last; NORMAL until the header assigns one.
        holder.applyLayoutType(layoutType);
        holder.title.setTextAppearance(holder.title.getContext(), isActive() ? R.style.MakeupMenuSubItemText_Active : R.style.MakeupMenuSubItemText);
    }

    void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Where a sub item sits within its group, set by HeaderItem.updateSubItemLayouts.
     */
    enum LayoutType {
        ONLY_ONE,
        FIRST,
        NORMAL,
        LAST,
    }

    /**
     * Extends the makeup holder so the icon, title and badge are already looked up, and adds the
     * two separators beside the item.
     */
    static final class SubItemViewHolder extends MakeupItem.MakeupItemViewHolder {
        View leftSeparator;
        View rightSeparator;

        SubItemViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);

            leftSeparator = view.findViewById(R.id.leftSeparator);
            rightSeparator = view.findViewById(R.id.rightSeparator);
        }

        void applyLayoutType(LayoutType layoutType) {
            // A separator is hidden on the outer side of each end of the group: FIRST hides the
            // left one, LAST the right one, ONLY_ONE both and NORMAL neither. INVISIBLE keeps
            // their space, so the row width does not change.
            switch (layoutType) {
                case ONLY_ONE:
                    leftSeparator.setVisibility(View.INVISIBLE);
                    rightSeparator.setVisibility(View.INVISIBLE);
                    break;
                case FIRST:
                    leftSeparator.setVisibility(View.INVISIBLE);
                    rightSeparator.setVisibility(View.VISIBLE);
                    break;
                case LAST:
                    leftSeparator.setVisibility(View.VISIBLE);
                    rightSeparator.setVisibility(View.INVISIBLE);
                    break;
                case NORMAL:
                    leftSeparator.setVisibility(View.VISIBLE);
                    rightSeparator.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
