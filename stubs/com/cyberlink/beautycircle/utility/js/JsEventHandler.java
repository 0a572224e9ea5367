// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.js): the event
// bridge of a web view; the page tells it when its script is ready.
package com.cyberlink.beautycircle.utility.js;

import android.webkit.WebView;

public class JsEventHandler extends JsEventExecutor {
    public JsEventHandler(WebView webView) {
        super(webView);
    }

    /** The page's script is ready: queued events run now. */
    public void onJsReady() {
        notifyPageFinished();
    }
}
