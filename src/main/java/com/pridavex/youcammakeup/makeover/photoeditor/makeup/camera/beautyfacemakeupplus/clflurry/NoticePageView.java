/*
 * Builds the notice page view event, which adds no parameters of its own.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

public class NoticePageView extends BaseEvent {
    public NoticePageView() {
        super("YMK_PageView_Notice");
    }
}
