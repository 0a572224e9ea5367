// Stand-in for the maker's common library (com.pf.common): a received push message.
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
    }
}
