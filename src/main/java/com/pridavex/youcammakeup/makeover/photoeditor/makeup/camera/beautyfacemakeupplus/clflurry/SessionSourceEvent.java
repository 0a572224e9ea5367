/*
 * Builds the Session_Source event from the parameters that addSessionSource adds plus ver 1, and
 * answers true to shouldSkipInitialSource.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public final class SessionSourceEvent extends BaseEvent {

    public SessionSourceEvent() {
        super("Session_Source");

        Map<String, String> params = new HashMap<>();
        addSessionSource(params);
        params.put("ver", "1");
        addCommonParams(params);
    }

    @Override
    boolean shouldSkipInitialSource() {
        return true;
    }

}
