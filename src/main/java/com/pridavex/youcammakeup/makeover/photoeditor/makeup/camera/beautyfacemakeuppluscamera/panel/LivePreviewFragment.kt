/*
 * Hosts a store web page in a WebView and drives a live camera makeup preview from the item that
 * page or a deep link selects. onCreate reads the fragment arguments and either restores state
 * from them at once or starts an async fetch or download of a collection or look. That async work
 * waits on readySubject, which onResume completes, before it shows a busy indicator. Restored data
 * fills subItems, currentIndex and lookCount; the page URL then gets sign-in and utm parameters
 * and is reloaded, and the chosen look is applied to the camera through livePreviewCameraCtrl.
 * Fling gestures move currentIndex around subItems, post the new index to the page through the JS
 * bridge and reapply the effect.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.cyberlink.beautycircle.utility.js.JsBridgeHelper
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.FutureCallback
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PayloadResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccountLinkHandler
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPStruct
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPurchaseHandler
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.MakeupCollectionDownloader
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.ExtendedCameraCtrl
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.WebViewFragment
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session
import com.perfectcorp.model.Model
import com.google.common.util.concurrent.FluentFuture
import com.pf.common.network.DownloadTask
import com.pf.common.network.NetworkTaskManager
import com.pf.common.rx.RxErrorHandler
import com.pf.common.utility.ActivityUtils
import com.pf.common.utility.CollectionUtils
import com.pf.common.utility.Log
import com.pf.common.utility.PermissionChecker
import com.pf.common.utility.UrlBuilder
import com.pf.makeupcam.camera.ApplyEffectCtrl
import com.pf.ymk.model.MakeupMode
import com.pf.ymk.model.YMKPrimitiveData

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.CompletableSubject

import ui.dialogs.AlertDialog

import java.util.ArrayList
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Callable

/**
 * Uses the webView, url, jsEventHandler and resumed members of WebViewFragment, and receives web
 * store events between onResume, which registers it, and onDestroy, which removes it.
 */
class LivePreviewFragment : WebViewFragment(), IAPWebStoreHelper.WebEventListener {
    /**
     * Parsed from the LIVE_PREVIEW_ITEM_METADATA JSON in restoreFromBundle; its payload replaces
     * collectionTitle and subItems only when the payload has sub-items.
     */
    private var itemMetaData: IAPWebStoreHelper.ItemMetaData? = null
    /**
     * Number of sub-items whose apiType equals MAKEUP_ITEM ignoring case and whose type maps to
     * MakeupMode.LOOKS, or 1 on the single-look path; it is the second argument when the title
     * string is formatted.
     */
    private var lookCount = 0
    /**
     * Index into subItems of the selected item, or -1 when restoreFromBundle finds no match, since
     * indexOf(null) returns -1 here; applyEffect ignores any index outside 0 until subItems.size.
     */
    private var currentIndex = 0
    /**
     * Set once restore or single-look state exists; it gates the title text in onActivityCreated
     * and the page reload in onResume.
     */
    private var hasPendingTitle = false
    /**
     * Collection download in flight; kept so onDestroy can cancel it, and cleared in doFinally.
     */
    private var networkTask: DownloadTask? = null
    /**
     * Single-look download started from a DlUrl deep link; cleared in doFinally when that pipeline
     * ends.
     */
    private var downloadTask: DownloadMakeupHelper.GuidDownloadTask? = null
    /**
     * Starts empty so that count, indexOf and size work before any data arrives; with an empty
     * list, applyEffect does nothing.
     */
    private var subItems: List<IAPWebStoreHelper.SubItemInfo> = ArrayList()
    /**
     * When it equals DEFAULT_LOOK, applyEffect applies itemGuid directly; any other value, null
     * included, makes it choose from subItems.
     */
    private var previewType: String? = ""
    /**
     * Matched against skuGUID for SKU sub-items and against guid for all others.
     */
    private var itemGuid: String? = ""
    /**
     * Holds the pipeline subscriptions; disposing them in onDestroy stops pending callbacks and
     * runs their doFinally blocks.
     */
    private val disposables = CompositeDisposable()

