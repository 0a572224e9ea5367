/*
 * Reads a film list reply; the total size comes from the reply's JSON.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.BeautyFilmMetadata;
import java.util.ArrayList;
import java.util.Collection;
import org.json.JSONObject;

public class BeautyFilmListResponse extends ApiResponse {
    public Collection<BeautyFilmMetadata> getFilms() {
        return new ArrayList<>();
    }

    public int getTotalSize() {
        // A null JSON is replaced by an empty object, so a missing reply or a missing key gives 0
        // rather than an exception.
        return (json == null ? new JSONObject() : json).optInt("totalSize");
    }
}
