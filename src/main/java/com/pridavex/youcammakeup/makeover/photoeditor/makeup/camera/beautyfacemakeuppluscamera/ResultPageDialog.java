/*
 * Drives a full-screen dialog that shows the result of a composed video: a thumbnail and title,
 * home, camera, share and edit buttons, an optional ad, and a column of sections that promote
 * other packages or offer share targets. The constructor inflates the layout, wires the buttons
 * and builds five sections. Each section is a ResultSection whose refresh() picks show() or hide()
 * from its isInstalled() check. Each onStart shows the loading view, loads the ad once, then
 * onShow sends a SHOW event and refreshes every section. loadVideo later fills the thumbnail, the
 * share sections and the title, and hides the loading view.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.activity.MainActivity;
import com.cyberlink.beautycircle.controller.clflurry.BeautyCircleEvents;
import com.cyberlink.beautycircle.service.CloudAlbumService;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKResultPageEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AnalyticsLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LayoutAd;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VersionUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.GalleryHorizontalViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.CampaignDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.ShareDialog;
import com.perfectcorp.tracking.EventTracker;
import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ToastUtils;

import java.util.Collections;

import w.AutoResizeTextView;
import w.HorizontalScrollView;
import ui.dialogs.BaseDialog;

/**
 * A dialog showing the result page of a composed video.
 */
public final class ResultPageDialog extends BaseDialog implements AdCallback {
    /**
     * Global loading overlay; it stays visible from onStart until loadVideo or showErrorMessage
     * hides it.
     */
    private View loadingView;
    private ImageView thumbnailView;
    private TextView titleView;

    /**
     * createSections builds these in the constructor, and they stay non-null from then on, so
     * refreshSections and loadVideo use them without checks.
     */
    private ResultSection ycpSection;
    private ResultSection ycnSection;
    private ShareSection beautyCircleSection;
    private ShareSection weChatSection;
    private ResultSection cloudAlbumSection;

    /**
     * Only loadAd sets this. It stays null when ads are disabled or no controller is returned, and
     * pauseAd then does nothing.
     */
    private AdController adController;
    private RelativeLayout adContainer;

    // Operation state
    private boolean adShown;
    /**
     * When true, the next SHOW event is sent with its flag set. sendShowEvent clears it, so only
     * the first SHOW after onStart or after the share button carries true.
     */
    private boolean pendingShowEvent;
    /**
     * The home button sets this just before dismissing, so code reacting to the dismiss can tell a
     * home launch from other exits through isHomeLaunched.
     */
    private boolean launchedHome;

    // Data state
    private VideoSource media = VideoSource.EMPTY;

    /**
     * Order matters: bindViews and createSections look up views that exist only after
     * setContentView, and each section resolves its views as soon as it is constructed.
     */
    public ResultPageDialog(@NonNull Activity activity) {
        super(activity, R.style.Dialog_NoAnimation_FullScreen);
        setContentView(R.layout.dialog_result_page);
        bindViews();
        bindClickListeners();
        createSections();
    }

    /**
     * Shows the ad at most once per dialog instance: adShown stays true after the first success,
     * so later onStart calls return early.
     */
    private void loadAd() {
        if (!AdController.isAdsEnabled()) return;
        final Activity activity = getActivity();
        if (activity == null || adShown) return;
        adController = AdController.getInstance(activity);
        if (adController != null) {
            // The controller gets the container to fill and the dialog root id; this dialog is
            // then registered as its callback.
            adController.showAd(adContainer, R.id.result_page_dialog_view);
            adController.setCallback(this);
            adShown = true;
        }
    }

    /** Whether the home button has launched the launcher. */
    public boolean isHomeLaunched() {
        return launchedHome;
    }

    /**
     * Runs on every onStart. The refresh re-evaluates each section, and each section's show or
     * hide sends its own event again.
     */
    public void onShow() {
        // Marks the time this page is shown.
        YMKResultPageEvent.startNanos = System.nanoTime();
        sendShowEvent();
        // pauseAd acts only once adController is set, which is why onStart calls loadAd before
        // onShow.
        pauseAd();
        refreshSections();
    }

    /**
     * Package-visible entry used by the share button; it and reportLeave send the same LEAVE event
     * with its flag false.
     */
    static void reportLeaveFromShare() {
        sendLeaveEvent();
    }

