/*
 * Shows a full-screen video view with playback controls and plays the intent's data URI.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;

/**
 * Plays a makeup tip video (the intent's data).
 */
public class VideoPlaybackActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        Uri uri = getIntent().getData();
        // Without a data URI the screen stays an empty video view with nothing to play.
        if (uri != null) {
            video.setVideoURI(uri);
            video.start();
        }
    }
}
