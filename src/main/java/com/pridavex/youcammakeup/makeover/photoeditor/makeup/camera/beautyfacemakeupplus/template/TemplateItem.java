/*
 * Read-only view of a makeup selection: pattern, palette, color and SKU ids, beauty mode, sub
 * type, display name, color-picker flag, and source object.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;

public interface TemplateItem {
    String getPatternId();

    String getPaletteId();

    String getColorId();

    String getSkuId();

    BeautyMode getBeautyMode();

    boolean isColorPicker();

    String getSelectedName();

    Object getTarget();

    ItemSubType getSubType();
}
