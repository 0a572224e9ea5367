// Stand-in for the maker's heartbeat library (com.pf.heartbeat): the heartbeat server is not rebuilt;
// each heartbeat is kept in a local log instead of being posted.
package com.pf.heartbeat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

public class HeartbeatSender {
    private static final List<Map<String, String>> SENT = Collections.synchronizedList(new ArrayList<>());

    public static Single<Map<String, String>> send(Map<String, String> payload) {
        return Single.fromCallable(() -> {
            Map<String, String> copy = new LinkedHashMap<>(payload);
            SENT.add(copy);
            return copy;
        });
    }
}
