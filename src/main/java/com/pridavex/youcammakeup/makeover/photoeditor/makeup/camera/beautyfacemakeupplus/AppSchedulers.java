package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's shared Rx schedulers.
 */
public final class AppSchedulers {
    /** Background work of the panels (I/O bound). */
    public static final Scheduler BACKGROUND = Schedulers.io();
    public static final Scheduler b = BACKGROUND;
    /** Database queries run one at a time, on the database's own thread. */
    public static final Scheduler queryScheduler = YmkDatabase.queryScheduler;

    private AppSchedulers() {
    }
}
