/*
 * A base for events that passes a null name up. setSourceId replaces one static id that every
 * instance shares.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

public class SourceEvent extends BaseEvent {
    private static String source = "";

    public static void setSourceId(final String id) {
        source = id;
    }

    protected SourceEvent() {
        super(null);
    }
}
