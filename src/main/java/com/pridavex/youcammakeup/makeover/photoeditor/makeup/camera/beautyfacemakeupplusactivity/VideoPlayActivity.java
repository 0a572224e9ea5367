/*
 * Plays a recorded video from a temporary file, lets the user play, pause, seek and mute it, and
 * saves or shares it before returning to the camera screen. The launching Intent supplies the save
 * info and layout margins. VideoView callbacks and button taps drive a small Status state machine
 * that decides whether the control overlay shows and what the status icon does. While playing, a
 * main-thread Handler reposts seekUpdater every 300 ms to move the seek bar and time label. Save
 * and share both go through the inner VideoSaver, which moves the temp file once, gets a content
 * URI and caches the result for later taps.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyberlink.beautycircle.model.BCMTriggerParam;
import com.cyberlink.beautycircle.utility.DialogUtils;
import com.cyberlink.you.UModuleEventManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SpaceLimitUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ViewSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AnalyticsLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VersionUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.ResultPageDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.CampaignDialog;
import com.perfectcorp.model.Model;
import com.pf.common.AppContextPlaceholder;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.FileUtils2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import ui.dialogs.AlertDialog;

/**
 * Customized video player for playing the edited video.
 */
public class VideoPlayActivity extends BaseFragmentActivity implements AdParams.AdListener2 {
    private static final String TAG = "VideoPlayActivity";

