// Stand-in for the maker's common library (com.pf.common): DownloadTask.
package com.pf.common.network;

public interface DownloadTask {
    class Builder {
    }
    class CompleteReport {
    }
    class Key {
    }
}
