// Stand-in for the maker's common library (com.pf.common): DownloadRequestBuilder.
package com.pf.common.network.download;

public class DownloadRequestBuilder {
}
