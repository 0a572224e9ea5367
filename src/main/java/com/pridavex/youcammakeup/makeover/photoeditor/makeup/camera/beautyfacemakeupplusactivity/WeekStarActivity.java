/*
 * Fills the screen with one image view showing the picture decoded from the file path in the
 * ImageURI extra.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;

/**
 * The "star of the week" banner's page: its picture (the ImageURI extra).
 */
public class WeekStarActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        String path = getIntent().getStringExtra("ImageURI");
        // With no path the view stays empty; a file that cannot be decoded also leaves it blank,
        // since decodeFile then gives null.
        if (path != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        setContentView(image);
    }
}
