/*
 * Shows a dialog with two frame animations, read from the popup/left and popup/right folders under
 * the skin-care download folder. Once onCreate has found the two image views, each is handed to
 * AcneCameraCtrl.playFrames. The close button dismisses the dialog.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.AcneCameraCtrl;

import ui.dialogs.BaseDialog;

/** Shows the left and right popup images.*/
public class AcneImageDialog extends BaseDialog {
    /**
     * Both paths are built once when the class loads, from the skin-care folder current at that
     * time.
     */
    private static final String leftImagePath = DownloadFolderHelper.getSkinCareFolder() + "/popup/left";
    private static final String rightImagePath = DownloadFolderHelper.getSkinCareFolder() + "/popup/right";

    private View closeButton;
    private ImageView leftImageView;
    private ImageView rightImageView;

    public AcneImageDialog(@NonNull Activity activity) {
        super(activity, R.layout.dialog_acne_image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before playFrames, since the image views it passes are assigned here.
        initViews();

        // Both images use the same options: false and 250 are passed to AcneCameraCtrl.playFrames
        // unchanged.
        AcneCameraCtrl.playFrames(leftImageView, leftImagePath, false, 250);
        AcneCameraCtrl.playFrames(rightImageView, rightImagePath, false, 250);
    }

    private void initViews() {
        closeButton = findViewById(R.id.closeButton_4);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        leftImageView = (ImageView) findViewById(R.id.imageViewleft);
        rightImageView = (ImageView) findViewById(R.id.imageViewright);
    }
}
