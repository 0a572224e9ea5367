// Stand-in for the maker's common library (com.pf.common): how a download future is to report progress.
package com.pf.common.network;

public final class DownloadOptions {
    public final ProgressListener progressListener;

    public DownloadOptions(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
