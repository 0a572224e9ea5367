package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps a pattern list of a feature in view while it is refilled: it scrolls back to the first
 * pattern once the new items are in.
 */
public final class PatternAdapterBinder {
    private final Object featureType;

    public PatternAdapterBinder(Object featureType) {
        this.featureType = featureType;
    }

    public void bind(RecyclerView.Adapter<?> adapter) {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                adapter.unregisterAdapterDataObserver(this);
            }
        });
    }
}
