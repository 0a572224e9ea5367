/*
 * Backs the eye colour pattern list: position 0 is an original tile and the rest are pattern tiles
 * showing each pattern's image. loadItems fills the list off the main thread with the inherited
 * default item first and applies it on the main thread. Selection helpers read the selected
 * pattern's id or guid. Colour helpers decide which positions take a picked colour and whether a
 * pattern has its own palettes, and they clear the colour stored in ColorSelectionCache for the
 * selected pattern. getItemViewType and collectItems both rely on position 0 holding the default
 * item.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyecolor;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

final class EyeColorPatternAdapter extends ItemAdapter2<EyeColorPatternAdapter.PatternItem, EyeColorPatternAdapter.PatternViewHolder> {
    static class PatternItem extends BasePatternAdapter.PatternItem {
        PatternItem(SkuUnit2.Pattern2 pattern) {
            super(pattern);
        }
    }

    static class PatternViewHolder
        extends BasePatternAdapter.ViewHolder {

        PatternViewHolder(View itemView) {
            super(itemView);
        }

        /** Shows the pattern's picture as the tile's thumbnail. */
        void bindPattern(SkuUnit2.Pattern2 pattern) {
            YMKPrimitiveData.ColorSourceInfo data = pattern.getData();
            setThumbnail(data == null ? null : data.getImagePath());
        }

        /**
         * Each view type gets its own subclass, but the subclasses add no behaviour, so both bind
         * the same way.
         */
        private static final class PatternTileViewHolder extends EyeColorPatternAdapter.PatternViewHolder {

            PatternTileViewHolder(View itemView) {
                super(itemView);
            }
        }

        private static final class OriginalViewHolder extends EyeColorPatternAdapter.PatternViewHolder {

            OriginalViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * createItem and collectItems both build their items here.
     */
    protected EyeColorPatternAdapter.PatternItem createPatternItem(SkuUnit2.Pattern2 pttrn) {
        return new EyeColorPatternAdapter.PatternItem(pttrn);
    }

    @Override
    protected EyeColorPatternAdapter.PatternItem createItem(SkuUnit2.Pattern2 pattern) {
        return createPatternItem(pattern);
    }

    EyeColorPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    String getSelectedKey() {
        String key = null;
        // Visits every selected position and keeps the last one's pattern id; with no selection
        // the result stays null.
        for(Integer pos : getSelectedItems()) {
            key = getItem(pos).getPatternId();
        }
        return key;
    }

    @Override
    public void bindViewHolder(EyeColorPatternAdapter.PatternViewHolder viewHolder, int position) {
        // Base binding runs first; the thumbnail then comes from the pattern data's image path, or
        // null when the pattern has no data.
        super.bindViewHolder(viewHolder, position);
        viewHolder.bindPattern(((BasePatternAdapter.PatternItem) getItem(position)).getPattern());
    }

    @Override
    protected int getLayoutResId() {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets ORIGINAL's ordinal 0 and all others get PATTERN's 1, which matches the
        // default item that collectItems puts first.
        return (position == 0 ? ViewType.ORIGINAL : ViewType.PATTERN).ordinal();
    }

    /** Guid of the selected pattern; "" without a selection. */
    String getSelectedGuid() {
        return hasValidSelection() ? getSelectedItem().getGuid() : "";
    }

    /** Position of the none item. */
    int getDefaultPosition() {
        // Scans from the start and returns the first default position; returns 0 when none is
        // found or the list is empty.
        for (int i = 0; i < getItemCount(); i++) {
            if (isDefaultPosition(i)) {
                return i;
            }
        }
        return 0;
    }

    /** Only real pattern tiles (not the none item) take a picked colour. */
    boolean canEditColor(int position) {
        return isValidPosition(position) && !isDefaultPosition(position);
    }

    /** The pattern at the position brings its own palettes. */
    boolean hasOwnPalettes(int position) {
        // canEditColor is checked first, so getItem runs only for a valid, non-default position.
        return canEditColor(position) && getItem(position).getPattern().hasDefaultPalette();
    }

    /** Forgets the colour picked for the selected pattern and redraws its tile. */
    void clearPickedColor() {
        if (hasValidSelection()) {
            PatternItem item = getSelectedItem();
            // The cache entry is keyed by the pattern's SKU guid and pattern id; redrawing the
            // selected row lets its tile reflect the removal.
            ColorSelectionCache.getInstance().removeItem(item.getPattern().getSkuGuid(), item.getPatternId());
            notifyItemChanged(getSelectedPosition());
        }
    }

    int findPatternPosition() {
        // Returns the first PATTERN position: 1 for a list of two or more items, and 0 for a list
        // of zero or one item, where no such row exists.
        for(int i = 0; i < getItemCount(); i ++) {
            if(getItemViewType(i) == ViewType.PATTERN.ordinal())
                return i;
        }
        return 0;
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<EyeColorPatternAdapter.PatternViewHolder> {
        ORIGINAL {
            @Override
            public EyeColorPatternAdapter.PatternViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                // The original tile reuses the plain default layout, while the pattern tile uses
                // the eye pattern layout.
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_item_view, parent, false);
                return new EyeColorPatternAdapter.PatternViewHolder.OriginalViewHolder(view);
            }
        },
        PATTERN {
            @Override
            public EyeColorPatternAdapter.PatternViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beauty_mode_eye_pattern_item_view, parent, false);
                return new EyeColorPatternAdapter.PatternViewHolder.PatternTileViewHolder(view);
            }
        };
    }

    final Single<List<PatternItem>> loadItems(final List<SkuUnit2.Pattern2> patterns) {
        final List items = new ArrayList<>();

        // Deferred until subscription: collecting runs on the query scheduler, and setItems runs
        // on the main thread through doOnSuccess after observeOn.
        return Single.fromCallable((Callable<List<PatternItem>>) () -> collectItems(items, patterns))
                .subscribeOn(YmkDatabase.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(loaded -> submitItems(loaded));
    }

    /**
     * Collects all items for this adapter based on the given {@link List} of patterns.
     *
     * @param items    items to add to
     * @param patterns patterns to collect from
     * @return all adapter items for this adapter
     */
    private List collectItems(List items, final List<SkuUnit2.Pattern2> patterns)
            throws Exception {
        // The default item lands at position 0, where getItemViewType places the original tile;
        // the patterns follow in list order from position 1.
        items.add(defaultItem);
        for (SkuUnit2.Pattern2 pattern : patterns) {
            items.add(createPatternItem(pattern));
        }

        return items;
    }

    /**
     * Submits given items for this adapter.
     *
     * @param items items to submit
     */
    private void submitItems(final List items) throws Exception {
        // Reached only through doOnSuccess, so the adapter's items are replaced on the main
        // thread.
        setItems(items);
    }

}
