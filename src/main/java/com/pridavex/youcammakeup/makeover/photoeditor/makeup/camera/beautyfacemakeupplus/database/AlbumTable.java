package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.database.Cursor;
import android.provider.MediaStore;

import com.pf.common.AppContext;

/** The albums (media store buckets) of the device's photos, by bucket id. */
public class AlbumTable {
    /** The album, or null when no photo of the media store is in it. */
    public Album findAlbum(long p0) { return getAlbum(p0); }

    public Album getAlbum(long p0) {
        try (Cursor cursor = AppContext.get().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(p0)},
                MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            if (!CursorUtils.moveToFirst(cursor)) {
                return null;
            }
            return new Album(p0, cursor.getString(0), cursor.getString(0));
        }
    }

    /** The album id when the album has photos, otherwise null. */
    public Long resolveAlbumId(long p0) { return getAlbum(p0) == null ? null : p0; }
}
