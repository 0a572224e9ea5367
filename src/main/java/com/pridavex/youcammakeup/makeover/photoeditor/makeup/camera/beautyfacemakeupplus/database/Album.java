package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

public class Album {
    public String getCoverPath() { return null; }
    public String getFilePath() { return null; }
    public long getId() { return 0L; }
    public String getPath() { return null; }
}
