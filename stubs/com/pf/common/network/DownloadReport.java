// Stand-in for the maker's common library (com.pf.common): DownloadReport.
package com.pf.common.network;

public interface DownloadReport {
    class CompleteReport {
    }
    class DownloadProgress {
    }
}
