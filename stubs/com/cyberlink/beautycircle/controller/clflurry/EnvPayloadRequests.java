// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry):
// the environment payload event, recorded locally when made.
package com.cyberlink.beautycircle.controller.clflurry;

import com.cyberlink.uma.UMA;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnvPayloadRequests {
    public EnvPayloadRequests(boolean firstLaunch) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("first_launch", String.valueOf(firstLaunch));
        UMA.record("BC_Env", params);
    }
}
