/*
 * Shows a full-screen background image from the BACKGROUND_URL extra under a translucent mask,
 * optionally blurred. A null URL hides both views, an empty URL loads a bundled drawable, and any
 * other value is parsed as a Uri and loaded with Glide.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.glide.transformation.BlurTransformation;
import com.pf.common.utility.Log;

public class DummyImageViewActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dummy_image_view);

        String backgroundUrl = getIntent().getStringExtra("BACKGROUND_URL");

        ImageView backgroundImgView = findViewById(R.id.backgroundImgView);
        ImageView maskIv = findViewById(R.id.maskIv);

        Log.d("DummyImageViewActivity", "backgroundUrl: " + backgroundUrl);

        // Null and empty differ: null hides the background entirely, while empty still shows the
        // bundled placeholder.
        if (backgroundUrl == null) {
            backgroundImgView.setVisibility(View.GONE);
            maskIv.setVisibility(View.GONE);
        } else {
            backgroundImgView.setVisibility(View.VISIBLE);
            maskIv.setVisibility(View.VISIBLE);
            // 0.4f * 255 is 102.0, cast to 102 of 255, so the mask is about 40% opaque over the
            // image.
            maskIv.setImageAlpha((int)(0.4f * 255));
            boolean withBlurEffect = getIntent().getBooleanExtra("BACKGROUND_WITH_BLUR_EFFECT", false);
            // The blur flag defaults to false when the extra is absent.
            if (withBlurEffect) {
                Log.d("DummyImageViewActivity", "with BlurEffect");
                // The BlurTransformation arguments are passed as given, and the same placeholder
                // rule applies in both branches.
                Glide.with(this)
                        .load(backgroundUrl.isEmpty() ? R.drawable.nogola_channel_video_consultation : Uri.parse(backgroundUrl))
                        .apply(new RequestOptions().transform(new BlurTransformation(this, 0.1f, 32)))
                        .into(backgroundImgView);
            } else {
                Log.d("DummyImageViewActivity", "without BlurEffect");
                Glide.with(this)
                        .load(backgroundUrl.isEmpty() ? R.drawable.nogola_channel_video_consultation : Uri.parse(backgroundUrl))
                        .into(backgroundImgView);
            }
        }
    }
}
