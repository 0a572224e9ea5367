// Stand-in for the maker's common library (com.pf.common): DownloadReports.
package com.pf.common.network;

public interface DownloadReports {
    class CompleteReport {
    }
    class DownloadProgress {
    }
}
