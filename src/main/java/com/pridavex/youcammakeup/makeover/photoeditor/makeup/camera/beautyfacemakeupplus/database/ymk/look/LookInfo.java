package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.List;
import android.database.sqlite.SQLiteDatabase;

/** A look read from a template, as the LookInfo table stores it: guid, name, type, support mode, thumbnail and effects. */
public class LookInfo {
    private final String guid;
    private final String name;
    private final String lookType;
    private final String supportMode;
    private final String thumbnailPath;
    private final List<YMKPrimitiveData.Effect> effects = new ArrayList<>();

    public LookInfo(String guid, String name, String lookType, String supportMode, String thumbnailPath) {
        this.guid = guid;
        this.name = name;
        this.lookType = lookType;
        this.supportMode = supportMode;
        this.thumbnailPath = thumbnailPath;
    }

    public String getGuid() {
        return guid;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /** The look's effects (the template adds them as it is read). */
    public List<YMKPrimitiveData.Effect> getEffects() {
        return effects;
    }

    /** Stores the look on this device under its source. */
    public boolean insert(SQLiteDatabase db, YMKPrimitiveData.SourceType source) {
        return LookDao.insert(db, guid, name, lookType, supportMode, source, thumbnailPath, effects);
    }
}
