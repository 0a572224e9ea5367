// Stand-in for the maker's common library (com.pf.common): the outcome of a download.
package com.pf.common.network.result;

public interface DownloadResult {
    boolean isSuccess();
}
