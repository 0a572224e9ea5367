/*
 * Reports timeouts for each part of a download. DownloadTimeoutRequest walks every part of a
 * multi-part download task and, for each part that recorded any connection or read timeout, builds
 * one YMK_download_part_timeout event and queues it with sendLater. Each event lists that part's
 * timeouts as numbered parameters.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.common.downloader.MultiPartTaskManager;
import com.pf.common.utility.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadPartTimeoutEvent extends BaseEvent {

    public static final class DownloadTimeoutRequest {
        private final MultiPartTaskManager.DownloadTask taskInfo;

        public DownloadTimeoutRequest(MultiPartTaskManager.DownloadTask taskInfo) {
            this.taskInfo = taskInfo;
        }

        public void sendTimeouts() {
            for (MultiPartTaskManager.DownloadPart part : taskInfo.parts) {
                // Parts without any recorded timeout are not reported
                if (CollectionUtils.isEmpty(part.connectionTimeouts) && CollectionUtils.isEmpty(part.readTimeouts)) {
                    continue;
                }

                DownloadPartTimeoutEvent event = new DownloadPartTimeoutEvent(part);
                event.sendLater();
            }
        }
    }

    private DownloadPartTimeoutEvent(MultiPartTaskManager.DownloadPart part) {
        super("YMK_download_part_timeout");

        Map<String, String>  params = new HashMap<>();
        params.put("ver", "1");
        // Keys are numbered from 1 in list order, so connectionTimeouts [500, 1000] give
        // connection_timeout_1=500 and connection_timeout_2=1000; read timeouts follow the same
        // scheme under their own prefix.
        for (int i = 0; i < part.connectionTimeouts.size(); i++) {
            params.put("connection_timeout_" + (i + 1), Integer.toString(part.connectionTimeouts.get(i)));
        }
        for (int i = 0; i < part.readTimeouts.size(); i++) {
            params.put("read_timeout_" + (i + 1), Integer.toString(part.readTimeouts.get(i)));
        }
        addCommonParams(params);
    }
}
