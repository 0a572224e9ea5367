package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit

import android.os.Build
import com.google.gson.Gson
import com.pf.common.AppContext
import com.pf.common.utility.Log
import java.io.InputStreamReader

/**
 * Known camera benchmark of this device model, from the device table shipped in the assets
 * (device_benchmark.json: a list of {model, info}). A model with no entry has no benchmark.
 */
class DeviceBenchmarkUnit {

    class DeviceBenchmark(val model: String = "", val info: Info = Info())

    class Info(val res_width: Int = 0, val res_height: Int = 0, val fps: Float = 0f, val cpu_fps: Float = 0f)

    companion object {
        private const val TABLE = "device_benchmark.json"

        @JvmStatic
        fun getDeviceBenchmark(): DeviceBenchmark? {
            return try {
                AppContext.get().assets.open(TABLE).use { stream ->
                    Gson().fromJson(InputStreamReader(stream, Charsets.UTF_8), Array<DeviceBenchmark>::class.java)
                            .firstOrNull { Build.MODEL.equals(it.model, ignoreCase = true) }
                }
            } catch (e: Exception) {
                Log.d("DeviceBenchmarkUnit", "no device table: " + e)
                null
            }
        }
    }
}
