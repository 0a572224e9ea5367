// Stand-in for the maker's common library (com.pf.common): DownloadOptions.
package com.pf.common.network;

public class DownloadOptions {
}
