/*
 * Shows eye shadow palettes in a grid for the chosen category and keeps a selection that survives
 * row removals. loadCategory starts a PaletteLoadTask only when the category changes. The task
 * reads palettes from the SkuPanel repository on a worker thread, installs them with setItems on
 * the main thread and completes the returned future. Each palette's color count picks its row type
 * and layout, and BrowserSpanSizeLookup gives the grid each row's span. The view holders share one
 * set of no-op setters, so onBindViewHolder can call every setter on any row type.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.MultiTypeAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableSwatchAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class PaletteBrowserAdapter extends SelectableSwatchAdapter<PaletteBrowserAdapter.PaletteItem, PaletteBrowserAdapter.PaletteViewHolder> {

    /**
     * Created once and returned by getSpanSizeLookup, so the grid layout manager keeps the same
     * lookup across calls.
     */
    private final GridLayoutManager.SpanSizeLookup spanSizeLookup =
            new BrowserSpanSizeLookup();

    private final Drawable selectedDrawable;
    private final Drawable normalDrawable;

    /**
     * Future of the most recent load, null until the first load starts.
     */
    private ListenableFuture<Boolean> pendingLoad;
    /**
     * Starts as UNDEFINED, so the first request for a real category always starts a load.
     */
    private EyeShadowPanel.PaletteCategory category = EyeShadowPanel.PaletteCategory.UNDEFINED;

    private final SkuPanel skuRepository;

    PaletteBrowserAdapter(Activity activity, Drawable normalDrawable, Drawable selectedDrawable, SkuPanel skuRepository) {
        super(activity, Arrays.asList(ViewType.values()));
        this.normalDrawable = normalDrawable;
        this.selectedDrawable = selectedDrawable;
        this.skuRepository = skuRepository;
    }

    ListenableFuture<Boolean> loadCategory(EyeShadowPanel.PaletteCategory category) {
        // A repeated request for the current category reuses the existing future and starts no new
        // task. Asking for UNDEFINED before any load returns null.
        if (category == this.category) {
            return pendingLoad;
        }

        // The category is recorded before the task runs, so getCategory already reports the new
        // category while its palettes are still loading.
        this.category = category;
        return pendingLoad = startLoad(category);
    }

    EyeShadowPanel.PaletteCategory getCategory() {
        return category;
    }

    @Override
    public void onBindViewHolder(PaletteViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PaletteItem item = getItem(position);
        // Drawables must be set before colors. The detail holders build their ColorChipSelector in
        // setDrawables and setColors writes into it, so reversing the order would use a null
        // selector on first bind. Title rows ignore both calls.
        holder.setDrawables(normalDrawable, selectedDrawable);
        holder.setText(item.getLabel());
        holder.setTextColor(item.getLabelColor());
        holder.setColors(item.getPalette().getColors());
        holder.setName(item.getDescription());
    }

    @Override
    public final void removeItem(int index) {
        // When the selected palette is removed, the selection moves to the next palette, skipping a title row.
        String nextEditorTip = "";
        // The successor is remembered by guid because indices shift once the row is removed.
        // Example: row 3 is selected, row 4 is a title and row 5 is a palette. getIdAt(4) gives an
        // empty string, so the guid of row 5 is kept, and after removal indexOf finds it at row 4.
        if (getSelectedPosition() == index) {
            nextEditorTip = getIdAt(index + 1);
            if (TextUtils.isEmpty(nextEditorTip)) {
                nextEditorTip = getIdAt(index + 2);
            }
        }
        items.remove(index);
        removeTitleIfEmpty();
        // When the removed row was not selected, or no palette follows it, setSelectedPosition is
        // not called.
        if (!TextUtils.isEmpty(nextEditorTip)) {
            setSelectedPosition(indexOf(nextEditorTip));
        }
        refresh();
    }

    private String getIdAt(int index) {
        String tip = "";

        // Returns an empty string for an index past the end or for a title row, which tells
        // removeItem to try the next row or give up.
        if (index < getItemCount() && getItem(index).getViewType() != ViewType.TITLE.ordinal()) {
            tip = getItem(index).getGuid();
        }

        return tip;
    }

    private boolean isListEmpty() {
        // Checks the repository's full palette list, not the rows on screen, by building a fresh
        // item list from skuRepository.
        return getAllItems().isEmpty();
    }

    private void removeTitleIfEmpty() {
        // Drops the first row only when all of these hold: the repository has no palettes, the
        // list still has rows, and row 0 is a title whose label matches getTitle, ignoring case.
        if (isListEmpty() && !items.isEmpty()
                && getItem(0).getViewType() == ViewType.TITLE.ordinal()
                && getItem(0).getLabel().equalsIgnoreCase(getTitle())) {
            items.remove(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item derives its row type from the palette's color count, and the value is a
        // ViewType ordinal.
        return getItem(position).getViewType();
    }

    private ListenableFuture<Boolean> startLoad(EyeShadowPanel.PaletteCategory category) {
        PaletteLoadTask task = new PaletteLoadTask(this, category);
        // AsyncTask.execute runs doInBackground on a worker thread. The caller gets the future at
        // once, and it is set on the main thread after the items are installed.
        task.execute();
        return task.resultFuture;
    }

    private static String getString(int resId) {
        return Globals.getAppContext().getString(resId);
    }

    private static String getTitle() {
        // Built from two string resources, so it follows the app's locale. It is the label
        // removeTitleIfEmpty compares against.
        return getString(R.string.swatch_cmm_premium_palette)
                + " (" + getString(R.string.common_Order_Order) + ": 100)";
    }

    private List<PaletteItem> getAllItems() {
        List<SkuPanel.Palette> palettes = skuRepository.getPalettes();
        List<PaletteItem> list = new ArrayList<>();
        for (SkuPanel.Palette entity : palettes) {
            list.add(new PaletteItem.PaletteDataItem(entity));
        }
        return list;
    }

    private List<PaletteItem> getItemsByColorCount(int colorCount) {
        List<PaletteItem> list = new ArrayList<>();
        // Unlike getAllItems, this query passes SkuFilter.DEFAULT along with the color count.
        List<SkuPanel.Palette> palettes = skuRepository.getPalettesByColorCount(SkuFilter.DEFAULT, colorCount);
        for (SkuPanel.Palette entity : palettes) {
            list.add(new PaletteItem.PaletteDataItem(entity));
        }
        return list;
    }

    /** Selects the row of the palette with this guid, or clears the selection when it is not listed. */
    void selectByKey(String key) {
        // Any negative index counts as not listed.
        int index = indexOf(key);
        if (index >= 0) {
            setSelectedPosition(index);
        } else {
            clearSelection();
        }
    }

    GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    private class BrowserSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        BrowserSpanSizeLookup() {
            // Turns on GridLayoutManager's cache of span indices, so computed span positions are
            // reused between layout passes.
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            // An out-of-range position is logged together with the item count and given a span of
            // 1, instead of reaching getItem.
            if (!PaletteBrowserAdapter.this.isValidPosition(position)) {
                Log.error("PaletteBrowserAdapter", "BrowserSpanSizeLookup#getSpanSize",
                        new Throwable("position " + position + " is invalid, item count: " + PaletteBrowserAdapter.this.getItemCount()));
                return 1;
            }
            // Data rows return 1, while the base PaletteItem returns 0.
            return PaletteBrowserAdapter.this.getItem(position).getSpanSize();
        }
    }

    // -*- item -*-

    static class PaletteItem extends SwatchListAdapter.PaletteItem {

        public PaletteItem(SkuPanel.Palette palette) {
            super(palette);
        }

        /**
         * The base defaults describe a plain row: view type -1, span 0, an empty description and
         * label, and label color 0. PaletteDataItem overrides the type, span and description.
         */
        public int getViewType() {
            return -1;
        }

        public int getSpanSize() {
            return 0;
        }

        String getDescription() {
            return "";
        }

        public String getLabel() {
            return "";
        }

        public int getLabelColor() {
            return 0;
        }

        static class PaletteDataItem extends PaletteItem {

            PaletteDataItem(SkuPanel.Palette palette) {
                super(palette);
            }

            @Override
            public int getViewType() {
                // One color maps to the single-color row, and two to five colors map to the
                // multi-color row. Any other count, such as 0 or 6, falls through to TITLE.
                switch (getPalette().getColors().size()) {
                    case 1:
                        return ViewType.PALETTE_SINGLE_COLOR.ordinal();
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        return ViewType.PALETTE_MULTI_COLOR.ordinal();
                }
                return ViewType.TITLE.ordinal();
            }

            @Override
            String getDescription() {
                YMKPrimitiveData.ColorCountInfo info = getPalette().getData();
                // Only downloaded palettes show their name; palettes from any other source get an
                // empty description.
                return info.getSourceType() == YMKPrimitiveData.SourceType.DOWNLOAD ? info.getName() : "";
            }

            @Override
            public int getSpanSize() {
                return 1;
            }
        }
    }

    private static final class PaletteLoadTask extends AsyncTask<Void, Void, List<PaletteItem>> {

        /**
         * Completed with true only in setColors, after the adapter has taken the new items.
         */
        final SettableFuture<Boolean> resultFuture = SettableFuture.create();

        private final Reference<PaletteBrowserAdapter> adapterRef;
        private final EyeShadowPanel.PaletteCategory category;

        private PaletteLoadTask(PaletteBrowserAdapter adapter, EyeShadowPanel.PaletteCategory category) {
            // Held weakly so a pending task does not keep the adapter alive. If the adapter has
            // been collected, doInBackground returns null, and setColors leaves both the items and
            // the future untouched.
            adapterRef = new WeakReference<>(adapter);
            this.category = category;
        }

        @Override
        protected List<PaletteItem> doInBackground(Void... params) {
            PaletteBrowserAdapter adapter = adapterRef.get();
            List<PaletteItem> colors = null;
            if (adapter != null) {
                // A colorCount of 0 means every palette in the repository. Otherwise the
                // repository is queried by that count.
                colors = category.colorCount == 0 ? adapter.getAllItems() : adapter.getItemsByColorCount(category.colorCount);
            }
            return colors;
        }

        @Override
        protected void onPostExecute(List<PaletteItem> colors) {
            // onPostExecute runs on the main thread, so setItems is also called there.
            setColors(colors);
        }

        protected void setColors(List<PaletteItem> colors) {
            PaletteBrowserAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.setItems(colors);
                resultFuture.set(true);
            }
        }
    }

    // -*- view holder -*-

    static class PaletteViewHolder extends SwatchListAdapter.SwatchViewHolder {

        public PaletteViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each setter is a no-op here, so a subclass overrides only the ones its layout supports,
         * and onBindViewHolder can call all of them on any row.
         */
        public void setName(String name) {
            // nothing
        }

        public void setColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
            // nothing
        }

        public void setText(String text) {
            // nothing
        }

        public void setTextColor(int labelColor) {
            // nothing
        }

        public void setDrawables(Drawable normalDrawable, Drawable selectedDrawable) {
            // nothing
        }

        static class TitleViewHolder extends PaletteViewHolder {

            private final TextView titleView = (TextView) findChildView(R.id.title);

            public TitleViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void setText(String text) {
                if (TextUtils.isEmpty(text)) {
                    // INVISIBLE keeps the title's space in the grid when there is no text.
                    titleView.setVisibility(View.INVISIBLE);
                }
                else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(text);
                }
            }

            @Override
            public void setTextColor(int labelColor) {
                titleView.setTextColor(labelColor);
            }
        }

        static class PaletteDetailViewHolder extends PaletteViewHolder {

            private final TextView nameView = (TextView) findChildView(R.id.color_name);
            /**
             * Null until a subclass runs setDrawables, and setColors depends on that order.
             */
            ColorChipSelector colorPanel;

            public PaletteDetailViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void setColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
                colorPanel.setChipValues(colors);
            }

            @Override
            public void setName(String name) {
                nameView.setText(name);
            }
        }

        static class SingleColorViewHolder extends PaletteDetailViewHolder {

            SingleColorViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void setDrawables(Drawable normalDrawable, Drawable selectedDrawable) {
                // A new selector is built on every bind, with the single color_view chip.
                colorPanel = new ColorChipSelector.Builder(itemView)
                        .setNormalDrawable(normalDrawable)
                        .setSelectedDrawable(selectedDrawable)
                        .setChipIds(ImmutableList.of(R.id.color_view))
                        .setChipViewIds(Collections.<Integer>emptyList())
                        .build();
            }
        }

        static class MultiColorViewHolder extends PaletteDetailViewHolder {

            MultiColorViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void setDrawables(Drawable normalDrawable, Drawable selectedDrawable) {
                // Also rebuilt on every bind, but unlike the single-color holder no chip ids are
                // passed.
                colorPanel = new ColorChipSelector.Builder(itemView)
                        .setNormalDrawable(normalDrawable)
                        .setSelectedDrawable(selectedDrawable)
                        .setChipViewIds(Collections.<Integer>emptyList())
                        .build();
            }
        }
    }

    // -*- view type -*-

    enum ViewType implements MultiTypeAdapter.ViewHolderFactory<PaletteViewHolder> {

        /**
         * The constants are in the order passed to the constructor through values(), so each
         * ordinal matches its factory's position: TITLE 0, PALETTE_SINGLE_COLOR 1,
         * PALETTE_MULTI_COLOR 2. getViewType relies on these ordinals, so reordering the constants
         * changes the row types.
         */
        TITLE {
            @Override
            public Object createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return inflate(layoutInflater, parent);
            }

            public PaletteViewHolder inflate(LayoutInflater layoutInflater, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // Inflates with the parent's context and attachToRoot false, so the recycler view
                // adds the row itself. The other two constants do the same with their own layouts.
                View view = inflater.inflate(R.layout.eye_shadow_series_view, parent, false);
                return new PaletteViewHolder.TitleViewHolder(view);
            }
        },

        PALETTE_SINGLE_COLOR {
            @Override
            public Object createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return inflate(layoutInflater, parent);
            }

            public PaletteViewHolder inflate(LayoutInflater layoutInflater, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.eye_shadow_single_color_view, parent, false);
                return new PaletteViewHolder.SingleColorViewHolder(view);
            }
        },

        PALETTE_MULTI_COLOR {
            @Override
            public Object createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return inflate(layoutInflater, parent);
            }

            public PaletteViewHolder inflate(LayoutInflater layoutInflater, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.eye_shadow_multi_color_view, parent, false);
                return new PaletteViewHolder.MultiColorViewHolder(view);
            }
        };
    }
}
