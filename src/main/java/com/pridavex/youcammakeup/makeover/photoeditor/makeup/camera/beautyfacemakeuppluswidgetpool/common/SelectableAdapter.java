/*
 * Provides a RecyclerView adapter base that builds view holders from a list of factories, keeps a
 * set of selected positions, and routes item clicks to triggers looked up by view type.
 * onCreateViewHolder uses the viewType both as an index into the factory list and as the key into
 * the click and long-click trigger maps, then hands the found triggers to the holder. Each
 * holder's ClickHandler forwards clicks on the item, or on a chosen child, to those triggers.
 * Selection is an insertion-ordered set guarded by one lock, and every change notifies the adapter
 * so bindViewHolder can mark the first selected position. A pending accessibility focus position
 * is checked whenever a holder attaches, and it announces a selected item once.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.AppContext;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.ListUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SelectableAdapter<VH extends SelectableAdapter.ViewHolder> extends RecyclerView.Adapter {
    private final Activity activity;
    /**
     * Factories indexed by view type; its size also bounds setClickListenerForAll.
     */
    private final List<? extends ViewHolderFactory<VH>> items;
    /**
     * Guards every read and write of selectedPositions; the trigger maps and the accessibility
     * position are not guarded by it.
     */
    private final Object selectionLock;
    /**
     * Insertion order matters: the first element is the primary selection returned by
     * getSelectedPosition and highlighted by bindViewHolder.
     */
    private final LinkedHashSet<Integer> selectedPositions;
    /**
     * Keyed by view type (the factory index), not by adapter position; a missing key means no
     * trigger, since NONE is removed rather than stored.
     */
    private final SparseArray<Trigger> clickListeners;
    private final SparseArray<Trigger> longClickListeners;
    /**
     * Starts at 0, so a selected item at position 0 is announced on its first attach unless
     * another position or -1 is set first; -1 means nothing is pending.
     */
    private final AtomicInteger accessibilityFocusPosition;


    /**
     * Maps null to the no-op NONE trigger so holders never store null.
     */
    public static Trigger orNone(Trigger trigger) {
        return (trigger == null) ? Trigger.NONE : trigger;
    }

    public static boolean isNoneTrigger(Trigger trigger) {
        return trigger == null || trigger == Trigger.NONE;
    }

    /**
     * When the quick-launch flag is active, the trigger passes through only if the current
     * consultation brand is enabled, otherwise NONE is returned and the click does nothing; with
     * the flag off the trigger is returned unchanged.
     */
    public static Trigger resolveTrigger(Trigger trigger){
        if(QuickLaunchPreferenceHelper.QuickLaunchFlags.isActive()){
            return ConsultationModeUnit.getCurrentBrand().isEnabled() ? trigger : Trigger.NONE;
        }else {
            return trigger;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because every holder comes from createViewHolder2.
        bindViewHolder((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final VH holder = createViewHolder2(parent, viewType);
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Each attach is a chance to deliver a pending accessibility announcement, because the
        // target item may have had no view when the position was set.
        clearAccessibilityFocus((VH) holder);
    }

    public SelectableAdapter(final Activity activity, final List<? extends ViewHolderFactory<VH>> items) {
        this.selectionLock = new Object();
        this.selectedPositions = new LinkedHashSet<>();
        this.clickListeners = new SparseArray<>();
        this.longClickListeners = new SparseArray<>();
        this.accessibilityFocusPosition = new AtomicInteger();
        this.activity = Preconditions2.checkNotNull(activity);
        this.items = Preconditions2.checkNotNull(items);
    }

    public VH createViewHolder2(ViewGroup parent, int viewType) {
        // viewType indexes the factory list, so a subclass's view types must lie in
        // 0..items.size()-1. Triggers are read only here, at creation, so changing a listener
        // later does not reach holders that already exist.
        final VH holder = this.items.get(viewType).createViewHolder(LayoutInflater.from(parent.getContext()), parent);
        final Trigger click = this.getClickListener(viewType);
        final Trigger longClick = this.getLongClickListener(viewType);
        holder.setClickTrigger(click);
        holder.setLongClickTrigger(longClick);
        return holder;
    }

    public void bindViewHolder(VH holder, int position) {
        // Only the first selected position is highlighted; other members of a multi-selection are
        // bound as neither activated nor selected by this method.
        holder.itemView.setActivated(position == this.getSelectedPosition());
        holder.itemView.setSelected(position == this.getSelectedPosition());
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final void setClickListener(final int pos, final Trigger listener) {
        // A null or NONE listener deletes the entry, so getClickListener then returns null, which
        // the holder turns back into NONE.
        if (isNoneTrigger(listener)) {
            this.clickListeners.remove(pos);
        } else {
            this.clickListeners.put(pos, listener);
        }

    }

    /**
     * Iterates factory indices, that is view types, not data positions.
     */
    public final void setClickListenerForAll(final Trigger listener) {
        for (int i = 0; i < items.size(); ++i) {
            setClickListener(i, listener);
        }
    }

    protected final Trigger getClickListener(final int pos) {
        return this.clickListeners.get(pos);
    }

    public final void setLongClickListener(final int pos, final Trigger listener) {
        if (isNoneTrigger(listener)) {
            this.longClickListeners.remove(pos);
        } else {
            this.longClickListeners.put(pos, listener);
        }

    }

    protected final Trigger getLongClickListener(final int pos) {
        return this.longClickListeners.get(pos);
    }

    /**
     * Returns the earliest-inserted selected position, or -1 when nothing is selected. Example:
     * selectItem(3) followed by selectItem(1) gives 3.
     */
    public final int getSelectedPosition() {
        synchronized (this.selectionLock) {
            return !this.selectedPositions.isEmpty() ? this.selectedPositions.iterator().next() : -1;
        }
    }

    /**
     * True only if the set is non-empty and every stored position lies in 0..getItemCount()-1; the
     * loop returns false at the first out-of-range entry. Example: with 5 items, {1, 4} is valid
     * and {1, 7} is not.
     */
    public final boolean hasValidSelection() {
        synchronized (this.selectionLock) {
            if (this.selectedPositions.isEmpty()) {
                return false;
            } else {
                Iterator<Integer> iterator = this.selectedPositions.iterator();

                Integer index;
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }

                    index = iterator.next();
                } while (this.isValidPosition(index));

                return false;
            }
        }
    }

    public final boolean isValidPosition(int pos) {
        return pos >= 0 && pos < this.getItemCount();
    }

    public final boolean setSelectedPosition(int position) {
        // -1 is the no-selection value and clears; any other value replaces the whole selection
        // with that single position, with no bounds check.
        return position == -1 ? this.clearSelection() : this.setSelectedItems(Collections.singleton(position));
    }

    public final boolean setSelectedItems(Collection<Integer> items) {
        synchronized (this.selectionLock) {
            // Returns false without notifying when the new collection equals the current set.
            if (items.equals(this.selectedPositions)) {
                return false;
            } else {
                // The difference is copied before the set is cleared, because it is computed from
                // the old contents; only those positions are redrawn rather than the whole list.
                List<Integer> differences = ImmutableList.copyOf(ListUtils.difference(this.selectedPositions, items));
                this.selectedPositions.clear();
                // addAll keeps the caller's iteration order, which decides the new primary
                // selection.
                this.selectedPositions.addAll(items);
                Iterator<Integer> iterator = differences.iterator();

                while (iterator.hasNext()) {
                    Integer index = iterator.next();
                    this.notifyItemChanged(index);
                }

                return true;
            }
        }
    }

    public final boolean clearSelection() {
        synchronized (this.selectionLock) {
            if (this.selectedPositions.isEmpty()) {
                return false;
            } else {
                this.selectedPositions.clear();
                // The whole list is redrawn because every previously selected row must lose its
                // highlight.
                this.notifyDataSetChanged();
                return true;
            }
        }
    }

    public void setAccessibilityFocusPosition(int position) {
        // Set a position to have that item focused and announced on its next attach, or -1 to
        // cancel.
        this.accessibilityFocusPosition.set(position);
    }

    public void clearAccessibilityFocus(VH holder) {
        int accessibility_focus_position = this.accessibilityFocusPosition.get();
        // Fires once: only when the attached holder is at the pending position and already marked
        // selected by bindViewHolder, and the position is reset to -1 before focusing.
        if (accessibility_focus_position >= 0 && holder.getAdapterPosition() == accessibility_focus_position && holder.itemView != null && holder.itemView.isSelected()) {
            this.accessibilityFocusPosition.set(-1);
            AccessibilityUtils.sendAccessibilityFocus(holder.itemView);
            // The announcement is the selectable prefix string followed by the view's content
            // description.
            AccessibilityUtils.announce(holder.itemView, AppContext.get().getResources().getString(R.string.selectable_text) + holder.itemView.getContentDescription());
        }
    }

    public final boolean selectItem(final int index) {
        synchronized (this.selectionLock) {
            // Bounds are checked here, unlike in setSelectedPosition; add returns false for a
            // position that is already selected, so duplicates cause no redraw.
            if (index >= 0 && index < this.getItemCount() && this.selectedPositions.add(index)) {
                this.notifyDataSetChanged();
                return true;
            } else {
                return false;
            }
        }
    }

    public final boolean deselectItem(final int index) {
        synchronized (this.selectionLock) {
            // No bounds check; removing a position that is not selected just returns false.
            if (this.selectedPositions.remove(index)) {
                this.notifyDataSetChanged();
                return true;
            } else {
                return false;
            }
        }
    }

    public final boolean isItemSelected(final int index) {
        synchronized (this.selectionLock) {
            return this.selectedPositions.contains(index);
        }
    }

    public final Set<Integer> getSelectedItems() {
        synchronized (this.selectionLock) {
            // Returns a read-only view of the live set, not a snapshot, so later selection changes
            // show through it and reads through it are outside the lock.
            return Collections.unmodifiableSet(this.selectedPositions);
        }
    }

    public final int getSelectedCount() {
        synchronized (this.selectionLock) {
            return this.selectedPositions.size();
        }
    }


    /**
     * Tries the triggers in order, skipping null and NONE, and stops at the first that returns
     * true; returns false if none handled the holder or the iterable is empty.
     */
    public static boolean dispatchTrigger(ViewHolder holder, Iterable<Trigger> triggers) {
        Iterator<Trigger> iterator = triggers.iterator();

        while (iterator.hasNext()) {
            Trigger trigger = iterator.next();
            if (!isNoneTrigger(trigger) && trigger.onTrigger(holder)) {
                return true;
            }
        }

        return false;
    }

    public interface Trigger {
        /**
         * Always reports not handled, which makes it the neutral value for dispatch and for
         * holders.
         */
        Trigger NONE = new Trigger() {
            @Override
            public boolean onTrigger(ViewHolder holder) {
                return false;
            }
        };

        boolean onTrigger(ViewHolder holder);
    }

    public static boolean dispatchTrigger(ViewHolder holder, Trigger... triggers) {
        return dispatchTrigger(holder, Arrays.asList(triggers));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private Trigger clickTrigger;
        private Trigger longClickTrigger;
        private final SelectableAdapter.ViewHolder.ClickHandler clickHandler;

        /**
         * With handleItemClick true the whole itemView gets the click handlers; with false no
         * click listener is attached until bindClickListeners is called.
         */
        public ViewHolder(final View itemView, boolean handleItemClick) {
            super(itemView);
            // Triggers start as NONE, so clicks before createViewHolder2 assigns the real ones do
            // nothing.
            this.clickTrigger = SelectableAdapter.Trigger.NONE;
            this.longClickTrigger = SelectableAdapter.Trigger.NONE;
            this.clickHandler = new SelectableAdapter.ViewHolder.ClickHandler();
            if (handleItemClick) {
                this.bindClickListeners(0);
            }

        }

        public ViewHolder(final View itemView) {
            this(itemView, true);
        }

        public final int getItemPosition() {
            return this.getAdapterPosition();
        }

        protected final <V extends View> V findView(int id) {
            return this.findChildView(id);
        }

        public final void setContentDescription(String contentDescription) {
            this.itemView.setContentDescription(contentDescription);
        }

        protected void bindClickListeners(int id) {
            View view;
            // 0 and -1 both mean the item view itself; any other id is looked up among the item's
            // descendants.
            if (id != -1 && id != 0) {
                view = this.findChildView(id);
            } else {
                view = this.itemView;
            }

            // Both listeners share one ClickHandler that reads the holder's current triggers, so
            // setClickTrigger takes effect without rebinding.
            view.setOnClickListener(this.wrapClickListener(this.clickHandler));
            view.setOnLongClickListener(this.wrapLongClickListener(this.clickHandler));
        }

        /**
         * Returns the click guard of the hosting context when that context provides one, else
         * null, in which case listeners are used unwrapped.
         */
        private ClickGuard cancelPending() {
            ClickGuard guard = null;
            Context context = this.itemView.getContext();
            if (context instanceof ClickGuard.ClickGuardProvider) {
                guard = ((ClickGuard.ClickGuardProvider) context).getClickGuard();
            }

            return guard;
        }

        protected final View.OnClickListener wrapClickListener(View.OnClickListener listener) {
            ClickGuard guard = this.cancelPending();
            return guard != null ? guard.wrapClick(listener) : listener;
        }

        protected final View.OnLongClickListener wrapLongClickListener(View.OnLongClickListener listener) {
            ClickGuard guard = this.cancelPending();
            return guard != null ? guard.wrapLongClick(listener) : listener;
        }

        protected final <V extends View> V findChildView(int id) {
            return this.itemView.findViewById(id);
        }


        public final void setClickTrigger(Trigger listener) {
            // orNone keeps the field non-null, so onItemClick can call it directly.
            this.clickTrigger = orNone(listener);
        }

        public final void setLongClickTrigger(Trigger listener) {
            this.longClickTrigger = orNone(listener);
        }

        protected boolean onItemClick() {
            return this.clickTrigger.onTrigger(this);
        }

        protected boolean onItemLongClick() {
            return this.longClickTrigger.onTrigger(this);
        }


        private class ClickHandler implements View.OnClickListener, View.OnLongClickListener {
            private ClickHandler() {
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition is negative (NO_POSITION) when the holder has no current
                // adapter position, for example after its item was removed or while a layout is
                // pending, so such clicks are dropped.
                if (ViewHolder.this.getAdapterPosition() >= 0) {
                    ViewHolder.this.onItemClick();
                }
            }

            @Override
            public boolean onLongClick(View v) {
                // A dropped long click returns false, leaving the event unconsumed.
                return ViewHolder.this.getAdapterPosition() >= 0 && ViewHolder.this.onItemLongClick();
            }
        }
    }

    /**
     * One factory per view type; the inflater comes from the parent's context.
     */
    public interface ViewHolderFactory<VH> {
        VH createViewHolder(LayoutInflater inflater, ViewGroup parent);
    }
}
