/*
 * Lists eyebrow patterns as tiles: a none tile at position 0, an original tile for the pattern
 * whose id is Eyebrow_general in any letter case, and ordinary pattern tiles for the rest.
 * loadItems builds the list on the database query scheduler with the inherited default item first,
 * then hands it to setItems on the main thread. Every bindViewHolder overload casts its holder and
 * funnels into the PatternViewHolder overload, which runs the superclass binding and then shows
 * the pattern's thumbnail. The three view types share one holder class and differ only in layout.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyebrows;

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

import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class EyebrowsPatternAdapter extends ItemAdapter2 {
    /**
     * Adds nothing to the base pattern item; the distinct type is what getItemViewType and
     * bindViewHolder cast getItem results to.
     */
    final public static class PatternItem extends BasePatternAdapter.PatternItem {
        public PatternItem(SkuUnit2.Pattern2 pattern) {
            super(pattern);
        }
    }

    public static class PatternViewHolder
        extends BasePatternAdapter.ViewHolder {

        public PatternViewHolder(View view) {
            super(view);
        }

        /** Shows the pattern's thumbnail; the none item has no pattern data and shows none. */
        void bindPattern(SkuUnit2.Pattern2 pattern) {
            YMKPrimitiveData.ColorSourceInfo info = pattern.getData();
            setThumbnail(info != null ? info.getThumbnail() : null);
        }
    }

    /**
     * Both createItem and collectItems go through here, so a subclass overriding this changes how
     * both build items.
     */
    protected EyebrowsPatternAdapter.PatternItem createPatternItem(SkuUnit2.Pattern2 pttrn) {
        return new EyebrowsPatternAdapter.PatternItem(pttrn);
    }

    @Override
    protected BasePatternAdapter.PatternItem createItem(SkuUnit2.Pattern2 pattern) {
        return createPatternItem(pattern);
    }

    EyebrowsPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Each overload below casts and calls bindViewHolder with a PatternViewHolder argument;
        // Java picks the most specific overload, so every path ends in the PatternViewHolder
        // version rather than recursing.
        bindViewHolder((PatternViewHolder) viewHolder, i);
    }

    public void bindViewHolder(final BasePatternAdapter.ViewHolder viewHolder, int i) {
        bindViewHolder((PatternViewHolder) viewHolder, i);
    }

    public void bindViewHolder(final SubPaletteAdapter.PatternItemHolder viewHolder, int i) {
        bindViewHolder((PatternViewHolder) viewHolder, i);
    }

    @Override
    public void bindViewHolder(final SelectableAdapter.ViewHolder viewHolder, int i) {
        bindViewHolder((PatternViewHolder) viewHolder, i);
    }

    /**
     * Base binding runs before the thumbnail is set, so the thumbnail is the last thing written to
     * the holder.
     */
    public void bindViewHolder(PatternViewHolder viewHolder, int position) {
        super.bindViewHolder(viewHolder, position);
        viewHolder.bindPattern(((PatternItem) getItem(position)).getPattern());
    }

    @Override
    protected int getLayoutResId() {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        // Starts as PATTERN so that any exception in the lookup below leaves this type in place.
        int type = ViewType.PATTERN.ordinal();
        try {
            if (position == 0) {
                type = ViewType.NONE.ordinal();
            } else {
                // The match ignores case: an item with id EYEBROW_GENERAL at position 3 gets
                // ORIGINAL's ordinal 1, other ids get PATTERN's 2, and position 0 gets NONE's 0
                // without any lookup.
                type = ("Eyebrow_general".equalsIgnoreCase(((PatternItem) getItem(position)).getPatternId())
                        ? ViewType.ORIGINAL : ViewType.PATTERN).ordinal();
            }
        } catch (Exception e) {
            // falls back to the pattern view type
        }
        return type;
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<EyebrowsPatternAdapter.PatternViewHolder> {
        NONE {
            @Override
            public EyebrowsPatternAdapter.PatternViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                // Each factory inflates from the parent's context and ignores the inflater
                // argument; all three build the same holder type.
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beauty_mode_eyebrow_pattern_none_view, parent, false);
                return new EyebrowsPatternAdapter.PatternViewHolder(view);
            }
        },
        ORIGINAL {
            @Override
            public EyebrowsPatternAdapter.PatternViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beauty_mode_eyebrow_pattern_original_view, parent, false);
                return new EyebrowsPatternAdapter.PatternViewHolder(view);
            }
        },
        PATTERN {
            @Override
            public EyebrowsPatternAdapter.PatternViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beauty_mode_eyebrow_pattern_item_view, parent, false);
                return new EyebrowsPatternAdapter.PatternViewHolder(view);
            }
        };
    }

    public final Single<List<PatternItem>> loadItems(final Iterable<SkuUnit2.Pattern2> patterns) {
        // Created when loadItems is called, not when the Single runs; collectItems fills this list
        // and returns it.
        final List items = new ArrayList<>();

        // Nothing runs until subscription; then collectItems runs on the query scheduler, and the
        // result is delivered and passed to setItems on the main thread, so the adapter's items
        // are replaced only there.
        return Single.fromCallable((Callable<List<PatternItem>>) () -> collectItems(items, patterns))
                .subscribeOn(YmkDatabase.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(loaded -> submitItems(loaded));
    }

    /**
     * Collects all items for this adapter based on the given {@link Iterable} of patterns.
     *
     * @param items    items to add to
     * @param patterns patterns to collect from
     * @return all adapter items for this adapter
     */
    private List collectItems(List items, final Iterable<SkuUnit2.Pattern2> patterns)
        throws Exception {
        // The inherited default item goes first so it sits at position 0, the position
        // getItemViewType treats as the none tile.
        items.add(defaultItem);
        // Patterns keep their iteration order from position 1 onward; an empty iterable yields a
        // list holding only the default item.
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
        // Reached from doOnSuccess after observeOn, so this runs on the main thread.
        setItems(items);
    }

}
