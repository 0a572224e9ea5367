/*
 * Reports a skincare preview through a builder. setSourceId starts a builder, the chained setters
 * add pic_num, page and acne_cam_show, and send wraps the collected map in an event and sends it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

/**
 * YMK_Skincare_Preview
 */
public class SkincarePreviewEvent extends BaseEvent {

    private SkincarePreviewEvent(Map<String, String> params) {
        super("YMK_Skincare_Preview");
        addCommonParams(params);
    }

    public static SkincarePreviewBuilder setSourceId(String sourceId) {
        return new SkincarePreviewBuilder(sourceId);
    }

    public static class SkincarePreviewBuilder {
        private final Map<String, String> params = new HashMap<>();

        public SkincarePreviewBuilder(String sourceId) {
            // The source id is sent under the key "operation", next to ver "7".
            params.put("operation", sourceId);
            params.put("ver", "7");
        }

        public SkincarePreviewBuilder setPicNum(long picNum) {
            params.put("pic_num", String.valueOf(picNum));
            return this;
        }

        public SkincarePreviewBuilder setPage(String page) {
            params.put("page", page);
            return this;
        }

        public SkincarePreviewBuilder setAcneCamShow(boolean acneCamShow) {
            params.put("acne_cam_show", yesNo(acneCamShow));
            return this;
        }

        /**
         * The builder's own map is passed on, and addCommonParams adds session keys to it and
         * removes null values, so a second send reuses that changed map.
         */
        public void send() {
            final SkincarePreviewEvent skincarePreviewEvent = new SkincarePreviewEvent(params);
            skincarePreviewEvent.send();
        }
    }
}
