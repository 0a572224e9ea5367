package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView
import com.pf.common.rx.RxErrorHandler
import eu.davidea.flexibleadapter.FlexibleAdapter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * A list of looks in a looks panel: subclasses say which looks it holds; reload shows them.
 */
abstract class BaseLookListPanel<T : LookEffectItem.BaseLookItem>(
        protected val panel: LookEffectPanel,
        protected val cameraCtrl: LiveCameraView
) : FlexibleAdapter<T>(ArrayList()) {

    abstract fun loadLooks(): Single<List<T>>

    /** Whether a long press may mark a look of this list as favourite. */
    open fun isFavoriteSupported(): Boolean = false

    fun reload(): Disposable = loadLooks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ looks -> updateDataSet(looks) }, RxErrorHandler.DEFAULT)
}
