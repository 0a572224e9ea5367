/*
 * Adapters for the camera panels' pattern lists, each shown in a RecyclerView. loadPatterns turns
 * a list of SKU patterns into PatternItems on YmkDatabase.queryScheduler, then hands them to
 * setItems on the main thread. Some subclasses put the shared noneItem first. Each subclass has a
 * ViewType enum whose ordinals are the view types it returns, and whose constants inflate the item
 * layouts. The static videoConsultation flag is set by every constructor and read by those enum
 * constants when they inflate a view. Several public final methods only pass panel calls through
 * to the base adapter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.pattern.PatternAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class CameraPatternAdapter extends ItemAdapter2<BasePatternAdapter.PatternItem, CameraPatternAdapter.PatternViewHolder> {

    /**
     * Static because the enum constants are static and cannot read an instance field. Every
     * adapter shares it, so the last constructed adapter decides the layouts for all of them.
     */
    private static boolean videoConsultation;

    private CameraPatternAdapter(final Fragment fragment, final RecyclerView recyclerView, final List<? extends SelectableAdapter.ViewHolderFactory<PatternViewHolder>> viewHolderFactories, final boolean videoConsultation) {
        super(fragment, recyclerView, viewHolderFactories);
        // The flag is true if the caller asks for it or a meeting is active at construction time.
        // It is not checked again later.
        CameraPatternAdapter.videoConsultation = videoConsultation || VideoConsultationUtility.isInMeeting();
    }

    /**
     * Returns a cold Single, so nothing is built or set until someone subscribes. doOnSuccess
     * applies the items before the subscriber's onSuccess runs. An empty pattern list yields an
     * empty item list.
     */
    public Single<List<BasePatternAdapter.PatternItem>> loadPatterns(final List<SkuUnit2.Pattern2> skuPatternList) {

        final List<BasePatternAdapter.PatternItem> itemList = new ArrayList<>();

        // subscribeOn moves the callable off the main thread. observeOn brings the result back to
        // the main thread, where the adapter's items are changed.
        return Single
                .fromCallable(() -> buildItems(skuPatternList, itemList))
                .subscribeOn(YmkDatabase.queryScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(items -> applyItems(items))
                ;

    }

    /**
     * Appends one item per pattern, in input order, to the given list and returns that same list.
     */
    private List<BasePatternAdapter.PatternItem> buildItems(final List<SkuUnit2.Pattern2> skuPatternList, final List<BasePatternAdapter.PatternItem> itemList) throws Exception {

        for (final SkuUnit2.Pattern2 skuPattern : skuPatternList) {

            itemList.add(createItem(skuPattern));

        }

        return itemList;

    }

    /**
     * Called from doOnSuccess, which runs after observeOn, so this runs on the main thread.
     */
    private void applyItems(final List<BasePatternAdapter.PatternItem> itemList) throws Exception {
        setItems(itemList);
    }

    /** Lists the patterns (see loadPatterns) and hands the patterns on once their items are set. */
    Single<List<SkuUnit2.Pattern2>> downloadPatternSkus(final List<SkuUnit2.Pattern2> skuPatternList) {
        // map is downstream of doOnSuccess, so the patterns are emitted only after the items are
        // applied. If loading fails, the error passes through and map does not run.
        return loadPatterns(skuPatternList).map(items -> skuPatternList);
    }

    /** The selected pattern's product cannot be bought (no shop link). */
    final boolean isPurchaseUnavailable(final BasePatternAdapter.PatternItem item) {
        // A null item also counts as unavailable, so callers need no separate null check.
        return item == null || !item.getPattern().isShoppable();
    }

    /** NONE while nothing or the default entry is selected. */
    final PatternAdapter.ItemType getSelectedType() {
        // A negative selected position means nothing is selected. For example, -1 gives NONE, and
        // so does the position that isDefaultPosition accepts. Any other position gives PATTERN.
        return getSelectedPosition() < 0 || isDefaultPosition(getSelectedPosition())
                ? PatternAdapter.ItemType.NONE : PatternAdapter.ItemType.PATTERN;
    }

    /** Drops the selection and redraws the list. */
    final void notifyReset() {
        clearSelection();
        notifyDataSetChanged();
    }

    final void refreshItem(final int position) {
        // Negative positions, such as the unselected value tested in getSelectedType, are ignored
        // instead of being sent to notifyItemChanged.
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    final int getCount() {
        return getItemCount();
    }

    /**
     * Used by buildItems and by the eyebrow adapter's buildItemsWithNone. The eye color adapter
     * builds the same item itself in createItems.
     */
    @Override
    protected BasePatternAdapter.PatternItem createItem(final SkuUnit2.Pattern2 skuPattern) {

        return new BasePatternAdapter.PatternItem(
                skuPattern
        );

    }

    @Override
    public void onBindItem(final PatternViewHolder holder, final int position) {
        super.onBindItem(holder, position);
        // Set on every bind because view holders are recycled. A null listener clears any listener
        // left from an earlier bind.
        holder.itemView.setOnTouchListener(itemTouchListener);
        // Binding runs after the base bind, so the thumbnail is set after whatever the base class
        // does to the holder.
        holder.bind(getItem(position).getPattern());
    }

    /**
     * Every position gets the one PATTERN view type.
     */
    protected static class LivePatternAdapter extends CameraPatternAdapter {

        public LivePatternAdapter(final Fragment fragment, final RecyclerView recyclerView, final boolean videoConsultation) {
            // Arrays.asList(ViewType.values()) lists the constants in ordinal order, so each
            // ordinal returned by getItemViewType is that factory's index in this list.
            super(fragment, recyclerView, Arrays.asList(ViewType.values()), videoConsultation);
        }

        @Override
        protected int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(final int position) {
            return ViewType.PATTERN.ordinal();
        }

        /**
         * Each constant inflates its layout with attachToRoot false, which leaves attaching the
         * view to the RecyclerView.
         */
        enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder> {

            PATTERN {

                @Override
                public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return new PatternViewHolder.InflatedViewHolder(inflater.inflate(R.layout.item_camera_pattern_adapter_3, parent, false));
                }

            },

        }

    }

    /**
     * Built the same way as LivePatternAdapter but with its own item layout.
     */
    static class LivePatternExAdapter extends CameraPatternAdapter {

        LivePatternExAdapter(final Fragment fragment, final RecyclerView recyclerView, final boolean videoConsultation) {
            super(fragment, recyclerView, Arrays.asList(ViewType.values()), videoConsultation);
        }

        @Override
        protected int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(final int position) {
            return ViewType.PATTERN.ordinal();
        }

        enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder> {

            PATTERN {

                @Override
                public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return new PatternViewHolder.InflatedViewHolder(inflater.inflate(R.layout.item_camera_pattern_adapter_4, parent, false));
                }

            },

        }

    }

    /**
     * Uses three view types: the none entry, the ORIGINAL entry and ordinary patterns.
     */
    static class LiveEyebrowPatternAdapter extends CameraPatternAdapter {

        LiveEyebrowPatternAdapter(final Fragment fragment, final RecyclerView recyclerView, final boolean videoConsultation) {
            super(fragment, recyclerView, Arrays.asList(ViewType.values()), videoConsultation);
        }

        @Override
        protected int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(final int position) {

            // getItem may throw, or return null for patternItem. Either way the exception falls
            // back to the ordinary PATTERN type instead of failing the layout pass.
            try {

                // The first item is always the none item
                if (position == 0) return ViewType.NONE.ordinal();

                // The position-0 rule depends on buildItemsWithNone always adding noneItem first.
                // The item itself is not checked.
                final BasePatternAdapter.PatternItem patternItem = getItem(position);

                // The match ignores case, so an id of "eyebrow_general" also gets the ORIGINAL
                // layout.
                return ("Eyebrow_general".equalsIgnoreCase(patternItem.getPatternId()))
                        ? ViewType.ORIGINAL.ordinal()
                        : ViewType.PATTERN.ordinal();

            } catch (final Exception exception) {
                return ViewType.PATTERN.ordinal();
            }

        }

        enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder> {

            NONE {

                @Override
                public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    // videoConsultation is read when the view holder is created, not when the
                    // adapter is built, so it reflects the last constructed adapter.
                    return new PatternViewHolder.InflatedViewHolder(inflater.inflate(
                            videoConsultation
                                    ? R.layout.item_camera_pattern_adapter
                                    : R.layout.item_camera_pattern_adapter_5, parent, false));
                }

            },

            ORIGINAL {

                @Override
                public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return new PatternViewHolder.InflatedViewHolder(inflater.inflate(R.layout.item_camera_pattern_adapter_6, parent, false));
                }

            },

            PATTERN {

                @Override
                public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return new PatternViewHolder.InflatedViewHolder(inflater.inflate(R.layout.item_camera_pattern_adapter_3, parent, false));
                }

            },

        }

        /**
         * Same threading as the base loadPatterns, but the list always starts with noneItem. For
         * example, two patterns give three items, and position 0 is the none entry.
         */
        @Override
        public final Single<List<BasePatternAdapter.PatternItem>> loadPatterns(final List<SkuUnit2.Pattern2> skuPatternList) {

            final List<BasePatternAdapter.PatternItem> itemList = new ArrayList<>();

            return Single
                    .fromCallable(() -> buildItemsWithNone(itemList, skuPatternList))
                    .subscribeOn(YmkDatabase.queryScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(items -> applyItems(items));

        }

        private List<BasePatternAdapter.PatternItem> buildItemsWithNone(final List<BasePatternAdapter.PatternItem> itemList, final List<SkuUnit2.Pattern2> skuPatternList) throws Exception {

            // The shared noneItem instance is added, not a new item, so the identity check in
            // isNoneItem finds it.
            itemList.add(this.noneItem);

            for (final SkuUnit2.Pattern2 skuPattern : skuPatternList) {

                itemList.add(createItem(skuPattern));

            }

            return itemList;

        }

        private void applyItems(final List<BasePatternAdapter.PatternItem> itemList) throws Exception {
            setItems(itemList);
        }

    }

    /**
     * Like the other single-type adapters, but each bind also fills in the pattern's finishing
     * name.
     */
    static class LipstickPatternAdapter extends CameraPatternAdapter {

        LipstickPatternAdapter(final Fragment fragment, final RecyclerView recyclerView, final boolean videoConsultation) {
            super(fragment, recyclerView, Arrays.asList(ViewType.values()), videoConsultation);
        }

        @Override
        protected int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(final int position) {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public void onBindItem(final PatternViewHolder holder, final int position) {

            super.onBindItem(holder, position);

            // Runs after the base bind, so the thumbnail and touch listener are already set.
            final BasePatternAdapter.PatternItem patternItem = getItem(position);

            // Both layouts chosen in ViewType.PATTERN must contain finishingTextView, or setText
            // below is called on null.
            final TextView finishingTextView = holder.itemView.findViewById(R.id.finishingTextView);

            // The finishing type from the pattern's data is mapped to a string resource id by
            // PanelDataCenter, then resolved through the app context.
            finishingTextView.setText(
                    Globals.getAppContext().getString(
                            PanelDataCenter.getFinishingNameResId(
                                    patternItem.getPattern().getData().getFinishing().getType()
                            )
                    )
            );

        }

        enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder> {

            PATTERN {

                @Override
                public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    // Which of the two layouts is inflated depends on the shared flag at creation
                    // time.
                    return new PatternViewHolder.InflatedViewHolder(inflater.inflate(
                            videoConsultation
                                    ? R.layout.item_camera_pattern_adapter_7
                                    : R.layout.item_camera_pattern_adapter_8, parent, false));
                }

            }

        }

    }

    /**
     * Chooses between built-in and SKU layouts, for both the none entry and the pattern entries.
     */
    static class CameraEyeColorPatternAdapter extends CameraPatternAdapter {

        /**
         * Set by each loadPatterns call and read by the view type methods. The view types
         * therefore follow the most recent call.
         */
        private boolean builtIn;

        CameraEyeColorPatternAdapter(final Fragment fragment, final RecyclerView recyclerView, final boolean videoConsultation) {
            super(fragment, recyclerView, Arrays.asList(CameraEyeColorPatternAdapter.ViewType.values()), videoConsultation);
        }

        @Override
        public final Single<List<BasePatternAdapter.PatternItem>> loadPatterns(final List<SkuUnit2.Pattern2> skuPatternList) {

            // Only the first pattern decides. For example, [built-in, SKU] gives true, and an
            // empty list gives false, which selects the SKU layouts.
            builtIn = !skuPatternList.isEmpty() && skuPatternList.get(0).isBuiltIn();

            final List<BasePatternAdapter.PatternItem> itemList = new ArrayList<>();

            // Show the none item right away, the patterns are appended once loaded
            itemList.add(this.noneItem);

            // Runs on the calling thread. This differs from the other adapters, which set no items
            // until the chain completes. The patterns are appended to a copy, not to the list shown.
            setItems(itemList);
            // The copy starts with noneItem, so the final list is the none entry followed by every
            // pattern.
            final List<BasePatternAdapter.PatternItem> allItems = new ArrayList<>(itemList);

            // doFinally runs after success, error or disposal, so allItems is applied in every
            // case. It also runs after the subscriber's onSuccess, so the subscriber sees the
            // result before the full list is set. This order is the reverse of the other adapters.
            return Single
                    .fromCallable(() -> createItems(skuPatternList, allItems))
                    .subscribeOn(YmkDatabase.queryScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> applyItems(allItems))
                    ;

        }

        /**
         * Static, so it builds PatternItems directly and not through the createItem override.
         */
        private static List<BasePatternAdapter.PatternItem> createItems(final List<SkuUnit2.Pattern2> skuPatternList, final List<BasePatternAdapter.PatternItem> itemList) throws Exception {
            for (final SkuUnit2.Pattern2 skuPattern : skuPatternList) {
                itemList.add(
                        new BasePatternAdapter.PatternItem(
                                skuPattern
                        )
                );
            }
            return itemList;
        }

        private void applyItems(final List<BasePatternAdapter.PatternItem> itemList) throws Exception {
            setItems(itemList);
        }

        private int getNoneViewType() {
            // For example, with builtIn true the none entry uses NONE_BUILT_IN (ordinal 0);
            // otherwise it uses NONE_SKU (ordinal 2).
            return (builtIn ? ViewType.NONE_BUILT_IN : ViewType.NONE_SKU).ordinal();
        }

        @Override
        protected int getDefaultViewType() {
            // Gives PATTERN_BUILT_IN (ordinal 1) when builtIn is true, otherwise PATTERN_MAIN_SKU
            // (ordinal 3).
            return (builtIn ? ViewType.PATTERN_BUILT_IN : ViewType.PATTERN_MAIN_SKU).ordinal();
        }

        @Override
        public int getItemViewType(final int position) {
            // isNoneItem compares identity, so the none entry is found wherever it sits. With
            // builtIn true, position 0 gives NONE_BUILT_IN and every other position gives
            // PATTERN_BUILT_IN.
            return isNoneItem(position) ? getNoneViewType() : getDefaultViewType();
        }

        /**
         * The constants create plain PatternViewHolders, not InflatedViewHolders. The order of the
         * constants fixes the ordinals used above.
         */
        enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder> {

            NONE_BUILT_IN {
                @Override
                public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    // The none layout depends on the shared flag when the holder is created.
                    return new PatternViewHolder(inflater.inflate(
                            videoConsultation ? R.layout.item_contour_palette_adapter : R.layout.item_camera_pattern_adapter_9, parent, false));
                }
            },

            PATTERN_BUILT_IN {
                @Override
                public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return new PatternViewHolder(inflater.inflate(R.layout.item_camera_pattern_adapter_10, parent, false));
                }
            },

            NONE_SKU {

                @Override
                public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    // Same flag-based choice as NONE_BUILT_IN, but between the SKU layouts.
                    return new PatternViewHolder(inflater.inflate(
                            videoConsultation ? R.layout.item_camera_pattern_adapter : R.layout.item_camera_pattern_adapter_2, parent, false));
                }

            },

            PATTERN_MAIN_SKU {

                @Override
                public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return new PatternViewHolder(inflater.inflate(R.layout.item_camera_pattern_adapter_11, parent, false));
                }

            },

        }

    }

    /**
     * Every position gets one layout, built the same way as LivePatternAdapter.
     */
    static class LiveContourPatternAdapter extends CameraPatternAdapter {

        LiveContourPatternAdapter(final Fragment fragment, final RecyclerView recyclerView, final boolean videoConsultation) {
            super(fragment, recyclerView, Arrays.asList(ViewType.values()), videoConsultation);
        }

        @Override
        protected int getDefaultViewType() {
            return ViewType.PATTERN.ordinal();
        }

        @Override
        public int getItemViewType(final int position) {
            return ViewType.PATTERN.ordinal();
        }

        enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder> {

            PATTERN {

                @Override
                public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return new PatternViewHolder.InflatedViewHolder(inflater.inflate(R.layout.item_camera_pattern_adapter_12, parent, false));
                }

            },

        }

    }

    /**
     * The holder every adapter here binds. bind shows only the pattern thumbnail.
     */
    static class PatternViewHolder extends BasePatternAdapter.ViewHolder {

        public PatternViewHolder(final View itemView) {
            super(itemView);
        }

        /** Shows the pattern's thumbnail. */
        void bind(final SkuUnit2.Pattern2 pattern) {
            // A pattern with null data passes null to setThumbnail instead of reading
            // getImagePath.
            setThumbnail(pattern.getData() == null ? null : pattern.getData().getImagePath());
        }

        /**
         * Adds nothing to PatternViewHolder. It is private but still reachable from the enum
         * constants, because they are nested in the same top-level class.
         */
        private static class InflatedViewHolder extends PatternViewHolder {

            InflatedViewHolder(final View itemView) {
                super(itemView);
            }

        }

    }

    /** The view type of an ordinary pattern item. */
    protected abstract int getDefaultViewType();

    /** The "no pattern" entry that some lists put first. */
    protected final BasePatternAdapter.PatternItem noneItem = new BasePatternAdapter.PatternItem();

    public final boolean isNoneItem(final int position) {
        // The bounds check keeps getItem from being called out of range. For example, position -1
        // or getItemCount() gives false. The identity test matches only this adapter's own
        // noneItem.
        return position >= 0 && position < getItemCount() && getItem(position) == noneItem;
    }

    /** A touch listener put on every item view (the panel blocks touches while busy). */
    private View.OnTouchListener itemTouchListener;

    public final void setOnTouchListener(final View.OnTouchListener listener) {
        // notifyDataSetChanged rebinds the visible items, so onBindItem attaches the new listener
        // to views that already exist.
        itemTouchListener = listener;
        notifyDataSetChanged();
    }

    // The panels' names for the selection and list calls of the base adapter.
    public final boolean isPatternSelected() {
        // Delegates to the base class's hasValidSelection.
        return hasValidSelection();
    }

    public final void setTrigger(final int position, final SelectableAdapter.Trigger trigger) {
        // Maps to the base setClickListener with the same position and trigger.
        setClickListener(position, trigger);
    }

    public final int getDataCount() {
        // Same value as getCount, including the none entry when one is present.
        return getItemCount();
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    public final void setSelection(final int position) {
        // Passes the position to the base setSelectedPosition unchanged. It does not check the
        // value or refresh any views.
        setSelectedPosition(position);
    }

    public final int getCurrentPosition() {
        return getSelectedPosition();
    }

    public final int indexOfGuid(final String guid) {
        // Delegates the lookup to the base indexOf.
        return indexOf(guid);
    }
}
