package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

import com.pf.common.network.RequestTask;

/** The settings the app's downloads run with: one shared set, with its retry policy. */
public class NetworkTaskSettings {
    /** A failed download is tried twice more, as the SKU download stream retries. */
    private static final RequestTask.RetryPolicy RETRY_POLICY = new RequestTask.RetryPolicy(2, 0L);
    private static final NetworkTaskSettings DEFAULT = new NetworkTaskSettings();

    public static NetworkTaskSettings get() {
        return getDefault();
    }

    public static NetworkTaskSettings getDefault() {
        return DEFAULT;
    }

    public static RequestTask.RetryPolicy getRetryPolicy() {
        return RETRY_POLICY;
    }
}
