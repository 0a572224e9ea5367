/*
 * Maps rows of the MakeupTemplateFileInfo table to and from AiProductPanel objects, building each
 * object's metadata from the row's folder path and template type. Reads look rows up by Tid, by
 * GUID, by a GUID list or by category, and turn the stored millisecond dates into Calendar values.
 * Every method that opens a cursor closes it in a finally block, and every method catches
 * Throwable, logs it under one tag and returns null, false or a possibly partial or empty result
 * instead of throwing. Writes go through insert, which skips a Tid already present, and
 * insertOrReplace, which deletes any existing Tid row before inserting. Deleting by GUID also
 * removes metadata files in each row's folder, so folder paths are read before the rows are gone.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Databases;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.DbConstants;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.DbUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped.UnzippedCollageClassicMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped.UnzippedMakeupMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped.UnzippedMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuCategory;
import com.pf.common.io.IO;
import com.pf.common.utility.Log;
import com.pf.ymk.template.Contract;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds only static helpers and no fields, so there is no shared state; every call takes the
 * database handle it should work on.
 */
public class BrandEmailRequests {
    /**
     * Returns true when at least one row has the given GUID; no column is read, only whether the
     * cursor has a first row, and any failure is logged and reported as false.
     */
    public static boolean exists(@NonNull final SQLiteDatabase db, @NonNull final String guid) {
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = db.query("MakeupTemplateFileInfo",
                    new String[0],
                    "GUID=?",
                    new String[]{String.valueOf(guid)},
                    null, null, null,
                    DbConstants.QUERY_LIMIT);
            // The result rests only on whether the cursor can move to a first row, so an empty
            // result and a null cursor both leave exist false.
            exist = DbUtils.moveToFirst(cursor);
        } catch (Throwable e) {
            Log.e("TemplateFileInfoDao", e.getMessage(), e);
        } finally {
            IO.closeQuietly(cursor);
        }
        return exist;
    }

    /**
     * Reads the row whose Tid matches and turns it into an AiProductPanel, or returns null when no
     * row matches or any read fails.
     */
    @Nullable
    public static AiProductPanel getByTid(@NonNull final SQLiteDatabase db,
                                          final long tid) {
        Cursor cursor = null;
        AiProductPanel templates = null;
        try {
            cursor = db.query("MakeupTemplateFileInfo",
                    Contract.TemplateFileInfoTable.columns(),
                    "Tid=?",
                    new String[]{String.valueOf(tid)},
                    null, null, null,
                    DbConstants.QUERY_LIMIT);
            // No matching row means null, and the finally block still closes the cursor before the
            // early return completes.
            if (!DbUtils.moveToFirst(cursor)) {

                return null;
            }

            // Column positions are looked up by name in the returned cursor, so the order of
            // Contract.TemplateFileInfoTable.columns() does not matter as long as these names are
            // in it.
            final int GUID_INDEX                = cursor.getColumnIndex("GUID");
            final int STAMP_INDEX               = cursor.getColumnIndex("Stamp");
            final int FOLDER_PATH_INDEX         = cursor.getColumnIndex("FolderPath");
            final int TEMPLATE_TYPE_INDEX       = cursor.getColumnIndex("TemplateType");
            final int PUBLISH_DATE_INDEX        = cursor.getColumnIndex("PublishDate");
            final int EXPIRED_DATE_INDEX        = cursor.getColumnIndex("ExpiredDate");
            final int IS_NEW_INDEX              = cursor.getColumnIndex("IsNew");
            final int CATEGORY_ID_INDEX         = cursor.getColumnIndex("Ext_3");
            final int LABEL_ID_INDEX            = cursor.getColumnIndex("Ext_2");

            final String guid            = cursor.getString(GUID_INDEX);
            final long stamp             = cursor.getLong(STAMP_INDEX);
            final String folderPath     = cursor.getString(FOLDER_PATH_INDEX);
            // The stored TemplateType text is turned back into a CategoryType; if that conversion
            // throws, the catch below logs it and the method returns null.
            final CategoryType templateType = CategoryType.valueOf(cursor.getString(TEMPLATE_TYPE_INDEX));
            // IsNew is stored as an integer, and any value above zero counts as true, so 0 and
            // negative values both read as false.
            final boolean isNew             = cursor.getInt(IS_NEW_INDEX) > 0;
            final long catId       = cursor.isNull(CATEGORY_ID_INDEX)                   ?
                    SkuCategory.DEFAULT.getId()       : // <- default value
                    cursor.getLong(CATEGORY_ID_INDEX);                   // <- real value
            final String labelId        = cursor.isNull(LABEL_ID_INDEX)                       ?
                    ""                       : // <- default value
                    cursor.getString(LABEL_ID_INDEX);                     // <- real value

            // The metadata kind depends on the template type: collages get collage metadata and
            // every other type gets makeup metadata, as createMetadata shows.
            final UnzippedMetadata metadata = createMetadata(folderPath, templateType);

            // PublishDate is stored as epoch milliseconds and always turned into a Calendar, so a
            // stored 0 becomes a Calendar at the epoch rather than null.
            final long publishDateInMillis = cursor.getLong(PUBLISH_DATE_INDEX);
            final Calendar publishDate     = Calendar.getInstance();
            publishDate.setTimeInMillis(publishDateInMillis);

            final long expiredDateInMillis = cursor.getLong(EXPIRED_DATE_INDEX);
            Calendar expiredDate = null;
            // Only a positive ExpiredDate yields a Calendar; 0 or a negative value leaves
            // expiredDate null, which is how a row without an expiry is read back.
            if (expiredDateInMillis > 0) {
                expiredDate = Calendar.getInstance();
                expiredDate.setTimeInMillis(expiredDateInMillis);
            }

            // The object is assigned only after every column has been read, so an exception
            // anywhere above leaves templates null and the method returns null.
            templates = new AiProductPanel(tid, 
                    guid, 
                    stamp, 
                    metadata, 
                    templateType, 
                    publishDate,
                    expiredDate,
                    isNew,
                    catId,
                     labelId);
        } catch (Throwable e) {
            Log.e("TemplateFileInfoDao", e.getMessage(), e);
        } finally {
            IO.closeQuietly(cursor);
        }
        return templates;
    }

    /**
     * Works like getByTid with the key swapped: the row is found by GUID, the Tid comes from the
     * row, and the GUID on the result is the argument itself.
     */
    @Nullable
    public static AiProductPanel getByGuid(@NonNull final SQLiteDatabase db,
                                           @NonNull final String guid) {
        Cursor cursor = null;
        AiProductPanel templates = null;
        try {
            cursor = db.query("MakeupTemplateFileInfo",
                    Contract.TemplateFileInfoTable.columns(),
                    "GUID=?",
                    new String[]{guid},
                    null, null, null,
                    DbConstants.QUERY_LIMIT);
            if (!DbUtils.moveToFirst(cursor)) {

                return null;
            }

            final int TID_INDEX                 = cursor.getColumnIndex("Tid");
            final int STAMP_INDEX               = cursor.getColumnIndex("Stamp");
            final int FOLDER_PATH_INDEX         = cursor.getColumnIndex("FolderPath");
            final int TEMPLATE_TYPE_INDEX       = cursor.getColumnIndex("TemplateType");
            final int PUBLISH_DATE_INDEX        = cursor.getColumnIndex("PublishDate");
            final int EXPIRED_DATE_INDEX        = cursor.getColumnIndex("ExpiredDate");
            final int IS_NEW_INDEX              = cursor.getColumnIndex("IsNew");
            final int CATEGORY_ID_INDEX = cursor.getColumnIndex("Ext_3");
            final int LABEL_ID_INDEX    = cursor.getColumnIndex("Ext_2");

            final long tid               = cursor.getLong(TID_INDEX);
            final long stamp             = cursor.getLong(STAMP_INDEX);
            final String folderPath      = cursor.getString(FOLDER_PATH_INDEX);
            final CategoryType templateType = CategoryType.valueOf(cursor.getString(TEMPLATE_TYPE_INDEX));
            final boolean isNew             = cursor.getInt(IS_NEW_INDEX) > 0;
            // As in getByTid, Ext_3 supplies the category id and Ext_2 the label id, each falling
            // back to its default when the column is null.
            final long category_id       = cursor.isNull(CATEGORY_ID_INDEX)                   ?
                    SkuCategory.DEFAULT.getId()       : // <- default value
                    cursor.getLong(CATEGORY_ID_INDEX);                   // <- real value
            final String labelId        = cursor.isNull(LABEL_ID_INDEX)                       ?
                    ""                       : // <- default value
                    cursor.getString(LABEL_ID_INDEX);                     // <- real value

            final UnzippedMetadata metadata = createMetadata(folderPath, templateType);

            final long publishDateInMillis = cursor.getLong(PUBLISH_DATE_INDEX);
            final Calendar publishDate     = Calendar.getInstance();
            publishDate.setTimeInMillis(publishDateInMillis);

            final long expiredDateInMillis = cursor.getLong(EXPIRED_DATE_INDEX);
            Calendar expiredDate = null;
            if (expiredDateInMillis > 0) {
                expiredDate = Calendar.getInstance();
                expiredDate.setTimeInMillis(expiredDateInMillis);
            }

            templates = new  AiProductPanel(tid, 
                    guid, 
                    stamp, 
                    metadata, 
                    templateType, 
                    publishDate, 
                    expiredDate, 
                    isNew,
                    category_id,
                     labelId);
        } catch (Throwable e) {
            Log.e("TemplateFileInfoDao", e.getMessage(), e);
        } finally {
            IO.closeQuietly(cursor);
        }
        return templates;
    }

    /**
     * Returns every COLLAGES row whose Ext_3 matches the category, optionally narrowed by Ext_2,
     * as a list that is empty when nothing matches and may hold only the rows read before a
     * failure.
     */
    @NonNull
    public static List<AiProductPanel> getCollagesByCategory(@NonNull SQLiteDatabase db, long category_id, @Nullable final String labelId) {
        final List<AiProductPanel> templates = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The label filter is added only when labelId is non-empty, and the argument array is
            // chosen the same way so placeholders and values stay in step: labelId null or ""
            // gives two placeholders and two values, labelId "a" gives three of each. No limit is
            // passed, so all matching rows are returned.
            cursor = db.query("MakeupTemplateFileInfo",
                    Contract.TemplateFileInfoTable.columns(),
                    "Ext_3=? AND TemplateType=?"
                            + (TextUtils.isEmpty(labelId) ? "" : " AND Ext_2=?"),
                    TextUtils.isEmpty(labelId) ?
                            new String[]{String.valueOf(category_id), CategoryType.COLLAGES.toString()} : new String[]{String.valueOf(category_id), CategoryType.COLLAGES.toString(), String.valueOf(labelId)},
                    null, null, null,
                    null);

            // An empty result returns the same empty list that the method would otherwise fill.
            if (!DbUtils.moveToFirst(cursor)) {

                return templates;
            }

            final int GUID_INDEX                = cursor.getColumnIndex("GUID");
            final int TID_INDEX                 = cursor.getColumnIndex("Tid");

            final int STAMP_INDEX               = cursor.getColumnIndex("Stamp");
            final int FULL_PATH_INDEX           = cursor.getColumnIndex("FolderPath");
            final int TEMPLATE_TYPE_INDEX       = cursor.getColumnIndex("TemplateType");
            final int PUBLISH_DATE_INDEX        = cursor.getColumnIndex("PublishDate");
            final int EXPIRED_DATE_INDEX        = cursor.getColumnIndex("ExpiredDate");
            final int IS_NEW_INDEX              = cursor.getColumnIndex("IsNew");
            // The loop runs getCount() times, reading the current row and then stepping with
            // moveToNext at the end of each pass, starting from the row moveToFirst selected.
            final int count = cursor.getCount();
            for (int i = 0; i < count; ++i) {
                final long tid               = cursor.getLong(TID_INDEX);
                final String guid  = cursor.getString(GUID_INDEX);
                final long stamp             = cursor.getLong(STAMP_INDEX);
                final String fullPath        = cursor.getString(FULL_PATH_INDEX);
                final CategoryType templateType = CategoryType.valueOf(cursor.getString(TEMPLATE_TYPE_INDEX));
                final boolean isNew             = cursor.getInt(IS_NEW_INDEX) > 0;

                final UnzippedMetadata metadata = createMetadata(fullPath, templateType);

                final long publishDateInMillis = cursor.getLong(PUBLISH_DATE_INDEX);
                final Calendar publishDate     = Calendar.getInstance();
                publishDate.setTimeInMillis(publishDateInMillis);

                final long expiredDateInMillis = cursor.getLong(EXPIRED_DATE_INDEX);
                Calendar expiredDate = null;
                if (expiredDateInMillis > 0) {
                    expiredDate = Calendar.getInstance();
                    expiredDate.setTimeInMillis(expiredDateInMillis);
                }

                // Category and label come from the arguments, not from each row, so every item
                // carries the requested category_id and the caller's labelId even when labelId was
                // null or empty and no label filter was applied.
                templates.add(new AiProductPanel(tid, 
                        guid, 
                        stamp, 
                        metadata, 
                        templateType, 
                        publishDate, 
                        expiredDate, 
                        isNew,
                        category_id,
                         labelId));

                cursor.moveToNext();
            }

        } catch (Throwable e) {
            Log.e("TemplateFileInfoDao", e.getMessage(), e);
        } finally {
            IO.closeQuietly(cursor);
        }
        return templates;
    }

    /**
     * Returns the rows whose GUID is in the given list, reading every column and assigning the
     * caller's category and label to all of them.
     */
    @NonNull
    public static List<AiProductPanel> getByGuids(@NonNull SQLiteDatabase db, @NonNull List<String> guids, long category_id, @Nullable final String labelId) {
        final List<AiProductPanel> safeObjs = new ArrayList<>();
        Cursor cursor = null;
        try {
            String tableName = Databases.getTableName(db, "MakeupTemplateFileInfo");
            // The table name comes from Databases.getTableName and the IN list text from
            // DbUtils.toInClauseValues, and no limit is applied, so every matching row is read.
            cursor = db.rawQuery("SELECT * FROM " + tableName
                    + " WHERE GUID"
                    + " IN (" + DbUtils.toInClauseValues(guids) + ")", null);

            if (!DbUtils.moveToFirst(cursor)) {

                return safeObjs;
            }

            final int GUID_INDEX                = cursor.getColumnIndex("GUID");
            final int TID_INDEX                 = cursor.getColumnIndex("Tid");

            final int STAMP_INDEX               = cursor.getColumnIndex("Stamp");
            final int FULL_PATH_INDEX           = cursor.getColumnIndex("FolderPath");
            final int TEMPLATE_TYPE_INDEX       = cursor.getColumnIndex("TemplateType");
            final int PUBLISH_DATE_INDEX        = cursor.getColumnIndex("PublishDate");
            final int EXPIRED_DATE_INDEX        = cursor.getColumnIndex("ExpiredDate");
            final int IS_NEW_INDEX              = cursor.getColumnIndex("IsNew");
            final int count = cursor.getCount();
            for (int i = 0; i < count; ++i) {
                final long tid               = cursor.getLong(TID_INDEX);
                final String guid  = cursor.getString(GUID_INDEX);
                final long stamp             = cursor.getLong(STAMP_INDEX);
                final String fullPath        = cursor.getString(FULL_PATH_INDEX);
                final CategoryType templateType = CategoryType.valueOf(cursor.getString(TEMPLATE_TYPE_INDEX));
                final boolean isNew             = cursor.getInt(IS_NEW_INDEX) > 0;

                final UnzippedMetadata metadata = createMetadata(fullPath, templateType);

                final long publishDateInMillis = cursor.getLong(PUBLISH_DATE_INDEX);
                final Calendar publishDate     = Calendar.getInstance();
                publishDate.setTimeInMillis(publishDateInMillis);

                final long expiredDateInMillis = cursor.getLong(EXPIRED_DATE_INDEX);
                Calendar expiredDate = null;
                if (expiredDateInMillis > 0) {
                    expiredDate = Calendar.getInstance();
                    expiredDate.setTimeInMillis(expiredDateInMillis);
                }

                // Ext_3 and Ext_2 are not read here; category_id and labelId are the arguments, so
                // rows from different categories in the list all get the same values.
                final AiProductPanel safeObj = new  AiProductPanel(tid, 
                        guid, 
                        stamp, 
                        metadata, 
                        templateType, 
                        publishDate, 
                        expiredDate, 
                        isNew,
                        category_id,
                         labelId);

                safeObjs.add(safeObj);

                cursor.moveToNext();
            }

        } catch (Throwable e) {
            Log.e("TemplateFileInfoDao", e.getMessage(), e);
        } finally {
            IO.closeQuietly(cursor);
        }
        return safeObjs;
    }

    /**
     * Returns the FolderPath of each row whose GUID is in the list, or an empty list when nothing
     * matches or the query fails.
     */
    @NonNull
    public static List<String> getFolderPaths(@NonNull final SQLiteDatabase db,
                                              @NonNull final List<String> guids) {
        Cursor cursor = null;
        try {
            String tableName = Databases.getTableName(db, "MakeupTemplateFileInfo");
            cursor = db.rawQuery("SELECT FolderPath"
                            + " FROM " + tableName
                            + " WHERE GUID"
                            + " IN (" + DbUtils.toInClauseValues(guids) + ")",
                    null);

            if (!DbUtils.moveToFirst(cursor)) {
                // Collections.emptyList() is returned here and on failure, so callers must not try
                // to add to the result.
                return Collections.emptyList();
            }

            final List<String> fullPathList = new ArrayList<>();

            final int FULL_PATH_INDEX         = cursor.getColumnIndex("FolderPath");
            // A do-while is used because moveToFirst has already positioned the cursor on the
            // first row; stepping first would skip it.
            do {
                fullPathList.add(cursor.getString(FULL_PATH_INDEX));
            } while (cursor.moveToNext());

            return fullPathList;
        } catch (Throwable e) {
            Log.e("TemplateFileInfoDao", "getFolderPath", e);
        } finally {
            IO.closeQuietly(cursor);
        }

        // Reached only when the try block threw, since both successful paths return inside it.
        return Collections.emptyList();
    }

    /**
     * Inserts the panel only when no row has its Tid; otherwise the existing row, read back as a
     * new object, is returned and the argument is not written.
     */
    @Nullable
    public static AiProductPanel insert(@NonNull SQLiteDatabase db, @NonNull final AiProductPanel safeObj) {

        // Because an existing Tid returns early, insert never overwrites; insertOrReplace deletes
        // the old row before calling this to get replace behaviour.
        final AiProductPanel exist = getByTid(db, safeObj.getTid());
        if (exist != null) {
            return exist;
        }

        // prepare the cv
        final ContentValues cv = safeObj.toContentValues();

        long ret;
        try {
            ret = db.insert(Databases.getTableName(db, "MakeupTemplateFileInfo"), null, cv);
        } catch (Throwable e) {
            Log.e("TemplateFileInfoDao", e.getMessage(), e);
            return null;
        }
        // SQLiteDatabase.insert returns -1 on failure, so a negative id becomes null and success
        // returns the same object that was passed in.
        return ret < 0 ? null : safeObj;
    }

    /**
     * Collects the Tid of every row, in ascending Tid order; the collection is empty when the
     * table is empty and may be partial if reading fails midway.
     */
    public static Collection<Long> getAllTids(@NonNull SQLiteDatabase db) {
        Collection<Long> tids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("MakeupTemplateFileInfo",
                    Contract.TemplateFileInfoTable.columns(),
                    null,
                    null,
                    null, null, "Tid ASC",
                    null);
            if (!DbUtils.moveToFirst(cursor)) {
                return tids;
            }

            do {
                // The Tid column index is looked up again for each row, which gives the same
                // position every time because the projection does not change.
                final int TID_INDEX    = cursor.getColumnIndex("Tid");
                final long tid          = cursor.getLong(TID_INDEX);
                tids.add(tid);
            } while (cursor.moveToNext());

        } catch (Throwable e) {
            Log.e("TemplateFileInfoDao", e.getMessage(), e);
        } finally {
            IO.closeQuietly(cursor);
        }
        return tids;
    }

    /**
     * Builds the metadata object for a folder: COLLAGES gets collage metadata with 0 and 2 as its
     * extra arguments, every other type gets makeup metadata with 0.
     */
    @NonNull
    private static UnzippedMetadata createMetadata(
            @NonNull final String fullPath,
            @NonNull final CategoryType templateType) {
        if (templateType == CategoryType.COLLAGES) {
            return new UnzippedCollageClassicMetadata(fullPath, 0, 2);
        }

        return new UnzippedMakeupMetadata(fullPath, 0);
    }

    /**
     * Deletes rows with the given Tid and returns true unless the delete throws; a Tid with no row
     * still returns true, and no metadata files are removed.
     */
    public static boolean deleteByTid(@NonNull SQLiteDatabase db, final long tid) {
        try {
            final String[] whereArgs = {
                    String.valueOf(tid)};
            db.delete(Databases.getTableName(db, "MakeupTemplateFileInfo"), "Tid=?",
                    whereArgs);
        } catch (Throwable e) {
            Log.e("TemplateFileInfoDao", "delete tid: " + tid, e);
            return false;
        }
        return true;
    }

    public static boolean deleteByGuid(@NonNull final SQLiteDatabase db, @NonNull final String guid) {
        return deleteByGuids(db, Collections.singletonList(guid));
    }
    /**
     * Deletes the rows whose GUID is in the list together with their metadata files, returning
     * false only when something in this sequence throws.
     */
    public static boolean deleteByGuids(@NonNull SQLiteDatabase db, @NonNull final List<String> guids) {
        try {
            final String sqlCmd = "DELETE FROM " + Databases.getTableName(db, "MakeupTemplateFileInfo")
                    + " WHERE GUID IN (" + DbUtils.toInClauseValues(guids) + ")";

            // Folder paths must be read before the DELETE runs, because afterwards the rows
            // holding them are gone. If this lookup fails it returns an empty list, so the rows
            // are still deleted but no files are.
            final List<String> deletedMetaDataPaths = getFolderPaths(db, guids);

            // The SQL runs before any file is removed, so if it throws the catch returns false and
            // the metadata files stay on disk.
            db.execSQL(sqlCmd);

            // The boolean from the file deletion is not used; the method returns true whether or
            // not any file was actually removed.
            deleteMetadataFiles(deletedMetaDataPaths);
        } catch (Throwable e) {
            Log.e("TemplateFileInfoDao", "delete templateIds", e);
            return false;
        }
        return true;
    }

    /**
     * Tries to delete three fixed files in each folder and returns true if at least one file in
     * any folder was deleted.
     */
    private static boolean deleteMetadataFiles(@NonNull Iterable<String> metadataFolders) {
        boolean r = false;
        for (final String metadataFolder : metadataFolders) {
            // The non-short-circuit | makes all three deletes run even when an earlier one
            // succeeds; for a folder where only makeup_metadata.json exists, the first delete
            // gives true, the other two give false, and r becomes true.
            r |=  new File(metadataFolder, "makeup_metadata.json").delete()
                    |  new File(metadataFolder, "makeup_category_id").delete()
                    |  new File(metadataFolder, "data_backup.json").delete();
        }
        Log.d("TemplateFileInfoDao", "Delete metadata: " + r);
        return r;
    }

    /**
     * Writes a row for the template, replacing any row with the same Tid: the old row is deleted
     * and a new one built from templateInfo is inserted with its folder set to contentLocation.
     */
    @Nullable
    public static AiProductPanel insertOrReplace(@NonNull final SQLiteDatabase db,
                                                 @NonNull final File contentLocation,
                                                 @NonNull final TemplateInfo templateInfo) {
        final CategoryType type = templateInfo.getType();
        final long tid                = templateInfo.getTid();
        final String guid       = templateInfo.getGuid();
        // The stamp is the current time in milliseconds, so each replace writes a new stamp rather
        // than keeping the old row's.
        final long stamp              = new Date().getTime();
        final Calendar publishDate    = Calendar.getInstance();
        publishDate.setTime(templateInfo.getPublishDate());
        // Unlike the read methods, expiredDate is always a Calendar here, set from whatever date
        // templateInfo returns.
        final Calendar expiredDate    = Calendar.getInstance();
        expiredDate.setTime(templateInfo.getExpiredDate());
        final UnzippedMetadata metadata = createMetadata(contentLocation.getAbsolutePath(), type);
        final boolean isNewTemplate    = templateInfo.isNew();

        final SQLiteDatabase sqLiteDatabase = Databases.getDatabase();
        // The existence check runs on the handle from Databases.getDatabase(), while the delete
        // and insert below use the db argument.
        final AiProductPanel existTemplate = getByTid(sqLiteDatabase, tid);
        if (null != existTemplate) {
            // The deleteByTid result is not checked; if the delete fails, insert finds the old row
            // by Tid and returns it instead of writing the new one.
            deleteByTid(db, tid);
        }

        final AiProductPanel tempInfo = new  AiProductPanel(tid,
                guid,
                stamp,
                metadata,
                type,
                publishDate,
                expiredDate,
                isNewTemplate,
                templateInfo.categoryId,
                templateInfo.labelId);
        // Returns the newly built object when the insert succeeds, null when it fails, or an
        // existing row's object when a row with this Tid is still present.
        return insert(db, tempInfo);
    }
}
