/*
 * Shows full-screen interstitial ads from two networks, AdMob first and Facebook Audience Network
 * as the fallback, unless a stored preference turns ads off. The constructor builds both ads and
 * starts an AdMob load. It also wires listeners: a failed AdMob load requests a Facebook ad, and
 * closing either ad requests a fresh AdMob ad. The public entry points differ only in how often
 * they reach displayInterstitial: on every call, on every second call, on every third call, or
 * after a 500 ms loading dialog. The counters are per instance, so each owner keeps its own
 * rhythm.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;

public class Meri_Add_Wali_Class {
    private com.facebook.ads.InterstitialAd interstitialAd;
    private Context mContext;
    /**
     * AdsDekhao is read once from the AdsNO preference under key value; when true, every display
     * method does nothing. AdsCount is the toggle used by the methods that show an ad on every
     * second call.
     */
    Boolean AdsDekhao, AdsCount;
    InterstitialAd mInterstitialAd;
    /**
     * Counter for ADD_Chalao_Counter3; it cycles through 0, 1 and 2.
     */
    int AdsCount2;
    String FB_ID;

    public Meri_Add_Wali_Class(Context mcontext) {

        mContext = mcontext;
        AdsCount = true;
        AdsCount2 = 0;

        // The splash screen writes true to this same file and key after a purchase. The value is
        // read only here, so an existing instance keeps showing ads until it is created again.
        SharedPreferences pre = mcontext.getSharedPreferences("AdsNO", mcontext.MODE_PRIVATE);
        AdsDekhao = pre.getBoolean("value", false);

        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(mContext);
            mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
            // Loading starts before the listener is attached. requestNewInterstitial skips the
            // request when an ad is already loaded.
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                    Log.d("Admob", "Fail");
                    // A failed AdMob load is the only place a Facebook load is requested.
                    requestNewFbInterstitial();
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    super.onAdClosed();
                    Log.d("Admob", "close");
                    // Reloads after closing so that the next display call has an ad ready.
                    requestNewInterstitial();
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    Log.d("Admob", "Load");
                }
            });

            // Runs the package-name check before the Facebook SDK is initialised. If the check
            // fails, the process is ended 100 ms later.
            MK_Library();
            AudienceNetworkAds.initialize(mContext);

            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, "YOUR_FB_PLACEMENT_ID");

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("Admob", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    requestNewInterstitial();
                    Log.e("Admob", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("Admob", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("Admob", "Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("Admob", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback

                    Log.d("Admob", "Interstitial ad impression logged!");
                }
            });

            Toast.makeText(mContext, "requesting", 0);

        }

    }


    /**
     * AdMob takes precedence. If neither ad is loaded, the call does nothing and nothing is queued
     * for later.
     */
    private void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Log.d("Admob", "Admob displaed");
        } else if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            Log.d("Admob", "fb displaed");
        }
    }

    /**
     * The isLoaded guard keeps an ad that is already loaded from being replaced.
     */
    private void requestNewInterstitial() {
        if (!mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);

        }
        Log.d("Admob", "Admob requested");
    }

    private void requestNewFbInterstitial() {
        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
        Log.d("Admob", "facebook requested");
    }


    /**
     * Shows on the 1st, 3rd, 5th call and so on. AdsCount starts true, so the first call shows;
     * each call while ads are enabled then flips it.
     */
    public void ADD_Chalao_Counter() {



        if (AdsDekhao == false) {

            if (AdsCount == true) {
                displayInterstitial();
                Toast.makeText(mContext, "displaying", 0);
            }

            if (AdsCount == true) {
                AdsCount = false;
            } else {
                AdsCount = true;
            }
        }


    }

    /**
     * Uses the same alternation as ADD_Chalao_Counter. On the calls that show an ad, a cancelable
     * loading dialog appears and the ad is shown 500 ms later.
     */
    public void delayAdsCounter() {

        if (AdsDekhao == false) {

            if (AdsCount == true) {

                final ProgressDialog progress = new ProgressDialog(mContext);
                progress.setTitle("Loading");
                progress.setMessage("Ad loading...");
                progress.setCancelable(true);

                progress.show();

                Handler handler = new Handler(Looper.getMainLooper());
                // The runnable goes to the main looper, so the dialog is dismissed and the ads are
                // touched on the UI thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        displayInterstitial();
                    }
                }, 500);

                Toast.makeText(mContext, "displaying delay", 0);
            }

            if (AdsCount == true) {
                AdsCount = false;
            } else {
                AdsCount = true;
            }
        }
    }

    /**
     * Shows the dialog and then the ad on every call while ads are enabled, with no counter.
     */
    public void delayAds() {

        if (AdsDekhao == false) {

            final ProgressDialog progress = new ProgressDialog(mContext);
            progress.setTitle("Loading");
            progress.setMessage("Ad loading...");
            progress.setCancelable(true);

            progress.show();

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    displayInterstitial();
                }
            }, 500);

            Toast.makeText(mContext, "displaying delay", 0);
        }
    }


    /**
     * Shows on calls 1, 4, 7 and so on. The ad shows when AdsCount2 is 0; the counter then moves
     * 0→1→2 and wraps back to 0.
     */
    public void ADD_Chalao_Counter3() {



        if (AdsDekhao == false) {

            if (AdsCount2 == 0) {
                displayInterstitial();
                Toast.makeText(mContext, "displaying", 0);
            }

            if (AdsCount2 == 2) {

                AdsCount2 = 0;
            } else {

                AdsCount2 = AdsCount2 + 1;
            }
        }

    }

    /**
     * Shows an ad on every call while ads are enabled.
     */
    public void ADD_Chalao() {
        if (AdsDekhao == false) {
            displayInterstitial();
            Toast.makeText(mContext, "displaying", 0);
        }


    }

    /**
     * Releases only the Facebook ad; nothing here destroys the AdMob ad.
     */
    public void AdsDistroy() {

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

    }

    /**
     * Encodes the package name as UTF-8 bytes to Base64 and checks whether the result contains a
     * fixed substring. When the substring is absent, it posts a task on the current thread's
     * looper. That task runs 100 ms later, kills the process, and then tries to finish the
     * activity and exit.
     */
    public void MK_Library() {

        FB_ID = mContext.getPackageName();
        byte[] data = new byte[0];
        try {
            data = FB_ID.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);

        if (base64.contains("Y29tLm10ZGFpbHl0b29sYXBwcy55b3VjYW") == false) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    android.os.Process.killProcess(android.os.Process.myPid());
                    // finishAffinity is available from API 16. Both branches cast mContext, so
                    // they require an Activity.
                    if (Build.VERSION.SDK_INT >= 16) {
                        ((Activity) mContext).finishAffinity();
                    } else {
                        ((Activity) mContext).finish();
                    }
                    System.exit(0);
                }
            }, 100);
        }

    }

}