    public static void reportLeave() {
        sendLeaveEvent();
    }

    private static void sendLeaveEvent() {
        new YMKResultPageEvent(YMKResultPageEvent.Operation.LEAVE, false)
                .send();
    }

    /**
     * Example: onStart sets pendingShowEvent to true, so the first SHOW goes out with true and the
     * flag resets. A later SHOW from the share dialog's dismiss carries true only if the share
     * button set the flag again.
     */
    private void sendShowEvent() {
        new YMKResultPageEvent(YMKResultPageEvent.Operation.SHOW, pendingShowEvent)
                .send();
        pendingShowEvent = false;
    }

    /**
     * Does nothing until loadAd has obtained a controller; after that it asks the controller to
     * load ads.
     */
    private void pauseAd() {
        if (adController != null)
            adController.loadAds();
    }

    /**
     * All ids are looked up in the dialog's own content view, so this must run after
     * setContentView. The pre-compose description text is fixed here and not changed later.
     */
    private void bindViews() {
        loadingView = findViewById(R.id.globalLoading);
        thumbnailView = (ImageView)findViewById(R.id.videoPreviewPlayBtn);
        titleView = (TextView)findViewById(R.id.description);
        TextView descriptionBeforeCompose = (TextView)findViewById(R.id.descriptionBeforeCompose);
        descriptionBeforeCompose.setText(R.string.video_now_tap_beauty_circle_icon_share_by_yourself);
        adContainer = (RelativeLayout)findViewById(R.id.ad_container);
    }

