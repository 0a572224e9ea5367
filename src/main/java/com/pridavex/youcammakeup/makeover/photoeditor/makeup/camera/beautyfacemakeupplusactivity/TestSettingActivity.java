/*
 * Builds a debug settings screen out of PreferenceView rows placed in several LinearLayouts, with
 * the TestConfigHelper singleton as the store behind them. onCreate first builds the rows from the
 * stored config and then binds the save and apply buttons. After that, the save button's enabled
 * state is the shared "unsaved edits" flag. Switches and text dialogs only change the row on
 * screen and call markChanged. The camera library, orientation, mirror, preview size, DB integrity
 * and store category pickers write to TestConfigHelper as soon as a choice is made. Pressing save
 * may first clear country caches, then copies every row into TestConfigHelper on an io thread,
 * saves, clears app data, rebuilds the rows and offers a restart that kills the process. The other
 * rows launch tools such as exports, crash triggers, cache clears and viewer activities.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyberlink.beautycircle.BcLib;
import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.activity.PreviewFeedbackActivity;
import com.cyberlink.beautycircle.model.network.NetworkFeedback;
import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.cyberlink.beautycircle.utility.NetTaskRecorder;
import com.cyberlink.youcammakeup.jniproxy.CommonJNI;
import com.facebook.device.yearclass.YearClass;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.google.common.util.concurrent.Futures;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ad.AdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat.HeartbeatDebugUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BaseConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.DownloadItemUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.ExtrasCategoryDownloadHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuTestUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CleanHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.BannerUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPreferences;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPurchaseHandler;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.about.ProductInfo;
import com.perfectcorp.billing.IabConfig;
import com.pf.common.AppContext;
import com.pf.common.android.PrefsFiles;
import com.pf.common.base.Preconditions2;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.debug.CrashMaker;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureChain;
import com.pf.common.io.IO;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.permission.PermissionCheck;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetTask;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ShareItem;
import com.pf.common.utility.ToastUtils;
import com.pf.makeupcam.utility.CameraUtils;
import com.pf.makeupcam.utility.LiveMakeupBenchmark;
import com.pf.pfcamera.PfCameraFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import w.PreferenceView;
import ui.dialogs.AlertDialog;

public class TestSettingActivity extends BaseFragmentActivity {
    /**
     * Names the per-export folder under TestConfigHelper.exportDir. It is used only inside
     * exportFeedbackListener's onClick, which runs on the main thread, so this shared
     * SimpleDateFormat is never formatted from two threads at once.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    /**
     * Switch rows created by buildTestRows. saveTestConfig reads each one's isChecked() when
     * saving, so the switches only hold pending values until then.
     */
    private PreferenceView retrieveSkincarePref;
    private PreferenceView skinCareScoreDialogPref;
    private PreferenceView forceOpeningTutorialPref;
    private PreferenceView showSkuDownloadToastPref;
    private PreferenceView showSkuDebugInfoPref;
    private PreferenceView gcButtonPref;
    private PreferenceView videoFreeModePref;
    private PreferenceView frameDumperPref;
    private PreferenceView frameDumperDecodePref;
    private PreferenceView adaptiveFpsPref;
    private PreferenceView webContentDebugPref;
    private PreferenceView makeupSaveOriginalPref;
    private PreferenceView acneSaveOriginalPref;
    private PreferenceView videoRequestHdPref;
    private PreferenceView videoProvideHdPref;
    private PreferenceView videoForceCbrPref;
    private PreferenceView storeCategoryPref;
    private PreferenceView filterLayoutPref;
    private PreferenceView gpuBenchmarkPref;
    private PreferenceView printNetworkRequestPref;
    private PreferenceView skuDebugInfoVisiblePref;
    /**
     * Set to true when the country input dialog is confirmed. doneClickListener reads it, together
     * with forceIpCountryOverridden, to decide whether CountryPickerActivity.cleanCaches() runs
     * before the save.
     */
    private boolean countryOverridden;
    private boolean forceIpCountryOverridden;
    /**
     * Bound to resetDialogListener in bindBasicViews. refreshState enables it only while
     * TestConfigHelper reports SKU test mode enabled.
     */
    private View applyButton;
    /**
     * Its enabled state marks unsaved edits. markChanged and the input dialogs enable it,
     * refreshSettings and resetConfigs disable it, and handleBackPress checks it to warn that
     * edits will be dropped.
     */
    View saveButton;
    private PreferenceView bcLoginPref;
    private PreferenceView forceAdTypePref;
    private PreferenceView admobMediationPref;
    private PreferenceView bannerMediationPref;
    private PreferenceView quickLaunchPref;
    private PreferenceView cameraLibraryPref;
    private PreferenceView cameraOrientationPref;
    private PreferenceView cameraConfigPref;
    private PreferenceView cameraMirrorPref;
    private PreferenceView countryPref;
    private PreferenceView forceIpCountryPref;
    private PreferenceView bannerAdUnitPref;
    private PreferenceView deviceStatusIntervalPref;
    private PreferenceView dialogIdleTimePref;
    private PreferenceView skuBypassDatePref;
    private PreferenceView testUpgradeFailedPref;
    private PreferenceView dbIntegrityPref;
    private PreferenceView useTestServerPref;
    private PreferenceView debugLiveFpsPref;
    private PreferenceView passConsultationPref;
    private PreferenceView forceCountlyPref;
    private PreferenceView enableMemoryWatcherPref;
    /**
     * Shared by every switch row. It only marks the row changed; the new checked state is not
     * written anywhere until saveTestConfig reads it.
     */
    private final CompoundButton.OnCheckedChangeListener preferenceToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            TestSettingActivity.this.markChanged(PreferenceView.findPreference(button));
        }
    };
    /**
     * Besides marking the row changed, switching off clears the stored IAP credentials and
     * account-hold info right away, without waiting for save.
     */
    private final CompoundButton.OnCheckedChangeListener iapToggleListener = (button, isChecked) -> {
        markChanged(PreferenceView.findPreference(button));
        if (!isChecked) {
            IAPInfo.getInstance().setIapCredentials(null, null);
            IapPreferences.setAccountHoldInfo(null);
        }
    };
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
    /**
     * Save button handler: it optionally clears country caches, then clears banner caches, then
     * starts the save and disables the button.
     */
    private final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // refreshSettings is called from the chain's onComplete, so saving starts only after
            // the country and banner cache clearing in createCountryChain has run.
            createCountryChain()
                    .addCallback(new FutureCallback2<Object>() {
                        @Override
                        public void onComplete() {
                            refreshSettings();
                        }
                    });
        }

        private FutureChain<?> createCountryChain() {
            // When neither country field was edited, the chain starts from an already completed
            // null future so that the transform step still runs. CallingThread.ANY lets
            // clearCountryCaches run on whichever thread completes the input future.
            return FutureChain.of(countryOverridden || forceIpCountryOverridden ? CountryPickerActivity.cleanCaches() : Futures.immediateFuture(null)).transform((Function<Object, Object>) o -> clearCountryCaches(o), CallingThread.ANY);
        }

        // The return value is ignored downstream; only the side effects matter: the launcher
        // banner caches, the ad cache and the banner cache are cleared before any setting is
        // written.
        private Object clearCountryCaches(Object o) {
            clearAllCaches();
            BannerUtils.clearBannerCache();
            return null;
        }

        // saveSettings returns at once because the work is asynchronous. The button is therefore
        // disabled before the save finishes, which stops a second tap from starting a second save.
        private void refreshSettings() {
            saveSettings();
            saveButton.setEnabled(false);
        }
    };
    private final View.OnClickListener resetDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            confirmReset();
        }
    };
    /**
     * Clears downloads first and then the app's user data. The same listener is attached both to a
     * layout view and to a row in buildPreferences.
     */
    private final View.OnClickListener cleanCacheListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DownloadController.clearDownloads();
            CleanHelper.clearAppUserData();
        }
    };
    private final View.OnClickListener debugInfoListener = view -> showCacheDebug(view);
    /**
     * Gathers the feedback files in export mode and copies each one into a new folder named with
     * DATE_FORMAT under TestConfigHelper.exportDir, then toasts the folder path.
     */
    private final View.OnClickListener exportFeedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                NetworkFeedback.FeedbackConfig feedbackConfig = Globals.getFeedbackConfig();
                NetworkFeedback.FeedbackResult feedback = PreviewFeedbackActivity.collectFeedback(new PreviewFeedbackActivity.Options.Builder().setForExport(true).build(), feedbackConfig);
                // A null result or an empty file list ends here with an error toast, before any
                // folder is created.
                if (feedback == null || CollectionUtils.isEmpty(feedback.files)) {
                    ToastUtils.showText("Export error!");
                    return;
                }
                File exportFolder = new File(TestConfigHelper.exportDir, DATE_FORMAT.format(new Date()));
                if (!exportFolder.exists()) {
                    // The mkdirs result is not checked. If the folder cannot be made, the first
                    // copy throws and the catch below shows the error toast.
                    exportFolder.mkdirs();
                }
                for (NetworkFile.FileUploadHandle fileUploadHandle : feedback.files) {
                    // Null handles and handles with an empty path are skipped. Paths whose file no
                    // longer exists are skipped silently, so a successful export may hold fewer
                    // files than were collected.
                    if (!(fileUploadHandle == null || TextUtils.isEmpty(fileUploadHandle.path))) {
                        File sourceFile = new File(fileUploadHandle.path);
                        if (sourceFile.exists()) {
                            FileUtils2.copyFile(sourceFile, new File(exportFolder, sourceFile.getName()));
                        }
                    }
                }
                ToastUtils.showText("Export successful, " + exportFolder);
            } catch (Throwable th) {
                ToastUtils.showText("Export error!");
            }
        }
    };
    /**
     * Calls YmkDatabase.exportDatabase() and toasts straight away. The same listener is bound to a
     * layout view and to a row.
     */
    private final View.OnClickListener exportDbListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            YmkDatabase.exportDatabase();
            ToastUtils.show("Database exported!");
        }
    };
    /**
     * Row action that throws a Java-side crash through CrashMaker.JAVA; crashNativeListener below
     * does the same through CrashMaker.C.
     */
    private final View.OnClickListener crashJavaListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CrashMaker.JAVA.crash();
        }
    };
    private final View.OnClickListener crashNativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CrashMaker.C.crash();
        }
    };
    private final View.OnClickListener cleanSkuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The session is opened before the clean starts and is closed only in the success
            // action. Errors go to emptyConsumer, so a failed clean shows no dialog.
            final Session createSession = TestSettingActivity.this.newSession();
            // The clean action runs on the io scheduler and the result is observed on the main
            // thread, because the follow-up AlertDialog has to be shown on the UI thread.
            addDisposable(CleanHelper.createCleanAction().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {
                    createSession.close();
                    new AlertDialog.Builder(TestSettingActivity.this).setMessageRes(R.string.test_setting_text_3).setPositiveButton(R.string.ok, null).show();
                }
            }, io.reactivex.internal.functions.Functions.emptyConsumer()));
        }
    };
    private final View.OnClickListener deleteIapListener = view -> deleteIapData(view);
    private final View.OnClickListener consumeProListener = view -> consumeProPurchase(view);
    private final View.OnClickListener subscriptionExpiredListener = view -> showExpiredSubscription(view);
    private final View.OnClickListener subscriptionNoticeListener = view -> showSubscriptionNotice(view);
    /**
     * Position i stands for i*90 degrees, and "Auto" (index 4) stands for a stored orientation of
     * -1. buildTestRows and RotationListener both convert with this mapping.
     */
    private final List<String> rotationOptions = ImmutableList.of("0", "90", "180", "270", "Auto");
    /**
     * Index = (front ? 0 : 4) + degrees/90, so "Rear, 180°" is 4 + 2 = 6. The last entry (index 8)
     * means no camera config is stored; see cameraOrientationIndex.
     */
    private final List<String> cameraOrientationOptions = ImmutableList.of("Front, 0°", "Front, 90°", "Front, 180°", "Front, 270°", "Rear, 0°", "Rear, 90°", "Rear, 180°", "Rear, 270°", "Use CameraInfo");
    /**
     * The chosen index is stored directly as the camera mirror value, and buildTestRows uses the
     * stored value as an index back into this list, so it must stay within 0..3.
     */
    private final List<String> flipOptions = ImmutableList.of("Use Brand Setting", "No flip", "Flip portrait", "Flip landscape");
    private final View.OnClickListener countryListener = view -> showCountryDialog(view);
    private final View.OnClickListener forceIpCountryListener = view -> showForceIpCountryDialog(view);
    /**
     * Text-input dialog prefilled with the stored banner ad unit item id. On OK, banner caches are
     * cleared immediately, while the new id stays only in the row until save.
     */
    private final View.OnClickListener bannerUnitListener = new View.OnClickListener() {
        @Override
        public void onClick(final View clickedView) {
            new AlertDialog.Builder(TestSettingActivity.this).setInputEnabled()
                    .setKeepOpen()
                    .setMessage("Input Test Banner AD Unit Item ID:")
                    .setDefaultText(TestConfigHelper.getInstance().getBannerAdUnitItemId())
                    .setSelectAll(true)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new AlertDialog.OnInputListener() {
                        @Override
                        public void onInput(DialogInterface dialogInterface, int i, String adUnitId) {
                            TestSettingActivity.this.saveButton.setEnabled(true);
                            // clearAllCaches runs on input rather than at save, so the launcher
                            // banner caches are gone even if the user then leaves without saving.
                            TestSettingActivity.clearAllCaches();
                            TestSettingActivity.this.bannerAdUnitPref.setValue(adUnitId);
                            View view = clickedView;
                            if (view instanceof PreferenceView) {
                                ((PreferenceView) view).setAlert(true);
                            }
                        }
                    }).show();
        }
    };
    /**
     * The interval is kept as the raw input string; nothing here checks that it is numeric before
     * saveTestConfig passes it to setDeviceStatusCheckingInterval.
     */
    private final View.OnClickListener deviceIntervalListener = new View.OnClickListener() {
        @Override
        public void onClick(final View clickedView) {
            new AlertDialog.Builder(TestSettingActivity.this).setInputEnabled()
                    .setKeepOpen()
                    .setMessageRes(R.string.test_setting_text)
                    .setDefaultText(TestConfigHelper.getInstance().getDeviceStatusCheckingInterval())
                    .setSelectAll(true)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new AlertDialog.OnInputListener() {
                        @Override
                        public void onInput(DialogInterface dialogInterface, int i, String interval) {
                            TestSettingActivity.this.saveButton.setEnabled(true);
                            TestSettingActivity.this.deviceStatusIntervalPref.setValue(interval);
                            ((PreferenceView) clickedView).setAlert(true);
                        }
                    }).show();
        }
    };
    /**
     * Same flow as deviceIntervalListener, for the device-status dialog idle time: the raw string
     * goes into the row and is stored only at save.
     */
    private final View.OnClickListener idleTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View clickedView) {
            new AlertDialog.Builder(TestSettingActivity.this).setInputEnabled()
                    .setKeepOpen()
                    .setMessageRes(R.string.test_setting_text_2)
                    .setDefaultText(TestConfigHelper.getInstance().getDeviceStatusChangingDialogIdleTime())
                    .setSelectAll(true)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new AlertDialog.OnInputListener() {
                        @Override
                        public void onInput(DialogInterface dialogInterface, int i, String idleTime) {
                            TestSettingActivity.this.saveButton.setEnabled(true);
                            TestSettingActivity.this.dialogIdleTimePref.setValue(idleTime);
                            ((PreferenceView) clickedView).setAlert(true);
                        }
                    }).show();
        }
    };
    private final View.OnClickListener yearClassListener = view -> showDeviceYearClass(view);
    private final View.OnClickListener settingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intents.startBcSettings((Context) TestSettingActivity.this);
        }
    };
    /**
     * Switches the server straight away instead of waiting for save. On OK it clears the banner
     * cache and calls applyAndRestart with the opposite of the current server, which ends the
     * process.
     */
    private final View.OnClickListener testServerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Read once, when the row is tapped. Both the dialog text and the value passed to
            // applyAndRestart are fixed to the server in use at that moment.
            final boolean isTest = YMKNetworkAPI.isTestServer();
            new AlertDialog.Builder(TestSettingActivity.this).setTitleRes(isTest ? R.string.test_setting_title_5 : R.string.test_setting_text_4)
                    .setMessageRes(isTest ? R.string.test_setting_text_5 : R.string.test_setting_text_6)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            BannerUtils.clearBannerCache();
                            TestSettingActivity.this.applyAndRestart(!isTest);
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        }
    };
    private final View.OnClickListener bcLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TestSettingActivity activity = TestSettingActivity.this;
            // bcLoginRefresh is passed as the completion callback so that the login row's summary
            // shows the new account info when BcLib calls it.
            BcLib.login(activity, activity.bcLoginRefresh);
        }
    };
    public Runnable bcLoginRefresh = new Runnable() {
        @Override
        public void run() {
            TestSettingActivity.this.refreshBcLoginPref();
        }
    };
    private final View.OnClickListener bcSettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes these three shared-preference names to the preference viewer, which browses
            // those stores.
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("YOUCAMMAKEUP_ANDROID_SETTING");
            arrayList.add("YOUCAMMAKEUP_ANDROID_QUICK_LAUNCH_SETTING");
            arrayList.add("BeautyCircle");
            Intents.startPreferenceViewer(TestSettingActivity.this, arrayList);
        }
    };
    private final View.OnClickListener bcFeedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Raw list because it mixes the live NetTask entries with recorded ShareItem entries.
            // Recorded items are appended only when there are any.
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(NetTask.getTasks().values());
            ArrayList<ShareItem> records = NetTaskRecorder.getRecords();
            if (!CollectionUtils.isEmpty(records)) {
                arrayList.addAll(records);
            }
            Intents.startNetworkTaskViewer(TestSettingActivity.this, arrayList);
        }
    };
    private final View.OnClickListener adTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View clickedView) {
            // The labels double as stored values: the chosen string becomes the row summary and is
            // later saved with setForceADType. indexOf returns -1 when the row text matches no
            // label.
            final List arrayList = new ArrayList();
            arrayList.add("Auto");
            arrayList.add("Native Ad");
            arrayList.add("Banner Ad");
            arrayList.add("None");
            int indexOf = arrayList.indexOf(TestSettingActivity.this.forceAdTypePref.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity.this).setChoices(arrayList, indexOf, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only the row changes here; TestConfigHelper gets the value when
                    // saveTestConfig runs.
                    TestSettingActivity.this.updateForceAdType((String) arrayList.get(i));
                    TestSettingActivity.this.markChanged(clickedView);
                    dialogInterface.dismiss();
                }
            }).setTitleRes(R.string.test_setting_title).show();
        }
    };
    private final View.OnClickListener admobSourceListener = new View.OnClickListener() {
        @Override
        public void onClick(final View clickedView) {
            // Same pattern as adTypeListener, for the forced AdMob mediation source, which is
            // saved through setForceAdmobMediationSource.
            final List arrayList = new ArrayList();
            arrayList.add("Auto");
            arrayList.add("Google");
            arrayList.add("InMobi");
            arrayList.add("Adx");
            int indexOf = arrayList.indexOf(TestSettingActivity.this.admobMediationPref.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity.this).setChoices(arrayList, indexOf, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    TestSettingActivity.this.updateAdmobSource((String) arrayList.get(i));
                    TestSettingActivity.this.markChanged(clickedView);
                    dialogInterface.dismiss();
                }
            }).setTitleRes(R.string.test_setting_title_2).show();
        }
    };
    private final View.OnClickListener bannerSourceListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Banner mediation offers one fewer source than the AdMob list. The choice updates the
            // row and is saved through setForceBannerMediationSource.
            final List arrayList = new ArrayList();
            arrayList.add("Auto");
            arrayList.add("Google");
            arrayList.add("Adx");
            int indexOf = arrayList.indexOf(TestSettingActivity.this.bannerMediationPref.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity.this).setChoices(arrayList, indexOf, (dialogInterface, i) -> updateBannerSource(arrayList, view, dialogInterface, i))
                    .setTitleRes(R.string.test_setting_title_3)
                    .show();
        }

        private void updateBannerSource(List list, View view, DialogInterface dialogInterface, int i) {
            TestSettingActivity.this.updateBannerSource((String) list.get(i));
            TestSettingActivity.this.markChanged(view);
            dialogInterface.dismiss();
        }
    };
    private final View.OnClickListener clearBannerListener = view -> clearLauncherBannerCache(view);
    private final View.OnClickListener dumpPrefsListener = new View.OnClickListener() {

        // Computed once, when the listener is created, by appending "shared_prefs" to the resolved
        // root path.
        private final File sharedPrefsDir = new File(IO.resolvePath(BaseConfigHelper.rootDir) + "shared_prefs");

        @Override
        public void onClick(View view) {
            // A null listing does nothing. Otherwise the dump folder is wiped and recreated, so
            // each dump holds only the current set of prefs files.
            File[] prefsFiles = PrefsFiles.listSharedPrefs();
            if (prefsFiles != null) {
                FileUtils2.deleteDirectory(this.sharedPrefsDir);
                this.sharedPrefsDir.mkdirs();
                for (File file : prefsFiles) {
                    File dumpFile = new File(this.sharedPrefsDir, file.getName());
                    try {
                        Files.copy(file, dumpFile);
                    } catch (Throwable th) {
                        Log.e("TestSettingActivity", "onDumpPreferencesButtonClick", th);
                    }
                }
            }
        }
    };
    private final View.OnClickListener skuDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new SkuTestUnit.SkuTestDialog(TestSettingActivity.this).show();
        }
    };
    private final View.OnClickListener heartbeatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HeartbeatDebugUtils.show(TestSettingActivity.this);
        }
    };
    private final View.OnClickListener previewSizeListener = new View.OnClickListener() {
        // Rebuilt on every click by loadPreviewSizes. The choice callback reads them later to
        // parse the selected label.
        private List<String> sizeLabels;
        private int selectedIndex = -1;

        // Lists the supported preview sizes that also match an encoding profile, and finds the
        // stored size among them. For example, with matches [1280x720, 640x480] and 640x480
        // stored, selectedIndex is 1, then 2 after the shift, with labels [Disabled, 1280x720,
        // 640x480]. When nothing matches, including a stored 0x0, -1 becomes 0, which is
        // "Disabled".
        private void loadPreviewSizes() {
            this.selectedIndex = -1;
            this.sizeLabels = new ArrayList<>();
            List<Point> points = toPoints(getCameraPreviewSizes());
            for (int i = 0; i < points.size(); i++) {
                Point point = points.get(i);
                this.sizeLabels.add(String.format(Locale.US, "%dx%d", new Object[]{Integer.valueOf(point.x), Integer.valueOf(point.y)}));
                if (point.x == TestConfigHelper.getInstance().getCameraPreviewWidth() && point.y == TestConfigHelper.getInstance().getCameraPreviewHeight()) {
                    this.selectedIndex = i;
                }
            }
            // Shift by one for the leading "Disabled" entry.
            this.selectedIndex++;
            this.sizeLabels.add(0, "Disabled");
        }

        private Iterable<Camera.Size> getCameraPreviewSizes() {
            // The camera is opened only to read its parameters and is always released in finally.
            // Any failure yields an empty list, so the dialog then offers only "Disabled".
            int cameraId = CameraUtils.getCameraId(1);
            Camera camera = null;
            try {
                camera = Camera.open(cameraId);
                return camera.getParameters().getSupportedPreviewSizes();
            } catch (Throwable th) {
                Log.e("TestSettingActivity", "onCameraPreviewSizeClick", th);
                return Collections.emptyList();
            } finally {
                if (camera != null) {
                    try {
                        camera.release();
                    } catch (Exception e) {
                        Log.e("TestSettingActivity", "onCameraPreviewSizeClick::release", e);
                    }
                }
            }
        }

        private List<Point> toPoints(Iterable<Camera.Size> iterable) {
            // Keeps the camera's order and drops sizes with no EncodingProfile of the same width
            // and height. Point compares by x and y, so the set lookup matches on dimensions.
            return FluentIterable.from(iterable).transform(size -> toPoint(size)).filter(Predicates.in(getEncodingProfilePoints())).toList();
        }

        private Point toPoint(Camera.Size size) {
            Preconditions2.checkNotNull(size);
            return new Point(size.width, size.height);
        }

        private Collection<Point> getEncodingProfilePoints() {
            // Collected into a set so that the membership test in toPoints is a hashed lookup;
            // profiles that share a size collapse into one entry.
            return FluentIterable.from(LiveMakeupBenchmark.EncodingProfile.values()).transform(profile -> toPoint(profile)).toSet();
        }

        private Point toPoint(LiveMakeupBenchmark.EncodingProfile encodingProfile) {
            Preconditions2.checkNotNull(encodingProfile);
            return new Point(encodingProfile.width, encodingProfile.height);
        }

        @Override
        public void onClick(final View view) {
            loadPreviewSizes();
            // The choice is written to TestConfigHelper as soon as it is picked, and the save
            // button is also enabled.
            new AlertDialog.Builder(TestSettingActivity.this).setChoices(this.sizeLabels, this.selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    TestSettingActivity.this.markChanged(view);
                    TestSettingActivity.this.saveButton.setEnabled(true);
                    // Index 0 is "Disabled" and stores 0x0. Any other index parses its label back,
                    // so "1280x720" splits into 1280 and 720.
                    if (i == 0) {
                        TestConfigHelper.getInstance().setCameraPreviewSize(0, 0);
                    } else if (i > 0) {
                        String[] split = sizeLabels.get(i).split("x");
                        TestConfigHelper.getInstance().setCameraPreviewSize(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
                    }
                    // A negative index keeps the previous selection. loadPreviewSizes recomputes
                    // the field on the next click anyway.
                    selectedIndex = i < 0 ? selectedIndex : i;
                    ToastUtils.showResource(R.string.test_setting_toast);
                    dialogInterface.dismiss();
                }
            }).setTitleRes(R.string.test_setting_title_4).show();
        }
    };
    private final View.OnClickListener photoOutputListener = view -> openPhotoOutputInfo(view);
    private final View.OnClickListener advertisementListener = view -> openAdvertisement(view);
    private final View.OnClickListener contentVersionListener = view -> openContentVersion(view);
    private final View.OnClickListener cameraInfoListener = view -> showCameraInfo(view);
    private final View.OnClickListener categoryListener = view -> showCategoryPicker(view);
    /**
     * Display names in enum order. showDbIntegrityPicker finds the row text in this list, and
     * DBIntegrity.parse turns a name back into the enum value.
     */
    private final List<String> dbIntegrityOptions = FluentIterable.from(TestConfigHelper.DBIntegrity.values()).transform(integrity -> dbIntegrityLabel(integrity)).toList();
    private final View.OnClickListener dbIntegrityListener = view -> showDbIntegrityPicker(view);
    private final List<String> cameraLibraryOptions = ImmutableList.of("Camera1", "Camera2");
    /**
     * Built in a field initializer, so ActivityUtils.wrap receives this activity before onCreate.
     * buildPreferences also wraps it in the click guard.
     */
    private final View.OnClickListener shadeGroupListener = PermissionChecker.guard(ActivityUtils.wrap(this), (View.OnClickListener) view -> openShadeGroupFinder(view));

    /**
     * Static entry point used by the banner unit dialog, by clearCountryCaches and by
     * clearLauncherBannerCache; it delegates to clearLauncherCaches.
     */
    static void clearAllCaches() {
        clearLauncherCaches();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Log.d("TEST_SETTING", "onCreate");
        super.onCreate(bundle);
        setContentView(R.layout.activity_test_setting);
        // The rows must exist before bindBasicViews. saveButton is assigned only in
        // bindBasicViews, which is fine because the listeners that use it run only on later
        // clicks.
        buildPreferences();
        bindBasicViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is set to null while this screen is in front and set to "testSettingPage"
        // when it is paused.
        Globals.getPageTracker().setPageName((String) null);
        Log.d("TEST_SETTING", "onResume");
        // Runs after onCreate has created quickLaunchPref and applyButton, which refreshState
        // uses. The account row is also refreshed on each resume because login happens in another
        // screen.
        refreshState();
        refreshBcLoginPref();
    }

    @Override
    protected void onPause() {
        Globals.getPageTracker().setPageName("testSettingPage");
        super.onPause();
    }

    @Override
    public void handleBackPress() {
        // An enabled save button means some row edits were never written. The user only gets a
        // warning, and the activity finishes anyway.
        if (this.saveButton.isEnabled()) {
            ToastUtils.show("Did not write file, change discard !!!");
        }
        finish();
        super.handleBackPress();
    }

    /**
     * Reloads the config first so that every summary shows stored values. It then fills four
     * layouts in a fixed order and finishes with buildTestRows for the config rows.
     */
    private void buildPreferences() {
        Log.d("TEST_SETTING", "updateUiStatus");
        TestConfigHelper.getInstance().reload();
        findViewById(R.id.test_setting_activity_view).setOnClickListener(this.cleanCacheListener);
        findViewById(R.id.test_setting_activity_view_2).setOnClickListener(this.exportDbListener);
        findViewById(R.id.test_setting_activity_view_3).setOnClickListener(this.yearClassListener);
        findViewById(R.id.test_setting_activity_view_4).setOnClickListener(this.bcFeedbackListener);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        linearLayout2.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_3).setSummary(ProductInfo.getAppName() + " (" + ProductInfo.getVersionCode() + ")").build());
        linearLayout2.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_4).setOnClickListener(this.testServerListener).setShowArrow(true).setSummary(YMKNetworkAPI.getServerInfo()).build());
        this.bcLoginPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_bc_login_pref_title).setOnClickListener(this.bcLoginListener).setSummary(BcLib.getAccountInfo()).build();
        linearLayout2.addView(this.bcLoginPref);
        linearLayout2.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_5).setOnClickListener(this.settingsListener).build());
        linearLayout2.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_6).setOnClickListener(this.bcSettingsListener).build());
        this.quickLaunchPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_quick_launch_pref_title).build();
        linearLayout2.addView(this.quickLaunchPref);
        // Shows the preference summary as it was when the rows were built; this row is not
        // refreshed later.
        linearLayout2.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_7).setSummary(PreferenceHelper.getPreferenceSummary().getValue()).build());
        linearLayout2.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title).setOnClickListener(this.photoOutputListener).build());
        linearLayout2.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_8).setOnClickListener(this.advertisementListener).build());
        linearLayout2.addView(new VersionRowBuilder(this).setTitle(R.string.content_version_info_set_header_title).setOnClickListener(this.contentVersionListener).build());
        linearLayout2.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_9).setOnClickListener(this.cameraInfoListener).build());
        // Pointer size, in bits, as reported by the native library, which tells whether the native
        // code runs as 32-bit or 64-bit.
        linearLayout2.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_10).setSummary(Integer.toString(CommonJNI.RuntimeHelper_GetNativePointerSizeInBits())).build());
        linearLayout2.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_11).setOnClickListener(getClickGuard().wrap(this.shadeGroupListener)).build());
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_12).setOnClickListener(this.cleanCacheListener).build());
        // The SKU clean runs only after PermissionChecker for this activity lets the click
        // through.
        linearLayout.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_13).setOnClickListener(PermissionChecker.guard(PermissionChecker.forActivity(this), this.cleanSkuListener)).build());
        linearLayout.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_14).setOnClickListener(this.clearBannerListener).build());
        linearLayout.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_15).setOnClickListener(this.exportDbListener).build());
        linearLayout.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_16).setOnClickListener(this.dumpPrefsListener).build());
        linearLayout.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_17).setOnClickListener(this.exportFeedbackListener).build());
        linearLayout.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_18).setOnClickListener(this.debugInfoListener).build());
        LinearLayout linearLayout6 = (LinearLayout) findViewById(R.id.linearLayout6);
        linearLayout6.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_19).setOnClickListener(this.crashJavaListener).build());
        linearLayout6.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_20).setOnClickListener(this.crashNativeListener).build());
        linearLayout6.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_21).setOnClickListener(this.skuDialogListener).build());
        // isZoomSupported opens a camera here, during onCreate, on the main thread. The row is
        // added only when zoom ratios were found, and the same holder, with its cached list, then
        // serves as the row's click listener.
        CategoryPickerHolder categoryPickerHolder = new CategoryPickerHolder();
        if (categoryPickerHolder.isZoomSupported()) {
            linearLayout6.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_2).setOnClickListener(categoryPickerHolder).build());
        }
        linearLayout6.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_add_title_22).setOnClickListener(this.heartbeatListener).build());
        // CategoryType.valueOf needs the stored string to be the exact name of a constant,
        // otherwise it throws IllegalArgumentException.
        this.storeCategoryPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_store_category_pref_title).setOnClickListener(this.categoryListener).setSummary(CategoryType.valueOf(TestConfigHelper.getInstance().getStoreDownloadCategory()).toString()).build();
        linearLayout6.addView(this.storeCategoryPref);
        LinearLayout linearLayout7 = (LinearLayout) findViewById(R.id.linearLayout7);
        linearLayout7.addView(new PreferenceView.Builder(this).setTitle(R.string.test_setting_preference_title).setOnClickListener(this.subscriptionExpiredListener).build());
        linearLayout7.addView(new PreferenceView.Builder(this).setTitle(R.string.test_setting_preference_title_2).setOnClickListener(this.subscriptionNoticeListener).build());
        buildTestRows();
    }

    /**
     * Rebuilds the config rows from TestConfigHelper after reloading it. The layout is cleared
     * first, so calling this again after a save or reset replaces each row field with a fresh view
     * and drops its alert mark.
     */
    private void buildTestRows() {
        TestConfigHelper.getInstance().reload();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout_2);
        linearLayout.removeAllViews();
        // The stored library value is used as an index into cameraLibraryOptions, so it has to be
        // 0 or 1.
        int cameraLibrary = TestConfigHelper.getInstance().getCameraLibrary();
        this.cameraLibraryPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_camera_library_pref_title).setOnClickListener(new CameraLibraryListener()).setSummary(this.cameraLibraryOptions.get(cameraLibrary)).build();
        linearLayout.addView(this.cameraLibraryPref);
        // A negative stored orientation maps to index 4 ("Auto"). Otherwise degrees/90 is used, so
        // 270 gives 3 ("270"), and a value that is not a multiple of 90 rounds down.
        int x = TestConfigHelper.getInstance().getCameraOrientation();
        if (x < 0) {
            x = 4;
        } else {
            x /= 90;
        }
        this.cameraOrientationPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_camera_orientation_pref_title).setOnClickListener(new RotationListener()).setSummary(String.valueOf(this.rotationOptions.get(x))).build();
        linearLayout.addView(this.cameraOrientationPref);
        int orientationIndex = cameraOrientationIndex(TestConfigHelper.getInstance().getCameraConfig());
        this.cameraConfigPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_camera_config_pref_title).setOnClickListener(new CameraOrientationListener()).setSummary(String.valueOf(this.cameraOrientationOptions.get(orientationIndex))).build();
        linearLayout.addView(this.cameraConfigPref);
        // The stored mirror value is used directly as an index into flipOptions.
        this.cameraMirrorPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_camera_mirror_pref_title).setOnClickListener(new FlipListener()).setSummary(this.flipOptions.get(TestConfigHelper.getInstance().getCameraMirror())).build();
        linearLayout.addView(this.cameraMirrorPref);
        this.forceAdTypePref = new VersionRowBuilder(this).setTitle(R.string.test_setting_title).setOnClickListener(this.adTypeListener).setSummary(TestConfigHelper.getInstance().getForceADType()).build();
        linearLayout.addView(this.forceAdTypePref);
        this.admobMediationPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_title_2).setOnClickListener(this.admobSourceListener).setSummary(TestConfigHelper.getInstance().getForceAdmobMediationSource()).build();
        linearLayout.addView(this.admobMediationPref);
        this.bannerMediationPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_title_3).setOnClickListener(this.bannerSourceListener).setSummary(TestConfigHelper.getInstance().getForceBannerMediationSource()).build();
        linearLayout.addView(this.bannerMediationPref);
        linearLayout.addView(new VersionRowBuilder(this).setTitle(R.string.test_setting_title_4).setOnClickListener(this.previewSizeListener).build());
        this.countryPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_country_pref_title).setOnClickListener(this.countryListener).setSummary(TestConfigHelper.getInstance().getCountry()).build();
        linearLayout.addView(this.countryPref);
        this.forceIpCountryPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_force_ip_country_pref_title).setOnClickListener(this.forceIpCountryListener).setSummary(TestConfigHelper.getInstance().getForceIpCountry()).build();
        linearLayout.addView(this.forceIpCountryPref);
        this.bannerAdUnitPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_banner_ad_unit_pref_title).setOnClickListener(this.bannerUnitListener).setSummary(TestConfigHelper.getInstance().getBannerAdUnitItemId()).build();
        linearLayout.addView(this.bannerAdUnitPref);
        this.deviceStatusIntervalPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_text).setOnClickListener(this.deviceIntervalListener).setSummary(TestConfigHelper.getInstance().getDeviceStatusCheckingInterval()).build();
        linearLayout.addView(this.deviceStatusIntervalPref);
        this.dialogIdleTimePref = new VersionRowBuilder(this).setTitle(R.string.test_setting_text_2).setOnClickListener(this.idleTimeListener).setSummary(TestConfigHelper.getInstance().getDeviceStatusChangingDialogIdleTime()).build();
        linearLayout.addView(this.dialogIdleTimePref);
        // The switch reflects the server in use right now, read from YMKNetworkAPI rather than
        // from the saved flag.
        this.useTestServerPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_use_test_server_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(YMKNetworkAPI.isTestServer()).build();
        linearLayout.addView(this.useTestServerPref);
        this.skuBypassDatePref = new VersionRowBuilder(this).setTitle(R.string.test_setting_sku_bypass_date_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isSkuBypassDateCheck()).build();
        linearLayout.addView(this.skuBypassDatePref);
        this.testUpgradeFailedPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_test_upgrade_failed_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isTestUpgradeFailed()).build();
        linearLayout.addView(this.testUpgradeFailedPref);
        this.dbIntegrityPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_db_integrity_pref_title).setOnClickListener(this.dbIntegrityListener).setSummary(TestConfigHelper.getInstance().getTestDbIntegrity().displayName).build();
        linearLayout.addView(this.dbIntegrityPref);
        this.debugLiveFpsPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_debug_live_fps_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isDebugLiveFps()).build();
        linearLayout.addView(this.debugLiveFpsPref);
        this.passConsultationPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_pass_consultation_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isPassConsultationLimitation()).build();
        linearLayout.addView(this.passConsultationPref);
        this.forceCountlyPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_force_countly_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isForceSendConsultationCountlyEvent()).build();
        linearLayout.addView(this.forceCountlyPref);
        this.enableMemoryWatcherPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_enable_memory_watcher_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isEnableMemoryWatcher()).build();
        linearLayout.addView(this.enableMemoryWatcherPref);
        this.retrieveSkincarePref = new VersionRowBuilder(this).setTitle(R.string.test_setting_retrieve_skincare_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isEnableRetrieveSkincare()).build();
        linearLayout.addView(this.retrieveSkincarePref);
        this.skinCareScoreDialogPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_skin_care_score_dialog_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isEnableSkinCareScoreInputDialog()).build();
        linearLayout.addView(this.skinCareScoreDialogPref);
        this.forceOpeningTutorialPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_force_opening_tutorial_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isEnableForceOpeningTutorial()).build();
        linearLayout.addView(this.forceOpeningTutorialPref);
        this.showSkuDownloadToastPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_show_sku_download_toast_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isShowSkuDownloadToast()).build();
        linearLayout.addView(this.showSkuDownloadToastPref);
        this.showSkuDebugInfoPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_show_sku_debug_info_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isShowSkuDebugInfo()).build();
        linearLayout.addView(this.showSkuDebugInfoPref);
        this.gcButtonPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_gc_button_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isEnableGcButton()).build();
        linearLayout.addView(this.gcButtonPref);
        this.videoFreeModePref = new VersionRowBuilder(this).setTitle(R.string.test_setting_video_free_mode_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isVideoConsultationFreeMode()).build();
        linearLayout.addView(this.videoFreeModePref);
        this.frameDumperPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_frame_dumper_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isEnableVideoConsultFrameDumper()).build();
        linearLayout.addView(this.frameDumperPref);
        this.frameDumperDecodePref = new VersionRowBuilder(this).setTitle(R.string.test_setting_frame_dumper_decode_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isEnableVideoConsultFrameDumperDecode()).build();
        linearLayout.addView(this.frameDumperDecodePref);
        this.adaptiveFpsPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_adaptive_fps_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isEnableAdaptiveCameraFpsByQvi()).build();
        linearLayout.addView(this.adaptiveFpsPref);
        this.webContentDebugPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_web_content_debug_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isWebContentDebug()).build();
        linearLayout.addView(this.webContentDebugPref);
        this.makeupSaveOriginalPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_makeup_save_original_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isMakeupCamSaveOriginalPhoto()).build();
        linearLayout.addView(this.makeupSaveOriginalPref);
        this.acneSaveOriginalPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_acne_save_original_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isAcneSaveOriginalPhoto()).build();
        linearLayout.addView(this.acneSaveOriginalPref);
        this.videoProvideHdPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_video_provide_hd_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isVideoConsultProvideHd()).build();
        linearLayout.addView(this.videoProvideHdPref);
        this.videoRequestHdPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_video_request_hd_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isVideoConsultRequestHd()).build();
        linearLayout.addView(this.videoRequestHdPref);
        this.videoForceCbrPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_video_force_cbr_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isVideoConsultForceCbr()).build();
        linearLayout.addView(this.videoForceCbrPref);
        this.filterLayoutPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_filter_layout_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isFilterLayoutByConsole()).build();
        linearLayout.addView(this.filterLayoutPref);
        this.gpuBenchmarkPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_gpu_benchmark_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isForceGpuBenchmark()).build();
        linearLayout.addView(this.gpuBenchmarkPref);
        // Initial state comes from NetworkTaskManager itself; saveTestConfig writes it back
        // through setPrintNetworkRequest.
        this.printNetworkRequestPref = new VersionRowBuilder(this).setTitle(R.string.test_setting_print_network_request_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(NetworkTaskManager.isPrintEnabled()).build();
        linearLayout.addView(this.printNetworkRequestPref);
        this.skuDebugInfoVisiblePref = new VersionRowBuilder(this).setTitle(R.string.test_setting_sku_debug_info_visible_pref_title).setOnCheckedChangeListener(this.preferenceToggleListener).setChecked(TestConfigHelper.getInstance().isSkuDebugInfoVisible()).build();
        linearLayout.addView(this.skuDebugInfoVisiblePref);
    }

    /**
     * The save button starts disabled on every create, since a freshly built screen has no pending
     * edits.
     */
    private void bindBasicViews() {
        findViewById(R.id.test_setting_activity_view_5).setOnClickListener(this.backClickListener);
        this.saveButton = findViewById(R.id.saveButton);
        this.saveButton.setOnClickListener(this.doneClickListener);
        this.saveButton.setEnabled(false);
        this.applyButton = findViewById(R.id.applyButton);
        this.applyButton.setOnClickListener(this.resetDialogListener);
    }

    private void refreshState() {
        // Reloads the config before reading it, so values written by another screen show up when
        // this one resumes.
        TestConfigHelper.getInstance().reload();
        this.quickLaunchPref.setValue(QuickLaunchPreferenceHelper.getQuickLaunchSummary());
        // The apply button, which triggers the reset confirmation, is usable only in SKU test
        // mode.
        this.applyButton.setEnabled(TestConfigHelper.getInstance().isSkuTestEnabled());
    }

    /**
     * Appends an indented text dump of one AdResponse: the ad unit fields first, then every banner
     * numbered from 0. Each nesting level adds two dashes. It returns the same builder it was
     * given.
     */
    private static StringBuilder appendAdUnit(AdResponse adResponse, StringBuilder stringBuilder) {
        int i = 0;
        stringBuilder.append("--AdUnit\n");
        AdResponse.AdUnit adUnit = adResponse.getAdUnit();
        stringBuilder.append("----adUnitID=" + adUnit.getAdUnitId() + "\n");
        stringBuilder.append("----rotationPeriod=" + adUnit.getRotationPeriod() + "\n");
        stringBuilder.append("----adUnitVersion=" + adUnit.getAdUnitVersion() + "\n");
        stringBuilder.append("----maxDisplayCount=" + adUnit.getMaxDisplayCount() + "\n");
        stringBuilder.append("--Banners\n");
        List<AdResponse.Banner> banners = adResponse.getBanners();
        while (i < banners.size()) {
            AdResponse.Banner banner = banners.get(i);
            stringBuilder.append("----[" + i + "]\n");
            stringBuilder.append("------adUnitItemID=" + banner.getAdUnitItemId() + "\n");
            stringBuilder.append("------endDate=" + banner.getEndDate() + "\n");
            stringBuilder.append("------rotationMS=" + banner.getRotationMs() + "\n");
            stringBuilder.append("------adImageURL=" + banner.getAdImageUrl() + "\n");
            stringBuilder.append("------lastModified=" + banner.getLastModified() + "\n");
            stringBuilder.append("------type=" + banner.getType() + "\n");
            stringBuilder.append("------actionURL=" + banner.getActionUrl() + "\n");
            stringBuilder.append("------maxAppVersion=" + banner.getMaxAppVersion() + "\n");
            stringBuilder.append("------minAppVersion=" + banner.getMinAppVersion() + "\n");
            i++;
        }
        return stringBuilder;
    }

    private void showCacheDebug(View view) {
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("LauncherBannerLastSeenId=" + PreferenceHelper.getLauncherBannerLastSeenId() + "\n");
        stringBuilder.append("isRacingMode=" + PreferenceHelper.isRacingMode() + "\n");
        stringBuilder.append("\n");
        // When quick launch is active the consultation banner cache is shown as "current";
        // otherwise the launcher banner cache is shown.
        String currentCache = (QuickLaunchPreferenceHelper.QuickLaunchFlags.isActive() ? PeriodicCacheType.CONSULTATION_BANNER : PeriodicCacheType.LAUNCHER_BANNER).getString();
        if (!TextUtils.isEmpty(currentCache)) {
            // Parses the cached JSON with Gson into a BannerResponse and dumps only its first
            // AdResponse.
            AdResponse currentAdResponse = gson.fromJson(currentCache, BannerResponse.class).getBanners().get(0);
            stringBuilder.append("Current Cache\n");
            appendAdUnit(currentAdResponse, stringBuilder);
            stringBuilder.append("\n");
        }
        String nextCache = PeriodicCacheType.LAUNCHER_BANNER_NEXT.getString();
        // An empty or null next-cache string leaves the Next Cache section out of the formatted
        // text.
        if (!TextUtils.isEmpty(nextCache)) {
            AdResponse nextAdResponse = gson.fromJson(nextCache, BannerResponse.class).getBanners().get(0);
            stringBuilder.append("Next Cache\n");
            appendAdUnit(nextAdResponse, stringBuilder);
            stringBuilder.append("\n");
        }
        // The raw copy includes both caches exactly as stored. String concatenation turns a null
        // cache into the text "null".
        final String rawCache = "Current Cache\n" + currentCache + "\nNext Cache\n" + nextCache + "\n";
        new AlertDialog.Builder(this).setMessage(stringBuilder.toString())
                .setNeutralButton("Copy Raw", (dialogInterface, i) -> copyRawCache(rawCache, dialogInterface, i))
                .setLayout(R.layout.layout_test_setting_activity_2)
                .show();
    }

    private void copyRawCache(String rawCache, DialogInterface dialogInterface, int i) {
        // Puts the raw cache text on the clipboard under a null label, then also shows it in a
        // toast.
        Preconditions2.checkNotNull((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, rawCache));
        ToastUtils.show(rawCache);
    }

    /**
     * Writes only the server flag into TestConfigHelper before saving, so row edits held only in
     * views are not stored. It then clears all app data, shows a blocking toast, resets the
     * session, finishes and kills its own process.
     */
    private void applyAndRestart(boolean useTestServer) {
        TestConfigHelper helper = TestConfigHelper.getInstance();
        helper.setUseTestServer(useTestServer);
        helper.save();
        CleanHelper.clearAllData();
        new ToastUtils.Builder().setBlocking().setMessage(AppContext.getContext().getResources().getText(R.string.test_setting_set_blocking)).show();
        Globals.getPageTracker();
        Globals.resetSession();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        // Wait for the process to be killed.
        try {
            Thread.sleep(30000L);
        } catch (InterruptedException e) {
        }
    }

    private io.reactivex.Completable buildSaveCompletable() {
        // Deferred work: nothing runs until saveSettings subscribes, and then saveTestConfig runs
        // on the io scheduler.
        return io.reactivex.Completable.fromRunnable((Runnable) () -> saveTestConfig())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Copies every row's current value into TestConfigHelper, persists them all with one save()
     * call, and then clears all app data, so each save also wipes that data.
     */
    private void saveTestConfig() {
        TestConfigHelper helper = TestConfigHelper.getInstance();
        helper.setUseTestServer(this.useTestServerPref.isChecked());
        helper.setCountry(this.countryPref.getValue().toString());
        helper.setForceIpCountry(this.forceIpCountryPref.getValue().toString());
        helper.setSkuBypassDateCheck(this.skuBypassDatePref.isChecked());
        helper.setForceADType(this.forceAdTypePref.getValue().toString());
        helper.setForceAdmobMediationSource(this.admobMediationPref.getValue().toString());
        helper.setForceBannerMediationSource(this.bannerMediationPref.getValue().toString());
        helper.setTestUpgradeFailed(this.testUpgradeFailedPref.isChecked());
        // The row holds the display name; parse turns it back into the DBIntegrity value.
        helper.setTestDbIntegrity(TestConfigHelper.DBIntegrity.parse(this.dbIntegrityPref.getValue().toString()));
        helper.setGoogleAdvertisingId(this.quickLaunchPref.getValue().toString());
        helper.setDebugLiveFps(this.debugLiveFpsPref.isChecked());
        helper.setPassConsultationLimitation(this.passConsultationPref.isChecked());
        helper.setForceSendConsultationCountlyEvent(this.forceCountlyPref.isChecked());
        helper.setEnableMemoryWatcher(this.enableMemoryWatcherPref.isChecked());
        helper.setEnableRetrieveSkincare(this.retrieveSkincarePref.isChecked());
        helper.setEnableSkinCareScoreInputDialog(this.skinCareScoreDialogPref.isChecked());
        helper.setBannerAdUnitItemId(this.bannerAdUnitPref.getValue().toString());
        helper.setEnableForceOpeningTutorial(this.forceOpeningTutorialPref.isChecked());
        helper.setShowSkuDownloadToast(this.showSkuDownloadToastPref.isChecked());
        helper.setShowSkuDebugInfo(this.showSkuDebugInfoPref.isChecked());
        helper.setEnableGcButton(this.gcButtonPref.isChecked());
        helper.setVideoConsultationIsFreeMode(this.videoFreeModePref.isChecked());
        helper.setEnableVideoConsultFrameDumper(this.frameDumperPref.isChecked());
        helper.setEnableVideoConsultFrameDumperDecode(this.frameDumperDecodePref.isChecked());
        helper.setEnableAdaptiveCameraFpsByQvi(this.adaptiveFpsPref.isChecked());
        helper.setWebContentDebug(this.webContentDebugPref.isChecked());
        helper.setMakeupCamSaveOriginalPhoto(this.makeupSaveOriginalPref.isChecked());
        helper.setAcneSaveOriginalPhoto(this.acneSaveOriginalPref.isChecked());
        helper.setVideoConsultProvideHd(this.videoProvideHdPref.isChecked());
        helper.setVideoConsultRequestHd(this.videoRequestHdPref.isChecked());
        helper.setVideoConsultForceCbr(this.videoForceCbrPref.isChecked());
        helper.setDeviceStatusCheckingInterval(this.deviceStatusIntervalPref.getValue().toString());
        helper.setDeviceStatusChangingDialogIdleTime(this.dialogIdleTimePref.getValue().toString());
        helper.setFilterLayoutByConsole(this.filterLayoutPref.isChecked());
        helper.setForceGpuBenchmark(this.gpuBenchmarkPref.isChecked());
        helper.setPrintNetworkRequest(this.printNetworkRequestPref.isChecked());
        helper.setSkuDebugInfoVisible(this.skuDebugInfoVisiblePref.isChecked());
        helper.save();
        CleanHelper.clearAllData();
    }

    private void saveSettings() {
        io.reactivex.Completable buildSaveCompletable = buildSaveCompletable();
        // onSaveComplete runs on the main thread once the io work finishes, because it rebuilds
        // views and shows dialogs. No error consumer is given to subscribe.
        addDisposable(buildSaveCompletable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(() -> onSaveComplete()));
    }

    private void onSaveComplete() throws Exception {
        // The rows are rebuilt so that the screen shows what was actually stored, then the user is
        // offered a restart. Cancelling leaves the process running with the new config already
        // saved.
        buildTestRows();
        refreshState();
        new ToastUtils.Builder().setBlocking().setMessage(AppContext.getContext().getResources().getText(R.string.test_setting_set_blocking)).show();
        confirmRestart();
    }

    private void resetConfigs() {
        // Disabled first because a reset discards every pending row edit.
        this.saveButton.setEnabled(false);
        Session createSession = newSession();
        // The session spans the io work and closes in doFinally whether the reset succeeds or
        // fails. Errors go to RxErrorHandler.DEFAULT, and onResetComplete runs on the main thread.
        io.reactivex.Completable.fromRunnable((Runnable) () -> clearConfigs()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(createSession::close).subscribe(() -> onResetComplete(), RxErrorHandler.DEFAULT);
    }

    /**
     * Clears the stored test config before clearing all data; this runs on the io thread.
     */
    private static void clearConfigs() {
        TestConfigHelper.getInstance().clear();
        CleanHelper.clearAllData();
    }

    /**
     * Same follow-up as onSaveComplete: rows rebuilt from the now-cleared config, state refreshed,
     * a blocking toast, then the restart prompt.
     */
    private void onResetComplete() throws Exception {
        buildTestRows();
        refreshState();
        new ToastUtils.Builder().setBlocking().setMessage(AppContext.getContext().getResources().getText(R.string.test_setting_set_blocking)).show();
        confirmRestart();
    }

    private void confirmReset() {
        // A cancelable confirmation; resetConfigs runs only from the OK button.
        new AlertDialog.Builder(this).setCancelable().setMessageRes(R.string.test_setting_set_cancelable).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                TestSettingActivity.this.resetConfigs();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    public void confirmRestart() {
        new AlertDialog.Builder(this).setCancelable().setMessageRes(R.string.test_setting_set_cancelable_2).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // OK resets the session, finishes the activity and kills this process.
                Globals.getPageTracker();
                Globals.resetSession();
                TestSettingActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                try {
                    Thread.sleep(30000L);
                } catch (InterruptedException e) {
                }
                // Reached only if the process is still alive after the 30-second sleep; it then
                // fails loudly instead of carrying on.
                throw new AssertionError("Must not be here because the above should kill this process!");
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Takes a View only so that it fits the OnClickListener lambda. It deletes all IAB config and
     * toasts; it is static because it uses no activity state.
     */
    private static void deleteIapData(View view) {
        IabConfig.deleteAll();
        ToastUtils.show("Delete complete!");
    }

    private static void consumeProPurchase(View view) {
        new IapPurchaseHandler().consumeProPurchase();
        ToastUtils.show("Consume pro purchase complete!");
    }

    private void showExpiredSubscription(View view) {
        BaseFragmentActivity.BillingActivityHelper.showSubscriptionExpired(this, null, true);
    }

    private void showSubscriptionNotice(View view) {
        BaseFragmentActivity.BillingActivityHelper.showSubscriptionNotice(this, true);
    }

    /**
     * Front 90° gives 0 + 1 = 1 ("Front, 90°") and rear 270° gives 4 + 3 = 7. A null config maps
     * to the last entry, 8, "Use CameraInfo".
     */
    private int cameraOrientationIndex(TestConfigHelper.CameraConfig cameraConfig) {
        if (cameraConfig != null) {
            return (cameraConfig.isFront ? 0 : 4) + cameraConfig.orientation / 90;
        }
        return this.cameraOrientationOptions.size() - 1;
    }

    /**
     * The dialog is prefilled from the row text, not the stored value, so a pending edit is shown
     * again. Input is limited to 5 characters. OK updates the row, sets countryOverridden and
     * enables save.
     */
    private void showCountryDialog(final View clickedView) {
        new AlertDialog.Builder(this).setInputEnabled()
                .setKeepOpen()
                .setMessage("Hard Code Country Code")
                .setDefaultText(this.countryPref.getValue().toString())
                .setInputMaxLength(5)
                .setSelectAll(true)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new AlertDialog.OnInputListener() {
                    @Override
                    public void onInput(DialogInterface dialogInterface, int i, String countryCode) {
                        TestSettingActivity.this.saveButton.setEnabled(true);
                        TestSettingActivity.this.countryPref.setValue(countryCode);
                        TestSettingActivity.this.countryOverridden = true;
                        ((PreferenceView) clickedView).setAlert(true);
                    }
                }).show();
    }

    /**
     * Same flow as showCountryDialog for the forced IP country. OK sets forceIpCountryOverridden,
     * so the next save clears the country caches first.
     */
    private void showForceIpCountryDialog(final View clickedView) {
        new AlertDialog.Builder(this).setInputEnabled()
                .setKeepOpen()
                .setMessageRes(R.string.test_setting_force_ip_country_pref_title)
                .setDefaultText(this.forceIpCountryPref.getValue().toString())
                .setInputMaxLength(5)
                .setSelectAll(true)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new AlertDialog.OnInputListener() {
                    @Override
                    public void onInput(DialogInterface dialogInterface, int i, String countryCode) {
                        TestSettingActivity.this.saveButton.setEnabled(true);
                        TestSettingActivity.this.forceIpCountryPref.setValue(countryCode);
                        TestSettingActivity.this.forceIpCountryOverridden = true;
                        ((PreferenceView) clickedView).setAlert(true);
                    }
                }).show();
    }

    private void showDeviceYearClass(View view) {
        // YearClass is computed on the io scheduler. The result is delivered on the main thread,
        // where it starts the info activity, and errors are only logged.
        addDisposable(io.reactivex.Single.fromCallable((Callable<Integer>) () -> getYearClass())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Integer>) integer -> onYearClassLoaded(integer), (io.reactivex.functions.Consumer<Throwable>) e -> onYearClassError(e)));
    }

    private Integer getYearClass() throws Exception {
        return Integer.valueOf(YearClass.get(getApplicationContext()));
    }

    private void onYearClassLoaded(Integer yearClass) throws Exception {
        Log.d("TestSettingActivity", "get device year class: " + yearClass);
        // Passes the quick-launch launch class together with the computed year class to the info
        // screen.
        Intents.startDeviceYearClassInfo(this, QuickLaunchPreferenceHelper.QuickLaunchStore.getLaunchClass(), yearClass.intValue());
    }

    private static void onYearClassError(Throwable th) throws Exception {
        Log.e("TestSettingActivity", "get device year class error: ", th);
    }

    private void refreshBcLoginPref() {
        // bcLoginRefresh can be called back by BcLib at any time, so the row may not have been
        // built yet.
        if (this.bcLoginPref != null) {
            this.bcLoginPref.setValue(BcLib.getAccountInfo());
        }
    }

    /**
     * Central dirty marker: it always enables save, and it also flags the row when the view is a
     * PreferenceView. Other views only enable save.
     */
    private void markChanged(View view) {
        this.saveButton.setEnabled(true);
        if (view instanceof PreferenceView) {
            ((PreferenceView) view).setAlert(true);
        }
    }

    private void updateForceAdType(String adType) {
        // These setters only touch the row; the choice is persisted at save. The null checks cover
        // calls made before buildTestRows has created the row.
        if (this.forceAdTypePref != null) {
            this.forceAdTypePref.setValue(adType);
        }
    }

    private void updateAdmobSource(String source) {
        if (this.admobMediationPref != null) {
            this.admobMediationPref.setValue(source);
        }
    }

    private void updateBannerSource(String source) {
        if (this.bannerMediationPref != null) {
            this.bannerMediationPref.setValue(source);
        }
    }

    /**
     * Static and ignores the view, so it can serve as a method-reference click listener; it clears
     * the launcher banner and ad caches and toasts.
     */
    private static void clearLauncherBannerCache(View view) {
        clearAllCaches();
        ToastUtils.show("Clear YMK_LAUNCHER_BANNER cache!");
    }

    private static void clearLauncherCaches() {
        // Clears the launcher banner cache, its "next" cache and the live banner cache, then the
        // ad cache kept in preferences.
        PeriodicCacheType.LAUNCHER_BANNER.clearCache();
        PeriodicCacheType.LAUNCHER_BANNER_NEXT.clearCache();
        PeriodicCacheType.LAUNCHER_LIVE_BANNER.clearCache();
        PreferenceHelper.clearAdCache();
    }

    private void openPhotoOutputInfo(View view) {
        startActivity(new Intent(this, PhotoOutputSizeInfoActivity.class));
    }

    private void openAdvertisement(View view) {
        startActivity(new Intent(this, AdvertisementActivity.class));
    }

    private void openContentVersion(View view) {
        startActivity(new Intent(this, ContentVersionInfoActivity.class));
    }

    private void showCameraInfo(View view) {
        // Does nothing if the activity is no longer usable. Otherwise it requests the camera
        // permissions and opens ShowAllCameraInfoActivity only when they are granted; a denial
        // shows a toast.
        if (ActivityUtils.isActivity(this)) {
            Log.d("TestSettingActivity", "createCameraPermissions");
            com.pf.common.permission.PermissionHelper permissionRequest = buildPermissionRequest(this);
            Log.d("TestSettingActivity", "RuntimePermissions#requestPermissions");
            addDisposable(permissionRequest.requestPermissions().subscribe(new PermissionCheck.PermissionCallback(permissionRequest) {
                @Override
                public void onDenied() {
                    Toast.makeText(TestSettingActivity.this, R.string.test_setting_make, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onGranted() {
                    Intent intent = new Intent(TestSettingActivity.this, ShowAllCameraInfoActivity.class);
                    TestSettingActivity.this.startActivity(intent);
                }
            }, RxErrorHandler.DEFAULT));
        }
    }

    private com.pf.common.permission.PermissionHelper buildPermissionRequest(Activity activity) {
        Preconditions2.checkNotNull(activity);
        // Builds a request for the permissions CameraCtrl needs, using the camera rationale
        // string.
        return PermissionHelper.buildRequest(activity, R.string.camera_permission_rationale).withPermissions(CameraCtrl.getPermissions()).build();
    }

    private void showCategoryPicker(View view) {
        // valueOf(row text) needs the row to show a CategoryType constant name; indexOf then gives
        // its position in enum order.
        int indexOf = Lists.newArrayList(CategoryType.values()).indexOf(CategoryType.valueOf(this.storeCategoryPref.getValue().toString()));
        final List arrayList = new ArrayList();
        for (CategoryType categoryType : CategoryType.values()) {
            arrayList.add(categoryType.toString());
        }
        // Sticky choices: each tap stores the category in TestConfigHelper and updates the row
        // right away. The OK button then downloads whatever the row shows.
        new AlertDialog.Builder(this).setStickyChoices(arrayList, indexOf, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                TestConfigHelper.getInstance().setStoreDownloadCategory((String) arrayList.get(i));
                TestSettingActivity.this.storeCategoryPref.setValue((CharSequence) arrayList.get(i));
            }
        }).setPositiveButton(R.string.test_setting_ok, (dialogInterface, i) -> downloadSelectedCategory(dialogInterface, i)).setTitleRes(R.string.test_setting_store_category_pref_title).show();
    }

    private void downloadSelectedCategory(DialogInterface dialogInterface, int i) {
        // Reads the category from the row, which the sticky-choice taps keep in step with the
        // stored value.
        CategoryType valueOf = CategoryType.valueOf(this.storeCategoryPref.getValue().toString());
        switch (valueOf) {
            // LOOKS and EFFECTS are refused with a toast; every other category starts an
            // ExtrasCategoryDownloadHelper download.
            case LOOKS:
            case EFFECTS:
                ToastUtils.show("Please select another item to download!");
                break;
            default:
                new ExtrasCategoryDownloadHelper(this, valueOf, new DownloadItemUtility.DownloadCallback() {
                    @Override
                    public void onDownloaded(MakeupItemMetadata makeupItemMetadata) {
                        Log.d("TestSettingActivity", "downloadMoreMakeup completes " + makeupItemMetadata.getName());
                    }

                    @Override
                    public void onDownloadError(MakeupItemMetadata makeupItemMetadata, Throwable th) {
                        Log.d("TestSettingActivity", "downloadMoreMakeup error " + makeupItemMetadata.getName(), th);
                    }

                    // Progress is ignored; only completion and errors are logged.
                    @Override
                    public void onDownloadProgress(MakeupItemMetadata makeupItemMetadata, double d) {
                    }
                }).startDownload();
                break;
        }
        // The dialog is dismissed in every branch, including the refused categories.
        dialogInterface.dismiss();
    }

    private static String dbIntegrityLabel(TestConfigHelper.DBIntegrity dbIntegrity) {
        return dbIntegrity.displayName;
    }

    private void showDbIntegrityPicker(View view) {
        // The choice is written to both the row and TestConfigHelper as soon as it is picked. The
        // row is also flagged, so the next save stores the same value again.
        int indexOf = this.dbIntegrityOptions.indexOf(this.dbIntegrityPref.getValue().toString());
        new AlertDialog.Builder(this).setChoices(this.dbIntegrityOptions, indexOf, (dialogInterface, i) -> onDbIntegritySelected(view, dialogInterface, i)).setTitleRes(R.string.test_setting_db_integrity_pref_title).create().show();
    }

    private void onDbIntegritySelected(View view, DialogInterface dialogInterface, int i) {
        markChanged(view);
        String option = this.dbIntegrityOptions.get(i);
        this.dbIntegrityPref.setValue(option);
        TestConfigHelper.getInstance().setTestDbIntegrity(TestConfigHelper.DBIntegrity.parse(option));
        dialogInterface.dismiss();
    }

    private void openShadeGroupFinder(View view) {
        startActivity(new Intent(this, ShadeGroupFinderActivity.class));
    }

    /**
     * Picker for the camera library: the list index is mapped to a PfCameraFactory.CameraLibrary
     * ordinal, which is written to TestConfigHelper immediately.
     */
    private class CameraLibraryListener implements View.OnClickListener {
        private CameraLibraryListener() {
        }

        @Override
        public void onClick(View view) {
            int indexOf = TestSettingActivity.this.cameraLibraryOptions.indexOf(TestSettingActivity.this.cameraLibraryPref.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity.this).setChoices(TestSettingActivity.this.cameraLibraryOptions, indexOf, (dialogInterface, i) -> onCameraLibrarySelected(view, dialogInterface, i)).setLayout(R.layout.layout_test_setting_activity).setTitleRes(R.string.test_setting_camera_library_pref_title).setNegativeButton(R.string.cancel, null).create().show();
        }

        private void onCameraLibrarySelected(View view, DialogInterface dialogInterface, int i) {
            TestSettingActivity.this.markChanged(view);
            String option = TestSettingActivity.this.cameraLibraryOptions.get(i);
            TestSettingActivity.this.cameraLibraryPref.setValue(option);
            TestConfigHelper.getInstance().setCameraLibrary(toCameraLibrary(i));
            dialogInterface.dismiss();
        }

        /**
         * Index 0 maps to CAMERA_1 and 1 maps to CAMERA_2; any other index falls back to CAMERA_1.
         */
        private int toCameraLibrary(int i) {
            switch (i) {
                case 0:
                    return PfCameraFactory.CameraLibrary.CAMERA_1.ordinal();
                case 1:
                    return PfCameraFactory.CameraLibrary.CAMERA_2.ordinal();
                default:
                    return PfCameraFactory.CameraLibrary.CAMERA_1.ordinal();
            }
        }
    }

    private class CameraOrientationListener implements View.OnClickListener {
        private CameraOrientationListener() {
        }

        @Override
        public void onClick(View view) {
            // Finds the row's current label in cameraOrientationOptions to preselect it. The
            // neutral button clears the stored camera config.
            int indexOf = TestSettingActivity.this.cameraOrientationOptions.indexOf(TestSettingActivity.this.cameraConfigPref.getValue().toString());
            new AlertDialog.Builder(TestSettingActivity.this).setChoices(TestSettingActivity.this.cameraOrientationOptions, indexOf, (dialogInterface, i) -> onOrientationSelected(view, dialogInterface, i)).setLayout(R.layout.layout_test_setting_activity).setTitleRes(R.string.test_setting_camera_config_pref_title).setNeutralButton(R.string.test_setting_text_7, (dialogInterface, i) -> onOrientationCleared(dialogInterface, i)).setNegativeButton(R.string.cancel, null).create().show();
        }

        private void onOrientationSelected(View view, DialogInterface dialogInterface, int i) {
            TestSettingActivity.this.markChanged(view);
            TestSettingActivity.this.cameraConfigPref.setValue(TestSettingActivity.this.cameraOrientationOptions.get(i));
            // Every entry except the last encodes a facing and an angle. For example, i = 6 gives
            // 6/4 = 1, so rear, and (6 % 4) * 90 = 180 degrees. The last entry resets the config.
            if (i < TestSettingActivity.this.cameraOrientationOptions.size() - 1) {
                boolean front = true;
                if (i / 4 != 0) {
                    front = false;
                }
                TestConfigHelper.getInstance().setCameraConfig(front, (i % 4) * 90);
            } else {
                TestConfigHelper.getInstance().resetCameraConfig();
            }
            dialogInterface.dismiss();
        }

        /**
         * Writes straight to TestConfigHelper and shows the "Use CameraInfo" label. It does not
         * call markChanged, so the save button is not enabled by this path.
         */
        private void onOrientationCleared(DialogInterface dialogInterface, int i) {
            TestConfigHelper.getInstance().resetCameraConfig();
            TestSettingActivity.this.cameraConfigPref.setValue(String.valueOf(TestSettingActivity.this.cameraOrientationOptions.get(TestSettingActivity.this.cameraOrientationOptions.size() - 1)));
        }
    }

    private class FlipListener implements View.OnClickListener {
        private FlipListener() {
        }

        @Override
        public void onClick(final View view) {
            // getValue() is compared with the list strings through indexOf. The chosen index
            // itself is stored as the mirror mode, and the row shows its label.
            int indexOf = TestSettingActivity.this.flipOptions.indexOf(TestSettingActivity.this.cameraMirrorPref.getValue());
            new AlertDialog.Builder(TestSettingActivity.this).setChoices(TestSettingActivity.this.flipOptions, indexOf, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    TestSettingActivity.this.markChanged(view);
                    TestConfigHelper.getInstance().setCameraMirror(i);
                    TestSettingActivity.this.cameraMirrorPref.setValue(TestSettingActivity.this.flipOptions.get(i));
                    dialogInterface.dismiss();
                }
            }).setTitleRes(R.string.test_setting_camera_mirror_pref_title).show();
        }
    }

    private class RotationListener implements View.OnClickListener {
        private RotationListener() {
        }

        @Override
        public void onClick(final View view) {
            int indexOf = TestSettingActivity.this.rotationOptions.indexOf(TestSettingActivity.this.cameraOrientationPref.getValue());
            new AlertDialog.Builder(TestSettingActivity.this).setChoices(TestSettingActivity.this.rotationOptions, indexOf, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    TestSettingActivity.this.markChanged(view);
                    // Index 4 ("Auto") stores -1; any other index stores index * 90, so 2 stores
                    // 180.
                    TestConfigHelper.getInstance().setCameraOrientation(i != 4 ? i * 90 : -1);
                    TestSettingActivity.this.cameraOrientationPref.setValue(TestSettingActivity.this.rotationOptions.get(i));
                    dialogInterface.dismiss();
                }
            }).setTitleRes(R.string.test_setting_camera_orientation_pref_title).show();
        }
    }

    /**
     * Builder whose setTitle returns this subtype, so a chain can call setValue right after it.
     */
    public static class VersionRowBuilder extends PreferenceView.Builder {
        public VersionRowBuilder(Context context) {
            super(context);
        }

        @Override
        public VersionRowBuilder setTitle(int titleRes) {
            super.setTitle(titleRes);
            return this;
        }

        /** The value shown with the title (a version, a size): the row's summary. */
        public VersionRowBuilder setValue(String value) {
            setSummary(value);
            return this;
        }
    }

    private class CategoryPickerHolder implements View.OnClickListener {
        /**
         * Null means the camera has not been probed yet. Once probed, the list is cached, so an
         * empty list means no zoom support or a failed probe, and the camera is never opened
         * twice.
         */
        private List<String> zoomLevels;

        private CategoryPickerHolder() {
        }

        boolean isZoomSupported() {
            if (this.zoomLevels != null) {
                return !this.zoomLevels.isEmpty();
            } else {
                this.zoomLevels = new ArrayList<>();
                // Probes the camera whose id CameraUtils.getCameraId(0) returns, and releases it
                // on every path: normal exit, Exception and other Throwables.
                int cameraId = CameraUtils.getCameraId(0);
                Camera camera = null;
                try {
                    camera = Camera.open(cameraId);
                    Camera.Parameters parameters = camera.getParameters();
                    if (parameters.isZoomSupported()) {
                        for (Integer zoomRatio : parameters.getZoomRatios()) {
                            // Camera.Parameters zoom ratios are whole numbers in hundredths, so
                            // 100 means 1.0x; they are listed as plain integers.
                            this.zoomLevels.add(String.format(Locale.US, "%d", new Object[]{zoomRatio}));
                        }
                    }
                    if (camera != null) {
                        try {
                            camera.release();
                        } catch (Exception e) {
                            Log.e("TestSettingActivity", "isZoomSupported", e);
                        }
                    }
                } catch (Exception e2) {
                    // On an Exception the camera is released and the method returns based on
                    // whatever ratios were added before the failure.
                    Log.e("Camera", "getCameraZoomLevel", e2);
                    if (camera != null) {
                        try {
                            camera.release();
                        } catch (Exception e3) {
                            Log.e("TestSettingActivity", "isZoomSupported", e3);
                        }
                    }
                } catch (Throwable th) {
                    if (camera != null) {
                        try {
                            camera.release();
                        } catch (Exception e4) {
                            Log.e("TestSettingActivity", "isZoomSupported", e4);
                        }
                    }
                    throw th;
                }
                return !this.zoomLevels.isEmpty();
            }
        }

        @Override
        public void onClick(View view) {
            if (isZoomSupported()) {
                // Only displays the zoom ratios: no item is preselected and picking one just
                // closes the dialog without storing anything.
                new AlertDialog.Builder(TestSettingActivity.this).setChoices(this.zoomLevels, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setTitleRes(R.string.test_setting_add_title_2).show();
            }
        }
    }

}
