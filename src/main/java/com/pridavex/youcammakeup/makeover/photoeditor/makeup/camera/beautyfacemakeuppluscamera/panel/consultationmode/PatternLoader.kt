/*
 * Turns a list of pattern IDs into adapter items for the pattern list, looking up each ID in
 * PanelDataCenter in order and wrapping the result in an already-completed Single. It runs inside
 * the flatMap step that the panel's setup chain places on the query scheduler, so the lookups
 * happen off the main thread.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import io.reactivex.Single

internal object PatternLoader :
    io.reactivex.functions.Function<List<String>, Single<ArrayList<AIPatternAdapter.PatternItem>>> {

    private fun load(patternIds: List<String>): Single<ArrayList<AIPatternAdapter.PatternItem>> {
        val patterns = ArrayList<AIPatternAdapter.PatternItem>()

        for (patternId in patternIds) {
            val pattern = PanelDataCenter.getPattern(patternId)
            val item = AIPatternAdapter.PatternItem(pattern)
            patterns.add(item)
        }
        return Single.just(patterns)
    }

    override fun apply(patternIds: List<String>): Single<ArrayList<AIPatternAdapter.PatternItem>> {
        return load(patternIds)
    }
}
