package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

/**
 * A brand's promotion page in the kiosk; closes when the kiosk goes idle.
 */
public class PromotionWebViewerActivity extends WebViewerExActivity {
    public void closePage() {
        finish();
    }
}
