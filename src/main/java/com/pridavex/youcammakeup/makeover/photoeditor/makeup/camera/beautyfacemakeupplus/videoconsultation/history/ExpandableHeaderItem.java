/*
 * Expandable header row for a FlexibleAdapter list. While it has no real children it holds one
 * placeholder sub-item that shows an optional subtitle; addSubItem drops the placeholder when a
 * real child arrives and hasSubItems ignores it. The header starts expanded, is neither draggable
 * nor selectable, and hides its expand button without real children or when built with
 * showActionButton false.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.history;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pf.common.utility.CollectionUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExpandableHeaderItem extends AbstractFlexibleItem<ExpandableHeaderItem.ItemViewHolder> implements IExpandable<ExpandableHeaderItem.ItemViewHolder, AbstractFlexibleItem>, IHeader<ExpandableHeaderItem.ItemViewHolder>
{
    private final String label;
    private final boolean showActionButton;
    /**
     * Starts false but the constructor sets it true, so every header begins expanded.
     */
    private boolean expanded = false;
    private String title;
    /**
     * Non-null after construction; holds just the placeholder, real children, or nothing after
     * clearSubItems or removals.
     */
    private List<AbstractFlexibleItem> subItems;
    /**
     * One placeholder per header; SubHeaderItem is an inner class, so its bind reads this header's
     * title.
     */
    private final SubHeaderItem placeholderItem = new SubHeaderItem();

    ExpandableHeaderItem(String label, boolean showActionButton)
    {
        this.label = label;
        setDraggable(false);
        setExpanded(true);
        setSelectable(false);
        initSubItems();
        this.showActionButton = showActionButton;
    }

    public ExpandableHeaderItem(String label)
    {
        this(label, true);
    }

    @Override
    public ItemViewHolder createViewHolder(View view, FlexibleAdapter adapter)
    {
        return new ItemViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ItemViewHolder holder, int position, List payloads)
    {
        holder.titleView.setText(label);
        if (showActionButton)
        {
            // The button's activated state follows isExpanded, and it shows only with real
            // children, so a placeholder-only header has no button.
            holder.expandButton.setActivated(isExpanded());
            holder.expandButton.setVisibility(hasSubItems() ? View.VISIBLE : View.GONE);
        }
        else
        {
            holder.expandButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.item_expandable_header_item;
    }

    @Override
    public int getExpansionLevel()
    {
        return 0;
    }

    @Override
    public boolean isExpanded()
    {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    @Override
    public List<AbstractFlexibleItem> getSubItems()
    {
        return subItems;
    }

    // True when real sub items exist, not only the placeholder
    public final boolean hasSubItems()
    {
        // contains relies on SubHeaderItem.equals, which is identity, so only this header's own
        // placeholder counts.
        return !CollectionUtils.isEmpty((Collection) subItems) && !subItems.contains(placeholderItem);
    }

    public boolean removeSubItem(AbstractFlexibleItem item)
    {
        // Null is refused; removing the last real child leaves an empty list, as the placeholder
        // is not put back here.
        return item != null && subItems.remove(item);
    }

    public void addSubItem(AbstractFlexibleItem item)
    {
        if (subItems == null)
        {
            subItems = new ArrayList<>();
        }
        else if (subItems.contains(placeholderItem))
        {
            // The placeholder leaves as soon as a real child is added, so it never shows beside
            // real children.
            removeSubItem(placeholderItem);
        }
        subItems.add(item);
    }

    /**
     * Only called from the constructor while subItems is still null, so it creates the list
     * holding just the placeholder.
     */
    private void initSubItems()
    {
        if (subItems == null)
        {
            subItems = new ArrayList<>();
            subItems.add(placeholderItem);
        }
        else if (!hasSubItems())
        {
            subItems.add(placeholderItem);
        }
    }

    /**
     * Also removes the placeholder without restoring it, so the header shows neither children nor
     * placeholder until addSubItem runs.
     */
    void clearSubItems()
    {
        if (subItems == null)
        {
            subItems = new ArrayList<>();
        }
        else
        {
            subItems.clear();
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equal only to itself, so two headers with the same label are never treated as the same
        // item.
        return this == obj;
    }

    /**
     * Only stored; the placeholder row must be rebound to show a new value.
     */
    public void setSubtitle(String title)
    {
        this.title = title;
    }

    private class SubHeaderItem extends AbstractFlexibleItem<SubHeaderViewHolder>
    {
        @Override
        public SubHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter)
        {
            return new SubHeaderViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, SubHeaderViewHolder holder, int position, List payloads)
        {
            // A null or empty subtitle hides the text view rather than showing a blank line.
            if (!TextUtils.isEmpty(title))
            {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(title);

            }
            else
            {
                holder.titleView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getLayoutRes()
        {
            return R.layout.item_expandable_header_item_2;
        }

        @Override
        public boolean equals(Object obj)
        {
            return this == obj;
        }
    }

    private static class SubHeaderViewHolder extends eu.davidea.viewholders.FlexibleViewHolder
    {
        TextView titleView;

        SubHeaderViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter);
            titleView = view.findViewById(R.id.titleView_3);
        }
    }

    final static class ItemViewHolder extends eu.davidea.viewholders.ExpandableViewHolder
    {
        TextView titleView;
        View expandButton;
        View contentView;

        ItemViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter, true);
            this.contentView = view;
            titleView = view.findViewById(R.id.titleView_4);
            expandButton = view.findViewById(R.id.expandButton);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward)
        {
            // Each scroll animation starts the row at 40% opacity and fades it to fully opaque.
            itemView.setAlpha(0.4F);
            animators.add(ObjectAnimator.ofFloat(itemView, "alpha", 0.4F, 1.0F));
        }

        /**
         * Both click checks return true, so clicking the header row toggles between expanded and
         * collapsed.
         */
        @Override
        protected boolean isViewExpandableOnClick()
        {
            return true;
        }

        @Override
        protected boolean isViewCollapsibleOnClick()
        {
            return true;
        }
    }
}
