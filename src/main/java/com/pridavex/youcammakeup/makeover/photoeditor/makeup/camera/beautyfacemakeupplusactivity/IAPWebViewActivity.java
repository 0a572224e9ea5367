/*
 * Hosts an in-app store page in a WebView and links it to the app's purchase, login and item
 * handling. The page URL is either the WebView's current URL, rewritten so its lang parameter
 * matches the app language, or, when that is empty or blank, the store URL from IAPWebStoreHelper
 * once the network task manager's init future completes. ymk-scheme links are handled in
 * shouldOverrideUrl, page events arrive through onEvent, and page scripts call the JsBridge
 * registered as "ymk". Network changes, IAP state and item info go back to the page through
 * JsEventSender on webBridge, and pendingUrl, webReady and paused are shared across these paths.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyberlink.beautycircle.utility.js.JsEventSender;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.WebViewBroadcastReceiver;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.ActivityLauncher;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPStruct;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPurchaseHandler;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccountLinkHandler;
import com.perfectcorp.model.Model;
import com.pf.common.AppContext;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;

import ui.dialogs.AlertDialog;

/**
 * onCreate must build the purchase handler, link handler and receiver first, because onResume,
 * onPause and onDestroy use them, and only onPause checks the receiver for null.
 */
public class IAPWebViewActivity extends WebViewerExActivity implements WebViewBroadcastReceiver.NetworkListener, IAPWebStoreHelper.WebEventListener {
   public static String BLANK_URL = "about:blank";
   private WebViewBroadcastReceiver webViewReceiver;
   /**
    * Set only by the web_ready event; while it is false, showNetworkAlert's retry loads pendingUrl
    * directly as well.
    */
   protected boolean webReady;
   /**
    * Kept so onDestroy can unregister the same Runnable that onCreate passed to
    * Globals.registerFinisher.
    */
   private Runnable pendingFinish;
   /**
    * Handle of the store-URL callback, cancelled by onPause if it has not finished yet.
    */
   protected FutureUtils.TaskHandle pendingTask;
   /**
    * True between onPause and onResume; while true, handleBack skips WebView history and closes
    * the screen instead.
    */
   protected boolean paused;
   private IapPurchaseHandler iapPurchaseHandler;
   protected AccountLinkHandler accountLinkHandler;
   /**
    * Read by requestItemInfo and sendItemInfo; while it is null, requestItemInfo sends nothing.
    */
   volatile IAPWebStoreHelper.ItemMetaData itemMeta;
   /** Whether the page's store events are handled (the tutorial keeps them off). */
   protected final WebStoreSwitch webStoreHelper = new WebStoreSwitch();

   /**
    * Only onResume reads this switch, so turning it off does not remove a listener that was
    * already added; onDestroy removes it either way.
    */
   protected static final class WebStoreSwitch {
      private boolean enabled = true;

      public void setEnabled(boolean enabled) {
         this.enabled = enabled;
      }

      public boolean isEnabled() {
         return enabled;
      }
   }

   /** An action a page link asked for (the store page's ymk:// actions). */
   public void handleAction(String urlPrefix, String value, Model items) {
      // The second argument selects the event and the first becomes its value, so urlPrefix plays
      // the role that layout uses as its true/false flag.
      onEvent(urlPrefix, value, items);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      final IAPWebViewActivity activity = this;
      // finishSafely skips finish when the activity is already finishing, so closing it through
      // Globals more than once does no harm.
      Globals.registerFinisher(this.pendingFinish = new Runnable() {
         @Override
         public void run() {
            activity.finishSafely();
         }
      });
      StatusManager.getInstance().setCurrentActivity("IAPProWebViewActivity");
      if (this.webView != null) {
         // A JavaScript interface takes effect on the next page load, so it is added before any
         // URL is loaded.
         this.webView.addJavascriptInterface(new IAPWebViewActivity.JsBridge(), "ymk");
      }

      this.iapPurchaseHandler = new IapPurchaseHandler();
      this.initWebView();
      this.accountLinkHandler = new AccountLinkHandler();
      this.initReceiver();
   }

