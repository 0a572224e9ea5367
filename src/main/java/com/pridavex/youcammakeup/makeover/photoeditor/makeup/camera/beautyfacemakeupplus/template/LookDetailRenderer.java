/*
 * Exposes one static step that takes a share page activity and a look detail adapter and answers
 * with a Bitmap.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import android.graphics.Bitmap;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook.DetailAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SharePageWebViewActivity;

public class LookDetailRenderer {
    public static Bitmap render(SharePageWebViewActivity activity, DetailAdapter adapter) {
        // Callers get null here for any inputs.
        return null;
    }
}
