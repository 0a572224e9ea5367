/*
 * Reads and writes rows of the "MakeupCollection" table as MakeupCollectionInfo objects, on a
 * database the caller passes in. The public object only forwards each call to a private
 * implementation. Each implementation method runs one query or statement and catches its own
 * failures. Failure results differ per method: getAll gives an empty list, getById gives null, and
 * deleteByIds, setRead and update give false. insert returns null on a negative row id but
 * rethrows exceptions as unchecked.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.CursorUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.DbUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase
import com.pf.common.io.IO
import com.pf.common.utility.ExceptionUtils
import com.pf.common.utility.Log
import com.pf.ymk.template.Contract

object MakeupCollectionInfoDao{

    private val TAG = "MakeupCollectionInfoDao"

    private class MakeupCollectionInfoDaoImpl{
        /**
         * Reads every row with no filter or order, so the list order is whatever the database
         * returns. An error midway discards the rows already read, and the empty list below is
         * returned instead.
         */
        fun getAll(db: SQLiteDatabase): Collection<MakeupCollectionInfo> {
            var cursor: Cursor? = null
            try {
                cursor = db.query("MakeupCollection",
                        Contract.MakeupCollection.projection(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null)
                val makeupCollectionInfoList = ArrayList<MakeupCollectionInfo>()
                // When CursorUtils.moveToFirst reports no first row, the loop is skipped and an
                // empty list is returned.
                if (CursorUtils.moveToFirst(cursor)) {
                    do {
                        // Column indexes are looked up by name on each row, so the code does not
                        // depend on the projection's column order.
                        val id = cursor!!.getString(
                                cursor.getColumnIndex("CollectionGUID"))
                        val meta = cursor!!.getString(
                                cursor.getColumnIndex("CollectionMeta"))
                        // Any stored value above 0 counts as read, so 1 and other positive numbers
                        // both map to true.
                        val isRead = cursor!!.getInt(
                                cursor.getColumnIndex("is_read")) > 0
                        val makeupCollectionInfo = MakeupCollectionInfo(id, meta, isRead)
                        makeupCollectionInfoList.add(makeupCollectionInfo)
                    } while (cursor!!.moveToNext())
                }
                return makeupCollectionInfoList
            } catch (t: Throwable) {
                Log.e(TAG, "getAll failed", t)
            } finally {
                // This runs on both the return path and the error path, so the cursor is closed
                // however the method ends.
                IO.closeQuietly(cursor)
            }
            return emptyList()
        }

        /**
         * Matches CollectionGUID as a bound argument and uses only the first row. A null result
         * means either no such row or a failed query.
         */
        fun getById(db: SQLiteDatabase, id: String): MakeupCollectionInfo? {
            var cursor: Cursor? = null
            try {
                cursor = db.query("MakeupCollection",
                        Contract.MakeupCollection.projection(),
                        "CollectionGUID" + "=?",
                        arrayOf<String>(id), null, null, null,
                        AppStorage.SINGLE_VALUE)
                if (CursorUtils.moveToFirst(cursor)) {
                    val guid = cursor!!.getString(
                            cursor.getColumnIndex("CollectionGUID"))
                    val meta = cursor!!.getString(
                            cursor.getColumnIndex("CollectionMeta"))
                    val isRead = cursor!!.getInt(
                            cursor.getColumnIndex("is_read")) > 0
                    return MakeupCollectionInfo(guid, meta, isRead)
                }
            } catch (t: Throwable) {
                Log.e(TAG, "getById id: $id", t)
            } finally {
                IO.closeQuietly(cursor)
            }
            return null
        }

        /**
         * Returns the same info object that was passed in, not the new row id, so success is
         * judged only by a non-null result.
         */
        fun insert(db: SQLiteDatabase, info: MakeupCollectionInfo): MakeupCollectionInfo? {
            val values = info.toContentValues()
            try {
                Log.v(TAG, "db.insert to " + "MakeupCollection" + ": " + values)
                val id = db.insert(YmkDatabase.extractString(db, "MakeupCollection"), null, values)
                // SQLiteDatabase.insert returns -1 when the row cannot be written, and that case
                // is reported as null rather than as an exception.
                if (id < 0) {
                    Log.e(TAG, "db.insert failed. id: $id")
                    return null
                }
            } catch (e: Throwable) {
                Log.e(TAG, "db.insert exception: " + e.message)
                // Unlike the other methods, an exception here reaches the caller, wrapped as
                // unchecked.
                throw ExceptionUtils.unchecked(e)
            }

            return info
        }

        /**
         * Returns true when the statement runs, even if no rows matched. The id list is turned
         * into SQL text by DbUtils, not bound as arguments.
         */
        fun deleteByIds(db: SQLiteDatabase, ids: List<String>): Boolean {
            return try{
                db.execSQL("DELETE FROM " + YmkDatabase.extractString(db, "MakeupCollection") + " WHERE " +
                        "CollectionGUID" + " IN (" + DbUtils.toInClauseValues(ids) + ")")
                true
            }catch (t: Throwable){
                Log.e(TAG, "delete by ids", t)
                false
            }
        }

        /**
         * Sets only the is_read column of the row with this GUID. A false result means no row
         * matched or the update threw.
         */
        fun setRead(db: SQLiteDatabase, id: String): Boolean {
            return try {
                val values = ContentValues()
                val ids = arrayOf<String>(id)
                values.put("is_read", true)
                db.update(YmkDatabase.extractString(db, "MakeupCollection"), values, "CollectionGUID" + "=?", ids) > 0
            } catch (t: Throwable) {
                Log.e(TAG, "setMakeupCollectionIsRead", t)
                false
            }
        }

        /**
         * Rewrites all three columns of the row whose CollectionGUID equals info.collectionGUID.
         * When no row matches, nothing is inserted and false is returned.
         */
        fun update(db: SQLiteDatabase, info: MakeupCollectionInfo): Boolean {
            try {
                Log.d(TAG, "begin update makeup collection: " + info.collectionGUID)
                val values = info.toContentValues()

                val ids = arrayOf<String>(info.collectionGUID)
                val result = db.update(YmkDatabase.extractString(db, "MakeupCollection"), values, "CollectionGUID" + "=?", ids) > 0
                Log.d(TAG, "begin update makeup collection: " + info.collectionGUID + " success: " + result)
                return result
            }catch(t: Throwable){
                Log.e(TAG, "update makeup collection error", t)
                return false
            }

        }

    }

    private val impl: MakeupCollectionInfoDaoImpl = MakeupCollectionInfoDaoImpl()

    /**
     * JvmStatic lets Java call these forwarding functions as static methods on the class.
     */
    @JvmStatic
    fun insert(db: SQLiteDatabase, info: MakeupCollectionInfo): MakeupCollectionInfo? { return impl.insert(db, info) }

    @JvmStatic
    fun getById(db: SQLiteDatabase, id: String): MakeupCollectionInfo? { return impl.getById(db, id) }

    @JvmStatic
    fun getAll(db: SQLiteDatabase): Collection<MakeupCollectionInfo> { return impl.getAll(db) }

    @JvmStatic
    fun deleteByIds(db: SQLiteDatabase, ids: List<String>): Boolean { return impl.deleteByIds(db, ids) }

    @JvmStatic
    fun setRead(db: SQLiteDatabase, id: String): Boolean { return impl.setRead(db, id) }

    @JvmStatic
    fun update(db: SQLiteDatabase, info: MakeupCollectionInfo): Boolean { return impl.update(db, info) }
}
