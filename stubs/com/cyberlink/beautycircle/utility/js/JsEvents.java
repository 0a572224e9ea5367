// Stand-in for the maker's community library (com.cyberlink.beautycircle): events sent to a web
// page.
package com.cyberlink.beautycircle.utility.js;

public final class JsEvents {
    public static class Event {}
}
