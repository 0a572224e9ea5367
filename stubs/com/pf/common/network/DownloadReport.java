// Stand-in for the maker's common library (com.pf.common): what a download reports: its progress
// while it runs and a complete report at the end.
package com.pf.common.network;

import com.pf.common.network.result.DownloadResult;

import java.io.File;

public interface DownloadReport {
    /** How far one download is. */
    final class DownloadProgress {
        private final NetworkKeys.Key key;
        private final double fraction;

        public DownloadProgress(NetworkKeys.Key key, double fraction) {
            this.key = key;
            this.fraction = fraction;
        }

        public NetworkKeys.Key getKey() {
            return key;
        }

        /** 0 to 1. */
        public Double getProgress() {
            return fraction;
        }

        public double getFraction() {
            return fraction;
        }

        /** 0 to 100. */
        public int getPercent() {
            return (int) Math.round(fraction * 100);
        }
    }

    /** A finished download: its key and the file it wrote. */
    final class CompleteReport implements DownloadResult {
        private final NetworkKeys.Key key;
        private final File file;

        public CompleteReport(NetworkKeys.Key key, File file) {
            this.key = key;
            this.file = file;
        }

        public NetworkKeys.Key getKey() {
            return key;
        }

        public File getFile() {
            return file;
        }

        public File getResult() {
            return file;
        }

        public File getResultFile() {
            return file;
        }

        public File getDownloadedFile() {
            return file;
        }

        @Override
        public boolean isSuccess() {
            return file != null && file.exists();
        }
    }
}
