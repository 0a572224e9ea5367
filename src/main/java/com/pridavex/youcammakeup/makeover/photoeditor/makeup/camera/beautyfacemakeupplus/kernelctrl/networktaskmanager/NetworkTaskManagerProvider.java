/*
 * Holds one process-wide NetworkTaskManager built around a YMKInitDomainHandler and created on
 * first access through a holder class; getInstance, get and getTaskManager all return that same
 * object, and getNetworkScheduler hands out RxJava's io scheduler.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

import com.pf.common.network.NetworkTaskManager;

public final class NetworkTaskManagerProvider
{

    public static NetworkTaskManager getInstance()
    {
        return Holder.INSTANCE;
    }

    public static NetworkTaskManager get()
    {
        return Holder.INSTANCE;
    }

    /** Network requests run on the io scheduler. */
    public static io.reactivex.Scheduler getNetworkScheduler()
    {
        return io.reactivex.schedulers.Schedulers.io();
    }

    public static NetworkTaskManager getTaskManager()
    {
        return Holder.INSTANCE;
    }

    private static final class Holder
    {
        static final NetworkTaskManager INSTANCE = new NetworkTaskManager(new YMKInitDomainHandler());
    }
}
