// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry):
// the sign-in page's event, recorded locally when made.
package com.cyberlink.beautycircle.controller.clflurry;

import com.cyberlink.uma.UMA;

import java.util.LinkedHashMap;
import java.util.Map;

public class SignInEvent {
    public SignInEvent(String button) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("button", button);
        params.put("source", BeautyCircleEvents.loginSource);
        UMA.record("BC_Sign_In", params);
    }
}
