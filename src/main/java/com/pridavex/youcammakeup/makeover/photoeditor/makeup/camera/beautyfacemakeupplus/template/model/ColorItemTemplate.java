/*
 * Holds the string attributes and list entries of a color item. Every field is final and starts as
 * an empty string or an immutable empty list, and INSTANCE is one shared object that holds those
 * defaults.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.model;

import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public class ColorItemTemplate {

    /**
     * Shared instance that keeps all the defaults below; the constructor is public, so other
     * instances can still be created.
     */
    public static final ColorItemTemplate INSTANCE = new ColorItemTemplate();

    /**
     * new String() gives a fresh empty string object rather than the shared "" literal, so these
     * compare equal to "" with equals but not with ==.
     */
    public final String attr_sku_guid = new String();
    public final String attr_guid = new String();
    public final String attr_item_thumbnail = new String();
    public final String attr_item_thumbnail_indexed = new String();
    public final String attr_item_palette_thumbnail = new String();
    public final String attr_color_number = new String();
    public final String attr_color_intensities = new String();
    public final String attr_shine_intensities = new String();
    public final String attr_hair_dye_mode = new String();
    /**
     * Collections.emptyList() is immutable, so add or set on these lists throws
     * UnsupportedOperationException.
     */
    public final List<Object> patterns = Collections.emptyList();
    public final List<Object> colors = Collections.emptyList();
    public final List<Object> shimmer_intensities = Collections.emptyList();
    public final List<Object> color_is_shimmers = Collections.emptyList();
    public final List<Object> styles = Collections.emptyList();
    public final List<Object> supported_patterns = Collections.emptyList();
    public final List<Object> textures = Collections.emptyList();

    public ColorItemTemplate() {
    }
}
