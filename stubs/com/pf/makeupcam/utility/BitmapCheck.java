// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

public class BitmapCheck {
    /** The decode options bitmaps are loaded with (full-quality ARGB_8888). */
    public static final android.graphics.BitmapFactory.Options DEFAULT_OPTIONS = newDefaultOptions();

    private static android.graphics.BitmapFactory.Options newDefaultOptions() {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
        return options;
    }
    public static android.graphics.Bitmap decode(android.content.Context context, java.lang.String filePath, Object options) { return null; }
    public static boolean isValid(android.graphics.Bitmap bitmap) { return false; }
    public static class Options {
    }
}
