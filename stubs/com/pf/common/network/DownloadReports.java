// Stand-in for the maker's common library (com.pf.common): DownloadReports holds DownloadReport's kinds under another name.
package com.pf.common.network;

public interface DownloadReports extends DownloadReport {
}
