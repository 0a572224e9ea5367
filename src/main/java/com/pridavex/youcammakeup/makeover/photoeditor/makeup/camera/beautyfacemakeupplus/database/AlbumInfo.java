package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

/** An album of the device's photos (a media bucket), or the sample album. */
public class AlbumInfo {
    private long id;
    private String name;
    private int count;
    private long thumbnailId;
    private boolean sample;

    public AlbumInfo() { }
    /** id, name, photo count, the id of its cover photo, ..., whether it is the sample album. */
    public AlbumInfo(long p0, String p1, int p2, long p3, long p4, Object p5, long p6, boolean p7) {
        id = p0;
        name = p1;
        count = p2;
        thumbnailId = p3;
        sample = p7;
    }
    public int getCount() { return count; }
    public String getDisplayName() { return name; }
    public int getId() { return (int) id; }
    public String getName() { return name; }
    public long getThumbnailId() { return thumbnailId; }
    public boolean isSample() { return sample; }
}
