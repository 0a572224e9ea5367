package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage.PhotoItemData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage.PhotoItemView;

/** The thumbnail load of one photo cell, kept on the cell so a rebind can cancel it. */
public class PhotoItemInfo extends AlbumThumbnailTask {

    public PhotoItemInfo(PhotoItemView view, PhotoItemData item) {
        super(view, item);
    }
}
