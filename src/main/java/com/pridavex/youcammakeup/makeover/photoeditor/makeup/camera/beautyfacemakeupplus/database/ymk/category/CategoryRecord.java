/*
 * Category record read from JSON in which all four fields are required. It overrides the base
 * getters, so the parsed values replace the -1 and false defaults.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.YmkRecord;

import org.json.JSONObject;

public class CategoryRecord extends YmkRecord {

    private final long categoryId;
    private final long maxFilmId;
    private final boolean showNew;
    private final long lastModified;

    public CategoryRecord(JSONObject jsonObject) throws Exception {
        // Each getLong or getBoolean call throws JSONException when its key is missing or cannot
        // be converted, so the constructor never finishes with a partly filled record.
        categoryId = jsonObject.getLong("categoryId");
        maxFilmId = jsonObject.getLong("maxFilmId");
        showNew = jsonObject.getBoolean("showNew");
        lastModified = jsonObject.getLong("lastModified");
    }

    @Override
    public long getCategoryId() {
        return categoryId;
    }

    public long getMaxFilmId() {
        return maxFilmId;
    }

    @Override
    public boolean isShowNew() {
        return showNew;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }
}
