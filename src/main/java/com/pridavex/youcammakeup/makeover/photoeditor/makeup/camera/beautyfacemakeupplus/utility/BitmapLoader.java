/*
 * Decodes an image file into a Bitmap through BitmapCheck. A null path means no image. An
 * out-of-memory failure is logged and triggers an app restart, and the caller gets null instead of
 * a crash.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pf.common.restart.RestartService;
import com.pf.common.utility.Log;
import com.pf.makeupcam.utility.BitmapCheck;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class BitmapLoader {

    /**
     * Uses BitmapCheck's default decode options.
     */
    public static Bitmap decodeBitmap(Context context, String filePath) {
        return decodeBitmap(context,
                filePath,
                BitmapCheck.DEFAULT_OPTIONS);
    }

    public static Bitmap decodeBitmap(Context context, String filePath, BitmapFactory.Options options) {
        if (null == filePath) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapCheck.decode(context, filePath, options);
        } catch (OutOfMemoryError e) {
            Log.e("BitmapUtilsWrapper", "", e);
            RestartService.restart(Globals.getAppContext(),
                    R.string.bitmap_loader_text);
        }
        return bitmap;
    }
}
