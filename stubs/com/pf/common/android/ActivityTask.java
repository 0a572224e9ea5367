// Stand-in for the maker's common library (com.pf.common): work tied to an activity. It runs once on
// the main thread while the activity is alive, hears each later resume, and stops on release()
// or when the activity is destroyed.
package com.pf.common.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class ActivityTask {
    private final Activity activity;
    private final Application.ActivityLifecycleCallbacks callbacks;
    private volatile boolean released;

    public ActivityTask(Activity activity) {
        this.activity = activity;
        this.callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a == ActivityTask.this.activity && !released) {
                    ActivityTask.this.onActivityResumed();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == ActivityTask.this.activity) {
                    release();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!released && !activity.isFinishing() && !activity.isDestroyed()) {
                execute();
                run();
                onExecute();
            }
        });
    }

    protected void execute() {
    }

    protected void run() {
    }

    protected void onExecute() {
    }

    protected void onActivityResumed() {
    }

    public void finishTask() {
        release();
    }

    public void release() {
        if (!released) {
            released = true;
            activity.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        }
    }
}
