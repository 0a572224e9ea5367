/*
 * Runs the opening tutorial screen: a swipeable pager of tutorial pages with dot indicators and
 * timed auto-advance, sign-in buttons, and, in one-to-one mode, an intro video played through
 * LivePlayer. onCreate reads three intent flags (one-to-one, cloud-album-only, to-BA page), and
 * most later branches test them again to choose the pages, the top-left button, the sign-in
 * outcome and whether the web store may load. Page selection drives the dots, the auto-scroll
 * scheduling and the analytics events; touches on an overlay go to the pager and, through a
 * Handler, to a tap detector that ends the tutorial on the last page. When the country changes and
 * the web store applies, the store URL is loaded into the inherited webView, and the first action
 * handled from that page appends an empty trailing page and shows the webView.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.activity.MainActivity;
import com.cyberlink.beautycircle.controller.clflurry.BeautyCircleEvents;
import com.cyberlink.beautycircle.controller.clflurry.ButtonClickEvent;
import com.cyberlink.beautycircle.controller.clflurry.PageViewEvent;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.DialogUtils;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.cyberlink.beautycircle.view.widgetpool.common.PostContentTextView;
import com.cyberlink.beautycircle.view.widgetpool.common.ScalePageTransformer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.util.Util;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLauncherEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOpeningTutorialEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.PopupSubscribeEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.VideoConsultationUserActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.TutorialContentFragment.Tutorial;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.wigpreviewview.TapGestureHelper;
import com.perfectcorp.model.Model;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.glide.module.GlideApp;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.StringUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.UrlParser;
import com.pf.exoplayer2.ui.LivePlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import ui.dialogs.AlertDialog;
import ycl.livecore.LiveCoreConfig;
import ycl.livecore.ShutterConfig;

/**
 * Registers as an account listener in onCreate and unregisters in onDestroy, so an account change
 * re-applies the stored country.
 */
public class OpeningTutorialActivity extends IAPWebViewActivity implements AccountManager.AccountListener {
    private static final String TAG = "OpeningTutorialActivity";
    /**
     * Helper that receives this activity's create, resume, pause, destroy, save-state, focus and
     * start/stop calls; isTaskRoot is also answered by it.
     */
    private final BaseFragmentActivity.Support support = new BaseFragmentActivity.Support(this);
    private TutorialContentFragment.TutorialPagerAdapter tutorialAdapter;
    /**
     * Set once completeTutorialContent appends the empty page; while set, the last-page checks in
     * the page listener subtract one more, and handleAction does not append a second page.
     */
    private boolean emptyFragmentAdded;
    /**
     * Last visibility asked of animateDots; starts false, so the first selection of page 0 fades
     * the indicator in.
     */
    private boolean dotsVisible;
    private boolean oneToOne;
    private boolean onlyCloudAlbum;
    private boolean toBaPage;
    /**
     * Index of the shown page, written by the page listener and by the auto-scroll runnable, and
     * sent with the analytics events.
     */
    private int currentPage;
    /**
     * True from onCreate until the first onResume, which then skips trackCurrentPage because the
     * first onPageSelected(0) has already tracked page 0.
     */
    private boolean pendingPageEvent;
    /**
     * The pager reports no selection for its initial page, so the first onResume calls the
     * listener for page 0 once by hand and then clears this flag.
     */
    private boolean pendingInitialSelect;
    /**
     * Its tag holds the Integer index of the selected dot; the tag is null until the first
     * selection.
     */
    private LinearLayout dotsContainer;
    /**
     * Assigned from inflate with attachToRoot true, which returns the parent, so this is the
     * content frame itself, and fading it fades the whole frame.
     */
    private View indicatorView;
    private ViewPager viewPager;

    // video from cloud part
    private volatile boolean soundOn = true;
    private ImageView soundToggle;
    private View videoContainer;
    private ImageView coverImage;
    private View playButton;
    private LivePlayer livePlayer;
    /**
     * Lets setupOneToOneIntro start the video automatically only on its first run.
     */
    private boolean introPending = true;
    /** The country the store page was last loaded for. */
    private String lastUrl;


    /**
     * In one-to-one or cloud-album mode, when isTaskRoot reports true (here
     * support.isActivityReady), back leaves through the redirect instead of the default handling.
     */
    @Override
    protected boolean handleBackPressed() {
        if (oneToOne || onlyCloudAlbum) {
            if (this.isTaskRoot()) {
                this.finishWithRedirect();
                return true;
            }
        }
        return super.handleBackPressed();
    }

