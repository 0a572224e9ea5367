/*
 * Lists lipstick patterns in a RecyclerView, one row per Pattern2, kept in the order given. The
 * abstract base wraps each pattern as a LipstickPatternItem in its constructor and hands the list
 * to setItems. Generic is the concrete form: it has a single view type, and each row shows the
 * localised name of the pattern's type. That name is found by mapping the type's name key through
 * PanelDataCenter to a string resource.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.lipstick;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class LipstickPatternAdapter
        extends BasePatternAdapter<LipstickPatternAdapter.LipstickPatternItem, LipstickPatternAdapter.LipstickPatternViewHolder>
{
    static class Generic extends LipstickPatternAdapter
    {
        /**
         * The single constant has ordinal 0, which is both every row's view type and the index of
         * its factory in the list passed to the base.
         */
        enum ViewType implements SelectableAdapter.ViewHolderFactory<LipstickPatternViewHolder> {
            PATTERN {
                @Override
                public LipstickPatternViewHolder createViewHolder(
                        LayoutInflater inflater, ViewGroup parent
                ) {
                    LayoutInflater parentInflater = LayoutInflater.from(parent.getContext());

                    View itemView = parentInflater.inflate(R.layout.pattern_item_with_name,
                                                      parent,
                                                      false
                    );


                    return new LipstickPatternViewHolder(itemView);
                }
            };
        }

        Generic(Fragment fragment,
                       RecyclerView recyclerView,
                       Iterable<SkuUnit2.Pattern2> pattern2s)
        {
            super(fragment,
                  recyclerView,
                  Arrays.asList(ViewType.values()),
                  pattern2s);
        }

        @Override
        protected int getLayoutResId()
        {
            // Returns the PATTERN view-type ordinal, 0, not a layout resource id; it equals what
            // getItemViewType gives every row.
            return ViewType.PATTERN.ordinal();
        }


        @Override
        public int getItemViewType(int i)
        {
            return ViewType.PATTERN.ordinal();
        }


        @Override
        public void onBindViewHolder(LipstickPatternViewHolder holder,
                                    int position)
        {
            super.onBindViewHolder(holder, position);

            LipstickPatternItem item = getItem(position);

            // Looked up on each bind, because the holder keeps no reference to the name view.
            TextView name = (TextView) holder.itemView.findViewById(R.id.pattern_item_name);
            
            // Assumes the pattern data is PatternData; any other data makes the cast throw. The
            // name key maps to a resource id, which is then read through the app-wide Globals
            // instance.
            int resId = PanelDataCenter.getStringResId(((YMKPrimitiveData.PatternData) item.getPattern().getData())
                                                                                          .getPatternType().getNameKey());

            String s = Globals.getInstance().getString(resId);
            name.setText(s);
        }
    }

    public static class LipstickPatternViewHolder extends BasePatternAdapter.ViewHolder
    {
        LipstickPatternViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public static final class LipstickPatternItem extends BasePatternAdapter.PatternItem
    {
        LipstickPatternItem(SkuUnit2.Pattern2 pattern)
        {
            super(pattern);
        }

        /** Id of the pattern's lipstick type (its pattern type); "" without pattern data. */
        String getLipstickTypeId()
        {
            // The instanceof test also yields "" when the data is null.
            Object data = getPattern().getData();
            return data instanceof YMKPrimitiveData.PatternData
                    ? String.valueOf(((YMKPrimitiveData.PatternData) data).getPatternType()) : "";
        }
    }

    /**
     * Subclasses choose the view-holder factories; the item wrapping done here is the same for all
     * of them.
     */
    LipstickPatternAdapter(Fragment fragment,
                                   RecyclerView recyclerView,
                                   List<? extends SelectableAdapter.ViewHolderFactory<LipstickPatternViewHolder>> factories,
                                   Iterable<SkuUnit2.Pattern2> pattern2s)
    {
        super(fragment, recyclerView, factories);

        List<LipstickPatternItem> items = new ArrayList<>();

        // Iterated once, in order; an empty iterable leaves the adapter with no items.
        for (SkuUnit2.Pattern2 p : pattern2s) {
            items.add(new LipstickPatternItem(p));
        }

        setItems(items);
    }
}
