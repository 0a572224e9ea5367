package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

/**
 * An album of the device's photos (a media store bucket) as the pickers and the exporter see it:
 * its path is the file of its newest photo (its cover); its file path is the file of the photo it
 * was looked up through (the cover when looked up by album).
 */
public class Album {
    private final long id;
    private final String coverPath;
    private final String filePath;

    public Album(long id, String coverPath, String filePath) {
        this.id = id;
        this.coverPath = coverPath;
        this.filePath = filePath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return coverPath;
    }
}
