// Stand-in for the AdMob SDK (com.google.android.gms.ads): no ad service here, so an ad never
// loads; the listener hears that through onAdFailedToLoad and the app goes on without ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
