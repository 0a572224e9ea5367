/*
 * Feeds SkuInfo2 vendor entries to ItemAdapter in two variants that share one ordering rule and
 * one family of view holders. The ordering rule puts entries whose display name appears in
 * ProductItemCache's product names first, in that list's order, and sorts all other entries by
 * name without regard to case. Live pads the list with a shared hidden placeholder so it fills
 * whole pages. It then maps each display position to a storage index so each page fills column by
 * column, starting from the bottom row, and each holder sizes itself to one column of the parent's
 * width. Edit can put one Perfect entry first and marks luxury entries, using either customer ids
 * from a cached JSON status or ProductItemCache's enabled names. The view type of each entry
 * follows its item class.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CustomerLogoFetcher;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ModifiedDateCacheUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ProductItemCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class SkuVendorAdapter extends ItemAdapter<SkuVendorAdapter.SkuItem, SkuVendorAdapter.ItemViewHolder> {

    /**
     * Private, so only the nested Live and Edit classes can extend this adapter.
     */
    private SkuVendorAdapter(final Activity activity, final List<? extends SelectableAdapter.ViewHolderFactory<ItemViewHolder>> viewHolderFactories) {
        super(activity, viewHolderFactories);
    }

    /**
     * Reorders the collection in place, so it must support clear and addAll. For example, with
     * product names [B, A] and infos [c, A, B, d], the result is [B, A, c, d].
     */
    static void sortByPriority(final Collection<SkuInfo2> infos) {
        List<SkuInfo2> priorityList = new ArrayList<>();
        List<SkuInfo2> nonPriorityList = new ArrayList<>();

        List<String> orderList = ProductItemCache.getInstance().getProductNames();
        for (SkuInfo2 info : infos) {
            // A linear contains check for each info, so the cost grows with infos times product
            // names.
            if (orderList.contains(info.getDisplayName())) {
                priorityList.add(info);
            } else {
                nonPriorityList.add(info);
            }
        }

        // The collection is emptied only after both partitions hold every element, so refilling it
        // loses nothing. The priority entries are added first.
        infos.clear();
        priorityList = sortByExplicitOrder(priorityList, orderList);
        sortByName(nonPriorityList);

        infos.addAll(priorityList);
        infos.addAll(nonPriorityList);
    }

    /**
     * Collections.sort is stable, so names that are equal ignoring case keep their incoming order.
     */
    private static void sortByName(final List<SkuInfo2> infos) {
        Collections.sort(infos, new Comparator<SkuInfo2>() {
            @Override
            public int compare(final SkuInfo2 o1, final SkuInfo2 o2) {
                return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
            }
        });
    }

    /**
     * Every display name in infos must occur in listOrder, which the partition in sortByPriority
     * guarantees. Ordering.explicit rejects duplicate names in listOrder. The result is a new
     * immutable list, so the caller must use the returned list.
     */
    private static List<SkuInfo2> sortByExplicitOrder(final List<SkuInfo2> infos, final List<String> listOrder) {
        return Ordering.explicit(listOrder).onResultOf(new Function<SkuInfo2, String>() {
            @Override
            public String apply(final SkuInfo2 input) {
                return input.getDisplayName();
            }
        }).immutableSortedCopy(infos);
    }

    static class Live extends SkuVendorAdapter {

        /**
         * Both factories go to the super constructor in declaration order, and getItemViewType
         * returns their ordinals. Reordering the constants therefore changes both together.
         */
        enum ViewType implements SelectableAdapter.ViewHolderFactory<ItemViewHolder> {
            VENDOR {
                @Override
                public ItemViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return createVendorHolder(inflater, parent);
                }

                VendorHolder createVendorHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    // The layout is chosen again at every holder creation, so a change in the
                    // alternate-layout setting affects new holders only.
                    int layoutId = ConsultationModeUnit.useAlternateLayout() ? R.layout.item_sku_vendor_adapter : R.layout.item_sku_vendor_adapter_2;
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new VendorHolder(itemView, parent);
                }
            },
            DUMMY {
                @Override
                public ItemViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return createDummyHolder(inflater, parent);
                }

                ItemViewHolder createDummyHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    int layoutId = ConsultationModeUnit.useAlternateLayout() ? R.layout.item_sku_vendor_adapter : R.layout.item_sku_vendor_adapter_2;
                    ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    // Placeholder rows get a full VendorHolder but are GONE, so they take no space
                    // yet still count toward page padding.
                    itemView.setVisibility(View.GONE);
                    return new VendorHolder(itemView, parent);
                }
            }
        }

        static class VendorHolder extends ItemViewHolder {
            private final ImageView logoView;
            private final TextView textView;
            /**
             * Used when the parent has no width yet: on its first layout change, it retries
             * sizing.
             */
            View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                    // The listener removes itself first so it fires once per registration;
                    // adjustWidth registers it again if the width is still zero.
                    v.removeOnLayoutChangeListener(this);
                    adjustWidth(v);
                }
            };

            VendorHolder(final View itemView, ViewGroup parentView) {
                super(itemView);
                // Sizing runs against the parent before the children are looked up, and it may be
                // deferred until the parent is laid out.
                adjustWidth(parentView);
                logoView = findChildView(R.id.logoView);
                textView = findChildView(R.id.textView_2);
            }

            @Override
            public void bind(final SkuItem pItem, final boolean more) {
                SkuItem item = pItem;
                if (itemView != null) {
                    itemView.setContentDescription(item.getSku().getDisplayName() + Globals.getInstance().getString(R.string.common_feature_mode));
                }

                // A series logo is looked up only when the SKU has a non-empty description.
                String seriesFilePath = !TextUtils.isEmpty(item.getSku().getDescription())
                        ? nullToEmpty(CustomerLogoFetcher.getSkuSeriesImagePath(CustomerLogoFetcher.SkuSeriesType.CONSULTATION, item.getSku().getDescription(), QuickLaunchPreferenceHelper.QuickLaunchFlags.getSkuSeriesLogoMapping().toString()))
                        : "";
                // The series logo has priority over the customer logo. If neither file exists, the
                // holder falls back to showing text.
                File file = firstExistingFile(seriesFilePath, nullToEmpty(CustomerLogoFetcher.getImagePath(CustomerLogoFetcher.Type.CONSULTATION, item.getSku().getId(), QuickLaunchPreferenceHelper.QuickLaunchFlags.getCustomerLogoMapping().toString())));

                // INVISIBLE rather than GONE keeps both views' space, so the cell size does not
                // change between logo and text.
                textView.setVisibility(file != null ? View.INVISIBLE : View.VISIBLE);
                logoView.setVisibility(file != null ? View.VISIBLE : View.INVISIBLE);
                if (file != null) {
                    ImageLoader2.load(logoView, file.getPath());
                } else {
                    // The text fallback uses the SKU's name field, while the content description
                    // uses getDisplayName().
                    textView.setText(item.getSku().name);
                }
            }

            /**
             * Returns the first path that exists on disk, or null when neither does.
             */
            private static File firstExistingFile(final String first, final String second) {
                File f1 = new File(first);
                File f2 = new File(second);
                if (f1.exists()) {
                    return f1;
                }
                if (f2.exists()) {
                    return f2;
                }
                return null;
            }

            void adjustWidth(View parentView) {
                // A width of zero means the parent is not laid out yet, so sizing waits for the
                // listener.
                if (parentView.getWidth() == 0) {
                    parentView.addOnLayoutChangeListener(layoutListener);
                } else {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    // The cast assumes the item carries RecyclerView.LayoutParams. For example, a
                    // parent 1080 wide with padding 30 on each side and 3 columns gives (1080 -
                    // 60) / 3 = 340.
                    lp.width = (parentView.getWidth() - parentView.getPaddingLeft() - parentView.getPaddingRight()) / columnCount;
                    itemView.setLayoutParams(lp);
                }
            }

            private static String nullToEmpty(final String value) {
                return value == null ? "" : value;
            }
        }

        /**
         * Resolved once, when the class is initialized, so later changes to consultation settings
         * do not affect this value or itemsPerPage.
         */
        private static final int columnCount = resolveColumnCount();
        /**
         * The number of cells in one page for this instance: either itemsPerPage, or fewer rows
         * when there are too few entries to fill a page.
         */
        private final int slotCount;
        private static final int itemsPerPage = resolvePageSize();
        /**
         * One shared instance, recognised later by identity (!=), not by content.
         */
        private static final SkuItem placeholderItem = new SkuItem(new SkuInfo2("", -1, "", ""));

        private static int resolveColumnCount() {
            if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled()) {
                // Display mode 1 gives 4 columns; every other case gives 3.
                return (ConsultationModeUnit.getInstance().getDisplayMode() == 1) ? 4 : 3;
            }
            return 3;
        }

        private static int resolvePageSize() {
            if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled()) {
                // Display mode 1 gives 4 cells per page (one row of 4 columns); every other case
                // gives 6 (two rows of 3).
                return (ConsultationModeUnit.getInstance().getDisplayMode() == 1) ? 4 : 6;
            } else {
                return 6;
            }
        }

        public Live(final Activity activity, final List<SkuInfo2> infos) {
            super(activity, Arrays.asList(ViewType.values()));

            // With itemsPerPage 6 and 3 columns: 4 infos give ceil(4/3) = 2 rows, so 6 cells; 2
            // infos give 3 cells; 0 infos give 0, raised to 3 by the max.
            if (infos.size() >= itemsPerPage) {
                slotCount = itemsPerPage;
            } else {
                int pageCount = (int) Math.ceil((double) infos.size() / columnCount);
                pageCount *= columnCount;
                pageCount = Math.max(pageCount, columnCount);
                slotCount = pageCount;
            }

            // Sorting happens after slotCount is set, which is fine because sorting does not
            // change the count.
            buildPagedItems(infos);
        }

        private void buildPagedItems(final List<SkuInfo2> infos) {
            // This reorders the list the caller passed in.
            SkuVendorAdapter.sortByPriority(infos);

            List<SkuItem> entries = new ArrayList<>();
            for (SkuInfo2 info : infos) {
                entries.add(new SkuItem(info));
            }
            // Pad the last page with invisible placeholders.
            int trailingDummyItemCount = (slotCount - (infos.size() % slotCount)) % slotCount;
            // With slotCount 6 and 4 infos, (6 - 4) % 6 = 2 placeholders are added. A full last
            // page gives (6 - 0) % 6 = 0.
            for (int i = 0; i < trailingDummyItemCount; i += 1) {
                entries.add(placeholderItem);
            }
            setItems(entries);
        }

        @Override
        public final void bindViewHolder(final ItemViewHolder holder, final int position) {
            super.bindViewHolder(holder, position);
            // The holder gets the item at the remapped storage index, not the item at the raw
            // position.
            holder.bind(getVendorItem(position), false);
            // The badge is compared against the display position, not the storage index.
            holder.setBadgeVisible(position == getSelectedPosition());
        }

        // Maps a position, counted column by column from the bottom row of a page, to the row-major item index.
        public int toSlotIndex(final int position) {
            // With 3 columns and 6 cells there are 2 rows. Position 0 maps to index 3, position 1
            // to 0, position 2 to 4, and position 7 (page 1) to 6.
            int rowCount = slotCount / columnCount;
            int pageIndex = position / slotCount;
            int positionInPage = position % slotCount;
            int rowIndex = positionInPage % rowCount;
            int columnIndex = positionInPage / rowCount;
            int reversedRowIndex = rowCount - 1 - rowIndex;
            return pageIndex * slotCount + columnIndex + columnCount * reversedRowIndex;
        }

        @Override
        public SkuItem getVendorItem(final int position) {
            return getItemAt(toSlotIndex(position));
        }

        @Override
        public int getItemViewType(final int position) {
            // Placeholders are detected by identity with the shared placeholder instance.
            return (getVendorItem(position) != placeholderItem) ? ViewType.VENDOR.ordinal() : ViewType.DUMMY.ordinal();
        }

        public int pageCount() {
            // Exact, because the entries are padded to a multiple of slotCount.
            return getCount() / slotCount;
        }

        public int rowCount() {
            return slotCount / columnCount;
        }

        public static boolean isPageStart(final int position) {
            // Uses itemsPerPage, not slotCount. For example, with itemsPerPage 6, position 12 is a
            // page start and position 13 is on page 2.
            return position % itemsPerPage == 0;
        }

        public static int pageIndexOf(final int position) {
            return position / itemsPerPage;
        }

        @Override
        public int indexOfVendor(final String vendor) {
            // Searches by display position, so the index returned can be passed straight to
            // getVendorItem. It returns the first match, or -1.
            for (int i = 0; i < getCount(); i += 1) {
                if (getVendorItem(i).getSku().getDisplayName().equals(vendor)) {
                    return i;
                }
            }
            return -1;
        }
    }

    static class Edit extends SkuVendorAdapter {

        /**
         * View types are the ordinals of these constants, chosen by item class in getItemViewType.
         */
        enum ViewType implements SelectableAdapter.ViewHolderFactory<ItemViewHolder> {
            PERFECT {
                @Override
                public ItemViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return createPerfectHolder(inflater, parent);
                }

                ItemViewHolder createPerfectHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_vendor_adapter_3, parent, false));
                }
            },
            LUXURY {
                @Override
                public ItemViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return createLuxuryHolder(inflater, parent);
                }

                ItemViewHolder createLuxuryHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_vendor_adapter_4, parent, false));
                }
            },
            VENDOR {
                @Override
                public ItemViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return createVendorHolder(inflater, parent);
                }

                ItemViewHolder createVendorHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_vendor_adapter_5, parent, false));
                }
            }
        }

        /**
         * Relies on the constructor having filled luxuryCustomerIds first. The Perfect entry, when
         * present, always comes first.
         */
        private void buildItems(final Collection<SkuInfo2> infos) {
            ArrayList<SkuInfo2> luxuryList = new ArrayList<>();
            ArrayList<SkuInfo2> normalList = new ArrayList<>();

            List<SkuItem> entries = new ArrayList<>();
            List<String> productNameList = ProductItemCache.getInstance().getProductNames();
            List<String> enableProductLists = ProductItemCache.getInstance().getEnabledProductNames();

            // With no product names, luxury status comes from customer ids, and luxury and normal
            // entries form two groups, each sorted by name.
            if (CollectionUtils.isEmpty(productNameList)) {
                splitByLuxury(infos, luxuryList, normalList);
                entries.addAll(perfectEntries());
                entries.addAll(luxuryEntries(luxuryList));
                entries.addAll(vendorEntries(normalList));
            } else {
                // With product names, the priority order is kept as a whole, and each entry is
                // only marked as luxury in place if its name is in the enabled list.
                SkuVendorAdapter.sortByPriority(infos);
                entries.addAll(perfectEntries());
                for (SkuInfo2 info : infos) {
                    if (enableProductLists.contains(info.getDisplayName())) {
                        entries.add(new LuxuryItem(info));
                    } else {
                        entries.add(new SkuItem(info));
                    }
                }
            }
            setItems(entries);
        }

        private final String luxuryKey = "luxuryCustomerIds";

        /**
         * Static, so every Edit instance shares it. Each constructor clears and reloads it, so the
         * most recent Edit's data is used by every later splitByLuxury call.
         */
        static List<Long> luxuryCustomerIds = new ArrayList<>();

        private void loadLuxuryIds() {
            // With no cached status, the id list stays empty and every entry is treated as normal.
            JSONObject jsonRoot = ModifiedDateCacheUtils.LUXURY_STATUS.getJson();
            if (jsonRoot == null) {
                return;
            }
            try {
                // getJSONArray throws JSONException when the key is missing. The error is logged
                // and any ids already added are kept.
                JSONArray jsonArray = jsonRoot.getJSONArray("luxuryCustomerIds");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned into text and then parsed as a long.
                        String id = jsonArray.get(i).toString();
                        luxuryCustomerIds.add(Long.parseLong(id));
                    }
                }
            } catch (final JSONException e) {
                Log.e("getLuxuryBrands", "error: " + e);
            }
        }

        /**
         * Fills the two caller-supplied lists; each info goes into exactly one of them.
         */
        private static void splitByLuxury(Iterable<SkuInfo2> infos, List<SkuInfo2> luxuryList, List<SkuInfo2> normalList) {
            outer:
            for (SkuInfo2 skuInfo : infos) {
                for (Long luxuryId : luxuryCustomerIds) {
                    if (skuInfo.getId() == luxuryId) {
                        luxuryList.add(skuInfo);
                        // Skips to the next info after the first matching id, so an info is added
                        // to the luxury list at most once.
                        continue outer;
                    }
                }
                normalList.add(skuInfo);
            }
            sortByName(luxuryList);
            sortByName(normalList);
        }

        /**
         * Returns at most one PerfectItem. With consultation enabled, it needs the perfect item to
         * be enabled. Otherwise it is left out in exclusive mode or during a meeting.
         */
        private static Collection<SkuItem> perfectEntries() {
            Collection<SkuItem> items = new ArrayList<>();
            if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled()) {
                if (ConsultationModeUnit.getInstance().isPerfectItemEnabled()) {
                    items.add(new PerfectItem(SkuInfo2.DEFAULT));
                }
            } else {
                if (ExclusiveModeUnit.isEnabled()) {
                    return items;
                } else if (VideoConsultationUtility.isInMeeting()) {
                    return items;
                } else {
                    items.add(new PerfectItem(SkuInfo2.DEFAULT));
                }
            }
            return items;
        }

        private static Collection<SkuItem> luxuryEntries(final Iterable<SkuInfo2> infos) {
            Collection<SkuItem> items = new ArrayList<>();
            for (final SkuInfo2 info : infos) {
                items.add(new LuxuryItem(info));
            }
            return items;
        }

        private static Collection<SkuItem> vendorEntries(final Iterable<SkuInfo2> infos) {
            Collection<SkuItem> items = new ArrayList<>();
            for (final SkuInfo2 info : infos) {
                items.add(new SkuItem(info));
            }
            return items;
        }

        @Override
        public final void bindViewHolder(final ItemViewHolder holder, final int position) {
            super.bindViewHolder(holder, position);
            // more is true for every position except the last, so the indicator is hidden only on
            // the final row.
            holder.bind(getItemAt(position), position < (getCount() - 1));
        }

        @Override
        public SkuItem getVendorItem(final int position) {
            return getItemAt(position);
        }

        @Override
        public int getItemViewType(final int position) {
            // PerfectItem and LuxuryItem are separate subclasses, so at most one of these
            // instanceof checks matches. A plain SkuItem falls through to VENDOR.
            SkuItem item = getItemAt(position);
            if (item instanceof PerfectItem) {
                return ViewType.PERFECT.ordinal();
            } else if (item instanceof LuxuryItem) {
                return ViewType.LUXURY.ordinal();
            } else {
                return ViewType.VENDOR.ordinal();
            }
        }


        public Edit(final Activity activity, final List<SkuInfo2> infos) {
            super(activity, Arrays.asList(ViewType.values()));
            // The order matters: clear the shared ids, load fresh ones, then build the items that
            // read them.
            luxuryCustomerIds.clear();
            loadLuxuryIds();
            buildItems(infos);
        }
    }

    /**
     * Base holder used by Edit's layouts. VendorHolder overrides bind, so its layout need not
     * contain the name view.
     */
    static class ItemViewHolder extends SelectableAdapter.ViewHolder {

        final TextView nameView;
        final View selectedIndicator;
        final Typeface defaultTypeface;
        final View badgeView;

        ItemViewHolder(final View itemView) {
            super(itemView);
            nameView = findChildView(R.id.nameView_2);
            // The layout's own typeface is remembered so non-luxury or inactive rows can return to
            // it after being bolded.
            defaultTypeface = (nameView != null) ? nameView.getTypeface() : null;
            selectedIndicator = findChildView(R.id.selectedIndicator);
            badgeView = findChildView(R.id.badgeView_3);
        }

        /**
         * Needs nameView and selectedIndicator to exist in the inflated layout. more controls
         * whether the indicator is shown.
         */
        public void bind(final SkuItem item, final boolean more) {
            nameView.setText(item.getSku().getDisplayName());
            // Bold is used only for a LuxuryItem whose item view is currently activated.
            nameView.setTypeface(isLuxuryItemActive(item) ? Typeface.DEFAULT_BOLD : defaultTypeface);
            selectedIndicator.setVisibility(more ? View.VISIBLE : View.INVISIBLE);
        }

        private boolean isLuxuryItemActive(final SkuItem item) {
            return (item instanceof LuxuryItem) && itemView.isActivated();
        }

        /**
         * Hidden state uses GONE. The null check covers layouts without a badge.
         */
        void setBadgeVisible(final boolean visible) {
            if (badgeView != null) {
                badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Wraps one SkuInfo2. Its subclasses LuxuryItem and PerfectItem exist only to select a view
     * type and styling.
     */
    static class SkuItem extends SubPaletteAdapter.Item {
        private final SkuInfo2 sku;

        SkuItem(final SkuInfo2 sku) {
            this.sku = sku;
        }

        public SkuInfo2 getSku() {
            return sku;
        }
    }

    private static class LuxuryItem extends SkuItem {
        LuxuryItem(final SkuInfo2 sku) {
            super(sku);
        }
    }

    private static class PerfectItem extends SkuItem {

        PerfectItem(final SkuInfo2 sku) {
            super(sku);
        }
    }

    /**
     * Maps a display position to its item. Edit uses the position directly, while Live remaps it
     * through toSlotIndex.
     */
    public abstract SkuItem getVendorItem(int position);

    /** The item at the storage index (ItemAdapter's own getItem, which is final). */
    final SkuItem getItemAt(int index) {
        return getItem(index);
    }

    /**
     * Counts every stored item, including Live's placeholders.
     */
    final int getCount() {
        return getDataItemCount();
    }

    /**
     * Compares display names by storage index and returns the first match, or -1 when none
     * matches.
     */
    public int indexOfVendor(final String vendor) {
        for (int i = 0; i < getCount(); i += 1) {
            if (getItemAt(i).getSku().getDisplayName().equals(vendor)) {
                return i;
            }
        }
        return -1;
    }
}
