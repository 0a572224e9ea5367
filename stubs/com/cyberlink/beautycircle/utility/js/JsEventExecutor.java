// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.js): runs app
// events in a web page. An event calls the page's window.onYouCamEvent(name, payload) when the page
// defines it; events sent before the page finished loading wait until it has.
package com.cyberlink.beautycircle.utility.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JsEventExecutor {
    private static final Gson GSON = new Gson();
    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<JsEvent> pending = new ArrayList<>();
    private boolean pageReady;

    /** An event for the page: its name and payload (sent as JSON). */
    public static class JsEvent {
        final String name;
        final Object payload;

        public JsEvent(String name, Object payload) {
            this.name = name;
            this.payload = payload;
        }

        String toScript() {
            String json = GSON.toJson(payload);
            return "if(window.onYouCamEvent){window.onYouCamEvent(" + GSON.toJson(name) + "," + json + ");}";
        }
    }

    public JsEventExecutor(WebView webView) {
        this.webView = webView;
    }

    public void execute(JsEvent event) {
        if (event == null) {
            return;
        }
        synchronized (pending) {
            if (!pageReady) {
                pending.add(event);
                return;
            }
        }
        mainHandler.post(() -> webView.evaluateJavascript(event.toScript(), null));
    }

    /** The page is ready (same as notifyPageFinished). */
    public void onWebReady() {
        notifyPageFinished();
    }

    /** Drops the queued events; later events wait for the next page. */
    public void release() {
        synchronized (pending) {
            pending.clear();
            pageReady = false;
        }
    }

    /** The page has loaded: queued events run now. */
    public void notifyPageFinished() {
        List<JsEvent> queued;
        synchronized (pending) {
            pageReady = true;
            queued = new ArrayList<>(pending);
            pending.clear();
        }
        for (JsEvent event : queued) {
            execute(event);
        }
    }
}
