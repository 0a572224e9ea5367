// Stand-in for the maker's common library (com.pf.common): told a download's progress (0 to 1).
package com.pf.common.network;

public interface ProgressListener {
    void onProgress(double progress);
}
