// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.js): posts an app
// object (sent as JSON) to a web page as an event.
package com.cyberlink.beautycircle.utility.js;

public final class JsBridgeHelper {
    private JsBridgeHelper() {
    }

    public static void postEvent(JsEventExecutor executor, Object event) {
        JsEventSender.send(executor, event);
    }
}
