// Stand-in for the maker's community library (com.cyberlink.beautycircle): runs events in a web
// view.
package com.cyberlink.beautycircle.utility.js;

public class JsEventExecutor {
    public static class JsEvent {}
}
