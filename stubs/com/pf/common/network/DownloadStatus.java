// Stand-in for the maker's common library (com.pf.common): DownloadStatus holds DownloadReport's kinds under another name.
package com.pf.common.network;

public interface DownloadStatus extends DownloadReport {
}
