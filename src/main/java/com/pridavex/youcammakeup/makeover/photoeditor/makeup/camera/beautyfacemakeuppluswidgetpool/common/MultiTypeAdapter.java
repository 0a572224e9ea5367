package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Types shared by adapters whose rows come in several view types: each view type (usually an
 * enum constant) inflates its own holder.
 */
public final class MultiTypeAdapter {
    private MultiTypeAdapter() {
    }

    /** Creates the holder of one view type. */
    public interface ViewHolderFactory<VH> {
        Object createViewHolder(LayoutInflater inflater, ViewGroup parent);
    }

    /** Wraps view-type factories as the factories of a {@link SelectableAdapter}. */
    @SuppressWarnings("unchecked")
    public static <VH> List<SelectableAdapter.ViewHolderFactory<VH>> toFactories(List<? extends ViewHolderFactory<VH>> types) {
        List<SelectableAdapter.ViewHolderFactory<VH>> factories = new ArrayList<>();
        for (final ViewHolderFactory<VH> type : types) {
            factories.add((inflater, parent) -> (VH) type.createViewHolder(inflater, parent));
        }
        return factories;
    }

    public static class BaseViewHolder extends SelectableAdapter.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
