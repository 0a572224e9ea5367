package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate;

import android.content.ContentValues;

/**
 * One event to template link row; fields are final and set once.
 */
public class EventTemplate {
    private final String eventId;
    private final String templateGuid;


    public EventTemplate(final String eventId, final String templateGuid) {
        this.eventId = eventId;
        this.templateGuid = templateGuid;
    }


    /**
     * Keys must match the EventTemplate column names used by the query and delete.
     */
    public ContentValues toContentValues() {
        final ContentValues cv = new ContentValues();
        cv.put("EventId", eventId);
        cv.put("TemplateGUID", templateGuid);
        return cv;
    }
}
