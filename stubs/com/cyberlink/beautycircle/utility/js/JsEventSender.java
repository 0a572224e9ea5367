// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.js): sends an app
// event (a model, sent as JSON) to a web page through its event bridge.
package com.cyberlink.beautycircle.utility.js;

public final class JsEventSender {
    private JsEventSender() {
    }

    public static void send(JsEventExecutor bridge, Object model) {
        if (bridge != null && model != null) {
            bridge.execute(new JsEventExecutor.JsEvent(model.getClass().getSimpleName(), model));
        }
    }
}
