/*
 * Looks up the device advertising ID on a background pool thread and returns it as a Guava future.
 * The callable asks Play services for the ID. It uses an empty string when the lookup returns no
 * info or throws. It stores whatever it ended up with in the quick-launch preferences and then
 * completes the future with that same value.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.utility.Log;

import java.util.concurrent.Callable;

public final class AdvertisingIdFetcher {
    public static ListenableFuture<String> fetchAdvertisingId() {
        final ListenableFutureTask<String> task = ListenableFutureTask.create(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return fetch();
            }

            public String fetch() throws Exception {
                String id = "";
                try {
                    // This client call blocks while it reaches Play services, so it runs on
                    // AsyncTask's thread pool and not on the caller's thread.
                    final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Globals.getAppContext());
                    if (null != adInfo) {
                        id = adInfo.getId();
                    }
                } catch (Throwable e) {
                    Log.e("AdvertisingIdFetcher", "fetch", e);
                }
                // This runs after the try block, so the stored preference is overwritten even when
                // the lookup failed; in that case it becomes the empty string.
                QuickLaunchPreferenceHelper.setAdvertisingId(id);
                return id;
            }
        });
        // The task starts at once, so callers receive a future that is already running.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        return task;
    }
}
