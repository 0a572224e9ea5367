package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;

/**
 * A sponsor's product page for a SKU item: the page of the URL_CONTENT extra.
 */
public class SponsorConsultActivity extends WebViewerExActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Object content = getIntent().getSerializableExtra("URL_CONTENT");
        if (content != null && !getIntent().hasExtra("RedirectUrl")) {
            getIntent().putExtra("RedirectUrl", String.valueOf(content));
        }
        super.onCreate(savedInstanceState);
    }
}
