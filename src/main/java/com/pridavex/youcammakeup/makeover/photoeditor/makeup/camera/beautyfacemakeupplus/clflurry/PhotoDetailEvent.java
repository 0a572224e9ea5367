/*
 * Reports a photo detail event with the given mail and url, plus the item GUIDs of the current
 * edit. A PhotoDetailEventBuilder holds the two values, and its send builds and sends the event.
 * The GUIDs are read from the editor kernel's current edit data at the time of sending.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;

import java.util.Map;

public final class PhotoDetailEvent extends BaseEvent {

    @Override
    boolean shouldSkipInitialSource() {
        return true;
    }

    private PhotoDetailEvent(PhotoDetailEventBuilder builder) {
        super("YMK_Photo_Detail", "1");

        Map<String, String> params = newVersionParams();
        params.put("mail", builder.mail);
        params.put("url", builder.url);
        putItemGuid(params);
        mergeParams(params);
    }

    private static void putItemGuid(Map<String, String> params) {
        DataEditCenter dataEditCenter = EditorKernel.currentEditCenterData();
        // Adds every entry that collectFeatureValues returns for the current feature data with the
        // "_item_guid" suffix; an entry whose key matches mail or url would replace that value.
        params.putAll(dataEditCenter.collectFeatureValues(dataEditCenter.getCurrentFeatureData(), "_item_guid"));
    }


    public static final class PhotoDetailEventBuilder {

        private final String mail;
        private final String url;

        public PhotoDetailEventBuilder(String mail, String url) {
            this.mail = mail;
            this.url = url;
        }

        /**
         * Each call reads the current edit data again, so a later call can report different GUIDs.
         */
        public void send() {
            new PhotoDetailEvent(this).send();
        }

    }

}
