package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * The SKU ids (feature packs, or the signed-in user) the saved SKU data was loaded for. When
 * they change, the local SKU data no longer matches and is loaded again.
 */
public class SkuPreference {
    private final TreeSet<String> ids = new TreeSet<>();

    public SkuPreference() {
    }

    public SkuPreference(Collection<String> ids) {
        if (ids != null) {
            for (String id : ids) {
                if (id != null) {
                    this.ids.add(id);
                }
            }
        }
    }

    public Set<String> getIds() {
        return Collections.unmodifiableSet(ids);
    }

    /** True when the given ids are the same set as the saved ones (null counts as none). */
    public boolean matches(Collection<String> other) {
        return ids.equals(new SkuPreference(other).ids);
    }
}
