/*
 * Models a skin-care brand as an immutable value whose identity is its id alone, since equals and
 * hashCode look only at id. The constructors are private, so every instance is one of the two
 * fixed sentinels or is built by fromResponse. fromResponse takes a brand item and its products
 * entry and checks that the item's id matches its payload's id.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit;

import com.google.common.base.Strings;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.BrandListResponse.BrandDetail;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.BrandListResponse.BrandItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductListResponse.BrandWithProducts;
import com.pf.common.base.Preconditions2;

public final class Brand {
    private static final String ALL_BRAND_ID = "SKIN_CARE_ALL_BRAND_ID";
    private static final String NULL_BRAND_ID = "SKIN_CARE_NULL_BRAND_ID";
    private static final String NULL_BRAND_NAME = "SKIN_CARE_NULL_BRAND";
    public static final Brand NULL_BRAND = new Brand(NULL_BRAND_ID, NULL_BRAND_NAME, "", false);
    /**
     * The display name is read from a string resource once, when the class is first loaded, and
     * stays fixed in this final field after that.
     */
    public static final Brand ALL_BRAND = new Brand(ALL_BRAND_ID, Globals.getInstance().getString(R.string.common_all), "", false);
    private final String id;
    private final String imageUrl;
    private final String name;
    private final boolean premium;

    static Brand fromResponse(BrandItem brand, BrandWithProducts products) {
        return new Brand(brand, products);
    }

    /**
     * The id must be non-null. A null name or image URL becomes an empty string, so the getters
     * never return null.
     */
    private Brand(String id, String name, String imageUrl, boolean premium) {
        this.id = Preconditions2.checkNotNull(id);
        this.name = Strings.nullToEmpty(name);
        this.imageUrl = Strings.nullToEmpty(imageUrl);
        this.premium = premium;
    }

    private Brand(BrandItem brand, BrandWithProducts product) {
        // The payload must be non-null and carry a non-null id. That id is kept only if it equals
        // the item's own id; otherwise an IllegalArgumentException reports both ids. Premium comes
        // from the products entry's isDefault flag.
        BrandDetail detail = Preconditions2.checkNotNull(brand.getPayload());
        this.id = Preconditions2.checkNotNull(detail.getBrandId());
        if (this.id.equals(brand.getBrandId())) {
            this.name = Strings.nullToEmpty(detail.getBrandName());
            this.imageUrl = Strings.nullToEmpty(detail.getBrandImage());
            this.premium = product.isDefault();
            return;
        }
        throw new IllegalArgumentException("Server respond wrong ID. id=" + brand.getBrandId() + ", payloadId=" + this.id);
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public boolean isPremium() {
        return this.premium;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two brands with the same id but different names or images count as equal, which matches
        // hashCode.
        return (obj instanceof Brand) && this.id.equals(((Brand) obj).id);
    }
}
