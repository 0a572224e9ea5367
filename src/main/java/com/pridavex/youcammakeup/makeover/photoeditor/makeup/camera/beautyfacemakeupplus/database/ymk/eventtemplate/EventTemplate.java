/*
 * Holds one link between an event id and a template GUID and turns it into ContentValues for an
 * insert; only the package-private constructor, used when reading rows back, sets the row id.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate;

import android.content.ContentValues;

public class EventTemplate {
    private final String eventId;
    private final String templateGuid;
    private long id = -1;


    public EventTemplate(final String eventId, final String templateGuid) {
        this.eventId = eventId;
        this.templateGuid = templateGuid;
    }


    EventTemplate(final long id, final String eventId, final String templateGuid) {
        this(eventId, templateGuid);
        this.id = id;
    }

    /** The row id; -1 for a template not read from the table. */
    public long getId() {
        return id;
    }

    /**
     * Leaves out the id, so on insert SQLite assigns the row id itself.
     */
    public ContentValues toContentValues() {
        final ContentValues cv = new ContentValues();
        cv.put("EventId", eventId);
        cv.put("TemplateGUID", templateGuid);
        return cv;
    }
}
