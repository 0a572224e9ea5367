package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations on the saving page and editor menus. Events may be queued with queue() and are sent
 * together by flush.
 */
public class YMKSavingPageEvent extends SimpleEvent {
    public enum Operation {
        LONG_PRESS_TO_FAVORITE, REMOVE_FROM_FAVORITE, HELP, FINE_TUNE, FAVORITE_ICON_CLICK, ADD_TO_FAVORITE
    }

    private static final List<YMKSavingPageEvent> pending = new ArrayList<>();

    public YMKSavingPageEvent(Operation operation) {
        super("YMK_Saving_Page", "3");
        put("operation", operation);
    }

    /** Queues the event until flush. */
    public void queue() {
        synchronized (pending) {
            pending.add(this);
        }
    }

    public static void flush() {
        List<YMKSavingPageEvent> events;
        synchronized (pending) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (YMKSavingPageEvent event : events) {
            event.send();
        }
    }
}
