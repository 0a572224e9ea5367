/*
 * Runs a named task repeatedly on its own HandlerThread, only while an activity is resumed. start
 * creates the thread and handler and queues message 1 after the interval. After each run, the next
 * run is queued only if resumed is set and none is pending. Lifecycle callbacks flip resumed; this
 * only happens if the runner is registered with an Application. start must come before any resume
 * callback, because scheduling uses handler.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public final class PeriodicRunner implements Application.ActivityLifecycleCallbacks {
    private final long intervalMillis;
    private final NamedTask task;
    private Handler handler;
    /**
     * Starts false, so unless a resume is reported, the chain stops after the first run following
     * start. It is read and written under this object's lock.
     */
    private boolean resumed;

    private PeriodicRunner(Builder builder) {
        intervalMillis = builder.intervalMillis;
        task = builder.task;
    }

    public static class Builder {
        private final long intervalMillis;
        private final NamedTask task;

        public Builder(NamedTask task, long interval, TimeUnit unit) {
            this.task = task;
            // For example, 2 with TimeUnit.MINUTES becomes 120000 ms.
            this.intervalMillis = unit.toMillis(interval);
        }

        public PeriodicRunner build() {
            return new PeriodicRunner(this);
        }

        public PeriodicRunner buildAndStart() {
            PeriodicRunner runner = build();
            runner.start();
            return runner;
        }
    }

    public static class NamedTask {
        private final String name;
        private final Runnable task;

        public NamedTask(String name, Runnable task) {
            this.name = name;
            this.task = task;
        }

        String getName() {
            return name;
        }

        Runnable getTask() {
            return task;
        }
    }

    public void start() {
        // Each call creates a new thread named after the task and replaces handler.
        HandlerThread thread = new HandlerThread(task.getName());
        thread.start();
        handler = new Handler(thread.getLooper(), this::handleMessage);
        scheduleNext();
    }

    private boolean handleMessage(Message msg) {
        // Only message 1 is handled; returning false leaves other messages to the Handler's own
        // handling.
        if (msg.what != 1) {
            return false;
        }
        // The task runs outside the lock, so lifecycle callbacks are not blocked while it runs.
        task.getTask().run();
        synchronized (this) {
            // The pending check avoids a second chain when a resume already queued a message
            // during the run.
            if (resumed && !hasPendingMessage()) {
                scheduleNext();
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // empty
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // empty
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        resumed = true;
        if (!hasPendingMessage()) {
            scheduleNext();
        }
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // A message already queued is not removed, so one more run still happens after a pause.
        resumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // empty
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // empty
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // empty
    }

    private void scheduleNext() {
        handler.sendEmptyMessageDelayed(1, intervalMillis);
    }

    private boolean hasPendingMessage() {
        return handler.hasMessages(1);
    }
}
