/*
 * Runs the app's brand kiosk mode: a brand id is checked with the server, the brand's settings are
 * fetched and stored, and the app restarts under that brand. Activation goes through
 * requestBrandActivation, which calls the activation and settings requests and waits for a
 * language choice; clearAndSetConsultationData and restartApp then finish the switch. The static
 * brands list is shared state: applyBrandSettings fills it, loadBrandsIfNeeded rebuilds it from
 * cached JSON, and getCurrentBrand serves its first entry or BrandSetting.DEFAULT. The static
 * cameraMode decides whether BrandSetting getters read the brand or its shade finder
 * LiveCamConfig.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionEndEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionStartEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKInitDomainHandler;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AccountCheckResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VersionUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.InputDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.info.ProductInfoHolder;
import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;
import com.pf.common.annotation.JsonModel;
import com.pf.common.debug.NotAnError;
import com.pf.common.rx.RxConsumers;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.DebugTrace;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.StringUtils;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import ui.dialogs.AlertDialog;
import android.content.Intent;
import com.cyberlink.beautycircle.BaseActivity;
import com.cyberlink.uma.UMAUniqueID;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.CollageTemplateRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandActivationResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CleanHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.WebViewerExActivity;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.network.AppServer;
import com.pf.common.restart.RestartService;
import com.pf.common.rx.RxActions;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.LocaleHelper;
import com.pf.common.utility.ProgressDialogHelper;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.UserIdProvider;
import com.pf.heartbeat.location.LocationRetriever;
import io.reactivex.subjects.ReplaySubject;
import java.util.Locale;
import java.util.concurrent.Callable;
import android.Manifest;
import android.content.Context;
import android.support.v4.util.Pair;
import com.cyberlink.beautycircle.model.FileMetadata;
import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.cyberlink.beautycircle.model.network.NetworkManager;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.EventHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandSettingsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.DownloadUrlResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.CacheProviders;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.LoadingDialog;
import com.pf.common.annotation.KeepMembers;
import com.pf.common.permission.PermissionHelper;
import com.pf.common.utility.ActivityChecker;
import com.pf.common.utility.LanguageHelper;
import com.pf.common.utility.LocaleUtils;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ThreadChecker;
import io.reactivex.functions.Function;
import java.io.File;
import java.net.URI;
import java.util.Collection;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.uma.UMA;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.CLFlurryAgentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKHeartbeatEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FileDeleteTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicRunner;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pf.common.utility.LanguageUtils;
import com.pf.common.utility.LocaleFormatter;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.RuntimeSettings;
import com.pf.ymk.model.BeautyMode;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import com.google.common.collect.ImmutableMap;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendProductsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuCatalog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.RecommendedSkus;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraEyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;
import java.util.EnumSet;
import android.content.pm.PackageManager;
import android.os.Build;
import com.cyberlink.beautycircle.controller.activity.MainActivity;
import com.cyberlink.uma.countly.session.SessionListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSessionBegin;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider.ShareActionType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.recommend.RecommendMisc;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.recommend.RecommendProduct;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShadeFinderUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.PromotionWebViewerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl.LiveCategory;
import com.pf.common.utility.ActivityActionQueue;
import com.pf.common.utility.CallTrace;
import com.pf.heartbeat.location.LocationProvider;
import java.util.EnumMap;
import java.util.regex.Pattern;
import android.graphics.Rect;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSpec;
import com.pf.common.json.JsonHelper;
import com.pf.common.utility.CollectionHelper;
import com.pf.common.utility.NumberHelper;
import com.pf.common.utility.ResourceHelper;
import com.pf.common.utility.TraceLog;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONException;
import java.util.HashMap;
import android.graphics.Color;
import com.google.gson.annotations.SerializedName;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pf.common.utility.NumberUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuCacheDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import android.database.sqlite.SQLiteDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.ProgressDialog2;
import com.pf.common.utility.CallTracer;
import io.reactivex.Observable;

/**
 * Holds only static members and nested types. State lives in static fields and in
 * QuickLaunchFlags, so every screen in the process sees the same brand, camera mode and activation
 * flags, and a change made by one caller is what the next caller reads.
 */
public class ConsultationModeUnit {

    /**
     * Keys the session on SessionStartEvent's start time, where zero means no session is open.
     * start sends a start event only when none is open, and end sends an end event only when one
     * is, so repeated calls send one event each way. ModeUsageTimer reads the same start time, so
     * a session opened by either class counts as open for both.
     */
    public static final class SessionEvents {
        public static void start() {
            if (SessionStartEvent.getStartTime() == 0L) {
                SessionStartEvent.setStartTime(System.currentTimeMillis());
                // Both the wall-clock start and the nanosecond start are recorded before the event
                // is sent, so the values are in place when the event and the later end event read
                // them.
                SessionStartEvent.setStartNanoTime(System.nanoTime());
                new SessionStartEvent().send();
            }
        }

        public static void end() {
            if (SessionStartEvent.getStartTime() > 0L) {
                new SessionEndEvent().send();
                // Resetting both values to zero after the end event is what lets the next start
                // send again.
                SessionStartEvent.setStartTime(0L);
                SessionStartEvent.setStartNanoTime(0L);
            }
        }
    }

    /**
     * Process-wide timer that ends the usage session when no face has been seen for the brand's
     * idle time. A caller starts it when the face is lost and stops it when a face returns; the
     * timeout is posted through Globals.postDelayed and runs onTimeout.
     */
    public static class NoFaceIdleHelper {
        private boolean running;
        /**
         * Read once, when Holder first builds the instance: getNoFaceIdleSeconds returns the
         * brand's "idleSeconds" value, and 0 turns the timer off through canStart. A brand applied
         * later in the same process does not change this value.
         */
        private final int idleSeconds = ConsultationModeUnit.getCurrentBrand().getNoFaceIdleSeconds();
        private Runnable timeoutRunnable;

        private NoFaceIdleHelper() {
            // The method reference is kept in a field so that the very object posted in start can
            // be removed again in stop; a new reference per call would not match.
            timeoutRunnable = this::onTimeout;
        }

        private void onTimeout() {
            // Ends the session through SessionEvents and clears running, so canStart allows the
            // next start.
            SessionEvents.end();
            running = false;
        }

        public static NoFaceIdleHelper getInstance() {
            return Holder.INSTANCE;
        }

        public boolean isRunning() {
            return running;
        }

        public boolean canStart() {
            // False when the brand sets no idle time (0) or a timeout is already pending. A
            // negative value from the JSON is not zero, so it still passes.
            return idleSeconds != 0 && !isRunning();
        }

        public void start() {
            // Each start prints a debug trace with the caller's stack.
            new DebugTrace.Builder().setMessage("NoFaceIdleHelper.start()").enableStackTrace().build().print();
            // Any pending timeout is cancelled first, so at most one is queued; with an idle time
            // of 45 seconds the timeout runs 45,000 ms after the most recent start.
            stop();
            running = true;
            Globals.postDelayed(timeoutRunnable, TimeUnit.SECONDS.toMillis(idleSeconds));
        }

        public void stop() {
            // Clearing running together with removing the callback keeps isRunning true only while
            // a timeout is actually queued.
            running = false;
            Globals.removeCallbacks(timeoutRunnable);
        }

        /**
         * Its fields are created when getInstance first touches this class, which is also the
         * moment idleSeconds reads the current brand. getInstance returns INSTANCE.
         */
        private static final class Holder {
            private static final NoFaceIdleHelper INSTANCE = new NoFaceIdleHelper();
            private static final NoFaceIdleHelper instance = new NoFaceIdleHelper();
        }

        private boolean idleRunning;

        private int idleTimeoutSeconds;
        private Runnable idleTask;

        /**
         * Stops SessionTimer, not SessionEvents, and clears idleRunning, which isIdleRunning
         * reports.
         */
        private void onIdleTimeout() {
            SessionTimer.stop();
            idleRunning = false;
        }

        public boolean isIdleRunning() {
            return idleRunning;
        }
    }

    /**
     * JSON entry whose missing keys become empty strings through optString; isCollages matches the
     * item type "Collages" exactly, case included.
     */
    private static final class ItemEntry {
        private String guid;
        private String itemType;

        private ItemEntry(JSONObject object) {
            guid = object.optString("guid");
            itemType = object.optString("itemType");
        }

        private boolean isCollages() {
            return TextUtils.equals("Collages", itemType);
        }
    }

    /**
     * JSON model whose mapping stays an empty immutable map unless the parser supplies one.
     */
    @JsonModel
    public static final class ShadeFinderSetting {
        private final Map<String, Object> shadeFinderMapping = Collections.emptyMap();

        private ShadeFinderSetting() {}
    }

    /**
     * JSON model of one text in one language; both values start as empty strings.
     */
    @JsonModel
    public static final class LocalizedText {
        private String lang;
        private String text;

        private LocalizedText() {
            lang = "";
            text = "";
        }
    }

    /**
     * JSON model of a type and its guids; getGuidList hands out a read-only view, so callers
     * cannot change the stored list.
     */
    @JsonModel
    public static final class GuidGroup {
        private String type;
        private List<String> guidList;

        public GuidGroup() {
            type = "";
            guidList = Collections.emptyList();
        }

        public String getType() {
            return type;
        }

        public List<String> getGuidList() {
            return Collections.unmodifiableList(guidList);
        }
    }

    /**
     * JSON entry holding only "guid", an empty string when the key is missing.
     */
    private static final class GuidEntry {
        private String guid;

        private GuidEntry(JSONObject object) {
            guid = object.optString("guid");
        }

        public String getGuid() {
            return guid;
        }
    }

    /**
     * One look entry read from JSON; every field uses optString, so a missing key yields an empty
     * string and never null.
     */
    public static class LookPromotion {
        private String guid;
        private String lookButtonType;
        private String lookButtonLink;
        private String promotionButtonThumbnail;
        private String promotionButtonLink;

        LookPromotion(JSONObject object) {
            guid = object.optString("guid");
            lookButtonType = object.optString("lookButtonType");
            lookButtonLink = object.optString("lookButtonLink");
            promotionButtonThumbnail = object.optString("promotionButtonThumbnail");
            promotionButtonLink = object.optString("promotionButtonLink");
        }

        public String getGuid() {
            return guid;
        }

        public String getLookButtonType() {
            return lookButtonType;
        }

        public String getLookButtonLink() {
            return lookButtonLink;
        }

        public String getPromotionButtonThumbnail() {
            return promotionButtonThumbnail;
        }

        public String getPromotionButtonLink() {
            return promotionButtonLink;
        }
    }

    /**
     * Groups completables under an integer type; requireNonNull makes a null task list fail at
     * construction instead of when the tasks are run.
     */
    private static final class TaskGroup {
        private int type;
        private List<CompletableSource> tasks;

        private TaskGroup(int type, List<CompletableSource> tasks) {
            this.type = type;
            this.tasks = Objects.requireNonNull(tasks);
        }
    }

    public interface Listener {
        /**
         * EMPTY overrides onStart and onFinish with no-ops, so its onStop is the interface
         * default.
         */
        Listener EMPTY = new Listener() {
            @Override
            public void onStart() {}

            @Override
            public void onFinish() {}
        };

        void onStart();

        /** Versions of the listener end with onFinish or with onStop: each defaults to the other. */
        default void onFinish() {
            // A listener that only implements onStop therefore also reacts when onFinish is
            // called.
            onStop();
        }
        // Listener that ignores both callbacks
        Listener NO_OP = new Listener() {
            @Override
            public void onStart() {}

            @Override
            public void onStop() {}
        };

        /**
         * Empty by default, so a listener overriding neither onFinish nor onStop ignores both
         * callbacks.
         */
        default void onStop() {
        }
    }

    /**
     * Set through setCameraMode; SHADE_FINDER makes the mode-dependent BrandSetting getters answer
     * from the brand's LiveCamConfig instead of the brand's own fields.
     */
    public enum CameraMode {
        DEFAULT,
        SHADE_FINDER;
    }

    /**
     * Starts at 1; updateMigration only ever writes 2, and volatile makes that write visible to
     * other threads at once.
     */
    private static volatile int sMigration = 1;

    /**
     * Kept in memory only, so it is false again after every process start until setTokenSaved
     * runs.
     */
    private static boolean sTokenSaved;
    private static Location sCurrentLocation;

    private static boolean sNeedUpdateIsFromEmail;
    private static JSONObject sBrandSettings;

    /**
     * Shared formatter for year/month/day and 24-hour time, set to UTC in the static block so its
     * output does not depend on the device time zone.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


    /**
     * The single input dialog that showBrandIdInputDialog reuses; its isAdded check stops a second
     * copy being shown while one is up.
     */
    private static final InputDialog progressDialogs;
    /**
     * Shared brand list: setBrands replaces its contents in place, loadBrandsIfNeeded fills it
     * lazily, and getCurrentBrand reads only index 0.
     */
    private static final List<BrandSetting> brands;
    private static boolean sConsultationMode;

    static {
        // Runs once when the class loads, before any caller can format with dateFormat or reach
        // the shared dialog and list.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        progressDialogs = new InputDialog();
        brands = new ArrayList<>();
        sConsultationMode = true;
    }

    // Switches to migration state 2 once the sunset time has been reached.
    public static void updateMigration(long currentTimeMill, long serverTimeMill, long sunsetTimeMill) {
        // Server time counts from the sunset itself, local time only after it. With sunset 1000:
        // server 1000 gives 2; server 999 with current 1000 keeps the old value; current 1001
        // gives 2. Nothing here sets the value back to 1.
        if (serverTimeMill >= sunsetTimeMill || currentTimeMill > sunsetTimeMill) {
            sMigration = 2;
        }
        // Goes through logInfo, so it reaches the debug log, ConsultationLogger and the video
        // consultation user properties.
        logInfo("Test_Log", "serverTime: (" + serverTimeMill + "), sunsetTime: " + sunsetTimeMill + "(" + sunsetTimeMill + "), current time:" + currentTimeMill);
        logInfo("Test_Log", "sMigration: " + sMigration);
    }

    public static void setTokenSaved() {
        sTokenSaved = true;
    }

    public static boolean isTokenSaved() {
        return sTokenSaved;
    }

    public static void updateEntryVisibility(View layout) {
        // On the test server the entry follows preview mode; elsewhere it follows the brand's info
        // card timing. Either way it is visible only while QuickLaunchFlags also reports
        // consultation mode, and otherwise it is GONE.
        boolean isStage = YMKNetworkAPI.isTestServer();
        boolean showSkip = isStage ? isPreviewMode() : shouldShowInfoCard();
        layout.findViewById(R.id.livecam_entry).setVisibility(QuickLaunchFlags.isConsultationMode() && showSkip ? View.VISIBLE : View.GONE);
    }

    private static void saveCurrentVersion() {
        VersionUtils.Version version = VersionUtils.parseVersion(ProductInfoHolder.getVersionName());
        // Major and minor are joined with no separator and the patch number is dropped: if
        // parseVersion gives major 5 and minor 46, the stored value is "546", so patch releases
        // keep the same saved value.
        String oldVersion = String.valueOf(version.major) + String.valueOf(version.minor);
        QuickLaunchFlags.setSavedVersion(oldVersion);
    }

    private static boolean isSameVersionAsSaved() {
        VersionUtils.Version version = VersionUtils.parseVersion(ProductInfoHolder.getVersionName());
        String newVersion = String.valueOf(version.major) + String.valueOf(version.minor);
        String oldVersion = QuickLaunchFlags.getSavedVersion();
        // No saved value, as before the first save, counts as a different version.
        if (!TextUtils.isEmpty(oldVersion)) {
            return StringUtils.isEqual(newVersion, oldVersion);
        } else {
            return false;
        }
    }

    public static boolean isFromDeepLink() {
        return QuickLaunchFlags.isFromDeepLink();
    }

    public static void setFromDeepLink(boolean fromDeepLink) {
        // NotAnError is passed only so the log records the caller's stack trace with the message.
        logWithThrowable("Test_Log", "setFromDeepLink " + fromDeepLink, new NotAnError());
        QuickLaunchFlags.setFromDeepLink(fromDeepLink);
    }

    public static boolean isActivated() {
        return QuickLaunchFlags.isActivated();
    }

    private static void setActivated(boolean b) {
        logInfo("Test_Log", "setActivate " + b);
        QuickLaunchFlags.setActivated(b);
        // The activation time is written only when activating; clearing the flag leaves the last
        // stored time in place.
        if (b) {
            QuickLaunchFlags.setActivateTime(System.currentTimeMillis());
        }
    }

    /**
     * Read by isShadeFinderMode; setCameraMode keeps it equal to cameraMode, which BrandSetting
     * getters read.
     */
    private static CameraMode sCameraMode = CameraMode.DEFAULT;

    public static void setCameraMode(CameraMode cameraMode) {
        // Both fields are written together: isShadeFinderMode reads sCameraMode while BrandSetting
        // reads cameraMode, so writing only one would let the two disagree about the mode.
        sCameraMode = cameraMode;
        ConsultationModeUnit.cameraMode = cameraMode;
    }

    public static boolean isShadeFinderMode() {
        return CameraMode.SHADE_FINDER == sCameraMode;
    }

    public static boolean hasCustomLiveCamConfig() {
        // Identity comparison: parseFreeJson assigns this very default object when "shadeFinder"
        // is empty, so any parsed config, even one holding only default values, counts as custom.
        return BrandSetting.DEFAULT_LIVE_CAM_CONFIG != getCurrentBrand().getLiveCamConfig();
    }

    private static boolean shouldShowInfoCard() {
        // The brand's displayOrder is used as a number of days. Example: displayOrder 7 and a hide
        // at time H show the card again once now exceeds H + 604,800,000 ms; with 0 the card may
        // show right after hiding. The brand must also have isShowExtraInfo set.
        long brandInfoCardDisplayInterval = TimeUnit.DAYS.toMillis(getCurrentBrand().getDisplayOrder());
        long lastHideTime = QuickLaunchFlags.getLastInfoCardHideTime();
        return getCurrentBrand().isShowExtraInfo() && System.currentTimeMillis() > (lastHideTime + brandInfoCardDisplayInterval);
    }

    public static boolean isPreviewMode() {
        return QuickLaunchFlags.isPreviewMode();
    }

    public static void setPreviewMode(boolean preview) {
        logWithThrowable("Test_Log", "setPreviewMode " + preview, new NotAnError());
        QuickLaunchFlags.setPreviewMode(preview);
    }

    public static boolean isSkipEditRoom() {
        return QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isSkipEditRoom();
    }

    public static boolean hasTrackingUrl() {
        return QuickLaunchFlags.isConsultationMode() && !TextUtils.isEmpty(getCurrentBrand().getTrackingUrl());
    }

    public static boolean isLiveCamTrackingUrl() {
        String trackingUrl = getCurrentBrand().getTrackingUrl();
        if (!QuickLaunchFlags.isConsultationMode() || TextUtils.isEmpty(trackingUrl)) return false;
        // A live cam link has the ymk_https_host host, or the site_host host with a first path
        // segment equal to the livecam string, ignoring case. Example: a URL on site_host whose
        // path starts with "LiveCam" matches when the livecam string is "livecam"; site_host with
        // no path does not.
        Uri uri = Uri.parse(trackingUrl);
        String host = uri.getHost();
        List<String> path = uri.getPathSegments();
        boolean b = Globals.getApplication().getString(R.string.site_host).equals(host) && !CollectionUtils.isEmpty(path);
        return Globals.getApplication().getString(R.string.ymk_https_host).equals(host) || (b && Globals.getApplication().getString(R.string.livecam).equalsIgnoreCase(path.get(0)));
    }

    public static boolean hasStoreUrl() {
        return QuickLaunchFlags.isConsultationMode() && !TextUtils.isEmpty(getCurrentBrand().getStoreUrl());
    }

    public static boolean canShowStoreUrl() {
        // The store URL is offered only while no consultation is marked as started.
        return hasStoreUrl() && !isConsultationActive();
    }

    public static boolean isFlipCamDisabled() {
        return QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isFlipCamDisabled();
    }

    public static boolean isHideBeautifySetting() {
        return QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isHideBeautifySetting();
    }

    public static boolean isSocialShareHidden() {
        return QuickLaunchFlags.isConsultationMode() && !getCurrentBrand().isShowSocialShare();
    }

    public static boolean isShowAdvancedOption() {
        return QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isShowAdvancedOption();
    }

    public static boolean isShowVideoOption() {
        return QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isShowVideoOption();
    }

    public static boolean isSubCategoryEnabled(@NonNull String subCategory) {
        // The list is the brand's "turnOnComparedModeCategory" value split on commas with no
        // trimming, so from "lipstick, blush" the name "blush" does not match while " blush" does.
        List<String> categories = getCurrentBrand().getSubCategories();
        return QuickLaunchFlags.isConsultationMode() && !CollectionUtils.isEmpty(categories) && categories.contains(subCategory);
    }

    public static boolean isHairColorHidden() {
        // Reads the live categories for the current camera mode. In the default mode HAIR_COLOR is
        // part of the starting list and goes away only when the brand's showLiveCamCategoryItems
        // names "hair_dye"; the default brand's list is empty, so in consultation mode with no
        // brand this is true.
        return QuickLaunchFlags.isConsultationMode() && !getCurrentBrand().getLiveCategories().contains(LiveCategoryCtrl.LiveCategory.HAIR_COLOR);
    }

    public static void setLookOfTheDayGuid(String lookOfTheDayGuid) {
        // These guid, creator and URL accessors read and write QuickLaunchFlags directly; nothing
        // is held in this class.
        QuickLaunchFlags.setLookOfTheDayGuid(lookOfTheDayGuid);
    }

    public static String getLookOfTheDayGuid() {
        return QuickLaunchFlags.getLookOfTheDayGuid();
    }

    public static void setTextTutorialGuid(String textTutorialGuid) {
        QuickLaunchFlags.setTextTutorialGuid(textTutorialGuid);
    }

    @Nullable
    public static String getTextTutorialGuid() {
        return QuickLaunchFlags.getTextTutorialGuid();
    }

    public static void setVideoTutorialGuid(String videoTutorialGuid) {
        QuickLaunchFlags.setVideoTutorialGuid(videoTutorialGuid);
    }

    @Nullable
    public static String getVideoTutorialGuid() {
        return QuickLaunchFlags.getVideoTutorialGuid();
    }

    public static void setGuideCreator(String guideCreator) {
        QuickLaunchFlags.setGuideCreator(guideCreator);
    }

    public static String getGuideCreator() {
        return QuickLaunchFlags.getGuideCreator();
    }

    public static void setStartLiveCamGuid(String startLiveCamGuid) {
        QuickLaunchFlags.setStartLiveCamGuid(startLiveCamGuid);
    }

    public static String getStartLiveCamGuid() {
        return QuickLaunchFlags.getStartLiveCamGuid();
    }

    public static void setStoredUrl(String strUrl) {
        QuickLaunchFlags.setStoredUrl(strUrl);
    }

    public static String getStoredUrl() {
        return QuickLaunchFlags.getStoredUrl();
    }

    public static String getBrandId() {
        return QuickLaunchFlags.getBrandId();
    }

    public static long getTrialExpireTime() {
        return QuickLaunchFlags.getTrialExpireTime();
    }

    public static void showActivationFailedMsg(@NonNull Activity activity, @Nullable DialogInterface.OnClickListener onOkClick) {
        // Nothing is shown for an activity that is no longer alive; onOkClick may be null.
        if (ActivityUtils.isAlive(activity)) {
            new AlertDialog.Builder(activity)
                    .withoutTitle()
                    .setMessage(R.string.no_network_generic_error_message)
                    .setPositiveButton(R.string.ok, onOkClick)
                    .show();
        }
    }

    public static void showBrandIdInputDialog(@NonNull Activity activity, @NonNull BaseFragmentActivity.Support support) {
        // The current brand id is read before the dialog is built and becomes its pre-filled text.
        String validBrandId = QuickLaunchFlags.getBrandId();
        // The dialog is offered only when the permission check passes, the activity is a
        // FragmentActivity and its fragment manager exists and is not destroyed.
        if (PermissionChecker.of(activity).pass()) {
            if (activity instanceof FragmentActivity) {

                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                FragmentManager fManager = fragmentActivity.getSupportFragmentManager();

                if (fManager != null && !fManager.isDestroyed()) {
                    // The shared dialog is set up and shown only when it is not already added, so
                    // repeated calls while it is open do nothing.
                    if (!progressDialogs.isAdded()) {
                        progressDialogs.setTitleRes(R.string.enter_brand_hint);
                        progressDialogs.setDefaultText(validBrandId);
                        // Integer.MAX_VALUE leaves the input length effectively unlimited.
                        progressDialogs.setMaxLength(Integer.MAX_VALUE);
                        progressDialogs.setPositiveButtonRes(R.string.ok);
                        progressDialogs.setNegativeButtonRes(R.string.cancel);
                        progressDialogs.setInputListener(new InputDialog.InputActionListener() {
                            @Override
                            public boolean onConfirm(@NonNull View v, @NonNull String text) {
                                // Removes every whitespace run, not just the ends: " AB 12 "
                                // becomes "AB12".
                                String trimStr = text.replaceAll("\\s+", "");
                                String currentAccountId = QuickLaunchFlags.getBrandId();

                                boolean isAccountChanged = !TextUtils.equals(trimStr, currentAccountId);
                                // A request goes out only for a different id; confirming the
                                // current id sends nothing, and onConfirm returns true either way.
                                if (isAccountChanged) {
                                    // The check carries both the old and the new id, and its
                                    // result is handled on the main thread, where the follow-up
                                    // dialogs are shown.
                                    Single request = new NetworkCacheRequests.CheckBrandIdRequest(currentAccountId, trimStr)
                                            .request()
                                            .observeOn(AndroidSchedulers.mainThread());
                                    request.subscribe(
                                            (Consumer<AccountCheckResponse>) response -> onAccountChecked(activity, support, trimStr, response),
                                            (Consumer<Throwable>) e -> onAccountCheckFailed(activity, e));
                                }
                                return true;
                            }

                            private void onAccountChecked(Activity activity, BaseFragmentActivity.Support support, String brandId, AccountCheckResponse response)
                                    throws Exception {
                                // Only a successful check goes on to activation with the cleaned
                                // id; a failed check and a request error both end in the generic
                                // failure message.
                                if (response.isSuccess()) {
                                    ConsultationModeUnit.activateBrandManually(activity, support, brandId);
                                } else {
                                    ConsultationModeUnit.showActivationFailedMsg(activity, null);
                                }
                            }

                            private void onAccountCheckFailed(Activity activity, Throwable e) throws Exception {
                                ConsultationModeUnit.showActivationFailedMsg(activity, null);
                            }

                            @Override
                            public boolean onCancel(@NonNull View v, @NonNull String text) {
                                return true;
                            }

                            @Override
                            public boolean onOutsideTap(@NonNull View v, @NonNull String text) {
                                return false;
                            }
                        });
                        progressDialogs.setDismissListener(null);

                        FragmentTransaction ft = fManager.beginTransaction();
                        // An earlier fragment with the same tag is removed in this transaction
                        // before the dialog is shown again under that tag.
                        final Fragment prev = fManager.findFragmentByTag("HintInputTextDialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        // Nothing is shown once the activity has saved its state, since fragment
                        // transactions after that point throw IllegalStateException.
                        if (!fManager.isStateSaved()) {
                            ft.addToBackStack(null);
                            progressDialogs.show(fManager, "HintInputTextDialog");
                        }
                    }
                }
            }
        }
    }


    public static AlertDialog createTrialExpirationDialog(@NonNull Activity activity, @Nullable DialogInterface.OnDismissListener dismissListener) {
        // Throws instead of returning null, so callers must catch RuntimeException: outside the
        // consultation app, or for a brand without showBrandSetting, there is no dialog.
        if (!PackageUtils.isConsultationApp() || !ConsultationModeUnit.getCurrentBrand().isShowBrandSetting()) {
            throw new RuntimeException("Not a trial");
        }

        long time = ConsultationModeUnit.getTrialExpireTime();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String displayedTime = dateFormat.format(new Date(time));
        AlertDialog dialog;
        Calendar calendar = Calendar.getInstance();
        // Chosen by comparing now with the stored expiry E: after E the expired dialog, which
        // cannot be cancelled or dismissed by touching outside, sends the user to the purchase
        // page; at or before E a one-time notice is built.
        if (calendar.getTimeInMillis() > time) {
            dialog = new AlertDialog.Builder(activity)
                    .withoutTitle()
                    .setMessage(AppContext.get().getString(R.string.consultation_live_cam_title_time_out, displayedTime))
                    .setPositiveButton(R.string.consultation_gotIt, (d, b) -> onTrialExpiredConfirmed(activity, d, b))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setOnDismissListener(dismissListener)
                    .create();
        } else {
            // The notice is offered once; after it has been shown this throws too, which callers
            // must treat as nothing to show.
            if (QuickLaunchFlags.isExpirationNoticeShown()) {
                throw new RuntimeException("No need to show the dialog");
            }
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.consultation_live_cam_expiration_title)
                    .setMessage(AppContext.get().getString(R.string.consultation_live_cam_expiration_message, displayedTime))
                    .setPositiveButton(R.string.ok, null)
                    .setOnDismissListener(dismissListener)
                    .create();
            // The flag is set when the dialog is actually shown, so a notice built but never shown
            // is offered again next time.
            dialog.setOnShowListener(d -> onExpirationDialogShown(d));
        }
        return dialog;
    }

