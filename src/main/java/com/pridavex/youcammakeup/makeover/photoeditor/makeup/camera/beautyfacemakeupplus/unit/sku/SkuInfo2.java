/*
 * Holds a SKU's name, id, description and localized name, plus vendor and brand when it is built
 * from SkuMetadata. DEFAULT is a placeholder with id -1 and empty strings. getDisplayName uses the
 * localized name only when the quick-launch flag is enabled and that name is non-empty. Equality
 * and hashing use only id, name and description, so two infos that differ only in localized name,
 * vendor or brand are equal.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;

public class SkuInfo2 {
    /**
     * The name comes from a string resource while the class is being initialized, so this class
     * must not be loaded before Globals.getInstance() can supply resources.
     */
    public static final SkuInfo2 DEFAULT = new SkuInfo2(Globals.getInstance().getString(R.string.sku_info2_sku_info2), -1L, "", "");

    final String name;
    final long id;
    final String description;
    final String localizedName;

    public SkuInfo2(String name, long id, String description, String localizedName) {
        this.name = name;
        this.id = id;
        this.description = description;
        this.localizedName = localizedName;
    }

    /** The vendor and brand of the SKU (empty for infos not made from a SKU). */
    private String vendorName = "";
    private String brandId = "";

    public SkuInfo2(SkuMetadata meta) {
        this(meta.getName(), meta.getId(), meta.getDescription(), meta.getLocalizedName());
        // These assignments run after the delegated constructor has applied the "" field
        // initializers, so the metadata's vendor and brand replace those defaults.
        this.vendorName = meta.getVendor();
        this.brandId = meta.getBrandId();
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getBrandId() {
        return brandId;
    }

    /**
     * Returns the same id as getId.
     */
    public long getVendorId() {
        return id;
    }

    public String getDisplayName() {
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
            // An empty or null localized name falls back to name. For example, localizedName ""
            // with name "Rose" gives "Rose".
            return TextUtils.isEmpty(localizedName) ? name : localizedName;
        }
        return name;
    }

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SkuInfo2 skuInfo2 = (SkuInfo2) o;

        if (id != skuInfo2.id) return false;
        if (name != null ? !name.equals(skuInfo2.name) : skuInfo2.name != null) return false;
        return description != null ? description.equals(skuInfo2.description) : skuInfo2.description == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, which is the same
        // value Long.hashCode gives.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
