/*
 * Runs a three-shot live skin-analysis camera screen. The Android camera is opened on a shared
 * camera executor, and each NV21 preview frame, cropped to the render output's aspect, goes to the
 * live controller. Per-frame quality checks come back through onSkinCareChecked and drive hints,
 * speech and an automatic countdown that captures the frontal shot, then one side, then the other.
 * After the third shot, analysis runs on a single-thread executor, and a detail page shows the
 * scores, a before/after comparison and products fetched over the network. Flags such as inDetail,
 * paused, questionAnswered and analysisDone decide which path runs. Calls are expected in the
 * order create, resume/pause pairs, destroy.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.model.network.NetworkUser;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.RecyclerViewUtils;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.cyberlink.clgpuimage.FilterGroup;
import com.cyberlink.clgpuimage.FrameRenderer;
import com.cyberlink.clgpuimage.GPUImage;
import com.cyberlink.clgpuimage.Rotation;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Range;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.AcneScoreEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAcneCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAcneDiagnosticEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.LiveDemoConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.engine.EngineProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne.AcneImageDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne.AcneTipDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.AcneCompareView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.AcneDaily;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.Product;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.ProductMenuAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareBrandCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CloudBenchmark;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LowMemoryRestriction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.WebViewerExActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.DeviceCapabilities;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.perfectcorp.model.Model;
import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;
import com.pf.common.android.location.LocationHelper;
import com.pf.common.debug.DebugTimer;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.permission.PermissionHelper;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.PaintFactory;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.StopWatch;
import com.pf.common.utility.ToastHelper;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.CameraSettings;
import com.pf.makeupcam.camera.FocusAreaView;
import com.pf.makeupcam.camera.FocusController;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.SkinCare;
import com.pf.makeupcam.camera.SoundPlayer;
import com.pf.makeupcam.camera.capture.AcneScore;
import com.pf.makeupcam.camera.capture.CaptureCallback;
import com.pf.makeupcam.camera.capture.CaptureResult;
import com.pf.makeupcam.camera.capture.SkinCareCheckListener;
import com.pf.makeupcam.utility.CameraUtils;
import com.pf.makeupcam.utility.LiveMakeupBenchmark;
import com.pf.pfcamera.common.PreviewSize;
import com.pf.ymk.model.BeautyMode;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import w.BarrierView;
import w.LoadingCircleView;
import ui.Resolution;
import ui.dialogs.AlertDialog;
import ui.utility.RecyclerSnapHelper;

public final class AcneCameraCtrl
        implements TextToSpeech.OnInitListener,
        SurfaceHolder.Callback,
        LiveCameraView,
        SkinCareCheckListener {
    /**
     * Counts controllers created in this process; create() increments it so each instance
     * registers its brand center under its own key, for example "SkinCareBrandCenter2" for the
     * second instance.
     */
    private static int brandCenterCount;
    /**
     * Frame folder animated on the front icon by toggleCameraFacingIcons when it is called with
     * false.
     */
    private static final String leftImageDir = DownloadFolderHelper.getRootFolder() + "/camera/left";
    /**
     * Frame folder animated on the back icon by toggleCameraFacingIcons when it is called with
     * true.
     */
    private static final String rightImageDir = DownloadFolderHelper.getRootFolder() + "/camera/right";
    /**
     * Shared by every instance: showPerformanceHint flips it with getAndSet, so at most one
     * performance dialog is built per process even if several calls race.
     */
    private static final AtomicBoolean performanceHintShown = new AtomicBoolean(false);
    /**
     * Static gate for the low frame rate hint. The frame rate listener clears it before posting
     * the dialog, so later slow frames in this or any other instance do not post again.
     */
    private static boolean firstHintPending = true;
    /**
     * Layout ids for the four score views. The array index matches the AcneDaily.Score ordinal
     * that updateScoreBars uses, and index 0 is built with true as its second constructor
     * argument.
     */
    public static final int[] scoreViewIds = {
            R.id.acne_camera_ctrl_view_2,
            R.id.acne_camera_ctrl_view_3,
            R.id.acne_camera_ctrl_view_4,
            R.id.acne_camera_ctrl_view_5
    };

    private SoundPlayer soundPlayer;
    /**
     * Set by configureCameraParameters when the chosen preview is 640x480 or the estimated fps is
     * negative. A slow measured frame rate raises the performance hint only while this is true.
     */
    private boolean useLowResPreview;
    private LiveMakeupBenchmark.Result benchmarkResult;
    private FilterGroup previewFilter;
    /**
     * Written by the preview FilterGroup's onOutputSizeChanged and read by captureSequence on the
     * capture executor, hence volatile. While false, a capture request is cancelled instead of
     * run.
     */
    private volatile boolean outputSizeValid;
    private ScoreIndicator lightingIndicator;
    private ScoreIndicator frontalIndicator;
    private ScoreIndicator areaIndicator;
    /**
     * Set when resume finds the screen already on the detail page. leaveDetailPage then restores
     * the camera by recreating the surface instead of calling reopenCamera.
     */
    private boolean pendingDetailReturn;
    private OrientationEventListener orientationListener;
    private StopWatch elapsedTimer;
    /**
     * True while the product sheet is slid up. The sheet's tap and fling handlers read it to
     * choose between expanding and collapsing.
     */
    private boolean detailExpanded;
    /**
     * Guards showDetailPanel and collapseDetailPanel so a new slide cannot start while another is
     * running. The animator listeners set and clear it.
     */
    private boolean panelAnimating;
    private ProductMenuAdapter productAdapter;
    private RecyclerView productRecycler;
    /**
     * Non-null only while a countdown is active. onSkinCareChecked starts a new countdown only
     * when this is null, and every cancel path sets it back to null.
     */
    private ShotAndCountdownTimer shotCountdown;
    /**
     * True between pause and resume. While set, onSkinCareChecked will not start a countdown.
     */
    private boolean paused;
    private TextView countdownText;
    private TextView countdownSubText;
    private TextToSpeech tts;
    /**
     * Answer to the first question in askDoctorQuestion. It is sent with the product request,
     * stored in the saved record, and selects the instruction text in updateInstruction.
     */
    private boolean doctorVisit;
    /**
     * Answer to the follow-up question. It is only asked when doctorVisit is true.
     */
    private boolean tightFit;
    private View progressOverlay;
    private View progressContainer;
    private LoadingCircleView progressCircle;
    private ImageView progressThumbnail;
    private BarrierView barrier;
    /**
     * Views hidden together while comparing and shown again by exitCompare. It is built in
     * enterDetailPage, so compare mode needs the detail page to have been entered.
     */
    private ViewUtils detailControls;
    private View compareBar;
    private SkinCareBrandCenter brandCenter;
    private String brandCenterKey;
    /**
     * This flag and analysisDone can be set in either order, by the dialogs and by the detection
     * result. Both must be true before uploadRecordAndFetchProducts proceeds and before
     * hideProgressOverlay clears the overlay.
     */
    private boolean questionAnswered;
    private boolean analysisDone;
    /**
     * Stopwatch time from the start of the camera session until analysis succeeded. It is attached
     * to the diagnostic show events and reset to 0 in leaveDetailPage.
     */
    private long detectDuration;
    private View topBar;
    private View bottomBar;
    private View scoreRow;
    private TextView titleText;
    private View productPanel;
    private ImageView brandLogo;
    private View detailSheet;
    private View collapsedBar;
    private View productMenuPanel;
    private View expandedPanel;
    private View collapseButton;
    private View infoButton;
    private View previousArrow;
    private View nextArrow;
    private View productMenuClose;
    private View productHeader;
    private View diaryButton;
    private View frontLabel;
    private View backLabel;
    private ImageView frontIcon;
    private ImageView backIcon;
    /**
     * True from enterDetailPage until leaveDetailPage. It blocks countdowns and camera opening
     * from surfaceCreated, and it changes how back, fling and resume behave.
     */
    private boolean inDetail;
    private GestureDetector sheetGestureDetector;
    /**
     * Set once saveRecord has written a record. The diary button then opens the diary instead of
     * saving a second copy.
     */
    private boolean saved;
    private AnimatorSet panelAnimator;
    /**
     * Whether the chosen preview aspect falls inside the range checked in scheduleAspectCheck. It
     * is exposed through isRecording.
     */
    private boolean aspectInRange;
    /**
     * True while a CountdownTask is running. The countdown ticks only while it is set, and
     * applyIndicators hides the quality indicators while it is true.
     */
    private boolean sponsoredMode;
    /**
     * Compare mode flag. The back press and the compare toggle use it to leave compare mode before
     * anything else.
     */
    private boolean comparing;
    private FocusAreaView focusArea;
    private View switchCameraButton;
    private View backButton;
    private View compareToggle;
    private TextView hintText;
    private ImageView detailImage;
    private AcneCompareView compareView;
    private GestureDetector gestureDetector;
    private View touchSurface;
    private Display display;
    /**
     * The open camera, or null. startCamera and stopCamera, both synchronized on this controller,
     * set it; CameraTaskRunner.startPreview also nulls it after a failed start.
     */
    private Camera camera;
    private FocusController focusController;
    private int cameraId;
    /**
     * Single worker thread, so acne detection requests run one at a time. It is shut down in
     * destroy and backs captureScheduler.
     */
    private final ExecutorService captureExecutor = Executors.newFixedThreadPool(1);
    private final Scheduler captureScheduler = io.reactivex.schedulers.Schedulers.from(captureExecutor);
    /**
     * startCamera opens the camera only when this flag, resumed and surfaceReady are all true.
     * This covers the screen being off, the activity being paused and the surface being gone.
     */
    private final AtomicBoolean screenOn = new AtomicBoolean(false);
    private final AtomicBoolean resumed = new AtomicBoolean(false);
    /**
     * Set by surfaceCreated and by a screen-on broadcast, and cleared by pause and
     * surfaceDestroyed. It lets resume open the camera directly when a surface already exists.
     */
    private final AtomicBoolean surfaceReady = new AtomicBoolean(false);
    /**
     * Starts from the CAMERA_FACING_BACK intent extra. changeCameraFacing flips it, and
     * startCamera then overwrites it with the facing of the camera actually opened. The angle
     * checks and the icon animations depend on it.
     */
    private boolean facingBack = false;
    private final boolean useFaceTracking = PreferenceHelper.isFaceTrackingEnabled();
    private final boolean playCountdownSound = PreferenceHelper.isCountdownSoundEnabled();
    private final boolean enableSmoothing = PreferenceHelper.isSmoothingEnabled();
    /**
     * Read once here and again in loadBenchmarkSettings. When true, resume turns on location
     * updates.
     */
    private boolean quickLaunch = QuickLaunchPreferenceHelper.isQuickLaunchEnabled();
    /**
     * Set when a countdown requests a capture and cleared after the next successful camera open.
     * While set, orientation changes are ignored and isCaptureEnabled reports false.
     */
    private final AtomicBoolean cameraBusy = new AtomicBoolean(false);
    /**
     * Last display rotation in quarter turns, 0 to 3. The orientation listener compares against it
     * so it only reacts when the quarter actually changes.
     */
    private int displayRotation = -1;
    /**
     * True while the device is held at quarter turn 1 or 3. onSkinCareChecked then only zeroes the
     * indicators and does not hint or count down.
     */
    private final AtomicBoolean sidewaysOrientation = new AtomicBoolean(false);
    /**
     * Shots in capture order: index 0 is the frontal shot, index 1 the right side and index 2 the
     * left side (see saveRecord). Its size, 0 to 3, is the step of the sequence; the
     * isNoFace/isOneFace/isTwoFaces helpers count shots taken, not faces in a frame.
     */
    private final List<CaptureResult> captureResults = new ArrayList<>();
    /**
     * Detail page copy of captureResults, reordered to left, front, right. Arrow and fling
     * navigation index into it.
     */
    private final List<CaptureResult> detailResults = new ArrayList<>();
    /**
     * Starts at 1 so the detail page opens on the frontal shot, which is the middle entry of
     * detailResults. leaveDetailPage resets it to 1.
     */
    private int detailIndex = 1;
    private final RecyclerSnapHelper recyclerSnapHelper = new RecyclerSnapHelper();
    /**
     * Empty until a product request returns a non-empty list while the detail page is showing.
     * Panel code checks for emptiness before offering the product sheet.
     */
    private List<Product> products = Collections.emptyList();
    private final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
    /**
     * Routine ids already logged by logProductShow, so each is logged once per visit. pause and
     * leaveDetailPage clear it.
     */
    private final List<String> routineIdsShown = new ArrayList<>();
    private final List<String> productIdsShown = new ArrayList<>();
    /**
     * Filled in initViews from scoreViewIds. It must exist before updateScoreBars or the title
     * layout listener runs.
     */
    private final AcneDaily.ScoreView[] scoreViews = new AcneDaily.ScoreView[4];
    /**
     * Removes itself after either outcome, so it handles at most one account result. destroy
     * removes it again in case no result arrived.
     */
    private final AccountManager.AccountListener accountListener = new AccountManager.AccountListener() {
        @Override
        public void onSuccess() {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            AccountManager.removeListener(AcneCameraCtrl.this.accountListener);
            Log.d("AcneCameraCtrl", "AcneCameraCtrl onSuccess");
        }

        @Override
        public void onFail(int code) {
            AccountManager.removeListener(AcneCameraCtrl.this.accountListener);
            Log.e("AcneCameraCtrl", "AcneCameraCtrl onFail");
        }
    };
    /**
     * Tracks screen state for startCamera. A screen-on broadcast also marks the surface ready, so
     * the next resume can open the camera without waiting for surfaceCreated.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOn.set(false);
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                screenOn.set(true);
                surfaceReady.set(true);
            } else if (Intent.ACTION_CAMERA_BUTTON.equals(intent.getAction())) {
                isCaptureEnabled();
            }
            Log.d("isScreenOn", String.valueOf(screenOn.get()));
        }
    };
    /**
     * Swipe navigation on the detail page. A left fling (negative velocityX) goes to the next
     * photo and a right fling to the previous one, but only when the arrow for that direction is
     * visible, which updateNavArrows ties to detailIndex.
     */
    private final GestureDetector.OnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.v("fling", "Flinged.");
            if (inDetail) {
                if (velocityX < 0 && nextArrow.getVisibility() == View.VISIBLE) {
                    showNextPhoto();
                } else if (velocityX > 0 && previousArrow.getVisibility() == View.VISIBLE) {
                    showPreviousPhoto();
                }
            }
            return true;
        }

        // handleTouch returns true for every event, so the rest of the gesture keeps reaching the
        // detector whatever this returns.
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    };
    /**
     * Runs each time expandedPanel lays out while visible, which happens after showDetailPanel
     * makes it visible. It computes the slide target and starts the upward animation.
     */
    private final View.OnLayoutChangeListener panelLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom) {
            if (expandedPanel.getVisibility() != View.VISIBLE) {
                return;
            }
            int fromY;
            int offset;
            // With products, the target is the compare dimension minus the panel height minus a
            // fixed offset; without products, it is the compare dimension minus the panel height.
            // For example, with a compare dimension of 100 px, a 400 px panel and a 60 px offset:
            // with products 100 - 400 - 60 = -360; without, 100 - 400 = -300.
            if (!CollectionUtils.isEmpty((Collection) products)) {
                fromY = ResourceUtils.getDimensionPixelSize(R.dimen.camera_compare_view_dimen) - expandedPanel.getHeight();
                offset = ResourceUtils.getDimensionPixelSize(R.dimen.acne_camera_ctrl_dimen);
            } else {
                fromY = ResourceUtils.getDimensionPixelSize(R.dimen.camera_compare_view_dimen);
                offset = expandedPanel.getHeight();
            }
            animatePanel(fromY - offset, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    panelAnimating = true;
                    // This view is rotated 180 degrees while the sheet is expanded;
                    // collapseDetailPanel and resetDetailPanel turn it back to 0.
                    detailSheet.findViewById(R.id.acne_camera_ctrl_view).setRotation(180.0F);
                    detailExpanded = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    panelAnimating = false;
                    panelAnimator.removeAllListeners();
                }
            });
        }
    };
    /**
     * Opens the tip dialog with its anchor at the horizontal center and top of infoButton in
     * window coordinates. The anchor is the same when the click comes from the GEA score view,
     * which shares this listener.
     */
    private final View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            infoButton.getLocationInWindow(location);
            new AcneTipDialog(activity, location[0] + infoButton.getWidth() / 2, location[1]).show();
        }
    };
    /**
     * Swallows every touch, so taps on the product panel and collapsed bar do not reach the
     * sheet's gesture detector or the views beneath.
     */
    private final View.OnTouchListener consumeTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    /**
     * Returns true for every event so the sheet receives the whole gesture, which the tap and
     * fling detector needs.
     */
    private final View.OnTouchListener sheetTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            sheetGestureDetector.onTouchEvent(event);
            return true;
        }
    };
    /**
     * Watches render frame rate. Values go to the debug overlay only when fps display is on, and a
     * slow rate on a low-resolution preview triggers the one-time performance hint.
     */
    private final FrameRenderer.OnFrameRateListener renderFpsListener = new FrameRenderer.OnFrameRateListener() {
        private final boolean showFps = TestConfigHelper.getInstance().isDebugLiveFps()
                || LiveDemoConfigHelper.getInstance().isShowFps();
        private final PublishSubject<Float> fpsSubject = PublishSubject.create();
        // debounce forwards a value only after 500 ms pass with no newer one, and the overlay then
        // shows that last value through sendFps.
        private final io.reactivex.disposables.Disposable fpsDisposable =
                fpsSubject.debounce(500L, TimeUnit.MILLISECONDS).subscribe(
                        new io.reactivex.functions.Consumer<Float>() {
                            @Override
                            public void accept(Float fps) throws Exception {
                                onFps(fps);
                            }
                        },
                        RxErrorHandler.LOG
                );

        private void onFps(Float fps) {
            sendFps(fps);
        }

        @Override
        public void onFrameRate(float fps) {
            if (showFps) {
                fpsSubject.onNext(fps);
            }

            // Show the performance hint only once
            if (fps < 10.0F && useLowResPreview && !performanceHintShown.get() && firstHintPending) {
                // Cleared on the render callback's thread before posting, so slow frames that
                // arrive before the dialog appears cannot post a second one.
                firstHintPending = false;
                Globals.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPerformanceHint(true);
                    }
                });
            }
        }
    };
    /**
     * Emits once per preview frame after the first, from the GPU draw queue. bindFrameSubject
     * takes the first emission as the sign that rendering has started.
     */
    private final PublishSubject<Object> frameSubject = PublishSubject.create();
    /**
     * Subscription that waits for the first rendered frame. pause disposes it so a frame arriving
     * after pause does not reveal the preview.
     */
    private io.reactivex.disposables.Disposable captureDisposable = io.reactivex.disposables.Disposables.empty();
    /**
     * Run once at the end of each successful startCamera and then replaced by a no-op, so a queued
     * task fires only for the next camera that opens.
     */
    private Runnable pendingCameraTask = Runnables.doNothing();
    /**
     * Posted 1 s after the first preview frame, so skin-care checks start only once frames are
     * flowing. pause removes it and clears the listener.
     */
    private final Runnable bindFilterTask = new Runnable() {
        @Override
        public void run() {
            cameraSession.getLiveCtrl().setSkinCareListener(AcneCameraCtrl.this);
        }
    };
    /**
     * In compact mode, a product tap logs, switches the menu to its detailed layout, selects the
     * item and scrolls to it. In detailed mode, a tap selects the item and opens its detail URL.
     */
    private final ProductMenuAdapter.OnProductClickListener productClickListener = new ProductMenuAdapter.OnProductClickListener() {
        @Override
        public void onProductClick(int adapterIndex) {
            Product product = ((ProductMenuAdapter.ProductItem) productAdapter.getItem(adapterIndex)).getProduct();
            if (!productAdapter.isDetailed()) {
                YMKAcneDiagnosticEvent.operation("open_product_detail").productId(product.getProductId()).send();
                showProductMenu();
                productAdapter.setSelectedPosition(adapterIndex);
                RecyclerViewUtils.scrollToPosition(productRecycler, adapterIndex);
            } else {
                productAdapter.setSelectedPosition(adapterIndex);
                YMKAcneDiagnosticEvent.operation("more").productId(product.getProductId()).send();
                openWebPage(((ProductMenuAdapter.ProductItem) productAdapter.getSelectedItem()).getProduct().getDetailUrl());
            }
        }
    };
    /**
     * Selects the tapped product and opens its find-store URL in the in-app viewer. openWebPage
     * ignores an empty URL.
     */
    private final ProductMenuAdapter.OnLinkClickListener linkClickListener = new ProductMenuAdapter.OnLinkClickListener() {
        @Override
        public void onLinkClick(int adapterIndex) {
            Product product = ((ProductMenuAdapter.ProductItem) productAdapter.getItem(adapterIndex)).getProduct();
            productAdapter.setSelectedPosition(adapterIndex);
            YMKAcneDiagnosticEvent.operation("find_store").productId(product.getProductId()).send();
            openWebPage(((ProductMenuAdapter.ProductItem) productAdapter.getSelectedItem()).getProduct().getFindStoreUrl());
        }
    };
    /**
     * Switches compare mode on or off based on the current flag.
     */
    private final View.OnClickListener compareToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (comparing) {
                exitCompare();
            } else {
                enterCompare();
            }
        }
    };
    /**
     * speakHint skips text equal to this, ignoring case, so a hint repeated on every checked frame
     * is spoken only once until a different hint is spoken.
     */
    private String lastSpokenText = "";
    private final Activity activity;
    private final ActivityHost activityHost;
    private final View rootView;
    private final GPUImageCameraView cameraView;
    private final BackListener listener;
    private final ClickGuard clickGuard;
    private final Handler mainHandler;
    private final LocationHelper locationHelper;
    private final CameraTaskRunner cameraTaskRunner;
    private final CameraSettings cameraSession;

    /**
     * Builds the camera settings with two overrides: applyEffect chains an ApplyEffectCallback
     * onto the base future, and the apply task simply runs result.apply() on whatever executor
     * calls the Callable. It then sets up the live controller for skin care and resets two beauty
     * levels on the shared session.
     */
    AcneCameraCtrl(Activity activity,
            ActivityHost activityHost, View rootView, GPUImageCameraView cameraView,
            BackListener listener) {
        this.activity = activity;
        this.activityHost = activityHost;
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.listener = listener;
        clickGuard = new ClickGuard();
        // The benchmark handler is built here, after rootView is assigned, because its fields look
        // up overlay views through findView.
        mainHandler = new Handler(Looper.getMainLooper(), new BenchmarkMessageHandler());
        locationHelper = new LocationHelper(activity, null);
        cameraTaskRunner = new CameraTaskRunner(this);
        cameraSession = new CameraSettings(cameraView,
                EngineProvider.get(),
                GPUImage.ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER) {
            @Override
            public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffect(Class<?> effectId, ApplyEffectCtrl.ApplyEffectResult param) {
                return FutureUtils.addCallback(super.applyEffect(effectId, param), new ApplyEffectCallback(effectId));
            }

            @Override
            public Callable<ApplyEffectCtrl.ApplyEffectResult> createApplyTask(final ApplyEffectCtrl.ApplyEffectResult result) {
                return new Callable<ApplyEffectCtrl.ApplyEffectResult>() {
                    @Override
                    public ApplyEffectCtrl.ApplyEffectResult call() throws Exception {
                        result.apply();
                        return result;
                    }
                };
            }
        };
        // The intent extra only gives the starting facing; startCamera corrects it from the camera
        // actually opened.
        facingBack = this.activity.getIntent().getBooleanExtra("CAMERA_FACING_BACK", false);
        // Overrides the CENTER_INSIDE scale type given to CameraSettings just above, so the
        // preview stretches to fill the view.
        this.cameraView.getGPUImage().setScaleType(GPUImage.ScaleType.FIT_XY_CAMERA_YUV_BUFFER);
        cameraSession.getLiveCtrl().setDebugFps(TestConfigHelper.getInstance().isDebugLiveFps());
        cameraSession.getLiveCtrl().setSmoothing(TestConfigHelper.getInstance().getCameraOrientation());
        TestConfigHelper.CameraConfig cameraConfig = TestConfigHelper.getInstance().getCameraConfig();
        cameraSession.getLiveCtrl().setEngineConfig(cameraConfig != null ? cameraConfig.toEngineConfig() : null);
        // Skin-care mode is set before the first apply so the controller starts in the skin-care
        // pipeline.
        cameraSession.getLiveCtrl().setSkinCareMode(true);
        cameraSession.apply(cameraSession.edit()
                .mode(BeautyMode.SKIN_TONER)
                .build());
        // These levels go to the process-wide CameraSession instance, and commit publishes them,
        // so they also apply wherever else that instance is read.
        CameraSession.getInstance().setLevel(BeautyMode.FACE_RESHAPER, 0);
        CameraSession.getInstance().setLevel(BeautyMode.EYE_ENLARGER, 0);
        CameraSession.getInstance().commit();
    }

    /**
     * The live controller calls this for every checked frame. All work is posted to the main
     * thread because it touches views, the countdown and captureResults.
     */
    @Override
    public void onSkinCareChecked(final SkinCare.SkinCareCheckResult result, final float angle) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // While the device is held sideways, the results are ignored and only the
                // indicators are zeroed.
                if (!sidewaysOrientation.get()) {
                    applyIndicators();

                    // The frame fails when the face area quality is not 3 or the naked-eye quality
                    // is 0. Frontal and lighting quality of 0 also fail it, but only when
                    // captureResults holds 0 or 3 or more shots, so those two only matter for the
                    // frontal shot.
                    boolean allGood = !((result.m_face_frontal_quality == 0 && !isOneFaceDetected() && !isTwoFacesDetected())
                            || result.m_face_area_quality != 3
                            || (result.m_lighting_quality == 0 && !isOneFaceDetected() && !isTwoFacesDetected())
                            || result.m_naked_eye_quality == 0);

                    // Head angle windows per step: the frontal shot needs an angle strictly
                    // between -10 and 10. The second shot needs below -20 on the front camera, or
                    // above 20 on the back camera. The third shot needs the opposite sign. For
                    // example, on the front camera -25 passes for shot two and +25 for shot three.
                    if (isNoFaceDetected()) {
                        allGood = allGood && angle < 10.0F && angle > -10.0F;
                    } else if (isTwoFacesDetected()) {
                        allGood = allGood && (facingBack ? angle < -20.0F : angle > 20.0F);
                    } else if (isOneFaceDetected()) {
                        allGood = allGood && (facingBack ? angle > 20.0F : angle < -20.0F);
                    }

                    // An empty hint is what allows a countdown to start below. Speech stays empty
                    // for the frontal shot, so only side-shot guidance is spoken.
                    String hint = "";
                    String speech = "";

                    // For the frontal shot, later checks override earlier ones: a lighting quality
                    // of 1 wins over a frontal quality of 1, which wins over the face and area
                    // messages.
                    if (isNoFaceDetected()) {
                        if (!result.m_is_face_detected) {
                            hint = text(R.string.acne_camera_text);
                        } else if (result.m_face_area_quality == 1) {
                            hint = text(R.string.acne_camera_text_4);
                        } else if (result.m_face_area_quality == 2) {
                            hint = text(R.string.acne_camera_text);
                        }

                        if (result.m_face_frontal_quality == 1) {
                            hint = text(R.string.acne_camera_text_5);
                        }

                        if (result.m_lighting_quality == 1) {
                            hint = text(R.string.acne_camera_text_6);
                        }
                    } else if (isTwoFacesDetected() || isOneFaceDetected()) {
                        if (!result.m_is_face_detected) {
                            hint = text(R.string.acne_camera_text);
                            speech = text(R.string.acne_camera_text_7);
                        } else if (result.m_face_area_quality == 1) {
                            hint = text(R.string.acne_camera_text_4);
                            speech = text(R.string.acne_camera_text_8);
                        } else if (!allGood) {
                            if (isOneFaceDetected()) {
                                hint = text(R.string.acne_camera_text_2);
                                speech = text(R.string.acne_camera_text_2);
                            } else if (isTwoFacesDetected()) {
                                hint = text(R.string.acne_camera_text_3);
                                speech = text(R.string.acne_camera_text_3);
                            }
                        }
                    }

                    // Any failing frame cancels a running countdown, so the user must hold a
                    // passing pose for the whole countdown.
                    if (!allGood && shotCountdown != null) {
                        shotCountdown.cancel();
                        shotCountdown = null;
                    }

                    // Starts a three-tick countdown only when every condition holds. For example,
                    // with two shots taken, not paused, on the live page, angle +25 on the front
                    // camera and no hint, a countdown begins.
                    if (TextUtils.isEmpty(hint) &&
                            shotCountdown == null &&
                            !paused &&
                            !inDetail &&
                            captureResults.size() < 3 &&
                            allGood) {
                        shotCountdown = new ShotAndCountdownTimer();
                        shotCountdown.start(3);
                    }

                    // speakHint ignores empty or repeated text, so calling it on every frame is
                    // expected.
                    speakHint(speech);
                    hintText.setText(hint);
                } else {
                    resetScores();
                }
            }

            private String text(int resId) {
                return Globals.getContext().getString(resId);
            }

            // Shows the three quality indicators only before the first shot and while no countdown
            // runs. The raw qualities are mapped to indicator scores: lighting 2→2, 3→3, other
            // non-zero→1; frontal 2→3, other non-zero→1; area 3→3, else 1. If lighting or frontal
            // is 0, all three show 0. For example, lighting 3, frontal 2, area 1 shows 3, 3, 1.
            private void applyIndicators() {
                if (!isTwoFacesDetected() && !isOneFaceDetected() && !isSponsoredMode()) {
                    setIndicatorsVisible(true);
                    boolean failed;
                    int lightingScore;
                    int lighting = result.m_lighting_quality;
                    if (lighting != 0) {
                        failed = false;
                        switch (lighting) {
                            case 2:
                                lightingScore = 2;
                                break;
                            case 3:
                                lightingScore = 3;
                                break;
                            default:
                                lightingScore = 1;
                                break;
                        }
                    } else {
                        failed = true;
                        lightingScore = 0;
                    }
                    int frontal = result.m_face_frontal_quality;
                    int frontalScore;
                    if (frontal != 0) {
                        frontalScore = frontal != 2 ? 1 : 3;
                    } else {
                        failed = true;
                        frontalScore = 0;
                    }
                    int areaScore = result.m_face_area_quality == 3 ? 3 : 1;
                    lightingIndicator.setScore(failed ? 0 : lightingScore);
                    frontalIndicator.setScore(failed ? 0 : frontalScore);
                    areaIndicator.setScore(failed ? 0 : areaScore);
                    return;
                }
                setIndicatorsVisible(false);
            }
        });
    }

    /**
     * The next three helpers report the capture step from the list size; they do not look at faces
     * in the current frame.
     */
    private boolean isNoFaceDetected() {
        return captureResults.isEmpty();
    }

    private boolean isOneFaceDetected() {
        return captureResults.size() == 1;
    }

    private boolean isTwoFacesDetected() {
        return captureResults.size() == 2;
    }

    /**
     * TextToSpeech calls this once its engine is ready. On success the voice is set to normal
     * pitch and rate and the app locale is requested; an unsupported language is only logged, and
     * speech is then attempted anyway.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setPitch(1.0F);
            tts.setSpeechRate(1.0F);
            int result = tts.setLanguage(LocaleUtils2.getLocale());

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    /**
     * Generic lookup from the root view so fields of any View subtype can be assigned without
     * casts.
     */
    private <V extends View> V findView(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * On the detail page, back returns to the live camera and restarts the stopwatch. Otherwise it
     * tells the host listener and marks the camera event tracker inactive.
     */
    private void goBack() {
        if (inDetail) {
            stopElapsedTimer();
            leaveDetailPage();
            YMKAcneCamEvent.operation("show").send();
            YMKAcneDiagnosticEvent.operation("back").send();
        } else if (listener != null) {
            YMKAcneCamEvent.operation("back").send();
            listener.onBack();
            YMKAcneCamEvent.setActive(false);
        }
    }

    /**
     * One-time setup; it must run before resume because resume uses views and the orientation
     * listener created here. Within it, soundPlayer must exist before initViews, which hands it to
     * FocusController, and initViews must run before initListeners, which attaches to those views.
     */
    public void create() {
        Log.d("AcneCameraCtrl", "Create");
        display = activity.getWindowManager().getDefaultDisplay();
        displayRotation = display.getRotation() / 90;
        soundPlayer = new SoundPlayer(activity);
        tts = new TextToSpeech(activity, this);
        SkinCareDaily.load(SkinCareDaily.Period.TITLE_1W, true);
        AcneDaily.load(SkinCareDaily.Period.TITLE_1W, true);
        // Views first, then listeners, then the screen receiver; destroy unregisters that
        // receiver.
        initViews();
        initListeners();
        registerScreenReceiver();

        // The brand center is registered under a per-instance key, which is later passed to
        // RedirectHelper so the diary page can find it.
        brandCenter = new SkinCareBrandCenter();
        brandCenter.observeLoad().subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), RxErrorHandler.LOG);
        brandCenterCount++;
        brandCenterKey = "SkinCareBrandCenter" + brandCenterCount;
        SkinCareBrandCenter.register(brandCenterKey, brandCenter);
        // May estimate and store device benchmark scores that configureCameraParameters later
        // reads to choose the preview size.
        loadBenchmarkSettings();
        CameraUtils.init(activity);

        Log.d("AcneCameraCtrl", "setIntentFromCamera to false");
        // Clears camera-launch flags and pending items in the shared StatusManager for this
        // screen.
        StatusManager.getInstance().setIntentFromCamera(false);
        StatusManager.getInstance().setLaunchFromCamera(false);
        StatusManager.getInstance().setPendingItems(Collections.emptyList());

        // focusController was created in initViews, so this must follow it.
        cameraSession.getLiveCtrl().setFocusController(focusController);
        // On the first run this disables the skin-care features until the intro dialog is
        // dismissed.
        showSkinCareHint();
        gestureDetector = new GestureDetector(activity, flingListener);
    }

    /**
     * The intro image is shown once; its dismissal both enables the features and records that it
     * was shown. speakHint also stays silent until that preference is set.
     */
    private void showSkinCareHint() {
        if (!PreferenceHelper.hasShownAcneHint()) {
            setFeatureEnabled(false);
            AcneImageDialog imageHint = new AcneImageDialog(activity);
            imageHint.show();
            imageHint.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setFeatureEnabled(true);
                    PreferenceHelper.setAcneHintShown(true);
                }
            });
        } else {
            setFeatureEnabled(true);
        }
    }

    /**
     * Has two paths. On the live camera it resets the hint, opens the camera or waits for a
     * surface, and resumes the stopwatch. On the detail page it re-enters detail mode and logs
     * product views.
     */
    public void resume() {
        Log.d("AcneCameraCtrl", "Resume");
        paused = false;
        // Clears the shared pause flag, which autofocus movement or an earlier state may have left
        // set.
        LiveMakeupCtrl.setPaused(false);
        resumed.set(true);
        if (!inDetail) {
            stopCountdown();
            speakHint(ResourceUtils.getString(R.string.acne_camera_text));
            hintText.setText(ResourceUtils.getString(R.string.acne_camera_text));

            // With a single camera there is nothing to switch to.
            if (Camera.getNumberOfCameras() == 1) {
                switchCameraButton.setVisibility(View.INVISIBLE);
            }
            // Marked on here because the screen-off broadcast may have cleared it and no screen-on
            // broadcast is guaranteed before resume.
            screenOn.set(true);
            // If a surface already exists the camera is opened now. Otherwise toggling the
            // SurfaceView's visibility makes it recreate its surface, and surfaceCreated then
            // opens the camera.
            if (surfaceReady.get()) {
                cameraTaskRunner.openCamera();
            } else {
                setPreviewVisible(false);
                cameraView.setVisibility(View.INVISIBLE);
                cameraView.setVisibility(View.VISIBLE);
            }
            speakHint(ResourceUtils.getString(R.string.acne_camera_text));
            hintText.setText(ResourceUtils.getString(R.string.acne_camera_text));
            orientationListener.enable();
            // The first resume creates the stopwatch; later resumes call start after pause paused
            // it.
            if (elapsedTimer == null) {
                elapsedTimer = new StopWatch();
            } else {
                elapsedTimer.start();
            }
            YMKAcneCamEvent.operation("show").send();
        } else {
            pendingDetailReturn = true;
            enterDetailPage();
            YMKAcneDiagnosticEvent.operation("show").duration(detectDuration).send();
            logProductShow();
        }
        cameraSession.getLiveCtrl().resume();
        // Location updates run only in quick-launch mode; pause turns them off unconditionally.
        if (quickLaunch) {
            locationHelper.setEnabled(true);
        }
    }

    /**
     * Tears down in a fixed order: the skin-care listener and the delayed bind are removed before
     * the camera close is queued, so no new checks arrive for a camera that is going away.
     */
    public void pause() {
        Log.d("AcneCameraCtrl", "Pause");
        locationHelper.setEnabled(false);
        orientationListener.disable();
        mainHandler.removeCallbacks(bindFilterTask);
        cameraSession.getLiveCtrl().setSkinCareListener((SkinCareCheckListener) null);
        // The close runs later on the camera executor; the flags below are cleared now so nothing
        // reopens the camera in between.
        cameraTaskRunner.closeCamera();
        screenOn.set(false);
        resumed.set(false);
        surfaceReady.set(false);
        setPreviewVisible(false);
        cameraSession.getLiveCtrl().stopPreview();
        cameraSession.getLiveCtrl().pause();
        // Drops the wait for the first frame so a late frame cannot make the preview visible after
        // pause.
        captureDisposable.dispose();
        if (elapsedTimer != null) {
            elapsedTimer.pause();
        }
        paused = true;
        // Cancelling here prevents a pending tick from requesting a capture while paused.
        if (shotCountdown != null) {
            shotCountdown.cancel();
            shotCountdown = null;
        }
        // Clearing these lets products be logged again on the next visit.
        productIdsShown.clear();
        routineIdsShown.clear();
    }

    /**
     * Must follow create, since it unregisters the receiver create registered; unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    public void destroy() {
        Log.d("AcneCameraCtrl", "Destroy");
        // shutdown lets a detection already queued finish but accepts no new tasks.
        captureExecutor.shutdown();
        AccountManager.removeListener(accountListener);
        activity.unregisterReceiver(screenReceiver);

        soundPlayer.release();
        cameraSession.getLiveCtrl().release();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        expandedPanel.removeOnLayoutChangeListener(panelLayoutListener);
    }

    /**
     * Always consumes the press: it leaves compare mode first, otherwise it goes back a level.
     */
    public boolean handleBackPress() {
        if (comparing) {
            exitCompare();
        } else {
            goBack();
        }

        return true;
    }

    /**
     * A new intent while on the detail page returns to the live camera.
     */
    public void onNewIntent(Intent intent) {
        if (inDetail) {
            leaveDetailPage();
        }
    }

    /**
     * Opens the camera only if the screen is on, the screen is resumed and the detail page is not
     * showing; otherwise the surface stays marked not ready.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("AcneCameraCtrl", "surfaceCreated");
        if (screenOn.get() && resumed.get() && !inDetail) {
            surfaceReady.set(true);
            cameraTaskRunner.openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("AcneCameraCtrl", "surfaceChanged");
    }

    /**
     * The camera must close with its surface, so the close is queued and the preview hidden.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("AcneCameraCtrl", "surfaceDestroyed");
        surfaceReady.set(false);
        cameraTaskRunner.closeCamera();
        setPreviewVisible(false);
    }

    /**
     * Uses alpha instead of visibility, so hiding the preview does not destroy the SurfaceView's
     * surface and trigger another close and reopen.
     */
    private void setPreviewVisible(boolean visible) {
        cameraView.setAlpha(visible ? 1f : 0f);
    }

    /**
     * Binds live-page and detail-page views and wires their click and touch handlers. It relies on
     * soundPlayer already existing.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        focusArea = findView(R.id.video_consult_base_ui_view);
        switchCameraButton = findView(R.id.switchCameraButton);
        backButton = findView(R.id.live_makeup_base_fragment_view);
        compareToggle = findView(R.id.compareToggle);
        focusController = new FocusController(soundPlayer, focusArea);
        hintText = findView(R.id.hintText);
        // Each indicator pairs an icon view with a label view; ScoreIndicator ignores scores when
        // either is missing.
        lightingIndicator = new ScoreIndicator(R.id.acne_camera_ctrl_view_6, R.id.acne_camera_ctrl_view_7);
        frontalIndicator = new ScoreIndicator(R.id.acne_camera_ctrl_view_8, R.id.acne_camera_ctrl_view_9);
        areaIndicator = new ScoreIndicator(R.id.acne_camera_ctrl_view_10, R.id.acne_camera_ctrl_view_11);
        detailImage = findView(R.id.detailImage);
        compareView = findView(R.id.compareView);

        touchSurface = findView(R.id.touchSurface);
        // Only the fling detector sees these touches; the surface is shown on the detail page.
        touchSurface.setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));

        if (TestConfigHelper.getInstance().isDebugLiveFps()) {
            findView(R.id.live_camera_ctrl_view_3).setVisibility(View.VISIBLE);
        }

        progressOverlay = findView(R.id.progressOverlay);
        progressContainer = findView(R.id.progressContainer_2);

        progressCircle = findView(R.id.progressCircle);
        progressThumbnail = findView(R.id.progressThumbnail);
        barrier = findView(R.id.barrier_2);
        // The barrier swallows every touch through handleBarrierTouch.
        barrier.setOnBarrierTouchListener((view, event, isDown) -> handleBarrierTouch(view, event, isDown));
        topBar = findView(R.id.topBar);
        bottomBar = findView(R.id.bottomBar);
        scoreRow = findView(R.id.scoreRow);
        titleText = findView(R.id.titleText_3);
        // Filling the title with the longest of four strings makes its laid-out text size suit
        // every label. The one-shot listener below copies that size to the score views after the
        // first layout.
        setLongestText(titleText);
        titleText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                titleText.removeOnLayoutChangeListener(this);
                float textSize = titleText.getTextSize();
                for (AcneDaily.ScoreView scoreView : scoreViews) {
                    scoreView.setTextSize(textSize);
                }
            }
        });
        // The score views are created here, before any layout pass, so the listener above finds
        // them filled in.
        for (int i = 0; i < scoreViews.length; i++) {
            scoreViews[i] = new AcneDaily.ScoreView(findView(scoreViewIds[i]), i == 0);
        }
        // The GEA score view opens the same tip dialog as the info button.
        scoreViews[AcneDaily.Score.GEA.ordinal()].getView().setOnClickListener(clickGuard.guard(detailClickListener));

        initProductViews();

        previousArrow = findView(R.id.previousArrow);
        nextArrow = findView(R.id.nextArrow);
        previousArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreviousPhoto();
            }
        });
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextPhoto();
            }
        });
        diaryButton = findView(R.id.diaryButton);
        diaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves at most once per visit; after a save the same button opens the diary.
                if (saved) {
                    RedirectHelper.openSkinCareDaily(activity, false, SkinCareDaily.Score.ALL, facingBack, brandCenterKey, true);
                } else {
                    YMKAcneDiagnosticEvent.operation("save_to_diary").send();
                    saveRecord(false);
                }
            }
        });
        frontLabel = findView(R.id.frontLabel);
        backLabel = findView(R.id.backLabel);
        frontIcon = findView(R.id.frontIcon);
        backIcon = findView(R.id.backIcon);
        countdownText = findView(R.id.countdownText);
        countdownSubText = findView(R.id.countdownSubText);
        compareBar = findView(R.id.compareBar);
    }

    /**
     * Feeds detail-page touches to the fling detector and claims every event.
     */
    private boolean handleTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Picks the longest of four strings by character count; on equal lengths the earlier string is
     * kept. For example, lengths 10, 12, 12 and 8 pick the second string.
     */
    public static void setLongestText(TextView textView) {
        String longestText = AppContext.get().getString(R.string.acne_camera_longest);
        String tmpText = AppContext.get().getString(R.string.acne_camera_tmp);
        String tmpText2 = AppContext.get().getString(R.string.acne_camera_tmp_text2);
        String tmpText3 = AppContext.get().getString(R.string.acne_camera_tmp_text3);
        if (longestText.length() < tmpText.length()) {
            longestText = tmpText;
        }
        if (longestText.length() < tmpText2.length()) {
            longestText = tmpText2;
        }
        textView.setText(longestText.length() < tmpText3.length() ? tmpText3 : longestText);
    }

    /**
     * Steps back one photo. At index 0 it goes to -1, is clamped back to 0 and nothing is redrawn;
     * the arrows are refreshed either way.
     */
    private void showPreviousPhoto() {
        detailIndex--;
        if (detailIndex >= 0) {
            updateScoreBars();
            updateCompareImages();
        } else {
            detailIndex = 0;
        }
        updateNavArrows();
    }

    /**
     * Steps forward one photo, clamping at the last index without redrawing. For example, with
     * three results, index 2 goes to 3 and is reset to 2.
     */
    private void showNextPhoto() {
        detailIndex++;
        if (detailIndex < detailResults.size()) {
            updateScoreBars();
            updateCompareImages();
        } else {
            detailIndex = detailResults.size() - 1;
        }
        updateNavArrows();
    }

    /**
     * Shows the result image and gives the compare view the original as "before" and the retouched
     * image as "after" for the current index.
     */
    private void updateCompareImages() {
        detailImage.setImageBitmap(detailResults.get(detailIndex).getResultImage());
        compareView.setBeforeImage(detailResults.get(detailIndex).getOriginalImage());
        compareView.setAfterImage(detailResults.get(detailIndex).getRetouchedImage());
    }

    /**
     * Wires the detail sheet: taps and flings on the sheet expand or collapse it, and the product
     * header and close button handle the detailed product menu.
     */
    private void initProductViews() {
        infoButton = findView(R.id.infoButton);
        infoButton.setOnClickListener(clickGuard.guard(detailClickListener));
        detailSheet = findView(R.id.detailSheet);
        detailSheet.setOnTouchListener(sheetTouchListener);
        // A single tap toggles the sheet. An upward fling expands it only when products exist, and
        // a downward fling collapses it when expanded.
        sheetGestureDetector = new GestureDetector(detailSheet.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (detailExpanded) {
                    collapseDetailPanel();
                } else {
                    showDetailPanel();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!detailExpanded && velocityY < 0 && !CollectionUtils.isEmpty((Collection) products)) {
                    showDetailPanel();
                } else if (detailExpanded && velocityY > 0) {
                    collapseDetailPanel();
                }
                return true;
            }
        });
        productMenuPanel = detailSheet.findViewById(R.id.productMenuPanel);
        expandedPanel = detailSheet.findViewById(R.id.expandedPanel);
        // This listener does the actual slide-up when the panel becomes visible; destroy removes
        // it.
        expandedPanel.addOnLayoutChangeListener(panelLayoutListener);
        collapseButton = findView(R.id.collapseButton);
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseDetailPanel();
            }
        });

        collapsedBar = findView(R.id.collapsedBar);
        // These two views consume touches so they do not fall through to the sheet's gesture
        // detector.
        collapsedBar.setOnTouchListener(consumeTouch);
        productPanel = findView(R.id.productPanel_2);
        productPanel.setOnTouchListener(consumeTouch);
        productRecycler = findView(R.id.productRecycler);
        brandLogo = productPanel.findViewById(R.id.brandLogo);
        productMenuClose = productPanel.findViewById(R.id.productMenuClose);
        // Guarded against rapid repeat clicks, like the other primary buttons.
        productMenuClose.setOnClickListener(clickGuard.guard(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProductMenu();
            }
        }));
        productHeader = productPanel.findViewById(R.id.productHeader);
        productHeader.findViewById(R.id.acne_camera_ctrl_view_12).setBackgroundResource(R.drawable.acne_camera_ctrl_image);
        productHeader.findViewById(R.id.acne_camera_ctrl_view_13).setVisibility(View.GONE);
    }

    /**
     * Registers this controller as the surface callback and builds the orientation listener that
     * resume enables. Also marks the acne camera event tracker active.
     */
    private void initListeners() {
        YMKAcneCamEvent.setActive(true);
        cameraView.setKeepScreenOn(true);
        cameraView.getHolder().addCallback(this);
        switchCameraButton.setOnClickListener(clickGuard.guard(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons act only when the live controller reports it is available.
                if (LiveMakeupCtrl.isAvailable(false, true)) {
                    setControlsVisible(false);
                    cameraTaskRunner.switchCamera();
                    // After one or two shots the side-prompt icons are refreshed for the new
                    // facing. facingBack still holds the old value here because the flip happens
                    // later on the camera executor. For example, one shot on the front camera
                    // gives (true != false) = true, so the back icon animates.
                    if (isOneFaceDetected() || isTwoFacesDetected()) {
                        toggleCameraFacingIcons(isOneFaceDetected() != facingBack);
                    }
                    YMKAcneCamEvent.operation("change_camera").send();
                }
            }
        }));
        backButton.setOnClickListener(clickGuard.guard(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LiveMakeupCtrl.isAvailable(false, true)) {
                    goBack();
                }
            }
        }));
        // Maps raw sensor degrees to the nearest quarter turn and tracks whether the phone is held
        // sideways. It is ignored while no camera is open or a capture is running.
        orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (camera == null || orientation == ORIENTATION_UNKNOWN || cameraBusy.get()) {
                    return;
                }

                // Adding 45 before dividing rounds to the nearest quarter: 30° gives 75/90 = 0,
                // 60° gives 105/90 = 1, and 350° gives 395 % 360 = 35, which is 0.
                int rotation = ((orientation + 45) % 360) / 90;
                if (rotation == displayRotation) {
                    return;
                }

                displayRotation = rotation;

                // Only a change between upright and sideways matters. Entering sideways shows and
                // speaks a hint; returning upright leaves the text for onSkinCareChecked to
                // replace.
                boolean flipped = displayRotation == 1 || displayRotation == 3;
                if (flipped != sidewaysOrientation.get()) {
                    sidewaysOrientation.set(flipped);
                    if (flipped) {
                        speakHint(ResourceUtils.getString(R.string.acne_camera_speak_hint));
                        hintText.setText(ResourceUtils.getString(R.string.acne_camera_speak_hint));
                    }
                }
            }
        };
    }

    /**
     * Needs all three captures, with index 0 as the frontal shot, 1 as the right side and 2 as the
     * left side. Files for all three are written under one date key before the record is added. If
     * any capture fails to save, no record is written, and the record is not marked as saved.
     */
    private void saveRecord(final boolean openPage) {
        // One Date supplies both the date key for every file path and the record's date and time.
        final Date date = new Date();
        final String dateKey = AcneDaily.getDateKey(date);
        final String frontOriImg = AcneDaily.getFrontOriginalPath(dateKey);
        final String frontThumb = AcneDaily.getFrontThumbnailPath(dateKey);
        final String frontResultImg = AcneDaily.getFrontResultPath(dateKey);
        final String leftOriImg = AcneDaily.getLeftOriginalPath(dateKey);
        final String leftThumb = AcneDaily.getLeftThumbnailPath(dateKey);
        final String leftResultImg = AcneDaily.getLeftResultPath(dateKey);
        final String rightOriImg = AcneDaily.getRightOriginalPath(dateKey);
        final String rightThumb = AcneDaily.getRightThumbnailPath(dateKey);
        final String rightResultImg = AcneDaily.getRightResultPath(dateKey);

        // The busy indicator appears only if saving takes longer than 500 ms. Both the done and
        // the error path close it.
        final Session session = activityHost.showBusyIndicator(500L, 0);
        // Set on the worker only after the record is added; the done callback reads it to decide
        // whether the save succeeded.
        final AtomicBoolean written = new AtomicBoolean(false);

        new PromisedTask<Void, Void, Void>() {
            @Override
            protected Void run(Void param) throws PromisedTask.TaskError {
                // && short-circuits, so a failed frontal save skips both side saves. Index 1 goes
                // to the right-side paths and index 2 to the left-side paths.
                if (saveCapture(captureResults.get(0), frontOriImg, frontThumb, frontResultImg)
                        && saveCapture(captureResults.get(1), rightOriImg, rightThumb, rightResultImg)
                        && saveCapture(captureResults.get(2), leftOriImg, leftThumb, leftResultImg)) {
                    writeRecord();
                    written.set(true);
                }
                return null;
            }

            // Writes the original and result images, then a thumbnail cropped around the first
            // detected face. It returns false if a folder cannot be created or the thumbnail step
            // throws.
            private boolean saveCapture(
                    CaptureResult captureResult,
                    String imgPath,
                    String thumbPath,
                    String resultImgPath) {
                File oriImgFile = new File(imgPath);
                // Folders are created on demand; a folder that cannot be created fails this
                // capture before anything is written.
                if (!oriImgFile.getParentFile().exists() && !oriImgFile.getParentFile().mkdirs()) {
                    return false;
                }
                Bitmaps.Encoder.DEFAULT.save(captureResult.getOriginalImage(), oriImgFile);

                File resultFile = new File(resultImgPath);
                if (!resultFile.getParentFile().exists() && !resultFile.getParentFile().mkdirs()) {
                    return false;
                }
                Bitmaps.Encoder.DEFAULT.save(captureResult.getResultImage(), resultFile);

                // The thumbnail bitmap is recycled in finally whether or not saving it succeeded.
                Bitmap bmOri = null;
                try {
                    // getFaces().get(0) throws if no face is listed; the catch below then deletes
                    // the original file just written and fails the capture.
                    bmOri = AcneDaily.createThumbnail(captureResult.getOriginalImage(), captureResult.getFaces().get(0));
                    File file = new File(thumbPath);
                    Bitmaps.Encoder.DEFAULT.save(bmOri, file);
                } catch (Exception e) {
                    oriImgFile.delete();
                    Log.e("AcneCameraCtrl", "createThumbnail exception", e);
                    return false;
                } finally {
                    if (bmOri != null) {
                        bmOri.recycle();
                    }
                }

                return true;
            }

            // Fills the record from the three scores and the file paths, adds it to the daily
            // store and sends one score event.
            private void writeRecord() {
                AcneDaily.AcneRecord record = new AcneDaily.AcneRecord();
                record.date = date;
                record.time = date;
                record.deviceInfo = new AcneDaily.DeviceInfo();
                // Device fields are lower-cased with a fixed locale and trimmed, so stored values
                // do not vary with the user's locale.
                record.deviceInfo.manufacture = Build.MANUFACTURER.toLowerCase(Locale.US).trim();
                record.deviceInfo.model = Build.MODEL.toLowerCase(Locale.US).trim();
                record.doctor = doctorVisit;
                record.tight = tightFit;

                // geaGrade is the rounded mean GEA of all captures. For example, scores 2, 3 and 3
                // give 8 / 3 = 2.67, stored as 3.
                int geaScore = 0;
                // Per-area fields follow capture order: 0 front, 1 right, 2 left; indices past 2
                // only add to the GEA total.
                for (int i = 0; i < captureResults.size(); i++) {
                    AcneScore scoreResult = captureResults.get(i).getScore();
                    geaScore += scoreResult.getGea();
                    switch (i) {
                        case 0:
                            record.frontFacePimple = scoreResult.getPimple();
                            record.frontFaceBlackhead = scoreResult.getBlackhead();
                            record.frontFacePigmentedMark = scoreResult.getPigmentedMark();
                            break;

                        case 1:
                            record.rightFacePimple = scoreResult.getPimple();
                            record.rightFaceBlackhead = scoreResult.getBlackhead();
                            record.rightFacePigmentedMark = scoreResult.getPigmentedMark();
                            break;

                        case 2:
                            record.leftFacePimple = scoreResult.getPimple();
                            record.leftFaceBlackhead = scoreResult.getBlackhead();
                            record.leftFacePigmentedMark = scoreResult.getPigmentedMark();
                            break;

                        default:
                            break;
                    }
                }
                record.geaGrade = Math.round((float) geaScore / captureResults.size());

                record.leftFaceOriImg = leftOriImg;
                record.leftFaceThumbnail = leftThumb;
                record.leftFaceResultImg = leftResultImg;
                record.frontFaceOriImg = frontOriImg;
                record.frontFaceThumbnail = frontThumb;
                record.frontFaceResultImg = frontResultImg;
                record.rightFaceOriImg = rightOriImg;
                record.rightFaceThumbnail = rightThumb;
                record.rightFaceResultImg = rightResultImg;

                AcneDaily.addRecord(record);
                new AcneScoreEvent(record.geaGrade,
                        record.leftFacePimple,
                        record.leftFaceBlackhead,
                        record.leftFacePigmentedMark,
                        record.frontFacePimple,
                        record.frontFaceBlackhead,
                        record.frontFacePigmentedMark,
                        record.rightFacePimple,
                        record.rightFaceBlackhead,
                        record.rightFacePigmentedMark)
                        .send();
            }

        }.execute(null).done(new PromisedTask.PromisedCallback() {
            @Override
            protected void onDone(Object param) {
                onSaved((Void) param);
            }

            // Closes the busy indicator first; the diary opens only when the record was really
            // written.
            protected void onSaved(Void result) {
                closeDialog();
                if (!written.get()) {
                    return;
                }
                saved = true;
                RedirectHelper.openSkinCareDaily(activity, openPage, SkinCareDaily.Score.ALL, facingBack, brandCenterKey, true);
            }

            @Override
            protected void onError(int code) {
                super.onError(code);
                closeDialog();
            }

            private void closeDialog() {
                session.close();
            }
        });
    }

    /**
     * Screen on/off keep screenOn current for startCamera; destroy unregisters this receiver.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CAMERA_BUTTON);
        activity.registerReceiver(screenReceiver, filter);
    }

    /**
     * @return false while a capture is in progress
     */
    private boolean isCaptureEnabled() {
        return !cameraBusy.get();
    }

    /**
     * Refreshes the quick-launch flag before the benchmark check.
     */
    private void loadBenchmarkSettings() {
        quickLaunch = QuickLaunchPreferenceHelper.isQuickLaunchEnabled();
        runBenchmark();
    }

    /**
     * Estimates and stores front and back camera scores from a device profile, once per install.
     * It uses the profile's resolution and fps.
     */
    private void runBenchmark() {
        // Without camera permission, or once the benchmark is done, it only refreshes the
        // capability cache.
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.isBenchmarkDone() || !PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)) {
            DeviceCapabilities.updateBenchmarkResult();
            return;
        }

        // With no profile available nothing is stored and the done mark is not set, so the next
        // create tries again.
        CloudBenchmark.BenchmarkResult benchResult = CloudBenchmark.getResult();
        if (benchResult == null) {
            return;
        }

        QuickLaunchPreferenceHelper.QuickLaunchStore.setSource(benchResult.source);
        CloudBenchmark.DeviceModel device = benchResult.device;
        Resolution recordingSize = new Resolution(device.res_width, device.res_height);
        // The area in pixels is the load measure for the estimate; for example, 1280x720 gives
        // 921600.
        float recordingArea = recordingSize.width * recordingSize.height;
        LiveMakeupBenchmark.Result frontBenchmark = CameraUtils.estimateBenchmark(Camera.CameraInfo.CAMERA_FACING_FRONT, device.fps, recordingArea);
        LiveMakeupBenchmark.Result backBenchmark = CameraUtils.estimateBenchmark(Camera.CameraInfo.CAMERA_FACING_BACK, device.fps, recordingArea);
        GpuBenchmarkActivity.BenchmarkSettings settings = new GpuBenchmarkActivity.BenchmarkSettings.Builder()
                .resolution(recordingSize)
                .cpuFps(device.cpu_fps)
                .fps(device.fps)
                .frontScore(CameraUtils.getScore(frontBenchmark))
                .backScore(CameraUtils.getScore(backBenchmark))
                .build();
        // The settings are stored before the resolution and the done mark.
        applyBenchmarkSettings(settings);
        QuickLaunchPreferenceHelper.QuickLaunchStore.setResolution(recordingSize);
        QuickLaunchPreferenceHelper.QuickLaunchStore.markBenchmarkDone();
    }

    /**
     * Runs on the capture executor. It fails fast when no camera is open or the live controller is
     * unavailable; otherwise it locks the buttons and starts the capture.
     */
    private ListenableFuture<Void> captureShot() {
        if (camera == null || !LiveMakeupCtrl.isAvailable(false, true)) {
            return Futures.immediateFailedFuture(new IllegalStateException("Camera is not ready"));
        }
        setControlsVisible(false);
        return startCapture();
    }

    /**
     * Enables or disables the back and switch buttons together. Disabling also clears their
     * pressed state so a button held down does not stay highlighted.
     */
    private void setControlsVisible(boolean visible) {
        ViewUtils controls = ViewUtils.findViews(new View[]{backButton, switchCameraButton});
        if (!visible) {
            controls.setPressed(false);
        }
        controls.setEnabled(visible);
    }

    /**
     * Used when leaving the detail page. The UI changes are posted to the UI thread, while stop
     * and start run on the calling thread, one after the other under this controller's lock.
     */
    private void reopenCamera() {
        Log.d("AcneCameraCtrl", "reopenCamera");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPreviewVisible(false);
                setControlsVisible(false);
            }
        });
        // stopCamera and startCamera are both synchronized, so a close queued at the same time on
        // the camera executor cannot interleave with them.
        stopCamera();
        if (cameraSession.getLiveCtrl() != null) {
            cameraSession.getLiveCtrl().stopPreview();
        }
        startCamera();
    }

    /**
     * Runs on the camera executor from switchCamera. It hides the preview, closes the current
     * camera, then flips the facing and asks for a new open.
     */
    private void changeCameraFacing() {
        Log.d("AcneCameraCtrl", "changeCameraFacing");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPreviewVisible(false);
            }
        });
        stopCamera();
        if (cameraSession.getLiveCtrl() != null) {
            cameraSession.getLiveCtrl().stopPreview();
        }
        // The flip and open request are handed to a background thread; openCamera queues
        // startCamera behind this task on the camera executor.
        Globals.runInBackground(new Runnable() {
            @Override
            public void run() {
                facingBack = !facingBack;
                cameraTaskRunner.openCamera();
            }
        });
    }

    /**
     * Synchronized and backed by the static flag, so concurrent calls build one dialog at most.
     */
    private synchronized void showPerformanceHint(boolean force) {
        boolean hasShown = PreferenceHelper.getBoolean("HAS_SHOWN_LIVE_MAKEUP_PERFORMANCE_HINT", false);
        // Skips when the device is not flagged low-performance and the call is not forced, or when
        // the user already chose not to see it again. force lets the frame rate listener show it
        // on any device.
        if (!DeviceCapabilities.isLowPerformance() && !force || hasShown) {
            return;
        }

        if (performanceHintShown.getAndSet(true)) {
            return;
        }

        // Only the "don't ask again" choice is stored; otherwise the static flag stops repeats
        // until the process restarts.
        new AlertDialog.Builder(activity)
                .withDontAskAgain()
                .setMessage(R.string.acne_camera_message)
                .setDetail(R.string.acne_camera_detail)
                .setPositiveCheckButton(R.string.ok, new AlertDialog.OnCheckedClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean dontShowAgain) {
                        if (dontShowAgain) {
                            PreferenceHelper.setBoolean("HAS_SHOWN_LIVE_MAKEUP_PERFORMANCE_HINT", true);
                        }
                    }
                })
                .show();
    }

    /**
     * Stores the benchmark numbers and scores, then refreshes the capability cache that reads
     * them.
     */
    private static void applyBenchmarkSettings(GpuBenchmarkActivity.BenchmarkSettings settings) {
        QuickLaunchPreferenceHelper.QuickLaunchStore.setBenchmark(settings.resolution, settings.cpuFps, settings.fps);
        QuickLaunchPreferenceHelper.QuickLaunchStore.setFrontScore(settings.frontScore);
        QuickLaunchPreferenceHelper.QuickLaunchStore.setBackScore(settings.backScore);
        DeviceCapabilities.updateBenchmarkResult();
    }

    /**
     * The message only updates the fps text when the debug overlay is on; stopCamera sends -1 when
     * a camera closes.
     */
    private void sendFps(float fps) {
        mainHandler.obtainMessage(BenchmarkMessageHandler.MSG_UPDATE_FPS, fps).sendToTarget();
    }

    // Synchronized with stopCamera()
    private synchronized void startCamera() {
        // Nothing opens unless the surface exists, the screen is on and the screen is resumed. If
        // a camera is already open, the buttons are re-enabled and it returns.
        boolean runnableState = surfaceReady.get() && screenOn.get() && resumed.get();
        if (camera != null || !runnableState) {
            if (camera != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setControlsVisible(true);
                    }
                });
            }
            return;
        }

        Log.d("AcneCameraCtrl", "startCamera");
        // Any failure after the open is handled by the outer catch, which releases the camera and
        // backs out.
        try {
            // Looks up the id for the wanted facing; the facing actually opened is read back
            // below.
            cameraId = CameraUtils.findCameraId(facingBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
            try {
                // If the open fails, camera is left null, a toast is posted, and goBack runs on
                // the UI thread to leave the screen.
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                if (camera != null) {
                    try {
                        camera.release();
                    } catch (Exception e2) {
                        // ignore
                    }
                }
                camera = null;
                if (PackageUtils.isInstalled(Globals.getContext(), "com.huawei.pmplus") ||
                        PackageUtils.isInstalled(Globals.getContext(), "com.lbe.security.miui") ||
                        Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") ||
                        Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.show(R.string.face_not_detected_tip);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.show(R.string.face_not_detected_tip);
                        }
                    });
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                    }
                });
                return;
            }

            // A fresh camera means any earlier capture has ended, so orientation tracking may run
            // again.
            cameraBusy.set(false);

            // Picks and applies the preview size, then posts the aspect check for it.
            scheduleAspectCheck(configureCameraParameters());
            // Trusts the opened camera over the requested facing; the angle windows and icons use
            // this value.
            facingBack = CameraUtils.getFacing(cameraId) == Camera.CameraInfo.CAMERA_FACING_BACK;
            Log.d("FacingBack", String.valueOf(facingBack));

            // Parameters are read again after configureCameraParameters applied its set, so focus
            // changes here are made on top of the chosen size.
            Camera.Parameters parameters = camera.getParameters();
            // The display orientation is set from the current screen rotation before the preview
            // starts.
            applyDisplayOrientation();

            // Continuous focus is used only when the demo config enables it. Then, on the back
            // camera, live processing pauses while the lens moves.
            if (LiveDemoConfigHelper.getInstance().isContinuousFocusEnabled()) {
                if (CameraUtils.supportsContinuousPicture(parameters)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

                    if (facingBack) {
                        camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                            @Override
                            public void onAutoFocusMoving(boolean start, Camera camera) {
                                Log.d("onAutoFocusMoving", String.valueOf(start));
                                // Pause live makeup while focusing
                                if (start) {
                                    LiveMakeupCtrl.setPaused(true);
                                } else {
                                    LiveMakeupCtrl.setPaused(false);
                                }
                            }
                        });
                    }
                } else if (CameraUtils.supportsAutoFocus(parameters)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }

            // This second setParameters can replace the focus mode configureCameraParameters
            // chose.
            camera.setParameters(parameters);

            // The preview size chosen by the benchmark; buildFrame crops each frame relative to
            // it.
            final int previewWidth = benchmarkResult.previewSize.width;
            final int previewHeight = benchmarkResult.previewSize.height;
            // Runs for every preview buffer. It turns the raw NV21 bytes into a controller frame,
            // keeps the live filter's frame size current and hands the frame to processFrame.
            camera.setPreviewCallback(new Camera.PreviewCallback() {

                // The first frame installs the frame rate listener and schedules the skin-care
                // binding; later frames queue postFrame on the GPU draw queue.
                private boolean firstFrame = true;
                private final DebugTimer cropDebug = DebugTimer.create(TestConfigHelper.getInstance().isDebugLiveFps(), "cropNV21");

                // Last frame size pushed to the controller and filter; they are updated only when
                // a frame's size differs.
                private int frameW = previewWidth;
                private int frameH = previewHeight;

                // Emits on frameSubject from the draw queue; bindFrameSubject uses the first
                // emission to reveal the preview.
                private final Runnable postFrame = new Runnable() {
                    @Override
                    public void run() {
                        frameSubject.onNext(this);
                    }
                };

                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // A null buffer is dropped; firstFrame then stays true for the next buffer.
                    if (data == null) {
                        return;
                    }

                    try {
                        if (firstFrame) {
                            cameraView.setRenderFrameRateListener(renderFpsListener);
                            mainHandler.postDelayed(bindFilterTask, 1000L);
                        } else {
                            cameraSession.getCameraView().getGPUImage().runOnDraw(postFrame);
                        }

                        // The render output size decides the crop, so the frame matches what the
                        // view draws.
                        int fullW = cameraView.getGPUImage().getRenderer().getOutputWidth();
                        int fullH = cameraView.getGPUImage().getRenderer().getOutputHeight();
                        LiveMakeupCtrl.Frame frame;

                        try {
                            frame = buildFrame(data, previewWidth, previewHeight, fullW, fullH);
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            Camera.Size previewSize = camera.getParameters().getPreviewSize();
                            Log.w("AcneCameraCtrl", String.format(Locale.US,
                                    "data.length=%d, previewW=%d, previewH=%d, frameW=%d, frameH=%d, cameraW=%d, cameraH=%d",
                                    data.length, previewWidth, previewHeight, fullW, fullH, previewSize.width, previewSize.height), ex);
                            return;
                        }

                        // Cropping can change the frame size; both the controller and the filter
                        // must learn the new size before the frame is processed.
                        if (frame.width != frameW || frame.height != frameH) {
                            frameW = frame.width;
                            frameH = frame.height;
                            if (AcneCameraCtrl.this.camera != null) {
                                cameraSession.getLiveCtrl().setFrameSize(AcneCameraCtrl.this.camera.new Size(frameW, frameH));
                            }
                            // propagate the frame size to the CLMakeupLiveFilter
                            cameraSession.getLiveCtrl().getLiveFilter().setFrameSize(frameW, frameH);
                        }

                        cameraSession.getLiveCtrl().processFrame(frame);
                    } finally {
                        // Cleared in finally, so the first-frame setup runs once even if that
                        // frame returned early or threw.
                        firstFrame = false;
                    }
                }

                // Works out the frame's rotation from the camera mount angle and the screen
                // rotation, then center-crops the NV21 data to the render output's aspect, aligned
                // to 16 pixels.
                private LiveMakeupCtrl.Frame buildFrame(byte[] data, int previewWidth, int previewHeight, int fullWidth, int fullHeight) {
                    LiveMakeupCtrl.Frame frame = new LiveMakeupCtrl.Frame();
                    frame.data = data;
                    frame.width = previewWidth;
                    frame.height = previewHeight;
                    frame.firstFrame = firstFrame;

                    // Without camera info the frame goes out uncropped at full preview size.
                    Camera.CameraInfo info;
                    try {
                        info = CameraUtils.getCameraInfo(cameraId);
                    } catch (Exception ex) {
                        Log.e("AcneCameraCtrl", "onApplyOnPreview", ex);
                        return frame;
                    }
                    int degrees = 0;
                    switch (display.getRotation()) {
                        case Surface.ROTATION_0: degrees = 0; break;
                        case Surface.ROTATION_90: degrees = 90; break;
                        case Surface.ROTATION_180: degrees = 180; break;
                        case Surface.ROTATION_270: degrees = 270; break;
                    }
                    // Front camera: (mount + screen) % 360, then mirrored as (360 - r) % 360. For
                    // example, mount 270 and screen 0 give 270, then 90, so ROTATION_90. Back
                    // camera: (mount - screen + 360) % 360. For example, mount 90 and screen 90
                    // give 0, so NORMAL.
                    int rotation;
                    if (!facingBack) {
                        rotation = (info.orientation + degrees) % 360;
                        rotation = (360 - rotation) % 360;  // compensate the mirror
                    } else {
                        rotation = (info.orientation - degrees + 360) % 360;
                    }
                    Rotation rot;
                    switch (rotation) {
                        case 0:
                        default:
                            rot = Rotation.NORMAL;
                            break;
                        case 90:
                            rot = Rotation.ROTATION_90;
                            break;
                        case 180:
                            rot = Rotation.ROTATION_180;
                            break;
                        case 270:
                            rot = Rotation.ROTATION_270;
                            break;
                    }

                    // For 0 and 180 degree frames, the output width and height are swapped with
                    // three XORs so both ratios below compare the same axes. For example,
                    // 1080x1920 becomes 1920x1080.
                    if (rot != Rotation.ROTATION_270 && rot != Rotation.ROTATION_90) {
                        fullWidth ^= fullHeight;
                        fullHeight ^= fullWidth;
                        fullWidth ^= fullHeight;
                    }

                    // adjust the data/width/height according to the aspect ratio
                    float ratioView = (float) previewHeight / (float) previewWidth;
                    // Compares the preview's height/width with the output's width/height; equal
                    // ratios need no crop.
                    float ratioFrame = (float) fullWidth / (float) fullHeight;
                    if (ratioView != ratioFrame) {
                        Rect cropRegion;
                        // For example, preview 1280x720 and output 1080x2160 give ratios 0.5625
                        // and 0.5; 0.5625 / 0.5 = 1.125 ≥ 1, so cropHeight = alignTo16(640) = 640,
                        // cropY = (720 - 640) / 2 = 40, and the region is (0, 40, 1280, 680).
                        if (ratioView / ratioFrame >= 1.0f) {
                            // need crop in top and bottom
                            int cropHeight = alignTo16((int) (previewWidth * ratioFrame));
                            int cropY = (previewHeight - cropHeight) / 2;
                            cropRegion = new Rect(0, cropY, previewWidth, cropHeight + cropY);
                        } else {
                            // need crop in left and right
                            int cropWidth = alignTo16((int) (previewHeight / ratioFrame));
                            // For example, preview 1280x720 and output 1080x1800 give 0.5625 / 0.6
                            // = 0.9375 < 1, so cropWidth = alignTo16(720 / 0.6 = 1200) = 1200,
                            // cropX = 40, and the region is (40, 0, 1240, 720).
                            int cropX = (previewWidth - cropWidth) / 2;
                            cropRegion = new Rect(cropX, 0, cropWidth + cropX, previewHeight);
                        }

                        // The timer records crop time only when debug fps is on.
                        DebugTimer.Span span = cropDebug.start();

                        // The crop writes back into the same array, so frame.data still points at data
                        // but now holds only the cropped region.
                        CameraUtils.cropNV21(data, previewWidth, previewHeight, cropRegion);

                        span.close();

                        frame.data = data;
                        frame.width = cropRegion.width();
                        frame.height = cropRegion.height();
                    }

                    return frame;
                }

                // Rounds down to a multiple of 16; for example, 1000 becomes 992.
                private int alignTo16(int v) {
                    return v - v % 16;
                }
            });

            // The controller must have the camera before the main-thread setup below binds focus
            // and starts the preview.
            cameraSession.getLiveCtrl().attachCamera(camera, cameraId);

            // Setup continues on the main thread, while the pending task runs here on the camera
            // executor.
            finishCameraSetup();
            pendingCameraTask.run();
            pendingCameraTask = Runnables.doNothing();
        } catch (Exception ex) {
            Log.d("AcneCameraCtrl", "startCamera", ex);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.show(R.string.ai_recommend_camera_set_long_duration);
                    goBack();
                }
            });
        }
    }

    /**
     * All steps run together on the main thread. Preview start is queued on the camera executor
     * last, so the filter, focus binding and first-frame wait exist before frames arrive. A
     * failure is only logged.
     */
    private void finishCameraSetup() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    cameraView.requestLayout();
                    bindFocusArea();
                    applyOnPreview();
                    setControlsVisible(true);
                    bindFrameSubject();
                    flashPreview();
                    cameraTaskRunner.startPreview();
                } catch (Exception ex) {
                    Log.e("AcneCameraCtrl", "setupCameraParameters", ex);
                }
            }

            // Reveals the preview at the first rendered frame, then applies the preview settings.
            // An error also reveals it so the screen does not stay blank.
            private void bindFrameSubject() {
                captureDisposable = frameSubject.take(1L)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<Object>() {
                            @Override
                            public void accept(Object pendingTaskAtFirstFrame) {
                                setPreviewVisible(true);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyPreviewSettings();
                                    }
                                });
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onError(throwable);
                            }

                            public void onError(Throwable throwable) {
                                setPreviewVisible(true);
                            }
                        });
            }

            // Sets alpha to 1 and straight back to 0 in the same main-thread pass. The preview
            // then stays transparent until bindFrameSubject reveals it.
            private void flashPreview() {
                setPreviewVisible(true);
                setPreviewVisible(false);
            }
        });
    }

    /**
     * Sets the feature level after the first frame. Features are enabled here only when the intro
     * was already shown; otherwise its dismiss handler enables them.
     */
    private void applyPreviewSettings() {
        cameraSession.getLiveCtrl().setFeatureLevel(65);
        if (PreferenceHelper.hasShownAcneHint()) {
            setFeatureEnabled(true);
        }
    }

    /**
     * The enable flag and all four feature switches always move together.
     */
    private void setFeatureEnabled(boolean enabled) {
        cameraSession.getLiveCtrl().setSkinCareEnabled(enabled);
        cameraSession.getLiveCtrl().setSkinCareFeatures(enabled, enabled, enabled, enabled);
    }

    /**
     * Lets CameraUtils work out the display angle from screen rotation and camera id; it does
     * nothing while no camera is open.
     */
    private void applyDisplayOrientation() {
        if (camera != null) {
            int result = CameraUtils.getDisplayOrientation(display.getRotation(), cameraId);
            camera.setDisplayOrientation(result);
        }
    }

    /**
     * Gives tap-to-focus the current camera and facing; called on each camera start.
     */
    private void bindFocusArea() {
        if (focusController != null) {
            focusController.setCamera(camera);
            focusController.setFacingBack(facingBack);
        }
    }

    // Synchronized with startCamera()
    public synchronized void stopCamera() {
        // Returns at once when no camera is open, so the close from pause and the one from
        // surfaceDestroyed can both run.
        if (camera == null) {
            return;
        }
        Log.d("AcneCameraCtrl", "stopCamera");
        // The frame rate listener is cleared before release so no rate is reported for a closed
        // camera, and -1 is sent to the overlay.
        cameraView.setRenderFrameRateListener(null);
        sendFps(-1.0F);
        // Each teardown step catches and logs its own failure, so release is still attempted after
        // a failed stopPreview.
        try {
            camera.stopPreview();
        } catch (Exception ex) {
            Log.e("AcneCameraCtrl", "stopCamera", ex);
        }
        // The controller detaches before the camera is released.
        cameraSession.getLiveCtrl().detachCamera();
        try {
            camera.release();
        } catch (Exception ex) {
            Log.e("AcneCameraCtrl", "stopCamera", ex);
        }
        camera = null;
    }

    /**
     * Shown when detection fails; OK returns to the live camera and restarts the stopwatch.
     */
    private void showRetakeDialog() {
        new AlertDialog.Builder(activity).plain().setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                leaveDetailPage();
                stopElapsedTimer();
            }
        }).setMessage(R.string.acne_camera_message_2).show();
    }

    /**
     * Runs on the capture executor. It logs which shot is being taken, asks the live controller
     * for a capture, stores the result on the main thread and advances the step. The returned
     * future completes once the capture callback reports completion.
     */
    private ListenableFuture<Void> captureSequence() {
        logAutoCapture();
        // A zero-sized render output means there is nothing to capture; the buttons are re-enabled
        // and the future is cancelled.
        if (!outputSizeValid) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setControlsVisible(true);
                }
            });
            return Futures.immediateCancelledFuture();
        }

        final SettableFuture<Void> future = SettableFuture.create();

        cameraSession.getLiveCtrl().capture(new CaptureCallback() {
            @Override
            public void onCaptured(CaptureResult captureResult) {
                // addCapture appends on the main thread, where onSkinCareChecked reads the list,
                // before the step logic runs.
                FutureUtils.addCallback(addCapture(captureResult), new FutureCallback2() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(Object result) {
                        onCaptureAdded((Void) result);
                    }

                    @SuppressLint("CheckResult")
                    public void onCaptureAdded(Void v) {
                        // After the first shot, the side-pose hint dialog is shown once per
                        // install; otherwise, or when it is dismissed, the prompts reset for the
                        // next side.
                        if (captureResults.size() == 1) {
                            if (!PreferenceHelper.hasShownSideHint()) {
                                new AlertDialog.Builder(activity)
                                        .plain()
                                        .setMessage(R.string.acne_camera_message_3)
                                        .setPositiveButton(R.string.ok, (dialog, which) -> onDialogOk(dialog, which))
                                        .show();
                                PreferenceHelper.setSideHintShown(true);
                            } else {
                                resetCaptureUi();
                            }
                        } else if (captureResults.size() == 2) {
                            stopCountdown();
                            LiveMakeupCtrl.setPaused(false);
                            speakHint(ResourceUtils.getString(R.string.acne_camera_text_3));
                            hintText.setText(R.string.acne_camera_text_3);
                            toggleCameraFacingIcons(!facingBack);
                        } else {
                            recycleAnimation(frontIcon);
                            recycleAnimation(backIcon);
                            showCapturedThumbnail();
                            askDoctorQuestion();
                            detectAcneRx().subscribe((io.reactivex.functions.Consumer<Boolean>) detectResult -> onDetectResult(detectResult), RxErrorHandler.LOG);
                        }
                        setControlsVisible(true);
                    }

                    private void onDialogOk(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        resetCaptureUi();
                    }

                    // Marks analysis done whatever the outcome. On success it opens the detail
                    // page and tries the upload, which still waits for the question to be
                    // answered.
                    private void onDetectResult(Boolean detectResult) throws Exception {
                        analysisDone = true;
                        hideProgressOverlay();
                        if (detectResult) {
                            detectDuration = elapsedTimer != null ? elapsedTimer.getElapsed() : 0L;
                            YMKAcneDiagnosticEvent.operation("create").duration(detectDuration).send();
                            YMKAcneDiagnosticEvent.operation("show").duration(detectDuration).send();
                            enterDetailPage();
                            uploadRecordAndFetchProducts();
                        } else {
                            showRetakeDialog();
                        }
                    }

                    // The sequence future only completes here; onCaptureAdded does not complete
                    // it.
                    @Override
                    public void onComplete() {
                        future.set(null);
                    }
                });
            }

            // A list size of 2 when the image is ready means the third shot is being taken. The
            // skin-care listener is dropped and the camera closed because no more frames are
            // needed.
            @Override
            public void onImageReady() {
                Log.d("PICTURE_TAKEN", "[CameraCtrl] - onImageReady");
                if (isTwoFacesDetected()) {
                    cameraSession.getLiveCtrl().setSkinCareListener((SkinCareCheckListener) null);
                    cameraTaskRunner.closeCamera();
                }
            }

            // Prepares for the second shot: unpauses, clears the countdown, speaks the first side
            // prompt and animates the icon for the current facing.
            private void resetCaptureUi() {
                LiveMakeupCtrl.setPaused(false);
                stopCountdown();
                speakHint(ResourceUtils.getString(R.string.acne_camera_text_2));
                hintText.setText(R.string.acne_camera_text_2);
                toggleCameraFacingIcons(facingBack);
            }
        }, facingBack, true);

        return future;
    }

    /**
     * subscribeOn puts detection on the single capture thread, and observeOn delivers the Boolean
     * on the main thread.
     */
    @SuppressLint("CheckResult")
    private Single<Boolean> detectAcneRx() {
        return Single.just(captureResults)
                .flatMap((io.reactivex.functions.Function) (io.reactivex.functions.Function<List, SingleSource>) list -> detectAcne(list))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(captureScheduler);
    }

    /**
     * Optionally dumps originals for debugging, then runs detection over all captures; a false
     * result is logged with the list size.
     */
    private SingleSource detectAcne(List list) throws Exception {
        saveDebugFrames(list);
        boolean detectSuccess = getCameraSettings().getLiveCtrl().detectAcne(list);
        if (!detectSuccess) {
            Log.e("AcneCameraCtrl", "detectAcne unsuccessful, captureResult size: " + list.size());
        }
        return Single.just(Boolean.valueOf(detectSuccess));
    }

    /**
     * Saves each original only when the test config asks for it.
     */
    private static void saveDebugFrames(List<CaptureResult> captureResults) {
        if (TestConfigHelper.getInstance().isAcneSaveOriginalPhoto()) {
            for (CaptureResult item : captureResults) {
                PaintFactory.save(item.getOriginalImage(), Bitmap.CompressFormat.JPEG, Exporter.getDebugFolder());
            }
        }
    }

    /**
     * The list is changed only on the main thread through a gate tied to the activity; the
     * returned future is set right after the add.
     */
    private ListenableFuture<Void> addCapture(final CaptureResult captureResult) {
        final SettableFuture<Void> future = SettableFuture.create();

        ActivityUtils.PassGate passGate = PermissionChecker.gate(activity);
        mainHandler.post(PermissionChecker.wrap(passGate, new Runnable() {
            @Override
            public void run() {
                captureResults.add(captureResult);
                future.set(null);
            }
        }));

        return future;
    }

    /**
     * Shows the frontal original with a loading circle while analysis and the question are
     * pending.
     */
    private void showCapturedThumbnail() {
        progressThumbnail.setImageBitmap(captureResults.get(0).getOriginalImage());
        progressCircle.showLoading();
        progressContainer.setVisibility(View.VISIBLE);
        progressOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * The progress circle goes when analysis is done; the whole overlay goes only when the
     * question was also answered. For example, answering first hides nothing, and the later
     * analysis result then hides both.
     */
    private void hideProgressOverlay() {
        if (analysisDone) {
            progressContainer.setVisibility(View.GONE);
            if (questionAnswered) {
                progressOverlay.setVisibility(View.GONE);
                progressThumbnail.setImageBitmap(null);
            }
        }
    }

    /**
     * Non-cancelable chain: "no" records no doctor visit; "yes" opens a second question for
     * tightFit. Every final answer marks the question answered, updates the overlay and tries the
     * upload.
     */
    private void askDoctorQuestion() {
        new AlertDialog.Builder(activity).plain().setMessage(R.string.acne_camera_plain_message).setCancelable(false)
                .setNegativeButton(R.string.delete_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doctorVisit = false;
                        dialog.dismiss();
                        questionAnswered = true;
                        hideProgressOverlay();
                        uploadRecordAndFetchProducts();
                    }
                })
                .setPositiveButton(R.string.delete_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doctorVisit = true;
                        new AlertDialog.Builder(activity).plain().setMessage(R.string.acne_camera_plain_message_2).setCancelable(false)
                                .setNegativeButton(R.string.delete_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tightFit = false;
                                        dialog.dismiss();
                                        questionAnswered = true;
                                        hideProgressOverlay();
                                        uploadRecordAndFetchProducts();
                                    }
                                }).setPositiveButton(R.string.delete_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tightFit = true;
                                dialog.dismiss();
                                questionAnswered = true;
                                hideProgressOverlay();
                                uploadRecordAndFetchProducts();
                            }
                        }).show();
                        // The first dialog is dismissed after the second is shown, so one is
                        // always on screen.
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * These five overrides report fixed values or state to the LiveCameraView caller: camera mode,
     * no tab, the camera settings and the countdown flag.
     */
    @Override
    public YMKLiveCamEvent.Mode getMode() {
        return YMKLiveCamEvent.Mode.CAMERA;
    }

    @Override
    public LiveCategoryCtrl.TabCategory getTabCategory2() {
        return LiveCategoryCtrl.TabCategory.NONE;
    }

    @Override
    public CameraSettings getCameraSettings() {
        return cameraSession;
    }

    @Override
    public boolean isSponsoredMode() {
        return sponsoredMode;
    }

    /**
     * Plays the capture sound, then runs the capture sequence on the capture executor; the
     * returned future follows the sequence's result.
     */
    private ListenableFuture<Void> startCapture() {
        soundPlayer.play(2);
        final SettableFuture<Void> future = SettableFuture.create();
        CameraSettings.CAPTURE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                future.setFuture(captureSequence());
            }
        });
        return future;
    }

    /**
     * Runs on the camera settings' own queue. It initializes the live filter each time, but wraps
     * and installs a new FilterGroup only when the view is not already using the one built
     * earlier.
     */
    private void applyOnPreview() {
        cameraSession.post(new Runnable() {
            @Override
            public void run() {
                Log.d("AcneCameraCtrl", "applyOnPreview");
                CLMakeupLiveFilter clMakeupLiveFilter = cameraSession.getLiveCtrl().getLiveFilter();
                if (LiveDemoConfigHelper.getInstance().isRemoteParamEnabled()) {
                    clMakeupLiveFilter.setDemoParameters(LiveDemoConfigHelper.getInstance().getRemoteParams());
                }

                // The filter is initialized and set to intensity 50, face tracking and smoothing
                // come from preferences, all before the reuse check, so they apply on every camera
                // start.
                cameraSession.getLiveCtrl().initFilter();
                cameraSession.getLiveCtrl().setIntensity(50);

                cameraSession.getLiveCtrl().setFaceTracking(useFaceTracking);
                cameraSession.getLiveCtrl().setSmoothing(enableSmoothing);

                if (previewFilter != null && previewFilter == cameraView.getFilter()) {
                    return;
                }

                previewFilter = new FilterGroup() {
                    @Override
                    public void onOutputSizeChanged(int outputWidth, int outputHeight) {
                        Log.d("AcneCameraCtrl", "onOutputSizeChanged width " + outputWidth + " height " + outputHeight);
                        super.onOutputSizeChanged(outputWidth, outputHeight);
                        // A zero-sized output marks the filter unusable, and captureSequence then
                        // cancels captures.
                        outputSizeValid = outputWidth > 0 && outputHeight > 0;
                    }
                };
                previewFilter.addFilter(clMakeupLiveFilter);
                cameraView.setFilter(previewFilter);
            }
        });
    }

    /**
     * Chooses the preview size from the supported sizes, using the stored benchmark frame rate,
     * resolution area and a face ratio of 15. It applies NV21, a matching picture size when one
     * exists, and a focus mode, then reports the size for the aspect check.
     */
    private PreviewSize configureCameraParameters() {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        float targetCameraFrameRate = QuickLaunchPreferenceHelper.QuickLaunchStore.getFrameRate();
        Resolution targetCameraResolution = QuickLaunchPreferenceHelper.QuickLaunchStore.getResolution();
        benchmarkResult = LiveMakeupBenchmark.select(previewSizes, targetCameraFrameRate,
                targetCameraResolution.width * targetCameraResolution.height, getFaceRatioThreshold());

        PreviewSize previewSize = benchmarkResult.previewSize;
        // The filter's frame size is set to the full preview size before any crop; the preview
        // callback corrects it once cropped frames arrive.
        cameraSession.getLiveCtrl().getLiveFilter().setFrameSize(previewSize.width, previewSize.height);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);

        postBenchmarkInfo(benchmarkResult);

        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        // A picture size is set only when it exactly matches the preview size; otherwise the
        // camera's default picture size stays.
        for (Camera.Size pictureSize : pictureSizes) {
            if (pictureSize.width == previewSize.width && pictureSize.height == previewSize.height) {
                parameters.setPictureSize(previewSize.width, previewSize.height);
            }
        }

        // Auto focus is preferred over continuous picture; with neither supported, the camera
        // default stays.
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);

        cameraSession.getLiveCtrl().setPreviewSize(previewSize);
        // For example, a 640x480 choice or an estimated fps of -1 marks the preview as
        // low-resolution and allows the performance hint.
        useLowResPreview = (benchmarkResult.previewSize.width == 640 && benchmarkResult.previewSize.height == 480)
                || benchmarkResult.estimatedFps < 0.0F;
        return previewSize;
    }

    /**
     * Sends the choice to the debug overlay; the handler ignores the messages unless fps debugging
     * is on.
     */
    private void postBenchmarkInfo(LiveMakeupBenchmark.Result result) {
        mainHandler.obtainMessage(BenchmarkMessageHandler.MSG_PREVIEW_SIZE, result.previewSize.width + "x" + result.previewSize.height).sendToTarget();
        mainHandler.obtainMessage(BenchmarkMessageHandler.MSG_ESTIMATE_FPS, result.estimatedFps).sendToTarget();
        mainHandler.obtainMessage(BenchmarkMessageHandler.MSG_VIDEO_BITRATE, result.videoBitRate).sendToTarget();
        mainHandler.obtainMessage(BenchmarkMessageHandler.MSG_CPU_BENCHMARK, QuickLaunchPreferenceHelper.QuickLaunchStore.getCpuBenchmark()).sendToTarget();
        mainHandler.obtainMessage(BenchmarkMessageHandler.MSG_GPU_BENCHMARK, QuickLaunchPreferenceHelper.QuickLaunchStore.getGpuBenchmark()).sendToTarget();
    }

    @Override
    public boolean isRecording() {
        return aspectInRange;
    }

    /**
     * Posted through a gate tied to the activity. The width/height ratio is tested against an open
     * range: 1920x1080 gives 1.7778 and is inside, 1280x960 gives 1.333 and is outside.
     */
    private void scheduleAspectCheck(final PreviewSize previewSize) {
        mainHandler.post(PermissionChecker.wrap(PermissionChecker.gate(activity), new Runnable() {
            @Override
            public void run() {
                Range desired = Range.open(1.6777778f, 1.8777778f);
                float aspect = (float) previewSize.width / previewSize.height;
                aspectInRange = desired.contains(aspect);
            }
        }));
    }

    /**
     * Null checks let this run even before initViews has built the indicators.
     */
    private void resetScores() {
        if (lightingIndicator != null) {
            lightingIndicator.setScore(0);
        }
        if (frontalIndicator != null) {
            frontalIndicator.setScore(0);
        }
        if (areaIndicator != null) {
            areaIndicator.setScore(0);
        }
    }

    /**
     * Pausing, resetting and starting gives a stopwatch timing from zero, so the next measurement
     * begins now.
     */
    private void stopElapsedTimer() {
        if (elapsedTimer != null) {
            elapsedTimer.pause();
            elapsedTimer.reset();
            elapsedTimer.start();
        }
    }

    /**
     * Makes the expanded panel visible, and the product views when products exist. The slide
     * itself starts from panelLayoutListener once the panel lays out.
     */
    private void showDetailPanel() {
        if (panelAnimating) {
            return;
        }

        if (!CollectionUtils.isEmpty((Collection) products)) {
            productPanel.setVisibility(View.VISIBLE);
            collapsedBar.setVisibility(View.VISIBLE);
        }
        productMenuPanel.setVisibility(View.GONE);
        expandedPanel.setVisibility(View.VISIBLE);
        collapseButton.setVisibility(View.VISIBLE);

        // "Read more" opens the first product's post URL, and only when products exist.
        detailSheet.findViewById(R.id.acne_camera_ctrl_view_14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CollectionUtils.isEmpty((Collection) products)) {
                    YMKAcneDiagnosticEvent.operation("read_more").send();
                    Intents.openWebViewer(activity, Uri.parse(products.get(0).getPostUrl()), null, null,
                            true, false, null, 0L, true);
                }
            }
        });

        logProductShow();
    }

    /**
     * Slides the sheet back to zero translation; the compact layout is restored only when the
     * animation ends.
     */
    private void collapseDetailPanel() {
        if (panelAnimating) {
            return;
        }

        animatePanel(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                panelAnimating = true;
                detailSheet.findViewById(R.id.acne_camera_ctrl_view).setRotation(0.0F);
                detailExpanded = false;
            }

            // Visibility is reset only after the slide, so the panel does not vanish
            // mid-animation.
            @Override
            public void onAnimationEnd(Animator animation) {
                productPanel.setVisibility(View.GONE);
                collapsedBar.setVisibility(View.GONE);
                productMenuPanel.setVisibility(View.VISIBLE);
                expandedPanel.setVisibility(View.GONE);
                collapseButton.setVisibility(View.GONE);
                panelAnimating = false;
                panelAnimator.removeAllListeners();
            }
        });
    }

    /**
     * Listeners are removed before cancel, so the end callback's visibility changes and flag
     * resets do not run for a cancelled slide.
     */
    private void cancelPanelAnimation() {
        if (panelAnimator != null && panelAnimator.isRunning()) {
            panelAnimator.removeAllListeners();
            panelAnimator.cancel();
        }
    }

    /**
     * Puts the sheet back in its collapsed, untranslated state at once; leaveDetailPage uses it so
     * the next visit starts collapsed.
     */
    private void resetDetailPanel() {
        cancelPanelAnimation();
        detailExpanded = false;
        panelAnimating = false;
        detailSheet.findViewById(R.id.acne_camera_ctrl_view).setRotation(0.0F);
        detailSheet.setTranslationY(0.0F);
        scoreRow.setTranslationY(0.0F);
        diaryButton.setTranslationY(0.0F);
        collapseButton.setTranslationY(0.0F);
        productPanel.setVisibility(View.GONE);
        collapsedBar.setVisibility(View.GONE);
        productMenuPanel.setVisibility(View.VISIBLE);
        expandedPanel.setVisibility(View.GONE);
        collapseButton.setVisibility(View.GONE);
    }

    /**
     * The sheet, score row and diary button slide together from where they are now to the target
     * over 500 ms. The collapse button's alpha goes 0→1 when expanding from collapsed, 1→1 when
     * already expanded, and 1→0 when collapsing.
     */
    private void animatePanel(int to, Animator.AnimatorListener listener) {
        ObjectAnimator slideSheet =
                ObjectAnimator.ofFloat(detailSheet, "translationY", detailSheet.getTranslationY(), to);
        ObjectAnimator slideScoreRow =
                ObjectAnimator.ofFloat(scoreRow, "translationY", scoreRow.getTranslationY(), to);
        ObjectAnimator slideDiaryButton =
                ObjectAnimator.ofFloat(diaryButton, "translationY", diaryButton.getTranslationY(), to);
        ObjectAnimator animateAlpha = ObjectAnimator.ofFloat(collapseButton,
                "alpha", to != 0 && !detailExpanded ? 0.0F : 1.0F, to != 0 ? 1.0F : 0.0F);
        panelAnimator = new AnimatorSet();
        panelAnimator.addListener(listener);
        panelAnimator.playTogether(slideSheet, slideScoreRow, slideDiaryButton, animateAlpha);
        panelAnimator.setDuration(500L);
        panelAnimator.start();
    }

    /**
     * The doctor answer decides first; otherwise GEA 0 or 1 gets the first instruction and 2 or
     * higher the second. Both panels show the same text.
     */
    private void updateInstruction(int gea) {
        String instruction;

        if (!doctorVisit) {
            if (gea <= 1) {
                instruction = ResourceUtils.getString(R.string.acne_camera_instruction);
            } else {
                instruction = ResourceUtils.getString(R.string.acne_camera_instruction_2);
            }
        } else {
            instruction = ResourceUtils.getString(R.string.acne_camera_instruction_3);
        }

        ((TextView) expandedPanel.findViewById(R.id.acne_camera_ctrl_view_15)).setText(instruction);
        ((TextView) productMenuPanel.findViewById(R.id.acne_camera_ctrl_view_16)).setText(instruction);
    }

    /**
     * Handles indices 0 to 2, which match the three detail results; other values leave the arrows
     * unchanged.
     */
    private void updateNavArrows() {
        switch (detailIndex) {
            case 0:
                previousArrow.setVisibility(View.GONE);
                nextArrow.setVisibility(View.VISIBLE);
                break;

            case 1:
                previousArrow.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.VISIBLE);
                break;

            case 2:
                previousArrow.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Needs exactly the three captures: it appends left (index 2), front (0) and right (1) to
     * detailResults, shows the front shot, sets up the score bars and compare control, and hides
     * the live-camera chrome.
     */
    private void enterDetailPage() {
        YMKAcneCamEvent.setActive(false);
        stopElapsedTimer();
        inDetail = true;
        // Order shown in the detail page: left, front, right
        detailResults.add(captureResults.get(2));
        detailResults.add(captureResults.get(0));
        detailResults.add(captureResults.get(1));
        compareView.initialize();
        updateCompareImages();
        detailImage.setVisibility(View.VISIBLE);
        compareView.setVisibility(View.INVISIBLE);
        touchSurface.setVisibility(View.VISIBLE);
        updateNavArrows();
        switchCameraButton.setVisibility(View.INVISIBLE);
        compareToggle.setOnClickListener(compareToggleListener);
        updateScoreBars();
        detailControls = ViewUtils.findViews(new View[]{detailImage, scoreRow, diaryButton, detailSheet,
                touchSurface, backButton, previousArrow, nextArrow});
        setIndicatorsVisible(false);
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        scoreRow.setVisibility(View.VISIBLE);
        diaryButton.setVisibility(View.VISIBLE);
        LiveMakeupCtrl.setPaused(false);

        if (comparing) {
            enterCompare();
        }
    }

    /**
     * Runs only once both the question and the analysis are done, whichever finishes last. It
     * shows the instruction from the averaged score and requests matching products.
     */
    private void uploadRecordAndFetchProducts() {
        if (!questionAnswered || !analysisDone) {
            return;
        }

        AcneScore averageResult = averageResult();

        updateInstruction(averageResult.getGea());
        detailSheet.setVisibility(View.VISIBLE);

        // The request sends the averaged GEA, pimple and blackhead scores plus the two answers,
        // locale and country.
        NetworkUser.requestSkinCareProducts(AccountManager.getAccountToken(),
                averageResult.getGea(),
                averageResult.getPimple(),
                averageResult.getBlackhead(),
                false,
                doctorVisit,
                tightFit,
                Value.getLocaleCode(),
                null,
                null,
                CountryParamHelper.getCountryCode())
                .then(new PromisedTask<String, Object, List<SkinCareDaily.Product>>() {
                    @Override
                    protected List<SkinCareDaily.Product> run(String data) throws PromisedTask.TaskError {
                        // An empty response gives an empty list, which onProducts ignores.
                        List<SkinCareDaily.Product> products = Collections.emptyList();
                        if (!TextUtils.isEmpty(data)) {
                            products = Model.parseList(SkinCareDaily.Product.class, data);
                        }
                        return products;
                    }
                })
                .done(new PromisedTask.PromisedCallback() {
                    @Override
                    protected void onDone(Object param) {
                        onProducts((List<SkinCareDaily.Product>) param);
                    }

                    protected void onProducts(List<SkinCareDaily.Product> products) {
                        // Results that arrive after leaving the detail page, or that are empty,
                        // are dropped so they do not fill a screen that has moved on.
                        if (CollectionUtils.isEmpty((Collection) products) || !inDetail) {
                            return;
                        }
                        ImmutableList.Builder<Product> listBuilder = ImmutableList.builder();
                        for (SkinCareDaily.Product product : products) {
                            listBuilder.add(new Product(product));
                        }
                        AcneCameraCtrl.this.products = listBuilder.build();

                        // The brand logo comes from the first product and is loaded only while the
                        // activity gate passes.
                        if (PermissionChecker.gate(activity).pass()) {
                            Glide.with(activity)
                                    .load(AcneCameraCtrl.this.products.get(0).getBrandImageUrl())
                                    .into(brandLogo);
                        }

                        setupProductMenu(false);
                    }
                });
    }

    /**
     * GEA is the rounded mean of all captures. Pimple and blackhead each take the larger of the
     * frontal value and the sum of both side values. For example, front pimple 3 with sides 1 and
     * 1 gives max(3, 2) = 3; sides 2 and 2 give 4.
     */
    private AcneScore averageResult() {
        int size = captureResults.size();
        int geaScore = 0;
        int frontPimple = 0;
        int sidePimple = 0;
        int frontBlackhead = 0;
        int sideBlackhead = 0;

        for (int i = 0; i < size; i++) {
            AcneScore scoreResult = captureResults.get(i).getScore();
            geaScore += scoreResult.getGea();
            if (i == 0) {
                frontPimple = scoreResult.getPimple();
                frontBlackhead = scoreResult.getBlackhead();
            } else {
                sidePimple += scoreResult.getPimple();
                sideBlackhead += scoreResult.getBlackhead();
            }
        }

        // Dividing by the size assumes at least one capture; it is only called after analysis of
        // all three.
        int averageGea = Math.round((float) geaScore / size);
        int pimpleScore = Math.max(frontPimple, sidePimple);
        int blackheadScore = Math.max(frontBlackhead, sideBlackhead);

        // The constructor takes blackhead before pimple, which is the reverse of the getter order
        // above.
        return new AcneScore(averageGea, blackheadScore, pimpleScore, 0);
    }

    private void setIndicatorsVisible(boolean visible) {
        lightingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        frontalIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        areaIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns to the live camera: it clears the detail state and captures, resets the index to 1
     * and the panels, then restores the camera by surface recreation when resume set
     * pendingDetailReturn, or by reopening it directly otherwise.
     */
    private void leaveDetailPage() {
        Log.d("AcneCameraCtrl", "leaveDetailPage start");
        YMKAcneCamEvent.setActive(true);
        saved = false;
        inDetail = false;
        questionAnswered = false;
        analysisDone = false;
        Log.d("AcneCameraCtrl", "leaveDetailPage mDetailImage.setImageBitmap(null)  " + detailImage);
        detailImage.setImageBitmap(null);
        Log.d("AcneCameraCtrl", "leaveDetailPage mDetailImage.setVisibility(View.GONE);");
        detailImage.setVisibility(View.GONE);
        Log.d("AcneCameraCtrl", "leaveDetailPage compareView.release();  " + compareView);
        compareView.reset();
        Log.d("AcneCameraCtrl", "leaveDetailPage compareView.setVisibility(View.GONE);");
        compareView.setVisibility(View.GONE);
        stopCountdown();
        touchSurface.setVisibility(View.GONE);
        previousArrow.setVisibility(View.GONE);
        nextArrow.setVisibility(View.GONE);
        setIndicatorsVisible(true);
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        detailSheet.setVisibility(View.GONE);
        collapsedBar.setVisibility(View.GONE);
        scoreRow.setVisibility(View.GONE);
        productPanel.setVisibility(View.GONE);
        diaryButton.setVisibility(View.GONE);
        compareToggle.setVisibility(View.GONE);
        hideProductMenu();
        resetDetailPanel();
        LiveMakeupCtrl.setPaused(false);
        // Clearing captureResults puts the sequence back at the frontal shot for
        // onSkinCareChecked.
        captureResults.clear();
        detailResults.clear();
        detailIndex = 1;
        hideCompareViews();

        // After a resume into the detail page the surface may not exist, so the view's visibility
        // is toggled to recreate it and surfaceCreated opens the camera.
        if (pendingDetailReturn) {
            pendingDetailReturn = false;
            if (Camera.getNumberOfCameras() == 1) {
                switchCameraButton.setVisibility(View.INVISIBLE);
            }
            screenOn.set(true);
            setPreviewVisible(false);
            cameraView.setVisibility(View.INVISIBLE);
            cameraView.setVisibility(View.VISIBLE);
        } else {
            // reopenCamera runs start and stop on this thread.
            reopenCamera();
        }

        routineIdsShown.clear();
        productIdsShown.clear();
        detectDuration = 0L;

        Log.d("AcneCameraCtrl", "leaveDetailPage end");
    }

    /**
     * Cancels any countdown, then either zeroes the indicators before the first shot or hides them
     * later.
     */
    private void stopCountdown() {
        if (shotCountdown != null) {
            shotCountdown.cancel();
            shotCountdown = null;
        }

        if (isNoFaceDetected()) {
            resetScores();
        } else {
            setIndicatorsVisible(false);
        }
    }

    /**
     * Builds a fresh adapter each time, in compact or detailed layout; the snap helper is attached
     * only in the detailed layout.
     */
    private void setupProductMenu(boolean showBrand) {
        productAdapter = new ProductMenuAdapter(activity, products, showBrand,
                SkinCareDaily.Score.ACNE, productClickListener, linkClickListener);
        productRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        productRecycler.setAdapter(productAdapter);
        if (showBrand) {
            recyclerSnapHelper.attach(productRecycler);
        } else {
            recyclerSnapHelper.attach((RecyclerView) null);
        }
    }

    /**
     * Opens the URL in the in-app web viewer; an empty or null URL is ignored.
     */
    private void openWebPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, WebViewerExActivity.class);
            intent.putExtra("RedirectUrl", url);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns the header to its place, hides the close button and rebuilds the compact product
     * list.
     */
    private void hideProductMenu() {
        productHeader.setTranslationX(0.0F);
        productMenuClose.setVisibility(View.INVISIBLE);
        setupProductMenu(false);
    }

    /**
     * Shifts the header by a fixed dimension, shows the close button and rebuilds the list in
     * detailed layout with snapping.
     */
    private void showProductMenu() {
        float deltaX = ResourceUtils.getDimensionPixelSize(R.dimen.acne_camera_ctrl_dimen_2);
        productMenuClose.setVisibility(View.VISIBLE);
        productHeader.setTranslationX(deltaX);
        setupProductMenu(true);
    }

    /**
     * Hides both facing labels and icons, as during the countdown and when leaving the detail
     * page.
     */
    private void hideCompareViews() {
        frontLabel.setVisibility(View.GONE);
        backLabel.setVisibility(View.GONE);
        frontIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.GONE);
    }

    /**
     * Plays the frames in a folder as the view's background. Nothing happens under low-memory
     * restriction or when the folder has no frames.
     */
    public static void playFrames(ImageView target, String framesPath, boolean oneShot, int frameInterval) {
        if (LowMemoryRestriction.isRestricted()) {
            return;
        }

        final AnimationDrawable animationDrawable = buildAnimation(framesPath, oneShot, frameInterval);
        if (animationDrawable != null) {
            target.setBackground(animationDrawable);
            // start is called from every pre-draw pass, so the animation begins once the view is
            // first drawn.
            target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    animationDrawable.start();
                    return true;
                }
            });
        }
    }

    /**
     * Returns null when no frames load; each frame is shown for frameInterval milliseconds.
     */
    private static AnimationDrawable buildAnimation(String framesPath, boolean oneShot, int frameInterval) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(oneShot);

        List<Drawable> frames = loadFrames(framesPath);
        if (CollectionUtils.isEmpty((Collection) frames)) {
            return null;
        }

        for (Drawable frame : frames) {
            animationDrawable.addFrame(frame, frameInterval);
        }

        return animationDrawable;
    }

    /**
     * Frames load in sorted file order, so file names decide playback order. A missing or empty
     * folder gives null.
     */
    private static List<Drawable> loadFrames(String framesPath) {
        File framesFolder = new File(framesPath);
        if (!framesFolder.exists()) {
            return null;
        }
        if (framesFolder.listFiles().length <= 0) {
            return null;
        }
        List<File> fileContent = Arrays.asList(framesFolder.listFiles());
        Collections.sort(fileContent);
        List<Drawable> frames = new ArrayList<>();
        for (File f : fileContent) {
            Log.d("AcneCameraCtrl", "animation image path:" + f.getPath());
            frames.add(Drawable.createFromPath(f.getPath()));
        }
        return frames;
    }

    /**
     * Stops a running animation, recycles every frame bitmap, detaches callbacks and clears the
     * background, freeing the frame memory before analysis.
     */
    private static void recycleAnimation(ImageView imageView) {
        Drawable backgroundDrawable = imageView.getBackground();

        if (backgroundDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) backgroundDrawable;

            if (animationDrawable.isRunning()) {
                animationDrawable.setVisible(false, true);
                animationDrawable.stop();
            }

            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                Drawable frame = animationDrawable.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }

            animationDrawable.setCallback(null);
            imageView.setBackground(null);
        }
    }

    /**
     * true shows the back label and icon playing the right-side frames; false shows the front
     * label and icon playing the left-side frames. Both loop at 200 ms per frame.
     */
    private void toggleCameraFacingIcons(boolean animate) {
        frontLabel.setVisibility(animate ? View.GONE : View.VISIBLE);
        backLabel.setVisibility(animate ? View.VISIBLE : View.GONE);
        frontIcon.setVisibility(animate ? View.GONE : View.VISIBLE);
        backIcon.setVisibility(animate ? View.VISIBLE : View.GONE);
        playFrames(animate ? backIcon : frontIcon, animate ? rightImageDir : leftImageDir, false, 200);
    }

    /**
     * The GEA bar shows the rounded mean of all three shots whatever photo is selected; the other
     * bars follow the current photo. For example, GEA 1, 2 and 2 give 5 / 3 = 1.67, shown as 2.
     */
    private void updateScoreBars() {
        int geaScore = 0;
        for (CaptureResult captureResult : detailResults) {
            geaScore += captureResult.getScore().getGea();
        }
        geaScore = Math.round((float) geaScore / detailResults.size());

        AcneScore scoreResult = detailResults.get(detailIndex).getScore();

        scoreViews[AcneDaily.Score.GEA.ordinal()].setScore(geaScore);
        scoreViews[AcneDaily.Score.PIMPLE.ordinal()].setScore(scoreResult.getPimple());
        scoreViews[AcneDaily.Score.BLACKHEAD.ordinal()].setScore(scoreResult.getBlackhead());
        scoreViews[AcneDaily.Score.PIGMENTEDMARK.ordinal()].setScore(scoreResult.getPigmentedMark());

        // The compare toggle appears only when the mean GEA is 2 or less and the country code is
        // not US.
        if (geaScore <= 2 && !CountryParamHelper.getCountryCode().equalsIgnoreCase("US")) {
            compareToggle.setVisibility(View.VISIBLE);
        } else {
            compareToggle.setVisibility(View.GONE);
        }
    }

    private void setSponsoredMode(boolean sponsored) {
        sponsoredMode = sponsored;
    }

    /**
     * Shows the before/after view with comparing on and hides the detail controls so the
     * comparison fills the screen.
     */
    private void enterCompare() {
        YMKAcneDiagnosticEvent.operation("compare").send();
        comparing = true;
        compareView.enableComparing();
        compareView.setVisibility(View.VISIBLE);
        compareToggle.setActivated(true);
        detailControls.hide();
        compareBar.setVisibility(View.VISIBLE);
    }

    private void exitCompare() {
        comparing = false;
        compareView.disableComparing();
        compareView.setVisibility(View.INVISIBLE);
        compareToggle.setActivated(false);
        // Showing detailControls makes both arrows visible, so updateNavArrows runs afterwards to
        // hide the wrong one for the current index.
        detailControls.show();
        updateNavArrows();
        compareBar.setVisibility(View.GONE);
    }

    /**
     * Skipped for empty text, a repeat of the last spoken text (ignoring case), while the engine
     * is speaking, or before the intro has been shown. QUEUE_FLUSH drops anything still queued.
     */
    private void speakHint(String text) {
        if (TextUtils.isEmpty(text) ||
                lastSpokenText.equalsIgnoreCase(text) ||
                tts.isSpeaking() ||
                !PreferenceHelper.hasShownAcneHint()) {
            return;
        }

        lastSpokenText = text;
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Logged from the shot count before the new capture is added, so the first shot logs
     * "auto_captured_1".
     */
    private void logAutoCapture() {
        if (isNoFaceDetected()) {
            YMKAcneCamEvent.operation("auto_captured_1").send();
        } else if (isOneFaceDetected()) {
            YMKAcneCamEvent.operation("auto_captured_2").send();
        } else if (isTwoFacesDetected()) {
            YMKAcneCamEvent.operation("auto_captured_3").send();
        }
    }

    /**
     * Logs each product id and routine id once per visit, and only while the product panel is
     * visible.
     */
    private void logProductShow() {
        if (productPanel.getVisibility() != View.VISIBLE) {
            return;
        }

        for (Product product : products) {
            if (!productIdsShown.contains(product.getProductId())) {
                YMKAcneDiagnosticEvent.operation("product_show").productId(product.getProductId()).send();
                productIdsShown.add(product.getProductId());
            }

            if (!routineIdsShown.contains(product.getRoutineId())) {
                YMKAcneDiagnosticEvent.operation("product_routine_show").routineId(product.getRoutineId()).send();
                routineIdsShown.add(product.getRoutineId());
            }
        }
    }

    /**
     * Fixed face ratio threshold given to LiveMakeupBenchmark.select.
     */
    private float getFaceRatioThreshold() {
        return 15.0F;
    }

    /**
     * Claims every barrier touch so nothing passes through it.
     */
    private static boolean handleBarrierTouch(View v, MotionEvent event, boolean down) {
        return true;
    }

    /**
     * The remaining LiveCameraView members return fixed values or do nothing on this screen.
     */
    @Override
    public ShoppingCartWidget getShoppingCartWidget() {
        return null;
    }

    @Override
    public boolean isTabVisible() {
        return false;
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public final void showImage(Uri imagePath) {
    }

    @Override
    public void applySku(SkuUnit2 sku, int itemPosition) {
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void setCameraEnabled(boolean enabled) {
    }

    @Override
    public void showToast(String message) {
    }

    @Override
    public void openUri(Uri contentUri) {
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setFlashMode(int flashMode) {
    }

    @Override
    public void setRecordingEnabled(boolean enabled) {
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
    }

    /**
     * Runs the on-screen countdown on the main thread and then requests a capture. Only one
     * CountdownTask is live at a time, because start cancels the previous one first.
     */
    class ShotAndCountdownTimer {
        private int countdown;
        private CountdownTask task;
        /**
         * Bound to the looper of the creating thread, which is the main thread because
         * onSkinCareChecked builds this timer inside a posted runnable.
         */
        private final Handler handler = new Handler();

        /**
         * Stops the countdown: it clears the countdown flag, fails the task's future, removes any
         * pending tick, hides the texts and restores the top bar unless the detail page is
         * showing.
         */
        public void cancel() {
            setSponsoredMode(false);
            if (task != null) {
                // Exception here is the nested class below, a CancellationException subclass, not
                // java.lang.Exception.
                task.future.setException(new Exception());
                handler.removeCallbacks(task);
                task = null;
            }
            countdownText.setVisibility(View.GONE);
            countdownSubText.setVisibility(View.GONE);
            topBar.setVisibility(inDetail ? View.GONE : View.VISIBLE);
        }

        /**
         * Cancels first, then sets the count and runs the first tick at once; the top bar hides
         * during the countdown.
         */
        void start(int countdown) {
            cancel();
            this.countdown = countdown;
            task = new CountdownTask();
            task.begin();
            topBar.setVisibility(View.GONE);
        }

        /**
         * Marks the camera busy and stops orientation tracking before the capture is queued on the
         * capture executor.
         */
        ListenableFuture<Void> requestCapture() {
            cameraBusy.set(true);
            orientationListener.disable();
            SettableFuture<Void> future = SettableFuture.create();
            CameraSettings.CAPTURE_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    captureShot();
                }
            });
            return future;
        }

        private void showCountdownText(CharSequence text, float textSize) {
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(text);
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            countdownSubText.setVisibility(View.VISIBLE);
        }

        /**
         * One countdown run. For example, start(3) shows 3, 2 and 1 at 0, 666 and 1332 ms, and at
         * about 1998 ms hides the texts and requests the capture.
         */
        class CountdownTask implements Runnable {
            final SettableFuture<Void> future = SettableFuture.create();

            public void begin() {
                setSponsoredMode(true);
                run();
            }

            public void end() {
                setSponsoredMode(false);
            }

            @Override
            public void run() {
                // Ticks only while the count is positive and the countdown flag is set; cancel
                // clears the flag and removes the pending tick.
                if (countdown > 0 && isSponsoredMode()) {
                    showCountdownText(String.valueOf(countdown),
                            ResourceUtils.getDimension(countdown > 0 ? R.dimen.acne_camera_ctrl_dimen_3 : R.dimen.acne_camera_ctrl_dimen_4));
                    handler.postDelayed(this, 666L);
                    if (playCountdownSound) {
                        soundPlayer.play(1);
                    }
                    countdown--;
                } else {
                    hideCompareViews();
                    countdownText.setText(null);
                    countdownSubText.setVisibility(View.GONE);
                    future.setFuture(requestCapture());
                    end();
                }
            }
        }

        /**
         * Logs when constructed, so each cancellation of a running countdown is logged.
         */
        class Exception extends CancellationException {
            public Exception() {
                Log.e("AcneCameraCtrl", "ShotAndCountdownTimer#Exception");
            }
        }
    }

    /**
     * Queues camera open, close, switch and preview start on the shared camera executor. It holds
     * the controller weakly, so a task whose controller is gone does nothing.
     */
    private static class CameraTaskRunner {
        private final Executor executor = CameraSettings.CAMERA_EXECUTOR;
        private final WeakReference<AcneCameraCtrl> ctrlRef;

        CameraTaskRunner(AcneCameraCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        /**
         * A failed preview start releases the camera and nulls it.
         */
        void startPreview() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    AcneCameraCtrl ctrl = ctrlRef.get();
                    if (ctrl != null && ctrl.camera != null) {
                        try {
                            ctrl.camera.startPreview();
                        } catch (Exception e) {
                            try {
                                ctrl.camera.release();
                            } catch (Exception e2) {
                                // ignore
                            }
                            ctrl.camera = null;
                        }
                    }
                }
            });
        }

        /**
         * Disables the buttons at once on the caller's thread, then opens the camera on the
         * executor and clears the shared pause flag on the main thread afterwards.
         */
        void openCamera() {
            final AcneCameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            ctrl.setControlsVisible(false);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ctrl.startCamera();
                    resumeLiveMakeup();
                }

                private void resumeLiveMakeup() {
                    ctrl.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveMakeupCtrl.setPaused(false);
                        }
                    });
                }
            });
        }

        /**
         * Queued like opens, so a close requested after an open runs after it.
         */
        void closeCamera() {
            final AcneCameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ctrl.stopCamera();
                }
            });
        }

        /**
         * The facing flip and reopen run on the executor through changeCameraFacing.
         */
        void switchCamera() {
            final AcneCameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ctrl.changeCameraFacing();
                }
            });
        }
    }

    /**
     * Fills the debug overlay from benchmark and fps messages. When fps debugging is off,
     * handleMessage returns false for every message and nothing is shown.
     */
    private class BenchmarkMessageHandler implements Handler.Callback {
        public static final int MSG_UPDATE_FPS = 1;
        public static final int MSG_PREVIEW_SIZE = 2;
        public static final int MSG_ESTIMATE_FPS = 3;
        public static final int MSG_VIDEO_BITRATE = 4;
        public static final int MSG_CPU_BENCHMARK = 5;
        public static final int MSG_GPU_BENCHMARK = 6;
        private final boolean showFps = TestConfigHelper.getInstance().isDebugLiveFps();
        private final TextView fpsText = findView(R.id.fpsText);
        private final TextView previewSizeText = findView(R.id.previewSizeText);
        private final TextView estimatedFpsText = findView(R.id.estimatedFpsText);
        private final TextView bitRateText = findView(R.id.bitRateText);
        private final TextView cpuText = findView(R.id.cpuText);
        private final TextView gpuText = findView(R.id.gpuText);
        /**
         * The formatter exists only in debug mode, which is the only case where handleMessage gets
         * past its first check.
         */
        private final DecimalFormat format = showFps
                ? new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US))
                : null;

        @SuppressLint("SetTextI18n")
        @Override
        public boolean handleMessage(Message msg) {
            if (!showFps) {
                return false;
            }

            switch (msg.what) {
                case MSG_UPDATE_FPS:
                    fpsText.setText("FPS : " + format.format(msg.obj));
                    break;

                case MSG_PREVIEW_SIZE:
                    previewSizeText.setText("Preview Size : " + msg.obj);
                    break;

                case MSG_ESTIMATE_FPS:
                    estimatedFpsText.setText("Estimated FPS : " + format.format(msg.obj));
                    break;

                case MSG_VIDEO_BITRATE:
                    bitRateText.setText("Video Bit Rate : " + msg.obj);
                    break;

                case MSG_CPU_BENCHMARK:
                    cpuText.setText("CPU Benchmark : " + msg.obj);
                    break;

                case MSG_GPU_BENCHMARK:
                    gpuText.setText("GPU Benchmark : " + msg.obj);
                    break;

                default:
                    return false;
            }

            return true;
        }
    }

    /**
     * Attached to every applied effect by the constructor's applyEffect; both callbacks do
     * nothing.
     */
    private final class ApplyEffectCallback extends FutureCallback2 {
        private final Class<?> effectClass;

        ApplyEffectCallback(Class<?> effectClass) {
            this.effectClass = effectClass;
        }

        @Override
        public void onSuccess(Object result) {
            onEffectApplied((ApplyEffectCtrl.ApplyEffectResult) result);
        }

        public void onEffectApplied(ApplyEffectCtrl.ApplyEffectResult result) {
        }

        @Override
        public void onFailure(Throwable t) {
        }
    }

    /**
     * Pairs an icon with a label and shows a quality level through the icon's enabled, selected
     * and activated states.
     */
    private class ScoreIndicator {
        View icon;
        TextView label;

        ScoreIndicator(int iconId, int labelId) {
            icon = findView(iconId);
            label = findView(labelId);
        }

        /**
         * @param score 0 disables the indicator, 1 to 3 select its state and label
         */
        public void setScore(int score) {
            if (icon == null || label == null) {
                return;
            }

            // Re-enabled first so scores 1 to 3 undo an earlier 0; a value outside 0 to 3 only
            // re-enables the icon.
            icon.setEnabled(true);
            if (score == 0) {
                icon.setEnabled(false);
                label.setText("");
            } else if (score == 1) {
                icon.setSelected(false);
                icon.setActivated(false);
                label.setText(R.string.acne_camera_text_9);
            } else if (score == 2) {
                icon.setSelected(false);
                icon.setActivated(true);
                label.setText(R.string.video_consultation_user_dialog_video_consultation_brand_wall_caption);
            } else if (score == 3) {
                icon.setSelected(true);
                icon.setActivated(true);
                label.setText(R.string.acne_camera_text_10);
            }
        }

        public void setVisibility(int visibility) {
            icon.setVisibility(visibility);
            label.setVisibility(visibility);
        }
    }

    /**
     * Told when the user backs out of the live camera page; goBack calls it.
     */
    interface BackListener {
        void onBack();
    }
}
