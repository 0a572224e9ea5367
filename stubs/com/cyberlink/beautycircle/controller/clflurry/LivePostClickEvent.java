// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry):
// the live post click event.
package com.cyberlink.beautycircle.controller.clflurry;

import com.cyberlink.uma.UMA;

import java.util.LinkedHashMap;
import java.util.Map;

public class LivePostClickEvent {
    private LivePostClickEvent() {
    }

    public static void send(String source) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("source", source);
        UMA.record("BC_Live_Post_Click", params);
    }
}
