package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import java.util.Set;

public class SupportedMode {
    public static String of(SkuMetadata p0) { return null; }
    public static final int CAMERA = 1;
    public static final int CONTOUR_HIGHLIGHT = 7;
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode DEFAULT;
    public static Set<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode> DEFAULT_MODES;
    public static final int EXCLUSIVE = 3;
    public static Set<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode> EXTENDED_MODES;
    public static final int EYEBROW = 6;
    public static final int HAIR_DYE = 5;
    public static final int LIVE = 2;
    public static final int NORMAL = 0;
    public static final int SKU_SET = 4;
}
