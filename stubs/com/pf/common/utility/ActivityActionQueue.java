// Stand-in for the maker's common library (com.pf.common): actions waiting for an activity to be ready.
package com.pf.common.utility;

import android.app.Activity;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;

public final class ActivityActionQueue {
    public interface Action {
        void perform(Activity activity);
    }

    private static final Map<Activity, Queue<Action>> QUEUES = new WeakHashMap<>();
    private static final Map<Activity, Boolean> READY = new WeakHashMap<>();

    private ActivityActionQueue() {
    }

    /** Runs the action now when the activity is ready, otherwise when it is flushed ready. */
    public static synchronized void enqueue(Activity activity, Action action) {
        QUEUES.computeIfAbsent(activity, a -> new ArrayDeque<>()).add(action);
        flush(activity);
    }

    public static synchronized void setReady(Activity activity, boolean ready) {
        READY.put(activity, ready);
    }

    /** Runs the waiting actions while the activity stays ready. */
    public static synchronized void flush(Activity activity) {
        Queue<Action> queue = QUEUES.get(activity);
        while (queue != null && !queue.isEmpty() && !Boolean.FALSE.equals(READY.get(activity))) {
            queue.poll().perform(activity);
        }
    }
}
