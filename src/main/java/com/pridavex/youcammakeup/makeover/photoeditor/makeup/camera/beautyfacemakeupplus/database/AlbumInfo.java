package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

/** An album of the device's photos (a media bucket), or the sample album. */
public class AlbumInfo {
    private long id;
    private String name;
    private int count;
    private long thumbnailId;
    private boolean sample;

    public AlbumInfo() {
    }

    /** id, name, photo count, the id of its cover photo, ..., whether it is the sample album. */
    public AlbumInfo(long id, String name, int count, long thumbnailId, long coverDate, Object coverPath, long modifiedDate, boolean sample) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.thumbnailId = thumbnailId;
        this.sample = sample;
    }

    public int getCount() {
        return count;
    }

    public String getDisplayName() {
        return name;
    }

    public int getId() {
        return (int) id;
    }

    public String getName() {
        return name;
    }

    public long getThumbnailId() {
        return thumbnailId;
    }

    public boolean isSample() {
        return sample;
    }
}
