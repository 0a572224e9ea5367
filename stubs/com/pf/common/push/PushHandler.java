// Stand-in for the maker's common library (com.pf.common): a received push message and its data
// fields (the notification id, title, text, link and picture).
package com.pf.common.push;

import java.util.Map;

public final class PushHandler {
    private PushHandler() {
    }

    /** One push message: its data fields. */
    public static final class Message {
        private final Map<String, String> data;

        public Message(Map<String, String> data) {
            this.data = data;
        }

        public String getImageUrl() {
            return data.get("imageUrl");
        }

        public String getNotificationId() {
            return data.get("Nid");
        }

        public String getInitialId() {
            return data.get("initial_id");
        }

        public String getInstallId() {
            return data.get("iid");
        }

        public String getTitle() {
            return data.get("Title");
        }

        public String getText() {
            return data.get("Msg");
        }

        /** The link the notification opens when tapped. */
        public String getLink() {
            return data.get("Link");
        }
    }
}
