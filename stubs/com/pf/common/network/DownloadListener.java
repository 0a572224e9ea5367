// Stand-in for the maker's common library (com.pf.common): DownloadListener is DownloadCallback under another name.
package com.pf.common.network;

public interface DownloadListener extends DownloadCallback {
}
