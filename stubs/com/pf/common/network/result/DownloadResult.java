// Stand-in for the maker's common library (com.pf.common): DownloadResult.
package com.pf.common.network.result;

public class DownloadResult {
}
