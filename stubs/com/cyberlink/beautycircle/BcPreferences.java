// Stand-in for the maker's community library (com.cyberlink.beautycircle): its preferences file.
package com.cyberlink.beautycircle;

import android.content.Context;
import android.content.SharedPreferences;

import com.pf.common.AppContext;

public final class BcPreferences {
    private BcPreferences() {
    }

    public static SharedPreferences get() {
        return AppContext.get().getSharedPreferences("BeautyCircle", Context.MODE_PRIVATE);
    }
}
