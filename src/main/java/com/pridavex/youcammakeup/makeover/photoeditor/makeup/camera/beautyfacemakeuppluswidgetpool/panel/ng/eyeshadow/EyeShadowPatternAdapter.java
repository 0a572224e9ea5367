/*
 * Lists eye shadow patterns for selection. It relies on PatternListAdapter for item storage and
 * activation, and adds a single layout, per-row trigger binding and a readable dump. Each
 * PatternItem wraps one pattern, prints as its name and never reports itself as new. Rows come
 * from the one PATTERN factory passed to the base constructor.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Joiner;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.MultiTypeAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.PatternListAdapter;

import java.util.Arrays;

public final class EyeShadowPatternAdapter extends PatternListAdapter<EyeShadowPatternAdapter.PatternItem, EyeShadowPatternAdapter.PatternViewHolder> {

    EyeShadowPatternAdapter(Fragment fragment, RecyclerView rcv) {
        super(fragment, rcv, Arrays.asList(ViewType.values()));
    }

    @Override
    public String toString() {
        // The activated item is shown only while the selection is valid. Items print through
        // PatternItem.toString, so the dump reads as a comma-separated list of pattern names.
        if (hasValidSelection()) {
            return "{ activated=" + getActivatedItem() + ", mItems=" + Joiner.on(", ").join(items) + " }";
        }

        return "{ mItems=" + Joiner.on(", ").join(items) + " }";
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The trigger is set after the base binding, so it is applied on top of whatever the base
        // class bound for this row.
        holder.setTrigger(getItem(position).getTrigger());
    }

    @Override
    protected int getLayoutResId() {
        // Returns PATTERN's ordinal, 0, which equals that factory's position in the list given to
        // the base constructor.
        return ViewType.PATTERN.ordinal();
    }

    static class PatternViewHolder extends PatternListAdapter.ItemViewHolder {

        PatternViewHolder(View itemView) {
            super(itemView);
        }
    }

    enum ViewType implements MultiTypeAdapter.ViewHolderFactory<PatternViewHolder> {

        PATTERN {
            @Override
            public Object createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return inflate(layoutInflater, parent);
            }

            public PatternViewHolder inflate(LayoutInflater layoutInflater, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // attachToRoot is false, so the recycler view adds the row to the parent, not the
                // inflater.
                View view = inflater.inflate(R.layout.swatch_review_2, parent, false);
                return new PatternViewHolder(view);
            }
        };
    }

    public static final class PatternItem extends PatternListAdapter.Item {

        PatternItem(SkuUnit2.Pattern2 pattern) {
            super(pattern);
        }

        @Override
        public String toString() {
            return getName();
        }

        @Override
        public boolean isNew() {
            // Every pattern in this list reports false here, whatever the wrapped pattern holds.
            return false;
        }
    }
}
