/*
 * Lists every camera on the device as a tappable row. Camera indices are emitted on the io
 * scheduler, CameraInfoMapper opens each camera to read its facing and flattened parameters, and
 * the rows are added on the main thread. Tapping a row shows the parameters split into key-value
 * pairs on ";" and "=". Any error goes to ErrorLogger and ends the stream, so cameras after a
 * failing one get no row.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import android.hardware.Camera
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyberlink.beautycircle.Intents
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pf.common.utility.Log
import com.pf.makeupcam.utility.CameraUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class ShowAllCameraInfoActivity : BaseFragmentActivity() {
    /**
     * Lazy, so findViewById runs on first use in onCreate, after setContentView has inflated the
     * layout.
     */
    val showAllBackImageView: ImageView by lazy { findViewById(R.id.showAllBackImageView) as ImageView }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camera_info)
        showAllBackImageView.setOnClickListener { finish() }
        loadCameraInfo()
    }

    private fun loadCameraInfo() {
        val cameraInfoLayout = findViewById(R.id.cameraInfoLayout) as LinearLayout

        // range(0, n) emits 0 through n-1. For example, with 2 cameras it emits 0 and 1; with 0
        // cameras it emits nothing and no rows appear.
        addDisposable(Observable.range(0, Camera.getNumberOfCameras())
                .subscribeOn(Schedulers.io())
                .map(CameraInfoMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { triple ->
                            cameraInfoLayout.addView(
                                    TestSettingActivity.VersionRowBuilder(this@ShowAllCameraInfoActivity)
                                            .setTitle(getString(R.string.all_camera_info_item_title) + " " + triple.first)
                                            .setSummary(getString(triple.second))
                                            .setOnClickListener(View.OnClickListener { Intents.showKeyValueList(this@ShowAllCameraInfoActivity, "Camera Flatten", triple.third, ";", "=") })
                                            .build())
                        },
                        ErrorLogger
                ))
    }

    /**
     * Opens the camera at each index only long enough to read its parameters. The finally block
     * releases it even when reading fails, and the exception then reaches ErrorLogger.
     */
    private object CameraInfoMapper : Function<Int, Triple<Int, Int, String>> {
        override fun apply(i: Int): Triple<Int, Int, String> {
            var camera: Camera? = null

            try {
                val cameraInfo = CameraUtils.getCameraInfo(i)
                camera = Camera.open(i)
                // flatten() returns the parameters as one "key=value;key=value" string, which is
                // why the row's click handler splits on ";" and "=".
                val cameraFlatten = camera!!.parameters.flatten()

                return Triple<Int, Int, String>(
                        i,
                        when (cameraInfo.facing) {
                            Camera.CameraInfo.CAMERA_FACING_BACK -> R.string.cpc_back
                            Camera.CameraInfo.CAMERA_FACING_FRONT -> R.string.cpc_front
                            else -> R.string.cpc_unknown
                        },
                        cameraFlatten
                )

            } finally {
                camera?.release()
            }
        }
    }

    /**
     * Logs the failure only; the stream has already terminated, so no further rows are added.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Log.e("ShowAllCameraInfoActivity", "Init show all camera info error!", e)
        }
    }
}
