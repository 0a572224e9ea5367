// Stand-in for the maker's community library (com.cyberlink.beautycircle): commands sent to a web
// page.
package com.cyberlink.beautycircle.utility.js;

public final class JsCommands {
    public static class Command {}
    public static class JsCommand {}
}
