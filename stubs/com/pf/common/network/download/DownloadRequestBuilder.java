// Stand-in for the maker's common library (com.pf.common): DownloadRequestBuilder is DownloadManager.NetworkRequestBuilder under another name.
package com.pf.common.network.download;

import com.pf.common.network.DownloadManager;

public class DownloadRequestBuilder extends DownloadManager.NetworkRequestBuilder {
}
