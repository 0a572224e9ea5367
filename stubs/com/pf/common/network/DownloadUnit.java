// Stand-in for the maker's common library (com.pf.common): DownloadUnit.
package com.pf.common.network;

public interface DownloadUnit {
}
