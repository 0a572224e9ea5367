// Stand-in for the maker's common library (com.pf.common): DownloadStatus.
package com.pf.common.network;

public interface DownloadStatus {
    class CompleteReport {
    }
}
