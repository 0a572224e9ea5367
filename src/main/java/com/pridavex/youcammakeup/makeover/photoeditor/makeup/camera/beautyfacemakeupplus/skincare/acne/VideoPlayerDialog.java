/*
 * Plays a bundled tutorial video on a loop inside a TextureView. onCreate creates the MediaPlayer
 * only if the permission check passes, and the player starts once the surface texture becomes
 * available. A click on the dismiss button or the background, or onStop, stops and releases the
 * player and sets the field to null, so a later path sees null and skips the release.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.VideoScaleTypeUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import ui.dialogs.BaseDialog;

import java.lang.ref.WeakReference;

public class VideoPlayerDialog extends BaseDialog {

    private View dismissButton;
    /**
     * The activity is read through a weak reference each time it is needed.
     */
    private WeakReference<Activity> activityRef;
    private View backgroundView;
    private MediaPlayer mediaPlayer;

    public VideoPlayerDialog(Activity activity) {
        super(activity, R.layout.dialog_video_player);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers the case where the dismiss click already released the player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setupViews(){
        // One listener serves both the button and the background.
        final View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerDialog.this.dismiss();
                if(mediaPlayer!=null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        };
        dismissButton = findViewById(R.id.dismissButton_2);
        dismissButton.setOnClickListener(dismiss);
        backgroundView = findViewById(R.id.backgroundView_2);
        backgroundView.setOnClickListener(dismiss);
        // When the check fails, no player and no surface listener are set up, so the video area
        // stays empty.
        if (PermissionChecker.check(activityRef.get()).pass()) {
            // MediaPlayer.create returns null if the player cannot be created; that null is caught
            // when the surface becomes ready.
            mediaPlayer = MediaPlayer.create(activityRef.get(), R.raw.acne_tutorial_video);
            setupVideoSurface();
        }
    }

    private void setupVideoSurface() {
        final TextureView textureView = (TextureView)findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
                // Null means creation failed or the player was released before the surface was
                // ready, so the dialog closes instead.
                if (mediaPlayer == null) {
                    dismiss();
                    return;
                }
                mediaPlayer.setLooping(true);
                mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
                // Scales the view from the video's own size so the whole frame fits, centered.
                VideoScaleTypeUtils.applyScaleType(textureView, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), VideoScaleTypeUtils.ScaleType.FIT_CENTER);
                mediaPlayer.start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }
}