   private void finishSafely() {
      if (!this.isFinishing()) {
         this.finish();
      }

   }

   private void initWebView() {
      this.setToolbarVisible(true);
      this.setLoadingHidden(true);
      this.backButton.setEnabled(false);
      this.setButtonsEnabled(false);
      this.titleHidden = false;
      this.loaded = true;
      if (this.webView != null) {
         // Text zoom is pinned at 100 percent and zoom controls are off, so the page is always
         // shown at a fixed scale.
         this.webView.getSettings().setTextZoom(100);
         this.webView.getSettings().setDisplayZoomControls(false);
         this.webView.getSettings().setBuiltInZoomControls(false);
      }

   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // A new intent does not reload the page; it only asks for item info again and pushes the
      // current unlock state.
      this.refreshIapState();
   }

   @Override
   protected boolean handleBack() {
      // Nothing happens unless the permission check passes, yet true is returned in every case, so
      // the back press is always consumed.
      if (PermissionChecker.check(this).pass()) {
         if (!this.paused && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
         } else if (Globals.isLastActivity(this)) {
            // When this is the last activity, the launcher is started before finishing so the app
            // is not left without a screen.
            Intent launcherIntent = new Intent(this.getApplicationContext(), LauncherActivity.class);
            this.startActivity(launcherIntent);
            this.finish();
         } else {
            this.finish();
         }
      }

      return true;
   }

