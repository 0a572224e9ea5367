/*
 * Shows a web page and answers calls from its script through an object exposed as "control".
 * onCreate reads the QR code URL and the consultant name from the launching intent, setupWebView
 * registers JsBridge, and JsBridge.action picks a reply by command name, ignoring case. Parameters
 * arrive as JSON and the shared Gson parses them into small request classes whose target id
 * defaults to empty. The page can also ask to go back, which finishes the activity.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyberlink.beautycircle.utility.js.JsCommand;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.JsCommandFactory;
import com.pf.common.Threads;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;

import java.util.concurrent.Callable;

import ui.dialogs.AlertDialog;

/**
 * QRCode webViewer activity.
 */
public class QRCodeWebViewActivity extends WebViewerExActivity {
    private String qrCodeUrl;
    private String consultantName;
    /**
     * Built once and shared by both bridge commands, which only use it to parse incoming params.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent; the bridge checks each for emptiness, so a missing one
            // makes its matching command do nothing.
            qrCodeUrl = intent.getStringExtra("QR_CODE_URL");
            consultantName = intent.getStringExtra("CONSULTANT_NAME");
        }
        if (TextUtils.isEmpty(url)) {
            // The dialog's only button goes through onAlertConfirmed, which finishes the activity.
            new AlertDialog.Builder(this).defaultStyle().setMessage(R.string.qrcode_web_view_message).setPositiveButton(R.string.ok, this::onAlertConfirmed).show();
        }
    }

    private void onAlertConfirmed(final DialogInterface dialogInterface, final int i) {
        finish();
    }

    @Override
    protected void setupWebView(WebView webView) {
        super.setupWebView(webView);

        // The page's script reaches JsBridge under the name "control", so renaming it breaks the
        // page's calls.
        webView.addJavascriptInterface(new JsBridge(), "control");
    }

    private class JsBridge {

        @JavascriptInterface
        public void action(final String command, final String params) {
            Log.debug("QRCodeWebViewActivity", "action command " + command + " params " + params);
            if ("showQRCode".equalsIgnoreCase(command) && !TextUtils.isEmpty(qrCodeUrl)) {
                executeJsCommand(new Callable() {
                    public JsCommand.Response buildResponse() throws Exception {
                        // For example params {"targetid":"img1"} gives targetId "img1"; when the
                        // key is absent the field keeps its default of "".
                        QrCodeRequest request = gson.fromJson(params, QrCodeRequest.class);
                        return JsCommandFactory.buildShowQRCode(qrCodeUrl, request.targetId);
                    }

                    @Override
                    public Object call() throws Exception {
                        return buildResponse();
                    }
                });
            } else if ("setConsultant".equalsIgnoreCase(command) && !TextUtils.isEmpty(consultantName)) {
                executeJsCommand(new Callable() {
                    public JsCommand.Response buildResponse() throws Exception {
                        ConsultantRequest request = gson.fromJson(params, ConsultantRequest.class);
                        return JsCommandFactory.buildSetConsultant(request.targetId, consultantName);
                    }

                    @Override
                    public Object call() throws Exception {
                        return buildResponse();
                    }
                });
            } else if ("backToPreviousPage".equalsIgnoreCase(command)) {
                // The call comes in off the main thread, so handleBack is posted to the main
                // thread rather than run here.
                Threads.runOnMainThread(PermissionChecker.wrap(PermissionChecker.forActivity(QRCodeWebViewActivity.this), new Runnable() {
                    @Override
                    public void run() {
                        handleBack();
                    }
                }));
            }
        }
    }

    /**
     * Gson target for setConsultant params; the lowercase JSON key "targetid" maps to targetId.
     */
    @ShopItemMarker
    private static final class ConsultantRequest {
        @SerializedName("targetid")
        private String targetId = "";

    }

    /**
     * Gson target for showQRCode params, read from the keys "targetid" and "photonumber".
     */
    @ShopItemMarker
    private static final class QrCodeRequest {
        @SerializedName("targetid")
        private String targetId = "";

        @SerializedName("photonumber")
        private int photoNumber = 0;

    }

    @Override
    protected boolean handleBack() {
        finish();
        super.handleBack();
        return true;
    }
}
