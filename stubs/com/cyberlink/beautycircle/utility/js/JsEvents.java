// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.js): events sent to
// a web page.
package com.cyberlink.beautycircle.utility.js;

public final class JsEvents {
    private JsEvents() {
    }

    /** An event for the page: its script. */
    public interface Event extends JsCommands.Command {
    }
}