    private AdController adController;
    private VideoView videoView;
    private View progressView;
    private TextView currentTimeView;
    private TextView durationView;
    private SeekBar seekBar;
    private View saveButton;
    private View volumeButton;
    private View shareButton;
    private View controlsView;
    /**
     * Toggled by the volume button and applied to the player by updateVolume; it has no effect
     * until onPrepared has captured mediaPlayer.
     */
    private boolean volumeOn = true;
    /**
     * Whole second last written to currentTimeView; starting at -1 makes the first updateTimeText
     * call always write.
     */
    private long lastSecond = -1;
    /**
     * Bound to the main looper so seekUpdater runs on the UI thread, where it may touch the seek
     * bar and labels.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Self-rescheduling loop: each run reads the position, syncs the UI and posts itself again,
     * until cancelSeekUpdate removes it or the player throws.
     */
    private final Runnable seekUpdater = new Runnable() {
        @Override
        public void run() {
            long position;
            try {
                position = videoView.getCurrentPosition();
                Log.debug(TAG, "[updateSeekerTask] position=" + position);
            } catch (IllegalStateException e) {
                // The media player may already have been destroyed
                Log.e(TAG, "[updateSeekerTask] MediaPlayer destroyed!!!", e);
                // Returning without rescheduling ends the update loop for good.
                return;
            }
            updateSeekBar(position);
            scheduleSeekUpdate();
        }
    };
    private Status currentStatus = Status.BEGINNING;
    private View watermarkView;
    private boolean watermarkClicked;
    /**
     * Status before the most recent setStatus call. onPause moves to PAUSING, so this then holds
     * the pre-pause status, and onResume restarts playback only if it was PLAYING.
     */
    private Status previousStatus = currentStatus;
    /**
     * Created in initViews; onResume, onPause and onDestroy dereference it, so initViews must run
     * in onCreate first.
     */
    private ResultPageDialog exportDialog;
    /**
     * Captured in onPrepared and null until then; updateVolume shows the volume button as inactive
     * while it is null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Path from the save info, or empty when there is none; an empty path skips loading, saving
     * and the deletion in finish.
     */
    private String videoPath;
    /**
     * Kept for the activity's lifetime so its cached path and URI survive repeated save and share
     * taps.
     */
    private final VideoSaver videoSaver = new VideoSaver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the base class restores no saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_video_play);
        StatusManager.getInstance().setCurrentView("videoPlayView");
        com.pf.makeupcam.utility.MakeupCamUtils.setupActivity(this);

        // setStatus writes controlsView's visibility, so the view must be found before the first
        // setStatus call.
        controlsView = findViewById(R.id.controlsView);
        setStatus(Status.BEGINNING);
        initAd();
        initViews();

        // Registered here and unregistered in onDestroy, pairing the listener with the activity's
        // lifetime.
        UModuleEventManager.getInstance().register(eventListener);
        // Without save info the activity heads back to the camera, but onCreate still finishes;
        // initViews already copes by using an empty path.
        if (getSaveInfo() == null) {
            exitToCamera();
        }

        // The top and bottom margins come from the Intent and default to 0 when absent.
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.video_play_view_root);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.topMargin = getTopMargin();
        layoutParams.bottomMargin = getBottomMargin();
        rootLayout.setLayoutParams(layoutParams);
    }

    public void initAd() {
        // With ads disabled adController stays null, which onDestroy checks before using it.
        if (!AdController.isAdsEnabled()) {
            return;
        }

        adController = new AdController();
        adController.initAds(this,
                this,
                AdParams.getDefaultParams(),
                true /*isAutoLoadAfterAttach*/);
        adController.playAnimation(AdController.AnimationType.SCALE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "Resume");
        Globals.getInstance().setLastViewName((String) null);
        watermarkClicked = false; // Reset to default state
        // Shown only for free users outside the China store; checked again on each resume because
        // tapping the watermark opens the web store.
        watermarkView.setVisibility(IAPInfo.getInstance().isFreeUser() && !StoreProvider.CURRENT.isChina() ? View.VISIBLE : View.GONE);
        StatusManager.getInstance().setCurrentView("videoPlayView");
        // Playback resumes only when the export dialog is closed and the video was playing before
        // the pause.
        if (!exportDialog.isShowing() && previousStatus == Status.PLAYING) {
            startPlayback();
        }
        if (exportDialog.isShowing()) {
            exportDialog.onShow();
        }
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "Pause");
        if (exportDialog.isShowing()) {
            ResultPageDialog.reportLeave();
        }
        Globals.getInstance().setLastViewName("videoPlayView");
        // Sets PAUSING and stops the seek updater, recording the previous status for onResume.
        pausePlayback();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adController != null) {
            adController.resume();
            adController.detach(this);
        }
        if (exportDialog.isShowing()) {
            exportDialog.dismiss();
        }
        UModuleEventManager.getInstance().unregister(eventListener);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Log.e(TAG, "RestoreInstanceState");
        // A restored instance sends the user to the camera activity; this activity itself is not
        // finished here.
        openCameraActivity();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed and leaves for the camera, which also deletes the temp video via
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToCamera();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private Exporter.VideoSaveInfo getSaveInfo() {
        // Null when the launcher put no parcelable under this key; onCreate then exits to the
        // camera.
        return (Exporter.VideoSaveInfo) getIntent().getParcelableExtra("INTENT_VIDEO_SAVE_INFO");
    }

    private int getTopMargin() {
        return getIntent().getIntExtra("INTENT_TOP_MARGIN", 0);
    }

    private int getBottomMargin() {
        return getIntent().getIntExtra("INTENT_BOTTOM_MARGIN", 0);
    }

    /**
     * Wires every view and listener and finally starts loading the video; the prepared callback
     * then decides whether to auto-play.
     */
    private void initViews() {
        final Exporter.VideoSaveInfo info = getSaveInfo();

        {
            // Progress view
            progressView = View.inflate(this, R.layout.progress_view, null);
            final TextView progressText = (TextView) progressView.findViewById(R.id.progressText);
            progressText.setText(R.string.progressing);
        }

        if (info != null) {
            videoPath = info.path;
        } else {
            videoPath = "";
        }

        {
            // Top bar

            // Click event will call finish()
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClick(view);
                }
            });

            shareButton = findViewById(R.id.shareBtn);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick(info, v);
                }
            });

            // Sharing is offered only on Lollipop or later.
            if (!VersionUtils.isLollipopOrLater()) {
                shareButton.setVisibility(View.GONE);
            }

            saveButton = findViewById(R.id.next);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveClick(info, v);
                }
            });
        }

        videoView = (VideoView) findViewById(R.id.videoView);
        // Once prepared, the player is kept for volume control, the duration sets up the seek bar,
        // and playback starts unless the export dialog or progress view is showing.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.debug(TAG, "onPrepared");
                mediaPlayer = mp;
                updateVolume();
                long duration = videoView.getDuration();
                // A negative (unknown) duration is clamped to 0, leaving the seek bar with no
                // range.
                if (duration < 0) {
                    duration = 0;
                }
                setDuration(duration);
                seekBar.setEnabled(true);
                if (!exportDialog.isShowing() && !progressView.isShown()) {
                    startPlayback();
                }
            }

            private void setDuration(long duration) {
                {
                    // Reset
                    updateTimeText(0);
                    seekBar.setProgress(0);
                }
                {
                    // Set duration
                    // This makes seekBar and hh:mm:ss show correctly

                    long durationShown = duration / 1000L * 1000L;
                    durationView.setText(com.pf.makeupcam.utility.MakeupCamUtils.formatTime(durationShown));
                    seekBar.setMax((int) duration);
                }
            }
        });
        // At the end the status becomes ENDING, so the next startPlayback rewinds to 0; the bar
        // resets because updateSeekBar always accepts position 0.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.debug(TAG, "OnCompletionListener");

                setStatus(Status.ENDING);
                cancelSeekUpdate();
                updateSeekBar(0);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                saveButton.setEnabled(false);
                showError();
                return true;
            }

            private void showError() {
                new AlertDialog.Builder(VideoPlayActivity.this)
                        .defaultStyle()
                        .setMessage(R.string.video_play_error)
                        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitToCamera();
                            }
                        })
                        .show();
            }
        });

        View togglePlaybackButton = findViewById(R.id.status_icon);
        togglePlaybackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the field's current value; togglePlayback's parameter shadows it.
                togglePlayback(currentStatus);
            }
        });
        currentTimeView = (TextView) findViewById(R.id.current_time);
        durationView = (TextView) findViewById(R.id.video_duration);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from updateSeekBar also land here, so only user
                // drags seek the video.
                if (!fromUser) {
                    return;
                }

                videoView.seekTo(progress);
                updateTimeText(progress);
                // Sometimes it needs more seek to reach the current progress, update seekBar later
                postSeekUpdate(500);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing during the drag and setting SEEKING keeps the overlay hidden and stops
                // the updater from fighting the user's thumb.
                beginSeek();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Resumes from the dragged position; SEEKING is not ENDING, so no rewind happens.
                startPlayback();
            }
        });
        // No range and disabled until onPrepared provides the duration.
        seekBar.setMax(0);
        seekBar.setEnabled(false);

        volumeButton = findViewById(R.id.volume_button);
        volumeButton.setActivated(true);
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeOn = !volumeOn;
                updateVolume();
            }
        });

        // The dialog's dismissal resumes playback unless the dialog launched the home screen.
        exportDialog = new ResultPageDialog(this);
        exportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ResultPageDialog.reportLeave();
                if (!exportDialog.isHomeLaunched()) {
                    startPlayback();
                }
            }
        });

        watermarkView = findViewById(R.id.watermark);
        watermarkView.setVisibility(IAPInfo.getInstance().isFreeUser() && !StoreProvider.CURRENT.isChina() ? View.VISIBLE : View.GONE);
        watermarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared again in onResume.
                watermarkClicked = true;
                String skuGuid = IAPWebStoreHelper.getSkuGuid("remove_video_watermark");
                RedirectHelper.openWebStore(VideoPlayActivity.this, skuGuid);
            }
        });

        // Setting video path
        if (!TextUtils.isEmpty(videoPath)) {
            setVideoPath(videoPath);
        }
    }

    private void onCancelClick(View v) {
        // The cancel event is sent before leaving for the camera.
        new YMKLiveCamEvent(YMKLiveCamEvent.Operation.CANCEL, YMKLiveCamEvent.Mode.VIDEO_RECORDING, LiveCategoryCtrl.TabCategory.NONE).send();

        exitToCamera();
    }

    private void onShareClick(Exporter.VideoSaveInfo info, View v) {
        // The video is saved first; sharing starts only from the success callback with the final
        // path and content URI.
        videoSaver.save(videoPath, info, new SaveCallback() {
            @Override
            public void onSuccess(String path, Uri uri) {
                shareVideo(path, uri);
            }
        });
    }

    private void shareVideo(String path, Uri uri) {
        // The callback can arrive up to a second after the tap, so the activity is checked again
        // before anything is launched.
        if (ActivityUtils.check(this).pass() == false) {
            return;
        }

        // If the named package is installed, the content URI is sent to it as video/mp4 via
        // ACTION_SEND; otherwise a campaign dialog is shown.
        if (PackageUtils.isInstalled(AppContextPlaceholder.getContext(), "xxxxxxxxxxxxxx")) {
            Log.debug(TAG, "result page edit button onClick: YCV has installed and is in AutoSaveMode");
            Intent intent = new Intent();
            intent.setPackage("xxxxxxxxxxxxxx");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("video/mp4");

            // Listen exception
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AnalyticsLogger.log(this, "xxxxxxxxxxxxxx", "ymk", "");
            }
        } else {
            CampaignDialog.Factory.create("video_preview").show(getSupportFragmentManager(), "");
        }
    }

    private void onSaveClick(Exporter.VideoSaveInfo info, View v) {
        videoSaver.save(videoPath, info, new SaveCallback() {
            @Override
            public void onSuccess(String path, Uri uri) {
                showSaveDialog(path, uri);
            }
        });
    }

    private void showSaveDialog(String path, Uri uri) {
        if (ActivityUtils.check(this).pass() == false) {
            return;
        }
        // The dialog is shown before loading so loadVideo works on a visible dialog; its dismissal
        // later resumes playback.
        exportDialog.show();
        exportDialog.loadVideo(path, uri);
    }

    private void scheduleSeekUpdate() {
        // 300 ms is the refresh period of the seek bar and time label during playback.
        postSeekUpdate(300);
    }

    private void postSeekUpdate(long delay) {
        // Removing first keeps at most one pending seekUpdater on the handler.
        cancelSeekUpdate();

        handler.postDelayed(seekUpdater, delay);
    }

    private void cancelSeekUpdate() {
        handler.removeCallbacks(seekUpdater);
    }

    private void setVideoPath(String videoPath) {
        Uri uri = Uri.parse(videoPath);
        videoView.setVideoURI(uri);
    }

    private void startPlayback() {
        // After completion the video rewinds to 0 before starting again.
        if (currentStatus == Status.ENDING) {
            videoView.seekTo(0);
        }

        videoView.start();
        scheduleSeekUpdate();

        // Status becomes PLAYING only if the player reports playing at once; otherwise the
        // previous status stays while the updater still runs.
        if (videoView.isPlaying()) {
            setStatus(Status.PLAYING);
        }
    }

    private void pausePlayback() {
        // Always sets PAUSING, even if nothing was playing.
        videoView.pause();

        setStatus(Status.PAUSING);
        cancelSeekUpdate();
    }

    private void beginSeek() {
        videoView.pause();

        setStatus(Status.SEEKING);
        cancelSeekUpdate();
    }

    private void togglePlayback(Status currentStatus) {
        // SEEKING has no case, so tapping the status icon mid-drag does nothing.
        switch (currentStatus) {
            case BEGINNING:
                startPlayback();
                break;
            case PLAYING:
                pausePlayback();
                break;
            case PAUSING:
                startPlayback();
                break;
            case ENDING:
                startPlayback();
                break;
        }
    }

    /**
     * Moves the bar only forward or back to zero. Example: after a seek to 500 the player may
     * report 200, so the bar stays at 500 until the position passes it; completion's 0 always
     * resets.
     */
    private void updateSeekBar(long position) {
        updateTimeText(position);
        int progress = seekBar.getProgress();
        // Sync seekBar.
        // UI might not sync to the updating progress due to the method MediaPlayer.seekTo() doesn't work correctly sometimes. Try to catch up the udpating progress.
        // e.g. MediaPlayer.seekTo(500) -> MediaPlayer.getCurrentPosition() = 200. Codec only decode a frame, position might be 0 but not exact 500
        if (position == 0 || position > progress) {
            seekBar.setProgress((int) position);
        }
    }

    private void updateTimeText(long position) {
        // Convert to readable format hh:mm:ss

        long seconds = TimeUnit.MILLISECONDS.toSeconds(position);
        if (lastSecond == seconds) {
            return;
        }
        lastSecond = seconds;

        String timeText = com.pf.makeupcam.utility.MakeupCamUtils.formatTime(position);
        currentTimeView.setText(timeText);
    }

    /**
     * Applies full or zero volume to both channels; the button's activated state mirrors volumeOn,
     * and shows inactive when there is no player or setVolume throws.
     */
    private void updateVolume() {
        if (mediaPlayer != null) {
            try {
                float volume = volumeOn
                        ? 1.0f
                        : 0.0f;
                mediaPlayer.setVolume(volume, volume);
                volumeButton.setActivated(volumeOn);
            } catch (Throwable throwable) {
                Log.e(TAG, "setupVolumeStatus mediaPlayer setVolume error: ", throwable);
                volumeButton.setActivated(false);
            }
        } else {
            volumeButton.setActivated(false);
        }
    }

    /**
     * The overlay is hidden while PLAYING, BEGINNING or SEEKING and shown while PAUSING or ENDING.
     */
    private void setStatus(Status status) {
        previousStatus = currentStatus;
        currentStatus = status;
        int visibility = status == Status.PLAYING || status == Status.BEGINNING || status == Status.SEEKING
                ? View.INVISIBLE
                : View.VISIBLE;
        controlsView.setVisibility(visibility);
    }

    @Override
    public void finish() {
        // Deletes the file named by videoPath, then suspends the view to release its player, on
        // every exit path that calls finish.
        if (!TextUtils.isEmpty(videoPath)) {
            FileUtils2.delete(new File(videoPath));
        }
        videoView.suspend();
        super.finish();
    }

    private void exitToCamera() {
        // The camera activity is started before this one finishes.
        openCameraActivity();
        finish();
    }

    private void openCameraActivity() {
        Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
        // Asks the camera activity to keep its current settings.
        intent.putExtra("KEEP_CURRENT_SETTING", true);
        startActivity(intent);
    }

    private void showErrorDialog() {
        // Used by VideoSaver when SpaceLimitUnit reports too little space for the file.
        new AlertDialog.Builder(this)
                .defaultStyle()
                .setMessage(Globals.getInstance().getString(R.string.save_err_sd_short_prompt))
                .setPositiveButton(R.string.close, null)
                .create()
                .show();
    }

    /**
     * Receives the final file path and its content URI after a successful save.
     */
    public interface SaveCallback {
        void onSuccess(String videoPath, Uri videoUri);
    }

    /**
     * Saves result to the final path and content URI that moves/renames the temp file to a specific path,
     * then performs tasks only happened at the first time.
     * <p>
     * Has a builtin cache. Old info would be replaced if params are different.
     * Path and URI only exports once.
     */
    class VideoSaver {
        /**
         * Its width and height are copied into the export info built by exportToUri.
         */
        private Exporter.VideoSaveInfo saveInfo;
        private String tempPath;
        private String savedPath;
        private Uri savedUri;
        /**
         * Replaced on every save call, so the result of a pending save goes to the action of the
         * latest tap.
         */
        private SaveCallback callback;

        /**
         * Each call first replaces the stored info, callback and temp path, then returns quietly
         * on an empty path and shows an error on low space before pausing and logging.
         */
        void save(String tempPath, Exporter.VideoSaveInfo saveInfo, SaveCallback callback) {
            this.saveInfo = saveInfo;
            this.callback = callback;
            this.tempPath = tempPath;

            if (TextUtils.isEmpty(this.tempPath)) {
                return;
            }

            if (!SpaceLimitUnit.hasSpaceForFile(this.tempPath)) {
                showErrorDialog();
                return;
            }

            pausePlayback();

            YMKLiveCamEvent.setVideoDuration(videoView.getDuration());
            new YMKLiveCamEvent(YMKLiveCamEvent.Operation.SAVE, YMKLiveCamEvent.Mode.VIDEO_RECORDING, LiveCategoryCtrl.TabCategory.NONE).send();

            // Once both the path and URI are cached, later taps skip the move and call back at
            // once.
            if (savedPath != null && savedUri != null) {
                if (callback != null) {
                    callback.onSuccess(savedPath, savedUri);
                }
                return;
            }
            // A failed move is reported inside the export dialog and no callback fires.
            String videoSavePath = renameTempFile();
            if (videoSavePath == null) {
                String message = getResources().getString(R.string.save_err_internal_error);
                exportDialog.showErrorMessage(message);
                return;
            }
            // When no URI comes back from Exporter, the media scanner is asked for one instead;
            // both routes end in onSaved.
            if (!exportToUri(videoSavePath)) {
                scanFile(videoSavePath);
            }
        }

        private String renameTempFile() {
            // The destination comes from Exporter; the temp file is moved there as video/mp4.
            String videoSavePath = Exporter.getVideoSavePath();
            Log.debug(TAG, "tempVideoPath=" + tempPath);
            Log.debug(TAG, "videoSavePath=" + videoSavePath);
            // Copy saved temp file to sdcard
            boolean bMove = TextUtils.isEmpty(tempPath)
                    ? true
                    : !Exporter.moveFile(tempPath, videoSavePath, "video/mp4");
            if (bMove) {
                Log.e(TAG, "Renaming temp file failed.");
                return null;
            }
            return videoSavePath;
        }

        private boolean exportToUri(String videoSavePath) {
            // A fresh info carries the new path with the width and height of the original save
            // info.
            Exporter.VideoSaveInfo exportInfo = new Exporter.VideoSaveInfo.Builder()
                    .setPath(videoSavePath)
                    .setWidth(saveInfo.width)
                    .setHeight(saveInfo.height)
                    .build();
            Uri uri = Exporter.exportVideo(exportInfo);
            if (uri != null) {
                onSaved(uri, videoSavePath);
                return true;
            } else {
                return false;
            }
        }

        private void scanFile(String videoSavePath) {
            // The session stays open for the whole scan and is closed once the result reaches the
            // UI thread.
            final Session session = startSession(0L, 0);
            MediaScannerConnection.scanFile(VideoPlayActivity.this,
                    new String[]{videoSavePath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(final String path, final Uri uri) {
                            Log.debug(TAG, "path=" + path);
                            Log.debug(TAG, "uri=" + uri);
                            // The scan result is posted to the UI thread before the session is
                            // closed and the views are touched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    session.close();
                                    onSaved(uri, path);
                                }
                            });
                        }
                    });
        }

        /**
         * Caches the result, schedules the callback and reloads the video view from the saved
         * file, which triggers onPrepared again.
         */
        private void onSaved(Uri videoUri, String videoPath) {
            savedUri = videoUri;
            savedPath = videoPath;
            notifySaved();
            setVideoPath(savedPath);
        }

        private void notifySaved() {
            // The progress view is attached to this session for one second; onPrepared will not
            // auto-start while it is shown, and afterwards the callback runs and the session
            // closes.
            final ViewSession session = (ViewSession) startSession(0L, 0);
            session.setView(progressView);
            Globals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(savedPath, savedUri);
                    }
                    session.close();
                }
            }, 1000L);
        }
    }

    /**
     * Status help us quickly know what does user control do.
     * <p>
     * e.g. What does status_icon do?
     * 1. Plays when BEGINNING, pause when PLAYING
     */
    private enum Status {
        BEGINNING,
        PLAYING,
        PAUSING,
        ENDING,
        /**
         * Set only by beginSeek, and left by startPlayback when the drag ends.
         */
        SEEKING;
    }

    /**
     * Parses each event payload into a BCMTriggerParam and ignores events with no type, an
     * unparsable payload or no export dialog; for SHARE it shows the trigger dialog inside the
     * export dialog's content view on the main thread.
     */
    private final UModuleEventManager.EventListener eventListener = new UModuleEventManager.EventListener() {
        @Override
        public void onEvent(UModuleEventManager.Event event) {
            final BCMTriggerParam param = Model.parse(BCMTriggerParam.class, event.payload.toString());
            if (event.type == null || param == null || exportDialog == null) {
                return;
            }
            switch (event.type) {
                case SHARE:
                    Globals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showTriggerDialog(VideoPlayActivity.this, (ViewGroup) exportDialog.getContentView(), param);
                        }
                    });
                    break;
            }
        }
    };
}
