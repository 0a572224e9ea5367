/*
 * Holds one collection sub-item row and converts it into ContentValues keyed by column name. Every
 * field defaults to an empty string, so a no-argument instance has all columns empty.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f

import android.content.ContentValues

class CollectionSubItem(
        val collectionGUID: String = "",
        val apiType: String = "",
        val type: String = "",
        val guid: String = "",
        val skuGUID: String = "",
        private val skuItemGUID: String = "",
        private val collectionSubItemMeta: String = "") {

    fun toContentValues(): ContentValues{
        val values = ContentValues()
        values.put("CollectionGUID", collectionGUID)
        values.put("ApiType", apiType)
        values.put("Type", type)
        values.put("GUID", guid)
        values.put("SkuGUID", skuGUID)
        values.put("SkuItemGUID", skuItemGUID)
        values.put("CollectionSubItemMeta", collectionSubItemMeta)
        return values
    }

    companion object Enum {

        private val EMPTY = CollectionSubItem()
        /**
         * Returns the same all-empty instance on every call. Its properties are read-only, so
         * callers cannot reassign its fields.
         */
        fun getEmpty(): CollectionSubItem { return CollectionSubItem.EMPTY }

    }
}
