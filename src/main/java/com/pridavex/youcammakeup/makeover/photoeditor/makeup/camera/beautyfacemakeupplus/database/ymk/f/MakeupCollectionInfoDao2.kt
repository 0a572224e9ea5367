/*
 * Reads, inserts and deletes rows of the MakeupCollectionSubItem table through static companion
 * functions. Each function takes an already open SQLiteDatabase, which the caller keeps owning.
 * The three row queries hand their cursor to readCursor, which turns every row into a
 * CollectionSubItem, while the SKU query reads its single column itself. Reads and deletes catch
 * any Throwable, log it and fall back to an empty list, an empty item or false, closing the cursor
 * in finally either way. Insert logs and then rethrows.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.CursorUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.DbUtils
import com.pf.common.io.IO
import com.pf.common.utility.ExceptionUtils
import com.pf.common.utility.Log
import com.pf.ymk.template.Contract
import java.util.Collections

class MakeupCollectionInfoDao2 {

    companion object MakeupCollectionInfoDaoCompanion {
        /**
         * Looks each column up by name on every row, so the column order in the query does not
         * matter. An empty cursor yields an empty list. The cursor is left open here, and the
         * calling method closes it.
         */
        private fun readCursor(cursor: Cursor): List<CollectionSubItem> {
            val items = ArrayList<CollectionSubItem>()
            if (CursorUtils.moveToFirst(cursor)) {
                do {
                    items.add(
                        CollectionSubItem(
                            cursor.getString(cursor.getColumnIndex("CollectionGUID")),
                            cursor.getString(cursor.getColumnIndex("ApiType")),
                            cursor.getString(cursor.getColumnIndex("Type")),
                            cursor.getString(cursor.getColumnIndex("GUID")),
                            cursor.getString(cursor.getColumnIndex("SkuGUID")),
                            cursor.getString(cursor.getColumnIndex("SkuItemGUID")),
                            cursor.getString(cursor.getColumnIndex("CollectionSubItemMeta"))
                        )
                    )
                } while (cursor.moveToNext())
            }
            return items
        }

        // Get all
        @JvmStatic
        fun getAll(db: SQLiteDatabase): List<CollectionSubItem> {
            // Declared outside try and nullable so the finally block can close it even when query
            // itself throws.
            var cursor: Cursor? = null
            try {
                cursor = db.query(
                    "MakeupCollectionSubItem",
                    Contract.MakeupCollectionSubItemColumns.allColumns(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
                // The list is fully built before finally closes the cursor, so closing cannot cut
                // the read short.
                return readCursor(cursor)
            } catch (t: Throwable) {
                Log.e("MakeupCollectionInfoDao", "getAll", t)
            } finally {
                IO.closeQuietly(cursor)
            }

            // Reached only after a caught failure, so callers cannot tell a failed read from an
            // empty table.
            return Collections.emptyList()
        }

        @JvmStatic
        fun getAllSkuIds(db: SQLiteDatabase): List<String> {
            var cursor: Cursor? = null
            try {
                // A NULL SkuGUID fails the != comparison in SQL, just as an empty string does, so
                // both are left out. Duplicates are kept: two sub-items with the same SkuGUID give
                // two entries.
                cursor = db.query(
                    "MakeupCollectionSubItem",
                    arrayOf("SkuGUID"),
                    "SkuGUID!=''",
                    null,
                    null,
                    null,
                    null,
                    null
                )
                // With no rows it returns early, and finally still closes the cursor.
                if (!CursorUtils.moveToFirst(cursor)) {
                    return Collections.emptyList()
                }
                val results = ArrayList<String>()
                do {
                    results.add(cursor.getString(cursor.getColumnIndex("SkuGUID")))
                } while (cursor.moveToNext())
                return results
            } catch (t: Throwable) {
                Log.e("MakeupCollectionInfoDao", "getAllSkuIds", t)
            } finally {
                IO.closeQuietly(cursor)
            }

            return Collections.emptyList()
        }


        @JvmStatic
        fun getByCollectionGuid(db: SQLiteDatabase, collectionGuid: String): List<CollectionSubItem> {
            var cursor: Cursor? = null
            try {
                cursor = db.query(
                    "MakeupCollectionSubItem",
                    Contract.MakeupCollectionSubItemColumns.allColumns(),
                    "CollectionGUID=?",
                    arrayOf(collectionGuid),
                    null,
                    null,
                    null,
                    null
                )

                return readCursor(cursor)
            } catch (t: Throwable) {
                Log.e("MakeupCollectionInfoDao", "getByCollectionGuid", t)
            } finally {
                IO.closeQuietly(cursor)
            }

            return Collections.emptyList()
        }

        @JvmStatic
        fun insert(db: SQLiteDatabase, info: CollectionSubItem): CollectionSubItem? {
            // Built outside try, so a failure here propagates without the log line below.
            val values = info.toContentValues()
            try {
                Log.info("MakeupCollectionInfoDao", "db.insert to MakeupCollectionSubItem: $values")

                val itemId = db.insert(YmkDatabase.extractString(db, "MakeupCollectionSubItem"), null, values)
                // SQLiteDatabase.insert reports failure as -1 rather than throwing, so a negative
                // id becomes a null result.
                if (itemId < 0) {
                    Log.e("MakeupCollectionInfoDao", "db.insert failed. id: $itemId")
                    return null
                }

                // Returns the same object it was given; the new row id is not written into it.
                return info
            } catch (t: Throwable) {
                Log.e("MakeupCollectionInfoDao", "db.insert exception: " + t.message)
                // Unlike the read and delete methods, insert does not swallow errors, and the
                // caller sees them as unchecked exceptions.
                throw ExceptionUtils.toUnchecked(t)
            }

        }


        @JvmStatic
        fun deleteByCollectionIds(db: SQLiteDatabase, ids: List<String>): Boolean {
            try {
                // The ids go into the SQL text through DbUtils.toInClauseValues instead of bound
                // arguments. Success means execSQL finished, not that any row matched.
                db.execSQL(
                    "DELETE FROM " + YmkDatabase.extractString(db, "MakeupCollectionSubItem") +
                            " WHERE CollectionGUID IN (" + DbUtils.toInClauseValues(ids) + ")"
                )

                return true
            } catch (t: Throwable) {
                Log.e("MakeupCollectionInfoDao", "delete by collection ids", t)
            }

            return false
        }



        @JvmStatic
        fun getByCollectionAndGuid(db: SQLiteDatabase, collectionGuid: String, lookGuid: String): CollectionSubItem {
            var cursor: Cursor? = null
            try {
                cursor = db.query(
                    "MakeupCollectionSubItem",
                    Contract.MakeupCollectionSubItemColumns.allColumns(),
                    "CollectionGUID=? AND GUID=?",
                    arrayOf(collectionGuid, lookGuid),
                    null,
                    null,
                    null,
                    null
                )

                // Taking element 0 of an empty result throws, and the catch turns that into the
                // fallback below. With several matching rows the first is returned, in whatever
                // order the query gives, since no order is set.
                return readCursor(cursor)[0]
            } catch (t: Throwable) {
                Log.e("MakeupCollectionInfoDao", "getByCollectionGuid", t)
            } finally {
                IO.closeQuietly(cursor)
            }

            // No matching row (or a failed query) yields the default item
            return CollectionSubItem.getEmpty()
        }


        @JvmStatic
        fun deleteByCollectionAndGuid(db: SQLiteDatabase, collectionGuid: String, lookGuid: String): Boolean {
            try {
                val deleted = db.delete(
                    "MakeupCollectionSubItem",
                    "CollectionGUID=? AND GUID=?",
                    arrayOf(collectionGuid, lookGuid)
                )
                // True only when at least one row was removed. A call with no match gives 0 and so
                // false, the same answer as a failure.
                return deleted > 0
            } catch (t: Throwable) {
                Log.e("MakeupCollectionInfoDao", "delete by collection id and guid", t)
            }

            return false
        }
    }
}
