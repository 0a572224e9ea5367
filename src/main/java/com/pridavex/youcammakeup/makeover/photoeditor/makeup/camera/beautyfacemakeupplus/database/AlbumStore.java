/*
 * Groups the media store's external images by bucket into AlbumInfo entries, re-querying on every
 * call. getAlbums makes one pass over all images sorted newest first, takes the first row of each
 * bucket as its name and cover, and counts rows per bucket. getImageIds lists one bucket's image
 * ids in the same order, and getAlbumInfo and getPhotoIds build on these two methods.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.database.Cursor;
import android.provider.MediaStore;

import com.pf.common.AppContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The albums of the device's photos: the media store's images by bucket, newest first. */
public class AlbumStore {
    /**
     * getAlbums reads columns by position, so this order matters: 0 is the image id, 1 the bucket
     * id, 2 the bucket name.
     */
    private static final String[] ALBUM_COLUMNS = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    /**
     * Descending date taken makes the first row met for a bucket its newest photo.
     */
    private static final String NEWEST_FIRST = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    public List<AlbumInfo> getAlbums(boolean withSample) {
        // Insertion order is kept, so albums come out in the order their newest photo was met,
        // newest album first.
        Map<Long, AlbumInfo> albums = new LinkedHashMap<>();
        Map<Long, Integer> counts = new LinkedHashMap<>();
        try (Cursor cursor = AppContext.get().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ALBUM_COLUMNS, null, null, NEWEST_FIRST)) {
            // A null cursor ends the loop at once, giving an empty list.
            while (cursor != null && cursor.moveToNext()) {
                long bucket = cursor.getLong(1);
                if (!albums.containsKey(bucket)) {
                    // The newest photo of the album is its cover.
                    albums.put(bucket, new AlbumInfo(bucket, cursor.getString(2), 0, cursor.getLong(0), -1L, null, 0L, false));
                    counts.put(bucket, 0);
                }
                // Each row adds one, so a bucket with three photos goes 0, 1, 2, 3.
                counts.put(bucket, counts.get(bucket) + 1);
            }
        }
        List<AlbumInfo> result = new ArrayList<>();
        for (Map.Entry<Long, AlbumInfo> album : albums.entrySet()) {
            AlbumInfo info = album.getValue();
            // AlbumInfo has no setters, so each album is rebuilt with its finished count.
            result.add(new AlbumInfo(album.getKey(), info.getName(), counts.get(album.getKey()), info.getThumbnailId(), -1L, null, 0L, false));
        }
        return result;
    }

    /** The photos of the album, newest first. */
    public long[] getImageIds(long albumId) {
        try (Cursor cursor = AppContext.get().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(albumId)}, NEWEST_FIRST)) {
            // The array is sized from the cursor's row count; a null cursor gives an empty array.
            long[] ids = new long[cursor == null ? 0 : cursor.getCount()];
            for (int i = 0; cursor != null && cursor.moveToNext(); i++) {
                ids[i] = cursor.getLong(0);
            }
            return ids;
        }
    }
    public AlbumInfo getAlbumInfo(long albumId) {
        // All albums are queried again for each look-up; null is returned when no album's id
        // matches.
        for (AlbumInfo info : getAlbums(true)) {
            if (info.getId() == albumId) {
                return info;
            }
        }
        return null;
    }

    public long[] getPhotoIds(long albumId) {
        return getImageIds(albumId);
    }
}
