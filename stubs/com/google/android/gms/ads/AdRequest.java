// Stand-in for the AdMob SDK (com.google.android.gms.ads): an ad request carries nothing here.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code AdMob gives when no ad could be filled. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
