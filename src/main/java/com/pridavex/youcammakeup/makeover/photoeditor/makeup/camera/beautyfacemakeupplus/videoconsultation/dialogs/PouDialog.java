/*
 * Shows a non-cancelable gift dialog filled with the amount, image, title and description of one
 * gift, and claims that gift when the claim button is tapped. The Builder reads these values from
 * a gift detail once, and the private constructor copies them into final fields. onCreate fills
 * the views and attaches the claim listener, but only while a user is signed in. A claim tap
 * closes the dialog at once and sends the claim request. On success it either shows a two-second
 * alert before running onFinish or runs onFinish directly; on error it logs and runs onFinish.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkUser;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility.ConsultationLog;
import com.pf.common.AppContext;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.PermissionChecker;

import java.util.concurrent.TimeUnit;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import w.PfImageView;
import ui.dialogs.AlertDialog;
import ui.dialogs.BaseDialog;

public class PouDialog extends BaseDialog {

    private final String tag = "POUDialog";

    private final Activity activity;
    private final long amount;
    private final String imageUrl;
    private final String title;
    private final String description;
    private final long giftId;
    private final Runnable onFinish;

    private TextView claimView;
    /**
     * When true, and the activity check passes at success time, a successful claim shows a timed
     * alert before onFinish runs.
     */
    private final boolean showAlert;

    public static class Builder {

        private final Activity activity;
        private final int layoutRes;
        private final long amount;
        private final String imageUrl;
        private final String title;
        private final String description;
        private final long giftId;
        /**
         * Optional; it stays null unless setOnFinish is called, and showAlert stays false unless
         * setShowAlert is called.
         */
        private Runnable onFinish;
        private boolean showAlert;

        /**
         * The amount, image, title and description come from giftDetail.getGift(), but the id is
         * the detail's own id, and that is the id the claim request sends. giftDetail and its gift
         * must be non-null.
         */
        public Builder(Activity activity, DoNetworkUser.GiftDetail giftDetail) {
            this.activity = activity;
            layoutRes = R.layout.dialog_pou;
            this.amount = giftDetail.getGift().getAmount();
            this.imageUrl = giftDetail.getGift().getImageUrl();
            this.title = giftDetail.getGift().getTitle();
            this.description = giftDetail.getGift().getDescription();
            this.giftId = giftDetail.getId();
        }

        public Builder setOnFinish(Runnable onFinish) {
            this.onFinish = onFinish;
            return this;
        }

        public Builder setShowAlert(boolean value) {
            this.showAlert = value;
            return this;
        }

        public PouDialog build() {
            return new PouDialog(this);
        }

        /**
         * Builds and shows in one call and returns the dialog so the caller can keep a handle to
         * it.
         */
        public PouDialog show() {
            PouDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    private PouDialog(Builder builder) {
        super(builder.activity, builder.layoutRes, 0);
        this.activity = builder.activity;
        this.amount = builder.amount;
        this.imageUrl = builder.imageUrl;
        this.title = builder.title;
        this.description = builder.description;
        this.giftId = builder.giftId;
        this.onFinish = builder.onFinish;
        this.showAlert = builder.showAlert;

        // Neither the back key nor an outside touch closes the dialog; within this class only a
        // claim tap dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {

        TextView amountView = findViewById(R.id.text_amount);
        TextView descriptionView = findViewById(R.id.text_description);
        TextView titleView = findViewById(R.id.title);
        claimView = findViewById(R.id.claim_button);
        PfImageView giftImage = findViewById(R.id.gift_image);

        // The amount is shown as a plain decimal string, so 50 becomes "50".
        amountView.setText(String.valueOf(amount));
        giftImage.setImageURI(Uri.parse(imageUrl));
        descriptionView.setText(description);
        titleView.setText(title);

        setupClaimListener();
    }

    private void setupClaimListener() {
        // With no signed-in user no listener is attached, so tapping claim does nothing and the
        // dialog stays open.
        if (AccountManager.getCurrentUser() == null) {
            return;
        }
        claimView.setOnClickListener(this::onClaimClicked);
    }

    private void onClaimClicked(View view) {

        // The dialog closes before the request starts, so it is gone whatever the outcome. The
        // callbacks below use only the activity and stored fields, never this dialog's views.
        dismiss();
        DoNetworkUser.claimGift(AccountManager.getAccountToken(), giftId)
                .then(new PromisedTask.PromisedCallback() {
                    protected void onClaimSuccess(Void aVoid) {
                        // On success with showAlert false, or when the check fails, onFinish runs
                        // at once; the alert path runs it after the alert closes.
                        if (showAlert && PermissionChecker.of(activity).pass()) {
                            // The alert has no buttons, so only the delayed dismiss below closes
                            // it. Its message puts the amount into the resource string, so amount
                            // 50 fills in "50".
                            Dialog dialog = new AlertDialog.Builder(activity).withoutButtons()
                                    .setMessage((CharSequence) String.format(
                                            activity.getResources().getString(R.string.consultation_gift_alert),
                                            String.valueOf(amount))).show();
                            // Closes the alert after two seconds and then runs the finish callback
                            AppContext.postDelayed(() ->
                                            dismissAndRun(dialog),
                                    TimeUnit.SECONDS.toMillis(2));
                        } else if (onFinish != null) {
                            activity.runOnUiThread(onFinish);
                        }
                        ConsultationLog.logDebug(tag, "claimGift success");
                    }

                    // onFinish runs only if the activity still passes the check and the alert is
                    // still showing. If the alert was closed some other way within the two
                    // seconds, onFinish is not run from here.
                    private void dismissAndRun(Dialog dialog) {
                        if (PermissionChecker.of(activity).pass()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                activity.runOnUiThread(onFinish);
                            }
                        }
                    }

                    @Override
                    protected void onDone(Object o) {
                        // The claim result carries no value, so the object is cast to Void and
                        // success handling goes through onClaimSuccess.
                        onClaimSuccess((Void) o);
                    }

                    @Override
                    protected void onError(PromisedTask.TaskError task) {
                        ConsultationLog.logError(tag, "claimGift fail, task error: " + task);
                        // A failed claim still runs onFinish on the UI thread, so the caller's
                        // flow goes on after an error as it does after success.
                        activity.runOnUiThread(onFinish);
                    }
                });
    }
}
