/*
 * Builds the session end event; formatMillis turns the System.nanoTime difference from
 * SessionStartEvent's recorded start into the session_duration text.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.Map;

public class SessionEndEvent extends BaseEvent {

    public SessionEndEvent() {
        super("YMK_Session_End", "5");

        Map<String, String> params = newVersionParams();
        params.put("session_end", "yes");
        params.put("session_duration", formatMillis(System.nanoTime() - SessionStartEvent.getInitialSource()));
        mergeParams(params);
    }

}
