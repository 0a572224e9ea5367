package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;

/**
 * Downloads of one category of makeup items; the KEY_EXTRA_DOWNLOAD_CATEGORY_NAME extra names it.
 */
public class ExtraDownloadActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(getIntent().getStringExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME"));
        setContentView(title);
    }
}
