package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

public class Album {
    public String getFilePath() { return null; }
    public String getId() { return null; }
    public String getPath() { return null; }
}
