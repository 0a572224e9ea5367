// Stand-in for the maker's ad library (com.pfAD): an ad service is not rebuilt; nothing is loaded.
package com.pfAD;

public class AdUnit {
    public boolean isLoaded() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public String getType() {
        return getClass().getSimpleName();
    }
}
