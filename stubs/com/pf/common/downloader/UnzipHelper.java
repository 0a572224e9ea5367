// Stand-in for the maker's common library (com.pf.common): UnzipHelper.
package com.pf.common.downloader;

public class UnzipHelper {
}
