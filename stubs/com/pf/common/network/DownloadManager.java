// Stand-in for the maker's common library (com.pf.common): DownloadManager.
package com.pf.common.network;

public class DownloadManager {
    public static class NetworkRequestBuilder {
    }
}
