/*
 * Shows a web shop page with a picture-in-picture camera panel over it, and routes incoming
 * intents and deep links to handlers. onNewIntent builds an IntentUnit chosen from the intent's
 * extras, runs its new-intent action at once and its resume action at the next onResume, then
 * drops it. handleDeepLink accepts four schemes and dispatches on the parsed action to other
 * activities or to local actions. The camera panel control is created lazily and is shared by the
 * lifecycle callbacks and the PiP listener. Lifecycle calls are forwarded to a Support helper,
 * which getConfig also returns as the ActivityHost.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.activity.BaseWebShopActivity;
import com.cyberlink.beautycircle.service.notification.OnGoingLiveNotificationService;
import com.cyberlink.beautycircle.view.LauncherCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ConfigProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.pip.CameraPanelUIControl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.pip.ShopFragmentListener;
import com.perfectcorp.utility.DeepLinkParser;
import com.pf.common.AppContext;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkChecker;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.StringUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class BrandWallActivity extends BaseWebShopActivity implements ConfigProvider, CameraPanelUIControl.CameraPanelTransition.PipStateListener, ShopFragmentListener {

    private final static String TAG = "BrandWallActivity";

    /**
     * Helper bound to this activity that receives the create, pause, destroy, start and stop
     * calls, guards back presses and owns the busy indicator and view session.
     */
    private final BaseFragmentActivity.Support support = new BaseFragmentActivity.Support(this);

    /**
     * Set by createPanelControl, so code should read it through getPanelControl, which creates it
     * when still null.
     */
    @Nullable
    private CameraPanelUIControl panelControl;

    @Override
    public ActivityHost getConfig() {
        return support;
    }

    /**
     * closeUnit closes and clears this when set; when it is null, closeUnit hides the busy
     * indicator instead.
     */
    @Nullable
    private Session session;

    /**
     * Pairs two actions for one intent: actionOnNewIntent runs right away in onNewIntent, and
     * actionOnResume runs once at the next onResume. The activity is held weakly, so a pending
     * unit does not keep the activity reachable.
     */
    private static abstract class IntentUnit {
        protected final WeakReference<BrandWallActivity> activityRef;

        /**
         * A TabPage extra always yields the default unit; otherwise RedirectUrl wins over intent
         * data. Example: an intent with both a RedirectUrl extra and a data Uri, and no TabPage,
         * gives a RedirectIntentUnit.
         */
        static IntentUnit create(BrandWallActivity activity , Intent intent) {
            // Without a tab page, look for other actions that can be handled by BrandWallActivity
            if (intent.getSerializableExtra("TabPage") == null) {
                if (intent.getStringExtra("RedirectUrl") != null) {
                    return new RedirectIntentUnit(activity);
                } else if (intent.getData() != null) {
                    return new DeepLinkIntentUnit(activity);
                }
            }
            return new DefaultIntentUnit(activity);
        }

        IntentUnit(BrandWallActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        public abstract void actionOnNewIntent();
        public abstract void actionOnResume();
    }

    private static class RedirectIntentUnit extends IntentUnit {
        private final String redirectUrl;
        RedirectIntentUnit(BrandWallActivity activity) {
            super(activity);
            // Reads the activity's current intent, which onNewIntent has already replaced with
            // setIntent, so this is the new intent's URL.
            redirectUrl = activity.getIntent().getStringExtra("RedirectUrl");
        }

        @Override
        public void actionOnNewIntent() {
            Log.d(TAG, " [RedirectIntentUnit] actionOnNewIntent");
            BrandWallActivity activity = this.activityRef.get();
        }

        @Override
        public void actionOnResume() {
            Log.d(TAG, " [RedirectIntentUnit] actionOnResume");
            final BrandWallActivity activity = this.activityRef.get();
            // The redirect runs only when the permission check passes; onResume clears the unit
            // either way, so a failed check drops this redirect and no source type is passed.
            if (PermissionChecker.check(activity).pass()) {
                activity.handleRedirect(redirectUrl, null);
            }
        }
    }

    private static class DefaultIntentUnit extends IntentUnit {
        DefaultIntentUnit(BrandWallActivity activity) {
            super(activity);
        }

        @Override
        public void actionOnNewIntent() {
            Log.d(TAG, " [DefaultIntentUnit] actionOnNewIntent");
        }

        @Override
        public void actionOnResume() {
            Log.d(TAG, " [DefaultIntentUnit] actionOnResume");
        }
    }

    private static class DeepLinkIntentUnit extends IntentUnit {
        private final Uri uri;

        DeepLinkIntentUnit(BrandWallActivity activity) {
            super(activity);
            // Captured when the unit is built, so a later setIntent does not change the link this
            // unit handles.
            uri = activity.getIntent().getData();
        }

        @Override
        public void actionOnNewIntent() {
            Log.d(TAG, " [DeeplinkIntentUnit] actionOnNewIntent");
            BrandWallActivity activity = this.activityRef.get();
            // The weak reference may already be cleared, in which case the link is ignored.
            if (activity != null) {
                activity.handleDeepLink(uri);
            }
        }

        @Override
        public void actionOnResume() {
            Log.d(TAG, " [DeeplinkIntentUnit] actionOnResume");
        }
    }

    @Nullable
    private IntentUnit intentUnit;

    @Nullable
    private LauncherCameraView cameraView;

    @Nullable
    private View overlayView;

    @Override
    public boolean handleDeepLink(Uri uri) {
        Log.d(TAG, " handleDeepLink:" + uri);

        final String scheme = uri.getScheme();
        if (!StringUtils.equals(Globals.getInstance().getString(R.string.scheme_ymk), scheme)
                && !StringUtils.equals(Globals.getInstance().getString(R.string.scheme_ymkbc), scheme)
                && !StringUtils.equals("ycsbc", scheme)
                && !StringUtils.equals(Globals.getInstance().getString(R.string.scheme_ymklive), scheme)) {
            return false;
        }

        DeepLinkParser.ParsedLink parsedLink = DeepLinkParser.parse(uri);
        // For this scheme, DeepLinkActivity is always started with the URI, and the extra flag is
        // added only for the matching actions; the other schemes go through the action chain
        // below.
        if (StringUtils.equals(Globals.getInstance().getString(R.string.scheme_ymk), scheme)) {
            Intent intent = new Intent().setClass(this, DeepLinkActivity.class).setData(uri);
            // The isEmpty check guards all three action comparisons. The subType test applies
            // only to the third action.
            if (!TextUtils.isEmpty(parsedLink.action) && (parsedLink.action.equals(getString(R.string.host_live_camera)) ||
                    parsedLink.action.equals(getString(R.string.brand_wall_action)) ||
                    parsedLink.action.equals(getString(R.string.host_action)) && !TextUtils.isEmpty(parsedLink.subType) &&
                    (parsedLink.subType.equals(getString(R.string.brand_wall_sub_type)) || parsedLink.subType.equals(getString(R.string.brand_wall_sub_type_2))))) {
                intent.putExtra(getResources().getString(R.string.extra_from_makeup_panel), true);
            }
            startActivity(intent);
        } else if (parsedLink.action.equals(getString(R.string.host_action)) ||
                parsedLink.action.equals(getString(R.string.host_live_camera)) ||
                parsedLink.action.equals(getString(R.string.brand_wall_action)) ||
                parsedLink.action.equals(Globals.getInstance().getString(R.string.brand_wall_action_2))) {
            // these actions are not handled here
        } else if (parsedLink.action.equals(Globals.getInstance().getString(R.string.shop_cart_web_view_first))) {
            // This action is handled as a back press rather than by opening another screen.
            handleBackPressed();
        } else if (parsedLink.action.equals(Globals.getInstance().getString(R.string.brand_wall_action_3))) {
            // Opens the target named by the link's id, with an empty second argument.
            openDeepLinkTarget(parsedLink.id, "");
        } else if (parsedLink.action.equals(getString(R.string.shop_cart_web_view_first_2))) {

            // This package's DeepLinkActivity is used unless the scheme matches scheme_ymkbc or
            // scheme_ymklive, which go to the library's DeepLinkActivity; a ycsbc link therefore
            // goes to this package's activity.
            final Class<?> appDeepLinkActivityClazz = !StringUtils.equals(Globals.getInstance().getString(R.string.scheme_ymkbc), scheme)
                    && !StringUtils.equals(Globals.getInstance().getString(R.string.scheme_ymklive), scheme)
                    ? DeepLinkActivity.class : com.cyberlink.beautycircle.controller.activity.DeepLinkActivity.class;

            startActivity(new Intent().setClass(this, appDeepLinkActivityClazz).setData(uri));

        } else if (parsedLink.action.equals(getString(R.string.brand_wall_action_4))) {

            final String deepLinkSource = uri.getQueryParameter("SourceType");
            // A missing or empty SourceType query parameter becomes "DeepLink".
            final String sourceType = TextUtils.isEmpty(deepLinkSource) ? "DeepLink" : deepLinkSource;
            Intents.showPostDetail(this, parsedLink.id, sourceType);

        } else if (parsedLink.action.equals(getString(R.string.brand_wall_action_5))) {
            // Hands the whole URI to the library's DeepLinkActivity for parsing.
            startActivity(new Intent().setClass(this, com.cyberlink.beautycircle.controller.activity.DeepLinkActivity.class).setData(uri));
        }
        return true;
    }

    @Override
    public void closeUnit(String url) {
        // The url argument is not used; only whether a session is open decides between closing it
        // and hiding the busy indicator.
        if (session != null) {
            session.close();
            session = null;
        } else {
            support.hideBusyIndicator();
        }
    }

    /**
     * onDown returns true so the detector reports touches as handled, and confirmed single taps
     * are consumed. createPanelControl passes this detector to the panel control.
     */
    private final GestureDetector gestureDetector = new GestureDetector(AppContext.get(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // consume the tap
            return true;
        }
    });

    @Override
    public void onPipStateChanged(boolean expanded) {
        // When expanded, camera touches are measured against the panel's dragged view and the
        // overlay is hidden; when collapsed, they are measured against the list, the overlay is
        // shown, and the camera is reset and released.
        if (expanded) {
            View referenceView = getPanelControl().getPanel().getDraggedView();
            //noinspection ConstantConditions
            cameraView.setTouchReferenceView(referenceView);

            getPanelHelper().onExpand();
        } else {
            View referenceView = findViewById(R.id.activity_launcher_recyclerView_list);
            //noinspection ConstantConditions
            cameraView.setTouchReferenceView(referenceView);

            // Work is queued under job id 1002 with an intent built from the application context.
            JobIntentService.enqueueWork(getApplicationContext(), OnGoingLiveNotificationService.class, 1002,
                    OnGoingLiveNotificationService.buildIntent(AppContext.get(), 0));

            resetCameraView();
            releaseCamera();
        }

        if (overlayView != null) {
            overlayView.setVisibility(expanded ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Support receives the create call before the base class; in pause, destroy and stop it is
        // also called first, while in start the base class runs first.
        support.handleCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void handleRedirect(String redirectUrl, String sourceType) {
        // A null or empty URL does nothing; when offline, the offline view is shown and no
        // back-press action is added.
        if (!TextUtils.isEmpty(redirectUrl)) {
            if (NetworkChecker.isConnected()) {
                support.getViewSession().setEnabled(true);
                addBackPressAction(redirectUrl, sourceType);
            } else {
                showOfflineView(true);
            }
        }
    }

    @Override
    protected void handleIntent(@Nullable Intent intent) {
        // Unlike RedirectIntentUnit, this path passes the SourceType extra and does no permission
        // check.
        if (intent != null) {
            String redirectUrl = intent.getStringExtra("RedirectUrl");
            String sourceType = intent.getStringExtra("SourceType");
            handleRedirect(redirectUrl, sourceType);
        }
    }

    @Override
    protected void onPause() {
        support.handlePause();
        super.onPause();
        // The panel's camera is paused after the base class's onPause.
        getPanelControl().onPauseCamera();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After a restore, the panel state is disabled and committed so the panel does not start
        // enabled.
        getPanelControl().getState().setEnabled(false).commit();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The pending unit runs once and is cleared so later resumes do not repeat it.
        if (intentUnit != null) {
            intentUnit.actionOnResume();
            intentUnit = null;
        }
    }

    @Override
    protected void onDestroy() {
        support.handleDestroy();
        super.onDestroy();
    }

    @Override
    public boolean handleBackPressed() {
        // The guard uses a 400 ms window; when it rejects the press, the base class handles it,
        // otherwise Support tries to consume it and its result is returned.
        boolean allowed = support.getClickGuard().allow(400L, TimeUnit.MILLISECONDS, (View) null);
        if (!allowed) {
            return super.handleBackPressed();
        }
        return support.tryConsumeBackPress();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent must come before IntentUnit.create, because the units read their URL or URI
        // from getIntent.
        setIntent(intent);
        Intents.processIntent(intent);

        // A new unit replaces any unit still pending. If two intents arrive before a resume, only
        // the last one's actionOnResume runs.
        intentUnit = IntentUnit.create(this, intent);
        // Only the deep-link unit acts here; the redirect unit waits for onResume.
        intentUnit.actionOnNewIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        support.startFlurrySession();
    }

    @Override
    protected void onStop() {
        support.stopFlurrySession();
        super.onStop();
    }

    @Override
    public boolean isCameraPanelLink(@Nullable Uri url) {
        return CameraPanelUIControl.isPanelLink(url);
    }

    /** A look or product link on the page opens the PiP camera on it. */
    @Override
    protected void openCameraPanel(Uri uri) {
        getPanelControl().createTransition().setShowCamera(true).setPip(true).setUri(uri).start();
    }

    @NonNull
    private CameraPanelUIControl createPanelControl() {
        // Registers this activity as the PiP listener. initPanel always calls this and replaces
        // any earlier instance, while getPanelControl calls it only when the field is null.
        panelControl = new CameraPanelUIControl(this, gestureDetector);
        panelControl.setPipStateListener(this);
        return panelControl;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The swipe handler is the reference view when the camera view is attached to the list and
        // the panel.
        View referenceView = findViewById(R.id.activity_main_swipeHandler);
        View panel = findViewById(R.id.activity_launcher_recyclerView_list);
        cameraView = findViewById(R.id.activity_launcher_cameraView);
        // getPanelControl creates the control here if initPanel has not yet run.
        cameraView.attach(panel, getPanelControl().getPanel(), referenceView);

        // The overlay is looked up inside the camera view so onPipStateChanged can toggle it.
        overlayView = cameraView.findViewById(R.id.cameraViewOverlay);
    }

    @Override
    protected void initPanel() {
        super.initPanel();
        createPanelControl();
    }

    public CameraPanelUIControl getPanelControl() {
        // Lazy creation means callers never get null, whatever the order of initPanel and
        // initViews.
        return panelControl == null ? createPanelControl() : panelControl;
    }
}
