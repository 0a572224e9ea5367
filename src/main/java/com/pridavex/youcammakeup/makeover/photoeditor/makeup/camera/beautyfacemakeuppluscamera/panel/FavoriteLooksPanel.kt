/*
 * Shows the user's favorite looks and reports how many there are. Once the activity is created it
 * loads the favorites, and on every resume it recounts them. The recount takes the favorite GUIDs
 * from PanelDataCenter and splits them into custom looks and all other source types. It then
 * delivers the counts on the main thread, logs them and sends them in a tab-show event. Failures
 * go only to ErrorLogger, and the subscription is handed to addDisposable.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel

import android.os.Bundle
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pf.common.utility.Log
import com.pf.ymk.model.YMKPrimitiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class FavoriteLooksPanel : LookEffectPanel() {

    private class LookCounts(val favoriteTotal : Int, val pfLookTotal : Int, val myLookTotal : Int)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadFavorites()
    }

    override fun onResume() {
        super.onResume()
        loadFavoriteLookCounts();
    }


    /**
     * The argument is ignored and false is always forwarded, so no caller can turn the camera on
     * while this panel is in use.
     */
    override fun setCameraEnabled(enable: Boolean) {
        super.setCameraEnabled(false)
    }

    private fun loadFavoriteLookCounts() {
        val countsSingle = PanelDataCenter.getMakeupCamFavoriteLookGuids().flatMap(Function<List<String>, io.reactivex.Single<LookCounts>> { favoriteGuids ->
            var pfLookTotal = 0
            var myLookTotal = 0
            val favoriteTotal = favoriteGuids.size
            // Each GUID adds to exactly one of the two totals, so pfLookTotal plus myLookTotal
            // always equals favoriteTotal. For example, three GUIDs with one CUSTOM look give 3, 2
            // and 1. A repeated GUID is counted each time it appears.
            for (guid in favoriteGuids) {
                val lookData = PanelDataCenter.getLookData(guid)
                if (lookData.sourceType == YMKPrimitiveData.SourceType.CUSTOM) {
                    myLookTotal++
                } else {
                    pfLookTotal++
                }
            }
            io.reactivex.Single.just(LookCounts(favoriteTotal, pfLookTotal, myLookTotal))
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<LookCounts> { t ->
            Log.d(TAG, "getMakeupCamFavoriteLookGuids succeed with favoriteTotal: " + t.favoriteTotal + ", pfLookTotal: " + t.pfLookTotal + ", myLookTotal: " + t.myLookTotal)


            // Runs on the main thread because of observeOn, and reads the camera mode and tab
            // category at the moment the counts arrive, not when loading began.
            YMKLiveCamEvent(YMKLiveCamEvent.Operation.TAB_PAGE_SHOW, cameraUi.mode, cameraUi.tabCategory)
                    .setFavoriteLookCounts(t.favoriteTotal, t.pfLookTotal, t.myLookTotal)
                    .send()
        }, ErrorLogger())

        // Without this registration the pending count could still fire its event after the panel
        // is gone.
        addDisposable(countsSingle);
    }

    /**
     * An error only produces a log line, so no event is sent for that resume.
     */
    private class ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            logError(t)
        }

        fun logError(e: Throwable?) {
            Log.e(TAG, "getMakeupCamFavoriteLookGuids error: ", e)
        }
    }

    companion object {

        private const val TAG = "FavoriteLookEffectPanel"

    }

    override fun isFavoriteSupported(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
