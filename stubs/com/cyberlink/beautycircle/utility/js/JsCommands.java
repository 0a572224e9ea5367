// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.js): commands the
// app sends to a web page, as a "javascript:" script.
package com.cyberlink.beautycircle.utility.js;

public final class JsCommands {
    private JsCommands() {
    }

    public interface Command extends com.cyberlink.beautycircle.utility.js.JsCommand.Response {
    }

    public interface JsCommand extends JsEvents.Event {
    }
}
