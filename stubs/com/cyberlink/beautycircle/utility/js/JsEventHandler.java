// Stand-in for the maker's community library (com.cyberlink.beautycircle): event bridge of a web
// view.
package com.cyberlink.beautycircle.utility.js;

public class JsEventHandler {
}
