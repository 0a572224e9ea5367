package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.util.Collections;
import java.util.List;

/** The guids of the top makeup collections, as the makeup collection list gives them. */
public class TopNMakeupCollectionResponse extends GsonBaseResponse {
    private final List<GuidItem> result = Collections.emptyList();

    public List<GuidItem> getItems() {
        return Collections.unmodifiableList(result);
    }

    public static class GuidItem {
        public String guid;
    }
}
