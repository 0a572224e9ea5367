// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.js): commands sent
// to a web page; a response is any command (see JsCommands).
package com.cyberlink.beautycircle.utility.js;

public final class JsCommand {
    private JsCommand() {
    }

    /** A command's script for the page. */
    public interface Response {
        String toScript();
    }
}
