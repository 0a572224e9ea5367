/*
 * Lists accessory patterns as thumbnail rows. loadPatterns builds a list with the inherited
 * default item first and one PatternItem per pattern on the database query scheduler, then hands
 * it to setItems on the main thread. The default position uses the NONE view type, whose holder
 * has no title. Every other position uses PATTERN, whose holder shows the display name unless the
 * row is activated with a pattern that is installed, downloaded or usable. Each item also carries
 * a seen flag that clearNewIcons sets for all items.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

final class AccessoryPatternAdapter extends ItemAdapter2<AccessoryPatternAdapter.PatternItem, AccessoryPatternAdapter.PatternViewHolder> {
    /**
     * This base holder is used for the NONE row; its title setters do nothing, so bind code can
     * call them on any holder.
     */
    static class PatternViewHolder extends BasePatternAdapter.ViewHolder {
        PatternViewHolder(final View itemView) {
            super(itemView);
        }

        public void setTitle(final String title) {
        }

        public void setTextVisibility(final int visibility) {
        }

        private static final class PatternTextViewHolder extends PatternViewHolder {
            private final TextView titleView;

            PatternTextViewHolder(final View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.nameText);
            }

            @Override
            public void setTitle(final String title) {
                titleView.setText(title);
            }

            @Override
            public void setTextVisibility(final int visibility) {
                // Does nothing if the inflated layout has no nameText view.
                if (titleView != null) {
                    titleView.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Constant order fixes the view type numbers: NONE is 0 and PATTERN is 1, matching their
     * indices in the factory list.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder> {
        NONE {
            @Override
            public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                View view = inflater.inflate(R.layout.item_eyelashes_palette_adapter, parent, false);
                return new PatternViewHolder(view);
            }
        },
        PATTERN {
            @Override
            public PatternViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accessory_pattern_adapter, parent, false);
                return new PatternViewHolder.PatternTextViewHolder(view);
            }
        }
    }

    public static class PatternItem extends BasePatternAdapter.PatternItem {
        /**
         * False until markSeen is called; nothing in this adapter sets it back to false.
         */
        private boolean seen;

        PatternItem(final SkuUnit2.Pattern2 pattern) {
            super(pattern);
        }

        /** The user has looked at the item, so it no longer counts as new. */
        void markSeen() {
            seen = true;
        }

        boolean isSeen() {
            return seen;
        }
    }

    /** Marks every listed item as seen and redraws the list. */
    void clearNewIcons() {
        for (int i = 0; i < getDataItemCount(); i++) {
            getItem(i).markSeen();
        }
        refreshData();
    }

    @Override
    protected PatternItem createItem(SkuUnit2.Pattern2 pattern) {
        // Goes through newPatternItem, so an override of that method changes the items made here;
        // buildPatternList calls the constructor directly instead.
        return newPatternItem(pattern);
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        bindPatternViewHolder(holder, position);
    }

    AccessoryPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    Single<List<PatternItem>> loadPatterns(final List<SkuUnit2.Pattern2> patterns) {
        // Created once per loadPatterns call, outside the callable, so every subscription to the
        // returned Single appends to this same list.
        final List patternList = new ArrayList<>();
        // Nothing runs until the Single is subscribed. The list is built on
        // YmkDatabase.queryScheduler, and because observeOn comes before doOnSuccess, updateItems
        // runs on the main thread before subscribers receive the list.
        return Single.fromCallable((Callable<List<PatternItem>>) () -> buildPatternList(patternList, patterns)).subscribeOn(YmkDatabase.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(items -> {
            updateItems(items);
        });
    }

    private List buildPatternList(final List patternList, final List<SkuUnit2.Pattern2> patterns) throws Exception {
        // The default item goes first, so three patterns give four entries with the default at
        // position 0; an empty pattern list gives only the default.
        patternList.add(defaultItem);
        for (final SkuUnit2.Pattern2 pattern : patterns) {
            patternList.add(new PatternItem(pattern));
        }
        return patternList;
    }

    private void updateItems(final List patternList) throws Exception {
        setItems(patternList);
    }

    protected PatternItem newPatternItem(SkuUnit2.Pattern2 pattern) {
        return new PatternItem(pattern);
    }

    public void bindPatternViewHolder(PatternViewHolder holder, int position) {
        // Base binding runs first, then the thumbnail and title are set from the item at this
        // position.
        super.onBindViewHolder(holder, position);

        final PatternItem item = getItem(position);
        holder.setThumbnail(item.getThumbnail());
        holder.setTitle(item.getDisplayName());

        // The title shows unless the item is activated while its pattern is installed, downloaded or usable
        final boolean isTextVisible = !TextUtils.isEmpty(item.getDisplayName()) &&
                (!holder.itemView.isActivated() || (!item.getPattern().isInstalled() && !item.getPattern().isDownloaded() && !item.getPattern().isUsable()));
        // For example, a row named "Hoop" that is not activated shows its title; once activated
        // with an installed pattern its title is hidden; a row with an empty name is hidden in
        // every case.
        holder.setTextVisibility(isTextVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        // Returns the PATTERN view type ordinal, 1, not a layout resource.
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(final int position) {
        // The default position takes NONE (0), so it is inflated without a title view; all others
        // take PATTERN (1).
        if (isDefaultPosition(position)) {
            return ViewType.NONE.ordinal();
        } else {
            return ViewType.PATTERN.ordinal();
        }
    }
}
