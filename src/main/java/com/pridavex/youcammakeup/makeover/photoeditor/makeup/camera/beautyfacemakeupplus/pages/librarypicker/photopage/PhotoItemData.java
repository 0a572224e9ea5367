/*
 * A photo cell's data in the library picker: an album id and a photo id handed straight to
 * PickerItem, plus three shared marker instances.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.PickerItem;

public class PhotoItemData extends PickerItem {

    /**
     * All three markers carry album id -1 and photo id -1 but are separate instances, so their ids
     * alone cannot tell them apart.
     */
    public static final PhotoItemData EMPTY = new PhotoItemData(-1, -1);
    public static final PhotoItemData UNSET = new PhotoItemData(-1, -1);
    public static final PhotoItemData AD_PLACEHOLDER = new PhotoItemData(-1, -1);

    public PhotoItemData(long albumId, long photoId)
    {
        super(albumId, photoId);
    }
}
