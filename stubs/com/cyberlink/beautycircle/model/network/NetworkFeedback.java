// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): feedback
// types: what to collect (config), what is sent (entity) and what was collected (result).
package com.cyberlink.beautycircle.model.network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class NetworkFeedback {
    private NetworkFeedback() {
    }

    /** What feedback collects: the paths of the files to attach. */
    public static class FeedbackConfig implements Serializable {
        public List<String> attachmentPath = new ArrayList<>();
    }

    /** The feedback sent: the user's text and the device's details. */
    public static class FeedbackEntity {
        public String email;
        public String description;
        public String product;
        public String timeZone;
        public String sr;
        public String language;
        public String vendor;
        public String model;
        public String resolution;
        public String umaId;
        public String codeName;
        public String rooted;
        public ArrayList<NetworkFile.FileUploadHandle> attachments = new ArrayList<>();
    }

    /** The files collected for feedback. */
    public static class FeedbackResult {
        public final List<NetworkFile.FileUploadHandle> files = new ArrayList<>();
    }
}
