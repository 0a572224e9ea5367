package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility

import android.os.Build
import com.facebook.device.yearclass.YearClass
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper
import com.pf.common.AppContext
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

object FeatureFlags {
    // Known device models, keyed by manufacturer
    private val manufacturerModels = mapOf(
            "Google" to listOf("Pixel 2", "Pixel 2 XL", "Pixel 3 XL"),
            "samsung" to listOf("SM-N960F", "SM-N950F", "SM-G965F", "SM-G975F", "SM-G975U1"),
            "HUAWEI" to listOf("CLT-L29"),
            "Xiaomi" to listOf("MI 8", "POCOPHONE F1"),
            "OnePlus" to listOf("ONEPLUS A6000"))

    @JvmStatic
    val isWhitelistedDevice: Boolean
        get() = matchesDeviceWhitelist()

    @JvmStatic
    fun isEnabled(): Boolean {
        return PreferenceHelper.isFeatureEnabled()
    }

    // Evaluates the device once and stores the result in the preferences
    @JvmStatic
    fun detectDeviceTier(score: Float): Completable {
        // Whether detection already ran is checked when this is called, not on subscribe. After
        // the marker is set, later calls complete at once without evaluating again.
        return if (PreferenceHelper.isDeviceTierDetected()) Completable.complete() else Completable.fromRunnable(Runnable {
            // && binds before ||, so a listed device always passes. Others need year class >= 2015
            // and score >= 30; a 2016 device scoring 29 fails.
            PreferenceHelper.setDeviceCapable(isWhitelistedDevice || YearClass.get(AppContext.get()) >= 2015 && score >= 30)
            PreferenceHelper.markDeviceTierDetected()
        }).subscribeOn(Schedulers.io())
    }

    /** The camera's reshape button offers beauty levels (shown in every camera mode). */
    @JvmStatic
    fun supportFaceReshapeBeautyLevel(): Boolean = true

    /** Switches of the SKU panels: effects and previews use the SKU palette's own colors. */
    object SKU {
        @JvmStatic
        fun isSkuColorEnabled(): Boolean = true

        @JvmStatic
        fun isSkuColorPreviewEnabled(): Boolean = true
    }

    private fun matchesDeviceWhitelist(): Boolean {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // containsKey guarantees the map lookup below is non-null.
        return manufacturerModels.containsKey(manufacturer) && manufacturerModels[manufacturer]!!
                .contains(model)
    }
}
