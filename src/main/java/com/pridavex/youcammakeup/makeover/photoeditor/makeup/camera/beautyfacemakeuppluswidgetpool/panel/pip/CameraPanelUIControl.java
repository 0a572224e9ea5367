/*
 * Drives a draggable live panel that hosts the makeup camera fragment above a bottom panel
 * fragment, and switches the camera between picture-in-picture and full screen. Callers get a
 * CameraPanelTransition from createTransition(), set its flags and call start(). start() adds the
 * fragments through showPanel() the first time, then resumes or pauses the camera. On the show
 * path it applies the PiP or full-screen mode 500 ms later and forwards any look or product link.
 * handleMakeupCamIntent turns a link into extras on the activity intent and remembers it in
 * pendingUri, so a later PiP entry without its own link replays it. PiP margins live in a static
 * RectF shared by every instance and by getPipBottomMargin().
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.pip;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;

import com.cyberlink.beautycircle.BaseActivity;
import com.cyberlink.beautycircle.controller.fragment.BottomPanelFragment;
import com.cyberlink.beautycircle.view.widgetpool.common.draggablepanel.DraggableLivePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;

import java.lang.ref.WeakReference;

public class CameraPanelUIControl {

    /**
     * Settings for one show or hide of the camera panel; each setter returns this so calls chain
     * before start().
     */
    public static class CameraPanelTransition {
        private final CameraPanelUIControl control;
        private boolean showCamera;
        /**
         * When true, the camera is paused again at the end of the delayed step, after the mode
         * switch and any link handling.
         */
        private boolean pauseOnEnd;
        /**
         * Stays NO_CHANGE unless setPip is called; NO_CHANGE leaves the current PiP or full-screen
         * layout as it is.
         */
        private PipMode mode;
        /**
         * Passed to applyTransition as its animated argument, so it decides whether the mode
         * switch animates.
         */
        private boolean pending;
        /**
         * Link to open after the switch; when null, a PiP entry falls back to the control's
         * pendingUri instead.
         */
        private Uri uri;


        private CameraPanelTransition(CameraPanelUIControl control) {
            this.control = control;
            reset();
        }

        /**
         * Defaults mean a transition started with no setters hides the camera and keeps the mode;
         * pauseOnEnd and uri keep their Java defaults of false and null.
         */
        private void reset() {
            showCamera = false;
            mode = PipMode.NO_CHANGE;
        }

        public CameraPanelTransition setPauseOnEnd(boolean _pauseOnEnd) {
            pauseOnEnd = _pauseOnEnd;
            return this;
        }

        public CameraPanelTransition setShowCamera(boolean _showCamera) {
            showCamera = _showCamera;
            return this;
        }

        /** PiP (true) or full screen (false) once the camera shows. */
        public CameraPanelTransition setPip(boolean pip) {
            mode = pip ? PipMode.PIP : PipMode.FULL_SCREEN;
            return this;
        }

        /** The look or product link the camera opens on. */
        public CameraPanelTransition setUri(Uri _uri) {
            uri = _uri;
            return this;
        }

        /**
         * On the show path the work splits into three steps: an immediate or 100 ms delayed
         * resume, a 500 ms delayed mode switch and link handling, and an optional pause.
         * incrementPending runs on every call. decrementPending runs only inside the show path's
         * delayed step. Even when onHide runs synchronously, its decrement is posted, so the
         * increment below always happens first.
         */
        public void start() {
            boolean concurrent = control.showPanel();
            final Runnable onHide = new Runnable() {
                @Override
                public void run() {
                    if (showCamera) {
                        Log.d(TAG, " showCamera");
                        // Resuming shows the fragment and the panel's dragged view before the mode
                        // switch runs half a second later.
                        control.onResumeCamera();
                        // Taken when onHide runs, while the switch below reads mode again when the
                        // delayed step runs.
                        final boolean _enterPip = (mode == PipMode.PIP);
                        Globals.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                control.decrementPending();
                                final float defaultAlpha = 1f;
                                // Both real modes reset the panel alpha to 1 so the panel is fully
                                // opaque after the switch.
                                switch (mode) {
                                    case PIP:
                                        control.applyTransition(true, pending);
                                        control.getPanel().setAlpha(defaultAlpha);
                                        break;
                                    case FULL_SCREEN:
                                        control.applyTransition(false, pending);
                                        control.getPanel().setAlpha(defaultAlpha);
                                        break;
                                    case NO_CHANGE:
                                    default:
                                        break;
                                }
                                // A link set on this transition wins; otherwise only a PiP entry
                                // replays the last remembered link, and Uri.EMPTY, the initial
                                // value, means none has been remembered.
                                if (uri != null) {
                                    control.handleMakeupCamIntent(uri);
                                } else if (_enterPip) {
                                    if (control.pendingUri != null && control.pendingUri != Uri.EMPTY) {
                                        control.handleMakeupCamIntent(control.pendingUri);
                                    }
                                }
                                if (pauseOnEnd) {
                                    control.onPauseCamera();
                                }
                            }
                        }, 500L);
                    } else {
                        // Hide path: onPauseCamera pauses the fragment, hides it and sets the
                        // panel's dragged view to GONE.
                        Log.d(TAG, " hideCamera");
                        control.onPauseCamera();
                    }
                }
            };
            // concurrent is true only when showPanel added the fragments in this very call.
            if (concurrent)
                Globals.postDelayed(onHide, 100); // Wait until live panel is opened
            else
                onHide.run();
            control.incrementPending();
        }

        enum PipMode {NO_CHANGE, FULL_SCREEN, PIP}

        /**
         * applyTransition calls this with true for PiP and false for full screen, before the
         * fragment's UI mode changes.
         */
        public interface PipStateListener {
            void onPipStateChanged(boolean b);
        }
    }

    private static final String TAG = "CameraPanelUIControl";
    private static final String kExtraSkuGuid = "SkuGuid";
    private static final String kExtraSkuItemGuid = "SkuItemGuid";
    private static final String kExtraSkuSubitemGuid = "SkuSubitemGuid";
    private static final String kExtraPatternGuid = "PatternGuid";
    private static final String kExtraPaletteGuid = "PaletteGuid";
    private static final String kExtraSkuType = "SkuType";
    private static final String kExtraGuid = "Guid";
    private static final String kExtraSourceType = "SourceType";
    private static final String kExtraSourceId = "SourceId";
    /**
     * Static, so every instance shares it; each constructor calls updateMargins("0,0,0,0"), which
     * sets the sides to zero and the bottom to the control bar height.
     */
    private static final RectF pipMargin =
            new RectF(0, 0, 0, 0);    // in pixel, call updateMargins() to change the value

    private final WeakReference<BaseActivity> activityRef;
    private final GestureDetector gestureDetector;

    private MakeupCamFragment makeupCamFragment;

    private DraggableLivePanel livePanel;
    private boolean fragmentAdded;
    private CameraPanelTransition.PipStateListener pipStateListener;
    /**
     * Raised by each start() and lowered in the show path's delayed step.
     */
    private volatile int pendingTransitions;
    /**
     * Last link handled by applyIntentParams or applySkuIntentParams; Uri.EMPTY until the first
     * one.
     */
    private Uri pendingUri = Uri.EMPTY;


    /**
     * Looks the panel up in the activity layout; findActivityView gives null if the activity is
     * already gone. adjustPanel returns false early when the panel is missing or not yet
     * initialized.
     */
    public CameraPanelUIControl(@NonNull BaseActivity activity, @NonNull GestureDetector gestureDetector) {
        this.activityRef = new WeakReference<>(activity);
        this.gestureDetector = gestureDetector;
        this.livePanel = (DraggableLivePanel) findActivityView(R.id.gallery_frame_live_panel);

        updateMargins("0,0,0,0");
        adjustPanel();
    }


    private void incrementPending() {
        pendingTransitions++;
    }

    private void decrementPending() {
        pendingTransitions--;
    }

    /**
     * Runs only once: later calls return false without touching the panel. The first call builds
     * the camera fragment with an empty Bundle and sets up the panel. It then flushes queued
     * fragment transactions so they are applied before start() goes on.
     */
    boolean showPanel() {
        if (fragmentAdded) {
            return false;
        }
        createFragment(new Bundle());
        configurePanel(livePanel, R.layout.fragment_container, makeupCamFragment, new BottomPanelFragment());
        activityRef.get().getSupportFragmentManager().executePendingTransactions();
        fragmentAdded = true;
        return true;
    }

    private View findActivityView(int id) {
        BaseActivity activity = activityRef.get();
        return activity == null ? null : activity.findViewById(id);
    }

    private void createFragment(@NonNull Bundle args) {
        makeupCamFragment = new MakeupCamFragment();
        makeupCamFragment.setArguments(args);
    }

    /**
     * Throws when the panel is missing but returns quietly when the activity is gone. The top view
     * height is the full display height. The placeholder empty view is removed before
     * initializeView, and the right and bottom margins come from pipMargin.
     */
    private void configurePanel(DraggableLivePanel livePanel, int layoutId, Fragment topFragment,
                                Fragment bottomFragment) {
        if (livePanel == null) {
            throw new RuntimeException("CANNOT find DraggableLivePanel!");
        }
        BaseActivity activity = activityRef.get();
        if (activity == null) return;
        livePanel.setLayoutId(layoutId);
        livePanel.setFragmentManager(activity.getSupportFragmentManager());
        livePanel.setTopFragment(topFragment);
        livePanel.setTopViewHeight(activity.getWindowManager().getDefaultDisplay().getHeight());
        livePanel.setBottomFragment(bottomFragment);
        livePanel.setGestureDetector(gestureDetector);
        View emptyView = livePanel.findViewById(R.id.gallery_frame_live_panel_empty);
        if (emptyView != null) {
            livePanel.removeView(emptyView);
        }
        livePanel.initializeView();
        livePanel.setTopFragmentResize(true);

        livePanel.setEnableScalingAnimation(false);

        livePanel.setTopFragmentMarginBottom((int) pipMargin.bottom);
        livePanel.setTopFragmentMarginRight((int) pipMargin.right);
    }

    /**
     * For PiP the fragment gets the panel's Y scale ratio, and a panel closed at the left or right
     * edge is minimized. Full screen always uses a ratio of 1.
     */
    private void applyTransition(boolean pip, boolean animated) {
        if (pipStateListener != null)
            pipStateListener.onPipStateChanged(pip);
        if (pip) {
            float sr = getPanel().getYScaleRatio();
            Log.d(TAG, " enter Pip, scaleRatio:" + sr);
            makeupCamFragment.setUIMode(false, sr, animated);
            if (getPanel().isClosedAtLeft() || getPanel().isClosedAtRight())
                getPanel().minimize();
        } else {
            Log.d(TAG, " enter full screen");
            makeupCamFragment.setUIMode(true, 1f, animated);
        }
    }

    public DraggableLivePanel getPanel() {
        return livePanel;
    }

    /** The panel's state, changed through setEnabled(...).commit(). */
    public PanelState getState() {
        return new PanelState();
    }

    public final class PanelState {
        private boolean enabled = true;

        public PanelState setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /** Applies the state: a disabled panel takes no touches. */
        public void commit() {
            // Does nothing when the panel was not found.
            if (livePanel != null) {
                livePanel.getDraggedView().setEnabled(enabled);
            }
        }
    }

    /** Links the camera panel opens: a look, or a product (SKU) to try on. */
    public static boolean isPanelLink(Uri uri) {
        // Example: a link whose query has SkuGuid=abc is a panel link; one with no SkuGuid that
        // fails isLookUri is not, and null is never one.
        return uri != null && (isLookUri(uri) || !TextUtils.isEmpty(uri.getQueryParameter(kExtraSkuGuid)));
    }

    /**
     * Acts only when the fragment is added and permissions pass. commitNowAllowingStateLoss hides
     * the fragment synchronously, even after the activity state is saved.
     */
    public void onPauseCamera() {
        Log.d(TAG, " onPauseCamera");
        BaseActivity activity = activityRef.get();
        if (makeupCamFragment != null && makeupCamFragment.isAdded() && PermissionChecker.of(activity).pass()) {
            makeupCamFragment.onPause();
            activity.getSupportFragmentManager().beginTransaction().hide(makeupCamFragment).commitNowAllowingStateLoss();
            getPanel().getDraggedView().setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of onPauseCamera under the same guard; the fragment's resumeCamera itself acts only
     * while its preview is running.
     */
    public void onResumeCamera() {
        Log.d(TAG, " onResumeCamera");
        BaseActivity activity = activityRef.get();
        if (makeupCamFragment != null && makeupCamFragment.isAdded() && PermissionChecker.of(activity).pass()) {
            makeupCamFragment.resumeCamera();
            activity.getSupportFragmentManager().beginTransaction().show(makeupCamFragment).commitNowAllowingStateLoss();
            getPanel().getDraggedView().setVisibility(View.VISIBLE);
        }
    }

    public CameraPanelTransition createTransition() {
        return new CameraPanelTransition(this);
    }

    /**
     * Returns when the activity is gone. For a link that is not a look, the last path segment
     * becomes the SKU type.
     */
    private void handleMakeupCamIntent(Uri uri) {
        Log.d(TAG, " handleMakeupCamIntent: " + uri);

        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        String lastPathSegment = uri.getLastPathSegment();
        if (isLookUri(uri)) {
            applyIntentParams(activity.getIntent(), uri);
        } else {
            applySkuIntentParams(activity.getIntent(), uri, lastPathSegment);
        }
    }

    /**
     * A link counts as a look if any of four case-insensitive checks match. They are: a last path
     * segment of "Look", a Type query of "Look", a last segment equal to the kPathLookMoment
     * string, or a host equal to the kPathLookMomentPrefix string. Example: a path ending in
     * "/look" matches the first check.
     */
    public static boolean isLookUri(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        String querySkuType = uri.getQueryParameter("Type");

        boolean isLookUri =
                "Look".equalsIgnoreCase(lastPathSegment)
                        || "Look".equalsIgnoreCase(querySkuType)
                        || Globals.getInstance().getResources()
                        .getString(R.string.kPathLookMoment).equalsIgnoreCase(lastPathSegment)
                        || Globals.getInstance().getResources()
                        .getString(R.string.kPathLookMomentPrefix).equalsIgnoreCase(uri.getHost());
        return isLookUri;
    }

    /**
     * SKU extras are removed only when a SkuGuid extra is present. The remaining extras are copied
     * into a fresh intent. Guid is always put, even when the query lacks it. SourceType and
     * SourceId go through RedirectHelper.putExtraParam.
     */
    private void applyIntentParams(Intent intent, Uri uri) {
        String targetGuid = uri.getQueryParameter("Guid");
        String sourceType = uri.getQueryParameter("SourceType");
        String sourceId = uri.getQueryParameter("SourceId");

        if (intent.hasExtra(kExtraSkuGuid)) {
            intent.removeExtra(kExtraSkuGuid);
            intent.removeExtra(kExtraSkuItemGuid);
            intent.removeExtra(kExtraSkuSubitemGuid);
            intent.removeExtra(kExtraPatternGuid);
            intent.removeExtra(kExtraPaletteGuid);
            intent.removeExtra(kExtraSourceType);
            intent.removeExtra(kExtraSourceId);
        }
        Intent newIntent = new Intent().putExtras(intent);
        newIntent.putExtra(kExtraGuid, targetGuid);
        RedirectHelper.putExtraParam(newIntent, kExtraSourceType, sourceType);
        RedirectHelper.putExtraParam(newIntent, kExtraSourceId, sourceId);

        // Remembered here so a later PiP entry without its own link can replay it.
        pendingUri = uri;
        activityRef.get().setIntent(newIntent);
        // The new intent must be set on the activity before the fragment is asked to reload it.
        makeupCamFragment.pauseCamera();
    }

    /**
     * An empty last path segment returns without changing the intent or pendingUri. Otherwise look
     * extras are cleared when a Guid extra exists. SkuType, SkuGuid and SkuItemGuid are always
     * put, even as null. Example: ".../Lipstick?SkuGuid=g1" yields SkuType "Lipstick" and SkuGuid
     * "g1".
     */
    private void applySkuIntentParams(Intent intent, Uri uri, String lastPathSegment) {
        String querySkuType = lastPathSegment;
        if (TextUtils.isEmpty(querySkuType)) {
            return;
        }

        String skuGuid = uri.getQueryParameter("SkuGuid");
        String skuItemGuid = uri.getQueryParameter("SkuItemGuid");
        String skuSubitemGuid = uri.getQueryParameter("SkuSubitemGuid");
        String patternGuid = uri.getQueryParameter("PatternGuid");
        String paletteGuid = uri.getQueryParameter("PaletteGuid");
        String sourceType = uri.getQueryParameter("SourceType");
        String sourceId = uri.getQueryParameter("SourceId");

        if (intent.hasExtra(kExtraGuid)) {
            intent.removeExtra(kExtraGuid);
            intent.removeExtra(kExtraSourceType);
            intent.removeExtra(kExtraSourceId);
        }
        Intent newIntent = new Intent().putExtras(intent);
        newIntent.putExtra(kExtraSkuType, querySkuType)
                .putExtra(kExtraSkuGuid, skuGuid)
                .putExtra(kExtraSkuItemGuid, skuItemGuid);
        RedirectHelper.putExtraParam(newIntent, kExtraSkuSubitemGuid, skuSubitemGuid);
        RedirectHelper.putExtraParam(newIntent, kExtraPatternGuid, patternGuid);
        RedirectHelper.putExtraParam(newIntent, kExtraPaletteGuid, paletteGuid);
        RedirectHelper.putExtraParam(newIntent, kExtraSourceType, sourceType);
        RedirectHelper.putExtraParam(newIntent, kExtraSourceId, sourceId);

        pendingUri = uri;
        activityRef.get().setIntent(newIntent);
        makeupCamFragment.pauseCamera();
    }

    public void setPipStateListener(CameraPanelTransition.PipStateListener listener) {
        pipStateListener = listener;
    }


    /**
     * Takes pixel margins as "left,top,right,bottom"; an empty string or a part count other than
     * four returns false and keeps the previous values. Example: "0,0,16,20" with a 48 px control
     * bar gives right 16 and bottom 68. A part that fails to parse, such as " 16" with a space,
     * resets the sides to 0 and the bottom to the bar height, then returns false.
     */
    public boolean updateMargins(String margins) {
        if (TextUtils.isEmpty(margins)) return false;

        String[] values = margins.split(",");
        if (values.length != 4) return false;

        int defaultMarginBottom = (int) Globals.getInstance().getResources().getDimension(R.dimen.m_private_control_bar_height);

        try {
            pipMargin.left = Integer.parseInt(values[0]);
            pipMargin.top = Integer.parseInt(values[1]);
            pipMargin.right = Integer.parseInt(values[2]);
            pipMargin.bottom = Integer.parseInt(values[3]) + defaultMarginBottom;
            Log.d(TAG, "PIP Margin - left: " + pipMargin.left + " ,top: " + pipMargin.top + " ,right: " +
                    pipMargin.right + " ,bottom: " + pipMargin.bottom + " ,default Margin Bottom: " + defaultMarginBottom);
        } catch (NumberFormatException ex) {
            Log.d(TAG, "fail to update PIP Margin: Invalid margin value");
            pipMargin.left = 0f;
            pipMargin.top = 0f;
            pipMargin.right = 0f;
            pipMargin.bottom = defaultMarginBottom;
            return false;
        }
        return true;

    }

    /**
     * Pushes the current margins to the panel, then minimizes it again if it is minimized or
     * hidden, so the new margins take effect. Returns true only in that case.
     */
    public boolean adjustPanel() {
        DraggableLivePanel livePanel = getPanel();
        if (livePanel == null || !livePanel.isInitialized()) {
            return false;
        }
        livePanel.setTopFragmentMarginRight((int) pipMargin.right);
        livePanel.setTopFragmentMarginBottom((int) pipMargin.bottom);
        if (livePanel.isMinimized() || (!livePanel.isMinimized() && livePanel.isHidden())) {
            livePanel.minimize();
            return true;
        }
        return false;
    }

    /**
     * Falls back to the control bar height only when the stored bottom is exactly 0.
     */
    public static int getPipBottomMargin() {
        return (int) (pipMargin.bottom == 0f ?
                Globals.getInstance().getResources().getDimension(R.dimen.m_private_control_bar_height) :
                pipMargin.bottom);
    }
}
