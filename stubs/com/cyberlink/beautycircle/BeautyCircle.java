// Stand-in for the maker's community library (com.cyberlink.beautycircle): library-wide state.
package com.cyberlink.beautycircle;

import android.content.SharedPreferences;

public final class BeautyCircle {
    private BeautyCircle() {
    }

    public static SharedPreferences getSharedPreferences() {
        return BcPreferences.get();
    }
}
