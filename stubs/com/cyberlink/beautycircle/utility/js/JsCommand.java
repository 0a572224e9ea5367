// Stand-in for the maker's community library (com.cyberlink.beautycircle): a command sent to a web
// page.
package com.cyberlink.beautycircle.utility.js;

public class JsCommand {
    public static class Response {}
}
