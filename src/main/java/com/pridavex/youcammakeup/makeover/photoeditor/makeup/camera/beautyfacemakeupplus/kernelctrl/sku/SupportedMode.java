package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Where a SKU may be shown: every screen (DEFAULT) or the extended (brand camera) screens too.
 * The int constants name the unit modes the panels build their SKU units for.
 */
public class SupportedMode {
    public static final int NORMAL = 0;
    public static final int CAMERA = 1;
    public static final int LIVE = 2;
    public static final int EXCLUSIVE = 3;
    public static final int SKU_SET = 4;
    public static final int HAIR_DYE = 5;
    public static final int EYEBROW = 6;
    public static final int CONTOUR_HIGHLIGHT = 7;

    private enum Kind {
        DEFAULT, EXTENDED
    }

    public static final SupportedMode DEFAULT = new SupportedMode(Kind.DEFAULT);
    public static final SupportedMode EXTENDED = new SupportedMode(Kind.EXTENDED);
    public static final Set<SupportedMode> DEFAULT_MODES = Collections.singleton(DEFAULT);
    public static final Set<SupportedMode> EXTENDED_MODES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(DEFAULT, EXTENDED)));
    /** The modes a plain SKU query accepts. */
    public static final Set<SupportedMode> QUERY_MODES = DEFAULT_MODES;

    private final Kind kind;

    private SupportedMode(Kind kind) {
        this.kind = kind;
    }

    /** The mode the SKU's metadata names ("extended" for brand-camera-only SKUs). */
    public static SupportedMode of(SkuMetadata metadata) {
        return metadata != null && "extended".equalsIgnoreCase(metadata.toJson().optString("supportedMode", "")) ? EXTENDED : DEFAULT;
    }

    @Override
    public String toString() {
        return kind.name().toLowerCase(Locale.US);
    }
}
