/*
 * Holds one template row as fields fixed at construction and read through getters. toContentValues
 * maps each field to a column. It turns the unzipped metadata into its folder path and the
 * category type into its enum name. Dates become epoch milliseconds and the new flag becomes 1 or
 * 0. The label and category ids go into the generic Ext_2 and Ext_3 columns, so any code that
 * reads the table back must use the same mapping.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate;

import android.content.ContentValues;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped.UnzippedMetadata;

import java.util.Calendar;

/**
 * One row of the MakeupTemplateFileInfo table: a downloaded template (makeup or collage) and the
 * folder its files were unzipped into.
 */
public class AiProductPanel {
    private final long tid;
    private final String guid;
    private final long stamp;
    private final UnzippedMetadata metadata;
    private final CategoryType type;
    private final Calendar publishDate;
    private final Calendar expiredDate;
    private final boolean isNew;
    private final long categoryId;
    private final String labelId;

    public AiProductPanel(long tid, String guid, long stamp, UnzippedMetadata metadata, CategoryType type,
                          Calendar publishDate, Calendar expiredDate, boolean isNew, long categoryId, String labelId) {
        this.tid = tid;
        this.guid = guid;
        this.stamp = stamp;
        this.metadata = metadata;
        this.type = type;
        // Both calendars are stored by reference, so later changes a caller makes to them show up
        // here.
        this.publishDate = publishDate;
        this.expiredDate = expiredDate;
        this.isNew = isNew;
        this.categoryId = categoryId;
        // A null label becomes an empty string, so neither getLabelId nor the Ext_2 column ever
        // holds null.
        this.labelId = labelId == null ? "" : labelId;
    }

    public long getTid() {
        return tid;
    }

    public String getGuid() {
        return guid;
    }

    public long getStamp() {
        return stamp;
    }

    public UnzippedMetadata getMetadata() {
        return metadata;
    }

    public CategoryType getType() {
        return type;
    }

    public Calendar getPublishDate() {
        return publishDate;
    }

    /** Null when the template does not expire. */
    public Calendar getExpiredDate() {
        return expiredDate;
    }

    public boolean isNew() {
        return isNew;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getLabelId() {
        return labelId;
    }

    /** The row's columns, as the table reads them back (no expiry is stored as 0). */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("Tid", tid);
        cv.put("GUID", guid);
        cv.put("Stamp", stamp);
        // A null metadata or type is written as SQL NULL rather than failing.
        cv.put("FolderPath", metadata == null ? null : metadata.getFolderPath());
        cv.put("TemplateType", type == null ? null : type.name());
        // A missing publish date is written as 0, just like a missing expiry, and a calendar set
        // exactly to the epoch also gives 0, so a 0 in either column cannot be told apart from
        // absence.
        cv.put("PublishDate", publishDate == null ? 0L : publishDate.getTimeInMillis());
        cv.put("ExpiredDate", expiredDate == null ? 0L : expiredDate.getTimeInMillis());
        // SQLite has no boolean type, so the flag is kept as an integer.
        cv.put("IsNew", isNew ? 1 : 0);
        cv.put("Ext_2", labelId);
        cv.put("Ext_3", categoryId);
        return cv;
    }
}
