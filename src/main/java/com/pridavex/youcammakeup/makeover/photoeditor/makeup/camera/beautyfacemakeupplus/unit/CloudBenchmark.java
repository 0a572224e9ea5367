/*
 * Looks up this device's rendering benchmark numbers in JSON tables bundled as assets, and shares
 * the lookup through one cached future. submit starts fetchBenchmark on AsyncTask's thread pool
 * under a lock, and later calls return the same future. getResult calls submit and then waits on
 * that future. fetchBenchmark matches Build.MANUFACTURER and Build.MODEL against the newer table
 * first and then the older one, and tags the result with the table that matched.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.os.AsyncTask;
import android.os.Build;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.gson.GsonBuilder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LapTimer;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.AssetUtils;
import com.pf.common.utility.Log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class CloudBenchmark {
    /**
     * Set by the first submit. Later submits return it unchanged, so the lookup and its outcome,
     * including a null result, are reused.
     */
    protected static ListenableFutureTask<CloudBenchmark.BenchmarkResult> future = null;
    private static final Object lock = new Object();

    public static CloudBenchmark.BenchmarkResult getResult() {
        try {
            submit();
            // Waits at most one second. A timeout, an exception from the lookup or any other
            // failure is logged and returns null, so callers must handle null.
            CloudBenchmark.BenchmarkResult result = future.get(1L, TimeUnit.SECONDS);
            Log.d("CloudBenchmarkUnit", "getResult(): result.comefrom = " + result.source);
            return result;
        } catch (Throwable e) {
            Log.e("CloudBenchmarkUnit", "", e);
            return null;
        }
    }

    public static ListenableFuture<CloudBenchmark.BenchmarkResult> submit() {
        synchronized (lock) {
            if (future == null) {
                future = ListenableFutureTask.create(() -> {
                    return fetchBenchmark();
                });

                AsyncTask.THREAD_POOL_EXECUTOR.execute(future);
            }

            return future;
        }
    }

    private static CloudBenchmark.BenchmarkResult fetchBenchmark() throws Exception {
        LapTimer.getInstance().recordStart(0);

        CloudBenchmark.BenchmarkResult result;
        try {
            // When the test config forces a GPU benchmark, both tables are skipped and the result
            // is null.
            if (!TestConfigHelper.getInstance().isForceGpuBenchmark()) {
                CloudBenchmark.DeviceModel model = findDeviceModel("assets://AppConfig/cloud_benchmark/ManufacturerModelFps_new.json");
                if (model != null) {
                    logResult("initData() find model in new data", model);
                    // A match in the new table wins even if the old table also lists the model.
                    return new CloudBenchmark.BenchmarkResult(model, "from_real_test");
                }

                model = findDeviceModel("assets://AppConfig/cloud_benchmark/ManufacturerModelFps_old.json");
                if (model == null) {
                    Log.d("CloudBenchmarkUnit", "initData() model is not in builtin result. manufacturer=" + Build.MANUFACTURER + ", model=" + Build.MODEL);
                    return null;
                }

                logResult("initData() find model in old data", model);
                result = new CloudBenchmark.BenchmarkResult(model, "from_benchmark");
                return result;
            }

            result = null;
        } catch (Throwable e) {
            Log.w("CloudBenchmarkUnit", "initData() get an error", e);
            return null;
        } finally {
            // Runs on every path, including the early returns and the catch, so the time since
            // recordStart(0) is always logged.
            Log.d("CloudBenchmarkUnit", "initData() spent: " + LapTimer.getInstance().stopTimer(0, TimeUnit.MILLISECONDS) + "ms");
        }

        return result;
    }

    private static void logResult(String tag, CloudBenchmark.DeviceModel model) {
        Log.d("CloudBenchmarkUnit", tag + ", model is: name=" + Build.MODEL + ", fps=" + model.fps + ", res_width=" + model.res_width + ", res_height=" + model.res_height + ", cpu_fps=" + model.cpu_fps);
    }

    /**
     * Parses the asset as JSON with Gson and closes the reader whether parsing succeeds or fails.
     * If closing fails after a parse failure, that close error is attached as suppressed so the
     * parse error is still the one thrown.
     */
    private static CloudBenchmark.BenchmarkData loadBuiltinData(String res) throws Throwable {
        Reader r = new InputStreamReader(AssetUtils.open(res));
        Throwable primary = null;

        CloudBenchmark.BenchmarkData data;
        try {
            data = new GsonBuilder().create().fromJson(r, CloudBenchmark.BenchmarkData.class);
        } catch (Throwable e) {
            primary = e;
            throw e;
        } finally {
            if (primary != null) {
                try {
                    r.close();
                } catch (Throwable closeError) {
                    primary.addSuppressed(closeError);
                }
            } else {
                r.close();
            }

        }

        return data;
    }

    /**
     * Matching is exact and case-sensitive on both manufacturer and model, and the first match
     * wins. Entries for other manufacturers are skipped without looking at their models, and null
     * means nothing matched.
     */
    private static CloudBenchmark.DeviceModel findDeviceModel(String res) throws Throwable {
        CloudBenchmark.BenchmarkData data = loadBuiltinData(res);
        for (CloudBenchmark.ManufacturerEntry me : data.devices) {
            if (me.manufacturer.equals(Build.MANUFACTURER)) {
                for (CloudBenchmark.DeviceModel model : me.models) {
                    if (model.name.equals(Build.MODEL)) {
                        return model;
                    }
                }
            }
        }

        return null;
    }

    @ShopItemMarker
    static class BenchmarkData {
        final List<CloudBenchmark.ManufacturerEntry> devices = new ArrayList();

        public BenchmarkData() {
        }
    }

    @ShopItemMarker
    static class ManufacturerEntry {
        final String manufacturer;
        final List<CloudBenchmark.DeviceModel> models;

        public ManufacturerEntry() {
            this("");
        }

        ManufacturerEntry(String vendor) {
            this.manufacturer = vendor;
            this.models = new ArrayList();
        }
    }

    @ShopItemMarker
    public static class DeviceModel {
        public final String name;
        public final float fps;
        public final int res_width;
        public final int res_height;
        public final float cpu_fps;

        /**
         * Gson builds each model through this no-argument constructor and then sets only the
         * fields present in the JSON. So a missing cpu_fps stays at -1, and a missing fps or
         * resolution stays at zero.
         */
        DeviceModel() {
            this.name = "";
            this.fps = 0.0F;
            this.res_width = 0;
            this.res_height = 0;
            this.cpu_fps = -1.0F;
        }
    }

    public static class BenchmarkResult {
        public final CloudBenchmark.DeviceModel device;
        public final String source;

        /**
         * source tells which table matched: "from_real_test" for the new table, "from_benchmark"
         * for the old one.
         */
        BenchmarkResult(CloudBenchmark.DeviceModel device, String source) {
            this.device = device;
            this.source = source;
        }
    }
}
