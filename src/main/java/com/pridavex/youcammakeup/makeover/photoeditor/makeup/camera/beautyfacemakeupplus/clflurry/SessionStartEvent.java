/*
 * Builds the session start event and holds the process-wide session timestamps that other events
 * read, such as the start nanos that SessionEndEvent subtracts from System.nanoTime. The fields
 * are static, so each setter overwrites the single value shared by all readers.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.Map;

public class SessionStartEvent extends BaseEvent {

    /**
     * Returned by getInitialId; stays 0 until setBootTime is called.
     */
    private static long bootTime;
    /**
     * Must hold a System.nanoTime value, because SessionEndEvent subtracts it from one; both
     * setStartNanoTime and setSessionStartNanos write it.
     */
    private static long sessionStartNanos;

    public static long getInitialId() {
        return bootTime;
    }

    private static long startTime;

    /** When the kiosk session started (wall clock), 0 before one did. */
    public static long getStartTime() {
        return startTime;
    }

    public static void setStartTime(long startTime) {
        SessionStartEvent.startTime = startTime;
    }

    public static void setStartNanoTime(long nanos) {
        sessionStartNanos = nanos;
    }

    public static void setBootTime(long bootTime) {
        SessionStartEvent.bootTime = bootTime;
    }

    public static void setSessionStartNanos(long sessionStartNanos) {
        SessionStartEvent.sessionStartNanos = sessionStartNanos;
    }

    public static long getInitialSource() {
        return sessionStartNanos;
    }

    public SessionStartEvent() {
        super("YMK_Session_Start", "5");

        Map<String, String> params = newVersionParams();
        params.put("session_start", "yes");
        mergeParams(params);
    }

}
