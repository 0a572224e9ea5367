/*
 * Builds YMK_FeatureRoom_Operation events, version 2. Each event is either sent with send() or
 * queued into one static list shared across threads, and flush takes every queued event and sends
 * each in the order it was queued.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations in an editor feature room. Events may be queued with queue() and are sent together by
 * flush when the feature is left.
 */
public class YMKFeatureRoomOperationEvent extends SimpleEvent {
    public enum Operation { UNFOLD, FAVORITE, FINETUNE, CHANGE_TAB, INTENSITY }

    private static final List<YMKFeatureRoomOperationEvent> pending = new ArrayList<>();

    YMKFeatureRoomOperationEvent(Operation operation) {
        super("YMK_FeatureRoom_Operation", "2");
        put("operation", operation);
    }

    /** Queues the event until flush. */
    public void queue() {
        synchronized (pending) {
            pending.add(this);
        }
    }

    public static void flush() {
        List<YMKFeatureRoomOperationEvent> events;
        // The list is copied and cleared under the lock, and the sends happen outside it. This way
        // a send never holds the lock, and events queued meanwhile wait for the next flush.
        synchronized (pending) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (YMKFeatureRoomOperationEvent event : events) {
            event.send();
        }
    }

    public static class Builder extends YMKFeatureRoomOperationEvent {
        public Builder(Operation operation) {
            super(operation);
        }

        public Builder setTabName(String tab) {
            put("tab", tab);
            return this;
        }

        public Builder tab(String tab) {
            return setTabName(tab);
        }
    }

    /**
     * This is another public subclass, with no setters, for operations that need no tab.
     */
    public static class Event extends YMKFeatureRoomOperationEvent {
        public Event(Operation operation) {
            super(operation);
        }
    }
}
