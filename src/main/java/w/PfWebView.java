/*
 * A WebView that turns on JavaScript and DOM storage in its settings from both constructors, so an
 * instance built in code and one inflated from a layout start out the same.
 */
package w;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView with JavaScript and DOM storage turned on.
 */
public class PfWebView extends WebView {
    public PfWebView(Context context) {
        super(context);
        init();
    }

    public PfWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs after the WebView constructor has finished, so getSettings already returns this view's
     * settings object.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
