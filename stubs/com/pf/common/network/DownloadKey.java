// Stand-in for the maker's common library (com.pf.common): DownloadKey.
package com.pf.common.network;

public class DownloadKey {
    public static class DownloadKeyFactory {
    }
    public static class Factory {
    }
    public static class Guid {
    }
    public static class LookKey {
    }
}
