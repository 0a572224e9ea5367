// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapCheck {
    /** The decode options bitmaps are loaded with (full-quality ARGB_8888). */
    public static final BitmapFactory.Options DEFAULT_OPTIONS = newDefaultOptions();

    private static BitmapFactory.Options newDefaultOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    public static Bitmap decode(Context context, String filePath, Object options) {
        return null;
    }

    public static boolean isValid(Bitmap bitmap) {
        return false;
    }

    public static class Options {
    }
}
