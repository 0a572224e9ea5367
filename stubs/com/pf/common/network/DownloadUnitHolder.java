// Stand-in for the maker's common library (com.pf.common): DownloadUnitHolder.
package com.pf.common.network;

public class DownloadUnitHolder {
}
