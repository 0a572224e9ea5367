package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.database.Cursor;
import android.provider.MediaStore;

import com.pf.common.AppContext;

/** The albums (media store buckets) of the device's photos, by bucket id. */
public class AlbumTable {
    /** The album, or null when no photo of the media store is in it. */
    public Album findAlbum(long albumId) {
        return getAlbum(albumId);
    }

    public Album getAlbum(long albumId) {
        try (Cursor cursor = AppContext.get().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(albumId)},
                MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            if (!CursorUtils.moveToFirst(cursor)) {
                return null;
            }
            return new Album(albumId, cursor.getString(0), cursor.getString(0));
        }
    }

    /** The album id when the album has photos, otherwise null. */
    public Long resolveAlbumId(long albumId) {
        return getAlbum(albumId) == null ? null : albumId;
    }
}