   public void showNetworkAlert() {
      // The dialog appears when offline, and also when the WebView shows nothing or about:blank
      // even though connected. OK closes the screen; Retry reloads if the connection is back and
      // otherwise shows this dialog again.
      if (!NetworkUtils.isConnected(this) || this.isBlankPage()) {
         (new AlertDialog.Builder(this)).withDefaultStyle().setMessage(R.string.network_error_message).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               IAPWebViewActivity.this.finish();
            }
         }).setPositiveButton(R.string.retry_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               if (NetworkUtils.isConnected(IAPWebViewActivity.this.getApplicationContext())) {
                  IAPWebViewActivity.this.loadUrl(IAPWebViewActivity.this.pendingUrl);
                  // loadUrl does nothing for a URL whose lang already matches or has no lang, so
                  // pendingUrl is loaded directly while the page is not ready or still blank.
                  if (!IAPWebViewActivity.this.webReady || IAPWebViewActivity.this.isBlankPage()) {
                     IAPWebViewActivity.this.loadPendingUrl();
                  }
               } else {
                  IAPWebViewActivity.this.showNetworkAlert();
               }

            }
         }).show();
      }
   }

   public void loadUrl(String url) {
      // A real URL is reloaded only when its lang parameter is present and differs, ignoring case,
      // from Value.getLanguageCode(); for example ?lang=en with app language fr is reloaded as
      // ?lang=fr. Null, empty or about:blank instead starts store-URL resolution behind a busy
      // indicator.
      if (!TextUtils.isEmpty(url) && !url.equals(BLANK_URL)) {
         String lang = Uri.parse(url).getQueryParameter("lang");
         if (!TextUtils.isEmpty(lang) && !Value.getLanguageCode().equalsIgnoreCase(lang)) {
            this.pendingUrl = appendLangParam(url, Value.getLanguageCode());
            this.loadPendingUrl();
         }
      } else {
         ActivityLauncher.showBusyIndicator(Globals.ActivityType.WebViewer, R.id.iapweb_view_activity_view);
         this.pendingTask = FutureUtils.addCallback(NetworkTaskManagerProvider.getInstance().getInitFuture(), new FutureCallback2() {
            private void showRetryDialog() {
               (new AlertDialog.Builder(IAPWebViewActivity.this)).withDefaultStyle().setPositiveButton(R.string.ok, (dialog, which) -> {
                  onExitClicked(dialog, which);
               }).setNegativeButton(R.string.retry_button, (dialog, which) -> {
                  onRetryClicked(dialog, which);
               }).setMessage(R.string.iapweb_view_message).show();
            }

            private void onExitClicked(DialogInterface dialog, int which) {
               IAPWebViewActivity.this.handleBack();
            }

            private void onRetryClicked(DialogInterface dialog, int which) {
               IAPWebViewActivity.this.loadUrl((String)null);
            }

            public void onUrlResolved(String result) {
               ActivityLauncher.hideBusyIndicator(Globals.ActivityType.WebViewer);
               // The future's result is not used as the URL; the URL is read from
               // IAPWebStoreHelper, and an empty one opens the retry dialog on the main thread.
               IAPWebViewActivity.this.pendingUrl = IAPWebStoreHelper.getStoreUrl(false);
               if (TextUtils.isEmpty(IAPWebViewActivity.this.pendingUrl)) {
                  AppContext.runOnMainThread(() -> {
                     this.showRetryDialog();
                  });
               } else {
                  IAPWebViewActivity.this.loadPendingUrl();
               }

            }

            @Override
            public void onFailure(Throwable error) {
               // On failure only the busy indicator is hidden; neither a dialog nor a reload
               // follows.
               ActivityLauncher.hideBusyIndicator(Globals.ActivityType.WebViewer);
            }

            @Override
            public void onSuccess(Object result) {
               this.onUrlResolved((String)result);
            }
         });
      }

   }

   // Rebuilds the URL with the "lang" query parameter set to the given language.
   private static String appendLangParam(String url, String language) {
      Uri uri = Uri.parse(url);
      android.net.Uri.Builder builder = uri.buildUpon().clearQuery();
      // Each name appears once here and getQueryParameter returns only the first value, so a
      // repeated parameter ends up with a single value. When lang is absent, none is added.
      Iterator iterator = uri.getQueryParameterNames().iterator();

      while(iterator.hasNext()) {
         String name = (String)iterator.next();
         if ("lang".equalsIgnoreCase(name)) {
            builder.appendQueryParameter(name, language);
         } else {
            builder.appendQueryParameter(name, uri.getQueryParameter(name));
         }
      }

      uri = builder.build();
      return uri.toString();
   }

   private void loadPendingUrl() {
      if (this.webView != null) {
         this.webView.loadUrl(this.pendingUrl);
         // urlLoaded is set only when a WebView exists to load pendingUrl.
         this.urlLoaded = true;
      }
   }

   private boolean isBlankPage() {
      // Returns false when there is no WebView, so showNetworkAlert then decides on connectivity
      // alone.
      return this.webView != null && (this.webView.getUrl() == null || this.webView.getUrl().equals(BLANK_URL));
   }

   // Returns true when the URL is handled here instead of being loaded by the WebView.
   @Override
   protected boolean shouldOverrideUrl(WebView view, String url) {
      // Every URL first triggers the network check. A ymk link's host names the action passed to
      // IAPWebStoreHelper. A ymk link without a host is opened as a VIEW intent, and if that
      // cannot start, false is returned. http and https return false so the WebView loads them,
      // while any other scheme, or none, is consumed.
      this.showNetworkAlert();
      boolean handled = true;

      Uri uri;
      try {
         uri = Uri.parse(url);
      } catch (NullPointerException e) {
         // Uri.parse throws NullPointerException for a null url, so a null url is consumed without
         // loading.
         return handled;
      }

      String scheme = uri.getScheme();
      String host = uri.getHost();
      if (!TextUtils.isEmpty(scheme) && "ymk".equals(scheme)) {
         if (host != null) {
            IAPWebStoreHelper.handleWebAction(this, host, uri, this.iapPurchaseHandler, this.accountLinkHandler);
         } else {
            try {
               Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
               this.startActivity(viewIntent);
            } catch (Exception e) {
               Log.e("IAPWebViewActivity", "Not support deeplink : " + uri.toString());
               handled = false;
            }
         }
      }

      if (!TextUtils.isEmpty(scheme) && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
         handled = false;
      }

      return handled;
   }

   @Override
   protected void onResume() {
      // The listener is added only when the switch is on.
      if (this.webStoreHelper.isEnabled()) {
         IAPWebStoreHelper.addListener(this);
      }
      this.paused = false;
      super.onResume();
      if (this.webView != null) {
         // Reloading the current URL repeats the language check; before the first load getUrl
         // returns null, which starts store-URL resolution.
         this.loadUrl(this.webView.getUrl());
      }

      NetworkUtils.registerReceiver(this, this.webViewReceiver);
      this.accountLinkHandler.resumePendingRedirect();
   }

   @Override
   protected void onPause() {
      this.paused = true;
      super.onPause();
      Globals.getInstance().setCurrentView("editView");

      // Any exception from unregistering the receiver is swallowed so the rest of onPause still
      // runs.
      try {
         if (this.webViewReceiver != null) {
            NetworkUtils.unregisterReceiver(this, this.webViewReceiver);
         }
      } catch (Exception e) {
         ;
      }

      if (this.pendingTask != null && !this.pendingTask.isDone()) {
         this.pendingTask.cancel();
      }

   }

   @Override
   public void onDestroy() {
      // The finisher is unregistered before super.onDestroy. The receiver and purchase handler are
      // then used without null checks, since onCreate always sets them.
      if (this.pendingFinish != null) {
         Globals.unregisterFinisher(this.pendingFinish);
      }

      super.onDestroy();
      IAPWebStoreHelper.removeListener(this);
      this.webViewReceiver.setListener((WebViewBroadcastReceiver.NetworkListener)null);
      this.iapPurchaseHandler.dispose();
   }

   @Override
   public void onEvent(String value, String event, Model model) {
      byte index;
      label40: {
         // The name is matched by hashCode and then confirmed with equals: action_back maps to 0,
         // layout to 1, web_ready to 2 and iap_error to 3. Anything else, including a different
         // string with the same hash, maps to -1.
         switch(event.hashCode()) {
         case -1109722326:
            if (event.equals("layout")) {
               index = 1;
               break label40;
            }
            break;
         case -799328008:
            if (event.equals("web_ready")) {
               index = 2;
               break label40;
            }
            break;
         case -117528223:
            if (event.equals("iap_error")) {
               index = 3;
               break label40;
            }
            break;
         case 1583198544:
            if (event.equals("action_back")) {
               index = 0;
               break label40;
            }
         }

         index = -1;
      }

      switch(index) {
      case 0:
         this.handleBack();
         break;
      case 1:
         // Boolean.valueOf is true only for "true" in any case, so "true" hides both the toolbar
         // and the progress view, while any other value, null included, shows them.
         this.setToolbarVisible(!Boolean.valueOf(value).booleanValue());
         this.setLoadingHidden(!Boolean.valueOf(value).booleanValue());
         break;
      case 2:
         this.webReady = true;
         if (this.webBridge != null) {
            this.webBridge.onWebReady();
         }
         break;
      case 3:
         // When IAP is already unlocked, the error only shows a tip. Otherwise it is reported and
         // a failure toast appears, and in both cases the screen is left.
         if (IAPInfo.getInstance().isIapUnlocked()) {
            ToastUtils.show(R.string.iapweb_view_tip);
         } else {
            Log.report("IAPWebViewActivity", value);
            ToastUtils.show(R.string.share_failed);
         }

         this.handleBack();
         break;
      default:
         // An unrecognised event is marked and its whole model is passed on to the page.
         this.unknownEvent = true;
         if (this.webBridge != null) {
            JsEventSender.send(this.webBridge, model);
         }
      }

   }

   public void setLoadingHidden(boolean hidden) {
      if (this.progressView != null) {
         // INVISIBLE keeps the progress view's layout space, so the page does not shift when it is
         // hidden.
         this.progressView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Request 1205 with RESULT_OK (-1) refreshes IAP state, and 48144 passes any result code to
      // accountLinkHandler. Every result, these two included, is then offered to
      // iapPurchaseHandler, and the superclass gets it only when that handler declines.
      if (requestCode != 1205) {
         if (requestCode == 48144) {
            this.accountLinkHandler.onLoginResult(resultCode);
         }
      } else if (resultCode == -1) {
         this.refreshIapState();
      }

      if (!this.iapPurchaseHandler.handleActivityResult(requestCode, resultCode, data)) {
         super.onActivityResult(requestCode, resultCode, data);
      }

   }

   @Override
   public void onConnected() {
      IAPStruct.BCEventAppRequest request = new IAPStruct.BCEventAppRequest();
      request.eid = "nf.gb.net.connect";
      if (this.webView != null) {
         // -1 is WebSettings.LOAD_DEFAULT, so the normal network and cache rules apply again once
         // the connection is back.
         this.webView.getSettings().setCacheMode(-1);
      }

      if (this.webBridge != null) {
         JsEventSender.send(this.webBridge, request);
      }

   }

   @Override
   public void onDisconnected() {
      IAPStruct.BCEventAppRequest request = new IAPStruct.BCEventAppRequest();
      request.eid = "nf.gb.net.disconnect";
      if (this.webView != null) {
         // 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK, so cached content is used while offline
         // before the alert is shown.
         this.webView.getSettings().setCacheMode(1);
      }

      if (this.webBridge != null) {
         JsEventSender.send(this.webBridge, request);
      }

      this.showNetworkAlert();
   }

   public void setItemMeta(IAPWebStoreHelper.ItemMetaData itemMeta) {
      this.itemMeta = itemMeta;
   }

   public void refreshIapState() {
      // Item info arrives later through an Rx subscription, while the state update is sent at
      // once.
      this.requestItemInfo();
      this.sendIapState();
   }

   public void sendIapState() {
      if (this.webBridge != null) {
         IAPStruct.BCEventAppRequest request = new IAPStruct.BCEventAppRequest();
         request.eid = "nf.iap.state.update";
         // The payload carries the unlocked flag first and the purchased flag second.
         request.payload = new IAPStruct.PayloadIapState(IAPInfo.getInstance().isIapUnlocked(), IAPInfo.getInstance().isPurchased());
         JsEventSender.send(this.webBridge, request);
      }

   }

   public void requestItemInfo() {
      if (this.webBridge != null && this.itemMeta != null) {
         final IAPWebViewActivity activity = this;
         // The result is handled on the main thread, and errors go to RxErrorHandler.DEFAULT
         // instead of reaching the page.
         this.addDisposable(IAPWebStoreHelper.getItemInfo(this.itemMeta).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String itemInfo) throws Exception {
               activity.sendItemInfo(itemInfo);
            }
         }, RxErrorHandler.DEFAULT));
      }

   }

   private void sendItemInfo(String itemInfo) throws Exception {
      IAPStruct.BCEventItemInfoRequest request = new IAPStruct.BCEventItemInfoRequest();
      // itemMeta is read again when the result arrives, so the guid is the one current at delivery
      // time, wrapped in a one-element list.
      IAPStruct.PayloadItemInfo payload = new IAPStruct.PayloadItemInfo(this.itemMeta.guid, itemInfo, true);
      request.eid = "nf.ts.item.update";
      request.payload = new ArrayList();
      request.payload.add(payload);
      JsEventSender.send(this.webBridge, request);
   }

   private void initReceiver() {
      this.webViewReceiver = new WebViewBroadcastReceiver();
      this.webViewReceiver.setListener(this);
   }

   /**
    * Page scripts call these as ymk.downloadItem, ymk.useItem and ymk.freeTry on the WebView's
    * JavaScript thread rather than the main thread; JSON that parses to null is ignored.
    */
   public class JsBridge {
      @JavascriptInterface
      public void downloadItem(String json) {
         IAPStruct.DownloadItemResponse response = Model.parseFromJSON(IAPStruct.DownloadItemResponse.class, json);
         if (response != null) {
            IAPWebStoreHelper.downloadItem(response.item, response.eid, response.type);
         }

      }

      @JavascriptInterface
      public void useItem(String json) {
         IAPStruct.UseItemResponse response = Model.parseFromJSON(IAPStruct.UseItemResponse.class, json);
         if (response != null) {
            IAPWebStoreHelper.useItem(IAPWebViewActivity.this, response);
         }

      }

      @JavascriptInterface
      public void freeTry(String json) {
         IAPStruct.FreeTryResponse response = Model.parseFromJSON(IAPStruct.FreeTryResponse.class, json);
         if (response != null) {
            IAPWebStoreHelper.freeTry(IAPWebViewActivity.this, response);
         }

      }
   }
}
