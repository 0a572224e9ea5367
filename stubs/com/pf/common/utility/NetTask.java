// Stand-in for the maker's common library (com.pf.common): the network downloads running now, by key.
package com.pf.common.utility;

import com.pf.common.network.DownloadUnitHolder;
import com.pf.common.network.DownloadUnit;
import com.pf.common.network.NetworkKeys;

import java.util.Map;

public final class NetTask {
    private NetTask() {
    }

    public static Map<NetworkKeys.Key, DownloadUnit> getTasks() {
        return DownloadUnitHolder.INSTANCE.snapshot();
    }

    /** Error codes a failed task reports; g is the general failure (no more specific cause). */
    public enum ErrorCode {
        g(PromisedTask.TaskError.UNKNOWN);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
