// Stand-in for the maker's common library (com.pf.common): MultiPartTaskManager.
package com.pf.common.downloader;

public class MultiPartTaskManager {
    public static class DownloadPart {
    }
    public static class DownloadTask {
    }
    public static class TaskHandle {
    }
    public static class TimeoutInfo {
    }
}
