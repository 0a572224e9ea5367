// Stand-in for the maker's common library (com.pf.common): DownloadTarget is a download key under another name.
package com.pf.common.network.target;

import com.pf.common.network.NetworkKeys;

public interface DownloadTarget extends NetworkKeys.Key {
}
