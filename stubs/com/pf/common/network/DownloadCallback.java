// Stand-in for the maker's common library (com.pf.common): DownloadCallback.
package com.pf.common.network;

public interface DownloadCallback {
}
