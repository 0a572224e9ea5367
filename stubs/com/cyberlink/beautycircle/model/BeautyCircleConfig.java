// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): the library's
// configuration: download folder, server and versions.
package com.cyberlink.beautycircle.model;

public class BeautyCircleConfig {
    public final String downloadPath;
    public final String serverUrl;
    public final String domain;
    public final String apiVersion;
    public final String appVersion;
    public final String sdkVersion;

    BeautyCircleConfig(Builder b) {
        downloadPath = b.downloadPath;
        serverUrl = b.serverUrl;
        domain = b.domain;
        apiVersion = b.apiVersion;
        appVersion = b.appVersion;
        sdkVersion = b.sdkVersion;
    }

    public static class Builder {
        String downloadPath;
        String serverUrl;
        String domain;
        String apiVersion;
        String appVersion;
        String sdkVersion;

        public Builder downloadPath(String value) {
            downloadPath = value;
            return this;
        }

        public Builder serverUrl(String value) {
            serverUrl = value;
            return this;
        }

        public Builder domain(String value) {
            domain = value;
            return this;
        }

        public Builder apiVersion(String value) {
            apiVersion = value;
            return this;
        }

        public Builder appVersion(String value) {
            appVersion = value;
            return this;
        }

        public Builder sdkVersion(String value) {
            sdkVersion = value;
            return this;
        }

        public BeautyCircleConfig build() {
            return new BeautyCircleConfig(this);
        }
    }
}
