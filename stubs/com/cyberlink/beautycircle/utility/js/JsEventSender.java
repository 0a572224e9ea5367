// Stand-in for the maker's community library (com.cyberlink.beautycircle): sends events to a web
// page.
package com.cyberlink.beautycircle.utility.js;

public final class JsEventSender {
}
