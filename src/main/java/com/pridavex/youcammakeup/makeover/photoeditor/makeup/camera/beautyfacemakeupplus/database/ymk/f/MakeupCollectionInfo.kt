/*
 * Holds one makeup collection row and converts it to ContentValues keyed by column name, with the
 * read flag stored as a number.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f

import android.content.ContentValues

class MakeupCollectionInfo(
        val collectionGUID: String,
        val collectionMeta: String,
        val isRead: Boolean) {


        fun toContentValues(): ContentValues {
                val values = ContentValues()
                values.put("CollectionGUID", collectionGUID)
                values.put("CollectionMeta", collectionMeta)
                // The flag is stored as 1 or 0, and the DAO treats any value above 0 as read.
                values.put("is_read", if (isRead) 1 else 0)
                return values
        }
}
