/*
 * Shows a centred status text, then loads one interstitial ad; the listener rewrites the text when
 * loading ends and shows the ad as soon as it has loaded.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Test-settings page that loads an interstitial ad of the app's AdMob unit (as Meri_Add_Wali_Class) and
 * tells what the ad service answered.
 */
public class AdvertisementActivity extends Activity {
    /**
     * Rewritten by both ad callbacks, so it is created before the load starts.
     */
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setText("Loading ad...");
        setContentView(status);

        // Final so the listener can call show on it.
        final InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                status.setText("Ad loaded");
                // Showing waits for this callback because an interstitial cannot show before it
                // has loaded.
                ad.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The service's code is printed as is, such as "No ad (error 3)".
                status.setText("No ad (error " + errorCode + ")");
            }
        });
        // The listener is set before loading starts, so neither result can arrive unheard.
        ad.loadAd(new AdRequest.Builder().build());
    }
}
