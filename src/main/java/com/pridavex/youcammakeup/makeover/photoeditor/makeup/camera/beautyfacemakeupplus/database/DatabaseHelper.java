package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

public class DatabaseHelper {
    public Object getReadableDatabase() { return null; }
    public Object getWritableDatabase() { return null; }
}
