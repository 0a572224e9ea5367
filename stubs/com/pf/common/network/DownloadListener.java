// Stand-in for the maker's common library (com.pf.common): DownloadListener.
package com.pf.common.network;

public interface DownloadListener {
}