    /** Indicate if LivePreview has been completely initialized */
    private val readySubject: CompletableSubject = CompletableSubject.create()
    /**
     * Assigned only when the metadata has sub-items, so onActivityCreated checks isInitialized
     * before it reads the field.
     */
    private lateinit var collectionTitle: String
    /**
     * Looked up in onActivityCreated; stays null until the view exists.
     */
    private var titleView: TextView? = null
    /**
     * Taken from the UTM_SOURCE argument; it is added to the URL only when it is not empty.
     */
    private var utmSource = ""

    /**
     * Routes bridge events by deepLinkType. Unknown types are forwarded to the page unchanged, and
     * a null jsonResponse is forwarded as well.
     */
    override fun onEvent(action: String?, deepLinkType: String?, jsonResponse: Model?) {
        Log.d(TAG, "onActionComplete deepLinkType: $deepLinkType, jsonResponse: $jsonResponse")
        when (deepLinkType) {
            "web_ready" -> {
                // Signals readiness the same way onPageFinished does for a loaded page.
                jsEventHandler?.onWebReady()
            }
            "layout" -> {
                // layout events are not forwarded to the page
            }
            "preview_info" -> {
                // Only a PayloadPreviewInfoRequest gets a reply; other payloads with this type are
                // dropped.
                if (jsonResponse != null && jsonResponse is IAPStruct.PayloadPreviewInfoRequest) {
                    // Fills in the fragment's own selection so the page learns which sub-item the
                    // camera is showing.
                    jsonResponse.payload.selectedIndex = currentIndex
                    sendToJsBridge(jsonResponse)
                }
            }
            "action_back" -> {
                handleBack()
            }
            else -> {
                sendToJsBridge(jsonResponse)
            }
        }
    }

    /**
     * Installed by attachWebViewClient; it links page loads to the JS handler and sends navigation
     * through handleUrl.
     */
    private val webViewClient2: WebViewClient = object : WebViewClient() {
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            Log.d(TAG, "WebView onReceivedError: $errorCode, description: $description")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // A blank page neither clears history nor signals readiness.
            if ("about:blank" != url) {
                // After a resume, the first real page load clears the history so that going back
                // cannot return to pages from before the reload; resetting the flag makes this
                // happen once per resume.
                if (resumed && webView != null) {
                    resumed = false
                    webView!!.clearHistory()
                }
                // Readiness is signalled after every finished page with a non-empty URL, not only
                // the first.
                if (jsEventHandler != null && !TextUtils.isEmpty(url)) {
                    jsEventHandler!!.onWebReady()
                }
            }
        }

