/*
 * Shows a full-screen dialog that starts loading only once it is on screen: the show listener
 * fetches the service's init settings, reads the intro video address from them and plays it in a
 * VideoView with media controls. The pending fetch is kept in a field so that dismiss can cancel
 * it. A failed fetch and a missing address end in dismiss, just as the end of playback does. Every
 * path out goes through the overridden dismiss, which also stops playback before the Builder's
 * callback runs.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import android.view.Gravity;

/**
 * Plays the one-on-one consultation intro video, whose address comes with the service's init
 * settings, full screen; closing it, or the end of the video, dismisses it.
 */
public final class IntroVideoDialog extends Dialog {

    private final VideoView videoView;
    /**
     * Null until the show listener runs loadVideo, so dismiss checks it before disposing.
     */
    private Disposable loading;

    private IntroVideoDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final FrameLayout root = new FrameLayout(activity);
        videoView = new VideoView(activity);
        videoView.setMediaController(new MediaController(activity));
        // Routed through the overridden dismiss, so playback is stopped and the Builder's callback
        // runs.
        videoView.setOnCompletionListener(mp -> dismiss());
        // The video is as wide as the screen, with its height left to the view and centred on the
        // black background.
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // Fetching waits for show, so a dialog that is built but never shown makes no request.
        setOnShowListener(dialog -> loadVideo());
    }

    private void loadVideo() {
        // Results come back on the main thread because play touches the VideoView; any fetch error
        // closes the dialog.
        loading = DoNetworkManager.fetchInit().toRx()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::play, error -> dismiss());
    }

    private void play(DoNetworkManager init) {
        // Each step of the chain may be null; a null anywhere gives a null url, which the next
        // check turns into a dismiss.
        final String url = init != null && init.initResponse != null && init.initResponse.misc != null
                ? init.initResponse.misc.introVideo : null;
        if (TextUtils.isEmpty(url)) {
            dismiss();
            return;
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    @Override
    public void dismiss() {
        // Disposing stops a pending fetch, so play cannot run on a dialog that has already closed.
        if (loading != null) {
            loading.dispose();
        }
        videoView.stopPlayback();
        super.dismiss();
    }

    public static final class Builder {
        private final Activity activity;
        private Runnable onDismiss;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOnDismiss(Runnable onDismiss) {
            this.onDismiss = onDismiss;
            return this;
        }

        public IntroVideoDialog show() {
            final IntroVideoDialog dialog = new IntroVideoDialog(activity);
            if (onDismiss != null) {
                // The callback is set before show, so it also fires when a failed load dismisses
                // the dialog at once.
                dialog.setOnDismissListener(d -> onDismiss.run());
            }
            dialog.show();
            return dialog;
        }
    }
}
