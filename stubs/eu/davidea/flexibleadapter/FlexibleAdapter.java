// Stand-in for FlexibleAdapter (eu.davidea): small working replacement on the support RecyclerView,
// written from the app's calls: items and their view types, click listeners, expand/collapse of
// expandable items, sections, scrollable headers, endless loading and scroll-in animations.
package eu.davidea.flexibleadapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        boolean onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface EndlessScrollListener {
        void noMoreLoad(int newItemsSize);

        void onLoadMore(int lastPosition, int currentPage);
    }

    public OnItemClickListener mItemClickListener;
    public OnItemLongClickListener mItemLongClickListener;
    protected EndlessScrollListener mEndlessScrollListener;

    private final List<T> mItems = new ArrayList<>();
    private final List<T> mScrollableHeaders = new ArrayList<>();
    private final Map<Integer, IFlexible> mTypeInstances = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecyclerView mRecyclerView;

    private T mProgressItem;
    private boolean mEndlessLoading;
    private boolean mLoadingMoreAtStartUp;
    private int mEndlessCurrentPage;

    private boolean mAutoCollapseOnExpand;
    private boolean mAutoScrollOnExpand;
    private boolean mAnimateOnForwardScrolling;
    private boolean mAnimateOnReverseScrolling;
    private long mAnimationDuration = 300L;
    private int mLastAnimatedPosition = -1;

    public FlexibleAdapter(List<T> items) {
        this(items, null);
    }

    public FlexibleAdapter(List<T> items, Object listeners) {
        if (items != null) {
            mItems.addAll(items);
        }
        addListener(listeners);
    }

    /** Takes every listener interface the object implements. */
    public FlexibleAdapter<T> addListener(Object listener) {
        if (listener instanceof OnItemClickListener) {
            mItemClickListener = (OnItemClickListener) listener;
        }
        if (listener instanceof OnItemLongClickListener) {
            mItemLongClickListener = (OnItemLongClickListener) listener;
        }
        return this;
    }

    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        if (item == null) {
            return 0;
        }
        int viewType = item.getItemViewType();
        mTypeInstances.put(viewType, item);
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IFlexible item = mTypeInstances.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutRes(), parent, false);
        return item.createViewHolder(view, (FlexibleAdapter<IFlexible>) this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        T item = getItem(position);
        if (item != null) {
            item.bindViewHolder((FlexibleAdapter<IFlexible>) this, holder, position, payloads);
        }
        animateOnScroll(holder, position);
        if (mEndlessScrollListener != null && !mEndlessLoading && position == getItemCount() - 1 && item != mProgressItem) {
            mHandler.post(this::loadMore);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** Selection modes (as in FlexibleAdapter's SelectableAdapter). */
    public static final int MODE_IDLE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    private final TreeSet<Integer> mSelectedPositions = new TreeSet<>();
    private int mMode = MODE_IDLE;

    public void setMode(int mode) {
        if (mode == MODE_IDLE) {
            clearSelection();
        }
        if (mode == MODE_SINGLE && mSelectedPositions.size() > 1) {
            clearSelection();
        }
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    /** Selects or unselects the item; in single mode the others are unselected first. */
    public void toggleSelection(int position) {
        if (position < 0 || !isSelectable(position)) {
            return;
        }
        if (mMode == MODE_SINGLE && !mSelectedPositions.contains(position)) {
            clearSelection();
        }
        if (!mSelectedPositions.remove(position)) {
            mSelectedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    public boolean isSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    public int getSelectedItemCount() {
        return mSelectedPositions.size();
    }

    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(mSelectedPositions);
    }

    public void clearSelection() {
        List<Integer> old = new ArrayList<>(mSelectedPositions);
        mSelectedPositions.clear();
        for (int position : old) {
            notifyItemChanged(position);
        }
    }

    public boolean isSelectable(int position) {
        T item = getItem(position);
        return item != null && item.isSelectable();
    }

    /** Replaces the items, keeping the scrollable headers on top and showing expanded sub items. */
    public void updateDataSet(List<T> items) {
        updateDataSet(items, false);
    }

    /**
     * The animate flag is ignored in this stub, and every call ends in notifyDataSetChanged; the
     * library animates the single changes when it is true.
     */
    public void updateDataSet(List<T> items, boolean animate) {
        mItems.clear();
        mItems.addAll(mScrollableHeaders);
        if (items != null) {
            for (T item : items) {
                mItems.add(item);
                if (isExpandedItem(item)) {
                    mItems.addAll(subItemsOf(item));
                }
            }
        }
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    // Expandable items

    public FlexibleAdapter<T> expandItemsAtStartUp() {
        for (int position = mItems.size() - 1; position >= 0; position--) {
            T item = mItems.get(position);
            if (isExpandedItem(item)) {
                List<T> subItems = subItemsOf(item);
                if (!subItems.isEmpty() && !mItems.contains(subItems.get(0))) {
                    mItems.addAll(position + 1, subItems);
                }
            }
        }
        notifyDataSetChanged();
        return this;
    }

    public boolean isExpanded(int position) {
        return isExpandedItem(getItem(position));
    }

    /** Shows the sub items below the expandable item at the position; returns how many. */
    public int expand(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || isExpandedItem(item)) {
            return 0;
        }
        if (mAutoCollapseOnExpand) {
            for (int i = mItems.size() - 1; i >= 0; i--) {
                if (i != position && isExpandedItem(mItems.get(i))) {
                    collapse(i);
                    if (i < position) {
                        position -= subItemsOf(mItems.get(i)).size();
                    }
                }
            }
        }
        List<T> subItems = subItemsOf(item);
        ((IExpandable) item).setExpanded(true);
        mItems.addAll(position + 1, subItems);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, subItems.size());
        if (mAutoScrollOnExpand && mRecyclerView != null && !subItems.isEmpty()) {
            mRecyclerView.smoothScrollToPosition(position + subItems.size());
        }
        return subItems.size();
    }

    /** Hides the sub items of the expandable item at the position; returns how many. */
    public int collapse(int position) {
        T item = getItem(position);
        if (!isExpandedItem(item)) {
            return 0;
        }
        List<T> subItems = subItemsOf(item);
        int count = 0;
        while (position + 1 < mItems.size() && subItems.contains(mItems.get(position + 1))) {
            mItems.remove(position + 1);
            count++;
        }
        ((IExpandable) item).setExpanded(false);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    private static boolean isExpandedItem(IFlexible item) {
        return item instanceof IExpandable && ((IExpandable) item).isExpanded();
    }

    private List<T> subItemsOf(T item) {
        List<T> subItems = ((IExpandable) item).getSubItems();
        return subItems != null ? new ArrayList<>(subItems) : new ArrayList<>();
    }

    // Sections and scrollable headers

    public int addSection(IHeader header) {
        int position = mItems.size();
        mItems.add((T) header);
        notifyItemInserted(position);
        return position;
    }

    public int addItemToSection(ISectionable sectionable, IHeader header, int index) {
        sectionable.setHeader(header);
        int headerPosition = mItems.indexOf(header);
        int position = Math.min(headerPosition + 1 + Math.max(index, 0), mItems.size());
        mItems.add(position, (T) sectionable);
        notifyItemInserted(position);
        return position;
    }

    public boolean addScrollableHeaderWithDelay(final T header, long delay, final boolean scrollToPosition) {
        mHandler.postDelayed(() -> {
            if (mScrollableHeaders.contains(header)) {
                return;
            }
            int position = mScrollableHeaders.size();
            mScrollableHeaders.add(header);
            mItems.add(position, header);
            notifyItemInserted(position);
            if (scrollToPosition && mRecyclerView != null) {
                mRecyclerView.scrollToPosition(position);
            }
        }, delay);
        return true;
    }

    public List<T> getScrollableHeaders() {
        return Collections.unmodifiableList(new ArrayList<>(mScrollableHeaders));
    }

    public void removeAllScrollableHeaders() {
        int count = mScrollableHeaders.size();
        mItems.removeAll(mScrollableHeaders);
        mScrollableHeaders.clear();
        notifyItemRangeRemoved(0, count);
    }

    // Endless loading

    public FlexibleAdapter<T> setEndlessScrollListener(EndlessScrollListener listener, T progressItem) {
        mEndlessScrollListener = listener;
        mProgressItem = progressItem;
        if (mLoadingMoreAtStartUp && listener != null) {
            mHandler.post(this::loadMore);
        }
        return this;
    }

    public FlexibleAdapter<T> setLoadingMoreAtStartUp(boolean enable) {
        mLoadingMoreAtStartUp = enable;
        return this;
    }

    /**
     * In this stub the flag is ignored and more items are only ever loaded at the bottom, while
     * the FlexibleAdapter library loads them at the top of the list when it is set.
     */
    public FlexibleAdapter<T> setTopEndless(boolean topEndless) {
        return this;
    }

    private void loadMore() {
        if (mEndlessScrollListener == null || mEndlessLoading) {
            return;
        }
        mEndlessLoading = true;
        int lastPosition = getItemCount() - 1;
        if (mProgressItem != null && !mItems.contains(mProgressItem)) {
            mItems.add(mProgressItem);
            notifyItemInserted(mItems.size() - 1);
        }
        mEndlessScrollListener.onLoadMore(lastPosition, ++mEndlessCurrentPage);
    }

    /** Ends a load: drops the progress row, appends the new items, or tells that none came. */
    public void onLoadMoreComplete(List<T> newItems) {
        int progressPosition = mProgressItem != null ? mItems.indexOf(mProgressItem) : -1;
        if (progressPosition >= 0) {
            mItems.remove(progressPosition);
            notifyItemRemoved(progressPosition);
        }
        int newItemsSize = newItems != null ? newItems.size() : 0;
        if (newItemsSize > 0) {
            int start = mItems.size();
            mItems.addAll(newItems);
            notifyItemRangeInserted(start, newItemsSize);
        } else if (mEndlessScrollListener != null) {
            mEndlessScrollListener.noMoreLoad(0);
        }
        mEndlessLoading = false;
    }

    // Behaviour flags

    public FlexibleAdapter<T> setDisplayHeadersAtStartUp(boolean displayHeaders) {
        // The flag is ignored in this stub, so headers appear only as the item list holds them; in
        // the library it makes the headers show from the start.
        return this;
    }

    /**
     * Ignored in this stub, so no header ever sticks to the top of the list; in the library this
     * turns sticky section headers on.
     */
    public FlexibleAdapter<T> setStickyHeaders(boolean sticky) {
        return this;
    }

    public FlexibleAdapter<T> setAutoCollapseOnExpand(boolean collapseOnExpand) {
        mAutoCollapseOnExpand = collapseOnExpand;
        return this;
    }

    public FlexibleAdapter<T> setAutoScrollOnExpand(boolean scrollOnExpand) {
        mAutoScrollOnExpand = scrollOnExpand;
        return this;
    }

    /**
     * Ignored in this stub; in the library the limit caps how many changes updateDataSet animates
     * before it falls back to a full notifyDataSetChanged.
     */
    public FlexibleAdapter<T> setAnimateToLimit(int limit) {
        return this;
    }

    /**
     * Ignored in this stub, which has no filter; in the library it decides whether moves of items
     * are notified while filtering.
     */
    public FlexibleAdapter<T> setNotifyMoveOfFilteredItems(boolean notifyMove) {
        return this;
    }

    public FlexibleAdapter<T> setAnimationOnForwardScrolling(boolean enabled) {
        mAnimateOnForwardScrolling = enabled;
        return this;
    }

    public FlexibleAdapter<T> setAnimationOnReverseScrolling(boolean enabled) {
        mAnimateOnReverseScrolling = enabled;
        return this;
    }

    public FlexibleAdapter<T> setAnimationDuration(long duration) {
        mAnimationDuration = duration;
        return this;
    }

    /** Runs the scroll-in animators of a row the first time it scrolls into view (and back, if asked). */
    private void animateOnScroll(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FlexibleViewHolder)) {
            return;
        }
        boolean forward = position > mLastAnimatedPosition;
        if (forward ? !mAnimateOnForwardScrolling : !mAnimateOnReverseScrolling) {
            return;
        }
        List<Animator> animators = new ArrayList<>();
        ((FlexibleViewHolder) holder).scrollAnimators(animators, position, forward);
        if (!animators.isEmpty()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setDuration(mAnimationDuration);
            set.start();
        }
        if (forward) {
            mLastAnimatedPosition = position;
        }
    }
}
