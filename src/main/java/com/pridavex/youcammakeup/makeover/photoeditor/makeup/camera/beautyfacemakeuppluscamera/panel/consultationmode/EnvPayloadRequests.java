/*
 * A web page fragment for virtual try-on. onCreate reads the virtual type from its arguments, and
 * once the activity exists that type is used to build the page's JS command and to key the try-on
 * bridge. The page calls the bridge with a result or a back request. A result stores the returned
 * SKU item GUIDs in SkuManager3 under the virtual type, then tells the PageListener on the UI
 * thread, and a back request does the same. Page-finished events are passed on to the base class's
 * jsEventHandler.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyberlink.beautycircle.utility.js.JsCommands;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.JsCommandFactory;
import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

public class EnvPayloadRequests extends WebViewFragment {

    /**
     * Stays null when there are no arguments or the key is absent; the bridge and the JS command
     * both receive it as is.
     */
    private String virtualType;
    private EnvPayloadRequests.PageListener listener;

    private final WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            jsEventHandler.notifyPageFinished();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passed as a method reference, so virtualType is read each time the provider runs, not
        // when it is registered.
        setJsCommandProvider(this::createJsCommand);
    }

    private JsCommands.Command createJsCommand() throws Exception {
        return JsCommandFactory.createVirtualTryOnCommand(virtualType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            virtualType = getArguments().getString("WebViewFragmentWEB_VIRTUAL_TYPE");
    }

    @Override
    protected WebViewFragment.JsBridge createJsBridge(WebView webView) {
        return new VirtualTryOnBridge(webView, this, virtualType);
    }

    @Override
    protected void attachWebViewClient(WebView webView) {
        webView.setWebViewClient(pageClient);
    }

    /**
     * With no listener set, back and result events from the page are dropped.
     */
    public void setPageListener(PageListener listener) {
        this.listener = listener;
    }

    public void onBackToApp() {
        if(listener != null) {
            listener.onBackToApp();
        }
    }

    public void onTryOnResult() {
        if(listener != null) {
            listener.onTryOnResult();
        }
    }

    public interface PageListener {
        void onBackToApp();
        void onTryOnResult();
    }

    @ShopItemMarker
    private static final class SkuItemsPayload {
        @SerializedName("skuItemGUIDs")
        private final List<String> skuItemGUIDs = Collections.emptyList();
    }

    static class VirtualTryOnBridge extends WebViewFragment.ControlJsBridge {
        protected final Gson gson = new GsonBuilder().create();
        private final WebView webView;
        private final EnvPayloadRequests owner;
        private final String skuKey;

        VirtualTryOnBridge(WebView webView, EnvPayloadRequests owner, String skuKey) {
            this.webView = webView;
            this.owner = owner;
            this.skuKey = skuKey;
        }

        @JavascriptInterface
        @Override
        public void action(String funcName, String argJsonStr) {
            // Function names are matched ignoring case; any other name is ignored. The GUIDs are
            // stored before the listener hears of the result, so it can read them. Methods marked
            // @JavascriptInterface are not called on the UI thread, so listener calls are posted
            // there.
            if ("virtualTryOnResult".equalsIgnoreCase(funcName)) {
                final SkuItemsPayload payload = gson.fromJson(argJsonStr, SkuItemsPayload.class);
                SkuManager3.getInstance().setTryOnItems(skuKey, payload.skuItemGUIDs);
                Globals.runOnUiThread(owner::onTryOnResult);
            }
            else if ("backToAPP".equalsIgnoreCase(funcName))
                Globals.runOnUiThread(owner::onBackToApp);
        }

        @Override
        public String getBridgeName() {
            return "control";
        }
    }
}
