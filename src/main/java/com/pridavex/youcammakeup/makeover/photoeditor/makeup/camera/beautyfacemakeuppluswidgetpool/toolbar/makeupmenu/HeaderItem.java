/*
 * Expandable group header in the makeup menu that owns SubItems and draws a row that can be
 * expanded or collapsed. Sub items added through addSubItem are also kept in a local list, so each
 * one can be marked as the first, last, only or a middle entry, and that mark drives its
 * separators. Binding switches between an expanded look, where only the indicator shows, and a
 * collapsed look with icon and title. It highlights the header when its MakeupMode is the current
 * one in StatusManager. A click goes to the holder's own expand and collapse handling while the
 * header is expanded, and to an OnGroupClickListener while it is collapsed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.makeupmenu;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSavingPageEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pf.common.utility.ResourceUtils;
import com.pf.ymk.model.MakeupMode;

import java.util.ArrayList;
import java.util.List;

public final class HeaderItem extends eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem {
    /**
     * Every header returns this one view type, so all headers share one view-holder pool, separate
     * from other item types.
     */
    public static final int headerId = HeaderItem.class.hashCode();
    private final List<SubItem> subItems = new ArrayList<>();

    public YMKSavingPageEvent.Operation getOperation() {
        return operation;
    }

    private final YMKSavingPageEvent.Operation operation;
    private final int titleResId;
    private final int iconResId;
    private OnGroupClickListener listener;

    private final MakeupMode makeupMode;

    public HeaderItem(int iconResId, int titleResId, MakeupMode makeupMode, YMKSavingPageEvent.Operation op) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        // A header starts expanded and cannot be dragged or selected.
        setDraggable(false);
        setExpanded(true);
        setSelectable(false);
        this.makeupMode = makeupMode;
        this.operation = op;
    }

    @Override
    public int getItemViewType() {
        return headerId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header_item;
    }

    @Override
    public eu.davidea.flexibleadapter.items.AbstractExpandableItem addSubItem(eu.davidea.flexibleadapter.items.IFlexible item) {
        // A sub item passed through the generic signature must be a SubItem, or the cast throws.
        return addSubItem((SubItem) item);
    }

    public eu.davidea.flexibleadapter.items.AbstractExpandableItem addSubItem(SubItem item) {
        // Records the item in the local list and recomputes layout types for the whole group, then
        // registers it with the base class as well.
        subItems.add(item);
        updateSubItemLayouts();
        return super.addSubItem(item);
    }

    /**
     * Resets every item to NORMAL and then marks the ends, so an item that was last becomes a
     * middle one when another is added. Example: adding A makes A ONLY_ONE; adding B makes A FIRST
     * and B LAST; adding C makes A FIRST, B NORMAL and C LAST.
     */
    private void updateSubItemLayouts() {
        if (subItems.isEmpty()) {
            return;
        }

        for (SubItem subItem : subItems) {
            subItem.setLayoutType(SubItem.LayoutType.NORMAL);
        }

        SubItem firstSubItem = subItems.get(0);
        SubItem lastSubItem = subItems.get(subItems.size() - 1);

        // The same object at both ends means the group holds exactly one sub item.
        if (firstSubItem == lastSubItem) {
            firstSubItem.setLayoutType(SubItem.LayoutType.ONLY_ONE);
        } else {
            firstSubItem.setLayoutType(SubItem.LayoutType.FIRST);
            lastSubItem.setLayoutType(SubItem.LayoutType.LAST);
        }
    }

    /**
     * Agrees with equals below: the hash uses only the title and icon resources.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(titleResId, iconResId);
    }

    /**
     * Two headers with the same title and icon resources are equal whatever their mode, operation,
     * listener or expansion state.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof HeaderItem) {
            HeaderItem that = (HeaderItem) object;
            return this.titleResId == that.titleResId && this.iconResId == that.iconResId;
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
        return newViewHolder(view, adapter);
    }

    public HeaderViewHolder newViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
        return new HeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHeaderHolder(adapter, (HeaderViewHolder) holder, position, payloads);
    }

    public void bindHeaderHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, final HeaderViewHolder holder, final int position, List payloads) {
        // A bind with payloads is a partial refresh that leaves the icon and title resources as
        // they are. The expansion and highlight state below is applied again on every bind.
        if (!payloads.isEmpty()) {
            Log.d(getClass().getSimpleName(), "GroupItem Payload " + payloads + " - " + titleResId);
        } else {
            Log.d(getClass().getSimpleName(), "GroupItem NoPayload - " + titleResId);
            holder.icon.setImageResource(iconResId);
            holder.title.setText(titleResId);
        }

        // The indicator shows only while expanded. Its left and right margins use
        // header_item_dimen_2 while expanded and header_item_dimen while collapsed.
        holder.indicator.setVisibility(isExpanded() ? View.VISIBLE : View.INVISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.indicator.getLayoutParams();
        int horizontalMargin = ResourceUtils.getDimensionPixelSize(isExpanded() ? R.dimen.header_item_dimen_2 : R.dimen.header_item_dimen);
        params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        holder.indicator.setLayoutParams(params);

        // The icon and title are the reverse of the indicator: hidden while expanded, shown while
        // collapsed.
        holder.icon.setVisibility(isExpanded() ? View.INVISIBLE : View.VISIBLE);
        holder.title.setVisibility(isExpanded() ? View.INVISIBLE : View.VISIBLE);

        final boolean makeupModeActive = isMakeupModeActive();
        holder.title.setTextAppearance(holder.title.getContext(), makeupModeActive ? R.style.MakeupMenuItemText_Active : R.style.MakeupMenuItemText);
        holder.getContentView().setActivated(makeupModeActive);

        // A new listener is set on every bind so it captures the current holder.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While expanded, the click goes to the holder's own handler, which the holder's
                // overrides let collapse the group. While collapsed, the listener handles it
                // instead, and nothing happens if no listener is set.
                if (isExpanded()) {

                    holder.onClick(holder.itemView);
                } else if (listener != null) {
                    // getAdapterPosition gives the position at the moment of the click rather than
                    // the one passed at bind, which can be stale after items move.
                    listener.onSubItemClick(holder.getAdapterPosition(), holder);
                }
            }
        });
    }

    public void setListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public MakeupMode getMakeupMode() {
        return makeupMode;
    }

    /**
     * Compared with the global mode at each bind, so the highlight follows StatusManager only when
     * the header is rebound.
     */
    private boolean isMakeupModeActive() {
        //noinspection WrongConstant
        return makeupMode == StatusManager.getInstance().getMakeupMode();
    }

    /**
     * Looks up the container, icon, indicator and title views once per holder. Its overrides let a
     * plain click expand or collapse the group and keep a long click from collapsing it.
     */
    static class HeaderViewHolder extends eu.davidea.viewholders.ExpandableViewHolder {
        View indicator;
        TextView title;
        RelativeLayout container;
        ImageView icon;

        HeaderViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter, true);

            container = (RelativeLayout) view.findViewById(R.id.container_2);
            icon = (ImageView) view.findViewById(R.id.icon_2);
            indicator = view.findViewById(R.id.indicator_2);
            title = (TextView) view.findViewById(R.id.title_2);
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            return true;
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            return false;
        }

        @Override
        protected boolean isViewCollapsibleOnClick() {
            return true;
        }
    }

    /**
     * Receives the adapter position and holder of a header that was clicked while collapsed.
     */
    public interface OnGroupClickListener {

        void onSubItemClick(int position, eu.davidea.viewholders.ExpandableViewHolder holder);
    }

}
