/*
 * Scans barcodes with a camera scanner view, looks each scanned code up over the network, and on a
 * match starts exclusive mode for the matched item, sends a success event and finishes the
 * activity. onActivityCreated binds the views, onResume starts scanning unless a lookup is still
 * running, and onPause and onDestroyView stop the camera. The inner listener runs each lookup: it
 * stops the scanner, shows the loading panel, sends the request and handles the reply on the main
 * thread. Every failure path shows a dialog, and closing that dialog shows the hint and restarts
 * the scanner. scanDisposable is shared between the listener and the fragment, and it is how both
 * tell whether a lookup is in flight.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKBarcodeScanEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BarcodeResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.scanner.decoder.barcode.BarcodeDecoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExceptionHandlerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pf.common.AppContext;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import w.LoadingCircleView;
import ui.dialogs.AlertDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class BarcodeCamFragment extends Fragment {
    /**
     * One instance of this listener is kept in scannerListener and is set on the scanner view each
     * time startScanner runs.
     */
    private class ScanEventListener implements ScannerViewCamera.ScannerViewEventListener {
        private ScanEventListener() {
        }

        @Override
        public void onScannerStarted(ScannerViewCamera scannerView) {
            Log.d("BarcodeCamFragment", "onScannerStarted");
        }

        @Override
        public void onScannerStopped(ScannerViewCamera scannerView) {
            Log.d("BarcodeCamFragment", "onScannerStopped");
        }

        @Override
        public void onScannerError(Throwable tr) {
            Log.e("BarcodeCamFragment", "onScannerError", tr);
            if (BarcodeCamFragment.this.scannerView != null) {
                BarcodeCamFragment.this.scannerView.stop();
            }
            AppContext.postDelayed(() -> {
                ScanEventListener.this.restartScanner();
            }, 1000L);
        }

        private void restartScanner() {
            BarcodeCamFragment.this.startScanner();
        }

        @Override
        public void onCodeScanned(final String barcode) {
            Log.d("BarcodeCamFragment", "onCodeScanned data: " + barcode);
            BarcodeCamFragment.this.scanDisposable = requestSkuInfo(barcode).subscribe(() -> {
                Log.d("BarcodeCamFragment", "getSkuInfo complete");
            }, tr -> {
                Log.e("BarcodeCamFragment", "getSkuInfo error", tr);
            });
            BarcodeCamFragment.this.host.addDisposable(BarcodeCamFragment.this.scanDisposable);
        }

        /**
         * The steps run in this order: stop the scanner and show loading, then build the request,
         * which is deferred so it is created only at subscription time. The request times out
         * after 3 minutes; a timeout goes to onBarcodeRequestError like any other error. Results
         * are handled on the main thread because they show dialogs and finish the activity.
         * ignoreElement drops the response once the handlers have run.
         */
        private Completable requestSkuInfo(final String barcode) {
            return Completable.fromRunnable(this::stopAndShowLoading)
                    .andThen(Single.defer(() -> requestBarcode(barcode))).timeout(3L, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(this::onBarcodeRequestError).doOnSuccess(new Consumer<BarcodeResponse>() {
                        @Override
                        public void accept(BarcodeResponse response) throws Exception {
                            List<BarcodeResponse.BarcodeItem> items = response.getBarcodes();
                            Log.d("BarcodeCamFragment", "getSkuFromBarcode success barcodes: " + items);
                            // A reply counts as a match only if one of its items carries exactly
                            // the scanned string. An empty or null item list, or items with other
                            // codes, give a FAILED event and the barcode dialog.
                            if (hasBarcode(items)) {
                                enterExclusiveMode(items);
                            } else {
                                new YMKBarcodeScanEvent(YMKBarcodeScanEvent.Operation.FAILED, barcode).send();
                                showBarcodeDialog();
                            }
                        }

                        private boolean hasBarcode(Collection<BarcodeResponse.BarcodeItem> barcodeItems) {
                            if (CollectionUtils.isEmpty(barcodeItems)) {
                                return false;
                            }
                            for (BarcodeResponse.BarcodeItem barcodeItem : barcodeItems) {
                                if (barcode.equals(barcodeItem.barcode)) {
                                    return true;
                                }
                            }
                            return false;
                        }

                        // Tries each item whose code matches the scan. If the permission check
                        // fails for an item, that item is skipped. break stops after the first
                        // item for which exclusive mode is started, so at most one start happens
                        // per reply.
                        private void enterExclusiveMode(Iterable<BarcodeResponse.BarcodeItem> barcodeItems) {
                            for (BarcodeResponse.BarcodeItem barcodeItem : barcodeItems) {
                                if (!barcodeItem.barcode.equals(barcode)) {
                                    continue;
                                }
                                Disposable d;
                                if (PermissionChecker.check(BarcodeCamFragment.this.getActivity()).pass()) {
                                    d = ExclusiveModeUnit.startExclusiveMode(BarcodeCamFragment.this.getActivity(), barcodeItem).subscribe(() -> {
                                        onExclusiveModeStarted(barcodeItem, barcode);
                                    }, tr -> {
                                        Log.e("BarcodeCamFragment", "startExclusiveMode error", tr);
                                        new YMKBarcodeScanEvent(YMKBarcodeScanEvent.Operation.FAILED, barcode).send();
                                        showBarcodeDialog();
                                    });
                                    BarcodeCamFragment.this.host.addDisposable(d);
                                    break;
                                }
                            }
                        }

                        // Sends a success event only when both the SKU type and the subtype map to
                        // a known feature, and then finishes the activity; otherwise it sends a
                        // failure event and shows the dialog, whose closing resumes scanning.
                        private void onExclusiveModeStarted(BarcodeResponse.BarcodeItem barcodeItem, String barcode) throws Exception {
                            Log.d("BarcodeCamFragment", "startExclusiveMode success");
                            // If the activity is no longer alive, nothing more happens: no event
                            // is sent and no dialog is shown.
                            if (ActivityUtils.isActivityAlive(BarcodeCamFragment.this.getActivity())) {
                                SkuMetadata skuMetadata = SkuManager3.getInstance().getMetadata(barcodeItem.skuGUID, true);
                                Log.d("BarcodeCamFragment", "startExclusiveMode(): skuMetadata.getType() = " + skuMetadata.getType() + ", skuMetadata.getSubtype() = " + skuMetadata.getSubtype());
                                BeautyMode beautyMode = BeautyMode.valueOfSkuType(skuMetadata.getType());
                                if (beautyMode == BeautyMode.UNDEFINED) {
                                    Log.e("BarcodeCamFragment", "startExclusiveMode(): skuMetadata.getType() = " + skuMetadata.getType() + " Cannot convert beauty mode!!");
                                    new YMKBarcodeScanEvent(YMKBarcodeScanEvent.Operation.FAILED, barcode).send();
                                    showBarcodeDialog();
                                } else {
                                    ItemSubType itemSubType = ItemSubType.fromSubtype(beautyMode, skuMetadata.getSubtype());
                                    YMKFeatures.EventFeature eventFeature = YMKFeatures.getEventFeature(beautyMode, itemSubType);
                                    if (eventFeature == YMKFeatures.EventFeature.UNDEFINED) {
                                        Log.e("BarcodeCamFragment", "startExclusiveMode(): beautyMode = " + beautyMode + ", itemSubType = " + itemSubType + " Cannot convert!!");
                                        new YMKBarcodeScanEvent(YMKBarcodeScanEvent.Operation.FAILED, barcode).send();
                                        showBarcodeDialog();
                                    } else {
                                        // The campaign, customer and store IDs come from string
                                        // extras on the launching intent. requireNonNull throws if
                                        // the fragment is detached by the time this runs.
                                        // Finishing the activity ends the scan flow.
                                        new YMKBarcodeScanEvent.Builder(YMKBarcodeScanEvent.Operation.SUCCESS, barcode).setCampaignId(Objects.requireNonNull(BarcodeCamFragment.this.getActivity()).getIntent().getStringExtra("CampaignID")).setCustomerId(Objects.requireNonNull(BarcodeCamFragment.this.getActivity()).getIntent().getStringExtra("CustomerID")).setFeature(eventFeature.getFeatureName(), barcodeItem.skuItemGUID).setStoreId(Objects.requireNonNull(BarcodeCamFragment.this.getActivity()).getIntent().getStringExtra("StoreID")).send();
                                        BarcodeCamFragment.this.getActivity().finish();
                                    }
                                }
                            }
                        }
                    }).ignoreElement();
        }

        /**
         * Stopping first keeps further codes from being scanned while the lookup is pending.
         */
        private void stopAndShowLoading() {
            BarcodeCamFragment.this.scannerView.stop();
            BarcodeCamFragment.this.showLoading();
        }

        /**
         * Sends a one-element collection request with the customer ID taken from the intent, and
         * runs it on the io scheduler.
         */
        private SingleSource<BarcodeResponse> requestBarcode(String barcode) throws Exception {
            return RequestBuilderHelper.buildCollectionRequest(ImmutableList.of(barcode),
                    Objects.requireNonNull(BarcodeCamFragment.this.getActivity()).getIntent().getStringExtra("CustomerID")).build(NetworkTaskManagerProvider.get(), Schedulers.io());
        }

        /**
         * The message depends on network reachability at the time of the error. Pressing OK or
         * dismissing the dialog both restart scanning, so a dialog dismissed in onResume also
         * restarts the scanner.
         */
        private void onBarcodeRequestError(Throwable tr) throws Exception {
            Log.e("BarcodeCamFragment", "getSkuFromBarcode error", tr);
            if (ActivityUtils.isActivityAlive(BarcodeCamFragment.this.getActivity())) {
                BarcodeCamFragment.this.errorDialog = new AlertDialog.Builder(BarcodeCamFragment.this.getActivity()).hideTitle().setMessage(!YMKNetworkAPI.isNetworkReachable() ? R.string.network_error_message : R.string.common_text).setPositiveButton(R.string.ok, (dialog, which) -> {
                    BarcodeCamFragment.this.showHintAndStartScanner();
                }).create();
                BarcodeCamFragment.this.errorDialog.setOnDismissListener(dialog -> {
                    BarcodeCamFragment.this.showHintAndStartScanner();
                });
                BarcodeCamFragment.this.errorDialog.show();
            }
        }

        /**
         * Shown when the reply has no match, or when exclusive mode fails to start or its item
         * cannot be mapped to a feature. The dialog is skipped if the activity is no longer alive.
         */
        private void showBarcodeDialog() {
            if (ActivityUtils.isActivityAlive(BarcodeCamFragment.this.getActivity())) {
                BarcodeCamFragment.this.barcodeDialog = new AlertDialog.Builder(BarcodeCamFragment.this.getActivity()).setTitle(R.string.barcode_cam_barcode_cam_fragment_title).setMessage(R.string.barcode_cam_barcode_cam_fragment_message).setPositiveButton(R.string.ok, (dialog, which) -> {
                    BarcodeCamFragment.this.showHintAndStartScanner();
                }).create();
                BarcodeCamFragment.this.barcodeDialog.setOnDismissListener(dialog -> {
                    BarcodeCamFragment.this.showHintAndStartScanner();
                });
                BarcodeCamFragment.this.barcodeDialog.show();
            }
        }
    }

    /**
     * Stays null when the activity is not an ActivityHost.
     */
    private ActivityHost host;
    private View rootView;
    private ScannerViewCamera scannerView;
    private View scanHintView;
    private View loadingContainer;
    private LoadingCircleView loadingCircle;
    private View backButton;

    private AlertDialog barcodeDialog;
    private AlertDialog errorDialog;
    /**
     * Holds the latest lookup subscription. It is null until the first scan.
     */
    private Disposable scanDisposable;

    /**
     * At most one guard is kept. postTask disarms the previous guard before replacing it, and
     * onDestroy disarms the last one.
     */
    private ExceptionHandlerActivity.CrashGuard pendingTask;


    private final ScannerViewCamera.ScannerViewEventListener scannerListener = new ScanEventListener();

    private void postTask(Runnable task) {
        cancelPendingTask();
        pendingTask = new ExceptionHandlerActivity.CrashGuard(task);
    }

    private void cancelPendingTask() {
        if (pendingTask != null) {
            pendingTask.disarm();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_barcode_cam, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof ActivityHost) {
            host = (ActivityHost) getActivity();
        }

        bindViews();

        // Wraps stopping the scanner view in a guard. Any later postTask or onDestroy disarms it.
        postTask(this::stopScannerView);
    }

    private void stopScannerView() {
        if (scannerView != null) {
            scannerView.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismissing a dialog fires its dismiss listener, which shows the hint and starts the
        // scanner. Scanning then starts fresh only when no lookup is in flight, so a pending
        // request keeps its loading panel.
        dismissDialogs();

        if (!hasActiveScan()) {
            startScanner();
        }
    }

    @Override
    public void onPause() {
        // Releases the camera before the fragment pauses. onResume starts it again.
        if (scannerView != null) {
            scannerView.stop();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scannerView != null) {
            scannerView.stop();
        }
    }

    @Override
    public void onDestroy() {
        cancelPendingTask();
        super.onDestroy();
    }

    private void bindViews() {
        // Must run before any start or loading call, since those dereference these views. rootView
        // comes from onCreateView.
        scannerView = rootView.findViewById(R.id.scannerView);
        scannerView.setHudVisible(false);

        backButton = rootView.findViewById(R.id.camera_close_button);
        backButton.setOnClickListener(this::onBackClicked);

        scanHintView = rootView.findViewById(R.id.scan_hint);
        loadingContainer = rootView.findViewById(R.id.loading_panel);
        loadingCircle = loadingContainer.findViewById(R.id.loading_view);
    }

    private void onBackClicked(View v) {
        exitScanner();
    }

    /**
     * Unlike startScanner, this reuses the listener and decoder set earlier and does not check
     * permission. It is the resume path used by the dialogs.
     */
    private void showHintAndStartScanner() {
        showScanHint();

        try {
            scannerView.start();
        } catch (Throwable tr) {
            Log.e("BarcodeCamFragment", "showHintAndStartScanner start scanner error", tr);
            scannerListener.onScannerError(tr);
        }
    }

    private void startScanner() {
        // The hint is shown even when permission fails or the view is missing, in which case the
        // scanner is not started.
        showScanHint();

        if (PermissionChecker.check(getActivity()).pass() && scannerView != null) {
            scannerView.setScannerViewEventListener(scannerListener);
            // A new decoder is built on each start, using the formats from the intent and a ratio
            // of 1.0.
            scannerView.setDecoder(new BarcodeDecoder.Builder().setFormats(BarcodeDecoder.toFormats(getScanFormats())).setRatio(1.0).build());

            try {
                scannerView.start();
            } catch (Throwable tr) {
                Log.e("BarcodeCamFragment", "scannerViewCamera start scanner error", tr);
                scannerListener.onScannerError(tr);
            }
        }
    }

    /**
     * Splits the "format" intent extra on runs of commas and trims each part, so "A, B,,C" gives
     * [A, B, C]. A missing or empty extra, or a dead activity, yields an empty list.
     */
    private Iterable<String> getScanFormats() {
        Iterable<String> formatList = new ArrayList<>();

        if (ActivityUtils.isActivityAlive(getActivity())) {
            String formats = getActivity().getIntent().getStringExtra("format");
            if (!TextUtils.isEmpty(formats)) {
                formatList = Splitter.onPattern("[,]+").trimResults().split(formats);
            }
        }

        return formatList;
    }

    private boolean hasActiveScan() {
        // An RxJava subscription reports disposed once it completes, errors or is disposed. So
        // this is true only while a lookup is still running.
        return scanDisposable != null && !scanDisposable.isDisposed();
    }

    public void exitScanner() {
        // Back while a lookup runs cancels that lookup and resumes scanning instead of leaving.
        // Otherwise it exits exclusive mode, opens the launcher and finishes, but only if the
        // activity is still alive.
        if (hasActiveScan()) {
            scanDisposable.dispose();
            startScanner();
        } else {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                ExclusiveModeUnit.exitExclusiveMode();

                Intent intent = new Intent(Globals.getInstance().getApplicationContext(), LauncherActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * showLoading and showScanHint toggle the same two views, so exactly one of them is visible
     * after either call.
     */
    private void showLoading() {
        scanHintView.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingCircle.showLoading();
    }

    private void showScanHint() {
        scanHintView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
    }

    private void dismissDialogs() {
        if (barcodeDialog != null && barcodeDialog.isShowing()) {
            barcodeDialog.dismiss();
        }

        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }
}
