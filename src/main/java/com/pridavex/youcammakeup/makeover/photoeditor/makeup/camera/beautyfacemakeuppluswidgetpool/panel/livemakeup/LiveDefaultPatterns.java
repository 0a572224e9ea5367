package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import java.util.Collections;
import java.util.List;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

/**
 * The patterns the live camera offers for a mode when no SKU is loaded.
 */
public final class LiveDefaultPatterns {
    private LiveDefaultPatterns() {
    }

    /** Ids of the built-in patterns of a mode, in display order; empty when there are none. */
    public static List<String> getPatternIds(BeautyMode mode) {
        List<String> ids = PanelDataCenter.getModePatternIds(mode, YMKPrimitiveData.SourceType.DEFAULT);
        return ids == null ? Collections.<String>emptyList() : ids;
    }
}