        // When handleUrl returns true, the WebView does not load the URL; otherwise the default
        // handling decides.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return if (handleUrl(view, url)) {
                true
            } else super.shouldOverrideUrlLoading(view, url)
        }
    }
    /**
     * Set in onActivityCreated. The busy indicators in the async pipelines open only after
     * readySubject completes in onResume, which comes later, so the field is set by then.
     */
    private lateinit var baseSupport: BaseFragmentActivity.Support
    private lateinit var iapUtils: IapPurchaseHandler
    private lateinit var freeTrialPurchaseHelper: AccountLinkHandler
    /**
     * Supplied by setLivePreviewCameraCtrl and read inside applyLookEffect's callbacks.
     */
    private lateinit var livePreviewCameraCtrl: ExtendedCameraCtrl
    /**
     * Uses the activity's own support object when the activity is a BaseFragmentActivity and wraps
     * it otherwise; activity!! throws if the fragment is not attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity
        baseSupport = if (activity is BaseFragmentActivity) {
            activity.support
        } else {
            BaseFragmentActivity.Support(activity!!)
        }
        val fragmentView = view
        titleView = fragmentView?.findViewById(R.id.livePreviewTitle)
        // On the plain bundle path, restoreFromBundle already ran in onCreate, so the title can be
        // filled now; on the async paths the subscribe callbacks fill it in later.
        if (hasPendingTitle && ::collectionTitle.isInitialized) {
            val title = titleView
            // Format arguments are collectionTitle first and lookCount second.
            title?.text = String.format(getText(R.string.live_preview_title) as String, collectionTitle, lookCount)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cls_live_preview_fragment, container, false)
    }

    /**
     * The purchase and account handlers are created before the arguments are processed, so they
     * exist for any URL that handleUrl later passes to IAPWebStoreHelper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iapUtils = IapPurchaseHandler()
        freeTrialPurchaseHelper = AccountLinkHandler()
        applyDeepLinkFromArguments()
        // A UTM_SOURCE key that holds null is only logged, and utmSource stays empty.
        if (arguments != null) {
            if (arguments!!.containsKey("UTM_SOURCE")) {
                val utm = arguments!!.getString("UTM_SOURCE")
                if (utm != null) {
                    utmSource = utm
                } else {
                    Log.e(TAG, "utm source is null!!, please check why put null in source parameter")
                }
            }
        }
    }

    override fun onResume() {
        // Registered on every resume; the listener is removed only in onDestroy.
        IAPWebStoreHelper.addListener(this)
        super.onResume()
        if (hasPendingTitle) {
            setUpSwipeRefresh()
        }
        // CompletableSubject completes once and ignores later onComplete calls, so pipelines
        // waiting on it are released on the first resume only.
        readySubject.onComplete()
    }

    /**
     * Adds signin=1, and utm_source when utmSource is set, to url. For example, utmSource "mail"
     * adds both signin=1 and utm_source=mail. The new url is stored even when webView is null, so
     * a later load uses it.
     */
    private fun setUpSwipeRefresh() {
        val builder = UrlBuilder(url)
        builder.addParameter("signin", "1")
        if (!TextUtils.isEmpty(utmSource)) {
            builder.addParameter("utm_source", utmSource)
        }
        url = builder.build()
        if (webView == null) {
            return
        }

        webView!!.loadUrl(url)
        // Runs after the page load has started.
        freeTrialPurchaseHelper.resumePendingRedirect()
    }

    override fun onPause() {
        super.onPause()
        if (webView != null) {
            webView!!.onPause()
        }
    }

    /**
     * Disposing the subscriptions runs their doFinally blocks, which close any open busy indicator
     * and clear the task fields; the collection download is cancelled on its own.
     */
    override fun onDestroy() {
        jsEventHandler?.release()
        disposables.dispose()
        IAPWebStoreHelper.removeListener(this)
        iapUtils.dispose()
        if (networkTask != null) {
            networkTask!!.cancel()
        }
        if (downloadTask != null) {
            downloadTask!!.hasActiveTasks()
        }
        super.onDestroy()
    }

    /**
     * Installs webViewClient2 on the fragment's webView field.
     */
    override fun attachWebViewClient(webView: WebView) {
        this.webView!!.setWebViewClient(webViewClient2)
    }

    /**
     * Web history is used first; the activity's back press runs only when PermissionChecker
     * passes, and otherwise nothing happens.
     */
    private fun handleBack() {
        if (canGoBackInWebView()) {
            webView!!.goBack()
        } else if (PermissionChecker.check(activity).pass()) {
            Objects.requireNonNull(activity)?.onBackPressed()
        }
    }

    private fun canGoBackInWebView(): Boolean {
        return webView != null && webView!!.canGoBack()
    }

    /**
     * With no jsEventHandler, the event is dropped.
     */
    private fun sendToJsBridge(responseObject: Model?) {
        if (jsEventHandler != null) {
            JsBridgeHelper.postEvent(jsEventHandler, responseObject)
        }
    }

    /**
     * Callers must close the returned Session.
     */
    private fun showBusyIndicator(): Session {
        return baseSupport.showBusyIndicator(0L, 0)
    }

    /**
     * Returns true when the URL is consumed here and false when the WebView should load it. A null
     * url makes Uri.parse throw, and that URL is consumed. If the first path segment equals the
     * live_preview_api_ string, the activity's intent gets LIVE_PREVIEW_REQUEST_CODE_KEY set to
     * 1205.
     */
    private fun handleUrl(view: WebView?, url: String?): Boolean {
        val outgoingUri: Uri
        outgoingUri = try {
            Uri.parse(url)
        } catch (e: NullPointerException) {
            return true
        }
        val scheme = outgoingUri.scheme
        val host = outgoingUri.host
        val paths = outgoingUri.pathSegments
        if (!CollectionUtils.isEmpty(paths) && getString(R.string.live_preview_api_) == paths[0]) {
            activity?.intent?.putExtra("LIVE_PREVIEW_REQUEST_CODE_KEY", 1205)
        }

        // check if it's the deep linking case
        if (!TextUtils.isEmpty(scheme) && "ymk" == scheme) {
            // A ymk URL with a host goes to IAPWebStoreHelper with both handlers; without a host,
            // it is started as an ACTION_VIEW intent.
            if (host != null) {
                IAPWebStoreHelper.handleWebAction(activity, host, outgoingUri, iapUtils, freeTrialPurchaseHelper)
            } else {
                // default support DeepLink action is VIEW
                try {
                    val intent = Intent(Intent.ACTION_VIEW, outgoingUri)
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "Not support deeplink : " + outgoingUri.toString())
                    // Returning false hands the unhandled link back to the WebView's default
                    // handling.
                    return false
                }
            }
        }
        return TextUtils.isEmpty(scheme) || !scheme.equals("http", ignoreCase = true) && !scheme.equals("https", ignoreCase = true)
    }

    /**
     * A TRY_MAKEUP_COLLECTION deep link with guid fetches the collection, and LkGuid is optional.
     * Otherwise a DlUrl downloads one look, and LkGuid is then required. A link with neither
     * throws. Any throw in this block is logged and shows the error dialog. Without a deep link,
     * the arguments themselves are restored.
     */
    private fun applyDeepLinkFromArguments() {
        if (arguments != null) {
            val deeplink = arguments?.getString("TRY_MAKEUP_COLLECTION")
            if (!TextUtils.isEmpty(deeplink)) {
                try {
                    val outgoingUri = Uri.parse(deeplink)
                    val collectionGuid = outgoingUri.getQueryParameter("guid")
                    val downloadUrl = outgoingUri.getQueryParameter("DlUrl")
                    val lookGuid = outgoingUri.getQueryParameter("LkGuid")
                    if (!TextUtils.isEmpty(collectionGuid)) {
                        applyCollection(collectionGuid, lookGuid)
                    } else if (!TextUtils.isEmpty(downloadUrl)) {
                        downloadCollection(lookGuid, downloadUrl)
                    } else {
                        throw IllegalArgumentException(
                            "Deeplink didn't contain collection guid"
                                + " or download url! deeplink=" + deeplink)
                    }
                } catch (th: Throwable) {
                    Log.e(TAG, "apply from deeplink failed", th)
                    showErrorDialog()
                }
            } else {
                restoreFromBundle(arguments)
            }
        }
    }

    /**
     * Waits for readySubject on the main thread, shows a busy indicator, requests the collection
     * metadata, then downloads the collection from the first result's payload. On the main thread
     * it builds a bundle, restores from it, sets the title, reloads the page and applies the
     * current effect; any error shows the error dialog.
     */
    private fun applyCollection(collectionGuid: String?, lookGuid: String?) {
        var busyIndicator: Session? = null
        // Carries the payload from flatMap into the success consumer, which passes on its string
        // form for restoreFromBundle to parse with Model.parseFromJson.
        val metaData = IAPWebStoreHelper.ItemMetaData()
        disposables.add(readySubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnComplete(io.reactivex.functions.Action { busyIndicator = baseSupport.showBusyIndicator(0L, 0) })
            .andThen(NetworkCacheRequests.CachedMakeupCollectionRequest(Collections.singletonList(collectionGuid))
                .request()
                .flatMap(io.reactivex.functions.Function { response: PayloadResponse ->
                    metaData.payload = (response.getResult()[0] as PayloadResponse.PayloadItem).payload
                    // Kept in networkTask so that onDestroy can cancel the download while it runs.
                    networkTask = MakeupCollectionDownloader.createCollectionDownload(
                        (response.getResult()[0] as PayloadResponse.PayloadItem).payload)
                    networkTask?.toSingle()
                }))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doFinally(io.reactivex.functions.Action {
                // Runs on success, error or dispose, so the indicator never stays open.
                networkTask = null
                busyIndicator?.close()
            })
            .subscribe(io.reactivex.functions.Consumer<Any?> {
                val bundle = Bundle()
                bundle.putString("LIVE_PREVIEW_ITEM_GUID", lookGuid)
                bundle.putString("LIVE_PREVIEW_ITEM_METADATA", metaData.toString())
                // A preview type given in the arguments wins; a missing key there gives null,
                // which applyEffect treats as a non-look type.
                if (arguments != null) {
                    bundle.putString(
                        "LIVE_PREVIEW_TYPE",
                        arguments?.getString("LIVE_PREVIEW_TYPE"))
                } else {
                    bundle.putString("LIVE_PREVIEW_TYPE", PREVIEW_TYPE_COLLECTION)
                }
                restoreFromBundle(bundle)
                if (titleView != null) {
                    titleView?.text = String.format(getText(R.string.live_preview_title) as String, collectionTitle, lookCount)
                }
                setUpSwipeRefresh()
                // Runs after restoreFromBundle so that subItems and currentIndex are already set.
                applyEffect(currentIndex)
            }, io.reactivex.functions.Consumer<Throwable> {
                showErrorDialog()
            }))
    }

    /**
     * Both values are required; the IllegalArgumentException is caught in
     * applyDeepLinkFromArguments and shows the error dialog. After the look downloads, single-look
     * state is set, the title is hidden because no collection title exists, the page reloads and
     * the look is applied.
     */
    private fun downloadCollection(lookGuid: String?, downloadUrl: String?) {
        if (null == lookGuid || null == downloadUrl) {
            throw IllegalArgumentException()
        }
        var busyIndicator: Session? = null
        downloadTask = DownloadMakeupHelper.DownloadSpecBuilder.fromUrl(downloadUrl, lookGuid).setPriority(
            NetworkTaskManager.TaskPriority.HIGH).setSourceType(YMKPrimitiveData.SourceType.MAKEUP_PREMIUM).build()
        // Like applyCollection, the busy indicator opens only once the fragment has resumed.
        val downloadObservable = readySubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnComplete(io.reactivex.functions.Action { busyIndicator = baseSupport.showBusyIndicator(0L, 0) })
        disposables.add(downloadObservable.andThen(downloadTask!!.download(true))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doFinally(io.reactivex.functions.Action {
                downloadTask = null
                busyIndicator?.close()
            })
            .subscribe(io.reactivex.functions.Consumer<Any?> {
                appendUtmSource(lookGuid)
                if (titleView != null) {
                    titleView?.visibility = View.INVISIBLE
                }
                setUpSwipeRefresh()
                applyEffect(currentIndex)
            },
                io.reactivex.functions.Consumer<Throwable> {
                    showErrorDialog()
                }))
    }

    /**
     * A null bundle changes nothing. For example, with subItems [A with guid g1, B with SKU
     * apiType and skuGUID s2] and itemGuid s2, the match is B and currentIndex is 1. With no
     * match, currentIndex is -1. When the metadata has no sub-items, the previous subItems are
     * kept. hasPendingTitle is set even when nothing matched.
     */
    private fun restoreFromBundle(bundle: Bundle?) {
        if (bundle != null) {
            itemGuid = bundle.getString("LIVE_PREVIEW_ITEM_GUID")
            val metaDataString = bundle.getString("LIVE_PREVIEW_ITEM_METADATA")
            previewType = bundle.getString("LIVE_PREVIEW_TYPE")
            itemMetaData = Model.parseFromJson(IAPWebStoreHelper.ItemMetaData::class.java, metaDataString)
            if (itemMetaData != null && !CollectionUtils.isEmpty(itemMetaData!!.payload.subItems)) {
                collectionTitle = itemMetaData!!.payload.title
                subItems = itemMetaData!!.payload.subItems
            }

            // find user selection in post
            val info = subItems.firstOrNull {
                if (IAPWebStoreHelper.ApiType.SKU.getValue() == it.apiType) {
                    it.skuGUID == itemGuid
                } else {
                    it.guid == itemGuid
                }
            }
            lookCount = subItems.count {
                IAPWebStoreHelper.ApiType.MAKEUP_ITEM.getValue().equals(it.apiType, true)
                        && MakeupMode.LOOKS == MakeupMode.fromType(it.type)
            }
            currentIndex = subItems.indexOf(info)
            hasPendingTitle = true
        }
    }

    /**
     * Sets single-look state: previewType DEFAULT_LOOK, one look at index 0, and the given guid as
     * itemGuid.
     */
    private fun appendUtmSource(itemGuid: String) {
        this.itemGuid = itemGuid
        previewType = DEFAULT_LOOK
        lookCount = 1
        currentIndex = 0
        hasPendingTitle = true
    }

    /**
     * Posts the nf.preview.info.update event with the new index so that the page follows swipes
     * made on the camera.
     */
    private fun setCacheMode(currentIndex: Int) {
        Log.d(TAG, "updatePreviewInfo selectedIndex: $currentIndex")
        val request = IAPStruct.BCEventAppRequest()
        request.eid = JS_EVENT_UPDATE_PREVIEW_INFO
        request.payload = IAPStruct.PayloadPreviewInfo(currentIndex)
        JsBridgeHelper.postEvent(jsEventHandler, request)
    }

    /**
     * In single-look mode, itemGuid is applied directly. Otherwise the sub-item at the index is
     * applied as a look when its type equals "Look" ignoring case, or as a SKU pair otherwise. For
     * example, index 2 with two sub-items does nothing.
     */
    private fun applyEffect(currentIndex: Int) {
        Log.d(TAG, "applyEffect index: $currentIndex")
        if (DEFAULT_LOOK.equals(previewType, ignoreCase = true)) {
            applyLookEffect(itemGuid)
        } else {
            if (!CollectionUtils.isEmpty(subItems) && currentIndex >= 0 && currentIndex < subItems.size) {
                val subItemInfo = subItems[currentIndex]
                if (DEFAULT_LOOK.equals(subItemInfo.type, ignoreCase = true)) {
                    applyLookEffect(subItemInfo.guid)
                } else {
                    applySkuEffect(subItemInfo.skuGUID, subItemInfo.skuItemGUID)
                }
            }
        }
    }

    /**
     * Loads the look on the io scheduler because Single.fromFuture blocks. The busy indicator
     * closes when loading ends, before assets download. Asset download, decoding against the
     * camera's ApplyEffectCtrl, and applying the configuration are chained with directExecutor, so
     * each step runs on the thread that completed the step before it. Load errors go to
     * RxErrorHandler.DEFAULT, and apply errors are only logged.
     */
    private fun applyLookEffect(lookGuid: String?) {
        val session = showBusyIndicator()
        val lookObservable = io.reactivex.Single.fromFuture(PanelDataCenter.loadLook(lookGuid))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doFinally(session::close)
        disposables.add(lookObservable
            .subscribe(io.reactivex.functions.Consumer { lookData: YMKPrimitiveData.LookData ->
                val future = DownloadMakeupHelper.downloadTemplateAssets(lookData)
                FluentFuture.from(future)
                    .transformAsync(AsyncFunction { _: Any? ->
                        LookEffectPanel.decodeLook(livePreviewCameraCtrl.getMakeupCamera().getApplyEffectCtrl(), lookData)
                    }, com.google.common.util.concurrent.MoreExecutors.directExecutor())
                    .transformAsync(AsyncFunction { input: ApplyEffectCtrl.ApplyEffectResult? ->
                        FluentFuture.from(livePreviewCameraCtrl.getMakeupCamera().applyConfiguration(input!!))
                    }, com.google.common.util.concurrent.MoreExecutors.directExecutor())
                    .addCallback(object : FutureCallback<ApplyEffectCtrl.ApplyEffectResult?> {
                        override fun onSuccess(result: ApplyEffectCtrl.ApplyEffectResult?) {
                            if (result != null) {
                                // Shows the name of the look that was applied, taken from the
                                // result's guid.
                                livePreviewCameraCtrl.showLookName(PanelDataCenter.getLookName(result.getLookGuid()))
                            }
                        }

                        override fun onFailure(t: Throwable) {
                            Log.e(TAG, "apply look failed", t)
                        }
                    }, com.google.common.util.concurrent.MoreExecutors.directExecutor())
            }, RxErrorHandler.DEFAULT))
    }

    private fun applySkuEffect(skuGuid: String?, skuItemGuid: String?) {
        io.reactivex.Single.fromCallable(Callable { false })
    }

    /**
     * Shown only while both the fragment and its activity pass the ActivityUtils checks; OK
     * finishes the activity with RESULT_OK.
     */
    private fun showFinishDialog() {
        if (ActivityUtils.combine(ActivityUtils.forFragment(this), ActivityUtils.forActivity(activity))
                .pass()) {
            AlertDialog.Builder(activity!!).noTitle()
                .setMessage(R.string.live_preview_finish)
                .setPositiveButton(R.string.common_ok) { dialog: DialogInterface?, i: Int ->
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }.show()
        }
    }

    /**
     * Uses the same guards as showFinishDialog with a no-network message; OK also finishes the
     * activity with RESULT_OK.
     */
    private fun showErrorDialog() {
        if (ActivityUtils.combine(ActivityUtils.forFragment(this), ActivityUtils.forActivity(activity))
                .pass()) {
            AlertDialog.Builder(activity!!).noTitle()
                .setMessage(R.string.alert_no_network)
                .setPositiveButton(R.string.common_ok) { dialog: DialogInterface?, i: Int ->
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }.show()
        }
    }

    /**
     * Must be called before an effect is applied, because applyLookEffect's callbacks read this
     * lateinit field.
     */
    fun setLivePreviewCameraCtrl(cameraCtrl: ExtendedCameraCtrl) {
        this.livePreviewCameraCtrl = cameraCtrl
    }

    /**
     * LEFT moves forward, RIGHT moves back, and both wrap. For example, with three sub-items,
     * index 2 plus LEFT becomes 0, and index 0 plus RIGHT becomes 2. Any other direction keeps the
     * index but still reposts it and reapplies the effect.
     */
    fun onFling(direction: FlingGestureListener.Direction) {
        var newIndex = currentIndex
        if (direction === FlingGestureListener.Direction.LEFT) {
            newIndex++
        } else if (direction === FlingGestureListener.Direction.RIGHT) {
            newIndex--
        }
        currentIndex = if (newIndex < 0) {
            subItems.size - 1
        } else if (newIndex >= subItems.size) {
            0
        } else {
            newIndex
        }
        // The page is updated before the effect is applied, and the effect is not awaited.
        setCacheMode(currentIndex)
        applyEffect(currentIndex)
    }

    /**
     * Only reapplies the effect for currentIndex.
     */
    fun setUpWebView() {
        applyEffect(currentIndex)
    }

    /**
     * success is not used; the finish dialog appears only when a redirect is pending.
     */
    fun onPurchaseFlowResult(success: Boolean, hasPendingRedirect: Boolean) {
        if (hasPendingRedirect) {
            showFinishDialog()
        }
    }

    companion object {
        const val TAG = "LivePreviewWebViewFragment"
        /**
         * Compared ignoring case with both previewType and each sub-item's type.
         */
        const val DEFAULT_LOOK = "Look"
        const val JS_EVENT_UPDATE_PREVIEW_INFO = "nf.preview.info.update"
        const val PREVIEW_TYPE_COLLECTION = "MakeupCollection"
    }
}
