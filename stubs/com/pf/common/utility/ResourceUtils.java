// Stand-in for the maker's common library (com.pf.common): reading the application's resources.
package com.pf.common.utility;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.pf.common.AppContext;

public class ResourceUtils {
    protected ResourceUtils() {
    }

    private static Resources res() {
        return AppContext.get().getResources();
    }

    public static String getString(int resId) {
        return res().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return res().getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return res().getString(resId, args);
    }

    public static CharSequence getText(int resId) {
        return res().getText(resId);
    }

    public static int getColor(int resId) {
        return res().getColor(resId, null);
    }

    public static Drawable getDrawable(int resId) {
        return res().getDrawable(resId, null);
    }

    public static float getDimension(int resId) {
        return res().getDimension(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return res().getDimensionPixelSize(resId);
    }

    public static int getDimen(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int getDimensionPixel(int resId) {
        return getDimensionPixelSize(resId);
    }

    /** A dimension resource in pixels. */
    public static int dpToPx(int dimenResId) {
        return getDimensionPixelSize(dimenResId);
    }

    /** The sum of several dimension resources, in pixels. */
    public static int sumDimensions(int[] resIds) {
        int sum = 0;
        for (int id : resIds) {
            sum += getDimensionPixelSize(id);
        }
        return sum;
    }

    public static int getDimensionSum(int[] resIds) {
        return sumDimensions(resIds);
    }

    public static int getScreenWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return res().getDisplayMetrics().heightPixels;
    }
}
