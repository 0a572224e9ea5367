// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): the
// contest API. No server here: requests fail.
package com.cyberlink.beautycircle.model.network;

import com.cyberlink.beautycircle.model.Contest;
import com.pf.common.utility.PromisedTask;

public final class NetworkContest {
    private NetworkContest() {
    }

    public static PromisedTask<?, ?, Contest.ContestInfoResult> getContestInfo(Long contestId) {
        return NetworkCommon.noServer();
    }
}
