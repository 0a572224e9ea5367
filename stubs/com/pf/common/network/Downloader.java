// Stand-in for the maker's common library (com.pf.common): Downloader.
package com.pf.common.network;

public interface Downloader {
    class DownloadProgress {
    }
}