    /**
     * Shared by the top-left back/close button and the skip button: in the two special modes it
     * logs "back" and runs the back logic, otherwise it acts as skip.
     */
    private final View.OnClickListener backClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (oneToOne || onlyCloudAlbum) {
                        new ButtonClickEvent("back");
                        handleBackPressed();
                    } else {
                        onSkipClicked();
                    }
                }
            };

    /**
     * Does nothing in the special modes. Otherwise it logs "skip", and only when there is no
     * account token does it ask for confirmation; confirming marks the tutorial done and
     * redirects.
     */
    private void onSkipClicked() {
        if (oneToOne || onlyCloudAlbum) {
            return;
        }

        new ButtonClickEvent("skip");
        if (TextUtils.isEmpty(AccountManager.getAccountToken())) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.opening_tutorial_title)
                    .setMessage(R.string.setting_skip_confirm_message)
                    .setPositiveButton(R.string.action_ok, (di, i) -> onSkipConfirmed(di, i))
                    .setNegativeButton(R.string.common_Cancel, null)
                    .show();
        }
    }

    /**
     * The dialog and button arguments are ignored; any confirmation takes the same path.
     */
    private void onSkipConfirmed(DialogInterface di, int which) {
        finishAfterQuickLaunch();
    }

    /**
     * Attached only when an account token exists (see setupLoginViews); it records the page the
     * user started from, then finishes.
     */
    private final View.OnClickListener getStartedListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new YMKOpeningTutorialEvent.Builder(YMKOpeningTutorialEvent.Operation.GET_STARTED)
                            .setPage(currentPage)
                            .send();
                    finishAfterQuickLaunch();
                }
            };

    /**
     * Each sign-in button opens the account activity with its own three integers and the oneToOne
     * flag. The result comes back in onActivityResult.
     */
    private final View.OnClickListener emailListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intents.startAccountActivity(OpeningTutorialActivity.this, 0, 0, 0, oneToOne);
                    new ButtonClickEvent("email");
                }
            };

    private final View.OnClickListener weiboListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intents.startAccountActivity(OpeningTutorialActivity.this, 2, 2, 0, oneToOne);
                    new ButtonClickEvent("weibo");
                }
            };

    private final View.OnClickListener wechatListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intents.startAccountActivity(OpeningTutorialActivity.this, 2, 5, 0, oneToOne);
                    new ButtonClickEvent("wechat");
                }
            };

    private final View.OnClickListener facebookListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intents.startAccountActivity(OpeningTutorialActivity.this, 2, 1, 0, oneToOne);
                    new ButtonClickEvent("facebook");
                }
            };

    /**
     * Shared by three of the sign-in buttons, which open the login dialog instead of the account
     * activity.
     */
    private final View.OnClickListener dialogListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showLoginDialog(OpeningTutorialActivity.this, oneToOne);
                }
            };

    private final View.OnClickListener loginHereListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intents.startAccountActivity(OpeningTutorialActivity.this, 1, 0, 0, oneToOne);
                    new ButtonClickEvent("log_in_here");
                }
            };

    /**
     * Advances one page per run and stops at the last index, so it never wraps. Example: 3 pages
     * on page 1 moves to page 2 with a smooth scroll. The resulting onPageSelected reschedules or
     * cancels, which keeps the chain going.
     */
    private final Runnable autoScrollRunnable =
            new Runnable() {
                @Override
                public void run() {
                    if (viewPager == null) {
                        return;
                    }
                    // Also reached while the empty trailing page is the last index, so auto-scroll
                    // can move onto it.
                    if (currentPage >= (tutorialAdapter.getCount() - 1)) {
                        return;
                    }
                    ++currentPage;
                    currentPage %= tutorialAdapter.getCount();
                    if (0 <= currentPage) {
                        viewPager.setCurrentItem(currentPage, true);
                    }
                }
            };

    /**
     * Removing the pending runnable first keeps at most one queued; it runs 3000 ms later, and
     * with one page nothing is queued.
     */
    private void scheduleAutoScroll() {
        if (viewPager != null && tutorialAdapter.getCount() > 1) {
            viewPager.removeCallbacks(autoScrollRunnable);
            viewPager.postDelayed(autoScrollRunnable, 3000);
        }
    }

    /**
     * Called from onPause and from the page listener on the last real page.
     */
    private void cancelAutoScroll() {
        if (viewPager != null) {
            viewPager.removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * Added through the adapter in onCreate and removed from the pager in onDestroy.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // no op
                }

                @Override
                public void onPageScrolled(
                        int position, float positionOffset, int positionOffsetPixels) {
                    // no op
                }

                @Override
                public void onPageSelected(int position) {
                    // A position with no dot (for example when updateDots returned early) skips
                    // the dot update, the currentPage update and the tracking, but still runs the
                    // scheduling below.
                    if (position < dotsContainer.getChildCount()) {
                        Integer tag = (Integer) dotsContainer.getTag();
                        if (tag != null) {
                            // Selecting the page that is already selected returns here, before the
                            // scheduling and the dot animation.
                            if (tag == position) {
                                return;
                            }
                            ImageView child = (ImageView) dotsContainer.getChildAt(tag);
                            if (child != null) {
                                // Both the old and the new dot get the same image; only the
                                // selected state tells them apart.
                                child.setImageResource(R.drawable.opening_tutorial_activity_image);
                                child.setSelected(false);
                            }
                        }
                        ImageView child = (ImageView) dotsContainer.getChildAt(position);
                        if (child != null) {
                            child.setImageResource(R.drawable.opening_tutorial_activity_image);
                            child.setSelected(true);
                        }
                        dotsContainer.setTag(position);
                        currentPage = position;
                        trackCurrentPage();
                    }
                    // The last real page is count-1, or count-2 when the empty page was appended.
                    // Example: 3 tutorials plus the empty page gives count 4, so pages 2 and 3
                    // cancel and pages 0 and 1 schedule.
                    if (viewPager.getAdapter() != null
                            && currentPage >= viewPager.getAdapter().getCount() - (emptyFragmentAdded ? 2 : 1)) {
                        cancelAutoScroll();
                    } else {
                        scheduleAutoScroll();
                    }
                    // The indicator fades out only on the empty trailing page and fades back in on
                    // any other page.
                    if (emptyFragmentAdded && currentPage >= viewPager.getAdapter().getCount() - 1) {
                        animateDots(false);
                    } else {
                        animateDots(true);
                    }
                }

                // Runs a fade only when visibility actually changes; repeated calls with the same
                // value are ignored.
                private void animateDots(boolean visible) {
                    if (dotsVisible != visible) {
                        Animation animation = AnimationUtils.loadAnimation(OpeningTutorialActivity.this, visible ? R.anim.fade_in : R.anim.fade_out);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Visible at the start of a fade-in, gone only at the end of a
                                // fade-out, so the view stays on screen while it fades.
                                if (visible) indicatorView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (!visible) indicatorView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                // Do nothing.
                            }
                        });
                        indicatorView.startAnimation(animation);
                        dotsVisible = visible;
                    }
                }
            };

    /**
     * The first rendered frame hides the cover and the play button; the end of playback brings
     * them back and pauses the player.
     */
    private final LivePlayer.Listener playerListener = new LivePlayer.SimpleListener() {
        @Override
        public void onRenderedFirstFrame() {
            playButton.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // 4: playback ended
            if (state == 4) {
                // Pausing at the end lets playClickListener reload the video from the cover.
                coverImage.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                livePlayer.pause();
            }
        }
    };

    /**
     * If the player is not ready, the video is loaded with the current sound setting. If it is
     * ready but reports zero duration, it reloads only when the network is available and otherwise
     * shows the network error dialog. A ready player with a non-zero duration ignores the click.
     */
    final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LivePlayer player = livePlayer;
            if (player.isReady()) {
                if (player.getPlayer().getDuration() == 0) {
                    if (YMKNetworkAPI.isNetworkAvailable()) {
                        loadIntroVideo(soundOn);
                    } else {
                        VideoConsultationUtility.showNetworkErrorDialog(OpeningTutorialActivity.this);
                    }
                }
            } else {
                loadIntroVideo(soundOn);
            }
        }
    };

    /**
     * Rejects an incomplete config response, then loads the cover; the play and sound controls
     * become visible only when an intro video URL is present.
     */
    private void applyMisc(DoNetworkManager manager) throws Exception {
        if (manager == null || manager.response == null || manager.response.misc == null)
            throw new IllegalArgumentException("The response is null");

        boolean hasVideo = !StringUtils.isNullOrEmpty(manager.response.misc.introVideo);
        loadCover(manager.response.misc.introCover, hasVideo);
    }

    /**
     * On a failed config fetch the container is still shown, with no cover, and the error is
     * logged.
     */
    private void showCoverFallback(Throwable e) throws Exception {
        videoContainer.setVisibility(View.VISIBLE);
        Log.d(TAG, e.toString());
    }

    /**
     * Glide caches the image on disk; a failed load leaves the views as they are. The controls
     * become INVISIBLE rather than GONE when there is no video, so the layout keeps their space.
     */
    private void loadCover(String uri, boolean hasVideo) {
        GlideApp.with(this).load(uri).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>() {

            @Override
            public void onLoadFailed(Drawable drawable) {
                // do nothing
            }

            @Override
            public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                coverImage.setImageDrawable(drawable);
                videoContainer.setVisibility(View.VISIBLE);
                playButton.setVisibility(hasVideo ? View.VISIBLE : View.INVISIBLE);
                soundToggle.setVisibility(hasVideo ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Called only in one-to-one mode, so livePlayer, coverImage, playButton and soundToggle stay
     * null in the other modes; pauseVideoIfPlaying checks livePlayer for null, and the release
     * runs only when oneToOne is set.
     */
    private void setupOneToOneIntro() {
        videoContainer = findViewById(R.id.video_layout);

        // A square of 70% of the display width without hardware keys, 80% with them. Example: a
        // width of 1080 px gives 756 px or 864 px.
        if (hasNoHardwareKeys(this)) {
            videoContainer.getLayoutParams().height = (int) (ResourceUtils.getDisplayWidth() * 0.7);
            videoContainer.getLayoutParams().width = (int) (ResourceUtils.getDisplayWidth() * 0.7);
        } else {
            videoContainer.getLayoutParams().height = (int) (ResourceUtils.getDisplayWidth() * 0.8);
            videoContainer.getLayoutParams().width = (int) (ResourceUtils.getDisplayWidth() * 0.8);
        }

        AspectRatioFrameLayout playerContainer = findViewById(R.id.video_player_container);
        View shutter = findViewById(R.id.shutter);
        coverImage = findViewById(R.id.video_thumbnail);
        playButton = findViewById(R.id.play_button);
        soundToggle = findViewById(R.id.toggle_sound);

        // The config callbacks are moved to the main thread because they touch views.
        DoNetworkManager.prepare().toSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DoNetworkManager doNetworkManager) -> applyMisc(doNetworkManager),
                        e -> showCoverFallback(e));

        playerContainer.setOnClickListener(playClickListener);
        playButton.setOnClickListener(playClickListener);
        coverImage.setOnClickListener(playClickListener);
        soundToggle.setOnClickListener(soundClickListener);

        // The player is created after the listeners are attached; the first automatic load passes
        // true, so playback starts with sound on.
        livePlayer = LivePlayer.create(this, playerContainer, playerListener, false, LiveCoreConfig.getDefault());
        livePlayer.setKeepScreenOn(true);
        livePlayer.setShutterView(shutter, ShutterConfig.getDefault());

        if (introPending) {
            introPending = false;
            loadIntroVideo(true);
        }
    }

    /**
     * True only when the device has neither a permanent menu key nor a back key.
     */
    private static boolean hasNoHardwareKeys(Context context) {
        final boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * Fetches the config again on every call; the playing argument becomes the sound state, not a
     * play/pause choice.
     */
    private void loadIntroVideo(boolean playing) {
        DoNetworkManager.prepare().toSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DoNetworkManager doNetworkManager) -> handleIntroVideo(playing, doNetworkManager),
                        e -> logLoadError(e));
    }

    /**
     * An incomplete response returns silently. The cover loads here only if no image is set yet,
     * and the stream type comes from the extension of the URL's last path segment through
     * ExoPlayer's Util.inferContentType.
     */
    private void handleIntroVideo(boolean playing, DoNetworkManager doNetworkManager) throws Exception {
        if (doNetworkManager == null || doNetworkManager.response == null || doNetworkManager.response.misc == null) return;
        final String introVideo = doNetworkManager.response.misc.introVideo;
        String introCover = doNetworkManager.response.misc.introCover;

        // Show the cover image if none is loaded yet
        if (coverImage.getDrawable() == null && !StringUtils.isNullOrEmpty(introCover)) {
            boolean hasVideo = !StringUtils.isNullOrEmpty(introVideo);
            loadCover(introCover, hasVideo);
        }

        if (introVideo != null) {
            final Uri uri = Uri.parse(introVideo);
            int type = Util.inferContentType(uri.getLastPathSegment());
            playIntroVideo(uri, type, playing);
        }
    }

    private static void logLoadError(Throwable e) throws Exception {
        com.pf.common.utility.Log.error(TAG, e.toString());
    }

    /**
     * Updates only the field and the icon; callers switch the player's sound themselves.
     */
    private void setSoundOn(boolean on) {
        soundOn = on;
        soundToggle.setImageResource(on ? R.drawable.vc_imageviews_btn_volume_up
                : R.drawable.vc_imageviews_btn_volume_off);
    }

    /**
     * The boolean turns the player's sound on or off and sets the toggle to match.
     */
    private void playIntroVideo(Uri uri, int type, boolean playing) {
        livePlayer.prepare(this, true, uri, type, LivePlayer.VideoControlMode.NORMAL);
        livePlayer.setSoundEnabled(playing);
        setSoundOn(playing);
    }

    /**
     * Toggles the sound only while the player is ready and playing; clicks at other times, or
     * before the player exists, are ignored.
     */
    final View.OnClickListener soundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (livePlayer == null) {
                return;
            }

            if (livePlayer.isReady() && livePlayer.getPlayer().isPlaying()) {
                setSoundOn(!soundOn);
                livePlayer.setSoundEnabled(soundOn);
            }
        }
    };

    /**
     * Order matters: the base class and support are created first, then the layout is inflated
     * into the content frame, then the flags are read, because the pages, the buttons and the
     * intro video all depend on them. The web store stays disabled and the webView hidden until
     * completeTutorialContent runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        support.handleCreate(savedInstanceState);
        ViewGroup frame = findViewById(R.id.content_frame);
        frame.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getSystemService(LAYOUT_INFLATER_SERVICE));
        indicatorView = inflater.inflate(R.layout.main_page, frame, true);

        oneToOne = getIntent().getBooleanExtra("OneToOneLogin", false);
        onlyCloudAlbum = getIntent().getBooleanExtra("ONLY_SHOW_CLOUD_ALBUM_TUTORIAL", false);
        toBaPage = getIntent().getBooleanExtra("TO_BA_PAGE", false);

        viewPager = indicatorView.findViewById(R.id.view_pager);
        viewPager.setBackgroundColor(Color.BLACK);
        ScalePageTransformer pageTransformer =
                new ScalePageTransformer(R.id.scale_helper_tag);
        // Neighbouring pages shrink to 75% while the pager scrolls.
        pageTransformer.setMinScale(0.75f);
        viewPager.setPageTransformer(false, pageTransformer);
        // Must run after viewPager is assigned, because it replaces that pager's scroller.
        replaceScroller();

        tutorialAdapter =
                new TutorialContentFragment.TutorialPagerAdapter(getSupportFragmentManager());
        tutorialAdapter.setViewPager(viewPager);
        if (oneToOne) {
            // one2one only
            @SuppressLint("ResourceAsColor") Tutorial videoFragment =
                    new Tutorial(R.color.shopping_cart_dialog_color, null, R.string.video_consultation_launcher_button_get_started)
                            .withCdata()
                            .withShadow(false)
                            .withColor(R.color.textStripHeader);
            // One-to-one mode has a single page, so auto-scroll never runs there, and the dots
            // hide because there is only one.
            tutorialAdapter.addTutorial(videoFragment);
            setupOneToOneIntro();
        } else if (onlyCloudAlbum) {
            Tutorial videoFragment =
                    new Tutorial(R.drawable.opening_tutorial_activity_image_2, R.string.tutorial_page_title1, R.string.tutorial_page_sub_title1);
            tutorialAdapter.addTutorial(videoFragment);
        } else {
            Tutorial videoFragment =
                    new Tutorial(R.drawable.opening_tutorial_activity_image_3, null, R.string.tutorial_page_sub_title4);
            // The default flow has three pages; updateTutorialTag maps indexes 0 to 2 to their
            // analytics sources.
            tutorialAdapter.addTutorial(videoFragment);
            videoFragment =
                    new Tutorial(R.drawable.opening_tutorial_activity_image_2, R.string.tutorial_page_title1, R.string.tutorial_page_sub_title1);
            tutorialAdapter.addTutorial(videoFragment);
            videoFragment =
                    new Tutorial(R.drawable.opening_tutorial_activity_image_4, R.string.tutorial_page_title1, R.string.tutorial_page_sub_title5);
            tutorialAdapter.addTutorial(videoFragment);
        }
        viewPager.setAdapter(tutorialAdapter);

        // One-to-one shows a tinted back arrow, cloud-album shows a close button, and any other
        // mode uses the skip button; all three use backClickListener.
        if (oneToOne) {
            Drawable backIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.cc_back_arrow, null);
            assert backIcon != null;
            backIcon.setColorFilter(getResources().getColor(R.color.opening_tutorial_activity_color), PorterDuff.Mode.SRC_ATOP);
            ImageView topLeft = (ImageView) findViewById(R.id.top_left_back_button);
            topLeft.setOnClickListener(backClickListener);
            topLeft.setImageDrawable(backIcon);
            topLeft.setVisibility(View.VISIBLE);
        } else if (onlyCloudAlbum) {
            ImageView topLeft = (ImageView) findViewById(R.id.top_left_close_button);
            topLeft.setOnClickListener(backClickListener);
            topLeft.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.skip_button).setOnClickListener(backClickListener);
        }
        // Runs after the buttons are wired; it can only hide the skip button.
        updateSkipVisibility();

        dotsContainer = (LinearLayout) findViewById(R.id.dot_container);
        // currentPage is reset before the listener is attached, and one dot is made per page.
        currentPage = 0;
        tutorialAdapter.addPageChangeListener(pageChangeListener);
        updateDots(tutorialAdapter.getCount());
        setupLoginViews();

        PagerTouchListener onTouchListener = new PagerTouchListener();
        // The overlay receives the touches and passes them to the pager and the tap detector.
        findViewById(R.id.touch_helper).setOnTouchListener(onTouchListener);
        CountryPickerActivity.applyStoredCountry(this, support);

        // Both flags make the first onResume select page 0 once and skip a duplicate page event.
        pendingPageEvent = true;
        pendingInitialSelect = true;
        AccountManager.addAccountListener(this);

        if (webView != null)
            webView.setVisibility(View.INVISIBLE);

        webStoreHelper.setEnabled(false);
    }

    /**
     * Reached only in one-to-one mode, where livePlayer exists.
     */
    protected void releaseVideo() {
        pauseVideoIfPlaying();
        livePlayer.release();
    }

    /**
     * Pauses whenever the player is ready, whether or not it is playing, and shows the cover and
     * play button again.
     */
    protected void pauseVideoIfPlaying() {
        if (livePlayer != null && livePlayer.isReady()) {
            livePlayer.pause();
            playButton.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    protected void pauseVideo() {
        pauseVideoIfPlaying();
    }

    /**
     * Hides the skip button when a token exists or a special mode is on; nothing here makes it
     * visible again.
     */
    private void updateSkipVisibility() {
        if (!TextUtils.isEmpty(AccountManager.getAccountToken()) || oneToOne || onlyCloudAlbum) {
            findViewById(R.id.skip_button).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds or removes dots to match count. Example: 3 dots and count 4 gives child = 1, so one dot
     * is inflated; count 2 gives child = -1, so removeViews(2, 1) drops the last dot. The
     * container shows only with more than one dot, and nothing changes if the permission check
     * fails.
     */
    private void updateDots(int count) {
        if (dotsContainer == null || !PermissionChecker.of(this).pass()) {
            return;
        }

        int child = count - dotsContainer.getChildCount();
        if (child > 0) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            for (int i = child; i > 0; --i) {
                if (inflater != null) {
                    ImageView dot = (ImageView) inflater.inflate(R.layout.layout_opening_tutorial_activity, dotsContainer, false);
                    dotsContainer.addView(dot);
                }
            }
        } else if (child < 0) {
            dotsContainer.removeViews(dotsContainer.getChildCount() + child, -child);
        }
        if (dotsContainer.getChildCount() > 1) {
            dotsContainer.setVisibility(View.VISIBLE);
        } else {
            dotsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With a token, only the get-started button is shown. Without one, the terms text and the
     * sign-in buttons are set up, and the sections shown depend on AccountManager.isChinaRegion.
     */
    private void setupLoginViews() {
        View mainPage = findViewById(R.id.main_page);
        if (mainPage == null) {
            return;
        }

        View mainPageLoggedIn = findViewById(R.id.main_page_logged_in);
        View mainPageNotLoggedIn = findViewById(R.id.email);
        View mainPageNotLoggedInTitle = findViewById(R.id.main_page_not_logged_in_title);

        View loginOtherWay = findViewById(R.id.login_other_way);
        PostContentTextView termsOfUse = (PostContentTextView) findViewById(R.id.terms_of_use);

        if (AccountManager.getAccountToken() != null) {
            View getStartedBtn = mainPage.findViewById(R.id.get_started_button);
            getStartedBtn.setOnClickListener(getStartedListener);
            getStartedBtn.setVisibility(View.VISIBLE);
            mainPageLoggedIn.setVisibility(View.GONE);
            loginOtherWay.setVisibility(View.GONE);
            mainPageNotLoggedIn.setVisibility(View.GONE);
            mainPageNotLoggedInTitle.setVisibility(View.GONE);
            termsOfUse.setVisibility(View.GONE);
            return;
        }

        if (oneToOne) {
            termsOfUse.setTextColor(getResources().getColor(R.color.textStripHeader));
            termsOfUse.setLinkTextColor(getResources().getColor(R.color.textStripHeader));
        }
        // The terms string is filled with the terms and policy link strings and rendered as HTML
        // so the links can be tapped.
        termsOfUse.setText(
                Html.fromHtml(
                        String.format(
                                Locale.US,
                                getResources().getString(R.string.setting_info_terms_of_service),
                                String.format(ResourceUtils.getString(R.string.setting_info_terms_of_service_link), Locale.US),
                                String.format(ResourceUtils.getString(R.string.setting_info_policy_link), Locale.US))));
        termsOfUse.setLinkBcSession(false);

        mainPage.findViewById(R.id.email).setOnClickListener(emailListener);
        mainPage.findViewById(R.id.weibo).setOnClickListener(weiboListener);
        mainPage.findViewById(R.id.qq).setOnClickListener(dialogListener);
        mainPage.findViewById(R.id.wechat).setOnClickListener(wechatListener);
        mainPage.findViewById(R.id.you).setOnClickListener(dialogListener);
        mainPage.findViewById(R.id.fb).setOnClickListener(facebookListener);
        mainPage.findViewById(R.id.insta).setOnClickListener(dialogListener);

        TextView loginBtn = (TextView) mainPage.findViewById(R.id.other_account_btn);
        loginBtn.setVisibility(View.VISIBLE);
        loginBtn.setOnClickListener(loginHereListener);

        if (oneToOne) {
            loginBtn.setTextColor(getResources().getColor(R.color.textStripHeader));
        }

        // In that region the title and logged-in section are hidden; elsewhere the logged-in
        // section and the other-way row are hidden.
        if (AccountManager.isChinaRegion()) {
            mainPageNotLoggedInTitle.setVisibility(View.GONE);
            mainPageLoggedIn.setVisibility(View.GONE);
        } else {
            mainPageLoggedIn.setVisibility(View.GONE);
            loginOtherWay.setVisibility(View.GONE);
        }
    }

    /**
     * Pages 0 to 2 set the analytics source; any other index leaves the previous value in place.
     */
    private static void updateTutorialTag(int index) {
        switch (index) {
            case 0:
                BeautyCircleEvents.source = "tutorial_cam";
                break;
            case 1:
                BeautyCircleEvents.source = "tutorial_cloudalbum";
                break;
            case 2:
                BeautyCircleEvents.source = "tutorial_skincare";
                break;
        }
    }

    /**
     * The helper resumes before the base class. Auto-scroll restarts only below the last index, so
     * it does not restart on the last page.
     */
    @Override
    public void onResume() {
        support.handleResume();
        super.onResume();
        Globals.getInstance().setPausedActivityName((String) null);
        if (pendingInitialSelect) {
            pageChangeListener.onPageSelected(0);
            pendingInitialSelect = false;
        }
        if (currentPage < tutorialAdapter.getCount() - 1) {
            scheduleAutoScroll();
        }
        if (!pendingPageEvent) {
            trackCurrentPage();
        }
        pendingPageEvent = false;
    }

    /**
     * Without a token, the analytics source is set (fixed in one-to-one mode) before the page-view
     * event; with a token, a SHOW event records the page.
     */
    private void trackCurrentPage() {
        if (AccountManager.getAccountToken() == null) {
            if (!oneToOne) {
                updateTutorialTag(currentPage);
            } else {
                BeautyCircleEvents.source = "1to1";
            }
            new PageViewEvent(false);
        } else {
            new YMKOpeningTutorialEvent.Builder(YMKOpeningTutorialEvent.Operation.SHOW)
                    .setPage(currentPage)
                    .send();
        }
    }

    /**
     * Loads the URL set by onCountryChanged into the inherited webView and marks it as loaded;
     * with no webView it does nothing.
     */
    protected void loadStorePage() {
        if (webView == null) {
            return;
        }
        webView.loadUrl(pendingUrl);
        urlLoaded = true;
    }

    /**
     * The video is paused here only on API 23 and lower; newer releases pause in onStop, so in
     * multi-window the video keeps playing while visible but unfocused.
     */
    @Override
    public void onPause() {
        Globals.getInstance().setPausedActivityName("openingTutorial");
        cancelAutoScroll();
        support.handlePause();
        super.onPause();
        if (oneToOne && Util.SDK_INT <= Build.VERSION_CODES.M) {
            pauseVideo();
        }
    }

    /**
     * The listeners are removed before the helper and base class are torn down; the player is
     * released last, and only in one-to-one mode.
     */
    @Override
    public void onDestroy() {
        AccountManager.removeAccountListener(this);
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        support.handleDestroy();
        super.onDestroy();
        if (oneToOne) {
            releaseVideo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful sign-in goes to the one-to-one flow, to the main screen's ME tab in
        // cloud-album mode, or otherwise to finishing the tutorial; any other result only rechecks
        // the skip button.
        super.onActivityResult(requestCode, resultCode, data);
        // Successful sign-in result
        if (requestCode == 48144 && resultCode == 48256) {
            if (oneToOne) {
                handleOneToOneResult(data, this);
            } else if (onlyCloudAlbum) {
                Intents.startMainActivity(this, MainActivity.TabPage.ME);
                finish();
            } else {
                finishAfterQuickLaunch();
            }
        } else {
            updateSkipVisibility();
        }
    }

    /**
     * Only a result marked as a user, with the to-BA flag off, reaches the age check; every other
     * case goes to the launcher. Example: minAge 18 and a user age of 16 shows the restriction
     * dialog, and its OK opens the launcher; age 18 or more logs the events and opens the
     * consultation screen.
     */
    private void handleOneToOneResult(Intent result, Activity parent) {
        boolean is1to1User = result.getBooleanExtra("isUser", false);
        if (is1to1User && !toBaPage) {
            DoNetworkManager.prepare().done(new PromisedTask.PromisedCallback() {
                @Override
                protected void onDone(Object o) {
                    handleManager((DoNetworkManager) o);
                }

                protected void handleManager(DoNetworkManager manager) {
                    if (manager == null
                            || manager.response == null
                            || manager.response.misc == null) {
                        // An incomplete config response skips the age check and opens the
                        // launcher.
                        goToLauncher();
                        return;
                    }

                    if (manager.response.misc.minAge > AccountManager.getUserAge(new Date())) {
                        VideoConsultationUtility.showMessageDialog(
                                parent,
                                String.format(
                                        getString(R.string.video_consultation_age_restriction_content),
                                        manager.response.misc.minAge),
                                (di, i) -> onAgeDialogOk(di, i));
                    } else {
                        new YMKLauncherEvent.Builder(YMKLauncherEvent.TileType.ONE_TO_ONE, YMKLauncherEvent.Operation.CLICK).send();
                        YMKOneToOneConsultationEvent.registerPage = YMKOneToOneConsultationEvent.RegisterPage.YES.getValue();
                        Intent next = new Intent(getApplicationContext(), VideoConsultationUserActivity.class);
                        startActivity(next);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                }

                private void onAgeDialogOk(DialogInterface di, int which) {
                    goToLauncher();
                }
            });
        } else {
            goToLauncher();
        }
    }

    /**
     * The new-task and clear-task flags make the launcher the only activity in the task.
     */
    private void goToLauncher() {
        Intent next = new Intent(getApplicationContext(), LauncherActivity.class);
        next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(next);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Stores that the tutorial is done before redirecting, so the skip, get-started and tap paths
     * all record completion.
     */
    private void finishAfterQuickLaunch() {
        QuickLaunchPreferenceHelper.setTutorialDone(true);
        finishWithRedirect();
    }

    /**
     * Redirects, fades, and finishes this screen.
     */
    private void finishWithRedirect() {
        RedirectHelper.redirect(this);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Reapplies the stored country after an account change, the same way onCreate does.
     */
    @Override
    public void onAccountChanged(UserInfo account) {
        CountryPickerActivity.applyStoredCountry(this, support);
    }

    // Swap in a scroller with a fixed duration so page changes scroll slowly
    private void replaceScroller() {
        // The private field is reached by name through reflection; if that fails, the error is
        // logged and the pager keeps its default scroller. Every page change then takes 1000 ms.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            SlowScroller scroller = new SlowScroller(viewPager.getContext(), 1000);
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e(TAG, "error of change scroller ", e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        support.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        support.saveState(outState);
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
        if (oneToOne && Util.SDK_INT > Build.VERSION_CODES.M) {
            pauseVideo();
        }
    }

    /**
     * Answers from the helper's readiness rather than the task stack, and handleBackPressed relies
     * on this.
     */
    @Override
    public boolean isTaskRoot() {
        return support.isActivityReady();
    }

    /**
     * lastUrl is updated before the asynchronous network initialisation starts, so a repeat of the
     * same country is ignored even while the first load is pending. On success the store URL is
     * rebuilt through UrlParser and loaded only if it is non-empty.
     */
    @Override
    public void onCountryChanged(String countryCode) {
        // The store page loads only when the web store applies and the country code is empty or
        // differs from lastUrl.
        if (shouldLoadWebStore() && (TextUtils.isEmpty(countryCode)|| !countryCode.equals(lastUrl))) {
            lastUrl = countryCode;
            pendingTask = FutureUtils.addCallback(NetworkTaskManagerProvider.getInstance().initialize(), new FutureCallback2() {
                @Override
                public void onSuccess(Object o) {
                    onCookieReady((String) o);
                }

                public void onCookieReady(String cookie) {
                    pendingUrl = IAPWebStoreHelper.getStoreUrl("tutorial");
                    if (!TextUtils.isEmpty(pendingUrl)) {
                        UrlParser parser = new UrlParser(pendingUrl);
                        pendingUrl = parser.toUrlString();
                    }
                    if (!TextUtils.isEmpty(pendingUrl)) {
                        loadStorePage();
                    }
                }
            });
        }
    }

    /**
     * True only outside the China store, outside both special modes, and without an active
     * subscription.
     */
    private boolean shouldLoadWebStore() {
        return !StoreProvider.CURRENT.isChina()
                && !oneToOne
                && !onlyCloudAlbum
                && !IAPInfo.getInstance().isSubscribed();
    }

    /**
     * action_skip goes to the skip flow and every other action to the base class. After any
     * action, the first time the web store applies, the empty trailing page is added.
     */
    @Override
    public void handleAction(String urlPrefix, String value, Model items) {
        if ("action_skip".equals(value)) {
            onSkipClicked();
        } else {
            super.handleAction(urlPrefix, value, items);
        }
        if (shouldLoadWebStore() && !emptyFragmentAdded) {
            completeTutorialContent();
        }
    }

    /**
     * Appends the empty page, adds its dot, sets the flag so this runs once, shows the webView,
     * and sets the popup source to "tutorial".
     */
    private void completeTutorialContent() {
        if (tutorialAdapter != null) {
            tutorialAdapter.addEmptyFragment();
            updateDots(tutorialAdapter.getCount());
            emptyFragmentAdded = true;
            if (webView != null)
                webView.setVisibility(View.VISIBLE);
            PopupSubscribeEvent.setSource("tutorial");
        }
    }

    @Override
    public void onAccountCleared() {
        // No op.
    }

    /**
     * Ignores the duration each scroll asks for and always uses the one given to the constructor.
     */
    public static class SlowScroller extends Scroller {

        private final int duration;

        SlowScroller(Context context, int duration) {
            super(context);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    /**
     * Every event goes first to the pager, then a copy goes to the tap detector through the
     * Handler, so page swiping and tap detection both see the whole gesture; returning true keeps
     * the stream coming to the overlay.
     */
    private class PagerTouchListener
            implements View.OnTouchListener,
            TapGestureHelper.Listener {
        private final Handler handler;
        private final TapGestureHelper gestureHelper;

        PagerTouchListener() {
            gestureHelper = new TapGestureHelper(getResources());
            gestureHelper.setListener(this);
            handler = new Handler(new MessageCallback());
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // An error from the pager is logged so tap detection still gets the event.
            try {
                viewPager.dispatchTouchEvent(event);
            } catch (Throwable e) {
                Log.e(TAG, "ViewPagerGesture#onTouch", e);
            }

            // The event is copied because the original may be reused after this callback returns;
            // the copy is recycled in MessageCallback.
            MotionEvent copy = MotionEvent.obtain(event);
            Message message = handler.obtainMessage(2, copy);
            handler.sendMessage(message);
            return true;
        }

        @Override
        public void onTap(MotionEvent event) {
            // A tap acts only on the last index, which is the empty page once it has been
            // appended: without a token it runs the skip flow, with one it finishes the tutorial.
            if (currentPage >= Objects.requireNonNull(viewPager.getAdapter()).getCount() - 1) {
                if (TextUtils.isEmpty(AccountManager.getAccountToken())) {
                    onSkipClicked();
                } else {
                    finishAfterQuickLaunch();
                }
            }
        }

        private class MessageCallback implements Handler.Callback {

            @Override
            public boolean handleMessage(Message msg) {
                // Only the message sent by onTouch is handled; it is passed to the detector and
                // its copied event is recycled.
                if (msg.what == 2) {
                    MotionEvent motionEvent = (MotionEvent) msg.obj;
                    gestureHelper.onTouchEvent(motionEvent);
                    motionEvent.recycle();
                    return true;
                }
                return false;
            }
        }
    }
}
