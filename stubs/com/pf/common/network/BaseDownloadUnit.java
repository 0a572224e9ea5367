// Stand-in for the maker's common library (com.pf.common): BaseDownloadUnit.
package com.pf.common.network;

public class BaseDownloadUnit {
}