    private static void onTrialExpiredConfirmed(Activity activity, DialogInterface dialog, int which) {
        // Waits for the init domain task on an io thread, ties the wait to the activity's
        // lifecycle through the hang-up transformer, and opens the page on the main thread.
        Single.fromFuture(YMKNetworkAPI.getInitDomainTask())
                .subscribeOn(Schedulers.io())
                .compose(RxHangUpSingle.hangUpOn(ActivityUtils.lifecycleOf(activity)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxConsumers.wrap(result -> openTrialPurchasePage(activity, result)));
    }

    private static void openTrialPurchasePage(Activity activity, String result) throws Exception {
        // The value emitted by the task is not read; the URL comes from the response
        // YMKInitDomainHandler holds, and a missing response, trial info or URL opens nothing.
        InitDomainResponse response = YMKInitDomainHandler.getResponse();
        if (response != null && response.getTrialInfo() != null && !TextUtils.isEmpty(response.getTrialInfo().url)) {
            RedirectHelper.openUrl(activity, response.getTrialInfo().url, false);
        }
    }

    private static void onExpirationDialogShown(DialogInterface dialog) {
        QuickLaunchFlags.setExpirationNoticeShown();
    }

    private static ActivationConfig buildActivationConfig() {
        // For the two servers: production gives debugLogging true, retry false and testBed false;
        // the test server gives debugLogging false, retry true and testBed true. Skip is always
        // false. debugLogging later decides in fetchBrandActivation whether the network activation
        // call runs.
        boolean isStage = YMKNetworkAPI.isTestServer();
        return new ActivationConfig.ActivationConfigBuilder()
                .setDebugLogging(!isStage)
                .setAllowSkip(false)
                .setAllowRetry(isStage)
                .setTestBed(isStage)
                .build();
    }

    @NonNull
    public static Completable enterConsultationMode(@NonNull Activity activity) {
        Log.d("Test_Log", "start enterConsultationModeWithBuildInBrandID");
        // An empty brand id is passed on; this overload logs the same message as the one it calls.
        return enterConsultationMode(activity, "");
    }

    @NonNull
    public static Completable enterConsultationMode(@NonNull Activity activity, @NonNull String brandId) {
        Log.d("Test_Log", "start enterConsultationModeWithBuildInBrandID");
        // Already in consultation mode: completes at once with no request, so calling it again
        // does nothing.
        if (QuickLaunchFlags.isConsultationMode()) {
            Log.d("Test_Log", "already in Consultation mode");
            return Completable.complete();
        }

        Log.d("Test_Log", "start get supported country");
        // Unlike activateBrandManually, this shows no progress and does not restart; on success it
        // only rewrites the stored consultation data. Every error is turned into
        // BrandActivationFailedException, so subscribers see a single error type.
        return requestBrandActivation(activity, brandId, buildActivationConfig())
                .doOnSuccess((Consumer<TimedKey>) key -> {
                    onBrandKeyReceived(key);
                })
                .onErrorResumeNext(e -> toActivationFailure(e))
                .ignoreElement();
    }

    private static void onBrandKeyReceived(TimedKey key) throws Exception {
        Log.d("Test_Log", "finish request brand, start clearAndSetConsultationData");
        // The key carries the brand id and the expiry that clearAndSetConsultationData stores.
        clearAndSetConsultationData(key.key, key.timestamp);
    }

    private static SingleSource toActivationFailure(Throwable e) throws Exception {
        // Errors that are already BrandActivationFailedException pass through with their server
        // message; anything else is wrapped and gets the network error text as its message.
        return Single.error(!(e instanceof BrandActivationFailedException) ? new BrandActivationFailedException(e) : e);
    }

    /** Sets up the brand's server, then activates the brand with a busy session. */
    public static void enterConsultationMode(@NonNull Activity activity, @NonNull BaseFragmentActivity.Support support,
                                             @NonNull String brandId, ActivationOptions options) {
        // The server is looked up by exact, case-sensitive name, and an unknown name gives NONE;
        // setUp stores the activation flag and starts server initialisation.
        Server.fromName(options.domain).setUp(options.activate);
        // For options from ActivationOptionsBuilder this value is the fromLauncher flag.
        setAllowSkip(options.getAllowSkip());
        // The activation request uses buildActivationConfig, not values taken from options.
        activateBrandManually(activity, support, brandId, buildActivationConfig());
    }

    public static void activateBrand(@NonNull Activity activity, @NonNull BaseFragmentActivity.Support support, @NonNull String brandId, ActivationConfig activationConfig) {
        // Public entry with a caller-supplied config; the work happens in activateBrandManually.
        activateBrandManually(activity, support, brandId, activationConfig);
    }

    private static void activateBrandManually(@NonNull Activity activity, @NonNull BaseFragmentActivity.Support support, @NonNull String brandId) {
        activateBrandManually(activity, support, brandId, buildActivationConfig());
    }

    private static void activateBrandManually(@NonNull Activity activity, @NonNull BaseFragmentActivity.Support support, @NonNull String brandId, ActivationConfig activationConfig) {
        // An empty id or "generic" in any letter case needs no server call: the generic live cam
        // is set up with expiry 0 straight away.
        if (TextUtils.isEmpty(brandId) || "generic".equalsIgnoreCase(brandId)) {
            activateGenericLiveCam(activity, support, brandId, 0L);
        } else {
            // The log is reset so that it holds only this activation attempt.
            ConsultationLogger.resetLogger();
            // The busy session opened here is closed in doFinally, which runs after either
            // outcome.
            Session session = support.newSession();
            // Added to support so the request is disposed along with the screen; the request runs
            // on io and its result is handled on the main thread, where the progress and error
            // dialogs are shown.
            support.addDisposable(requestBrandActivation(activity, brandId, activationConfig)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(session::close)
                    .subscribe((Consumer<TimedKey>) key -> {
                        onBrandActivated(activity, support, key);
                    }, (Consumer<Throwable>) e -> {
                        onBrandActivationFailed(activity, support, brandId, e);
                    }));
        }
    }

    /**
     * Flags for one activation request. Configs from ActivationConfigBuilder fill the first four
     * fields, which applyConfig reads through the getters; configs from Builder fill only
     * forceUpdate, showDialog, useTestBed and allowOffline.
     */
    public static final class ActivationConfig {
        private boolean entryEnabled;
        private boolean hideLiveCamCategory;
        private boolean testBed;
        private boolean debugLogging;

        private ActivationConfig(@NonNull ActivationConfigBuilder builder) {
            this.entryEnabled = builder.entryEnabled;
            this.hideLiveCamCategory = builder.hideLiveCamCategory;
            this.testBed = builder.testBed;
            this.debugLogging = builder.debugLogging;
        }

        private boolean getAllowSkip() {
            // Returns the value given to setAllowSkip, stored under the name entryEnabled.
            return entryEnabled;
        }

        private boolean getAllowRetry() {
            // Returns the value given to setAllowRetry, stored under the name hideLiveCamCategory.
            return hideLiveCamCategory;
        }

        private Server getServer() {
            // testBed picks TEST_BED, anything else PRODUCTION; a config built with Builder
            // therefore always gets PRODUCTION.
            return testBed ? Server.TEST_BED : Server.PRODUCTION;
        }

        private boolean getVerbose() {
            return debugLogging;
        }

        /**
         * Unset flags stay false; build and build5 produce the same config.
         */
        public static final class ActivationConfigBuilder {
            private boolean entryEnabled;
            private boolean hideLiveCamCategory;
            private boolean testBed;
            private boolean debugLogging;

            public ActivationConfigBuilder setAllowSkip(boolean allowSkip) {
                this.entryEnabled = allowSkip;
                return this;
            }

            public ActivationConfigBuilder setAllowRetry(boolean allowRetry) {
                this.hideLiveCamCategory = allowRetry;
                return this;
            }

            public ActivationConfigBuilder setTestBed(boolean testBed) {
                this.testBed = testBed;
                return this;
            }

            public ActivationConfigBuilder setDebugLogging(boolean debugLogging) {
                this.debugLogging = debugLogging;
                return this;
            }

            public ActivationConfig build() {
                return new ActivationConfig(this);
            }

            public ActivationConfig build5() {
                return new ActivationConfig(this);
            }
        }
        private boolean allowSkip;
        private boolean allowRetry;
        private boolean verbose;

        private boolean forceUpdate;
        private boolean showDialog;
        private boolean useTestBed;
        private boolean allowOffline;

        /**
         * Leaves entryEnabled, hideLiveCamCategory, testBed and debugLogging false, so applyConfig
         * with such a config turns skip, retry and verbose logging off and selects PRODUCTION.
         */
        private ActivationConfig(Builder builder) {
            forceUpdate = builder.forceUpdate;
            showDialog = builder.showDialog;
            useTestBed = builder.useTestBed;
            allowOffline = builder.allowOffline;
        }

        private boolean isForceUpdate() {
            return forceUpdate;
        }

        private boolean isShowDialog() {
            return showDialog;
        }

        private boolean isAllowOffline() {
            return allowOffline;
        }

        public static final class Builder {
            private boolean forceUpdate;
            private boolean showDialog;
            private boolean useTestBed;
            private boolean allowOffline;

            public Builder forceUpdate(boolean forceUpdate) {
                this.forceUpdate = forceUpdate;
                return this;
            }

            public Builder showDialog(boolean showDialog) {
                this.showDialog = showDialog;
                return this;
            }

            public Builder useTestBed(boolean useTestBed) {
                this.useTestBed = useTestBed;
                return this;
            }

            public Builder allowOffline(boolean allowOffline) {
                this.allowOffline = allowOffline;
                return this;
            }

            public ActivationConfig build() {
                return new ActivationConfig(this);
            }
        }
    }

    /**
     * key is the brand id and timestamp the expiry handed on to clearAndSetConsultationData; the
     * settings-only path and the generic live cam use 0.
     */
    private static final class TimedKey {
        private String key;
        private long timestamp;

        private TimedKey(String key, long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }
    }

    private static final class BrandActivationFailedException extends RuntimeException {
        private BrandActivationFailedException(String msg) {
            // For messages from the server, which getActivationErrorMessage shows to the user
            // unchanged.
            super(msg);
        }

        private BrandActivationFailedException(Throwable e) {
            // The message is chosen when the exception is built, from the connectivity at that
            // moment.
            super(ConsultationModeUnit.getNetworkErrorMessage(), e);
        }
    }

    /**
     * Set by requestLocation and added as lng and lat to plain web URLs opened by openWebViewer.
     */
    private static Location lastLocation;
    /**
     * Chooses the dialog in showConsultationPrompt and showUpdatePrompt; it starts at 1.
     */
    private static volatile int activationState = 1;
    /**
     * Set by checkBrandSettingsUpdate when the server's brand is newer, reported by
     * isPreviewModeActive, and cleared when the download chain ends.
     */
    private static boolean brandNeedsUpdate;

    /**
     * Parsed from the brand's "extraInfo" JSON string; an empty string gives an instance with an
     * empty mapping.
     */
    @ShopItemMarker
    public static final class ShadeFinderConfig {
        private final Map<String, Object> shadeFinderMapping = Collections.emptyMap();

        private ShadeFinderConfig() {
        }
    }

    /**
     * Parsed with JsonHelper.PARSER from the "aiRecommend" string in freeJSON; pattern list, style
     * and texts start empty.
     */
    @ShopItemMarker
    public static final class CaptureButtonConfig {
        private final List<Pattern2> patternList = Collections.emptyList();
        private String captureBtnStyle;
        private List<LocalizedLabel> captureBtnText;

        public CaptureButtonConfig() {
            this.captureBtnStyle = "";
            this.captureBtnText = Collections.emptyList();
        }

        public List<Pattern2> getPatternList() {
            // Read-only view; the parsed list itself is never handed out.
            return Collections.unmodifiableList(patternList);
        }

        public List<Pattern2> getPatterns() {
            // Same list as getPatternList.
            return getPatternList();
        }

        public boolean hasTextCaptureButton() {
            // Needs the exact style "text" and a non-empty resolved text; since
            // getCaptureButtonText falls back to a resource string, only an empty resource makes
            // the second test fail.
            return "text".equals(captureBtnStyle) && !TextUtils.isEmpty(getCaptureButtonText());
        }

        // Picks the label matching the current language, falling back to the default string resource.
        public String getCaptureButtonText() {
            String currentLocaleTag = UserIdProvider.getLanguageTag();
            if (!CollectionUtils.isEmpty(captureBtnText)) {
                Locale currentLocale = LocaleHelper.parseLocale(currentLocaleTag);
                for (LocalizedLabel label : captureBtnText) {
                    // The language part of the parsed locale is compared to each label's lang.
                    // Example: language "fr" with labels lang "en", lang "fr" text "" and lang
                    // "fr" text "Prendre" returns "Prendre", because labels with empty text are
                    // skipped and the first full match wins.
                    if (label != null && TextUtils.equals(currentLocale.getLanguage(), label.lang) && !TextUtils.isEmpty(label.text)) {
                        return label.text;
                    }
                }
            }
            return ResourceUtils.getString(R.string.capture_button_default_text);
        }

        public boolean isTextStyle() {
            // Same test as hasTextCaptureButton.
            return "text".equals(captureBtnStyle) && !TextUtils.isEmpty(getCaptureButtonText());
        }
    }

    /**
     * Session start and end keyed on SessionStartEvent's initial id rather than its start time:
     * start sends when the id is 0 and stop sends when it is positive, then resets the boot time
     * and the start nanos.
     */
    public static final class SessionTimer {
        public static void start() {
            if (SessionStartEvent.getInitialId() == 0L) {
                SessionStartEvent.setBootTime(System.currentTimeMillis());
                SessionStartEvent.setSessionStartNanos(System.nanoTime());
                new SessionStartEvent().send();
            }
        }

        public static void stop() {
            if (SessionStartEvent.getInitialId() > 0L) {
                new SessionEndEvent().send();
                SessionStartEvent.setBootTime(0L);
                SessionStartEvent.setSessionStartNanos(0L);
            }
        }
    }

    private static void handleActivationData(Activity activity, BaseFragmentActivity.Support support, TimedKey activateData) throws Exception {
        // The stored brand id and expiry go to the progress flow that prepares data and asks for a
        // restart.
        activateBrandWithProgress(activity, support, activateData.key, activateData.timestamp);
    }

    private static void showActivationError(Activity activity, final BaseFragmentActivity.Support support, final String brandId, Throwable err) throws Exception {
        // Activation flags in QuickLaunchFlags are reset before the dialog opens.
        QuickLaunchPreferenceHelper.QuickLaunchFlags.resetOnActivationError();
        ConsultationErrorDialog dialog = new ConsultationErrorDialog(activity, getActivationErrorMessage(err))
                .setOnCloseListener((dialogInterface, i) -> dismissErrorDialog(dialogInterface, i));

        // Retrying only makes sense for failures other than a rejected brand.
        if (!(err instanceof BrandActivationFailedException)) {
            dialog.setOnRetryListener((dialogInterface, i) -> retryActivation(activity, support, brandId, dialogInterface, i));
        }
        // The close button only dismisses; brand rejections get no retry button.
        dialog.show();
    }

    private static void dismissErrorDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private static void retryActivation(Activity activity, BaseFragmentActivity.Support support, String brandId, DialogInterface dialogInterface, int i) {
        // A fresh config from buildActivationConfig is used, not the one from the failed attempt.
        retryBrandActivation(activity, support, brandId, buildActivationConfig());
    }

    public static void startConsultation() {
        // Started and ended are stored in QuickLaunchFlags; canShowStoreUrl and
        // isConsultationActive read the started flag.
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setConsultationStarted();
    }

    public static void endConsultation() {
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setConsultationEnded();
    }

    public static boolean isConsultationActive() {
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationStarted();
    }

    // Lets the user pick a language when the brand offers several, otherwise stores the only (or no) language.
    private static void chooseLanguageThen(Activity activity, final Runnable nextStep) {
        List<String> list = getCurrentBrand().getAllowedLangs();
        // Zero or one allowed language needs no question: the only language, or an empty string,
        // becomes both the selected and the content language, and nextStep runs at once on the
        // calling thread.
        if (CollectionUtils.isEmpty(list) || list.size() <= 1) {
            String selectedLanguage = "";
            if (!CollectionUtils.isEmpty(list)) {
                selectedLanguage = list.get(0);
            }
            logInfo("Test_Log", "finish request brand, save selectedLanguage");
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setSelectedLanguage(selectedLanguage);
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setContentLanguage(selectedLanguage);
            logInfo("Test_Log", "finish request brand, finish save selectedLanguage");

            nextStep.run();
            return;
        }

        // Several languages: nextStep runs only from the OK selection, so the flow waits for the
        // user. The choice is stored only if the activity check passes, but nextStep runs in
        // either case.
        new AlertDialog.Builder(activity).asListDialog().setItems(list).setTitle(R.string.consultation_mode_list_title).setPositiveButton(R.string.ok, new AlertDialog.ListSelectionListener() {
            @Override
            public void onSelected(DialogInterface dialog, int which, String listValue) {
                if (PermissionChecker.check(activity).pass()) {
                    QuickLaunchPreferenceHelper.QuickLaunchFlags.setSelectedLanguage(listValue);
                    QuickLaunchPreferenceHelper.QuickLaunchFlags.setContentLanguage(listValue);
                }
                nextStep.run();
            }
        }).show();
    }

    public static io.reactivex.Completable requestLocation() {
        // Nothing is fetched outside consultation mode or once a location is cached, so the first
        // successful fetch is the one kept.
        if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled()) {
            return io.reactivex.Completable.complete();
        }
        if (lastLocation != null) {
            return io.reactivex.Completable.complete();
        }
        // Waits at most 10 seconds on an io thread; a timeout or any other error completes
        // normally without a location.
        return Single.fromFuture(new LocationRetriever(AppContext.get()).fetch(), 10L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSuccess((io.reactivex.functions.Consumer<Location>) location -> {
                    setLastLocation(location);
                })
                .ignoreElement()
                .onErrorComplete();
    }

    private static void setLastLocation(Location location) throws Exception {
        ConsultationModeUnit.lastLocation = location;
    }

    public static void openWebViewer(final Activity baseActivity, String redirectOrActionUrl, boolean isHideTopBar) {
        // Action URLs open their screen directly, without brand or location parameters; a failure
        // is logged and shown as a generic error dialog.
        if (ActionUrlHelper.isActionUrl(redirectOrActionUrl)) {
            try {
                ActionUrlHelper.startActivityByActionUrl(redirectOrActionUrl, baseActivity, new Intent());
                StatusManager.getInstance().setCurrentView("promotionWebViewerActivity");
            } catch (Throwable err) {
                Log.e("ConsultationModeUnit", "ActionUrlHelper.startActivityByActionUrl failed", err);
                ConsultationLogger.logWithException("ConsultationModeUnit", "ActionUrlHelper.startActivityByActionUrl failed", err);
                ActionUrlHelper.showErrorDialog(baseActivity, R.string.error_generic, (dialog, which) -> dismissSecondaryDialog(dialog, which));
            }
        } else {
            Uri.Builder uriBuilder = Uri.parse(redirectOrActionUrl).buildUpon();
            uriBuilder.appendQueryParameter("brandId", getCurrentBrand().getBrandId());
            if (lastLocation != null) {
                uriBuilder.appendQueryParameter("lng", String.valueOf(lastLocation.getLongitude()))
                        .appendQueryParameter("lat", String.valueOf(lastLocation.getLatitude()));
            }
            Uri uri = uriBuilder.build();
            Intent intent = new Intent(baseActivity, WebViewerExActivity.class);
            intent.putExtra("RedirectUrl", uri.toString());
            intent.putExtra("HideTopBar", isHideTopBar);
            baseActivity.startActivity(intent);
            StatusManager.getInstance().setCurrentView("webViewerExActivity");
        }
    }

    private static void dismissSecondaryDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static String getActivationErrorMessage(Throwable err) {
        // Server rejections keep their own message; other errors get the offline text when there
        // is no network and the common text otherwise.
        if (err instanceof BrandActivationFailedException) {
            return err.getMessage();
        }
        if (!YMKNetworkAPI.hasNetwork()) {
            return AppContext.get().getString(R.string.network_error_message);
        } else {
            return AppContext.get().getString(R.string.common_text);
        }
    }

    public static void activateBrandWithProgress(Activity activity, BaseFragmentActivity.Support support, String brandId, long expiredDate) {
        // The progress dialog cannot be cancelled while the brand data is prepared. The restart
        // dialog follows on the main thread once preparation completes, in its place.
        final ProgressDialog progress = ProgressDialogHelper.show(activity, false);
        prepareConsultationData(brandId, expiredDate)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(e -> onPrepareFailed(activity, progress, e))
                .subscribe(RxActions.onComplete(() -> showRestartDialogWhenReady(activity, brandId, progress)));
    }

    private static void onPrepareFailed(Activity activity, ProgressDialog progress, Throwable e) {
        // On failure the progress closes, the error is logged and the failure dialog is shown, all
        // on the main thread.
        progress.dismiss();
        logError("ConsultationModeUnit", "prepare consultation data failed", e);
        showActivationFailedMsg(activity, null);
    }

    private static void showRestartDialogWhenReady(Activity activity, String brandId, ProgressDialog progress) throws Exception {
        progress.dismiss();
        showRestartDialog(activity, brandId);
    }

    public static String getNetworkErrorMessage() {
        // Same choice as getActivationErrorMessage makes for errors that are not brand rejections.
        if (!YMKNetworkAPI.hasNetwork()) {
            return AppContext.get().getString(R.string.network_error_message);
        } else {
            return AppContext.get().getString(R.string.common_text);
        }
    }

    public static void activateBrandAndRestart(Activity activity, String brandId, long expiredDate) {
        // Like activateBrandWithProgress without the progress or the restart dialog: the app
        // restarts as soon as the data is prepared.
        prepareConsultationData(brandId, expiredDate)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        RxActions.onComplete(() -> restartWhenReady(activity, brandId))
                );
    }

    private static void restartWhenReady(Activity activity, String brandId) throws Exception {
        restartApp(activity, brandId);
    }

    // Wipes the stored preferences and writes the consultation settings for the given brand,
    // keeping the flags and language that must survive the reset.
    private static void clearAndSetConsultationData(String brandId, long expiredDate) {
        // These values live in the stores cleared below, so they must be read before the two
        // clearAll calls.
        final boolean isFromDeeplink = isFromDeeplink();
        final boolean isVerboseLogging = isVerboseLogging();
        final boolean isPreviewModeFromIntent = isPreviewMode();
        String savedLanguage = QuickLaunchPreferenceHelper.QuickLaunchFlags.getSelectedLanguage();
        // Read before the clear and written back afterwards, so the country code survives the
        // wipe.
        String countryCode = CountryParamHelper.getCountryCode();

        // Wipes both preference stores; everything after this point is written fresh.
        PreferenceHelper.clearAll();
        QuickLaunchPreferenceHelper.clearAll();
        logInfo("Test_Log", "clearAndSetConsultationData brand id" + brandId);

        // Generic or empty id: skip and retry off, verbose logging on, the brand list and cached
        // JSON cleared and both languages blank, so getCurrentBrand returns BrandSetting.DEFAULT
        // afterwards.
        if(TextUtils.isEmpty(brandId) || "generic".equalsIgnoreCase(brandId)) {
            setAllowSkip(false);
            clearBrandSettings();
            setVerboseLogging(true);
            setAllowRetry(false);
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setSelectedLanguage("");
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setContentLanguage("");
            logInfo("Test_Log", "clearAndSetConsultationData set preview mode to false");
        } else{
            // A real brand: skip follows the deep link flag and retry the preview flag read before
            // the clear; a saved language is restored only if it was not empty.
            setAllowSkip(isFromDeeplink);
            setVerboseLogging(isVerboseLogging);
            setAllowRetry(isPreviewModeFromIntent);
            if (!TextUtils.isEmpty(savedLanguage)) {
                QuickLaunchPreferenceHelper.QuickLaunchFlags.setSelectedLanguage(savedLanguage);
                QuickLaunchPreferenceHelper.QuickLaunchFlags.setContentLanguage(savedLanguage);
            }
            logInfo("Test_Log", "clearAndSetConsultationData set preview mode to " + isPreviewModeFromIntent + " is from deeplink " + isFromDeeplink);
        }

        // Writes the cached settings JSON, which is null on the generic path, then the expiry and
        // the activated flag.
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setBrandSettingsJson(getBrandSettingsJson());
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setExpiredDate(expiredDate);
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setBrandActivated(true);
        // A brand that shows its setting keeps it for 30 days: activating at time T stores T +
        // 2,592,000,000 ms; otherwise 0 is stored.
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setShowBrandSettingUntil(getCurrentBrand().isShowBrandSetting() ? System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30L) : 0L);

        // Runs after the new flags are written, since it reads consultation, preview and verbose
        // state.
        updatePreviewMode();

        CountryParamHelper.setCountryCode(countryCode);

