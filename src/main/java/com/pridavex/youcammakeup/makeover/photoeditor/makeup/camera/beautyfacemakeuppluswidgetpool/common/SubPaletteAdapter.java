package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;
import android.view.Surface;
import android.view.WindowManager;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;

import java.util.List;
import android.content.Context;
import java.util.Collections;

/**
 * Base of the swatch and pattern adapters of the makeup panels: the editing-session adapter
 * ({@link AiProductPanel}) over {@link Item}s shown in {@link PatternItemHolder}s.
 */
public abstract class SubPaletteAdapter<ITEM extends SubPaletteAdapter.Item, VH extends AiProductPanel.PatternItemHolder>
        extends AiProductPanel<ITEM, VH> {

    @SuppressWarnings("unchecked")
    public SubPaletteAdapter(Activity activity, List<? extends SelectableAdapter.ViewHolderFactory<VH>> factories) {
        super(activity, (List) factories);
    }

    /** Leaves the editing session (for example when focus leaves the list). */
    public void exitEditMode() {
        endSession();
    }

    public final ITEM getDataItem(int position) {
        return getItem(position);
    }

    /** Position of the item holding the given data, or -1. */
    public int getItemPosition(SkuUnit2.DataHolder<?> dataHolder) {
        return indexOf(dataHolder);
    }

    /** Position of the item with the given guid, or -1. */
    public int indexOf(String guid) {
        for (int i = 0; i < getDataItemCount(); i++) {
            if (getItem(i).getGuid().equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    /** Hook for anonymous adapters that bind extra data after the base binding. */
    public void onBindItem(VH holder, int position) {
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        onBindItem(holder, position);
    }

    /** Display rotation as a Surface.ROTATION_* value (1 = 90 degrees, 3 = 270 degrees). */
    public static int getDisplayRotation() {
        WindowManager wm = (WindowManager) Globals.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        return wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
    }

    public static int getOrientation() {
        return getDisplayRotation();
    }

    /** An item that carries a data holder of type T. */
    public interface AdapterItem<T extends SkuUnit2.DataHolder<?>> extends ItemAdapter.AdapterItem {
        String getGuid();

        T getDataHolder();
    }

    /**
     * One swatch or pattern: its id, template, display name, a detail (description or colors),
     * a flag (default, premium, ...) and an extra value (thumbnail, sort order, ...).
     */
    public static class Item extends AiProductPanel.Companion implements AdapterItem<SkuUnit2.DataHolder<?>> {
        private final String guid;
        private final Object template;
        private final String displayName;
        private final Object detail;
        private final boolean flag;
        private final Object extra;

        public Item() {
            this("", null, "", null, false, null);
        }

        public Item(String guid, Object template, String displayName, Object detail, boolean flag, Object extra) {
            this.guid = guid == null ? "" : guid;
            this.template = template;
            this.displayName = displayName == null ? "" : displayName;
            this.detail = detail;
            this.flag = flag;
            this.extra = extra;
        }

        @Override
        public String getGuid() {
            return guid;
        }

        public String getId() {
            return guid;
        }

        public String getItemGuid() {
            return guid;
        }

        /** Download and panel key of the item: its guid. */
        public String getKey() {
            return guid;
        }

        /** Hook called when the item's stored state changed; subclasses re-read what they show. */
        public void refresh() {
        }

        /** Hook called when the item leaves the list; nothing to free here. */
        public void release() {
        }

        public Object getTemplate() {
            return template;
        }

        public String getDisplayName() {
            return displayName;
        }

        @SuppressWarnings("unchecked")
        public <T> List<T> getColors() {
            if (detail instanceof List) {
                return (List<T>) detail;
            }
            return Collections.<T>emptyList();
        }

        public boolean isDefault() {
            return flag;
        }

        public String getThumbnail() {
            return extra instanceof String ? (String) extra : "";
        }

        /** A pattern row's pattern (BasePatternAdapter.PatternItem holds it); other rows hold none here. */
        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return this instanceof BasePatternAdapter.PatternItem ? ((BasePatternAdapter.PatternItem) this).getPattern() : null;
        }
    }

    /** An item that sits inside an expanded palette row. */
    public static class SubPaletteItem extends Item {
        public SubPaletteItem(String guid, Object template, String displayName, Object detail, boolean flag, Object extra) {
            super(guid, template, displayName, detail, flag, extra);
        }

        /** Id of the SKU (palette) the item belongs to: its SKU id, else its guid. */
        public String getSku() {
            return getSkuId() == null || getSkuId().isEmpty() ? getGuid() : getSkuId();
        }
    }

    /** A pattern item. */
    public static class PatternItem extends Item {
        public PatternItem() {
            super();
        }

        public PatternItem(String guid, Object template, String displayName, Object detail, boolean flag, Object extra) {
            super(guid, template, displayName, detail, flag, extra);
        }
    }
}
