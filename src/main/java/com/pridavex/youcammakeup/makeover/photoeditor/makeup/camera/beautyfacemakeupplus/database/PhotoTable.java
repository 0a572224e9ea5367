package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pf.common.AppContext;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;

/** The device's photos in the media store, by photo id. */
public class PhotoTable {
    /** The photo's album, with the photo's own file as its file path; null when the photo or its album is gone. */
    public Album getAlbum(long photoId) {
        Photo photo = getPhoto(photoId);
        Album album = photo == null ? null : AppStorage.getTaskStore().getAlbum(photo.getAlbumId());
        return album == null ? null : new Album(album.getId(), album.getCoverPath(), getFilePath(photoId));
    }

    /** The photo's file, or null when the media store has no such photo. */
    public String getFilePath(long photoId) {
        try (Cursor cursor = AppContext.get().getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return CursorUtils.moveToFirst(cursor) ? cursor.getString(0) : null;
        }
    }

    public Photo getPhoto(long photoId) {
        return CursorUtils.findPhoto(photoId);
    }

    /** The id of the album that keeps the photo (-1 when the photo is gone). */
    public long getTaskId(long photoId) {
        Photo photo = getPhoto(photoId);
        return photo == null ? -1L : photo.getAlbumId();
    }
}