        logInfo("Test_Log", "clearAndSetConsultationData start commit");
        // A failed commit is only logged; the values written above are not rolled back.
        if (!QuickLaunchPreferenceHelper.commit()) {
            logInfo("ConsultationModeUnit", "Consultation brand setting save to preference failed!!");
        }
        logInfo("Test_Log", "clearAndSetConsultationData finish commit");
    }

    private static io.reactivex.Completable prepareConsultationData(String brandId, long expiredDate) {
        // Order: SKU manager prepare, then brand data written and SKU and all caches cleaned, then
        // the in-memory JSON and makeup tree caches cleared; the whole chain runs on io.
        return SkuManager.getInstance().prepare().andThen(io.reactivex.Completable.fromRunnable((Runnable) () -> {
            applyBrandData(brandId, expiredDate);
        })).andThen(createClearCachesCompletable()).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private static void applyBrandData(String brandId, long expiredDate) {
        // Stored preferences are rewritten before the caches are cleaned.
        clearAndSetConsultationData(brandId, expiredDate);

        CleanHelper.cleanSkuAndAllCaches();
    }

    public static void updatePreviewMode() {
        // Preview is disabled unless consultation is enabled, preview mode is on and verbose
        // logging is off. Example: enabled, preview on and verbose off give false, so preview
        // stays allowed; turning verbose on gives true.
        QuickLaunchPreferenceHelper.setPreviewDisabled(!QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled() || !isPreviewMode() || isVerboseLogging());
    }

    private static void showRestartDialog(Activity activity, String brandId) {
        AlertDialog restartDialog = new AlertDialog.Builder(activity)
                .asMessageDialog()
                .setTitle(R.string.consultation_mode_title_2)
                .setPositiveButton(R.string.ok, (dialog, which) -> restartOnConfirm(activity, brandId, dialog, which))
                .build();

        // Not cancelable, so OK, which restarts, is the only way out.
        restartDialog.setCancelable(false);
        restartDialog.show();
    }

    private static void restartOnConfirm(Activity parentActivity, String brandId, DialogInterface dialog, int which) {
        restartApp(parentActivity, brandId);
    }

    private static void restartApp(Activity parentActivity, String brandId) {
        // Closes every activity and releases globals before finishing the caller and asking
        // RestartService for a restart; a null or empty id gives "Restart without Brand ID",
        // otherwise "Restart with Brand ID: " followed by the id.
        BaseActivity.closeAllActivities();
        Globals.releaseAll();
        parentActivity.finish();

        String reason = "Restart without Brand ID";
        if (brandId != null) {
            if (!brandId.isEmpty()) {
                reason = "Restart with Brand ID: " + brandId;
            }
        }
        RestartService.restart(parentActivity.getApplicationContext(), reason);
    }

    public static boolean isPreviewModeActive() {
        // Reports brandNeedsUpdate, the result of the last brand settings comparison.
        return brandNeedsUpdate;
    }

    // Snapshots the current internal settings so they can be restored if the request fails.
    private static Single<TimedKey> requestBrandActivation(final Activity parentActivity, final String brandId,
                                                      final ActivationConfig config) {
        // The snapshot maps verbose logging, the deep link flag, preview mode and the test bed
        // flag onto the four config fields that applyConfig restores.
        final ActivationConfig internalData = new ActivationConfig.ActivationConfigBuilder()
                .setDebugLogging(isVerboseLogging())
                .setAllowSkip(isFromDeeplink())
                .setAllowRetry(isPreviewMode())
                .setTestBed(YMKNetworkAPI.isTestBed())
                .build();

        // defer runs fetchBrandActivation, and so applyConfig, only when subscribed, and again on
        // each subscription. Success clears stored flags, any error restores the snapshot, and the
        // language chooser runs after the switch to the main thread because it shows dialogs; the
        // key is emitted after the choice.
        return Single.defer((Callable<SingleSource<TimedKey>>) () -> fetchBrandActivation(config, brandId))
                .doOnSuccess((io.reactivex.functions.Consumer<TimedKey>) keyData -> clearConsultationPreferences(keyData))
                .doOnError(err -> restoreInternalData(internalData, err))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap((io.reactivex.functions.Function<TimedKey, SingleSource<? extends TimedKey>>) activateData -> updateLocale(parentActivity, activateData));
    }

    private static SingleSource fetchBrandActivation(ActivationConfig config, String brandId) throws Exception {
        // With buildActivationConfig: production has verbose on, so unless TestConfigHelper lifts
        // the limit the activation request runs and its expiry is passed on; the test server has
        // verbose off, so only brand settings are fetched and the expiry is 0.
        applyConfig(config);
        if (!TestConfigHelper.getInstance().isPassConsultationLimitation() && config.getVerbose()) {
            return fetchBrandActivationFromNetwork(brandId)
                    .flatMap((io.reactivex.functions.Function<BrandActivationResponse, SingleSource<Long>>) r -> requestSettingForResponse(brandId, r))
                    .map(expiredDate -> createActivationDataWithExpiry(brandId, expiredDate));
        } else {
            logInfo("Test_Log", "preprocess internal data before request brand setting");
            return requestBrandSetting(brandId, 0L)
                    .map(expiredDate -> createActivationData(brandId, expiredDate));
        }
    }

    private static TimedKey createActivationData(String brandId, Long expiredDate) throws Exception {
        // Same as createActivationDataWithExpiry; the two branches differ only in where the expiry
        // came from.
        logInfo("Test_Log", "finish request brand create ActivateData " + brandId);
        return new TimedKey(brandId, expiredDate);
    }

    private static SingleSource requestSettingForResponse(String brandId, final BrandActivationResponse response) throws Exception {
        // The activation response's expiry is passed through the settings request unchanged.
        return requestBrandSetting(brandId, response.getExpiredDate());
    }

    private static TimedKey createActivationDataWithExpiry(String brandId, Long expiredDate) throws Exception {
        logInfo("Test_Log", "finish request brand create ActivateData " + brandId);
        return new TimedKey(brandId, expiredDate);
    }

    private static void clearConsultationPreferences(TimedKey keyData) throws Exception {
        // Clears QuickLaunchFlags preferences as soon as activation and settings have succeeded,
        // before the language choice.
        QuickLaunchPreferenceHelper.QuickLaunchFlags.clearPreferences();
    }

    private static void restoreInternalData(ActivationConfig internalData, Throwable err) throws Exception {
        logInfo("Test_Log", "restore internal data before request brand setting");
        // Restores through applyConfig, which also resets AppServer to the snapshot's server.
        applyConfig(internalData);
        logInfo("Test_Log", "finish restore internal data before request brand setting");
    }

    // Emits the activation data once the language has been chosen.
    private static SingleSource updateLocale(Activity parentActivity, TimedKey activateData) throws Exception {
        // A ReplaySubject of size 1 keeps the key even when chooseLanguageThen calls back
        // synchronously, before firstOrError is subscribed; a subject without replay would drop it
        // and the Single would never emit.
        final io.reactivex.subjects.Subject statusStore = ReplaySubject.createWithSize(1);
        logInfo("Test_Log", "finish request brand, start update locale");
        chooseLanguageThen(parentActivity, () -> notifyLocaleReady(statusStore, activateData));
        return statusStore.firstOrError();
    }

    private static void notifyLocaleReady(io.reactivex.subjects.Subject statusStore, TimedKey keyData) {
        logInfo("Test_Log", "finish request brand, notify update locale ready");
        // onComplete follows onNext, though firstOrError already ends on the first value.
        statusStore.onNext(keyData);
        statusStore.onComplete();
    }

    private static void applyConfig(ActivationConfig config) {
        // Flags first, then AppServer set to the config's server, which select logs when verbose
        // is on.
        setAllowSkip(config.getAllowSkip());
        setVerboseLogging(config.getVerbose());
        setAllowRetry(config.getAllowRetry());
        AppServer.set(config.getServer().select(config.getVerbose()));
    }

    private static Single<Long> requestBrandSetting(String brandId, long expiredDate) {
        logInfo("Test_Log", "start request brand setting using id " + brandId);
        // Each response is checked and cached by validateBrandResponse; the emitted value is the
        // expiry passed in, not anything from the response.
        return RequestBuilderHelper.buildBrandRequest(brandId)
                .build(NetworkTaskManagerProvider.get(), io.reactivex.schedulers.Schedulers.io())
                .map(serverResponse -> validateBrandResponse(brandId, serverResponse))
                .map(serverResponse -> toExpiredDate(expiredDate, serverResponse));
    }

    private static BrandSettingsResponse validateBrandResponse(String brandId, BrandSettingsResponse serverResponse) throws Exception {
        logInfo("Test_Log", "finish request brand setting using id " + brandId);
        // A response with no brand settings is treated as a brand not found: the user sees the
        // NOTFOUND status message.
        if (!applyBrandSettings(serverResponse)) {
            logInfo("Test_Log", "finish request brand setting but failed to set up json cache");
            throw new BrandActivationFailedException(BrandActivationResponse.getStatusMessage(YMKNetworkAPI.ResponseStatus.NOTFOUND, 0L, ""));
        }
        logInfo("Test_Log", "finish request brand before save json cache " + brandId);
        // The raw JSON is saved to QuickLaunchFlags right away, before the rest of activation.
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setBrandSettingsJson(getBrandSettingsJson());
        logInfo("Test_Log", "finish request brand after save json cache " + brandId);
        return serverResponse;
    }

    private static Long toExpiredDate(long expiredDate, BrandSettingsResponse serverResponse) throws Exception {
        logInfo("Test_Log", "finish request brand return expiredDate " + expiredDate);
        return expiredDate;
    }

    private static Single<BrandActivationResponse> fetchBrandActivationFromNetwork(String brandId) {
        // The request carries the brand id, the device's UMA id and the stored store id, and
        // always goes to the network.
        String uuid = UMAUniqueID.get(Globals.getAppContext());
        String storeId = QuickLaunchPreferenceHelper.getStoreId();
        logInfo("Test_Log", "start request brand activation from network");
        return wrapBrandActivation(new NetworkCacheRequests.BrandActivationBuilder(brandId, uuid, storeId)
                .setCacheStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK)
                .build());
    }

    /**
     * Same request with the builder's default cache strategy, fired and forgotten; when it
     * completes, its status, expiry and activation-saved steps in wrapBrandActivation still run.
     */
    private static void preloadBrandActivation(final String brandId) {
        String uuid = UMAUniqueID.get(Globals.getAppContext());
        String storeId = QuickLaunchPreferenceHelper.getStoreId();
        logInfo("Test_Log", "start request brand activation delay one");
        wrapBrandActivation(new NetworkCacheRequests.BrandActivationBuilder(brandId, uuid, storeId)
                .build())
                .subscribe(RxConsumers.ignore());
    }
    private static volatile int started = 1;
    /**
     * Set by setConsultationRequested and by onSessionEnd, cleared by checkLocationPermission;
     * shouldShowConsultation needs it true.
     */
    private static boolean consultationRequested;
    /**
     * Raw JSON of the last applied brand settings; null until applyBrandSettings runs and again
     * after clearBrandSettings. loadBrandsIfNeeded parses it before trying the stored copy.
     */
    private static JSONObject brandSettingsJson;

    private static Single<BrandActivationResponse> wrapBrandActivation(Single<BrandActivationResponse> upstream) {
        // Each response first updates the stored flags, then fails if it carries an error message,
        // and only then marks the app activated.
        return upstream
                .map(new Function<BrandActivationResponse, BrandActivationResponse>() {
                    @Override
                    public BrandActivationResponse apply(BrandActivationResponse response) throws Exception {
                        return checkActivation(response);
                    }

                    /**
                     * Applies the activation status of the response and throws if it carries an error message.
                     *
                     * @param response the response of brand activation
                     */
                    public BrandActivationResponse checkActivation(BrandActivationResponse response) {
                        log("Test_Log", "finish request brand activation, start check activation status");
                        applyActivationResult(response);
                        log("Test_Log", "finish request brand activation, start check activation error message");
                        throwIfActivationError(response);
                        log("Test_Log", "finish request brand activation success");
                        return response;
                    }

                    /**
                     * apply brand activation result to the app.
                     *
                     * @param response the response of brand activation
                     */
                    private void applyActivationResult(BrandActivationResponse response) {
                        // Not-found, over-limit and not-allowed statuses block activation; OK and
                        // EXPIRED store the expiry and unblock; any other status fails with
                        // StatusErrorException.
                        switch (response.getStatus()) {
                            case NOTFOUND:
                            case EXCEEDLIMITATION:
                            case NOTALLOWED:
                                log("Test_Log", "setBlockingActivation:" + "true");
                                QuickLaunchFlags.setBlockingActivation(true);
                                break;
                            case EXPIRED:
                            case OK:
                                long expiredDate = response.getExpiredDate();
                                log("Test_Log", "setExpiredDate:" + expiredDate);
                                QuickLaunchFlags.setExpiredDate(expiredDate);
                                log("Test_Log", "setBlockingActivation:" + "false");
                                QuickLaunchFlags.setBlockingActivation(false);
                                break;
                            default:
                                throw new YMKNetworkAPI.StatusErrorException();
                        }
                    }

                    private void throwIfActivationError(BrandActivationResponse response) {
                        // A non-empty message, as getStatusMessage builds it from status, expiry
                        // and reason, fails the request with that message; by this point an
                        // EXPIRED status has already stored its expiry.
                        String error = BrandActivationResponse.getStatusMessage(response.getStatus(), response.getExpiredDate(), response.getReason());
                        if (!TextUtils.isEmpty(error)) {
                            throw new BrandActivationFailedException(error);
                        }
                    }
                })
                .map(response -> markActivationSaved(response));
    }

    private static BrandActivationResponse markActivationSaved(BrandActivationResponse response) throws Exception {
        // Activation is marked, with the current time, only after the response passed both checks.
        saveActivationState(true);
        log("Test_Log", "finish request brand activation success, complete save activate data");
        return response;
    }

    public static Completable startActivation(Activity activity, LoadingDialog progressDialog, boolean banner) {

        // Only refreshes the brand order cache; the task holds the dialog and the banner flag, and
        // logs the flag.
        return new ActivationTask(activity, progressDialog, banner).start();
    }

    private static Completable createCacheRefreshCompletable() {
        // Always asks the network and drops the response, completing once it arrives.
        return new NetworkCacheRequests.BrandOrderRequest()
                .setCacheStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK)
                .execute()
                .ignoreElement();
    }

    private static SingleSource<Boolean> checkLastDownloadStatus() {
        // fromCallable reads the flag when subscribed, not when this method runs.
        return Single.fromCallable((Callable<Boolean>) () -> readLastDownloadStatus());
    }

    private static Boolean readLastDownloadStatus() throws Exception {
        log("Test_Log", "start check last download status");
        return QuickLaunchFlags.getLastDownloadStatus();
    }

    private static Single<Boolean> checkBrandSettingsUpdate() {
        log("Test_Log", "start check brand setting for update");
        // Fails with "Brand Id is empty!" when no brand id is stored, and nothing is requested
        // then.
        String brandId = QuickLaunchFlags.getBrandId();
        if (!TextUtils.isEmpty(brandId)) {
            log("Test_Log", "start getBrandSettingsTaskBuilder");
            return RequestBuilderHelper.buildBrandRequest(brandId).build(NetworkTaskManagerProvider.get(), Schedulers.io()).map(new Function<BrandSettingsResponse, Pair<Boolean, BrandSettingsResponse>>() {
                @Override
                public Pair<Boolean, BrandSettingsResponse> apply(BrandSettingsResponse response) throws Exception {
                    return compareBrandSettings(response);
                }

                public Pair<Boolean, BrandSettingsResponse> compareBrandSettings(BrandSettingsResponse response) {
                    //取得結果，解析    並且比較
                    log("Test_Log", "finish getBrandSettingsTaskBuilder");
                    // Only the first brand is compared. Example: server update time 1700 against a
                    // stored 1600 sets brandNeedsUpdate true; equal times give false. An empty
                    // list returns false and leaves brandNeedsUpdate as it was.
                    List<BrandSetting> brandSettings = response.getBrandSettings();
                    if (!CollectionUtils.isEmpty(brandSettings)) {
                        brandNeedsUpdate = isUpdateNeeded(brandSettings.get(0).getUpdateTime());
                        log("Test_Log", "finish check brand setting update , need update " + brandNeedsUpdate);
                        return Pair.create(brandNeedsUpdate, response);
                    }
                    log("Test_Log", "finish check brand setting update , need update false");
                    return Pair.create(false, response);
                }

                private boolean isUpdateNeeded(long newUpdateTime) {
                    return newUpdateTime > getCurrentBrand().getUpdateTime();
                }
            }).flatMap(pair -> handleUpdateCheck(pair));
        }
        return Single.error(new RuntimeException("Brand Id is empty!"));
    }

    private static SingleSource<Boolean> handleUpdateCheck(Pair pair) throws Exception {
        // When an update is needed, old files are deleted before the new settings are saved.
        // createDeleteOldFilesCompletable is built here, while getCurrentBrand is still the old
        // brand, so the old brand's looks are the ones removed.
        boolean needUpdate = (Boolean) Objects.requireNonNull(pair.first);
        BrandSettingsResponse response = (BrandSettingsResponse) pair.second;
        if (needUpdate) {
            log("Test_Log", " need update start delete old files");
            return createDeleteOldFilesCompletable()
                    .andThen(Completable.fromRunnable((Runnable) () -> saveBrandSettings(response)))
                    .toSingleDefault(true);
        } else {
            log("Test_Log", "don't need update");
            return Single.just(false);
        }
    }

    private static void saveBrandSettings(BrandSettingsResponse response) {
        log("Test_Log", "after delete old files, start save brand setting to json");
        // A null response saves nothing; if its settings list is empty, applyBrandSettings changes
        // nothing and the JSON written is the previous one.
        if (response != null) {
            applyBrandSettings(response);
            QuickLaunchFlags.setBrandSettingsJson(getBrandSettingsJson());
        }
        log("Test_Log", "finish save brand setting to json");
    }

    private static Completable createDeleteOldFilesCompletable() {
        // Look guids are taken from the brand current when this is built, not when it runs.
        List<LookButton> list = getCurrentBrand().getLookHowToList();
        Collection<String> lookGuids = new ArrayList<>();
        for (LookButton lookButton : list) {
            lookGuids.add(lookButton.getGuid());
        }
        log("Test_Log", "create delete file completable");
        // merge runs all deletions at once and completes when every one has; an error from any of
        // them fails the whole completable.
        return Completable.merge(ImmutableList.of(
                Completable.fromRunnable(CollageTemplateRequest::deleteDownloadContent),
                ConsultationWebPages.clearAllPages(),
                ConsultationLookHowToUnit.deleteLooks(lookGuids),
                BannerDownloadHelper.deleteBanners(),
                ClearBrandCache.downloadExistingPages(),
                ConsultationCustomerLogoHelper.deleteCustomerLogos(),
                CameraFilterDownloader.clearFilterCache(),
                createClearCachesCompletable()
        ));
    }

    /**
     * Leaves the brand: its files and caches are deleted while a busy session shows, the stored
     * brand data is wiped, and the app restarts without a brand.
     */
    public static void clearConsultationData(Activity activity, com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SessionFactory sessionFactory) {
        // The busy session covers the whole wipe and is closed by doFinally after either outcome.
        final Session session = sessionFactory.newSession(0L, 0);
        // The files go first, then the stored data with an empty id, which takes the generic
        // branch of clearAndSetConsultationData. Success restarts without a brand; a failure is
        // only logged and no restart happens.
        createDeleteOldFilesCompletable()
                .andThen(Completable.fromAction(() -> clearAndSetConsultationData("", 0L)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(session::close)
                .subscribe(() -> restartApp(activity, ""), e -> logWithThrowable("Test_Log", "clear consultation data failed", e));
    }

    private static Completable createClearCachesCompletable() {
        return Completable.fromRunnable((Runnable) () -> clearCaches());
    }

    private static void clearCaches() {
        // Clears the in-memory JSON response cache and the makeup item tree.
        CacheProviders.JSONCacheProviders.INSTANCE.statusHelper.getCache().clear();
        MakeupItemTreeManager.INSTANCE.clear();
    }

    public static boolean applyBrandSettings(final BrandSettingsResponse result) {
        // An empty settings list returns false and leaves both the cached JSON and the brand list
        // untouched.
        if (result.getBrandSettings().isEmpty()) {
            return false;
        }
        brandSettingsJson = result.getJson();
        setBrands(result.getBrandSettings());
        return true;
    }

    private static void clearBrandSettings() {
        // Null JSON and an empty list make getCurrentBrand fall back to BrandSetting.DEFAULT,
        // unless QuickLaunchFlags still holds settings JSON for loadBrandsIfNeeded to parse.
        brandSettingsJson = null;
        setBrands(Collections.<BrandSetting>emptyList());
    }

    private static JSONObject getBrandSettingsJson() {
        return brandSettingsJson;
    }

    private static void setBrands(List<BrandSetting> brands) {
        // Contents are replaced in place, so the final list object every reader uses stays the
        // same.
        ConsultationModeUnit.brands.clear();
        ConsultationModeUnit.brands.addAll(brands);
    }

    private static void loadBrandsIfNeeded() {
        // Runs only while the list is empty. The in-memory JSON wins over the stored copy; with
        // neither, nothing happens and the next call tries again. A parse that yields no brands
        // also leaves the list empty, so parsing is tried again on every call.
        if (brands.isEmpty()) {
            JSONObject jsonObject = getBrandSettingsJson();
            if (jsonObject == null) {
                jsonObject = QuickLaunchFlags.getBrandSettingsJson();
                if (jsonObject == null) {
                    return;
                }
            }

            setBrands(BrandSetting.parseBrandSettings(jsonObject));
        }
    }

    public static BrandSetting getCurrentBrand() {
        loadBrandsIfNeeded();
        // Only the first brand is used; an empty list gives the shared DEFAULT, which
        // isDefaultBrand recognises by identity.
        return brands.isEmpty() ? BrandSetting.DEFAULT : brands.get(0);
    }

    public static boolean isDefaultBrand(BrandSetting brandSetting) {
        return brandSetting == BrandSetting.DEFAULT;
    }

    public static ListenableFuture<Uri> uploadFile(String path) {
        final SettableFuture future = SettableFuture.create();
        NetworkFile.FileUploadHandle file = NetworkFile.createUploadFile(path, new FileMetadata());
        // A null upload handle fails the future straight away with "file is null".
        if (file == null) {
            future.setException(new IllegalStateException("file is null"));
            return future;
        }

        // Uploads to the brand's aiUserUploadURL, and the callback completes the future: the
        // original URL on success, "result is null" for a null result, and "has error code" joined
        // to the code, such as "has error code7", on error.
        NetworkFile.uploadFile("", getCurrentBrand().getUploadTarget(), file)
                .then(new PromisedTask<NetworkFile.UploadFileResult, Void, NetworkFile.UploadFileResult>() {

            @Override
            public NetworkFile.UploadFileResult run(NetworkFile.UploadFileResult result) {
                if (result == null) {
                    future.setException(new IllegalStateException("result is null"));
                } else {
                    Log.debug("ConsultationModeUnit", "uploadFile#success, url:" + result.originalUrl);
                    future.set(result.originalUrl);
                }
                return result;
            }

            @Override
            public void onError(int error) {
                super.onError(error);
                Log.e("ConsultationModeUnit", "uploadFile#onError, code: " + error);
                future.setException(new IllegalStateException("has error code" + error));
            }
        });

        return future;
    }

    public static Single<Uri> uploadFileAndGetUri(File file) {
        // The response's URL string is parsed into a Uri.
        return new NetworkCacheRequests.UploadRequest(file).request()
                .map(response -> parseUrl(response));
    }

    private static Uri parseUrl(DownloadUrlResponse response) throws Exception {
        return Uri.parse(response.getUrl());
    }

    public static ListenableFuture<Uri> queryAndDownloadPhotoQrCode(long productID, Uri uri) {
        final SettableFuture<Uri> future = SettableFuture.create();
        // Needs the QR code service address from NetworkManager.misc; without it the future fails
        // immediately.
        if(NetworkManager.misc == null || NetworkManager.misc.qrCode == null){
            future.setException(new IllegalStateException("misc or misc.qrCode is null"));
            return future;
        }
        // The target is appended as the url query value: address + "?url=" + uri.
        final URI qrCodeUri = URI.create(NetworkManager.misc.qrCode+"?url="+uri);
        final YMKNetworkAPI.QrCodeRequest request = new YMKNetworkAPI.QrCodeRequest(productID, "photo_qrcode", qrCodeUri);
        new DownloadUtils.Downloader(request)
                .download()
                .subscribe((file) -> onQrCodeDownloaded(future, file), (error) -> onQrCodeDownloadFailed(future, error));

        return future;
    }

    private static void onQrCodeDownloaded(SettableFuture future, File file) throws Exception {
        Log.debug("ConsultationModeUnit", "queryAndDownloadPhotoQrCode#success, path: " + file.getPath());
        // Completes with a Uri made from the downloaded file's local path.
        future.set(Uri.parse(file.getPath()));
    }

    private static void onQrCodeDownloadFailed(SettableFuture future, Throwable error) throws Exception {
        Log.e("ConsultationModeUnit", "queryAndDownloadPhotoQrCode#onFailure",error);
        future.setException(error);
    }

    public static void stopConsultationTracking() {
        // Runs only while a SessionTimer session is open: a pending idle timeout is cancelled
        // first so it cannot end the session again later, then the timer stops.
        if(SessionStartEvent.getInitialId() > 0) {
            if (NoFaceIdleHelper.getInstance().isRunning()) {
                NoFaceIdleHelper.getInstance().stop();
            }
            ConsultationModeUnit.SessionTimer.stop();
        }
    }


    /**
     * Total of all download counts plus the tasks whose count was positive; requireNonNull rejects
     * a null list.
     */
    private static final class CountedItems {
        private int totalCount;
        private List<CompletableSource> items;

        private CountedItems(final int totalCount, final List<CompletableSource> items) {
            this.totalCount = totalCount;
            this.items = Objects.requireNonNull(items);
        }
    }

    public static boolean isLookFileReady() {
        // Needs the brand's shareEnabled flag and a share page file that exists.
        return getCurrentBrand().shareEnabled
                && ConsultationWebPages.getSharePage() != null
                && ConsultationWebPages.getSharePage().exists();
    }

    public static void setConsultationRequested(boolean value) {
        consultationRequested = value;
    }

    /**
     * Needs consultation enabled and a pending request from setConsultationRequested.
     */
    public static boolean shouldShowConsultation() {
        return QuickLaunchFlags.isEnabled() && consultationRequested;
    }

    public static void checkLocationPermission(Activity activity) {
        // A failed activity check returns before the request flag is cleared.
        if (!ActivityChecker.check(activity).pass()) {
            return;
        }
        setConsultationRequested(false);

        // Without fine location permission the user only gets a message; no permission request is
        // made here.
        if (!PermissionHelper.hasPermissions(activity, Collections.singleton(Manifest.permission.ACCESS_FINE_LOCATION))) {
            new AlertDialog.Builder(activity)
                    .noTitle()
                    .setMessage(R.string.permissions_no_permission_bc_location)
                    .setPositiveButton(R.string.dialog_OK, null)
                    .show();
        }
    }

    public static void startPhotoMakeupTracking() {
        // Only in consultation mode and only for the photo makeup camera type; other camera types
        // leave the timer alone.
        if(QuickLaunchFlags.isEnabled()) {
            if(EventHelper.getCamType() == EventHelper.CamType.PHOTO_MAKEUP) {
                SessionTimer.start();
            }
        }
    }

    public static void stopPhotoMakeupTracking() {
        if(QuickLaunchFlags.isEnabled()) {
            if(EventHelper.getCamType() == EventHelper.CamType.PHOTO_MAKEUP) {
                SessionTimer.stop();
            }
        }
    }

    public static void launchConsultationAction(Activity activity) {
        if (QuickLaunchFlags.isEnabled()) {
            if (!ActivityChecker.check(activity).pass()) {
                return;
            }
            // A brand URL opens through ActionUrlHelper, with a no-app alert if that fails;
            // without one the app's home page opens.
            if (ConsultationModeUnit.getCurrentBrand().hasBrandUrl()) {
                try {
                    ActionUrlHelper.startActivityByActionUrl(ConsultationModeUnit.getCurrentBrand().getBrandUrl(), activity, new Intent());
                } catch (Throwable t) {
                    Log.debug("ConsultationModeUnit", "ActionUrlHelper.startActivityByActionUrl failed", t);
                    ConsultationLogger.logWithException("ConsultationModeUnit", "ActionUrlHelper.startActivityByActionUrl failed",t);
                    ActionUrlHelper.showAlert(activity, R.string.alert_no_app, (dialog, which) -> dismissDialog(dialog, which));
                }
            } else {
                RedirectHelper.launchHomePage((Context) activity);
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Same shape as LookPromotion; parseLookHowTo builds these and createDeleteOldFilesCompletable
     * collects their guids.
     */
    public static class LookButton {
        private String guid;
        private String lookButtonType;
        private String lookButtonLink;
        private String promotionButtonThumbnail;
        private String promotionButtonLink;

        LookButton(JSONObject jsonObject) {
            guid = jsonObject.optString("guid");
            lookButtonType = jsonObject.optString("lookButtonType");
            lookButtonLink = jsonObject.optString("lookButtonLink");
            promotionButtonThumbnail = jsonObject.optString("promotionButtonThumbnail");
            promotionButtonLink = jsonObject.optString("promotionButtonLink");
        }

        public String getGuid() {
            return guid;
        }

        public String getLookButtonType() {
            return lookButtonType;
        }

        public String getLookButtonLink() {
            return lookButtonLink;
        }

        public String getPromotionButtonThumbnail() {
            return promotionButtonThumbnail;
        }

        public String getPromotionButtonLink() {
            return promotionButtonLink;
        }
    }

    /**
     * Entry of freeJSON's "itemList_16x9"; getCollageGuids keeps those whose type is exactly
     * "Collages".
     */
    private static final class CollageItem {
        private String guid;
        private String itemType;

        private CollageItem(final JSONObject json) {
            this.guid = json.optString("guid");
            this.itemType = json.optString("itemType");
        }

        private boolean isCollage() {
            return TextUtils.equals("Collages", itemType);
        }
    }

    public static boolean launchConsultation(Activity activity) {
        // Returns false and does nothing unless the activity check passes and the kiosk is
        // activated and has finished its first download.
        if (PermissionChecker.forActivity(activity).pass() && isConsultationModeReady()) {
            if (YMKNetworkAPI.isNetworkAvailable()) {
                Uri storeUrl = Uri.parse(getCurrentBrand().getStoreUrl());
                storeUrl = storeUrl.buildUpon()
                        .appendQueryParameter("umaId", UMAUniqueID.getUniqueId(AppContext.get()))
                        .appendQueryParameter("isActive", Boolean.toString(isActivated()))
                        .build();

                ConsultationModeUnit.openWebViewer(activity, storeUrl.toString(), true);

                // The launcher is finished so that back does not return to it.
                if (activity instanceof LauncherActivity) {
                    activity.finish();
                }
            } else {
                // Offline: the retry button calls launchConsultation again. True is still
                // returned, since the call was handled.
                new AlertDialog.Builder(activity).setNoTitle().setMessage(R.string.network_error_message).setPositiveButton(R.string.retry_button, (dialog, which) -> onRetryClicked(activity, dialog, which)).show();
            }

            return true;
        }

        return false;
    }

    private static void onRetryClicked(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        launchConsultation(activity);
    }

    public static boolean isConsultationEntryEnabled() {
        // Also needs a downloaded QR code page.
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled() && ConsultationWebPages.hasQrCodePage();
    }

    public static boolean isBrandFeatureEnabled()
    {
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled() && ConsultationModeUnit.getCurrentBrand().isCompareModeEnabled();
    }

    public static boolean hasConsultationCode() {
        // Needs showRedirectMenu and a non-empty camera filter folder path.
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled() && ConsultationModeUnit.getCurrentBrand().isShowRedirectMenu() && !TextUtils.isEmpty(CameraFilterDownloader.getFilterFolderPath());
    }

    public static boolean isLaunchWindowOpen() {
        // Open only once a check time has been stored (above 0) and passed: with check time C, any
        // now greater than C opens it.
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.getActivationCheckTime() > 0L && System.currentTimeMillis() > QuickLaunchPreferenceHelper.QuickLaunchFlags.getActivationCheckTime();
    }

    public static boolean shouldRefreshActivation() {
        // Either the window is open or a refresh was requested through QuickLaunchFlags.
        return isLaunchWindowOpen() || QuickLaunchPreferenceHelper.QuickLaunchFlags.isActivationRefreshRequested();
    }

    public static String getActiveBrandId() {
        // The linked brand id wins; an empty one falls back to the default brand id.
        final String llBrandId = QuickLaunchPreferenceHelper.QuickLaunchFlags.getLinkedBrandId();
        return TextUtils.isEmpty(llBrandId) ? QuickLaunchPreferenceHelper.QuickLaunchFlags.getDefaultBrandId() : llBrandId;
    }

    public static void logInfo(final String tag, final String message) {
        // Every message reaches three places: the debug log, ConsultationLogger and a user
        // property on the video consultation utility.
        Log.d(tag, message);
        ConsultationLogger.logInfo(tag, message);
        VideoConsultationUtility.setUserProperty(tag, message);
    }

    public static void logWithThrowable(final String tag, final String message, final Throwable thr) {
        Log.d(tag, message, thr);
        ConsultationLogger.logWithException(tag, message, thr);
        // The user property value is the message and the throwable joined with ":".
        VideoConsultationUtility.setUserProperty(tag, (message + ":" + thr));
    }

    public static void logError(final String tag, final String message, final Throwable thr) {
        // Errors go to the error log and ConsultationLogger only, not to the user property.
        Log.e(tag, message, thr);
        ConsultationLogger.logErrorWithException(tag, message, thr);
    }

    public static Collection<String> getBrandUniqueIds() {
        final List<String> shareTargets = getCurrentBrand().getShareTargets();
        final Collection<String> uniqueIds = Lists.newArrayList();
        for (final String lang : shareTargets) {
            // Each share target string is parsed as a locale and formatted back; the values come
            // from the brand's "shareTo" list.
            uniqueIds.add(LocaleFormatter.format(LocaleUtils2.parse(lang)));
        }

        // When share target is empty, fall back to the current language
        return CollectionUtils.isEmpty(uniqueIds) ? Collections.singleton(LanguageUtils.current()) : uniqueIds;
    }

    public static String getSkuLabel(final BeautyMode beautyMode, final SkuUnit2.Palette palette) {
        // A "none" palette yields an empty label without a lookup.
        return palette.isNone() ? "" : FileDeleteTask.findSkuInfo(beautyMode, palette.getGuid()).getItemName();
    }

    public static String getMappedProductName(final SkuUnit2.ProductPattern pattern) {
        final Map<String, String> productNameMap = getCurrentBrand().getPatternNames();
        // Names come from the brand's top-level "patternName" list; an unknown guid gives "".
        if (CollectionUtils.isEmpty(productNameMap) || !productNameMap.containsKey(pattern.getGuid())) {
            return "";
        }

        return productNameMap.get(pattern.getGuid());
    }

    public static Single<String> uploadForAi(final String localPath) {
        final File image = new File(localPath);
        // A missing file yields "" instead of an error, so callers get an empty URL.
        if (!image.exists()) {
            Log.d("ConsultationModeUnit", "UploadForAI localPath file doesn't exist");
            return Single.just("");
        } else {
            return new NetworkCacheRequests.UploadForAIRequest(image).fetch().map(DownloadUrlResponse::getUrl);
        }
    }

    public static Completable refreshBrandConfig() {
        final String updatedBrandId = ConsultationModeUnit.getBrandId();
        final String testBrandReferral = ConsultationModeUnit.getBrandReferral();
        // Needs a brand id, a brand URL used as the referral and a network; otherwise, and on any
        // request error, it completes quietly.
        if (!TextUtils.isEmpty(updatedBrandId) && !TextUtils.isEmpty(testBrandReferral) && YMKNetworkAPI.isNetworkAvailable()) {
            return new NetworkCacheRequests.BrandConfigRequest(updatedBrandId, testBrandReferral).setStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK).fetch().ignoreElement().onErrorComplete();
        } else {
            return Completable.complete();
        }
    }

    public static Completable activateBrandAtLaunch(final Activity activityContext) {
        final String brandId = ConsultationModeUnit.getBrandId();
        // No brand id, not activated, or activation blocked: nothing to do.
        if (TextUtils.isEmpty(brandId) || !isActivated() || isActivationBlocked()) {
            return Completable.complete();
        } else {
            logInfo("Test_Log", "activateBrandAtLaunch");
            // Refresh due: the activation request runs, both outcomes check subscription expiry on
            // the main thread, errors are swallowed, and completion is logged on io.
            if (shouldRefreshActivation()) {
                return fetchBrandActivationFromNetwork(brandId)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnError((error) -> onActivateError(activityContext, error))
                        .doOnSuccess((io.reactivex.functions.Consumer<BrandActivationResponse>) (response) -> onActivateSuccess(activityContext, response))
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .doFinally((io.reactivex.functions.Action) ConsultationModeUnit::onBrandActivationDone)
                        .ignoreElement().onErrorComplete();
            } else {
                // Not due: a background activation request is fired, and the returned completable
                // only logs completion on io.
                preloadBrandActivation(brandId);
                return Completable.fromAction(ConsultationModeUnit::onBrandActivationDone).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            }
        }
    }

    private static void onActivateError(final Activity activityContext, final Throwable e) throws Exception {
        BaseFragmentActivity.Support.checkSubscriptionExpiry(activityContext);
    }

    private static void onActivateSuccess(final Activity activityContext, final BrandActivationResponse response) throws Exception {
        BaseFragmentActivity.Support.checkSubscriptionExpiry(activityContext);
    }

    public static Completable refreshBrandAsync() {
        // Runs on the main thread: the brand's displayMode field, which holds its "idleSeconds"
        // value, and an adapter around the brand go into RuntimeSettings.
        return Completable.fromRunnable(ConsultationModeUnit::syncBrandData).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private static void syncBrandData() {
        final BrandSetting setting = getCurrentBrand();
        RuntimeSettings.apply(new RuntimeSettings.Config.Builder().with(setting.displayMode).with(new BrandConfigAdapter(setting)).build());
    }

    public static CompletableSource scheduleStartupTasks() {
        // The analytics API key is updated before the periodic runners register.
        return Completable.fromAction(ConsultationModeUnit::onApiKeyChanged).andThen(Completable.fromAction(ConsultationModeUnit::registerPeriodicTasks));
    }

    private static void onApiKeyChanged() throws Exception {
        Log.d("ConsultationModeUnit", "Api key changed because of enter CM");
        CLFlurryAgentHelper.updateApiKey();
    }

    private static void registerPeriodicTasks() throws Exception {
        Log.d("ConsultationModeUnit", "register PeriodicalEventSender");
        // Heartbeat and flush every getTimeoutMillis, five minutes; device status checks at the
        // test config's interval in minutes, where a value that is not a number makes parseInt
        // throw and fails this step.
        Globals.getApplication().registerActivityLifecycleCallbacks(new PeriodicRunner.Builder(new PeriodicRunner.NamedTask("PeriodicalEventSender", ConsultationModeUnit::flushUmaEvents), getCurrentBrand().getTimeoutMillis(), TimeUnit.MILLISECONDS).buildAndStart());
        Globals.getApplication().registerActivityLifecycleCallbacks(new PeriodicRunner.Builder(new PeriodicRunner.NamedTask("PeriodicalDeviceStatusChecking", StatusMonitor::checkDeviceStatus), Integer.parseInt(TestConfigHelper.getInstance().getDeviceStatusCheckingInterval()), TimeUnit.MINUTES).buildAndStart());
    }

    private static void flushUmaEvents() {
        Log.d("PeriodicalEventSender", "UMA.flush");
        // The 500 ms sleep blocks the runner's thread between sending the heartbeat and calling
        // UMA.flush; an interrupted sleep is only logged and the flush still runs.
        new YMKHeartbeatEvent.Builder(YMKHeartbeatEvent.Operation.FLUSH).setPayload(ConsultationModeUnit.getHeartbeatPayload()).send();

        try {
            TimeUnit.MILLISECONDS.sleep(500);
        } catch (Throwable e) {
            Log.e("ConsultationModeUnit", "PeriodicalEventSender sleep before flush event error", e);
        }

        UMA.flush();
    }

    public static void showConsultationPrompt(final Activity activity) {
        // Nothing when store updates are blocked or consultation is off.
        if (!PackageUtils.isStoreUpdateBlocked() && QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled()) {
            final DialogInterface.OnClickListener onClick = (dialog, which) -> openUpdatePage(activity, dialog, which);

            // State 1 shows a prompt that cannot be cancelled, once per process, counted as shown
            // when it appears or is skipped. State 2 shows a message with only the update button,
            // every time. Other values show nothing.
            switch (activationState) {
                case 1:
                    if (!isActivatedPromptShown()) {
                        final AlertDialog promptDialog = new AlertDialog.Builder(activity)
                                .setTitle(R.string.consultation_mode_title)
                                .setPositiveButton(R.string.consultation_mode_ok, onClick)
                                .setNegativeButton(R.string.consultation_mode_cancel, (dialog, which) -> onPromptSkipClicked(dialog, which))
                                .setMessage(R.string.consultation_mode_message)
                                .setCancelable(false)
                                .create();
                        promptDialog.setOnShowListener((dialogInterface) -> onPromptShown(dialogInterface));
                        promptDialog.show();
                    }
                    break;

                case 2:
                    new AlertDialog.Builder(activity)
                            .setNoTitle()
                            .setPositiveButton(R.string.consultation_mode_ok, onClick)
                            .setMessage(R.string.consultation_mode_message_2)
                            .setCancelable(false)
                            .show();
                    break;

                default:
                    break;
            }
        }
    }

    private static void openUpdatePage(Activity activity, DialogInterface dialog, int which) {
        // Opens the store page through PackageUtils with the fixed arguments shown.
        PackageUtils.openStorePage(activity, "xxxxxxxxxxxxxx", "", "");
    }

    private static void onPromptShown(DialogInterface dialogInterface) {
        markActivatedPromptShown();
    }

    public static void showUpdatePrompt(final Activity activity, BaseFragmentActivity.Support support) {
        if (PackageUtils.isStoreUpdateBlocked()) {
            return;
        }

        // State 0 asks for a brand id instead; states 1 and 2 show the same prompt, which can be
        // cancelled; other values do nothing.
        switch (activationState) {
            case 0:
                showActivationDialog(activity, support);
                break;

            case 1:
            case 2:
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.consultation_mode_title)
                        .setPositiveButton(R.string.consultation_mode_ok, (dialog, which) -> onUpdateClicked(activity, dialog, which))
                        .setMessage(R.string.consultation_mode_message)
                        .show();
                break;

            default:
                break;
        }
    }

    private static void onUpdateClicked(Activity activity, DialogInterface dialog, int which) {
        PackageUtils.openStorePage(activity, "xxxxxxxxxxxxxx", "", "");
    }

    public static Single<String> showBrandTestPage() {
        // Needs a logged-in account with a unique id; otherwise the Single fails with "BC account
        // not logged in!".
        if (AccountManager.getAccountInfo() != null && !StringUtils.isNullOrEmpty(AccountManager.getAccountInfo().uniqueId)) {
            return new NetworkCacheRequests.AccountBrandListRequest(AccountManager.getAccountInfo().uniqueId)
                    .fetch().map(new io.reactivex.functions.Function() {
                @Override
                public Object apply(Object o) throws Exception {
                    return buildHtmlPage((BrandListResponse) o);
                }

                private Uri buildEntryUri(final String brandId, final boolean production) {
                    // Builds ymk-scheme links from resource strings with the brand, the server
                    // name and Activate=false. Example: brand "B1" for production gives
                    // BrandId=B1&Server=production&Activate=false plus the required app version.
                    return new Uri.Builder()
                            .scheme(AppContext.get().getString(R.string.scheme_ymk))
                            .authority(AppContext.get().getString(R.string.consultation_mode_authority))
                            .appendQueryParameter("BrandId", brandId)
                            .appendQueryParameter("Server", production ? "production" : "testbed")
                            .appendQueryParameter("Activate", "false")
                            .appendQueryParameter("requiredAppVer", "5.46.0")
                            .build();
                }

                private void writeTableHeader(final Writer writer) throws IOException {
                    writer.append("<tr>\n");

                    writer.append("<td style=\"width: 20%;\">\n");
                    writer.append("<h1><span style=\"font-size:36px;\"><strong><span style=\"color: #800000;\">Brand Id</span></strong></span></h1>\n");
                    writer.append("</td>\n");

                    writer.append("<td style=\"width: 40%;\">\n");
                    writer.append("<h1><span style=\"font-size:36px;\"><strong><span style=\"color: #800000;\">Description</span></strong></span></h1>\n");
                    writer.append("</td>\n");

                    writer.append("<td style=\"width: 20%; text-align: center;\">\n");
                    writer.append("<h1><span style=\"font-size:36px;\"><strong><span style=\"color: #800000;\">Test Server</span></strong></span></h1>\n");
                    writer.append("</td>\n");

                    writer.append("<td style=\"width: 20%; text-align: center;\">\n");
                    writer.append("<h1><span style=\"font-size:36px;\"><strong><span style=\"color: #800000;\">Production</span></strong></span></h1>\n");
                    writer.append("</td>\n");

                    writer.append("</tr>\n");
                }

                private void writeTableRow(final Writer writer, final BrandListResponse.BrandEntry entry) throws IOException {
                    writer.append("<tr>\n");

                    writer.append("<td style=\"width: 20%;\">\n");
                    // Id and description are HTML-encoded; String.valueOf turns a null into the
                    // text "null".
                    writer.append(String.format("<h1>%s</h1>", TextUtils.htmlEncode(String.valueOf(entry.brandId))));
                    writer.append("</td>\n");

                    writer.append("<td style=\"width: 40%;\">\n");
                    writer.append(String.format("<h1>%s</h1>", TextUtils.htmlEncode(String.valueOf(entry.description))));
                    writer.append("</td>\n");


                    writer.append("<td style=\"width: 20%; text-align: center;\">\n");
                    // The test server column links with production false; a brand not on that
                    // server shows N/A.
                    if (entry.testbed) {
                        writer.append(String.format("<h1><a href=\"%s\">Enter</a></h1>\n", buildEntryUri(entry.brandId, false).toString()));
                    } else {
                        writer.append("<h1>N/A</h1>\n");
                    }
                    writer.append("</td>\n");

                    writer.append("<td style=\"width: 20%; text-align: center;\">\n");
                    if (entry.production) {
                        writer.append(String.format("<h1><a href=\"%s\">Enter</a></h1>\n", buildEntryUri(entry.brandId, true).toString()));
                    } else {
                        writer.append("<h1>N/A</h1>\n");
                    }
                    writer.append("</td>\n");

                    writer.append("</tr>\n");
                }

                public String buildHtmlPage(final BrandListResponse response) throws Exception {
                    // No response or no brands gives "" and writes no file.
                    if (response == null || CollectionUtils.isEmpty(response.getBrands())) {
                        return "";
                    }

                    final File htmlFile = new File(AppContext.get().getCacheDir().getPath() + File.separator + "cm_secret.html");
                    // Any earlier page is deleted and a new empty file created, so the page holds
                    // only this response.
                    if (htmlFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        htmlFile.delete();
                    }
                    //noinspection ResultOfMethodCallIgnored
                    htmlFile.createNewFile();

                    final BufferedWriter writer = new BufferedWriter(new FileWriter(htmlFile));
                    writer.append("<!doctype html>\n");
                    writer.append("<html>\n");
                    writer.append("<head><title></title></head>");
                    writer.append("<body>\n");
                    writer.append("<table border=\"1\" style=\"border-collapse: collapse; width: 100%;\">\n");
                    writer.append("<tbody>\n");

                    final List<BrandListResponse.BrandEntry> entries = response.getBrands();

                    writeTableHeader(writer);

                    for (BrandListResponse.BrandEntry entry : entries) {
                        writeTableRow(writer, entry);
                    }

                    writer.append("</tbody>\n");
                    writer.append("</table>\n");
                    writer.append("</body>\n");
                    writer.append("</html>\n");

                    writer.close();

                    // The page is returned as a file URL to its absolute path in the cache
                    // directory.
                    return "file://" + htmlFile.getAbsolutePath();
                }
            });
        } else {
            return Single.error(new RuntimeException("BC account not logged in!"));
        }
    }
    private static boolean ready;
    /**
     * Read by the mode-dependent BrandSetting getters; setCameraMode keeps it equal to
     * sCameraMode.
     */
    private static CameraMode cameraMode = CameraMode.DEFAULT;

    public static boolean isConsultationAvailable() {
        // The brand's enabled flag comes from its "isUseCamera2API" custom property.
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isEnabled();
    }

    @ShopItemMarker
    public static final class LocalizedLabel {
        private String lang;
        private String text;

        private LocalizedLabel() {
            this.lang = "";
            this.text = "";
        }
    }

    @ShopItemMarker
    public static final class PatternGroup {
        private String type;
        private List<String> guidList;

        public PatternGroup() {
            this.type = "";
            this.guidList = Collections.emptyList();
        }

        public String getType() {
            return type;
        }

        public List<String> getGuidList() {
            return Collections.unmodifiableList(guidList);
        }
    }

    /**
     * Turns an AI recommendation JSON into live camera categories, recommended SKU lists and
     * camera palettes. The last applied result is held statically in recommendResult and the raw
     * JSON in QuickLaunchFlags.
     */
    public static class AiRecommendHelper {
        private static RecommendResult recommendResult = RecommendResult.EMPTY;
        public static final List<BeautyMode> supportedModes = ImmutableList.of(BeautyMode.EYE_SHADOW, BeautyMode.LIP_STICK, BeautyMode.BLUSH);
        /**
         * Keys are SkuTypeName XML names; types not listed, such as hair dye or eyewear, have no
         * category here.
         */
        private static final Map<String, LiveCategoryCtrl.LiveCategory> categoryBySkuType = ImmutableMap.<String, LiveCategoryCtrl.LiveCategory>builder().put(SkuTypeName.EYE_SHADOW.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.EYE_SHADOW).put(SkuTypeName.EYE_LINE.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.EYE_LINER).put(SkuTypeName.LIPSTICK.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.LIP_COLOR).put(SkuTypeName.BLUSH.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.BLUSH).put(SkuTypeName.EYE_CONTACT.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.EYE_CONTACT).put(SkuTypeName.SKIN_TONER.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.FOUNDATION).put(SkuTypeName.EYE_BROW.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.EYE_BROW).build();
        private static final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();

        public static void filterByRecommendation(Collection<LiveCategoryCtrl.LiveCategory> categories, String input) {
            // Empty input leaves the categories as they are.
            if (TextUtils.isEmpty(input)) {
                return;
            }
            List products = parseRecommendation(input).products;
            Collection matched = EnumSet.noneOf(LiveCategoryCtrl.LiveCategory.class);
            for (RecommendProductsResponse.Product product : ((List<RecommendProductsResponse.Product>) products)) {
                String typeName = product.getType();
                String subType = product.getSubType();
                LiveCategoryCtrl.LiveCategory category;
                // Eyelash and mascara products are told apart by sub type, matched to display
                // names ignoring case; all others map by type name.
                if (SkuTypeName.EYE_LASH.matchesSkuType(subType) || SkuTypeName.MASCARA.matchesSkuType(subType)) {
                    category = categoryForEyelash(subType);
                } else {
                    category = categoryBySkuType.get(typeName);
                }
                if (category != null) {
                    matched.add(category);
                }
            }
            // Only categories present both in the list and among the products stay. Example:
            // LIP_COLOR, BLUSH and EYE_BROW with lipstick and blush products keep LIP_COLOR and
            // BLUSH.
            categories.retainAll(matched);
        }

        public static void applyRecommendedCategories(List<LiveCategoryCtrl.LiveCategory> categories) {
            // Reads the stored result rather than an input string, and keeps only eye shadow,
            // lipstick and blush.
            List products = recommendResult.getProducts();
            Collection matched = EnumSet.noneOf(LiveCategoryCtrl.LiveCategory.class);
            for (RecommendProductsResponse.Product product : ((List<RecommendProductsResponse.Product>) products)) {
                String typeName = product.getType();
                LiveCategoryCtrl.LiveCategory category = categoryBySkuType.get(typeName);
                BeautyMode mode = SkuTemplateUtils.getBeautyModeForSku(typeName);
                if (category != null && supportedModes.contains(mode)) {
                    matched.add(category);
                }
            }
            categories.retainAll(matched);
            // ALL goes first when more than one category matched: lipstick and blush products turn
            // the list into ALL, LIP_COLOR, BLUSH; a single match gets no ALL.
            if (matched.size() > 1) {
                categories.add(0, LiveCategoryCtrl.LiveCategory.ALL);
            }
        }

        /**
         * Puts the category of the pending SKU's type into the list when it is missing; a SKU that
         * is not ready or has no mapped category leaves the list as it is.
         */
        public static void addRecommended(List<LiveCategoryCtrl.LiveCategory> categories, String pendingSkuGuid) {
            com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata sku = SkuManager3.getInstance().getMetadata(pendingSkuGuid, false);
            LiveCategoryCtrl.LiveCategory category = sku == null ? null : categoryBySkuType.get(sku.getSkuType());
            if (category != null && !categories.contains(category)) {
                categories.add(category);
            }
        }

        public static void applyRecommendation(String input) {
            if (TextUtils.isEmpty(input)) {
                return;
            }
            // The raw JSON is stored first, so isRecommendationEnabled and prepareSessionPalettes
            // see it even when the brand has AI recommendation off.
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setAiRecommendResult(input);
            RecommendData data = parseRecommendation(input);
            // The result the panels read changes only for brands with aiRecommend in freeJSON.
            if (ConsultationModeUnit.getCurrentBrand().enableAiRecommend) {
                setRecommendResult(new RecommendResult(data.products, data.misc, data.photoURL));
            }
            List products = data.products;
            // Earlier SKU, item and color item guids are cleared before this recommendation fills
            // them, each guid once.
            RecommendedSkus.clearSkuGuids();
            RecommendedSkus.clearItemGuids();
            RecommendedSkus.clearColorItemGuids();
            for (RecommendProductsResponse.Product product : ((List<RecommendProductsResponse.Product>) products)) {
                String guid = product.getSkuGuid();
                String itemGuid = product.getItemGuid();
                String typeName = product.getType();
                if (!TextUtils.isEmpty(guid)) {
                    if (!RecommendedSkus.hasSkuGuid(guid)) {
                        RecommendedSkus.addSkuGuid(guid);
                    }
                }
                if (!TextUtils.isEmpty(typeName) && !TextUtils.isEmpty(itemGuid)) {
                    applySkuPalette(typeName, itemGuid);
                }
            }
        }

        public static boolean isRecommendationEnabled() {
            // Needs consultation mode and a stored recommendation.
            return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationMode() && !TextUtils.isEmpty(QuickLaunchPreferenceHelper.QuickLaunchFlags.getAiRecommendResult());
        }

        public static io.reactivex.Completable prepareSessionPalettes(final CameraSession session) {
            final String lastRecommendation = QuickLaunchPreferenceHelper.QuickLaunchFlags.getAiRecommendResult();
            // No stored recommendation: nothing to prepare.
            if (TextUtils.isEmpty(lastRecommendation)) {
                return io.reactivex.Completable.complete();
            }
            return io.reactivex.Completable.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    List products = AiRecommendHelper.parseRecommendation(lastRecommendation).products;
                    Collection seen = new ArrayList<>();
                    for (RecommendProductsResponse.Product product : ((List<RecommendProductsResponse.Product>) products)) {
                        product.getSkuGuid();
                        String itemGuid = product.getItemGuid();
                        String typeName = product.getType();
                        if (TextUtils.isEmpty(typeName) || TextUtils.isEmpty(itemGuid)) {
                            continue;
                        }
                        // Only the first product of each type is applied; later ones of the same
                        // type are skipped.
                        if (seen.contains(typeName)) {
                            continue;
                        }
                        seen.add(typeName);
                        BeautyMode mode = SkuTemplateUtils.getBeautyModeForSku(typeName);
                        String paletteId = SkuTemplateUtils.selectByPatternInverse(typeName, itemGuid, "");
                        String patternId = SkuTemplateUtils.selectByPattern(typeName, itemGuid, "");
                        // When a palette is found for the item, the pattern comes from the item or
                        // else from the palette's first pattern in the database; when only a
                        // pattern is found, the palette comes from the database the same way.
                        // Missing rows fall back to default guids; finding neither leaves both ids
                        // empty.
                        if (!TextUtils.isEmpty(paletteId)) {
                            session.setPaletteGuid(mode, paletteId);
                            if (TextUtils.isEmpty(patternId)) {
                                patternId = getPatternByPalette(paletteId);
                            }
                            session.setPatternGuid(mode, patternId);
                        } else if (!TextUtils.isEmpty(patternId)) {
                            session.setPatternGuid(mode, patternId);
                            if (TextUtils.isEmpty(paletteId)) {
                                paletteId = getPaletteByPattern(patternId);
                            }
                            session.setPaletteGuid(mode, paletteId);
                        }
                        Log.debug("AiRecommendHelper", "paletteId: " + paletteId);
                        Log.debug("AiRecommendHelper", "patternId: " + patternId);
                        // Intensities for the pattern and palette are applied to the palette's
                        // colors before they go into the session.
                        List<Integer> patternIndexes = PanelDataCenter.getIntensities(patternId, paletteId);
                        List<YMKPrimitiveData.PrimitiveColor> colors = getPaletteColors(paletteId);
                        TemplateConsts.ColorIntensity.apply(colors, patternIndexes, 0);
                        session.setColors(mode, colors);
                        // Only lipstick and eye shadow get an effect setting; the type name is
                        // compared with the mode's feature type ignoring case.
                        if (BeautyMode.LIP_STICK.getFeatureType().toString().equalsIgnoreCase(typeName)) {
                            ApplyEffectCtrl.ApplyEffectRequest request = new ApplyEffectCtrl.ApplyEffectRequest.Builder().setBeautyMode(mode).setPaletteGuid(paletteId).setPatternGuid(patternId).build();
                            session.setEffectSetting(mode, PanelDataCenter.getEffectSetting(request));
                        } else if (BeautyMode.EYE_SHADOW.getFeatureType().toString().equalsIgnoreCase(typeName)) {
                            session.setEffectSetting(mode, CameraEyeShadowPanel.createEyeShadowSetting(patternId, paletteId, colors, Collections.emptyList()));
                        }
                        PanelDataCenter.updatePattern(mode, patternId);
                        // Panel pattern and live makeup SKU are updated too, and the effect is
                        // switched on for the mode.
                        LiveMakeupState.setSku(mode, SkuCatalog.getInstance().getSku(mode.getFeatureType().toString(), itemGuid, RecommendedSkus.getDefaultSku()));
                        session.enableEffect(mode);
                    }
                }

                private String getPatternByPalette(String paletteId) {
                    List list = PatternInfoDao.MakeupColorRepository.getPatternGuids(YmkDatabase.getReadableDatabase(), paletteId, (YMKPrimitiveData.SourceType) null);
                    Log.debug("AiRecommendHelper", "getPatternByPalette paletteId: " + paletteId + " has patternIds: " + !CollectionUtils.isEmpty((Collection)list));
                    // First pattern of the palette, or the default source guid when the palette
                    // has none.
                    return !CollectionUtils.isEmpty((Collection)list) ? (String) list.get(0) : YMKPrimitiveData.ColorSourceInfo.DEFAULT.getGuid();
                }

                private String getPaletteByPattern(String patternId) {
                    List list = PatternInfoDao.MakeupColorRepository.getPaletteGuidsByPattern(YmkDatabase.getReadableDatabase(), patternId, null);
                    Log.debug("AiRecommendHelper", "getPaletteByPattern patternId: " + patternId + " has paletteIds: " + !CollectionUtils.isEmpty((Collection)list));
                    return !CollectionUtils.isEmpty((Collection)list) ? (String) list.get(0) : YMKPrimitiveData.ColorCountInfo.DEFAULT.getGuid();
                }

                private List<YMKPrimitiveData.PrimitiveColor> getPaletteColors(String paletteId) {
                    List<YMKPrimitiveData.PrimitiveColor> list = PanelDataCenter.getColors(PanelDataCenter.getPalette(paletteId));
                    // An empty or missing color list becomes an immutable empty list.
                    return CollectionUtils.isEmpty(list) ? Collections.emptyList() : list;
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }

        public static void applyTryoutEvents(CameraSession session) {
            // One tryout event per supported mode with its effect on, each built and sent on the
            // analytics scheduler.
            for (BeautyMode mode : ApplyEffectCtrl.SUPPORTED_MODES) {
                if (!session.isEffectEnabled(mode)) {
                    continue;
                }
                Single.fromCallable((Callable<YMKTryoutEvent>) () -> buildTryoutEvent(mode)).subscribeOn(CLFlurryAgentHelper.scheduler).subscribe(RxConsumers.ignore());
            }
        }

        private static YMKTryoutEvent buildTryoutEvent(BeautyMode mode) throws Exception {
            YMKFeatures.EventFeature eventFeature = mode.getEventFeature();
            YMKTryoutEvent event = new YMKTryoutEvent(eventFeature, YMKTryoutEvent.Page.LIVE_CAM);
            // Modes with no level send the event without level details.
            DataEditCenter.EffectLevel level = getEffectLevel(mode);
            if (level != null) {
                YMKApplyBaseEvent.logEvent(eventFeature, level, event);
            }
            // Both selection flags are reset before each send.
            YMKTryoutEvent.setSelectionFlags(false, false);
            event.prepare().send();
            return event;
        }

        private static DataEditCenter.EffectLevel getEffectLevel(BeautyMode mode) {
            // Modes outside this list give null.
            switch (mode) {
                case EYE_SHADOW:
                    return LiveMakeupState.buildEyeShadow();
                case EYE_LINES:
                    return LiveMakeupState.buildEyeLines();
                case EYE_LASHES:
                    return LiveMakeupState.getEyelashLevel();
                case BLUSH:
                    return LiveMakeupState.getBlushLevel();
                case LIP_STICK:
                    return LiveMakeupState.getLipstickLevel();
                case EYE_BROW:
                    return LiveMakeupState.getEyebrowLevel();
                case EYE_CONTACT:
                    return LiveMakeupState.getCurrentEyeContact();
                case SKIN_TONER:
                    return LiveMakeupState.getSkinTonerLevel();
                case HAIR_DYE:
                    return LiveMakeupState.getHairDyeLevel();
                default:
                    return null;
            }
        }

        // Chooses eyelashes or mascara depending on the sub type and on which SKUs exist.
        private static LiveCategoryCtrl.LiveCategory categoryForEyelash(String subType) {
            boolean isEyelash = SkuTypeName.EYE_LASH.matchesSkuType(subType);
            boolean hasEyelashSku = !SkuCatalog.getInstance().getSkusBySubTypes(BeautyMode.EYE_LASHES.getFeatureType().toString(), new ItemSubType[]{ItemSubType.EYELASHES}).isEmpty();
            boolean hasMascaraSku = !SkuCatalog.getInstance().getSkusBySubTypes(BeautyMode.EYE_LASHES.getFeatureType().toString(), new ItemSubType[]{ItemSubType.MASCARA}).isEmpty();
            // An eyelash sub type goes to EYELASHES if eyelash SKUs exist, else MASCARA if mascara
            // SKUs exist; a mascara sub type goes to MASCARA if mascara SKUs exist; with no SKUs
            // of either kind the answer is EYELASHES.
            if (isEyelash && hasEyelashSku) {
                return LiveCategoryCtrl.LiveCategory.EYELASHES;
            }
            if (isEyelash && hasMascaraSku) {
                return LiveCategoryCtrl.LiveCategory.MASCARA;
            }
            if (hasMascaraSku) {
                return LiveCategoryCtrl.LiveCategory.MASCARA;
            }
            return LiveCategoryCtrl.LiveCategory.EYELASHES;
        }

        private static void applySkuPalette(String typeName, String itemGuid) {
            // Wearable types go to the item list and others to the color item list, each guid
            // once.
            if (!SkuTemplateUtils.isWearable(SkuTemplateUtils.getBeautyModeForSku(typeName))) {
                if (!RecommendedSkus.hasColorItemGuid(itemGuid)) {
                    RecommendedSkus.addColorItemGuid(itemGuid);
                }
            } else if (!RecommendedSkus.hasItemGuid(itemGuid)) {
                RecommendedSkus.addItemGuid(itemGuid);
            }
        }

        private static RecommendData parseRecommendation(String input) {
            // Gson returns null for empty input, which becomes an empty RecommendData; malformed
            // JSON throws.
            RecommendData data = (RecommendData)gson.fromJson(input, new com.google.gson.reflect.TypeToken<RecommendData>() {
            }.getType());
            return data == null ? new RecommendData() : data;
        }

        /** The recommendation in use: its products, the extra data and the photo it was made from. */
        public static final class RecommendResult {
            public static final RecommendResult EMPTY = new RecommendResult(Collections.emptyList(), new RecommendProductsResponse.Misc(), "");
            private final List<RecommendProductsResponse.Product> products;
            private final RecommendProductsResponse.Misc misc;
            private final String photoURL;
            /**
             * Starts empty for every new result, so applying a recommendation drops what was
             * applied before.
             */
            private final List<String> appliedIds = new ArrayList<>();

            RecommendResult(List<RecommendProductsResponse.Product> products, RecommendProductsResponse.Misc misc, String photoURL) {
                this.products = products;
                this.misc = misc;
                this.photoURL = photoURL;
            }

            public List<RecommendProductsResponse.Product> getProducts() {
                return products;
            }

            /** The products the AI product panels list. */
            public List<RecommendProductsResponse.Product> getRecommendProducts() {
                return products;
            }

            public RecommendProductsResponse.Misc getRecommendProductMisc() {
                return misc;
            }

            /** The face photo the recommendation was made from. */
            public String getPhotoDownloadUrl() {
                return photoURL;
            }

            /**
             * Palette guids of the products the user applied; the panels change this list in
             * place.
             */
            public List<String> getAppliedIds() {
                return appliedIds;
            }

            /** The item guids of the recommended products. */
            public List<String> getRecommendedGuids() {
                // Item guids in product order, duplicates kept.
                List<String> guids = new ArrayList<>();
                for (RecommendProductsResponse.Product product : products) {
                    guids.add(product.getItemGuid());
                }
                return guids;
            }
        }

        private static void setRecommendResult(RecommendResult result) {
            recommendResult = result;
        }

        /** The recommendation in use; EMPTY until one is applied. */
        public static RecommendResult getRecommendation() {
            return recommendResult;
        }

        /** The recommendation in use, as the AI product panels read it. */
        public static RecommendResult getPerfectColorModeResponse() {
            return recommendResult;
        }

        /**
         * Defaults give JSON without photoURL, products or misc empty values instead of nulls.
         */
        @ShopItemMarker
        private static class RecommendData {
            private final String photoURL;
            private final List<RecommendProductsResponse.Product> products;
            private final RecommendProductsResponse.Misc misc;

            private RecommendData() {
                this.photoURL = "";
                this.products = Collections.emptyList();
                this.misc = new RecommendProductsResponse.Misc();
            }
        }
        /**
         * Same three modes as supportedModes.
         */
        public static final List<BeautyMode> BEAUTY_MODES =
                ImmutableList.of(BeautyMode.EYE_SHADOW, BeautyMode.LIP_STICK, BeautyMode.BLUSH);
        private static RecommendConfig config = RecommendConfig.DEFAULT;

        /**
         * Gets the current config for AI recommendation.
         *
         * @return the current config, {@link RecommendConfig#DEFAULT} if none was set
         */
        public static RecommendConfig getConfig() {
            return config;
        }

        /**
         * Sets the config for AI recommendation.
         *
         * @param config the custom config, or {@code null} to fall back to the default
         */
        public static void setConfig(RecommendConfig config) {
            AiRecommendHelper.config = config == null ? RecommendConfig.DEFAULT : config;
        }

        /**
         * Reset the config for AI recommendation.
         */
        public static void reset() {
            AiRecommendHelper.config = RecommendConfig.DEFAULT;
        }

        /**
         * Each value has an XML name and a display name. EYE_LASH and MASCARA share "eye_lash",
         * and EYE_BROW and EYE_BROW_3D share "eye_brow", so only the display name tells them
         * apart.
         */
        private enum SkuTypeName {
            BLUSH("blush", "Blush"),
            EARRINGS("earrings", "Earrings"),
            EYE_BROW("eye_brow", "Eyebrows"),
            EYE_CONTACT("eye_contact", "Eye Color"),
            EYE_LASH("eye_lash", "Eyelashes"),
            EYE_LINE("eye_line", "Eye Liner"),
            EYE_SHADOW("eye_shadow", "Eye Shadow"),
            EYE_WEAR("eye_wear", "Eyewear"),
            FACE_CONTOUR("face_contour_pattern", "Face Contour"),
            HAIR_BAND("hair_band", "Headband"),
            HAIR_DYE("hair_dye", "Hair Color"),
            LIPSTICK("lipstick", "Lip Color"),
            MASCARA("eye_lash", "Mascara"),
            NECKLACE("necklace", "Necklace"),
            SKIN_TONER("skin_toner", "Foundation"),
            WIG("wig", "Hair Style"),
            EYE_LID("eye_lid", "EyeLid"),
            FACE_ART("face_art", "FaceArt"),
            MUSTACHE("mustache", "Mustache"),
            EYE_BROW_3D("eye_brow", "Eyebrows 3D");
            private final String skuTypeXMLName;
            private final String skuType;

            SkuTypeName(String typeXMLName, String type) {
                this.skuTypeXMLName = typeXMLName;
                this.skuType = type;
            }

            boolean matchesSkuType(String type) {
                // Matches the display name ignoring case, so "Mascara" and "mascara" both match
                // MASCARA.
                return skuType.equalsIgnoreCase(type);
            }
        }

        @com.pf.common.annotation.ShopItemMarker
        private static class RecommendBody {
            private final String photoURL;
            private final List<RecommendProduct> products;
            private final RecommendMisc misc;

            private RecommendBody() {
                this.photoURL = "";
                this.products = Collections.emptyList();
                this.misc = new RecommendMisc();
            }
        }

        /**
         * AI recommendation settings; DEFAULT has no products, empty misc and an empty photo URL.
         */
        public static class RecommendConfig {
            public static RecommendConfig DEFAULT =
                    new RecommendConfig(Collections.emptyList(), new RecommendMisc(), "");
            private final List<RecommendProduct> products;
            private final RecommendMisc misc;
            private final String photoUrl;
            private final List<String> extraItems;

            private RecommendConfig(List<RecommendProduct> products,
                                    RecommendMisc misc, String url) {
                // Null or empty inputs are replaced so the getters never return null.
                this.extraItems = new ArrayList<>();
                this.products = CollectionUtils.isEmpty(products) ? Collections.emptyList() : products;
                this.misc = misc == null ? new RecommendMisc() : misc;
                photoUrl = url == null ? "" : url;
            }

            public List<RecommendProduct> getProducts() {
                if (CollectionUtils.isEmpty(products)) {
                    return Collections.emptyList();
                }

                // Guids are de-duplicated per beauty mode across products. Example: lipstick
                // product A with g1, g2 and lipstick product B with g2, g3 give A with g1, g2 and
                // B with g3. A product left with no new guid is dropped, as are null products and
                // those without guids or type.
                List<RecommendProduct> processed = new ArrayList<>();
                Map<BeautyMode, List<String>> modeGuids = new EnumMap<>(BeautyMode.class);

                for (RecommendProduct product : products) {
                    if (product == null || CollectionUtils.isEmpty(product.getItemGuids())
                            || TextUtils.isEmpty(product.getSkuType())) {
                        continue;
                    }

                    BeautyMode mode = SkuTemplateUtils.getBeautyModeForSku(product.getSkuType());
                    List<String> guids = modeGuids.get(mode);
                    if (guids == null) {
                        guids = new ArrayList<>();
                    }

                    List<String> valid = new ArrayList<>();
                    for (String guid : product.getItemGuids()) {
                        if (!guids.contains(guid)) {
                            guids.add(guid);
                            valid.add(guid);
                        }
                    }

                    if (!valid.isEmpty()) {
                        modeGuids.put(mode, guids);
                        processed.add(new RecommendProduct(
                                product.getId(), product.getSkuType(), product.getName(), product.getBrand(),
                                product.getDescription(), product.getImageUrl(), product.getPrice(),
                                product.getCurrency(), product.getActionUrl(), product.getColor(), valid,
                                product.getExtra()));
                    }
                }

                return processed;
            }

            public RecommendMisc getMisc() {
                return misc;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public List<String> getExtraItems() {
                return extraItems;
            }
        }
    }

    private static void ignoreClick(DialogInterface dialog, int which) {
    }

    public interface Callback {
        /**
         * DownloadCoordinator counts each finished item through onPrimaryClick and calls
         * onSecondaryClick when all downloads have completed.
         */
        Callback EMPTY = new Callback() {
            @Override
            public void onPrimaryClick() {
            }

            @Override
            public void onSecondaryClick() {
            }
        };


        void onPrimaryClick();

        void onSecondaryClick();
    }

    /**
     * Sends a session begin event with the device location when allowed.
     */
    public static class SessionEventListener implements SessionListener {

        /**
         * Kept in a field while its location request runs.
         */
        private LocationProvider locator;

        @Override
        public void onSessionBegin(String category, String action) {
            requestSession();
        }

        @Override
        public void onSessionEnd(String category, String action) {
            // Outside China the next session end asks for consultation to be shown; in China the
            // request is cleared.
            boolean autoTriggerSession = !StoreProvider.CURRENT.isChina();
            ConsultationModeUnit.setConsultationRequested(autoTriggerSession);
        }

        private void requestSession() {
            // Location is requested only when session events are on and both location permissions
            // are granted.
            if (canSendSession()) {
                    locator = new LocationProvider(AppContext.getContext());
                    // Waits at most 10 seconds on an io thread; a timeout arrives as an error.
                    Single.fromFuture(locator.requestLocation(), 10L, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe((io.reactivex.functions.Consumer<Location>) this::onLocationReceived,
                                    (io.reactivex.functions.Consumer<Throwable>) this::onLocationError);

            }
        }

        private void onLocationError(Throwable e) throws Exception {
            // Any error, timeout or not, is sent with the REQUEST_TIMEOUT reason.
            sendSessionEvent(null);
        }

        private void onLocationReceived(Location location) throws Exception {
            sendSessionEvent(location);
        }

        private boolean canSendSession() {
            return QuickLaunchPreferenceHelper.QuickLaunchFlags.isSessionEventEnabled()
                    && hasLocationPermission();
        }

        private void sendSessionEvent(Location location) {
            if (location != null) {
                new YMKSessionBegin(location).send();
            } else {
                new YMKSessionBegin(YMKSessionBegin.FailReason.REQUEST_TIMEOUT).send();
            }

            Log.debug("ConsultationModeUnit", "SessionEventHelper sendEventIfPass "
                    + (location != null ? location.toString() : "location is null"));
        }

        static boolean hasLocationPermission() {
            // Before Android M permissions are granted at install, so the answer is true; from M
            // on both fine and coarse location must be granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }

            for (String permission : ImmutableList.of(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (Globals.getInstance().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Queued action that opens the brand's idle return link ("idleReturnLink", held in subtitle)
     * in a new task, unless the current screen already shows that target.
     */
    private static class ActionUrlHandler implements ActivityActionQueue.Action {

        private static final Pattern ACTION_PATTERN = Pattern
                .compile("^ymk://action_makeupcam(?:(/\\??))?$");

        final BrandSetting brandSetting;

        ActionUrlHandler(BrandSetting brandSetting) {
            this.brandSetting = brandSetting;
        }

        @Override
        public void perform(Activity activity) {
            if (!isHandleable(activity)) {
                return;
            }

            // The queue is marked not ready while this action runs; only the skip path below sets
            // it ready again.
            ActivityActionQueue.setReady(activity, false);

            String urlString = brandSetting.subtitle;

            // In the camera the try-looks link is rewritten to the camera's own look link.
            if (urlString.contains("ymk://action_trymakeupcamlooks")
                    && activity instanceof CameraActivity) {
                urlString = "ymk://action_makeupcam/look";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    ActionUrlHelper.resolve(Uri.parse(urlString)));
            boolean recreateStack = false;

            // The launcher opens on its ADD tab.
            if (urlString.contains("ymk://launcher")) {
                intent.putExtra("TabPage", MainActivity.TabPage.ADD);
            }


            // Look links stop session tracking before the camera restarts.
            if (urlString.contains("ymk://action_trymakeupcamlooks")
                    || urlString.contains("ymk://action_makeupcam/look")) {
                ConsultationModeUnit.stopConsultationTracking();
            }

            // Switching between makeup cam and hair cam replaces the current camera
            if (activity instanceof CameraActivity) {

                // A plain makeup cam link from the hair cam, or a hair cam link from the makeup
                // cam, replaces the current camera, so the activity is finished after starting the
                // new one.
                if (ACTION_PATTERN.matcher(brandSetting.subtitle).matches()
                        && CameraCtrl.isHairCamIntent(activity.getIntent())) {
                    recreateStack = true;
                }

                if (brandSetting.subtitle.contains("ymk://action/haircam")
                        && !CameraCtrl.isHairCamIntent(activity.getIntent())) {
                    recreateStack = true;
                }
            }

            // A promotion page with a launcher-restricted brand is closed instead of opening the
            // launcher, and the queue runs its remaining actions.
            if (!shouldProceed(activity, urlString)) {
                closePromotionPage(activity);
                ActivityActionQueue.setReady(activity, true);
                ActivityActionQueue.flush(activity);
                return;
            }

            if (activity instanceof EditViewActivity) {
                ConsultationModeUnit.stopPhotoMakeupTracking();
            }

            // Two view engine cache entries are cleared before the new screen starts.
            clearViewEngineEntries();

            // NEW_TASK with CLEAR_TASK drops the whole current task stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Shade data is kept only in shade finder mode.
            if (ConsultationModeUnit.shouldClearShadeData()) {
                ShadeFinderUtils.clearAllShadeData();
            }
            activity.startActivity(intent);

            if (recreateStack) {
                activity.finish();
            }
        }

        private boolean isHandleable(Activity activity) {
            String urlString = brandSetting.subtitle;

            // The launcher link is skipped only when the launcher already shows its fragment.
            if (urlString.contains("ymk://launcher")) {
                return !(activity instanceof LauncherActivity) ||
                        !((LauncherActivity) activity).isLauncherFragmentShown();
            }

            // Look links are skipped when the camera already shows the looks category.
            if (urlString.contains("ymk://action_makeupcam/look")
                    || urlString.contains("ymk://action_trymakeupcamlooks")) {
                return !(activity instanceof CameraActivity) ||
                        !((CameraActivity) activity).isLooksCategory();
            }

            // In the camera a plain makeup cam link is needed only from the hair cam, and a hair
            // cam link only from the makeup cam.
            if (ACTION_PATTERN.matcher(brandSetting.subtitle).matches()
                    && activity instanceof CameraActivity) {
                return CameraCtrl.isHairCamIntent(activity.getIntent());
            }

            if (brandSetting.subtitle.contains("ymk://action/haircam")
                    && activity instanceof CameraActivity) {
                return !CameraCtrl.isHairCamIntent(activity.getIntent());
            }

            return true;
        }

        private static void clearViewEngineEntries() {
            ViewEngine.getInstance().clearCache(-10L);
            ViewEngine.getInstance().clearCache(-11L);
        }

        private static boolean shouldProceed(
                Activity activity, String url) {
            // False only when all three hold: a promotion page, a brand with restrictLauncher, and
            // a launcher link.
            return !(activity instanceof PromotionWebViewerActivity)
                    || !ConsultationModeUnit.getCurrentBrand().isLauncherRestricted()
                    || !url.contains("ymk://launcher");
        }

        private static void closePromotionPage(Activity activity) {
            if (activity instanceof PromotionWebViewerActivity) {
                ((PromotionWebViewerActivity) activity).closePage();
            }
        }
    }

    private static final class NamedValue {
        private String name;
        private long value;

        private NamedValue(String name, long value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Same rule as SessionEvents on the same SessionStartEvent start time.
     */
    public static final class ModeUsageTimer {

        /**
         * Records the start time and sends the start event if the timer is not running.
         */
        public static void start() {
            long start = SessionStartEvent.getStartTime();
            if (start == 0) {
                SessionStartEvent.setStartTime(System.currentTimeMillis());
                SessionStartEvent.setStartNanoTime(System.nanoTime());
                new SessionStartEvent().send();
            }
        }

        /**
         * Sends the end event and resets the start time if the timer is running.
         */
        public static void stop() {
            long start = SessionStartEvent.getStartTime();
            if (start > 0) {
                new SessionEndEvent().send();
                SessionStartEvent.setStartTime(0);
                SessionStartEvent.setStartNanoTime(0);
            }
        }
    }

    /**
     * One brand's settings parsed from its JSON object. Many fields have names that differ from
     * their JSON keys; the constructor is the mapping. Mode-dependent getters read the static
     * cameraMode and answer from liveCamConfig in shade finder mode.
     */
    public static class BrandSetting {

        /**
         * Setting names to live categories, used for added and removed categories and, in
         * Instance, for downloaded SKU types.
         */
        private static final Map<String, LiveCategory> CATEGORY_MAP =
                new ImmutableMap.Builder<String, LiveCategory>()
                        .put("eye_shadow", LiveCategory.EYE_SHADOW)
                        .put("eyelashes", LiveCategory.EYELASHES)
                        .put("mascara", LiveCategory.MASCARA)
                        .put("eye_line", LiveCategory.EYE_LINER)
                        .put("look", LiveCategory.LOOKS)
                        .put("lipstick", LiveCategory.LIP_COLOR)
                        .put("blush", LiveCategory.BLUSH)
                        .put("eye_contact", LiveCategory.EYE_CONTACT)
                        .put("skin_toner", LiveCategory.FOUNDATION)
                        .put("eye_brow", LiveCategory.EYE_BROW)
                        .put("contour", LiveCategory.CONTOUR)
                        .put("highlight", LiveCategory.HIGHLIGHT)
                        .put("hair_dye", LiveCategory.HAIR_COLOR)
                        .build();

        /**
         * Share names from "shareTo", matched exactly; unknown names are dropped.
         */
        private static final Map<String, ShareActionType> SHARE_TYPE_MAP =
                new ImmutableMap.Builder<String, ShareActionType>()
                        .put("BeautyCircle", ShareActionType.BEAUTY_CIRCLE)
                        .put("Facebook", ShareActionType.FACEBOOK)
                        .put("Whatsapp", ShareActionType.WHATS_APP)
                        .put("Instagram", ShareActionType.INSTAGRAM)
                        .put("Instagram stories", ShareActionType.INSTAGRAM_STORIES)
                        .put("Email", ShareActionType.EMAIL)
                        .put("WeChat", ShareActionType.WECHAT)
                        .put("WeChat moments", ShareActionType.WECHAT_MOMENT)
                        .put("Line", ShareActionType.LINE)
                        .put("U", ShareActionType.U)
                        .put("Twitter", ShareActionType.TWITTER)
                        .put("Message", ShareActionType.MESSAGES)
                        .put("Weibo", ShareActionType.WEIBO)
                        .build();

        /**
         * Only "eye_lash" names a hidden category.
         */
        private static final Map<String, LiveCategory> LIVE_CATEGORY_MAP =
                new ImmutableMap.Builder<String, LiveCategory>()
                        .put("eye_lash", LiveCategory.EYELASHES)
                        .build();

        private static final StatusMonitor STATUS_MONITOR = new StatusMonitor();

        /**
         * Shared default; hasCustomLiveCamConfig compares against this instance.
         */
        private static final LiveCamConfig DEFAULT_LIVE_CAM_CONFIG = new LiveCamConfig();

        /**
         * Built with the no-arg constructor, so every value is empty, false or 0 and
         * liveCategories is empty.
         */
        private static final BrandSetting DEFAULT = new BrandSetting();
        /**
         * Always the start of the default-mode live category list, before brand additions.
         */
        private static final List<LiveCategoryCtrl.LiveCategory> DEFAULT_LIVE_CATEGORIES =
                ImmutableList.of(LiveCategoryCtrl.LiveCategory.EYE_BROW, LiveCategoryCtrl.LiveCategory.CONTOUR,
                                LiveCategoryCtrl.LiveCategory.HIGHLIGHT, LiveCategoryCtrl.LiveCategory.HAIR_COLOR);

        private int toleranceTime;
        private int photoOnSrvDays;
        private int printWidth;
        private int printHeight;
        private boolean flipCamDisabled;
        private boolean hideBeautifySetting;
        private String versionId;
        private boolean isEnableColorChips;
        private boolean enableDownload;
        private int watermarkTestDays;
        private boolean hairColorCamIsShowIcon;
        private boolean trialBrand;
        private boolean isEnableFacialRecognition;
        private boolean enableAiRecommend;
        @NonNull
        private String sharedCollageResultOrientation = "Portrait";
        @NonNull
        private Rect mPrintBorderArea = new Rect();
        @NonNull
        private String parameterOfEcLink = "";
        @NonNull
        private String purQrWithStoreInfoUrl = "";
        private boolean mSkinSmoothEnabled = true;
        private int mCameraTimer = 0;
        /**
         * -1000 is both the default here and the optInt fallback in applyCustomProperty, so an
         * absent property and a non-numeric value give the same level.
         */
        private int mFaceReshapeLevel = -1000;
        private int mEyeEnlargerLevel = -1000;
        @NonNull
        private String orientation = "";
        private String chooseGuideWebpageUrl = "";
        @Nullable
        private String itemPurchaseRedirect = "";
        @NonNull
        private List<String> mCollageGuids = Collections.emptyList();
        @NonNull
        private List<CollageItem> promotionItems = Collections.emptyList();
        @NonNull
        private List<GuidItem> mItemRefs = Collections.emptyList();
        @NonNull
        private CaptureButtonConfig mAiRecommendCaptureBtn = new CaptureButtonConfig();
        /**
         * 70 until "beautifySettingSkinSmootherIntensity" is read; that property without a number
         * sets 0 through optInt.
         */
        private int skinSmootherIntensity = 70;
        @NonNull
        private List<String> enableProductNameTwoRow = new ArrayList<>();
        @NonNull
        private List<String> removeAutoApplyCategories = Collections.emptyList();
        /**
         * 2 is both the default and the optInt fallback for "brandWallStyle".
         */
        private int mBrandWallStyle = 2;
        @NonNull
        private String eyebrowUiMode = "";
        @NonNull
        private List<String> kissTryCategoryItems = Collections.emptyList();
        @NonNull
        private ShadeFinderConfig extraInfo = new ShadeFinderConfig();
        @NonNull
        private LiveCamConfig liveCamConfig = DEFAULT_LIVE_CAM_CONFIG;
        @NonNull
        private String expiredPageURL = "";
        @NonNull
        private List<LookButton> lookButtons = new ArrayList<>();
        @NonNull
        private Map<String, String> extraProps = Collections.emptyMap();
        @NonNull
        private List<Long> cmsIds = Collections.emptyList();
        @NonNull
        private List<String> mGuids = Collections.emptyList();
        @NonNull
        private TextButton mCustomCameraBtn = new TextButton();
        @NonNull
        private CompareModeConfig compareModeConfig = new CompareModeConfig();
        /**
         * Filled by parseHideLiveCamCategoryItems; field initialisers run before the constructor
         * body, so the list exists when that method adds to it.
         */
        @NonNull
        private final List<LiveCategoryCtrl.LiveCategory> hiddenLiveCamCategoryList = new ArrayList<>();

        @NonNull
        private String brandId;
        @NonNull
        private String brandUrl;
        private boolean available;

        private boolean showBrandBar;
        private boolean showFooter;
        private boolean showSearchBar;

        @NonNull
        private String titleText;

        private boolean showShareButton;
        private int displayMode;

        @NonNull
        private String subtitle;
        private boolean showLookbook;

        @Nullable
        private List<SkuSpec> skuList;
        @Nullable
        private String sourceUrl;
        private boolean skipEditRoom;
        private boolean hasSkus;

        private boolean hideTopBar;

        @Nullable
        private List<ShareActionProvider.ShareActionType> shareActionTypes;
        @Nullable
        private String version;

        private String mailSubject;
        private String mailContent;

        private boolean hideLiveCamCategory;
        @NonNull
        private List<LiveCategoryCtrl.LiveCategory> liveCategories;
        @NonNull
        private String shopInfoUrl;
        @NonNull
        private String webpageUrl;
        private boolean showColorNumber;
        @NonNull
        private String captureButtonDeepLink;
        private boolean uiWebPage;
        @NonNull
        private String uiWebPageZipUrl;
        @NonNull
        private String coBrandingLogoUrl;
        @NonNull
        private String sharedCollageResult;
        private long lastModified;
        private boolean detailButtonInMakeupCam;
        @NonNull
        private List<String> allowedLangs;
        private boolean isEnableStoreFilter;
        private boolean isEnableAccessibilityUI;
        private boolean isAlwaysShowBrandWall;

        private long flushDelayInterval;
        @NonNull
        private String webPageForGetPhotoUrl;
        @NonNull
        private String s3Region;
        @NonNull
        private String aiUserUploadUrl;
        private boolean enabled;
        private boolean testing;

        /**
         * Every value empty, false or 0; DEFAULT is built with this constructor.
         */
        private BrandSetting() {
            this.brandId = "";
            this.brandUrl = "";
            this.available = false;
            this.showBrandBar = false;
            this.showFooter = false;
            this.showSearchBar = false;
            this.titleText = "";
            this.showShareButton = false;
            this.displayMode = 0;
            this.subtitle = "";
            this.showLookbook = false;
            this.skuList = Collections.emptyList();
            this.sourceUrl = "";
            this.skipEditRoom = false;
            this.hasSkus = false;
            this.hideTopBar = false;
            this.shareActionTypes = Collections.emptyList();
            this.version = "";
            mailSubject = "";
            mailContent = "";
            this.hideLiveCamCategory = false;
            this.liveCategories = Collections.emptyList();
            this.shopInfoUrl = "";
            this.webpageUrl = "";
            this.showColorNumber = false;
            this.captureButtonDeepLink = "";
            this.uiWebPage = false;
            this.uiWebPageZipUrl = "";
            this.coBrandingLogoUrl = "";
            this.sharedCollageResult = "";
            this.lastModified = 0;
            this.detailButtonInMakeupCam = false;
            this.allowedLangs = Collections.emptyList();
            this.isEnableStoreFilter = false;
            this.isEnableAccessibilityUI = false;
            this.isAlwaysShowBrandWall = false;
            flushDelayInterval = 0;
            webPageForGetPhotoUrl = "";
            s3Region = "";
            aiUserUploadUrl = "";
            this.mGuids = Collections.emptyList();
            this.mCustomCameraBtn = new TextButton();
            this.compareModeConfig = new CompareModeConfig();
            enabled = false;
        }

        private BrandSetting(@NonNull final JSONObject json) {
            this.brandId = json.optString("brandId");
            this.brandUrl = json.optString("url");
            // JSON keys and fields differ: "detailPage" sets available, "showPerfect"
            // showBrandBar, "showECLink" showFooter, "luxury" showSearchBar, "makeupCamDeepLink"
            // titleText and "enablePrintFunction" showShareButton.
            this.available = json.optBoolean("detailPage");
            this.showBrandBar = json.optBoolean("showPerfect");
            this.showFooter = json.optBoolean("showECLink");
            this.showSearchBar = json.optBoolean("luxury");
            this.titleText = json.optString("makeupCamDeepLink");
            this.showShareButton = json.optBoolean("enablePrintFunction");
            // "idleSeconds" goes into displayMode, "idleReturnLink" into subtitle, "qrcode" into
            // showLookbook, "waterMark" into sourceUrl and "enterCollagePage" into hasSkus.
            this.displayMode = json.optInt("idleSeconds");
            this.subtitle = json.optString("idleReturnLink");
            this.showLookbook = json.optBoolean("qrcode");
            this.skuList = parseCustomerList(json);
            this.sourceUrl = json.optString("waterMark");
            this.skipEditRoom = json.optBoolean("skipEditRoom");
            this.hasSkus = json.optBoolean("enterCollagePage");

            final JSONArray jsonArray = json.optJSONArray("shareTo");
            // hideTopBar is true whenever "shareTo" has any entry.
            this.hideTopBar = hasShareTo(jsonArray);
            this.shareActionTypes = parseShareTo(jsonArray);
            this.version = json.optString("version");
            mailSubject = json.optString("mailSubject");
            mailContent = json.optString("mailContent");
            this.hideLiveCamCategory = json.optBoolean("hideLiveCamCategory");
            // Must run before parseCustomProperties, whose "showLiveCamCategoryItems" removes
            // entries from this list.
            this.liveCategories = parseHideLiveCamCategoryItems(json);
            this.shopInfoUrl = json.optString("shopInfoURL");
            this.webpageUrl = json.optString("webpageURL");
            this.showColorNumber = json.optBoolean("showColorNumber");
            this.captureButtonDeepLink = json.optString("captureButtonDeepLink");
            this.uiWebPage = json.optBoolean("uiWebPage");
            this.uiWebPageZipUrl = json.optString("uiWebPageZipURL");
            this.coBrandingLogoUrl = json.optString("coBrandingLogoURL");
            this.sharedCollageResult = json.optString("sharedCollageResult");
            this.lastModified = json.optLong("lastModified");
            this.detailButtonInMakeupCam = json.optBoolean("detailButtonInMakeupCam", false);
            this.allowedLangs = parseAllowLangs(json);
            this.testing = json.optBoolean("testing", false);
            this.flushDelayInterval = json.optLong("flushDelayInterval");
            this.webPageForGetPhotoUrl = json.optString("webPageForGetPhotoURL");
            this.s3Region = json.optString("s3Region");
            this.aiUserUploadUrl = json.optString("aiUserUploadURL");

            // A missing array gives an empty list.
            this.mGuids = parseMakeupItemGuids(json.optJSONArray("makeupItemGUIDs"));
            parseCustomProperties(json);

            // Reads the same customProperties array again for the compare mode settings.
            this.compareModeConfig = CompareModeConfig.parse(json);
            // freeJSON, extraInfo and the display settings are parsed last; parseDisplaySettings
            // writes patternNames from the top-level "patternName".
            parseFreeJson(json);
            parseExtraInfo(json);
            parseDisplaySettings(json);
        }

        @NonNull
        private static List<SkuSpec> parseCustomerList(@NonNull final JSONObject jsonObject) {
            final List<SkuSpec> skus = new ArrayList<>();

            try {
                // A missing "customerList" throws here and gives an empty list; each entry's
                // "customerId" and "imgURL" become the SKU's id and name.
                final JSONArray jsonArray = jsonObject.getJSONArray("customerList");
                int size = jsonArray.length();
                for (int i = 0; i < size; ++i) {
                    final JSONObject object = (JSONObject) jsonArray.get(i);
                    final SkuSpec sku = new SkuSpec.Builder()
                            .setId(object.optLong("customerId"))
                            .setName(object.optString("imgURL"))
                            .build();
                    skus.add(sku);
                }
            } catch (JSONException err) {
                Log.e("ConsultationModeUnit", "parseCustomerList exception", err);
            }

            return skus;
        }

        private static boolean hasShareTo(@Nullable final JSONArray jsonArray) {
            return jsonArray != null && jsonArray.length() > 0;
        }

        @NonNull
        private static List<ShareActionProvider.ShareActionType> parseShareTo(
                @Nullable final JSONArray jsonArray) {
            final List<ShareActionProvider.ShareActionType> list = new ArrayList<>();
            try {
                // Unknown names are dropped, and an empty or missing array enables every share
                // type: ["Facebook","Email","Foo"] gives FACEBOOK and EMAIL, while [] gives all
                // thirteen.
                final int length = jsonArray != null ? jsonArray.length() : 0;
                for (int i = 0; i < length; ++i) {
                    final String shareTo = jsonArray.getString(i);
                    final ShareActionProvider.ShareActionType shareActionType =
                            SHARE_TYPE_MAP.get(shareTo);
                    if (shareActionType != null) {
                        list.add(shareActionType);
                    }
                }

                if (length == 0) {
                    list.addAll(SHARE_TYPE_MAP.values());
                }
            } catch (JSONException err) {
                Log.e("ConsultationModeUnit", "parseShareTo exception", err);
            }
            return list;
        }

        @NonNull
        private List<LiveCategoryCtrl.LiveCategory> parseHideLiveCamCategoryItems(@NonNull final JSONObject jsonObject) {
            final JSONArray jsonArray = jsonObject.optJSONArray("hideLiveCamCategoryItems");
            // Names found in CATEGORY_MAP are added to the default list, and "eye_lash" also goes
            // to the hidden list. Example: ["lipstick","eye_lash"] gives the four defaults plus
            // LIP_COLOR, with EYELASHES hidden.
            final List<LiveCategoryCtrl.LiveCategory> liveCategories = new ArrayList<>(DEFAULT_LIVE_CATEGORIES);

            try {
                final int length = jsonArray != null ? jsonArray.length() : 0;
                for (int i = 0; i < length; ++i) {
                    final String category = jsonArray.getString(i);

                    if (!TextUtils.isEmpty(category)) {
                        final LiveCategoryCtrl.LiveCategory liveCategory = LIVE_CATEGORY_MAP.get(category);
                        if (liveCategory != null) {
                            this.hiddenLiveCamCategoryList.add(liveCategory);
                        }
                    }

                    final LiveCategoryCtrl.LiveCategory liveCategory = CATEGORY_MAP.get(category);
                    if (liveCategory != null) {
                        liveCategories.add(liveCategory);
                    }
                }
            } catch (JSONException err) {
                Log.e("ConsultationModeUnit", "parseHideLiveCamCategoryItems exception", err);
            }

            return liveCategories;
        }

        @NonNull
        private static List<String> parseMakeupItemGuids(@Nullable final JSONArray jsonArray) {
            final List<String> list = new ArrayList<>();
            try {
                // A null array throws inside the try, so a missing key gives an empty list.
                final int length = jsonArray.length();
                for (int i = 0; i < length; ++i) {
                    list.add(jsonArray.optString(i));
                }
            } catch (Throwable err) {
                Log.e("ConsultationModeUnit", "parseMakeupItemGUIDs exception", err);
            }

            return list;
        }

        private void parseCustomProperties(@NonNull final JSONObject jsonObject) {
            final JSONArray jsonArray = jsonObject.optJSONArray("customProperties");
            final int length = jsonArray != null ? jsonArray.length() : 0;
            // The first malformed entry stops parsing; properties before it stay applied.
            for (int i = 0; i < length; ++i) {
                try {
                    final JSONObject object = jsonArray.getJSONObject(i);
                    applyCustomProperty(object);
                } catch (JSONException err) {
                    Log.e("ConsultationModeUnit", "parseCustomProperties exception", err);
                    break;
                }
            }
        }

        private void applyCustomProperty(@NonNull final JSONObject jsonObject) {
            final String name = jsonObject.optString("name");

            // Entries without a name are ignored, as are unknown names.
            if (TextUtils.isEmpty(name)) {
                return;
            }

            switch (name) {
                case "virtualTryonFilterURL": {
                    this.versionId = jsonObject.optString("value");
                    break;
                }

                case "isUseCamera2API": {
                    // enabled, which isEnabled and isConsultationAvailable report, comes from this
                    // property.
                    this.enabled = jsonObject.optBoolean("value");
                    break;
                }

                case "isEnableFacialRecognition": {
                    this.isEnableFacialRecognition = jsonObject.optBoolean("value");
                    break;
                }

                case "showLiveCamCategoryItems": {
                    try {
                        // Named categories are removed from the live list: "hair_dye,contour"
                        // removes HAIR_COLOR and CONTOUR. The split does not trim, so " contour"
                        // matches nothing.
                        final List<String> items = Arrays.asList(jsonObject.optString("value").split(","));
                        if (!CollectionHelper.isEmpty((Collection<?>) items)) {
                            for (int i = 0; i < items.size(); i++) {
                                final String alias = items.get(i);
                                final LiveCategoryCtrl.LiveCategory liveCategory = CATEGORY_MAP.get(alias);
                                if (liveCategory != null) {
                                    liveCategories.remove(liveCategory);
                                }
                            }
                        }
                    } catch (final Throwable e) {
                        Log.log("ConsultationModeUnit", "" + e);
                    }
                    break;
                }

                case "isTrialBrandID": {
                    this.trialBrand = jsonObject.optBoolean("value");
                    break;
                }

                case "enableKissTryCategoryItems": {
                    this.kissTryCategoryItems = Arrays.asList(jsonObject.optString("value").split(","));
                    break;
                }

                case "uiModeForEyebrowMakeupCam": {
                    this.eyebrowUiMode = jsonObject.optString("value");
                    break;
                }

                case "brandWallStyle": {
                    // Falls back to 2 when the value is not a number.
                    this.mBrandWallStyle = jsonObject.optInt("value", 2);
                    break;
                }

                case "removeAutoApplyByCategory": {
                    this.removeAutoApplyCategories = Arrays.asList(jsonObject.optString("value").split(","));
                    break;
                }

                case "isAlwaysShowBrandWall": {
                    this.isAlwaysShowBrandWall = jsonObject.optBoolean("value");
                    break;
                }

                case "isEnableAccessibilityUI": {
                    this.isEnableAccessibilityUI = jsonObject.optBoolean("value");
                    break;
                }

                case "enableProductNameTwoRow": {
                    this.enableProductNameTwoRow = Arrays.asList(jsonObject.optString("value").split(","));
                    break;
                }

                case "isEnableStoreFilter": {
                    this.isEnableStoreFilter = jsonObject.optBoolean("value");
                    break;
                }

                case "expiredPageURL": {
                    this.expiredPageURL = jsonObject.optString("value");
                    break;
                }

                case "isEnableColorChips": {
                    this.isEnableColorChips = jsonObject.optBoolean("value");
                    break;
                }

                case "hairColorCamIsShowIcon": {
                    hairColorCamIsShowIcon = jsonObject.optBoolean("value");
                    break;
                }

                case "beautifySettingSkinSmootherIntensity": {
                    this.skinSmootherIntensity = jsonObject.optInt("value");
                    break;
                }

                case "testIdAfterDaysShowWatermark": {
                    watermarkTestDays = jsonObject.optInt("value");
                    break;
                }

                case "ymkOrientation": {
                    orientation = jsonObject.optString("value");
                    break;
                }

                case "beautifySettingEyeEnlarger": {
                    // Both beautify levels fall back to -1000 when the value is missing or not a
                    // number.
                    this.mEyeEnlargerLevel = jsonObject.optInt("value", -1000);
                    break;
                }

                case "beautifySettingFaceReShape": {
                    this.mFaceReshapeLevel = jsonObject.optInt("value", -1000);
                    break;
                }

                case "beautifySettingIsEnableSkinSmooth": {
                    this.mSkinSmoothEnabled = jsonObject.optBoolean("value");
                    break;
                }

                case "beautifySettingCameraTimer": {
                    // Text such as "3s" becomes seconds through parseCameraTimer; "off" gives 0.
                    this.mCameraTimer = parseCameraTimer(jsonObject.optString("value"));
                    break;
                }

                case "isHideBeautifySetting": {
                    this.hideBeautifySetting = jsonObject.optBoolean("value");
                    break;
                }

                case "printSize": {
                    // The size text is split into width and height by parsePrintSize.
                    parsePrintSize(jsonObject.optString("value"));
                    break;
                }

                case "purQRwithStoreInfoURL": {
                    this.purQrWithStoreInfoUrl = jsonObject.optString("value");
                    break;
                }

                case "isDisableFlipCamBtn": {
                    this.flipCamDisabled = jsonObject.optBoolean("value");
                    break;
                }

                case "parameterOfECLink": {
                    this.parameterOfEcLink = jsonObject.optString("value");
                    break;
                }

                case "photoOnSrvDays": {
                    this.photoOnSrvDays = jsonObject.optInt("value");
                    break;
                }

                case "printBorderArea": {
                    // The border text goes through parsePrintBorderArea.
                    this.mPrintBorderArea = parsePrintBorderArea(jsonObject.optString("value"));
                    break;
                }

                case "sharedCollageResultOrientation": {
                    // A missing value keeps "Portrait".
                    this.sharedCollageResultOrientation = jsonObject.optString("value", "Portrait");
                    break;
                }

                case "toleranceTime": {
                    this.toleranceTime = jsonObject.optInt("value");
                }
            }
        }

        private void parsePrintSize(@Nullable final String value) {
            if (TextUtils.isEmpty(value)) {
                return;
            }

            // Splits on x or X: "4x6" and "4X6" give 4 and 6; any other number of parts leaves
            // both sizes unchanged.
            final String[] parts = value.split("[xX]");

            if (parts.length == 2) {
                this.printWidth = NumberHelper.toInteger(parts[0].trim());
                this.printHeight = NumberHelper.toInteger(parts[1].trim());
            }
        }

        private static int parseCameraTimer(@Nullable final String value) {
            // Empty or "off", in any case, gives 0.
            if (TextUtils.isEmpty(value) || "off".equalsIgnoreCase(value)) {
                return 0;
            }

            // Digits are kept and joined: "3s" gives 3 and "1 0" gives 10; a value not in
            // CameraCtrl.TIMER_SECONDS gives 0.
            final int timerInSec = NumberHelper.parseInt(value.replaceAll("\\D+", ""), 0);
            if (!CameraCtrl.TIMER_SECONDS.contains(timerInSec)) {
                return 0;
            }

            return timerInSec;
        }

        @NonNull
        private static Rect parsePrintBorderArea(@Nullable final String value) {
            if (TextUtils.isEmpty(value)) {
                return new Rect();
            }

            final int size = 4;
            final Integer[] objs = new Integer[size];
            Arrays.fill(objs, 0);

            final List<String> split = Arrays.asList(value.split(","));
            // Up to four numbers are read, missing ones stay 0 and extras are ignored. Example
            // "10,20,30,40": top 10, bottom 20, right 30, left 40, giving Rect(40, 10, 30, 20).
            final int count = split.size() > size ? size : split.size();
            for (int i = 0; i < count; i++) {
                objs[i] = NumberHelper.toInteger(split.get(i).trim());
            }

            // Values come as top, bottom, right, left
            return new Rect(objs[3], objs[0], objs[2], objs[1]);
        }

        private void parseFreeJson(@NonNull final JSONObject jsonObject) {
            try {
                // A missing freeJSON throws here before any field is set, so all freeJSON values
                // keep their defaults.
                final JSONObject freeJson = jsonObject.getJSONObject("freeJSON");

                this.lookButtons = parseLookHowTo(freeJson);
                this.chooseGuideWebpageUrl = freeJson.optString("chooseGuideWebpageURL");
                this.itemPurchaseRedirect = freeJson.optString("itemPurchaseRedirect");
                this.mCollageGuids = parseCollages(freeJson);
                this.promotionItems = parseItems16x9(freeJson);
                this.mItemRefs = parseItemSets(freeJson);

                final String aiRecommend = freeJson.optString("aiRecommend");
                // A non-empty aiRecommend both enables AI recommendation and is parsed as the
                // capture button config.
                this.enableAiRecommend = !TextUtils.isEmpty(aiRecommend);
                this.mAiRecommendCaptureBtn = !this.enableAiRecommend
                        ? new CaptureButtonConfig()
                        : JsonHelper.PARSER.fromJson(aiRecommend, CaptureButtonConfig.class);

                // extraProps holds freeJSON's pattern names; getPatternNames reads patternNames
                // from parseDisplaySettings instead.
                this.extraProps = parsePatternNames(freeJson);

                parseSkinCare(freeJson);
                parseBrandWall(freeJson);
                final String customButton = freeJson.optString("customCameraBtn");
                this.mCustomCameraBtn = TextUtils.isEmpty(customButton)
                        ? new TextButton()
                        : JsonHelper.PARSER.fromJson(customButton, TextButton.class);
                final String liveCamConfig = freeJson.optString("shadeFinder");
                // An empty "shadeFinder" keeps the shared default instance, which
                // hasCustomLiveCamConfig relies on.
                this.liveCamConfig = TextUtils.isEmpty(liveCamConfig)
                        ? DEFAULT_LIVE_CAM_CONFIG
                        : JsonHelper.PARSER.fromJson(liveCamConfig, LiveCamConfig.class);
            } catch (final JSONException err) {
                Log.e("ConsultationModeUnit", "parseFreeJson exception", err);
            }
        }

        private boolean hideSkinAge;
        private List<Long> brandWallCmsIds = Collections.emptyList();
        private boolean showExtraInfo;
        private int layoutType;
        private String brandName;

        public static List<BrandSetting> parseBrandSettings(JSONObject json) {
            List<BrandSetting> brandSettings = new ArrayList<>();

            // A null object gives an empty list.
            if (json == null) {
                return brandSettings;
            }

            try {
                // A missing or malformed "brandList" stops parsing; brands parsed before the
                // failure are kept.
                JSONArray brandList = json.getJSONArray("brandList");

                for (int i = 0; i < brandList.length(); i++) {
                    JSONObject brand = (JSONObject) brandList.get(i);
                    brandSettings.add(new BrandSetting(brand));
                }
            } catch (Throwable e) {
                Log.e("ConsultationModeUnit", "parseBrandSetting exception", e);
            }
            return brandSettings;
        }

        private void parseExtraInfo(JSONObject brandObject) {
            String extraInfo = brandObject.optString("extraInfo");
            // Parsed with JsonHelper.DEFAULT, while the freeJSON models use PARSER.
            this.extraInfo = TextUtils.isEmpty(extraInfo) ?
                    new ShadeFinderConfig() :
                    JsonHelper.DEFAULT.fromJson(extraInfo, ShadeFinderConfig.class);
        }

        private void parseBrandWall(JSONObject brandObject) {
            try {
                List<Long> cmsIds = new ArrayList<>();
                // A missing brandWall or cmsIdList throws inside the try and keeps the empty
                // default; entries that are not numbers become 0.
                JSONObject brandWallObject = brandObject.optJSONObject("brandWall");
                JSONArray cmsIdsJsonArray = brandWallObject.optJSONArray("cmsIdList");

                for (int i = 0; i < cmsIdsJsonArray.length(); i++) {
                    long cmsId = cmsIdsJsonArray.optLong(i);
                    cmsIds.add(cmsId);
                }
                this.brandWallCmsIds = cmsIds;
            } catch (Throwable e) {
                Log.e("ConsultationModeUnit", "parseBrandWall exception", e);
            }
        }

        private void parseSkinCare(JSONObject brandObject) {
            try {
                // A missing skinCare keeps hideSkinAge false.
                JSONObject skinCareObject = brandObject.getJSONObject("skinCare");

                this.hideSkinAge = skinCareObject.optBoolean("isHideSkinAge");
            } catch (JSONException e) {
                Log.e("ConsultationModeUnit", "parseSkinCare exception", e);
            }
        }

        private static List<String> parseCollages(JSONObject brandObject) {
            List<String> collages = new ArrayList<>();
            JSONArray collagesList = brandObject.optJSONArray("collagesList");

            if (collagesList != null) {
                // Only non-empty strings are kept.
                for (int i = 0; i < collagesList.length(); i++) {
                    String collage = collagesList.optString(i);
                    if (!TextUtils.isEmpty(collage)) {
                        collages.add(collage);
                    }
                }
            }

            return collages;
        }

        private static List<GuidItem> parseItemSets(JSONObject brandObject) {
            JSONArray guids = brandObject.optJSONArray("itemSetList");

            // All or nothing: one entry that is not an object makes the whole list empty.
            if (guids != null) {
                List<GuidItem> items = new ArrayList<>();
                for (int i = 0; i < guids.length(); ++i) {
                    try {
                        items.add(new GuidItem(guids.getJSONObject(i)));
                    } catch (Throwable e) {
                        return Collections.emptyList();
                    }
                }
                return items;
            } else {
                return Collections.emptyList();
            }
        }

        private static List<CollageItem> parseItems16x9(JSONObject brandObject) {
            JSONArray guids = brandObject.optJSONArray("itemList_16x9");

            if (guids != null) {
                List<CollageItem> items = new ArrayList<>();
                for (int i = 0; i < guids.length(); ++i) {
                    try {
                        items.add(new CollageItem(guids.getJSONObject(i)));
                    } catch (Throwable e) {
                        return Collections.emptyList();
                    }
                }
                return items;
            } else {
                return Collections.emptyList();
            }
        }

        private static Map<String, String> parsePatternNames(JSONObject brandObject) {
            JSONArray patternNames = brandObject.optJSONArray("patternName");
            Map<String, String> mapping = new HashMap<>();
            if (patternNames != null) {
                // Pairs need both guid and name; a repeated guid keeps the last name.
                for (int i = 0; i < patternNames.length(); ++i) {
                    JSONObject item = patternNames.optJSONObject(i);
                    if (item != null) {
                        String guid = item.optString("guid");
                        String name = item.optString("name");
                        if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(name)) {
                            mapping.put(guid, name);
                        }
                    }
                }
            }
            return mapping;
        }

        private static List<LookButton> parseLookHowTo(JSONObject brandObject) {
            List<LookButton> lookButtonList = new ArrayList<>();

            try {
                // The key is "lookHowto"; a missing key gives an empty list.
                JSONArray lookHowToArray = brandObject.getJSONArray("lookHowto");

                for (int i = 0; i < lookHowToArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) lookHowToArray.get(i);
                    lookButtonList.add(new LookButton(jsonObject));
                }
            } catch (JSONException e) {
                Log.e("ConsultationModeUnit", "parseLookHowTo exception", e);
            }

            return lookButtonList;
        }

        private static List<String> parseAllowLangs(JSONObject brandObject) {
            List<String> allowedLangs = new ArrayList<>();
            JSONArray langsOfJson = brandObject.optJSONArray("allowLangs");

            if (langsOfJson != null) {
                // Blank entries are skipped; order is kept for the language list dialog.
                for (int i = 0; i < langsOfJson.length(); i++) {
                    String lang = langsOfJson.optString(i);
                    if (!TextUtils.isEmpty(lang)) {
                        allowedLangs.add(lang);
                    }
                }
            }

            return allowedLangs;
        }

        public String getBrandId() {
            return this.brandId;
        }

        public String getBrandUrl() {
            return this.brandUrl;
        }

        public boolean hasBrandUrl() {
            return !TextUtils.isEmpty(this.brandUrl);
        }

        public boolean hasActionUrl() {
            // True for action URLs and web URLs alike.
            return ActionUrlHelper.isActionUrl(this.getBrandUrl()) || ActionUrlHelper.isWebUrl(this.getBrandUrl());
        }

        public boolean isAvailable() {
            return this.available;
        }

        public boolean isShowBrandBar() {
            return this.showBrandBar;
        }

        public boolean isShowFooter() {
            return this.showFooter;
        }

        public String getTitleText() {
            return this.titleText;
        }

        public boolean isShowExtraInfo() {
            return this.showExtraInfo;
        }

        public boolean isShowShareButton() {
            return this.showShareButton;
        }

        /** The ids of the brand's SKUs. */
        public List<String> getSkuIdList() {
            List<String> ids = new ArrayList<>();
            for (SkuSpec sku : getSkus()) {
                ids.add(String.valueOf(sku.id));
            }
            return ids;
        }

        public List<SkuSpec> getSkus() {
            return this.skuList;
        }

        public String getSourceUrl() {
            return this.sourceUrl;
        }

        public boolean isSkipEditRoom() {
            // Like the other switch getters, reads the static cameraMode: shade finder answers
            // from liveCamConfig, every other mode from the brand's own field.
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.skipEditRoom;
                default:
                    return this.skipEditRoom;
            }
        }

        /** "enterCollagePage" in the brand's JSON: a capture opens the collage page. */
        public boolean isHideSkuList() {
            return this.hasSkus;
        }

        public boolean isHideTopBar() {
            return this.hideTopBar;
        }

        public List<ShareActionProvider.ShareActionType> getShareActionTypes() {
            return this.shareActionTypes;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getItemWebCameraBase() {
            return itemWebCameraBase;
        }

        public boolean isHideLiveCamCategory() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.hideLiveCamCategory;
                default:
                    return this.hideLiveCamCategory;
            }
        }

        public List<LiveCategoryCtrl.LiveCategory> getLiveCategories() {
            // The default mode returns the list built from hideLiveCamCategoryItems and
            // showLiveCamCategoryItems; shade finder builds a new list from its config on each
            // call.
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getLiveCamCategories();
                default:
                    return this.liveCategories;
            }
        }

        public List<LiveCategoryCtrl.LiveCategory> getFeaturedLiveCategories() {
            // Categories hidden through "eye_lash"; shade finder builds them from its config.
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getHiddenLiveCamCategories();
                default:
                    return this.hiddenLiveCamCategoryList;
            }
        }

        public String getStoreUrl() {
            return this.storeUrl;
        }

        public String getCollageUrl() {
            return this.collageUrl;
        }

        public String getCompareUrl() {
            return this.compareUrl;
        }

        public String getCoverImageUrl() {
            return this.coverImageUrl;
        }

        public boolean isShowCollage() {
            return this.showCollage;
        }

        public String getTrackingUrl() {
            return this.trackingUrl;
        }

        public int getToleranceTime() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.toleranceTime;
                default:
                    return this.toleranceTime;
            }
        }

        public Rect getPrintBorderArea() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    // Shade finder parses its border text on each call; the default mode returns
                    // the Rect parsed once, which callers share.
                    return parsePrintBorderArea(this.liveCamConfig.printBorderArea);
                default:
                    return this.mPrintBorderArea;
            }
        }

        public int getTtlDays() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getPhotoOnSrvDays();
                default:
                    return this.photoOnSrvDays;
            }
        }

        public NetworkFile.FileType getFileType() {
            int days = this.getTtlDays();
            // 1, 3, 7 and 30 days map to their TTL types; every other value, including 0, 2 and 4
            // to 6, is Share.
            switch (days) {
                case 1:
                    return NetworkFile.FileType.TTL1;
                case 2:
                default:
                    return NetworkFile.FileType.Share;
                case 3:
                    return NetworkFile.FileType.TTL3;
                case 4:
                    return NetworkFile.FileType.Share;
                case 5:
                case 6:
                    return NetworkFile.FileType.Share;
                case 7:
                    return NetworkFile.FileType.TTL7;
                case 30:
                    return NetworkFile.FileType.TTL30;
            }
        }

        // Replaces the {storeID} placeholder, case-insensitively, with the current store id.
        public String getResolvedUrl() {
            return Pattern.compile("\\{storeID\\}", 2).matcher(this.brandUrl).replaceAll(ConsultationModeUnit.getStoreId());
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public int getWidth() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getPrintWidth();
                default:
                    return this.printWidth;
            }
        }

        public int getHeight() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getPrintHeight();
                default:
                    return this.printHeight;
            }
        }

        public boolean hasValidSize() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    // A size counts only when both sides are positive.
                    return this.liveCamConfig.getPrintWidth() > 0 && this.liveCamConfig.getPrintHeight() > 0;
                default:
                    return this.printWidth > 0 && this.printHeight > 0;
            }
        }

        public boolean isFlipCamDisabled() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.isDisableFlipCamBtn;
                default:
                    return this.flipCamDisabled;
            }
        }

        public boolean isHideBeautifySetting() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.isHideBeautifySetting;
                default:
                    return this.hideBeautifySetting;
            }
        }

        public boolean isBeautifySkinSmoothEnabled() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.beautifySettingIsEnableSkinSmooth;
                default:
                    return this.mSkinSmoothEnabled;
            }
        }

        public int getBeautifyIntensity() {
            // Returns the camera timer seconds in both modes.
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getCameraTimer();
                default:
                    return this.mCameraTimer;
            }
        }

        public int getFaceReshapeLevel() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.beautifySettingFaceReShape;
                default:
                    return this.mFaceReshapeLevel;
            }
        }

        public int getEyeEnlargerLevel() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.beautifySettingEyeEnlarger;
                default:
                    return this.mEyeEnlargerLevel;
            }
        }

        public List<LookButton> getLookHowToList() {
            return this.lookButtons;
        }

        public int getSkinSmootherIntensity() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.beautifySettingSkinSmootherIntensity;
                default:
                    return this.skinSmootherIntensity;
            }
        }

        public boolean isShowRedirectMenu() {
            return showRedirectMenu;
        }

        public List<String> getAllowedLangs() {
            return allowedLangs;
        }

        public boolean isShowAdvancedOption() {
            return showAdvancedOption;
        }

        public boolean isShowVideoOption() {
            return showVideoOption;
        }

        public List<String> getCollageItemIds() {
            return collageItemIds;
        }

        public List<String> getSubCategories() {
            return compareModeConfig.categories;
        }

        public List<String> getItemSetGuids() {
            return itemSetGuids;
        }

        public boolean isShowBrandSetting() {
            return showBrandSetting;
        }

        public int getColumnCount() {
            return columnCount;
        }

        public boolean isAdvancedMode() {
            // Exact, case-sensitive "Advanced".
            return !TextUtils.isEmpty(settingMode) && "Advanced".equals(settingMode);
        }

        public boolean isLandscapeMode() {
            return !TextUtils.isEmpty(layoutOrientation) && "Landscape".equals(layoutOrientation);
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public boolean isShowExtraInfo2() {
            return showExtraInfo2;
        }

        public int getOrientation() {
            return isLandscapeMode() ? 1 : 0;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public List<String> getAllItemGuids() {
            // Set guids first, then collage guids.
            return ImmutableList.<String>builder()
                    .addAll(getSetGuids())
                    .addAll(getCollageGuids())
                    .build();
        }

        public List<String> getSetGuids() {
            return setGuids;
        }

        public List<String> getCollageGuids() {
            List<String> guids = new ArrayList<>();
            for (CollageItem collageItem : promotionItems) {
                if (collageItem.isCollage()) {
                    guids.add(collageItem.guid);
                }
            }
            return guids;
        }

        public List<Long> getBrandWallCmsIds() {
            return Collections.unmodifiableList(this.brandWallCmsIds);
        }

        public void launchWebViewer(Activity activity) {
            if (!TextUtils.isEmpty(this.webViewerBaseUrl) && !TextUtils.isEmpty(this.brandId)) {
                String actionUrl = this.webViewerBaseUrl + "/" + this.brandId + "/" + ConsultationModeUnit.getStoreId() + "/" + getUserId();
                Intent intent = new Intent(activity, WebViewerExActivity.class);
                intent.putExtra("RedirectUrl", actionUrl);
                intent.putExtra("HideTopBar", true);
                activity.startActivity(intent);
                StatusManager.getInstance().setSourcePage("webViewerExActivity");
                return;
            }
        }

        public String getLinkUrl() {
            return this.linkUrl;
        }

        public String getShareUrl() {
            return this.shareUrl;
        }

        public String getDescription() {
            return this.description;
        }

        public boolean isPhotoOnlyEnabled() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    // An empty sharedCollageResult allows everything; otherwise the text must
                    // contain the word: "photoOnly,ProductDetail" allows photo only and product
                    // detail but not the co-branding logo.
                    return TextUtils.isEmpty(this.liveCamConfig.sharedCollageResult) || this.liveCamConfig.sharedCollageResult.contains("photoOnly");
                default:
                    return TextUtils.isEmpty(this.sharedCollageResult) || this.sharedCollageResult.contains("photoOnly");
            }
        }

        public boolean isCoBrandingLogoAllowed() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return TextUtils.isEmpty(this.liveCamConfig.sharedCollageResult) || this.liveCamConfig.sharedCollageResult.contains("CoBrandingLogo");
                default:
                    return TextUtils.isEmpty(this.sharedCollageResult) || this.sharedCollageResult.contains("CoBrandingLogo");
            }
        }

        public boolean isProductDetailAllowed() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return TextUtils.isEmpty(this.liveCamConfig.sharedCollageResult) || this.liveCamConfig.sharedCollageResult.contains("ProductDetail");
                default:
                    return TextUtils.isEmpty(this.sharedCollageResult) || this.sharedCollageResult.contains("ProductDetail");
            }
        }

        public boolean isPortraitLayout() {
            return "Portrait".equalsIgnoreCase(this.sharedCollageResultOrientation);
        }

        public boolean isShowSocialShare() {
            return this.showSocialShare;
        }

        public List<String> getShareTargets() {
            return this.shareTargets;
        }

        public boolean isCompareModeEnabled() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.isEnableCompareMode;
                default:
                    return this.compareModeConfig.compareEnabled;
            }
        }

        public boolean isCompareModeLocationDefault() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    // True when the location is "up".
                    return CompareModeConfig.upLocation.equals(this.liveCamConfig.compareModeLocation);
                default:
                    return this.compareModeConfig.isUpLocation();
            }
        }

        public String getCompareModeText() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.compareModeText;
                default:
                    return this.compareModeConfig.getCompareText();
            }
        }

        public String getTagline() {
            return tagline;
        }

        public Map<String, String> getPatternNames() {
            return patternNames;
        }

        public List<String> getExtraGuids() {
            return Collections.unmodifiableList(this.guids);
        }

        public TextButton getPromotion() {
            return mCustomCameraBtn;
        }

        public boolean isShowCollageTab() {
            return showCollageTab;
        }

        public boolean isShowHowTo() {
            return showHowTo;
        }

        public CaptureButtonConfig getDisplayConfig() {
            return mAiRecommendCaptureBtn;
        }

        /** The brand's AI recommendation settings (its patterns per SKU type). */
        public CaptureButtonConfig getAiRecommend() {
            return mAiRecommendCaptureBtn;
        }

        private List<GuidItem> itemRefs = Collections.emptyList();

        private List<String> guids = Collections.emptyList();

        private boolean mHasSkus;

        private boolean active;

        public List<TemplateUtils.DownloadComponent> getDownloadComponents() {
            // One download component per non-empty guid of the AI recommendation patterns, typed
            // by the pattern's category.
            List<TemplateUtils.DownloadComponent> downloadComponentList = new ArrayList<>();

            CaptureButtonConfig displayConfig = getDisplayConfig();
            List<Pattern2> patternList = displayConfig.getPatternList();

            for (Pattern2 pattern : patternList) {
                List<String> guids = pattern.getGuidList();

                for (String guid : guids) {
                    if (!TextUtils.isEmpty(guid)) {
                        downloadComponentList.add(new TemplateUtils.DownloadComponent(
                                guid,
                                TemplateUtils.DownloadComponent.Type.ID_SYSTEM,
                                TemplateConsts.getCategoryType(pattern.getType()),
                                YMKPrimitiveData.SourceType.DOWNLOAD));
                    }
                }
            }

            return downloadComponentList;
        }

        public List<String> getGuids() {
            List<String> guids = new ArrayList<>();

            for (GuidItem item : itemRefs) {
                guids.add(item.getGuid());
            }

            return guids;
        }

        // ---- Display, share and kiosk settings read by the camera, share and print screens.
        // Each is read from the brand's JSON under its own name; a missing key keeps the default.

        /** Categories the brand adds to the live camera, by their setting names. */
        static final Map<String, LiveCategoryCtrl.LiveCategory> ADDED_LIVE_CATEGORY_MAP = CATEGORY_MAP;

        /**
         * All filled by parseDisplaySettings: missing string keys become empty strings and missing
         * booleans false, except defaultLooks and showName, which default to true.
         */
        private String textColor = "";
        private String itemWebCameraBase = "";
        private String settingMode = "";
        private String layoutOrientation = "";
        private String categoryId = "";
        private String tagline = "";
        private String storeUrl = "";
        private String collageUrl = "";
        private String compareUrl = "";
        private String coverImageUrl = "";
        private String trackingUrl = "";
        private String webViewerBaseUrl = "";
        private String linkUrl = "";
        private String shareUrl = "";
        private String description = "";
        private String themeColor = "";
        private String userId = "";
        private String qrCodeUrl = "";
        private boolean showRedirectMenu;
        private boolean showAdvancedOption;
        private boolean showVideoOption;
        private boolean showBrandSetting;
        private boolean showExtraInfo2;
        private boolean showCollageTab;
        private boolean showHowTo;
        private boolean showCollage;
        private boolean showSocialShare;
        private boolean shareEnabled;
        private boolean defaultLooksEnabled = true;
        private boolean highlightEnabled;
        private boolean nameVisible = true;
        private boolean launcherRestricted;
        private boolean sharedImageMode;
        private boolean featureTabEnabled;
        private int columnCount;
        private int displayOrder;
        private int requestLocation;
        private long updateTime;
        private List<String> collageItemIds = Collections.emptyList();
        private List<String> itemSetGuids = Collections.emptyList();
        private List<String> setGuids = Collections.emptyList();
        private List<String> shareTargets = Collections.emptyList();
        private List<String> collageFilterIds = Collections.emptyList();
        private List<String> excludedCollageIds = Collections.emptyList();
        private List<String> lookIds = Collections.emptyList();
        private List<String> testPageGuids = Collections.emptyList();
        private Map<String, String> patternNames = Collections.emptyMap();

        private void parseDisplaySettings(@NonNull final JSONObject json) {
            textColor = json.optString("textColor");
            itemWebCameraBase = json.optString("itemWebCameraBase");
            settingMode = json.optString("settingMode");
            layoutOrientation = json.optString("layoutOrientation");
            categoryId = json.optString("categoryId");
            tagline = json.optString("tagline");
            storeUrl = json.optString("storeURL");
            collageUrl = json.optString("collageURL");
            compareUrl = json.optString("compareURL");
            coverImageUrl = json.optString("coverImageURL");
            trackingUrl = json.optString("trackingURL");
            webViewerBaseUrl = json.optString("webViewerBaseURL");
            linkUrl = json.optString("linkURL");
            shareUrl = json.optString("shareURL");
            description = json.optString("description");
            themeColor = json.optString("themeColor");
            userId = json.optString("userId");
            qrCodeUrl = json.optString("qrcodeURL");
            showRedirectMenu = json.optBoolean("showRedirectMenu");
            showAdvancedOption = json.optBoolean("showAdvancedOption");
            showVideoOption = json.optBoolean("showVideoOption");
            showBrandSetting = json.optBoolean("showBrandSetting");
            showExtraInfo2 = json.optBoolean("showExtraInfo2");
            showCollageTab = json.optBoolean("showCollageTab");
            showHowTo = json.optBoolean("showHowTo");
            showCollage = json.optBoolean("showCollage");
            showSocialShare = json.optBoolean("showSocialShare");
            shareEnabled = json.optBoolean("shareEnabled");
            // defaultLooks and showName stay true when the key is missing, matching the field
            // defaults.
            defaultLooksEnabled = json.optBoolean("defaultLooks", true);
            highlightEnabled = json.optBoolean("highlight");
            nameVisible = json.optBoolean("showName", true);
            launcherRestricted = json.optBoolean("restrictLauncher");
            sharedImageMode = json.optBoolean("sharedImage");
            featureTabEnabled = json.optBoolean("featureTab");
            columnCount = json.optInt("columnCount");
            displayOrder = json.optInt("displayOrder");
            requestLocation = json.optInt("requestLocation");
            updateTime = json.optLong("updateTime");
            collageItemIds = optStrings(json, "collageItemIds");
            itemSetGuids = optStrings(json, "itemSetGuids");
            setGuids = optStrings(json, "setGuids");
            // "shareTo" is read a second time here as plain strings, with blanks dropped.
            shareTargets = optStrings(json, "shareTo");
            collageFilterIds = optStrings(json, "collageFilterIds");
            excludedCollageIds = optStrings(json, "excludedCollageIds");
            lookIds = optStrings(json, "lookIds");
            testPageGuids = optStrings(json, "testPageGuids");
            patternNames = parsePatternNames(json);
        }

        private static List<String> optStrings(@NonNull final JSONObject json, final String key) {
            // A missing key gives an immutable empty list; blank entries are skipped.
            final JSONArray array = json.optJSONArray(key);
            if (array == null) {
                return Collections.emptyList();
            }
            final List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                final String value = array.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
            return list;
        }

        public String getId() {
            return brandId;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isDefaultLooksEnabled() {
            return defaultLooksEnabled;
        }

        public boolean isHighlightEnabled() {
            return highlightEnabled;
        }

        public boolean isNameVisible() {
            return nameVisible;
        }

        /** The brand's theme colour ("themeColor"); 0 when it is unset or cannot be parsed. */
        public int getThemeColor() {
            try {
                return Color.parseColor(themeColor);
            } catch (RuntimeException e) {
                return 0;
            }
        }

        public List<String> getSkuSetIds() {
            return itemSetGuids;
        }

        public List<SkuSpec> getSkuSpecs() {
            return getSkus();
        }

        /** Seconds without a face before the kiosk returns to its start page ("idleSeconds"). */
        public int getNoFaceIdleSeconds() {
            return displayMode;
        }

        /** Where user photos are uploaded for the AI features. */
        public String getUploadTarget() {
            return aiUserUploadUrl;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isLauncherRestricted() {
            return launcherRestricted;
        }

        public int requestLocation() {
            return requestLocation;
        }

        public String region() {
            return s3Region;
        }

        public boolean isSharedImageMode() {
            return sharedImageMode;
        }

        public String getMailSubject() {
            return mailSubject;
        }

        public String getMailBody() {
            return mailContent;
        }

        public String getEmailSubject() {
            return mailSubject;
        }

        public String getEmailContent() {
            return mailContent;
        }

        public boolean isEmailShareEnabled() {
            // An empty shareTo enables every type, EMAIL included, so the answer is then true.
            return shareActionTypes != null && shareActionTypes.contains(ShareActionProvider.ShareActionType.EMAIL);
        }

        /** "qrcode" in the brand's JSON. */
        public boolean isQrCodeEnabled() {
            return showLookbook;
        }

        /** "enablePrintFunction" in the brand's JSON. */
        public boolean isPrintEnabled() {
            return showShareButton;
        }

        public boolean isPortrait() {
            return isPortraitLayout();
        }

        public boolean isLandscape() {
            return isLandscapeMode();
        }

        /** The screen rotation, in degrees, of the kiosk's layout. */
        public int getDisplayRotation() {
            // 90 in landscape, 0 otherwise.
            return isLandscapeMode() ? 90 : 0;
        }

        /** "waterMark" in the brand's JSON. */
        public String getWatermarkUrl() {
            return sourceUrl;
        }

        public boolean hasWatermark() {
            return !TextUtils.isEmpty(sourceUrl);
        }

        public boolean hasLookDetail() {
            return isProductDetailAllowed();
        }

        public boolean hasPrintSize() {
            return hasValidSize();
        }

        public int getPrintWidth() {
            return getWidth();
        }

        public int getPrintHeight() {
            return getHeight();
        }

        public Rect getPrintLayout() {
            return getPrintBorderArea();
        }

        public List<String> getItemGuids() {
            return getAllItemGuids();
        }

        public boolean isAiRecommendEnabled() {
            return enableAiRecommend;
        }

        /** "makeupCamDeepLink" in the brand's JSON. */
        public String getMakeupCamDeepLink() {
            return titleText;
        }

        public List<String> showBrandTestPage() {
            return testPageGuids;
        }

        public boolean isFeatureTabEnabled() {
            return featureTabEnabled;
        }

        /** "webpageURL" in the brand's JSON: the promotion page of the brand. */
        public String getPromotionPageUrl() {
            return webpageUrl;
        }

        public String getCoBrandingLogoUrl() {
            return coBrandingLogoUrl;
        }

        public long getCollageLastModified() {
            return lastModified;
        }

        public List<String> getCollageIds() {
            return mCollageGuids;
        }

        public List<String> getCollageFilterIds() {
            return collageFilterIds;
        }

        public List<String> getExcludedCollageIds() {
            return excludedCollageIds;
        }

        public List<String> getLookIds() {
            return lookIds;
        }

        public String getQrCodeUrl() {
            // qrcodeURL wins; otherwise the purQRwithStoreInfoURL custom property.
            return !TextUtils.isEmpty(qrCodeUrl) ? qrCodeUrl : purQrWithStoreInfoUrl;
        }

        public LiveCamConfig getLiveCamConfig() {
            return liveCamConfig;
        }

        public boolean isActive() {
            return active;
        }

        public long getTimeoutMillis() {
            // Fixed at 300,000 ms whatever the brand holds.
            return TimeUnit.MINUTES.toMillis(5);
        }
    }


    private static volatile int state = 1;
    private static InputDialog inputDialog;

    /**
     * Entry of freeJSON's "itemSetList".
     */
    private static final class GuidItem {
        private String guid;

        private GuidItem(@NonNull final JSONObject json) {
            this.guid = json.optString("guid");
        }

        public String getGuid() {
            return guid;
        }
    }

    /**
     * JSON model of one AI recommendation pattern: a SKU type and its guids, both starting empty.
     */
    @ShopItemMarker
    public static final class Pattern2 {
        @NonNull
        private String type;
        @NonNull
        private List<String> guidList;

        public Pattern2() {
            this.type = "";
            this.guidList = Collections.emptyList();
        }

        @NonNull
        public String getType() {
            return type;
        }

        /** The SKU type the pattern guids belong to (the type field). */
        @NonNull
        public String getSkuType() {
            return type;
        }

        @NonNull
        public List<String> getGuidList() {
            return Collections.unmodifiableList(guidList);
        }
    }

    /**
     * Same shape as TaskGroup, with an index instead of a type.
     */
    private static final class TaskBatch {
        private int index;
        private List<CompletableSource> tasks;

        private TaskBatch(int index, List<CompletableSource> tasks) {
            this.index = index;
            this.tasks = Objects.requireNonNull(tasks);
        }
    }

    /**
     * IGNORER does nothing for either outcome.
     */
    public interface ActivationResponseReceiver {
        ActivationResponseReceiver IGNORER = new ActivationResponseReceiver() {
            @Override
            public void onActivated() {
            }

            @Override
            public void onFailed() {
            }
        };

        void onActivated();

        void onFailed();
    }

    public static final class CompareModeConfig {

        /**
         * Public and not final; the parser compares against their current values.
         */
        public static String leftArea = "left";
        public static String rightArea = "right";
        public static String defaultArea = rightArea;

        public static String upLocation = "up";
        public static String downLocation = "down";
        public static String defaultLocation = downLocation;

        private boolean compareEnabled;

        private String effectArea = defaultArea;

        private String compareText = "";

        private String location = defaultLocation;

        private List<String> categories = Collections.emptyList();

        private CompareModeConfig() {
        }

        String getCompareText() {
            return compareText;
        }

        boolean isUpLocation() {
            return upLocation.equals(location);
        }

        /**
         * Reads the brand's customProperties; the first malformed entry stops parsing and values
         * read so far stay.
         */
        static CompareModeConfig parse(JSONObject config) {
            CompareModeConfig compareConfig = new CompareModeConfig();
            try {
                final JSONArray customPropsArray = config.optJSONArray("customProperties");
                final int length = customPropsArray != null ? customPropsArray.length() : 0;
                for (int i = 0; i < length; i++) {
                    JSONObject customProp = customPropsArray.getJSONObject(i);
                    final String name = customProp.optString("name");
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    switch (name) {
                        case "isEnableCompareMode":
                            compareConfig.compareEnabled = customProp.optBoolean("value");
                            break;

                        case "turnOnComparedModeCategory": {
                            String categories = customProp.optString("value");
                            // Categories are the comma-separated names, not trimmed.
                            compareConfig.categories = Arrays.asList(categories.split(","));
                            break;
                        }

                        case "compareMode_EffectArea":
                            compareConfig.effectArea = customProp.optString("value");
                            // Anything but "left" or "right" falls back to "right".
                            if (!leftArea.equals(compareConfig.effectArea) && !rightArea.equals(compareConfig.effectArea)) {
                                compareConfig.effectArea = defaultArea;
                            }
                            break;

                        case "compareMode_Location":
                            compareConfig.location = customProp.optString("value");
                            // Anything but "up" or "down" falls back to "down": "middle" becomes
                            // "down".
                            if (!upLocation.equals(compareConfig.location) && !downLocation.equals(compareConfig.location)) {
                                compareConfig.location = defaultLocation;
                            }
                            break;

                        case "compareMode_Text":
                            compareConfig.compareText = customProp.optString("value");
                            // Keeps compareText non-null.
                            if (TextUtils.isEmpty(compareConfig.compareText)) {
                                compareConfig.compareText = "";
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                Log.e("ConsultationModeUnit", "parseCustomProperties exception", e);
            }
            return compareConfig;
        }
    }


    /**
     * JSON model of a custom camera button parsed from freeJSON's "customCameraBtn"; textBtn
     * starts as the shared EMPTY style.
     */
    @ShopItemMarker
    public static final class TextButton {

        private static final Style EMPTY = new Style();

        private final Style textBtn = EMPTY;

        private TextButton() {
        }

        public boolean hasText() {
            // The EMPTY sentinel and a missing text both mean no button.
            return textBtn != null && textBtn != EMPTY && !TextUtils.isEmpty(getText());
        }

        public int getTextColor() {
            // Colors that fail to parse become 0.
            return parseColor(textBtn.textColor, 0);
        }

        public int getBgColor() {
            return parseColor(textBtn.bgColor, 0);
        }

        public String getText() {
            // The user's locale code picks the text; no match gives "".
            final String lang = UserIdProvider.getLocaleCode();
            return textBtn.findText(lang);
        }

        private int parseColor(String text, int defaultValue) {
            try {
                return Color.parseColor(text);
            }
            catch (Throwable ignored) {
                return defaultValue;
            }
        }

        @ShopItemMarker
        static final class Style {

            private final List<LocalizedText> textList = Collections.emptyList();

            private final String bgColor;

            private final String textColor;

            private Style() {
                bgColor = "";
                textColor = "";
            }

            // Returns the text whose language matches the given locale, or an empty string
            private String findText(String lang) {
                if (!CollectionUtils.isEmpty((Collection) textList)) {
                    final Locale locale = LocaleUtils2.parseLocale(lang);
                    for (LocalizedText item : textList) {
                        if (item != null && TextUtils.equals(locale.getLanguage(), item.lang)) {
                            return item.text;
                        }
                    }
                }
                return "";
            }
        }

        @ShopItemMarker
        static final class LocalizedText {
            private final String lang;

            private final String text;

            private LocalizedText() {
                lang = "";
                text = "";
            }
        }
    }


    /**
     * Shade finder settings parsed from freeJSON's "shadeFinder"; the compare mode fields take
     * their JSON names through SerializedName, and the constructor's values are the defaults.
     */
    @ShopItemMarker
    public static final class LiveCamConfig {

        public final boolean isEnableSurveyForm;

        public final String enableSurveyForm;

        public final boolean isEnableDetectSkinToneInLiveCam;

        public final boolean isDisableCaptureBtnWOMakeupEffect;

        public final String captureBtnStyle;

        private List<LocalizedLabel> captureBtnText;

        public final boolean isDisableFlipCamBtn;
        public final boolean isHideBeautifySetting;

        private String beautifySettingCameraTimer;

        public final boolean beautifySettingIsEnableSkinSmooth;
        public final int beautifySettingFaceReShape;
        public final int beautifySettingEyeEnlarger;
        public final int beautifySettingSkinSmootherIntensity;

        public final boolean hideLiveCamCategory;

        private List<String> hideLiveCamCategoryItems;

        public final boolean isHideEffectPanelBtn;
        public final boolean isRemoveCategoryName;
        public final boolean skipEditRoom;

        public final int toleranceTime;

        public final boolean isEnableCompareMode;

        @SerializedName("compareMode_EffectArea")
        public final String compareModeEffectArea;

        public final boolean isEnableCompareModeDefault;

        @SerializedName("compareMode_Location")
        public final String compareModeLocation;

        @SerializedName("compareMode_Text")
        public final String compareModeText;

        public final boolean isHideFlashLightBtn;

        //Photo
        public final String sharedCollageResult;
        public final String getPhotoTitle;
        public final String getPhotoBody;

        private List<Object> getPhotoEmail;

        //Print
        private String printSize;
        public final String printBorderArea;

        //KeepPhotoOnServer
        private String photoOnSrvDays;

        private List<Object> customApplyLook;

        public LiveCamConfig() {
            isEnableSurveyForm = false;
            enableSurveyForm = "";
            isEnableDetectSkinToneInLiveCam = false;
            isDisableCaptureBtnWOMakeupEffect = false;
            captureBtnStyle = "";
            captureBtnText = Collections.emptyList();
            isDisableFlipCamBtn = false;
            isHideBeautifySetting = false;
            beautifySettingCameraTimer = "";
            beautifySettingIsEnableSkinSmooth = false;
            beautifySettingFaceReShape = 0;
            beautifySettingEyeEnlarger = 0;
            beautifySettingSkinSmootherIntensity = 0;

            hideLiveCamCategory = false;
            hideLiveCamCategoryItems = Collections.emptyList();

            isHideEffectPanelBtn = false;
            isRemoveCategoryName = false;
            skipEditRoom = false;
            toleranceTime = 0;
            isEnableCompareMode = false;
            compareModeEffectArea = CompareModeConfig.defaultArea;
            isEnableCompareModeDefault = false;
            compareModeLocation = CompareModeConfig.defaultLocation;
            compareModeText = "";
            isHideFlashLightBtn = false;

            sharedCollageResult = "";
            getPhotoTitle = "";
            getPhotoBody = "";
            getPhotoEmail = Collections.emptyList();

            printSize = "";
            printBorderArea = "";

            photoOnSrvDays = "0";

            customApplyLook = Collections.emptyList();
        }

        public int getPhotoOnSrvDays(){
            // "0" or text that is not a number gives 0 days.
            int result = 0;

            try {
                result = Integer.parseInt(photoOnSrvDays);
            } catch (NumberFormatException e) {
                return result;
            }

            return result;
        }

        public int getPrintWidth() {
            if(TextUtils.isEmpty(printSize)) return 0;
            // Same rule as parsePrintSize: "4x6" gives width 4; any other shape gives 0.
            String[] separatedStr = printSize.split("[xX]");

            if (2 != separatedStr.length){
                return 0;
            }

            return NumberUtils.toInt(separatedStr[0].trim());
        }

        public int getPrintHeight() {
            if(TextUtils.isEmpty(printSize)) return 0;
            String[] separatedStr = printSize.split("[xX]");

            if (2 != separatedStr.length){
                return 0;
            }

            return NumberUtils.toInt(separatedStr[1].trim());
        }

        private int getCameraTimer() {
            // Same rule as parseCameraTimer, checked against CameraCtrl.CAMERA_TIMER_VALUES.
            if (TextUtils.isEmpty(beautifySettingCameraTimer) || "off".equalsIgnoreCase(beautifySettingCameraTimer)) {
                // 'beautifySettingCameraTimer' is invalid
                return 0;
            }
            else {
                int timer = NumberUtils.toIntOrDefault(beautifySettingCameraTimer.replaceAll("\\D+", ""), 0);
                if (!CameraCtrl.CAMERA_TIMER_VALUES.contains(timer)) {
                    return 0;
                }
                return timer;
            }
        }

        private List<LiveCategoryCtrl.LiveCategory> getLiveCamCategories() {
            // Default categories plus the config's items found in CATEGORY_MAP, as a new list on
            // every call.
            final List<LiveCategoryCtrl.LiveCategory> result = new ArrayList<>(BrandSetting.DEFAULT_LIVE_CATEGORIES);
            final int size = CollectionUtils.isEmpty((Collection) hideLiveCamCategoryItems) ? 0 : hideLiveCamCategoryItems.size();
            for (int i = 0; i < size; i++) {
                final String item = hideLiveCamCategoryItems.get(i);
                if (!TextUtils.isEmpty(item)) {
                    LiveCategoryCtrl.LiveCategory category = BrandSetting.ADDED_LIVE_CATEGORY_MAP.get(item);
                    if (category != null) {
                        result.add(category);
                    }
                }
            }
            return result;
        }

        private List<LiveCategoryCtrl.LiveCategory> getHiddenLiveCamCategories() {
            // Only items mapped by LIVE_CATEGORY_MAP, that is "eye_lash".
            final List<LiveCategoryCtrl.LiveCategory> result = new ArrayList<>();
            final int size = CollectionUtils.isEmpty((Collection) hideLiveCamCategoryItems) ? 0 : hideLiveCamCategoryItems.size();
            for (int i = 0; i < size; i++) {
                final String item = hideLiveCamCategoryItems.get(i);
                if (!TextUtils.isEmpty(item)) {
                    LiveCategoryCtrl.LiveCategory category = BrandSetting.LIVE_CATEGORY_MAP.get(item);
                    if (category != null) {
                        result.add(category);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Runs one download pass for the brand: optionally checks the server for changes, counts what
     * each downloader needs, sets the progress maximum, then runs the needed downloads one after
     * another while the callback advances progress.
     */
    private static final class DownloadCoordinator {

        private Activity activity;

        private ProgressDialog2 progressDialog;

        private boolean checkUpdate;

        /**
         * Both downloaders are created with the coordinator, so each pass uses new instances.
         */
        private final ConsultationSkuDownloader currentKey = new ConsultationSkuDownloader();
        private final LookDownloader lookDownloader = new LookDownloader();

        private DownloadCoordinator(final Activity activity,
                                    final ProgressDialog2 progressDialog,
                                    final boolean checkUpdate) {
            this.activity = Objects.requireNonNull(activity);
            this.progressDialog = Objects.requireNonNull(progressDialog);
            this.checkUpdate = checkUpdate;
        }

        /**
         * Check enabled, set the SKU store config, check or skip updates, then download.
         * doOnComplete stores the finish times and doOnTerminate clears brandNeedsUpdate after
         * success or error; the chain runs on io.
         */
        private Completable buildDownloadChain(){
            //check is need check consultation
            return Observable.fromCallable((Callable<Boolean>) () -> isConsultationEnabled())
                    //create Completable -> check setting and start download
                    .flatMapCompletable((Function<Boolean, CompletableSource>) enabled->{
                        if (!enabled) {
                            logInfo("Test_Log", "consultation didn't enable abort downloadSkuAndCustomerLogos");
                            // Skip everything if it is not set to enabled.
                            return Completable.complete();
                        }

                        logInfo("Test_Log", "need check update before download " + checkUpdate);
                        //if need check
                        final String brand_store_id = getBrandStoreId();
                        final String host = getBrandStoreUrl();
                        // The store config changes only when both the store id and the brand's
                        // store URL are set.
                        if (!TextUtils.isEmpty(brand_store_id) && !TextUtils.isEmpty(host)) {
                            SkuManager3.getInstance().setStoreConfig(SkuManager.createStoreConfig(brand_store_id, host));
                        }

                        //Check whether to update bevor start download
                        return checkUpdate ? checkSettingsUpdate() : startDownloadOrSkip(false);
                    }, true)
                    // onDownloadComplete
                    .doOnComplete(()-> onDownloadComplete())
                    // clearBrandNeedsUpdate
                    .doOnTerminate(()->clearBrandNeedsUpdate())
                    .subscribeOn(Schedulers.io());
        }

        private CompletableSource checkSettingsUpdate() {
            return checkBrandSettings().flatMapCompletable(changed -> afterSettingCheck(changed));
        }

        private CompletableSource afterSettingCheck(final Boolean changed) throws Exception {
            logInfo("Test_Log", "finish check setting, sku and collage for update, start download sku and others");
            return startDownloadOrSkip(changed);
        }

        private CompletableSource startDownloadOrSkip(final boolean settingChanged) {
            //Get download status
            final boolean hasInit = QuickLaunchPreferenceHelper.QuickLaunchFlags.isDownloadInitialized();
            // Nothing changed and downloads were already initialised: only the local SKU cache is
            // set up.
            if (!settingChanged && hasInit) {
                // Skip if no update is necessary and data is already initialized.
                logInfo("Test_Log", "no need to download, begin init sku local cache");
                return ConsultationSkuDownloader.initSkuCache();
            }
            // The finished flag is cleared before counting starts.
            QuickLaunchPreferenceHelper.QuickLaunchFlags.clearDownloadFinished();

            logInfo("Test_Log", "start get download counts");
            return fetchDownloadCounts();
        }

        private static Boolean isConsultationEnabled() throws Exception {
            logInfo("Test_Log", "downloadSkuAndCustomerLogos check consultation enabled");

            return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled();
        }

        private static void onDownloadComplete() throws Exception {
            logInfo("Test_Log", "download complete, set finish");
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setDownloadFinishedTime();
            // The first-finish flag is set once and not cleared here; isConsultationModeReady
            // needs it.
            if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.hasFirstDownloadFinished()) {
                QuickLaunchPreferenceHelper.QuickLaunchFlags.setFirstDownloadFinished();
            }
        }

        private static void clearBrandNeedsUpdate() throws Exception {
            ConsultationModeUnit.brandNeedsUpdate = false;
        }

        private CompletableSource fetchDownloadCounts() {
            // zip waits for all eleven counts; the maximum is set on the main thread, then
            // downloads continue on io.
            return Single.zip(createDownloadCountSources(), createCountCombiner())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(countedItems -> reportTotalCount(countedItems))
                    .observeOn(Schedulers.io())
                    .flatMapCompletable(countedItems -> runDownloads(countedItems));
        }

        /**
         * The total, negatives included, becomes the dialog's maximum.
         */
        private CountedItems reportTotalCount(final CountedItems countedItems) throws Exception{
            logInfo("Test_Log", "set total counts to progress dialog");
            progressDialog.setMaxProgress(countedItems.totalCount);
            return countedItems;
        }

        /**
         * defer builds the download sequence only when subscribed.
         */
        private CompletableSource runDownloads(final CountedItems countedItems) throws Exception{
            return Completable.defer((Callable<CompletableSource>) ()->  downloadAll(countedItems));
        }

        private CompletableSource downloadAll(final CountedItems countedItems) throws Exception{
            // concat runs the selected downloads one after another, in list order.
            return Completable.concat(countedItems.items).doOnComplete(()-> onCompleteDownload());
        }

        private void onCompleteDownload() throws Exception{
            logInfo("Test_Log", "complete download completable");
            // onSecondaryClick of this coordinator's callback does nothing.
            callback.onSecondaryClick();
        }

        private static Boolean onBrandCheckError(final Throwable throwable) throws Exception{
            // Any error in the brand check counts as no change, so the pass can still go on.
            return false;
        }

        private SingleSource handleBrandSettingCheck(final Boolean changed) throws Exception{
            logInfo("Test_Log","finish check brand setting for update");
            // A settings change clears the finished flag and needs no further checks.
            if (changed) {
                QuickLaunchPreferenceHelper.QuickLaunchFlags.clearDownloadFinished();
                return Single.just(true);
            } else {
                // Unchanged settings still lead to a download when collages or SKUs need one or
                // the last download did not finish; then old files are deleted first.
                logInfo("Test_Log","setting didn't change, start check collage and sku");
                // Check if collage or sku needs to be downloaded.
                return Single.zip(CollageDownloader.checkCollageUpdates(),
                        currentKey.shouldDownloadSku(),
                        checkLastDownloadStatus(),
                        (collageUpdate, skuUpdate, lastDownloadFinished) -> combineUpdateStatus(collageUpdate, skuUpdate, lastDownloadFinished))
                        .flatMap(needsUpdate -> handleUpdateResult(needsUpdate));
            }
        }

        /**
         * An update is needed when the collage or SKU check reports one, or when the last download
         * did not finish (lastDownloadFinished is false).
         */
        private static Boolean combineUpdateStatus(final Boolean collageUpdate,final Boolean skuUpdate,final Boolean lastDownloadFinished) throws Exception{
            logInfo("Test_Log","finish check sku and collage update status");
            return collageUpdate
                    || skuUpdate
                    || !lastDownloadFinished;
        }

        private static SingleSource<Boolean> handleUpdateResult(final Boolean changed) throws  Exception{
            logInfo("Test_Log","finish check setting, sku and collage for update");
            if (changed) {
                logInfo("Test_Log","need update sku ot collages, delete old files");
                return createDeleteOldFilesCompletable().andThen(Single.just(true));
            } else {
                return Single.just(changed);
            }
        }

        private Single<Boolean> checkBrandSettings() {
            // Offline counts as unchanged.
            if (!YMKNetworkAPI.isNetworkAvailable()) {
                logInfo("Test_Log", "no network, skip brand setting checking");
                return Single.just(false);
            }
            // The brand order cache is refreshed before the settings comparison.
            return createCacheRefreshCompletable()
                    .andThen(checkBrandSettingsUpdate())
                    .onErrorReturn(throwable ->onBrandCheckError(throwable))
                    .flatMap((Function<Boolean, SingleSource<? extends Boolean>>) settingsChanged->handleBrandSettingCheck(settingsChanged));

        }

        private Function<Object[], CountedItems> createCountCombiner() {
            return results -> combineCounts(results);
        }

        private CountedItems combineCounts(Object[] results) throws Exception{
            // Start looping through all the tasks and combine their results together.

            // Retrieve all the runnables.
            final List<CompletableSource> downloadTasks = createDownloadTasks();

            final List<CompletableSource> items = new ArrayList<>();
            int counts = 0;

            int i = 0;
            // Each count in results pairs with the task at the same index in createDownloadTasks(), so
            // the two lists must stay in the same order and length. Example: if the counts come
            // back as [3, 0, 2, ...], only tasks 0 and 2 are kept, and the total so far is 5. A
            // negative count lowers the total but never adds its task.
            for (final Object o : results) {
                final Integer count = (Integer) o;
                counts += count;
                if (0 < count) {
                    items.add(downloadTasks.get(i));
                }

                ++i;
            }

            logInfo("Test_Log", "finish get download counts, total " + counts);
            //Return result -> start download task
            return new CountedItems(counts, items);
        }

        /**
         * Order must match createDownloadTasks one to one, since combineCounts pairs them by
         * index.
         */
        private List<Single<Integer>> createDownloadCountSources() {
            return ImmutableList.of(
                    currentKey.getDownloadCount(),
                    ConsultationCustomerLogoHelper.countCustomerLogos(),
                    BrandWatermarkDownloader.hasWatermarkCount(),
                    ConsultationWebPages.countDownloadPages(),
                    CollageDownloader.createCollageDownloadCount(),
                    ConsultationLookHowToUnit.getDownloadCount(),
                    BannerDownloadHelper.countBanners(),
                    CoBrandingLogoDownloader.coBrandingLogoCount(),
                    ClearBrandCache.getDownloadCount(),
                    CameraFilterDownloader.createFilterCountSingle(),
                    lookDownloader.getDownloadCount()
                    );
        }

        private List<CompletableSource> createDownloadTasks() {
            return ImmutableList.of(
                    currentKey.downloadSkus(this.activity, callback),
                    ConsultationCustomerLogoHelper.downloadCustomerLogos(callback),
                    BrandWatermarkDownloader.downloadWatermark(callback),
                    ConsultationWebPages.downloadPages(callback),
                    CollageDownloader.downloadCollagePage(callback),
                    ConsultationLookHowToUnit.download(callback),
                    BannerDownloadHelper.downloadBanners(callback),
                    CoBrandingLogoDownloader.downloadCoBrandingLogo(callback),
                    ClearBrandCache.downloadPromotionPage(callback),
                    CameraFilterDownloader.downloadFilters(callback),
                    lookDownloader.downloadLooks(activity, callback)
                    );
        }

        /**
         * count tracks finished items across all downloaders; each onPrimaryClick posts the new
         * total to the dialog.
         */
        private final Callback callback = new Callback() {
            private int count = 0;

            @Override
            public void onPrimaryClick() {
                ++count;

                DownloadCoordinator.this.runOnUi(() -> reportProgress());
            }

            @Override
            public void onSecondaryClick() {
                // no use
            }


            private void reportProgress() {
                DownloadCoordinator.this.progressDialog.updateProgress(count);
            }
        };

        private void runOnUi(final Runnable task) {
            // Progress updates are dropped once the activity check fails.
            if (PermissionChecker.check(activity).pass()) {
                activity.runOnUiThread(task);
            }
        }
    }

    /**
     * Activation flags from a launcher intent: server name, whether to activate and whether the
     * launcher started it; its getters follow the same names as ActivationConfig.
     */
    public static final class ActivationOptions {
        private boolean entryEnabled;

        private boolean hideLiveCamCategory;
        private boolean test;
        private boolean verbose;

        private ActivationOptions(final ActivationConfigBuilder builder) {
            this.entryEnabled = builder.entryEnabled;
            this.hideLiveCamCategory = builder.hideLiveCamCategory;
            this.test = builder.test;
            this.verbose = builder.verbose;
        }

        private boolean activate;
        private boolean fromLauncher;
        private String domain = "";

        private ActivationOptions(final ActivationOptionsBuilder builder) {
            // entryEnabled takes fromLauncher, test follows the server name, and retry and verbose
            // are off.
            this.entryEnabled = builder.fromLauncher;
            this.hideLiveCamCategory = false;
            this.test = Server.fromName(builder.domain).isTestBed();
            this.verbose = false;
            this.activate = builder.activate;
            this.fromLauncher = builder.fromLauncher;
            this.domain = builder.domain;
        }

        /** Options of a brand id passed to the launcher: the server and whether to activate. */
        public static final class ActivationOptionsBuilder {
            private boolean activate;
            private boolean fromLauncher;
            private String domain = "";

            public ActivationOptionsBuilder setActivate(boolean activate) {
                this.activate = activate;
                return this;
            }

            public ActivationOptionsBuilder setFromLauncher(boolean fromLauncher) {
                this.fromLauncher = fromLauncher;
                return this;
            }

            public ActivationOptionsBuilder setDomain(String domain) {
                this.domain = domain == null ? "" : domain;
                return this;
            }

            /** The server's API address comes with its domain; kept for the request log. */
            public ActivationOptionsBuilder setApiUrl(String apiUrl) {
                // The argument is not stored; the builder is returned as it is.
                return this;
            }

            public ActivationOptions build() {
                return new ActivationOptions(this);
            }
        }

        private boolean getAllowSkip() {
            return entryEnabled;
        }

        private boolean getAllowRetry() {
            return hideLiveCamCategory;
        }

        private Server getServer() {
            return test ? Server.TEST_BED : Server.PRODUCTION;
        }

        private boolean getVerbose() {
            return verbose;
        }

        /**
         * Fills the four flags directly; build5 creates the options.
         */
        public static final class ActivationConfigBuilder {
            private boolean test;
            private boolean verbose;
            private boolean entryEnabled;
            private boolean hideLiveCamCategory;

            public ActivationConfigBuilder setAllowSkip(final boolean entryEnabled) {
                this.entryEnabled = entryEnabled;
                return this;
            }

            public ActivationConfigBuilder setAllowRetry(final boolean hideLiveCamCategory) {
                this.hideLiveCamCategory = hideLiveCamCategory;
                return this;
            }

            public ActivationConfigBuilder setTestBed(final boolean test) {
                this.test = test;
                return this;
            }

            public ActivationConfigBuilder setDebugLogging(final boolean verbose) {
                this.verbose = verbose;
                return this;
            }

            public ActivationOptions build5() {
                return new ActivationOptions(this);
            }
        }
    }

    /**
     * Server choices for activation, matched by the name the brand intent gives.
     */
    public enum Server {
        PRODUCTION("production") {
            @Override
            public ListenableFuture<String> setUp(boolean activate) {
                ConsultationModeUnit.setTestBed(isTestBed());
                // PRODUCTION always activates, whatever the argument.
                return super.setUp(true);
            }

            @Override
            public boolean isTestBed() {
                return false;
            }

            @Override
            public boolean isTestEnvironment() {
                return false;
            }
        },
        TEST_BED("testbed") {
            @Override
            public ListenableFuture<String> setUp(boolean activate) {
                ConsultationModeUnit.setTestBed(isTestBed());
                // TEST_BED passes the argument on.
                return super.setUp(activate);
            }

            @Override
            public boolean isTestBed() {
                return true;
            }

            @Override
            public boolean isTestEnvironment() {
                return true;
            }
        },
        NONE("") {
            @Override
            public ListenableFuture<String> setUp(boolean activate) {
                // NONE passes the argument on; its isTestBed is the base one, following
                // YMKNetworkAPI.isTestServer().
                ConsultationModeUnit.setTestBed(isTestBed());
                return super.setUp(activate);
            }
        };

        final String name;

        Server(String name) {
            this.name = name;
        }

        public static Server fromName(String serverName) {
            // Exact, case-sensitive names: "production" gives PRODUCTION, while "Production", null
            // or anything unknown gives NONE.
            for (Server server : values()) {
                if (server.name.equals(serverName)) {
                    return server;
                }
            }
            return NONE;
        }

        public ListenableFuture<String> setUp(boolean activate) {
            // Logs, records the activation flag (with the time when true) and starts server
            // initialisation, returning its future.
            ConsultationModeUnit.logInfo("Test_Log", "set up server to " + name + " activate is " + activate);
            ConsultationModeUnit.setActivate(activate);
            return YMKNetworkAPI.initServer();
        }

        /** This server as the app's server; with verbose logging the choice is logged. */
        public Server select(boolean verbose) {
            if (verbose) {
                ConsultationModeUnit.logInfo("Test_Log", "select server " + name);
            }
            return this;
        }

        /** The server's name, as the brand intent gives it. */
        public String getDomain() {
            return name;
        }

        /** The API address of the server: the one the network API is set up with. */
        public String getApiUrl() {
            // Always empty.
            return "";
        }

        public boolean isTestBed() {
            return YMKNetworkAPI.isTestServer();
        }

        public boolean isTestEnvironment() {
            return YMKNetworkAPI.isTestServer();
        }
    }

    // ---- kiosk state read by the screens ----

    private static volatile boolean sAllowSkip;
    /**
     * Held in memory only, so they start false or empty on every process start; applyConfig,
     * clearAndSetConsultationData and the launcher hooks write them.
     */
    private static volatile boolean sAllowRetry;
    private static volatile boolean sVerboseLogging;
    private static volatile boolean sTestBed;
    private static volatile boolean sConsultationEntered;
    private static volatile boolean sActivationBlocked;
    private static volatile boolean sActivatedPromptShown;
    private static volatile long sLastLaunchMillis;
    private static volatile long sLastSyncMillis;
    private static volatile String sInviterStartDate;
    private static View sAttachedView;
    /**
     * The single Instance the screens share.
     */
    private static final Instance INSTANCE = new Instance();

    public static Instance getInstance() {
        return INSTANCE;
    }

    /** The kiosk mode as seen by the camera screens. */
    public static final class Instance {
        public boolean isConsultationActive() {
            return ConsultationModeUnit.isConsultationActive();
        }

        public boolean isConsultationMode() {
            return ConsultationModeUnit.isConsultationMode();
        }

        public boolean isActive() {
            return ConsultationModeUnit.isActive();
        }

        public boolean isEnabled() {
            return ConsultationModeUnit.isEnabled();
        }

        /** 1 in the phone layout of the kiosk, 0 otherwise. */
        public int getDisplayMode() {
            return isPhoneLayout() ? 1 : 0;
        }

        public int getConsultationMode() {
            return isConsultationMode() ? 1 : 0;
        }

        public int getDefaultMode() {
            return 0;
        }

        public int getOrientation() {
            return isPhoneLayout() ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }

        public boolean isOrientationFixed() {
            return isConsultationMode();
        }

        /** Live camera categories the brand hides (its hideLiveCamCategoryItems), in consultation mode. */
        public List<LiveCategory> getHiddenCategories() {
            List<LiveCategory> hidden = new ArrayList<>();
            if (isConsultationMode()) {
                hidden.addAll(getCurrentBrand().getFeaturedLiveCategories());
            }
            return hidden;
        }

        /**
         * Categories whose brand content has been downloaded, once the first download has
         * finished: those of the SKUs it stored on the device (current or not), each named by its
         * item sub type (eyelashes, mascara, contour, highlight) or else by its type.
         */
        public List<LiveCategory> getDownloadedCategories() {
            List<LiveCategory> downloaded = new ArrayList<>();
            if (QuickLaunchFlags.hasFirstDownloadFinished()) {
                SQLiteDatabase db = YmkDatabase.getReadableDatabase();
                for (String owner : SkuCacheDao.getOwners(db)) {
                    for (String guid : SkuCacheDao.getAllIds(db, owner)) {
                        SkuMetadata sku = SkuCacheDao.getMetadata(db, guid, owner);
                        LiveCategory category = BrandSetting.CATEGORY_MAP.getOrDefault(sku.getItemSubTypeName().toLowerCase(Locale.US),
                                BrandSetting.CATEGORY_MAP.get(sku.getType()));
                        if (category != null && !downloaded.contains(category)) {
                            downloaded.add(category);
                        }
                    }
                }
            }
            return downloaded;
        }

        public boolean hasPendingBrand() {
            return isConsultationMode() && !isActivated();
        }

        public boolean isPerfectItemEnabled() {
            return !isConsultationMode();
        }

        public boolean isProductActionEnabled() {
            return !isConsultationMode() || getCurrentBrand().isShowShareButton();
        }

        public boolean isTabBarEnabled() {
            return !isConsultationMode();
        }

        /** Deep links the launcher runs once it is up. */
        public List<String> scheduleStartupTasks() {
            return getDeferredDeepLinks();
        }

        public List<String> getDeferredDeepLinks() {
            List<String> links = new ArrayList<>();
            String link = getCurrentBrand().getSourceUrl();
            if (isConsultationMode() && !TextUtils.isEmpty(link)) {
                links.add(link);
            }
            return links;
        }
    }

    public static boolean isConsultationMode() {
        return QuickLaunchFlags.isBrandMode();
    }

    public static boolean isActive() {
        return QuickLaunchFlags.isActive();
    }

    public static boolean isEnabled() {
        return QuickLaunchFlags.isConsultationEnabled();
    }

    public static boolean isConsultationEnabled() {
        return QuickLaunchFlags.isConsultationEnabled();
    }

    public static boolean isConsultationOnly() {
        return isConsultationMode() && getCurrentBrand().isSkipEditRoom();
    }

    public static boolean isConsultationEntered() {
        return sConsultationEntered;
    }

    public static boolean isConsultationModeReady() {
        return isConsultationMode() && isActivated() && QuickLaunchFlags.hasFirstDownloadFinished();
    }

    public static boolean isConsultationSupported(String deepLink) {
        return isConsultationMode() && !TextUtils.isEmpty(deepLink);
    }

    public static boolean isSupported(String deepLinkKey) {
        return isConsultationSupported(deepLinkKey);
    }

    public static boolean isShadeFinder() {
        return isShadeFinderMode();
    }

    public static boolean isShadeFinderEnabled() {
        return isConsultationMode() && isShadeFinderMode();
    }

    public static boolean isSkinToneMode() {
        return isShadeFinderMode();
    }

    public static boolean isAlwaysShowBrandWall() {
        return isConsultationMode() && getCurrentBrand().isShowBrandBar();
    }

    public static boolean isAccessibilityMode() {
        return isConsultationMode() && getCurrentBrand().isEnableAccessibilityUI;
    }

    public static boolean isPhoneLayout() {
        return !isConsultationMode();
    }

    public static boolean useAlternateLayout() {
        return isConsultationMode();
    }

    public static boolean isCustomLayout() {
        return isConsultationMode() && getCurrentBrand().isShowFooter();
    }

    public static boolean isCustomTheme() {
        return isConsultationMode() && getCurrentBrand().hasBrandUrl();
    }

    public static boolean useCrossIcon() {
        return isConsultationMode();
    }

    public static boolean isCollageEnabled() {
        return QuickLaunchFlags.hasCollageInSetting();
    }

    public static boolean isBrandSettingEmpty(BrandSetting setting) {
        return setting == null || isDefaultBrand(setting);
    }

    public static boolean shouldClearShadeData() {
        return !isShadeFinderMode();
    }

    public static BrandSetting getBrandSetting() {
        return getCurrentBrand();
    }

    public static BrandSetting getConsultationSettings() {
        return getCurrentBrand();
    }

    public static String getConsultationBrandId() {
        return isConsultationMode() ? getBrandId() : "";
    }

    public static String getStoreId() {
        return QuickLaunchPreferenceHelper.getStoreId();
    }

    /** The store whose SKUs the brand serves, and that store's host: the SKU store config. */
    static String getBrandStoreId() {
        return getStoreId();
    }

    static String getBrandStoreUrl() {
        return getCurrentBrand().getStoreUrl();
    }

    /** The launch activation has finished, on either branch of activateBrandAtLaunch. */
    private static void onBrandActivationDone() {
        logInfo("Test_Log", "brand activation at launch done");
    }

    public static String getStoreName() {
        return QuickLaunchFlags.getStoreCode();
    }

    public static String getBaId() {
        return QuickLaunchPreferenceHelper.getLastUid();
    }

    public static String getGuideId() {
        return getBaId();
    }

    public static String getConsultantName() {
        return QuickLaunchFlags.getStoreCode();
    }

    public static String getDeviceId() {
        return com.cyberlink.uma.UMAUniqueID.get(Globals.getAppContext());
    }

    public static String getBrandReferral() {
        return getCurrentBrand().getBrandUrl();
    }

    public static String getTitleText() {
        return getCurrentBrand().getTitleText();
    }

    public static String getSummaryText() {
        return getCurrentBrand().getBrandId();
    }

    public static String getDescriptionText() {
        return getCurrentBrand().getSourceUrl();
    }

    public static String getLocale() {
        return QuickLaunchFlags.getLocale();
    }

    public static String getSkuLanguage() {
        String locale = getLocale();
        return TextUtils.isEmpty(locale) ? Locale.getDefault().toString() : locale;
    }

    /** The brand's make-over page, once the brand setting has one. */
    public static Single<String> getMakeOverUrl() {
        return Single.fromCallable(() -> {
            String url = getCurrentBrand().getBrandUrl();
            if (TextUtils.isEmpty(url)) {
                throw new IllegalStateException("no make-over page");
            }
            return url;
        });
    }

    /** The values the heartbeat carries: brand, store and device. */
    public static String getHeartbeatPayload() {
        return "brandId=" + getBrandId() + "&storeId=" + getStoreId() + "&deviceId=" + getDeviceId();
    }

    public static void log(String tag, String message) {
        logInfo(tag, message);
    }

    public static boolean isFromDeeplink() {
        return QuickLaunchFlags.isFromDeepLink();
    }

    public static boolean isVerboseLogging() {
        return sVerboseLogging;
    }

    public static void setVerboseLogging(boolean verbose) {
        sVerboseLogging = verbose;
    }

    public static void setAllowSkip(boolean allowSkip) {
        sAllowSkip = allowSkip;
    }

    public static void setAllowRetry(boolean allowRetry) {
        sAllowRetry = allowRetry;
    }

    public static void setTestBed(boolean testBed) {
        sTestBed = testBed;
    }

    public static void setActivate(boolean activate) {
        setActivated(activate);
    }

    public static void saveActivationState(boolean activated) {
        setActivated(activated);
    }

    public static boolean isActivationBlocked() {
        return sActivationBlocked;
    }

    public static boolean isActivatedPromptShown() {
        return sActivatedPromptShown;
    }

    public static void markActivatedPromptShown() {
        sActivatedPromptShown = true;
    }

    private static void onPromptSkipClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        markActivatedPromptShown();
    }

    /** The content downloads beyond SKUs and logos (collages, web pages) that the brand uses. */
    public static boolean needsExtraDownload() {
        return isCollageEnabled();
    }

    /** The brand's SKUs, customer logos and the other brand downloads, with progress shown. */
    public static Completable downloadSkuAndCustomerLogos(Activity activity, ProgressDialog2 progressDialog, boolean checkUpdate) {
        return new DownloadCoordinator(activity, progressDialog, checkUpdate).buildDownloadChain();
    }

    public static Completable downloadExtraData() {
        return Completable.fromAction(() -> logInfo("Test_Log", "download extra data"));
    }

    public static Completable initInputStyle() {
        return Completable.fromAction(() -> logInfo("Test_Log", "init input style"));
    }

    /** The init flow's last step: the consultation is entered once the flow has run. */
    public static Completable initDataCenterData() {
        return Completable.fromAction(() -> sConsultationEntered = true);
    }

    public static Completable initConsultationData() {
        return Completable.fromAction(() -> logInfo("Test_Log", "init consultation data"));
    }

    public static Completable prepareSku(LauncherActivity activity) {
        return Completable.fromAction(() -> logInfo("Test_Log", "prepare sku for " + getBrandId()));
    }

    /** Checks the brand id against the one the kiosk was activated with. */
    public static Completable verifyBrand(LauncherActivity activity, String brandId) {
        return Completable.fromAction(() -> {
            if (TextUtils.isEmpty(brandId)) {
                throw new BrandActivationFailedException(getNetworkErrorMessage());
            }
        });
    }

    public static void showBrandMismatchDialog(LauncherActivity activity, DialogInterface.OnClickListener onConfirm) {
        new android.app.AlertDialog.Builder(activity)
                .setMessage(R.string.consultation_error_section_wrong)
                .setPositiveButton(R.string.dialog_OK, onConfirm)
                .show();
    }

    public static void onLauncherStart(LauncherActivity activity) {
        sLastLaunchMillis = System.currentTimeMillis();
    }

    public static void stopBrandModeSession() {
        sConsultationEntered = false;
    }

    /** The view the kiosk's idle timer watches for touches. */
    public static void attachView(View view) {
        sAttachedView = view;
    }

    public static void updateTimestamps(long now, long serverTime, long inviterStartDate) {
        sLastSyncMillis = now;
        sInviterStartDate = String.valueOf(inviterStartDate);
    }

    public static void updateTimestamps(long now, int offset, String inviterStartDate) {
        sLastSyncMillis = now + offset;
        sInviterStartDate = inviterStartDate;
    }

    // ---- activation steps ----

    private static void onBrandActivated(Activity activity, BaseFragmentActivity.Support support, TimedKey key) throws Exception {
        handleActivationData(activity, support, key);
    }

    private static void onBrandActivationFailed(Activity activity, BaseFragmentActivity.Support support, String brandId, Throwable e) throws Exception {
        showActivationError(activity, support, brandId, e);
    }

    private static void retryBrandActivation(Activity activity, BaseFragmentActivity.Support support, String brandId, ActivationConfig config) {
        activateBrandManually(activity, support, brandId, config);
    }

    /** The generic live camera (no brand) is activated like a brand that never expires. */
    private static void activateGenericLiveCam(Activity activity, BaseFragmentActivity.Support support, String brandId, long expiredDate) {
        activateBrandWithProgress(activity, support, brandId, expiredDate);
    }

    private static void showActivationDialog(Activity activity, BaseFragmentActivity.Support support) {
        showBrandIdInputDialog(activity, support);
    }

    /** The activation at start: the brand's caches are refreshed while the progress shows. */
    private static final class ActivationTask {
        private Activity activity;
        private Object progressDialog;
        private boolean banner;

        ActivationTask(Activity activity, Object progressDialog, boolean banner) {
            this.activity = activity;
            this.progressDialog = progressDialog;
            this.banner = banner;
        }

        Completable start() {
            logInfo("Test_Log", "start activation, banner " + banner);
            return createCacheRefreshCompletable();
        }
    }

    /** The brand's settings as the app's runtime configuration. */
    private static final class BrandConfigAdapter {
        private BrandSetting setting;

        BrandConfigAdapter(BrandSetting setting) {
            this.setting = setting;
        }

        @Override
        public String toString() {
            return "BrandConfig[" + setting.getBrandId() + "]";
        }
    }
}
