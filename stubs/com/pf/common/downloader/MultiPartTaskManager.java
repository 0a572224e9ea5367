// Stand-in for the maker's common library (com.pf.common): what a download tells about its parts
// and their timeouts.
package com.pf.common.downloader;

import java.util.List;

public final class MultiPartTaskManager {
    private MultiPartTaskManager() {
    }

    /** One download made of parts. */
    public static class DownloadTask {
        public final List<DownloadPart> parts;

        public DownloadTask(List<DownloadPart> parts) {
            this.parts = parts;
        }
    }

    /** One part and the timeouts (milliseconds) it met while connecting and reading. */
    public static final class DownloadPart {
        public final List<Integer> connectionTimeouts;
        public final List<Integer> readTimeouts;

        public DownloadPart(List<Integer> connectionTimeouts, List<Integer> readTimeouts) {
            this.connectionTimeouts = connectionTimeouts;
            this.readTimeouts = readTimeouts;
        }
    }

    /** A download that timed out. */
    public static final class TimeoutInfo extends DownloadTask {
        public TimeoutInfo(List<DownloadPart> parts) {
            super(parts);
        }
    }

    /** A started download, for cancelling it. */
    public interface TaskHandle {
        boolean cancel();
    }
}
