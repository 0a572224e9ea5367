// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): records the
// network tasks run, for the test page. No server is reached here, so none are recorded.
package com.cyberlink.beautycircle.utility;

import com.pf.common.utility.ShareItem;

import java.util.ArrayList;

public final class NetTaskRecorder {
    private static final ArrayList<ShareItem> RECORDS = new ArrayList<>();

    private NetTaskRecorder() {
    }

    public static ArrayList<ShareItem> getRecords() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }
}
