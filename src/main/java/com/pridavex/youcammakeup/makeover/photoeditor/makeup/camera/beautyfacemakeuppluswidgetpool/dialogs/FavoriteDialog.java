/*
 * Shows a star image on a transparent window. The dialog closes 1.5 seconds after show(), or
 * sooner on back or on a touch outside it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * A short confirmation that an item was added to the favourites; it closes by itself.
 */
public class FavoriteDialog extends Dialog {
    /**
     * Delay, in milliseconds, before show() closes the dialog.
     */
    private static final long AUTO_DISMISS_MS = 1500;

    public FavoriteDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView heart = new ImageView(activity);
        heart.setImageResource(android.R.drawable.btn_star_big_on);
        final int pad = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        heart.setPadding(pad, pad, pad, pad);
        setContentView(heart);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        super.show();
        // The decor view only serves to post the delayed close; without a window, nothing is
        // posted and the dialog stays open until the user closes it.
        final View content = getWindow() == null ? null : getWindow().getDecorView();
        if (content != null) {
            content.postDelayed(() -> {
                // The user may already have closed it, so it is dismissed only while still
                // showing.
                if (isShowing()) {
                    dismiss();
                }
            }, AUTO_DISMISS_MS);
        }
    }
}