    private void bindClickListeners() {
        // The host activity must implement ClickGuardProvider; any other activity makes this cast
        // throw during construction. The guard wraps the home, camera, share and circle buttons,
        // but not the edit button.
        ClickGuard clickGuard = ((ClickGuard.ClickGuardProvider) getActivity()).getClickGuard();
        View btnHome = findViewById(R.id.home);
        View shootBtn = findViewById(R.id.shootBtn);
        View shareBtn = findViewById(R.id.shareBtn);
        View beautyCircleShareBtn = findViewById(R.id.beautyCircleShareBtn);
        final View editButton = findViewById(R.id.videoPreviewEditBtn);
        // Before Lollipop the edit button keeps the visibility set in the layout.
        if (VersionUtils.isLollipopOrLater()) {
            editButton.setVisibility(View.VISIBLE);
        }

        final View btnTBS = findViewById(R.id.btnTBS);
        btnTBS.setVisibility(View.GONE);

        ResultPageDialog context = this;
        editButton.setOnClickListener(v -> context.onEditClick(v));
        beautyCircleShareBtn.setOnClickListener(clickGuard.guard(this::onBeautyCircleClick));
        btnHome.setOnClickListener(clickGuard.guard(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new YMKResultPageEvent(YMKResultPageEvent.Operation.HOME, false).send();
                // CLEAR_TASK together with NEW_TASK starts the launcher as the root of a freshly
                // cleared task, replacing the current activity stack.
                final Intent launcher =
                        new Intent(getActivity(), LauncherActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(launcher);
                // Set before dismiss so anything run by the dismissal already sees isHomeLaunched
                // as true.
                launchedHome = true;
                dismiss();
            }
        }));
        shootBtn.setOnClickListener(clickGuard.guard(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new YMKResultPageEvent(YMKResultPageEvent.Operation.CAMERA, false).send();
                // Ends the host activity and then dismisses this dialog; launchedHome stays false
                // on this path.
                getActivity().finish();
                dismiss();
            }
        }));
        shareBtn.setOnClickListener(clickGuard.guard(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingShowEvent = true;  // The show event is reported again once the share dialog is dismissed.
                // LEAVE is sent before SHARE, so the events record leaving this page ahead of the
                // share action.
                reportLeaveFromShare();
                new YMKResultPageEvent(YMKResultPageEvent.Operation.SHARE, false).send();
                // Arguments read by ShareDialog: a title, no message, the video/mp4 type and the
                // video uri from media.
                final Bundle args = new Bundle();
                args.putString("BUNDLE_KEY_TITLE", ShareDialog.TitleStrings.Video.VIDEO_SHARE);
                args.putString("BUNDLE_KEY_MESSAGE", null);
                args.putString("BUNDLE_KEY_SHARE_TYPE", "video/mp4");
                args.putParcelable("BUNDLE_KEY_URI", media.uri);
                ShareDialog shareDialog = new ShareDialog();
                shareDialog.setArguments(args);
                // When the share dialog closes, the pending SHOW event goes out and the sections
                // are refreshed, picking up any package installed in the meantime.
                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        sendShowEvent();
                        refreshSections();
                    }
                });
                // Nothing is shown unless the permission check passes and the host is a
                // FragmentActivity; the LEAVE and SHARE events have already been sent either way.
                if (PermissionChecker.check(getActivity()).pass() && getActivity() instanceof FragmentActivity) {
                    final FragmentActivity activity = (FragmentActivity) getActivity();
                    final FragmentManager fm = activity.getSupportFragmentManager();
                    // A missing or destroyed fragment manager aborts without showing anything.
                    if (fm == null || fm.isDestroyed()) return;
                    final FragmentTransaction transaction = fm.beginTransaction();
                    // Removing any earlier ShareDialog in the same transaction keeps at most one
                    // fragment under that tag.
                    final Fragment target = fm.findFragmentByTag("ShareDialog");
                    if (target != null) {
                        transaction.remove(target);
                    }
                    // Committing after state is saved would throw, so the dialog is skipped
                    // instead; the removal queued above is then never committed.
                    if (!fm.isStateSaved()) {
                        transaction.addToBackStack(null);
                        shareDialog.show(transaction, "ShareDialog");
                    }
                }
            }
        }));
    }

    /**
     * Needs a non-null media uri, a passing permission check and a FragmentActivity host;
     * otherwise the click does nothing.
     */
    private void onEditClick(View v) {
        if (media.uri != null && PermissionChecker.check(getActivity()).pass() && (getActivity() instanceof FragmentActivity)) {
            // If the target package is installed, the video goes to it by an ACTION_SEND intent
            // limited to that package, with the uri as EXTRA_STREAM and type video/mp4.
            if (PackageUtils.isPackageInstalled(AppContext.getContext(), "xxxxxxxxxxxxxx")) {
                Log.info("VideoNavigatorDialog", "result page edit button onClick: YCV has installed and is in AutoSaveMode");
                Intent intent = new Intent();
                intent.setPackage("xxxxxxxxxxxxxx");
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, media.uri);
                intent.setType("video/mp4");
                getActivity().startActivity(intent);
            } else {
                // Otherwise a campaign dialog from the factory is shown through the support
                // fragment manager with an empty tag.
                CampaignDialog.Factory.create("video_preview").show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * A signed-in user is taken to the ME tab; without a current user the helper redirects to
     * login.
     */
    private void onBeautyCircleClick(View v) {
        if (AccountManager.getCurrentUser() != null) {
            Intents.openTab(getActivity(), MainActivity.TabPage.ME);
        } else {
            RedirectHelper.redirectToLogin(getActivity());
        }
    }

    /**
     * Every section is constructed before any is bound. Binding attaches click listeners and, for
     * the circle section, also sets its description text.
     */
    private void createSections() {
        ycpSection = new YcpSection(this);
        ycnSection = new YcnSection(this);
        beautyCircleSection = new BeautyCircleSection(this);
        weChatSection = new WeChatSection(this);
        cloudAlbumSection = new CloudAlbumSection(this);
        ycpSection.bind();
        ycnSection.bind();
        beautyCircleSection.bind();
        weChatSection.bind();
        cloudAlbumSection.bind();
    }

    // Lifecycle
    @Override
    protected void onStart() {
        super.onStart();
        // Called with false on every start, before the SHOW event below is sent.
        YMKResultPageEvent.setActive(false);
        // Makes the SHOW event sent by onShow below carry true.
        pendingShowEvent = true;
        showLoading();
        // Must come before onShow so that pauseAd there finds the controller on the first start.
        loadAd();
        onShow();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    // End of lifecycle

    private void showLoading() {
        showLoadingView();
    }

    /**
     * This order fixes the order in which the sections' events are sent.
     */
    private void refreshSections() {
        ycpSection.refresh();
        ycnSection.refresh();
        beautyCircleSection.refresh();
        weChatSection.refresh();
        cloudAlbumSection.refresh();
    }

    // UI view operations
    private void setTitleText() {
        // Fills the save-message template's placeholder with a fixed string, then appends a space
        // and the video title string, both read from the Globals resources.
        String title = String.format(
                Globals.getInstance().getResources().getString(R.string.ycp_message_template_save_shortVersion),
                "Makeup Camera")
                + " " + Globals.getInstance().getResources().getString(R.string.Video_Title);
        titleView.setText(title);
    }
    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }
    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }
    /**
     * Call after the video has been composed. It replaces the placeholder media, decodes a
     * thumbnail from the file path and gives the uri and thumbnail to both share sections. It then
     * hides the loading view and sets the title.
     */
    public void loadVideo(final String srcVideoFile, final Uri externalContentUri) {
        media = VideoSource.create(externalContentUri, srcVideoFile);
        final Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(media.fileUri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        thumbnailView.setImageBitmap(thumbnail);
        beautyCircleSection.setVideo(media.uri);
        beautyCircleSection.setThumbnail(thumbnail);
        weChatSection.setVideo(media.uri);
        weChatSection.setThumbnail(thumbnail);
        hideLoadingView();
        setTitleText();
    }

    /**
     * Used instead of loadVideo when there is no video to show: hides the loading view and shows
     * the message as a toast, leaving media unchanged.
     */
    public void showErrorMessage(final String errorMessage) {
        hideLoadingView();
        ToastUtils.show(errorMessage);
    }

    // Holds both the given uri and the file uri of the video
    private static final class VideoSource {
        /**
         * Uri supplied by the caller; used for sharing and for the edit intent.
         */
        final Uri uri;
        final Uri fileUri;

        public static final VideoSource EMPTY = emptyInstance();

        private VideoSource(@NonNull Uri uri, @NonNull Uri fileUri) {
            this.uri = uri;
            this.fileUri = fileUri;
        }

        /**
         * Prefixes the scheme to the raw path without encoding it; see the example in loadVideo.
         */
        private static Uri toFileUri(@NonNull String path) {
            return Uri.parse("file://" + path);
        }

        private static VideoSource emptyInstance() {
            return new VideoSource(Uri.parse(""), Uri.parse(""));
        }

        /**
         * Both arguments are required non-null; the path is converted, and the uri is kept as
         * given.
         */
        public static VideoSource create(@NonNull Uri uri, @NonNull String filePath) {
            final Uri fileUri = toFileUri(filePath);
            return new VideoSource(uri, fileUri);
        }
    }

    // View constructs
    private static final class YcpSection extends ResultSection {
        /**
         * These initializers run after ResultSection's constructor has stored the dialog, so
         * findView can already resolve them.
         */
        private final View root = findView(R.id.ycpSection);
        private final ImageView icon = findView(R.id.ycpIcon);
        private final TextView titleView = findView(R.id.ycpTitle);
        private final TextView subtitleView = findView(R.id.ycpSubtitle);
        private final View button = findView(R.id.ycpButton);
        private final TextView installLabel = findView(R.id.ycpInstallLabel);
        private final TextView useLabel = findView(R.id.ycpLaunchLabel);
        private final GalleryHorizontalViewer gallery = findView(R.id.ycpFrame);

        /**
         * The package name passed up decides isInstalled, openApp and the event logged by
         * promptInstall.
         */
        YcpSection(@NonNull BaseDialog dialog) {
            super(dialog, "xxxxxxxxxxxxxx");
        }

        /**
         * Sends the click event first; the base behaviour then logs the install prompt.
         */
        @Override
        protected void promptInstall() {
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCP_INSTALL, false).send();
            super.promptInstall();
        }

        @Override
        protected void openApp() {
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCP_USE, false).send();
            super.openApp();
        }

        @Override
        public void bind() {
            root.setOnClickListener(clickListener);
            button.setOnClickListener(clickListener);
        }

        /**
         * Installed case: short title and subtitle, the use label, and the gallery hidden. It
         * sends the one-argument event form each time refresh lands here.
         */
        @Override
        void show() {
            icon.setVisibility(View.VISIBLE);
            titleView.setText(R.string.yt_RP_YCP_shortVer_title);
            titleView.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.GONE);
            subtitleView.setText(R.string.yt_RP_YCP_shortVer_subtitle);
            installLabel.setVisibility(View.GONE);
            useLabel.setVisibility(View.VISIBLE);
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCP_USE)
                    .send();
        }

        /**
         * Not-installed case: the gallery replaces the icon, a gallery query starts, the install
         * label shows, and the one-argument install event is sent.
         */
        @Override
        void hide() {
            icon.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            gallery.setVisibility(View.VISIBLE);
            // Each hide() starts a new query with a fresh listener, so every refresh while the
            // package is not installed queries again.
            loadGallery();
            subtitleView.setText(R.string.yt_RP_YCP_shortVer_subtitle_1);
            installLabel.setVisibility(View.VISIBLE);
            useLabel.setVisibility(View.GONE);
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCP_INSTALL)
                    .send();
        }

        /**
         * The gallery reports a count or emptiness to the listener, which completes its future;
         * the callback then updates the section.
         */
        private void loadGallery() {
            final QueryResultListener listener = new QueryResultListener();
            final FutureCallback2<Integer> callback = new FutureCallback2<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    showCount(result);
                }

                // Example: a count of 12 is substituted into the long title template, the result
                // is rendered as HTML, and the whole section becomes visible.
                public void showCount(Integer count) {
                    root.setVisibility(View.VISIBLE);
                    titleView.setText(Html.fromHtml(String.format(getString(R.string.yt_RP_YCP_longVer_title), count)));
                    titleView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Throwable t) {
                    // An empty gallery hides the whole section, not only the gallery.
                    root.setVisibility(View.GONE);
                }
            };
            // The callback is wrapped by the permission guard for the current check before it is
            // attached. Listeners are set before loadImages, so the result has a receiver when it
            // arrives.
            FutureUtils.addCallback(listener.future, PermissionChecker.guard(PermissionChecker.check(getActivity()), callback));
            gallery.setOnPrepareListener(listener);
            gallery.setOnImageClickListener(clickListener);
            gallery.loadImages();
        }

        /**
         * Bridges the gallery's prepare callbacks to a future that completes once: with the count,
         * or with an exception when the gallery is empty.
         */
        static final class QueryResultListener implements GalleryHorizontalViewer.OnPrepareListener {
            final SettableFuture<Integer> future = SettableFuture.create();

            @Override
            public void onPrepared(int count) {
                // A SettableFuture accepts only its first completion; later calls leave it
                // unchanged.
                future.set(count);
            }

            @Override
            public void onEmpty() {
                future.setException(new Exception("Query result is less than 3 and don't show Gallery view"));
            }
        }
    }

    /**
     * Same pattern as YcpSection, but the not-installed view reveals a horizontal scroll view
     * instead of a queried gallery.
     */
    private static final class YcnSection extends ResultSection {
        private final View root = findView(R.id.ycnSection);
        private final ImageView icon = findView(R.id.ycnIcon);
        private final TextView titleView = findView(R.id.ycnTitle);
        private final TextView subtitleView = findView(R.id.ycnSubtitle);
        private final View button = findView(R.id.ycnButton);
        private final TextView installLabel = findView(R.id.ycnInstallLabel);
        private final TextView useLabel = findView(R.id.ycnLaunchLabel);
        private final HorizontalScrollView scrollView = findView(R.id.ycnFrame);

        YcnSection(@NonNull BaseDialog dialog) {
            super(dialog, "xxxxxxxxxxxxxx");
        }

        @Override
        protected void promptInstall() {
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCN_INSTALL, false).send();
            super.promptInstall();
        }

        @Override
        protected void openApp() {
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCN_USE, false).send();
            super.openApp();
        }

        @Override
        public void bind() {
            root.setOnClickListener(clickListener);
            button.setOnClickListener(clickListener);
        }

        /**
         * Shows the icon and short texts and hides the scroll view; like the other sections it
         * sends its one-argument event each time refresh lands here.
         */
        @Override
        void show() {
            icon.setVisibility(View.VISIBLE);
            titleView.setText(R.string.yt_RP_YCN_shortVer_title);
            subtitleView.setText(R.string.yt_RP_YCN_shortVer_subtitle);
            installLabel.setVisibility(View.GONE);
            useLabel.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCN_USE)
                    .send();
        }

        @Override
        void hide() {
            icon.setVisibility(View.GONE);
            titleView.setText(Html.fromHtml(getString(R.string.yt_RP_YCN_longVer_title)));
            subtitleView.setText(R.string.yt_RP_YCN_shortVer_subtitle_1);
            installLabel.setVisibility(View.VISIBLE);
            useLabel.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            new YMKResultPageEvent(YMKResultPageEvent.Operation.YCN_INSTALL)
                    .send();
        }
    }

    /**
     * Its package is the app's own, but isInstalled is overridden, so visibility depends on two
     * feature flags rather than on installation.
     */
    private static final class CloudAlbumSection extends ResultSection {
        private final View root = findView(R.id.cloudAlbumModuleContainer);
        /**
         * Relies on root being set by the line above; field initializers run in the order written.
         */
        private final TextView label = (TextView) root.findViewById(R.id.cloudAlbumLink);
        /**
         * Per-instance flag so the layout ad loads on the first show only.
         */
        private boolean firstShow = true;

        CloudAlbumSection(@NonNull BaseDialog dialog) {
            super(dialog, Globals.getInstance().getPackageName());
        }

        @Override
        protected boolean isInstalled() {
            // Example: with either the service or the quick-launch flag enabled this returns false
            // and refresh hides the section; only with both disabled is it shown.
            if (CloudAlbumService.isEnabled() || QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) return false;
            return true;
        }

        @Override
        public void bind() {
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new YMKResultPageEvent(YMKResultPageEvent.Operation.CLOUD_ALBUM, false).send();
                    // Set before the token request, so code reading it afterwards sees this
                    // source.
                    BeautyCircleEvents.eventSource = "resultpage_cloudalbum";
                    // Requests an account token. Success tracks the backup event and opens the ME
                    // tab with back navigation; failure or cancel only shows a debug toast.
                    AccountManager.requestAccountToken(getActivity(), ResourceUtils.getString(R.string.login_source_cloud_album), new AccountManager.AccountTokenCallback() {
                        @Override
                        public void onSuccess(String accountToken) {
                            EventTracker.track("ymk_resultpage_backup", null);
                            Intents.openTabWithBack(getActivity(), MainActivity.TabPage.ME);
                        }

                        @Override
                        public void onFail() {
                            ToastUtils.showDebug("Get AccountToken Fail");
                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.showDebug("Get AccountToken Cancel");
                        }
                    });
                }
            });
        }

        @Override
        void show() {
            if (firstShow) {
                loadLayoutAd();
                firstShow = false;
            }
            root.setVisibility(View.VISIBLE);
        }

        @Override
        void hide() {
            root.setVisibility(View.GONE);
        }

        /**
         * Fills the frame inside root with a new LayoutAd through the host activity.
         */
        private void loadLayoutAd() {
            final LinearLayout layoutAdFrame = (LinearLayout) root.findViewById(R.id.layoutAdFrame);
            LayoutAd layoutAd = new LayoutAd();
            layoutAd.loadInto(getActivity(), layoutAdFrame);
        }
    }

    /**
     * Share section for the app's own package, so the inherited check decides whether its
     * container shows.
     */
    private static final class BeautyCircleSection extends ShareSection {
        private final View shareButton = findView(R.id.shareButton);
        private final AutoResizeTextView descriptionView = findView(R.id.beautyCircleDescription);

        BeautyCircleSection(@NonNull BaseDialog dialog) {
            super(dialog, R.id.beautyCircleSection, Globals.getInstance().getPackageName());
        }

        @Override
        protected boolean isInstalled() {
            return super.isInstalled();
        }

        @Override
        public void bind() {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until loadVideo has supplied the video uri.
                    if (video == null) return;
                    final ShareActionProvider.VideoShareActionProvider videoProvider =
                        new ShareActionProvider.VideoShareActionProvider(getActivity());
                    ShareActionProvider.ShareActionType.BEAUTY_CIRCLE.share(videoProvider, Collections.singletonList(video));
                    new YMKResultPageEvent(YMKResultPageEvent.Operation.SHARE_TO_SOCIAL, false).send();
                }
            });
            // The R.string.beauty_circle text is wrapped in a coloured font tag, and the joined
            // string is rendered with Html.fromHtml.
            String description = getString(R.string.video_compose_share_description_1)
                    + "<font color=\"#A81944\">"
                    + getString(R.string.beauty_circle)
                    + "</font>";
            descriptionView.setText(Html.fromHtml(description));
        }

        @Override
        void show() {
            super.show();
            new YMKResultPageEvent(YMKResultPageEvent.Operation.SHARE_TO_SOCIAL)
                    .send();
        }
    }

    /**
     * Its isInstalled returns false every time, so refresh always hides its container and never
     * reaches its show().
     */
    private static final class WeChatSection extends ShareSection {
        private final View shareButton = findView(R.id.shareButton_2);

        WeChatSection(@NonNull BaseDialog dialog) {
            super(dialog, R.id.weChatSection, "com.tencent.mm");
        }

        @Override
        protected boolean isInstalled() {
            return false;
        }

        @Override
        public void bind() {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ShareActionProvider.VideoShareActionProvider videoProvider =
                        new ShareActionProvider.VideoShareActionProvider(getActivity());
                    ShareActionProvider.ShareActionType.WECHAT.share(videoProvider, Collections.singletonList(video));
                    new YMKResultPageEvent(YMKResultPageEvent.Operation.SHARE_TO_SOCIAL, false).send();
                }
            });
        }

        @Override
        void show() {
            super.show();
            new YMKResultPageEvent(YMKResultPageEvent.Operation.SHARE_TO_SOCIAL)
                    .send();
        }
    }
    // End of view constructs

    private abstract static class ResultSection {
        /**
         * Every section keeps the dialog, to resolve views, strings and the activity, and the
         * package name that the default checks use.
         */
        private final BaseDialog dialog;
        private final String packageName;
        // Opens the app when installed, otherwise prompts to install it
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInstalled()) {
                    openApp();
                } else {
                    promptInstall();
                }
            }
        };

        abstract void show();
        abstract void hide();

        public ResultSection(@NonNull BaseDialog dialog, @NonNull String packageName) {
            this.dialog = dialog;
            this.packageName = packageName;
        }

        public abstract void bind();

        /**
         * Called on every onShow and after the share dialog closes, so show or hide may run many
         * times for the same section.
         */
        public final void refresh() {
            if (isInstalled()) show();
            else hide();
        }

        /**
         * Default check against the section's package through the Globals context;
         * CloudAlbumSection, BeautyCircleSection and WeChatSection override it.
         */
        protected boolean isInstalled() {
            return PackageUtils.isPackageInstalled(Globals.getInstance(), this.packageName);
        }

        /**
         * Launches the section's package from the host activity.
         */
        protected void openApp() {
            PackageUtils.launchPackage(getActivity(), this.packageName);
        }

        /**
         * Logs an analytics event with the package name and fixed source labels.
         */
        protected void promptInstall() {
            AnalyticsLogger.logEvent(getActivity(), this.packageName, "ymk", "result_page");
        }

        protected final String getString(@StringRes int resId) {
            return dialog.getContext().getString(resId);
        }

        /**
         * Searches the dialog's whole content view, so the id must be unique there; findViewIn
         * covers views repeated inside containers.
         */
        protected final <V extends View> V findView(@IdRes int resId) {
            return dialog.findViewById(resId);
        }

        /**
         * Scoped lookup: the circle and chat sections each hold a thumbnail with the same id, and
         * searching within each container finds that section's own.
         */
        protected static <V extends View> V findViewIn(View view, @IdRes int resId) {
            return view.findViewById(resId);
        }

        protected final Activity getActivity() {
            return dialog.getActivity();
        }
    }

    /**
     * A section with one container that show and hide toggle, a thumbnail inside that container,
     * and a video uri that loadVideo sets.
     */
    private abstract static class ShareSection extends ResultSection {
        private final View container;
        private final ImageView thumbnailView;
        /**
         * Null until loadVideo calls setVideo.
         */
        Uri video;

        ShareSection(@NonNull BaseDialog dialog, @IdRes int containerId, @NonNull String packageName) {
            super(dialog, packageName);
            // The container is resolved first because the thumbnail is searched for inside it.
            this.container = findView(containerId);
            this.thumbnailView = findViewIn(this.container, R.id.beautyCircleVideoThumbnail);
        }

        @Override
        void show() {
            container.setVisibility(View.VISIBLE);
        }

        @Override
        void hide() {
            container.setVisibility(View.GONE);
        }

        void setVideo(Uri uri) {
            this.video = uri;
        }

        void setThumbnail(Bitmap thumbnail) {
            thumbnailView.setImageBitmap(thumbnail);
        }
    }
}
