/*
 * Filters eye-shadow pattern IDs in getPatterns, passing a pattern only when its color count
 * equals the number of default color codes for the given mode.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pf.ymk.model.BeautyMode

internal class PatternCountMatcher(private val mode: BeautyMode) : io.reactivex.functions.Predicate<String> {

    /**
     * Example: with three default codes, a pattern with three colors passes and one with two is
     * dropped.
     */
    override fun test(patternId: String): Boolean {
        val count = PanelDataCenter.getPatternColors(patternId).size
        return count == AiProductPanel.getDefaultCodes(mode).size
    }
}
