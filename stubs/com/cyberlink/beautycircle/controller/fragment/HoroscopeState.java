// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): when
// the daily horoscope was last shown (kept in the library's preferences).
package com.cyberlink.beautycircle.controller.fragment;

import android.text.format.DateUtils;

import com.cyberlink.beautycircle.BcPreferences;

public final class HoroscopeState {
    private HoroscopeState() {
    }

    public static long getLastShownTime() {
        return BcPreferences.get().getLong("HoroscopeLastShown", 0L);
    }

    public static boolean isHoroscopeTodayShown() {
        return DateUtils.isToday(getLastShownTime());
    }
}
