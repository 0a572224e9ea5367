/*
 * Receives shade-finder reports, then in a task posted through AppContext logs the skin, pantone
 * and matched color names. It then hands the callback a ShadeAnalysisData built from new copies of
 * the report and check result, a quality check over that result, and the original frame.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pf.common.AppContext
import com.pf.common.utility.Log
import com.pf.makeupcam.camera.LiveMakeupCtrl
import com.pf.makeupcam.camera.ShadeAnalysisData
import com.pf.makeupcam.camera.ShadeFinderQualityCheck
import com.pf.makeupcam.camera.ShadeFinderReport
import com.pf.makeupcam.camera.SkinCare

internal class ShadeAnalysisListener(private val callback: ShadeFinderCameraCtrl.ShadeAnalysisCallback?) : ShadeFinderReport.Listener {
    override fun onReport(report: ShadeFinderReport, result: SkinCare.SkinCareCheckResult, frame: LiveMakeupCtrl.FrameData) {
        AppContext.post(Runnable {
            // Masking with 0xffffff keeps the low 24 bits and drops the top byte, so 0xFF12AB34
            // prints as 12AB34.
            val skinColor = String.format("%1\$02X", report.skin_color and 0xffffff)
            val pantoneColor = String.format("%1\$02X", report.pantone_color and 0xffffff)
            Log.d("ShadeFinderCameraCtrl", "skin_color=" + skinColor + ", pantone_color=" + pantoneColor +
                    ", imatch_color_name_1st=" + report.imatch_color_name_1st + ", imatch_color_name_2nd=" + report.imatch_color_name_2nd)

            // The callback receives new objects built from report and result rather than the
            // originals.
            val reportCopy = ShadeFinderReport(report)
            val resultCopy = SkinCare.SkinCareCheckResult(result)
            val qualityCheck = ShadeFinderQualityCheck(resultCopy, true)
            // A non-null callback is required, because with null the posted task throws here.
            callback!!.onAnalyze(ShadeAnalysisData(reportCopy, qualityCheck), qualityCheck, frame)
        })
    }
}
