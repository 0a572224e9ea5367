/*
 * Holds a fixed in-memory catalog of built-in hat and wig items and merges it into pattern lists.
 * Sku2's static maps are filled once, when the class is first loaded, and are keyed by id in
 * insertion order; each entry comes from SkuBuilder. mergeCatalog uses buildCatalogSkus to turn
 * the map for a mode into patterns, and uses findSku to drop incoming patterns whose id is already
 * built in, so each built-in appears once, at the end. Only HAT and WIG have entries; any other
 * mode gets an empty catalog and null lookups.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pf.common.PfContext;
import com.pf.ymk.model.BeautyMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkuCatalog {
    /**
     * Returns a new list and leaves newPatterns as it was. For HAT, incoming [X, 161019_hats_05]
     * loses its hats_05 entry, leaving [X]; adding the eight hat patterns then gives nine entries.
     * For modes other than HAT and WIG, nothing is removed or added.
     */
    public static List<SkuUnit2.Pattern2> mergeCatalog(BeautyMode mode, List<SkuUnit2.Pattern2> newPatterns) {
        List<SkuUnit2.Pattern2> merged = new ArrayList<>(newPatterns);
        // buildCatalogSkus returns a list in every case, empty for modes other than HAT and WIG.
        List<SkuUnit2.Pattern2> catalog = buildCatalogSkus(mode);
        if (catalog != null) {
            // remove if there are any duplicated
            for (SkuUnit2.Pattern2 withSku : newPatterns) {
                // The lookup is per mode, so a wig id among hat patterns is kept.
                Sku2 sku = SkuCatalog.findSku(withSku.getSkuId(), mode);
                if (sku != null) {
                    // remove(Object) drops the first element equal to withSku. The loop walks
                    // newPatterns, not merged, so the list being looped over is never changed.
                    merged.remove(withSku);
                }
            }

            merged.addAll(catalog);
        }
        return merged;
    }

    /**
     * Builds one pattern per entry of the mode's map, in map order, each tagged with
     * SkuManager3.started. Other modes keep the empty list, and a null mode throws from the
     * switch.
     */
    private static List<SkuUnit2.Pattern2> buildCatalogSkus(BeautyMode mode) {
        List<SkuUnit2.Pattern2> patterns = new ArrayList<>();
        Collection<Sku2> skus = Collections.emptyList();

        switch (mode) {
            case HAT:
                skus = Sku2.hats.values();
                break;
            case WIG:
                skus = Sku2.wigs.values();
                break;
        }
        for (Sku2 sku : skus) {
            patterns.add(new SkuUnit2.Pattern2(SkuManager3.started, sku.getId(), mode));
        }
        return patterns;
    }

    /**
     * Exact-key lookup in the map for the mode; returns null for an unknown id and for any mode
     * other than HAT and WIG. A null mode throws from the switch.
     */
    public static Sku2 findSku(String skuId, BeautyMode mode) {
        switch (mode) {
            case HAT:
                return Sku2.hats.get(skuId);
            case WIG:
                return Sku2.wigs.get(skuId);
            default:
                return null;
        }
    }

    /** The built-in SKU of a pattern's SKU id (the catalog files them under the id). */
    public static Sku2 findSkuInfo(String skuId, BeautyMode mode) {
        return findSku(skuId, mode);
    }

    /**
     * Checks both maps whatever the mode, so a hat id counts as contained even when wigs are in
     * use.
     */
    public static boolean containsSku(String skuId) {
        return Sku2.hats.containsKey(skuId) || Sku2.wigs.containsKey(skuId);
    }

    /**
     * Immutable record of one built-in item: its id, thumbnail path relative to the asset folder,
     * display name and new flag.
     */
    public static class Sku2 {
        private final String id;
        private final String thumbPath;
        private final String name;
        private final boolean isNew;

        /**
         * Public and mutable. LinkedHashMap keeps insertion order, which sets the order of the
         * catalog patterns, and each key equals its entry's id.
         */
        public static Map<String, Sku2> hats = new LinkedHashMap<>();
        public static Map<String, Sku2> wigs = new LinkedHashMap<>();

        static {
            // The eight hat entries set no name and are not marked new.
            Sku2.hats.put("161019_hats_04", new SkuBuilder().setId("161019_hats_04").setThumbPath("hat/thumb/thumb_161019_hats_04.jpg").build());
            Sku2.hats.put("161019_hats_05", new SkuBuilder().setId("161019_hats_05").setThumbPath("hat/thumb/thumb_161019_hats_05.jpg").build());
            Sku2.hats.put("161019_hats_06", new SkuBuilder().setId("161019_hats_06").setThumbPath("hat/thumb/thumb_161019_hats_06.jpg").build());
            Sku2.hats.put("161019_hats_07", new SkuBuilder().setId("161019_hats_07").setThumbPath("hat/thumb/thumb_161019_hats_07.jpg").build());
            Sku2.hats.put("161019_hats_08", new SkuBuilder().setId("161019_hats_08").setThumbPath("hat/thumb/thumb_161019_hats_08.jpg").build());
            Sku2.hats.put("161019_hats_09", new SkuBuilder().setId("161019_hats_09").setThumbPath("hat/thumb/thumb_161019_hats_09.jpg").build());
            Sku2.hats.put("161019_hats_10", new SkuBuilder().setId("161019_hats_10").setThumbPath("hat/thumb/thumb_161019_hats_10.jpg").build());
            Sku2.hats.put("161019_hats_11", new SkuBuilder().setId("161019_hats_11").setThumbPath("hat/thumb/thumb_161019_hats_11.jpg").build());

            // The fifteen color wigs are marked new. Their names are read from string resources
            // through loadString, once, during class initialization.
            Sku2.wigs.put("180619_color_wig_01", new SkuBuilder().setId("180619_color_wig_01").setThumbPath("wig/thumb/180619_color_wig_01_thumb.jpg").setName(loadString(R.string.color_wig_set4_c1)).markNew().build());
            Sku2.wigs.put("180619_color_wig_02", new SkuBuilder().setId("180619_color_wig_02").setThumbPath("wig/thumb/180619_color_wig_02_thumb.jpg").setName(loadString(R.string.color_wig_set4_c2)).markNew().build());
            Sku2.wigs.put("180619_color_wig_03", new SkuBuilder().setId("180619_color_wig_03").setThumbPath("wig/thumb/180619_color_wig_03_thumb.jpg").setName(loadString(R.string.color_wig_set4_c4)).markNew().build());
            Sku2.wigs.put("180619_color_wig_04", new SkuBuilder().setId("180619_color_wig_04").setThumbPath("wig/thumb/180619_color_wig_04_thumb.jpg").setName(loadString(R.string.color_wig_set4_c5)).markNew().build());
            Sku2.wigs.put("180619_color_wig_05", new SkuBuilder().setId("180619_color_wig_05").setThumbPath("wig/thumb/180619_color_wig_05_thumb.jpg").setName(loadString(R.string.color_wig_set4_c6)).markNew().build());
            Sku2.wigs.put("180619_color_wig_06", new SkuBuilder().setId("180619_color_wig_06").setThumbPath("wig/thumb/180619_color_wig_06_thumb.jpg").setName(loadString(R.string.color_wig_set4_c7)).markNew().build());
            Sku2.wigs.put("180619_color_wig_07", new SkuBuilder().setId("180619_color_wig_07").setThumbPath("wig/thumb/180619_color_wig_07_thumb.jpg").setName(loadString(R.string.color_wig_set4_c8)).markNew().build());
            Sku2.wigs.put("180619_color_wig_08", new SkuBuilder().setId("180619_color_wig_08").setThumbPath("wig/thumb/180619_color_wig_08_thumb.jpg").setName(loadString(R.string.color_wig_set4_c9)).markNew().build());
            Sku2.wigs.put("180619_color_wig_09", new SkuBuilder().setId("180619_color_wig_09").setThumbPath("wig/thumb/180619_color_wig_09_thumb.jpg").setName(loadString(R.string.color_wig_set4_c10)).markNew().build());
            Sku2.wigs.put("180619_color_wig_10", new SkuBuilder().setId("180619_color_wig_10").setThumbPath("wig/thumb/180619_color_wig_10_thumb.jpg").setName(loadString(R.string.color_wig_set4_c3)).markNew().build());
            Sku2.wigs.put("180619_color_wig_11", new SkuBuilder().setId("180619_color_wig_11").setThumbPath("wig/thumb/180619_color_wig_11_thumb.jpg").setName(loadString(R.string.color_wig_set4_c13)).markNew().build());
            Sku2.wigs.put("180619_color_wig_12", new SkuBuilder().setId("180619_color_wig_12").setThumbPath("wig/thumb/180619_color_wig_12_thumb.jpg").setName(loadString(R.string.color_wig_set4_c11)).markNew().build());
            Sku2.wigs.put("180619_color_wig_13", new SkuBuilder().setId("180619_color_wig_13").setThumbPath("wig/thumb/180619_color_wig_13_thumb.jpg").setName(loadString(R.string.color_wig_set4_c14)).markNew().build());
            Sku2.wigs.put("180619_color_wig_14", new SkuBuilder().setId("180619_color_wig_14").setThumbPath("wig/thumb/180619_color_wig_14_thumb.jpg").setName(loadString(R.string.color_wig_set4_c15)).markNew().build());
            Sku2.wigs.put("180619_color_wig_15", new SkuBuilder().setId("180619_color_wig_15").setThumbPath("wig/thumb/180619_color_wig_15_thumb.jpg").setName(loadString(R.string.color_wig_set4_c12)).markNew().build());
            // The remaining twelve wigs have names but are not marked new.
            Sku2.wigs.put("Bouncy_Bob_wig_160225", new SkuBuilder().setId("Bouncy_Bob_wig_160225").setThumbPath("wig/thumb/Bouncy_Bob_wig_160225.jpg").setName(loadString(R.string.long_wigs_b3)).build());
            Sku2.wigs.put("patten_wig_05", new SkuBuilder().setId("patten_wig_05").setThumbPath("wig/thumb/patten_wig_05.jpg").setName(loadString(R.string.beautyfacemakeupplus_wig_item5)).build());
            Sku2.wigs.put("patten_wig_a01", new SkuBuilder().setId("patten_wig_a01").setThumbPath("wig/thumb/patten_wig_a01.jpg").setName(loadString(R.string.beautyfacemakeup_color_wig_set1)).build());
            Sku2.wigs.put("wig_20151119_01", new SkuBuilder().setId("wig_20151119_01").setThumbPath("wig/thumb/patten_wig_20151119_01.jpg").setName(loadString(R.string.color_wig_02)).build());
            Sku2.wigs.put("Mermaid_wig_160224", new SkuBuilder().setId("Mermaid_wig_160224").setThumbPath("wig/thumb/Mermaid_wig_160224.jpg").setName(loadString(R.string.long_wigs_a4)).build());
            Sku2.wigs.put("Victoria_wig_160225", new SkuBuilder().setId("Victoria_wig_160225").setThumbPath("wig/thumb/Victoria_wig_160225.jpg").setName(loadString(R.string.short_wigs_a7)).build());
            Sku2.wigs.put("patten_wig_07", new SkuBuilder().setId("patten_wig_07").setThumbPath("wig/thumb/patten_wig_07.jpg").setName(loadString(R.string.beautyfacemakeup_long_wig_item2)).build());
            Sku2.wigs.put("Harmony_wig_160224", new SkuBuilder().setId("Harmony_wig_160224").setThumbPath("wig/thumb/Harmony_wig_160224.jpg").setName(loadString(R.string.short_wigs_c4)).build());
            Sku2.wigs.put("Grace_wig_160226", new SkuBuilder().setId("Grace_wig_160226").setThumbPath("wig/thumb/Grace_wig_160226.jpg").setName(loadString(R.string.long_wigs_b4)).build());
            Sku2.wigs.put("Dashing_wig_160226", new SkuBuilder().setId("Dashing_wig_160226").setThumbPath("wig/thumb/Dashing_wig_160226.jpg").setName(loadString(R.string.long_wigs_b5)).build());
            Sku2.wigs.put("patten_wig_20150313_01", new SkuBuilder().setId("patten_wig_20150313_01").setThumbPath("wig/thumb/patten_wig_20150313_01.jpg").setName(loadString(R.string.color_wig_04)).build());
            Sku2.wigs.put("patten_wig_20150313_02", new SkuBuilder().setId("patten_wig_20150313_02").setThumbPath("wig/thumb/patten_wig_20150313_02.jpg").setName(loadString(R.string.color_wig_07)).build());
        }

        /**
         * Package-private; the catalog entries are created through SkuBuilder.build.
         */
        Sku2(String id, String thumbPath, String name, boolean isNew) {
            this.id = id;
            this.thumbPath = thumbPath;
            this.name = name;
            this.isNew = isNew;
        }

        public String getId() {
            return id;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        /**
         * Null for hats, because their entries are built without setName.
         */
        public String getName() {
            return name;
        }

        public boolean isNew() {
            return isNew;
        }

        /**
         * Resolves a string resource through PfContext.get(). Because the static block calls it,
         * names are read once, when Sku2 is first loaded, and are kept from then on.
         */
        private static String loadString(int resId) {
            return PfContext.get().getString(resId);
        }
    }

    /**
     * Fluent builder for Sku2. Fields that are never set stay null, isNew stays false, and build
     * validates nothing.
     */
    public static class SkuBuilder {
        private String id;
        private String thumbPath;
        private String name;
        private boolean isNew;

        public SkuBuilder setId(String id) {
            this.id = id;
            return this;
        }

        public SkuBuilder setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
            return this;
        }

        public SkuBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * No setter clears the flag once it is set.
         */
        public SkuBuilder markNew() {
            isNew = true;
            return this;
        }

        /**
         * Each call makes a new Sku2 from the builder's current fields.
         */
        public Sku2 build() {
            return new Sku2(id, thumbPath, name, isNew);
        }
    }
}
