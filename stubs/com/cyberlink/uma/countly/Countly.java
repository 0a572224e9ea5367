// Stand-in for the maker's analytics library (com.cyberlink.uma.countly): the queue of events
// waiting to be flushed. Events are recorded locally; nothing is sent to a server.
package com.cyberlink.uma.countly;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Countly {
    private static final List<String> PENDING = new ArrayList<>();
    private static final List<FlushListener> FLUSH_LISTENERS = new CopyOnWriteArrayList<>();

    private Countly() {
    }

    public interface FlushListener {
        void onFlushDone();

        void onProgress(int remainingQueueSize);
    }

    /** Queues one event line. */
    public static void queue(String eventLine) {
        synchronized (PENDING) {
            PENDING.add(eventLine);
        }
    }

    public static boolean hasPendingEvents() {
        synchronized (PENDING) {
            return !PENDING.isEmpty();
        }
    }

    /** Takes the queued events out, telling the flush listeners. */
    public static List<String> drain() {
        List<String> events;
        synchronized (PENDING) {
            events = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (FlushListener l : FLUSH_LISTENERS) {
            l.onProgress(0);
            l.onFlushDone();
        }
        return events;
    }

    public static void addFlushListener(FlushListener listener) {
        FLUSH_LISTENERS.add(listener);
    }

    public static void removeFlushListener(FlushListener listener) {
        FLUSH_LISTENERS.remove(listener);
    }
}
