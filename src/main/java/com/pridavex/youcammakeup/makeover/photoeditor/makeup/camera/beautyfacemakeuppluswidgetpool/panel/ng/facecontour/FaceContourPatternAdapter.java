/*
 * Feeds face-contour pattern choices into a recycler list, with a fixed default entry at the head
 * followed by one item per pattern unit. loadItems publishes the default entry at once, then
 * builds the rest of the list off the main thread and publishes the full list back on the main
 * thread. View types are ViewType ordinals, and ViewType also acts as the factory that inflates
 * each row: the default position gets the "none" layout and every other position gets the button
 * layout.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class FaceContourPatternAdapter extends ItemAdapter2<FaceContourPatternAdapter.PatternItem, FaceContourPatternAdapter.PatternViewHolder> {
    FaceContourPatternAdapter(@NonNull Fragment p_fragment, @NonNull RecyclerView p_list) {
        // The view-type ints returned by getItemViewType are ordinals of this same enum, so NONE
        // is 0 and PATTERN is 1 on both sides.
        super(p_fragment, p_list, Arrays.asList(ViewType.values()));
    }

    @Override
    protected PatternItem createItem(@NonNull final SkuUnit2.Pattern2 p_unit) {
        return new PatternItem(p_unit);
    }

    @Override
    public void onBindViewHolder(@NonNull final PatternViewHolder p_holder, final int p_position) {
        // The base class binds the item and its download trigger.
        super.onBindViewHolder(p_holder, p_position);
    }

    @Override
    protected int getLayoutResId() {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(final int p_position) {
        final ViewType type;

        // The base class decides which position is the default one; that position gets the NONE
        // row and all others get the PATTERN row.
        if (isDefaultPosition(p_position)) {
            type = ViewType.NONE;
        }
        else {
            type = ViewType.PATTERN;
        }

        return type.ordinal();
    }

    /**
     * Returns a cold Single: the default-only list is set right away, but pattern items are added
     * only once it is subscribed. The filling runs on the database query scheduler, results arrive
     * on the Android main thread, and doFinally publishes the list on success, error or disposal.
     */
    @NonNull
    public final Single<List<PatternItem>> loadItems(@NonNull final Iterable<SkuUnit2.Pattern2> p_units) {
        final List<PatternItem> items = new ArrayList<>();
        // The default entry always comes first, so pattern items start at index 1.
        items.add(defaultItem);
        setItems(items);
        return Single
                .fromCallable(() -> fillItems(p_units, items))
                .subscribeOn(YmkDatabase.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> updateItems(items));
    }

    /**
     * Appends one item per unit after the existing entries, in iteration order, and returns the
     * same list it was given; an empty iterable leaves only the default entry.
     */
    private static List<PatternItem> fillItems(@NonNull final Iterable<SkuUnit2.Pattern2> p_units, @NonNull final List<PatternItem> p_data) throws Exception {
        for (final SkuUnit2.Pattern2 unit : p_units) {
            p_data.add(new PatternItem(unit));
        }
        return p_data;
    }

    private void updateItems(@NonNull final List<PatternItem> p_data) throws Exception {
        setItems(p_data);
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder> {
        NONE {
            @Override
            public PatternViewHolder createViewHolder(@NonNull final LayoutInflater p_inflater, @NonNull final ViewGroup p_parent) {
                // Inflates from the parent's context with attachToRoot false, because RecyclerView
                // attaches the row itself.
                final View view = LayoutInflater.from(p_parent.getContext()).inflate(R.layout.common_panel_item_none, p_parent, false);
                return new PatternViewHolder(view);
            }
        },
        PATTERN {
            @Override
            public PatternViewHolder createViewHolder(@NonNull final LayoutInflater p_inflater, @NonNull final ViewGroup p_parent) {
                final View view = LayoutInflater.from(p_parent.getContext()).inflate(R.layout.common_panel_item_button, p_parent, false);
                return new PatternViewHolder(view);
            }
        };
    }

    public static final class PatternItem extends BasePatternAdapter.PatternItem {
        PatternItem(@NonNull final SkuUnit2.Pattern2 p_unit) {
            super(p_unit);
        }

        /**
         * Face-contour patterns never show a mark.
         */
        public boolean isMarked() {
            return false;
        }
    }

    static class PatternViewHolder extends BasePatternAdapter.ViewHolder {
        PatternViewHolder(@NonNull final View p_view) {
            super(p_view);
        }
    }
}
