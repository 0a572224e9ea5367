/*
 * Supplies the double-eyelid pattern list: a fixed none entry at position 0, followed by available
 * patterns loaded off the main thread. The GUID list comes from the default source, plus the
 * collection and premium sources when in-app purchase is unlocked. Availability is checked on the
 * database query scheduler, and the items are set back on the main thread. The panel reads the
 * current choice through bindInplaceDownload and drives selection through the base adapter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.doubleeyelid;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.rx.RxConsumers;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

final class DoubleEyelidPatternAdapter extends BasePatternAdapter<DoubleEyelidPatternAdapter.PatternItem, DoubleEyelidPatternAdapter.PatternViewHolder> {
    DoubleEyelidPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
        loadPatterns();
    }

    private void loadPatterns() {
        final List<String> patternIds = PanelDataCenter.getPatternGuids(BeautyMode.DOUBLE_EYELID, YMKPrimitiveData.SourceType.DEFAULT);

        if (IAPInfo.getInstance().isIapUnlocked()) {
            patternIds.addAll(PanelDataCenter.getPatternGuids(BeautyMode.DOUBLE_EYELID, YMKPrimitiveData.SourceType.MAKEUP_COLLECTION));
            patternIds.addAll(PanelDataCenter.getPatternGuids(BeautyMode.DOUBLE_EYELID, YMKPrimitiveData.SourceType.MAKEUP_PREMIUM));
        }

        // The list shown at once holds only the "none" entry; a copy of it is later extended off
        // the main thread. It stays first because collectPatterns only appends.
        final List<PatternItem> patterns = new ArrayList<>();
        patterns.add(new PatternItem.NonePatternItem());
        setItems(patterns);
        final List<PatternItem> allPatterns = new ArrayList<>(patterns);

        // applyPatterns gets allPatterns, not the Single's value. collectPatterns appends into
        // that same list, so on success the two are equal. Because doFinally also runs on error,
        // whatever was added before a failure is still shown.
        Single.fromCallable((Callable<List<PatternItem>>) () -> collectPatterns(patternIds, allPatterns))
                .subscribeOn(YmkDatabase.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> applyPatterns(allPatterns))
                .subscribe(RxConsumers.observer());
    }

    /**
     * Keeps input order and skips GUIDs that are not available. For example, ids a, b, c with b
     * unavailable turn [none] into [none, a, c]. It mutates and returns the passed list.
     */
    private static List<PatternItem> collectPatterns(List<String> patternIds, List<PatternItem> patterns) throws Exception {
        for (int i = 0; i < patternIds.size(); i++) {
            if (PanelDataCenter.isPatternAvailable(patternIds.get(i))) {
                patterns.add(new PatternItem.SkuPatternItem(
                        new SkuUnit2.Pattern2(SkuManager3.PERFECT_SKU, patternIds.get(i))
                ));
            }
        }
        return patterns;
    }

    private void applyPatterns(List<PatternItem> patterns) throws Exception {
        setItems(patterns);
    }

    /**
     * Returns the GUID of the selected item, or the last one iterated if several are selected. It
     * returns null when nothing is selected, which applyTemplate checks for.
     */
    String bindInplaceDownload() {
        String pattern = null;
        for (Integer index : getSelectedItems()) {
            pattern = getItem(index).getGuid();
        }
        return pattern;
    }

    @Override
    public void bindViewHolder(PatternViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        // The thumbnail is set on every bind, since RecyclerView reuses holders across positions.
        holder.setTrigger(getItem(position).getPattern());
    }

    @Override
    protected int getLayoutResId() {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        // The first item is always the "no pattern" entry.
        return position == 0 ? ViewType.NONE.ordinal() : ViewType.PATTERN.ordinal();
    }

    /**
     * One holder class serves both view types; only the inflated layout differs.
     */
    static final class PatternViewHolder extends BasePatternAdapter.ViewHolder {
        PatternViewHolder(View itemView) {
            super(itemView);
        }

        /** Shows the pattern's picture; the NONE item (no data) leaves the tile blank. */
        void setTrigger(SkuUnit2.Pattern2 pattern) {
            YMKPrimitiveData.ColorSourceInfo data = pattern.getData();
            setThumbnail(data == null ? null : data.getImagePath());
        }
    }

    /**
     * The private constructor limits subclasses to the two nested kinds: SkuPatternItem for a
     * listed GUID, and NonePatternItem wrapping Pattern2.NONE.
     */
    static class PatternItem extends BasePatternAdapter.PatternItem {
        private PatternItem(SkuUnit2.Pattern2 pattern) {
            super(pattern);
        }

        final static class SkuPatternItem extends PatternItem {
            SkuPatternItem(SkuUnit2.Pattern2 pattern) {
                super(pattern);
            }
        }

        final static class NonePatternItem extends PatternItem {
            NonePatternItem() {
                super(SkuUnit2.Pattern2.NONE);
            }
        }
    }

    /**
     * Ordinals serve as the view-type ids returned by getItemViewType and passed to
     * setClickListener in the panel, so reordering the constants changes which id means which.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder> {
        NONE {
            @Override
            public PatternViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                // The passed inflater is not used; one is taken from the parent's context instead.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.remove_pattern_layout, parent, false);
                return new PatternViewHolder(v);
            }
        },

        PATTERN {
            @Override
            public PatternViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.double_eyelid_pattern_layout, parent, false);
                return new PatternViewHolder(v);
            }
        }
    }
}
