// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry):
// the register page's click event, recorded locally when made.
package com.cyberlink.beautycircle.controller.clflurry;

import com.cyberlink.uma.UMA;

import java.util.LinkedHashMap;
import java.util.Map;

public class BcRegisterClickEvent {
    public BcRegisterClickEvent(String button) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("button", button);
        params.put("source", BeautyCircleEvents.registerSource);
        UMA.record("BC_Register_Click", params);
    }
}
