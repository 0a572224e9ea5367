/*
 * Full-screen page that shows a photo preview next to a QR code for that photo. The QR code comes
 * from the intent when KEY_QR_CODE_URI is given. Otherwise it comes from a static cache keyed by
 * image URI that outlives each instance, or else from uploading the image and then querying and
 * downloading its QR code, which is cached and shown. Any failure shows a retry button after one
 * second, and retry runs the same load again. Tapping the main view closes the page, opening the
 * launcher first when this is the task's root.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKPhoto_QrcodeEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import w.LoadingCircleView;

public class PhotoQRCodeActivity extends BaseFragmentActivity {
    /**
     * Shared by all instances and emptied only through clearCache; entries map a source image URI
     * to a downloaded QR code URI.
     */
    private static final Map<Uri, Uri> qrCodeCache = new HashMap<>();
    private LoadingCircleView loadingCircle;
    private View loadingContainer;
    private View retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_qrcode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusManager.getInstance().setCurrentPage("photoQRCode");
        Globals.getInstance().setLastPage((String) null);
        // Views are looked up and the load starts again on every resume, not just on create.
        initViews();
    }

    private void initViews() {
        retryButton = findViewById(R.id.retryButton);
        loadingContainer = findViewById(R.id.loadingContainer);
        loadingCircle = (LoadingCircleView) findViewById(R.id.loadingCircle);
        findViewById(R.id.photo_qrcode_activity_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing lies below this activity in the task, the launcher is started so
                // finishing does not leave the task empty.
                if (isTaskRoot()) {
                    Intent launcher = new Intent(PhotoQRCodeActivity.this, LauncherActivity.class);
                    PhotoQRCodeActivity.this.startActivity(launcher);
                }
                PhotoQRCodeActivity.this.finish();
            }
        });

        setPreviewImage((Uri) getIntent().getParcelableExtra("KEY_IMAGE_URI"));
        loadQrCode();
    }

    private void loadQrCode() {
        loadingCircle.setVisibility(View.VISIBLE);
        loadingCircle.showLoading();
        // A QR code URI passed in the intent takes priority over both the cache and an upload.
        final Uri transferQrCodeUri = (Uri) getIntent().getParcelableExtra("KEY_QR_CODE_URI");
        if (transferQrCodeUri == null) {
            final Uri imageUri = (Uri) getIntent().getParcelableExtra("KEY_IMAGE_URI");
            if (qrCodeCache.containsKey(imageUri)) {
                showQrCode(qrCodeCache.get(imageUri));
            } else {
                // A null image URI never becomes a cache key, so it always reaches generateQrCode
                // and ends at the retry button.
                generateQrCode(imageUri);
            }
        } else {
            showQrCode(transferQrCodeUri);
        }
    }

    private void showQrCode(final Uri qrCodeUri) {
        ((ImageView) findViewById(R.id.photo_qrcode_activity_view_2)).setImageURI(qrCodeUri);
        loadingCircle.setVisibility(View.GONE);
        reportShowEvent();
    }

    private void reportShowEvent() {
        YMKPhoto_QrcodeEvent.Source source = YMKPhoto_QrcodeEvent.Source.fromIntent(this.getIntent());
        // The show event is sent only when the intent names a source.
        if (source != null) {
            new YMKPhoto_QrcodeEvent.Builder(YMKPhoto_QrcodeEvent.Operation.SHOW, source).send();
        }
    }

    private void generateQrCode(final Uri imageUri) {
        if (imageUri != null) {
            FutureUtils.addCallback(ConsultationModeUnit.uploadFile(imageUri.getPath()), new FutureCallback2<Uri>() {
                @Override
                public void onSuccess(Uri qrCodeUri) {
                    // Upload only yields a remote QR URI; cacheQrCode still has to fetch it before
                    // anything is displayed.
                    cacheQrCode(imageUri, qrCodeUri);
                }

                @Override
                public void onFailure(Throwable exception) {
                    showRetry();
                }
            });
        } else {
            showRetry();
        }
    }

    public static void clearCache() {
        qrCodeCache.clear();
    }

    private void cacheQrCode(final Uri imageUri, Uri qrCodeUri) {
        FutureUtils.addCallback(ConsultationModeUnit.queryAndDownloadPhotoQrCode(System.currentTimeMillis(), qrCodeUri), new FutureCallback2<Uri>() {
            @Override
            public void onSuccess(final Uri cachedUri) {
                // The cache entry is written only after a successful download, so a failed attempt
                // leaves no entry and a retry repeats the upload.
                qrCodeCache.put(imageUri, cachedUri);
                showQrCode(cachedUri);
            }

            @Override
            public void onFailure(Throwable exception) {
                showRetry();
            }
        });
    }

    private void showRetry() {
        // The one-second delay runs before the retry button replaces the loading container.
        Globals.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingContainer.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingContainer.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.GONE);
                        // The listener is cleared so the button does nothing until a later failure
                        // sets it again.
                        retryButton.setOnClickListener(null);
                        loadQrCode();
                    }
                });
            }
        }, TimeUnit.SECONDS.toMillis(1));
    }

    private void setPreviewImage(Uri uri) {
        if (uri == null) {
            // A missing image URI only logs and leaves the preview empty; loadQrCode still runs
            // and ends at retry unless the intent carries a QR code URI.
            Log.e("PhotoQRCodeActivity", "image uri should not be null");
            return;
        }

        ((ImageView) findViewById(R.id.photo_qrcode_activity_view_3)).setImageURI(uri);
    }

    @Override
    protected void onPause() {
        Globals.getInstance().setLastPage("photoQRCode");
        super.onPause();
    }
}
