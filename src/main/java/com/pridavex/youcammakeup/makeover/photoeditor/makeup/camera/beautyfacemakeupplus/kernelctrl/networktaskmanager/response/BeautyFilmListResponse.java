package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.BeautyFilmMetadata;
import java.util.Collection;

public class BeautyFilmListResponse {
    public Collection<BeautyFilmMetadata> getFilms() { return null; }
    public int getTotalSize() { return 0; }
}
