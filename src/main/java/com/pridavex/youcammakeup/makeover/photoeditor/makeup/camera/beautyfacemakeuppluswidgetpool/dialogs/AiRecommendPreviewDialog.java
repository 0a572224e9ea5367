/*
 * Builds its layout in code, with the shot filling the space above a row of two equal-width
 * buttons, and reports the user's choice to one listener. OK dismisses the dialog and then calls
 * onOkClicked. The Cancel button and the back key both cancel the dialog, so the cancel listener
 * set in the constructor reports onCancelClicked for either. The listener can be set at any time
 * before a click; with none set, the buttons only close the dialog.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows the shot taken for an AI recommendation; OK uses it, Cancel (or back) goes back to the
 * camera for another shot.
 */
public class AiRecommendPreviewDialog extends Dialog {

    public interface Listener {
        void onOkClicked();

        void onCancelClicked();
    }

    private final ImageView imageView;
    private Listener listener;

    public AiRecommendPreviewDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        // A height of 0 with weight 1 gives the image all the height the button row leaves free.
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        // cancel() rather than dismiss(), so this button takes the same path as the back key and
        // fires the cancel listener below.
        cancel.setOnClickListener(v -> cancel());
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            // dismiss() does not fire the cancel listener, so OK never also reports
            // onCancelClicked, and the listener runs with the dialog already closing.
            dismiss();
            if (listener != null) {
                listener.onOkClicked();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onCancelClicked();
            }
        });
    }

    public void setImage(Bitmap image) {
        imageView.setImageBitmap(image);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
