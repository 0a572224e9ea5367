/*
 * Shows a tip dialog and places two of its views using an anchor point given by the caller. The
 * vertical view is moved by the anchor's y minus a t17dp offset, and the horizontal view by the
 * anchor's x minus a t46dp offset. A background view closes the dialog when tapped.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.ResourceUtils;

import ui.dialogs.BaseDialog;

/** A tip dialog whose views are placed relative to the given anchor point.*/
public class AcneTipDialog extends BaseDialog {
    private final int anchorX;
    private final int anchorY;
    /**
     * Both offsets are resolved to pixels once, when the dialog is constructed.
     */
    private final int verticalOffsetPx = ResourceUtils.getDimensionPixelSize(R.dimen.t17dp);
    private final int horizontalOffsetPx = ResourceUtils.getDimensionPixelSize(R.dimen.t46dp);

    private View verticalTip;
    private View dismissButton;
    private View horizontalTip;

    public AcneTipDialog(@NonNull Activity activity, int x, int y) {
        super(activity, R.layout.dialog_acne_tip);

        anchorX = x;
        anchorY = y;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        verticalTip = findViewById(R.id.verticaltextscale);
        // A translation, so it is added to the position the layout gives the view; for anchorY 600
        // the view moves down by 600 minus the t17dp pixel size.
        verticalTip.setTranslationY(anchorY - verticalOffsetPx);

        horizontalTip = findViewById(R.id.horizontalbutton);
        horizontalTip.setTranslationX(anchorX - horizontalOffsetPx);

        dismissButton = findViewById(R.id.horizontalbuttonbackground);
        dismissButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
