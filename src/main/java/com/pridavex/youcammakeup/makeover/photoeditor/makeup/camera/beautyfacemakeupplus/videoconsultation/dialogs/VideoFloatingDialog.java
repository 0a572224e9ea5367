/*
 * Plays an intro video in a non-cancelable floating dialog with a cover image, a play overlay and
 * a sound toggle. initViews creates a LivePlayer inside the video container and makes two settings
 * requests. The first only loads the cover; the second loads the cover if none is shown yet and
 * starts the intro with sound on. Taps on the container, overlay or cover pause, resume or reload
 * the intro, and the player listener shows or hides the cover and overlay as playback ends or
 * starts. dismiss stops and releases the player, disposes the pending requests and runs onDismiss.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.util.Util;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility.ConsultationLog;
import com.pf.common.glide.module.GlideApp;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.StringUtils;
import com.pf.exoplayer2.ui.LivePlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import ui.dialogs.BaseDialog;
import w.utility.DialogUtils;

public final class VideoFloatingDialog extends BaseDialog {

    /**
     * Holds the current sound choice and starts true. A tap that reloads the intro passes this
     * value as autoPlay, so a reload keeps the last chosen sound state.
     */
    private volatile boolean soundOn = true;

    private final Activity activity;
    private final Runnable onDismiss;

    private AspectRatioFrameLayout videoContainer;
    private ImageView coverView;
    private View playOverlay;
    private ImageView soundButton;
    private LivePlayer livePlayer;

    /**
     * Collects every settings subscription so dismiss can cancel them all, stopping late responses
     * from touching views after the dialog is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static class Builder {

        private final int layoutRes;
        private final Activity activity;
        private Runnable onDismiss;

        public Builder(Activity activity) {
            this.activity = activity;
            layoutRes = R.layout.dialog_video_floating;
        }

        public Builder setOnDismiss(Runnable onDismiss) {
            this.onDismiss = onDismiss;
            return this;
        }

        public VideoFloatingDialog build() {
            return new VideoFloatingDialog(this);
        }

        public VideoFloatingDialog show() {
            VideoFloatingDialog dialog = build();
            dialog.show();
            ConsultationLog.logDebug("VideoFloatingDialog", "VideoFloatingDialog show.");
            return dialog;
        }
    }

    private VideoFloatingDialog(Builder builder) {
        super(builder.activity, builder.layoutRes);
        activity = builder.activity;
        onDismiss = builder.onDismiss;

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onAttachedToWindow() {
        DialogUtils.onDialogAttached(this);
    }

    @Override
    public void dismiss() {
        // The steps run in a fixed order: close the window, stop and free the player, cancel the
        // requests, then run the callback. onDismiss is called without a null check, so the
        // Builder's setOnDismiss must have been given a non-null Runnable.
        super.dismiss();
        releasePlayer();
        disposables.dispose();
        onDismiss.run();
        ConsultationLog.logDebug("VideoFloatingDialog", "VideoFloatingDialog dismiss.");
    }

    private void initViews() {

        videoContainer = findViewById(R.id.video_container);
        playOverlay = findViewById(R.id.play_overlay);
        coverView = findViewById(R.id.cover_image);
        soundButton = findViewById(R.id.sound_button);
        View controlRadio = findViewById(R.id.controller_radio);
        View closeButton = findViewById(R.id.close_button);

        // The container, overlay and cover share one listener, so a tap anywhere over the video
        // area has the same effect.
        videoContainer.setOnClickListener(containerClickListener);
        playOverlay.setOnClickListener(containerClickListener);
        coverView.setOnClickListener(containerClickListener);

        soundButton.setOnClickListener(soundClickListener);
        closeButton.setOnClickListener(this::onCloseClicked);

        // The player is created once per onCreate; releasePlayer in dismiss is the only place that
        // frees it.
        livePlayer = LivePlayer.create(getActivity(), videoContainer, playerListener, false,
                ycl.livecore.LiveCore.getPlayerSettings());
        livePlayer.setKeepScreenOn(true);
        livePlayer.setController(controlRadio, ycl.livecore.LiveControls.getControllerSettings());

        // Shows the intro cover as soon as the settings arrive
        disposables.add(DoNetworkManager.getInstance().loadSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onIntroLoaded, this::onIntroError)
        );

        // A second, separate settings request that starts playback with sound on. If the first
        // request already set a cover, playIntro skips loading it again.
        loadIntro(true);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Throwing here ends up in onIntroError, because RxJava sends an exception thrown by an onNext
     * consumer to the error consumer. An incomplete response therefore still makes the container
     * visible.
     */
    private void onIntroLoaded(DoNetworkManager response) throws Exception {
        if (response == null || response.settings == null || response.settings.misc == null) {
            throw new IllegalArgumentException("The response is null");
        }
        String coverUrl = response.settings.misc.introCover;
        loadCover(coverUrl);
    }

    private void onIntroError(Throwable e) throws Exception {
        // The video area is shown even when no cover could be loaded, so the dialog never stays
        // blank.
        videoContainer.setVisibility(View.VISIBLE);
        Log.error("VideoFloatingDialog", e.toString());
    }

    private void loadIntro(final boolean autoPlay) {
        disposables.add(DoNetworkManager.getInstance().loadSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> playIntro(autoPlay, response), VideoFloatingDialog::logIntroError)
        );
    }

    /**
     * Unlike onIntroLoaded, an incomplete response is ignored here without an error. The cover is
     * loaded only when none is set yet and the URL is not empty. The content type is inferred from
     * the last path segment, so a URL ending in "intro.m3u8" is treated as HLS, while "intro.mp4"
     * falls to the generic type.
     */
    private void playIntro(boolean autoPlay, DoNetworkManager response) throws Exception {
        if (response == null || response.settings == null || response.settings.misc == null) {
            return;
        }
        String videoUrl = response.settings.misc.introVideo;
        String coverUrl = response.settings.misc.introCover;
        if (coverView.getDrawable() == null && !StringUtils.isEmpty(coverUrl)) {
            loadCover(coverUrl);
        }
        if (videoUrl != null) {
            Uri uri = Uri.parse(videoUrl);
            int type = Util.inferContentType(uri.getLastPathSegment());
            playVideo(uri, type, autoPlay);
        }
    }

    /**
     * Static so it can be passed as a method reference that needs no instance.
     */
    private static void logIntroError(Throwable e) throws Exception {
        Log.error("VideoFloatingDialog", e.toString());
    }

    /**
     * Glide caches both the source and the decoded result on disk. Every target callback makes the
     * container visible, so the video area appears whether the cover loads, fails or is cleared.
     */
    private void loadCover(String coverUrl) {
        GlideApp.with(activity)
                .load(coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomViewTarget<ImageView, Drawable>(coverView) {

                    @Override
                    protected void onResourceCleared(Drawable result) {
                        coverView.setImageDrawable(null);
                        videoContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(Drawable result) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(Drawable d, Transition<? super Drawable> transition) {
                        coverView.setImageDrawable(d);
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Playback starts only while the activity passes the checker. The play call always passes
     * true, and autoPlay controls only whether audio is on and which sound icon is shown.
     */
    private void playVideo(Uri uri, int type, boolean autoPlay) {
        Activity activity = getActivity();
        if (ActivityUtils.checker(activity).pass()) {
            livePlayer.play(activity, true, uri, type, LivePlayer.VideoControlMode.NORMAL);
            livePlayer.setAudioEnabled(autoPlay);
            setSoundOn(autoPlay);
        }
    }

    /**
     * Keeps the flag and the button icon in step; callers switch the player's audio themselves.
     */
    private void setSoundOn(boolean on) {
        soundOn = on;
        soundButton.setImageResource(soundOn ?
                R.drawable.video_consultation_btn_video_floating_sound_on :
                R.drawable.video_consultation_btn_video_floating_sound_off);
    }

    /**
     * Stops playback before releasing, so the overlay and cover are shown again when the player
     * was prepared.
     */
    private void releasePlayer() {
        pausePlayback();
        livePlayer.release();
    }

    /**
     * Acts only on a prepared player. It returns the views to their idle look, with the overlay
     * and cover both visible.
     */
    private void pausePlayback() {
        if (livePlayer != null && livePlayer.isPrepared()) {
            livePlayer.stop();
            playOverlay.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no activity the tap is ignored, and with no network a confirm dialog is shown instead.
     * A prepared player is paused or resumed. An unprepared one triggers a new settings request
     * that plays the intro with the current soundOn.
     */
    private final View.OnClickListener containerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getActivity() == null) {
                return;
            }
            if (!YMKNetworkAPI.hasNetwork()) {
                VideoConsultationUtility.showConfirmDialog(getActivity());
                return;
            }
            if (livePlayer.isPrepared()) {
                // A duration of zero counts the same as playing, so the tap pauses instead of
                // resuming.
                if (livePlayer.getPlayer().getDuration() == 0 || livePlayer.getPlayer().isPlaying()) {
                    livePlayer.pause();
                    playOverlay.setVisibility(View.VISIBLE);
                } else {
                    livePlayer.resume();
                    playOverlay.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                }
            } else {
                loadIntro(soundOn);
            }
        }
    };

    /**
     * The sound state changes only while the video is prepared and playing. Taps while paused or
     * not ready leave both the icon and the audio as they are.
     */
    private final View.OnClickListener soundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (livePlayer == null) {
                return;
            }
            if (livePlayer.isPrepared() && livePlayer.getPlayer().isPlaying()) {
                setSoundOn(!soundOn);
                livePlayer.setAudioEnabled(soundOn);
            }
        }
    };

    private final LivePlayer.Listener playerListener = new LivePlayer.SimpleListener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // When playback ends, the cover and overlay come back and the player is stopped, so
            // the next tap goes through the container listener again.
            if (playbackState == Player.STATE_ENDED) {
                coverView.setVisibility(View.VISIBLE);
                playOverlay.setVisibility(View.VISIBLE);
                livePlayer.stop();
            }
        }

        @Override
        public void onVideoStarted() {
            // Called when frames start, so the cover and overlay hide only once video is actually
            // showing.
            playOverlay.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
        }
    };
}
