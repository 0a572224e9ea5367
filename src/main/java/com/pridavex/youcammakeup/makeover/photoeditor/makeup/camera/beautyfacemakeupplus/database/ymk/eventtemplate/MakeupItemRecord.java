/*
 * Holds one downloaded makeup item's stored values and turns them into a ContentValues row whose
 * keys are the table's column names. Nothing is validated: null fields become SQL NULLs, the
 * category type is stored by its enum constant name and the new flag is stored as 1 or 0.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate;

import android.content.ContentValues;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped.UnzippedRecord;

/** A downloaded makeup item as it is stored: its ids, when it was stored, its unzipped folder and its texts. */
public class MakeupItemRecord {
    /**
     * Boxed so that an absent id can be put into the row as NULL.
     */
    private final Long id;
    private final String guid;
    private final long createdTime;
    private final UnzippedRecord unzipped;
    private final CategoryType type;
    private final String name;
    private final String description;
    private final boolean isNew;
    private final long skuId;
    private final String extra;

    public MakeupItemRecord(Long id, String guid, long createdTime, UnzippedRecord unzipped, CategoryType type, String name,
                            String description, boolean isNew, long skuId, String extra) {
        this.id = id;
        this.guid = guid;
        this.createdTime = createdTime;
        this.unzipped = unzipped;
        this.type = type;
        this.name = name;
        this.description = description;
        this.isNew = isNew;
        this.skuId = skuId;
        this.extra = extra;
    }

    public String getGuid() {
        return guid;
    }

    /** The row's columns. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ItemId", id);
        values.put("Guid", guid);
        values.put("CreatedTime", createdTime);
        // Both the record and its folder may be null, and either case gives a NULL FolderPath
        // instead of a NullPointerException.
        values.put("FolderPath", unzipped == null || unzipped.getFolder() == null ? null : unzipped.getFolder().getPath());
        values.put("Type", type == null ? null : type.name());
        values.put("Name", name);
        values.put("Description", description);
        // Stored as an integer because SQLite has no boolean type: true gives 1 and false gives 0.
        values.put("IsNew", isNew ? 1 : 0);
        values.put("SkuId", skuId);
        values.put("Ext", extra);
        return values;
    }
}
