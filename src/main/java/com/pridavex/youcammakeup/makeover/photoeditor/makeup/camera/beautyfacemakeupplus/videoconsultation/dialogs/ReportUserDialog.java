/*
 * Asks the user for a reason to report the other party after a call, then sends the rating
 * together with that reason. CallEndPanelDialog builds this dialog with the values it would
 * otherwise send to DoNetworkCall.rate, and this dialog passes them to
 * DoNetworkCall.rateWithReport with the reporter id and the chosen reason's name added. The radio
 * buttons are built from ReportReason when the dialog is created. Checking one sets
 * selectedReason; submit sends that reason, and the finishing Runnable reads it to decide whether
 * to ask for confirmation. Cancel and a failed request both reset selectedReason to NONE_MATCH, so
 * they close without the confirmation alert.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyberlink.beautycircle.model.network.FeedbackUploader;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkCall;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility.ConsultationLog;
import com.pf.common.utility.Log;
import com.pf.common.utility.ResourceUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import ui.dialogs.AlertDialog;
import ui.dialogs.BaseDialog;

public class ReportUserDialog extends BaseDialog {
    private final String logTag = "ReportUserDialog";

    private final Activity activity;
    /**
     * Dismisses this dialog and then either returns to the caller directly or first shows a
     * confirmation alert.
     */
    private final Runnable onFinished;

    /**
     * The values from here to reporterId are passed to rateWithReport in this order, unchanged.
     */
    private final String userId;
    private final String sessionId;
    private final int reportType;
    private final String sourceTag;
    private final int channelType;
    private final String channel;
    private final FeedbackUploader networkService;
    private final String reporterId;
    /**
     * Filled into both the status line and the confirmation message.
     */
    private final String userName;
    /**
     * Sent as the first argument of rateWithReport.
     */
    private final boolean notifyServer;

    private View submitButton;
    /**
     * Null until a reason is checked; cancel and failure set it to NONE_MATCH.
     */
    private ReportReason selectedReason;

    public static class ReportUserDialogBuilder {
        private final Activity activity;
        private final int themeResId;

        private final String userId;
        private final String sessionId;
        private final int reportType;
        private final String sourceTag;
        private final int channelType;
        private final String channel;
        private final FeedbackUploader networkService;
        private final String reporterId;

        private Runnable onFinished;
        private String userName;
        private boolean notifyServer;

        public ReportUserDialogBuilder(Activity activity,
                                       String userId,
                                       String sessionId,
                                       int reportType,
                                       String sourceTag,
                                       int channelType,
                                       String channel,
                                       FeedbackUploader networkService,
                                       String reporterId) {
            this.activity = activity;
            this.themeResId = R.layout.dialog_report_user;

            this.userId = userId;
            this.sessionId = sessionId;
            this.reportType = reportType;
            this.sourceTag = sourceTag;
            this.channelType = channelType;
            this.channel = channel;
            this.networkService = networkService;
            this.reporterId = reporterId;

            // Without setNotifyServer the flag sent to the server stays false.
            this.notifyServer = false;
        }

        ReportUserDialogBuilder setOnFinished(Runnable onFinished) {
            this.onFinished = onFinished;
            return this;
        }

        ReportUserDialogBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        ReportUserDialogBuilder setNotifyServer(boolean isShowTutorial) {
            this.notifyServer = isShowTutorial;
            return this;
        }

        public ReportUserDialog build() {
            return new ReportUserDialog(this);
        }

        public ReportUserDialog buildAndShow() {
            ReportUserDialog reportUserDialog = build();
            reportUserDialog.show();
            return reportUserDialog;
        }
    }

    private ReportUserDialog(ReportUserDialogBuilder builder) {
        super(builder.activity, builder.themeResId);

        activity = builder.activity;
        // The caller's callback is read from the builder when this runs.
        onFinished = new Runnable() {
            @Override
            public void run() {
                dismiss();
                // An empty reporter id or a reason with an empty name, such as NONE_MATCH after
                // cancel or failure, goes straight back to the caller.
                if (TextUtils.isEmpty(reporterId) || TextUtils.isEmpty(selectedReason.name)) {
                    // Example: after cancel, selectedReason.name is empty, so the caller's
                    // callback runs without the alert.
                    builder.onFinished.run();
                } else {
                    //Popup alert dialog for confirm
                    new AlertDialog.Builder(activity)
                            .setMessage(String.format(ResourceUtils.getString(R.string.report_user_text), userName))
                            .setNegativeButton(R.string.report_user_cancel, null)
                            .setPositiveButton(R.string.ok, (dialog, which) -> builder.onFinished.run())
                            .setCancelable(false)
                            .show();
                }
            }
        };

        this.userId = builder.userId;
        this.sessionId = builder.sessionId;
        this.reportType = builder.reportType;
        this.sourceTag = builder.sourceTag;
        this.channelType = builder.channelType;
        this.channel = builder.channel;
        this.networkService = builder.networkService;
        this.reporterId = builder.reporterId;
        this.userName = builder.userName;
        this.notifyServer = builder.notifyServer;

        // Back presses cannot close the dialog, so it leaves only through submit or cancel.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        submitButton = findViewById(R.id.submitButton);
        View cancelButton = findViewById(R.id.cancelButton);
        TextView textStatusTextView = findViewById(R.id.textStatusTextView);

        // The status text is a format string that receives the reported user's name.
        textStatusTextView.setText(String.format(ResourceUtils.getString(R.string.report_user_text_status), userName));

        submitButton.setOnClickListener(this::onSubmitClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);

        // Adds the reasons after the buttons are wired; the submit button is enabled once a reason
        // is checked.
        populateReasons();
    }

    //---------------------------------------------------------------
    //Event handlers
    //---------------------------------------------------------------
    private void onSubmitClicked(View view) {
        // Sends the stored reporter id with the name, not the displayed message, of the chosen
        // reason.
        submitReport(reporterId, selectedReason.name);
    }

    private void onCancelClicked(View view) {
        submitWithoutReason();
    }
    //---------------------------------------------------------------

    private void submitWithoutReason() {
        // Set first so that onFinished later skips the confirmation alert.
        selectedReason = ReportReason.NONE_MATCH;
        // Sends the rating with an empty reporter id and an empty reason.
        submitReport("", "");
    }

    /**
     * The session is opened before the call and closed on both success and failure; when the call
     * fails, a log line is written and onFinished runs so the dialog closes, with no confirmation.
     */
    private void submitReport(String reporterId, String reason) {
        Session session = new BaseFragmentActivity.Support(activity).startSession(0L, 0);
        // Waits for the feedback upload to finish before onReportSucceeded runs on the main
        // thread.
        DoNetworkCall.rateWithReport(notifyServer, userId, sessionId, reportType, sourceTag, channelType, channel, networkService, reporterId, reason)
                .toSingle()
                .flatMapCompletable(this::handleRateResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> onReportSucceeded(session))
                .doOnError(error -> session.close())
                .subscribe(this::onFeedbackUploaded, this::onReportFailed);
    }

    /**
     * With a null response, nothing is uploaded and the chain completes at once.
     */
    private CompletableSource handleRateResponse(DoNetworkCall.RateResponse response) throws Exception {
        if (response == null) {
            ConsultationLog.logDebug(logTag, "rate with report success, but result is null");
            return Completable.complete();
        }

        ConsultationLog.logDebug(logTag, "rate with report success, isSuccess: " + response.isSuccess() + ", feedback: " + response.getFeedback());
        // The upload future decides when the chain completes, or whether it fails.
        return Completable.fromFuture(networkService.uploadFeedbackFile(response.getFeedback()));
    }

    /**
     * Closes the session and then runs onFinished, whose alert depends on the reason that was
     * submitted.
     */
    private void onReportSucceeded(Session session) throws Exception {
        session.close();
        onFinished.run();
    }

    private void onReportFailed(Throwable taskError) throws Exception {
        ConsultationLog.logDebug(logTag, "something wrong when rate with report, taskError: " + taskError);
        // The report may not have gone through, so the dialog closes without its confirmation.
        selectedReason = ReportReason.NONE_MATCH;
        onFinished.run();
    }

    private void onFeedbackUploaded() throws Exception {
        ConsultationLog.logDebug(logTag, "uploadFeedbackFile completes");
    }

    /**
     * Dynamically add the report reasons from the ReportReason enumeration
     */
    private void populateReasons() {
        // Radio buttons are created in ReportReason declaration order, each followed by a thin
        // divider line.
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        Resources resources = activity.getResources();
        // The same margin is used on all four sides of every button.
        int margin = (int) resources.getDimension(R.dimen.header_item_dimen);

        for (ReportReason reason : ReportReason.values()) {
            RadioButton radioButton = new RadioButton(activity);
            // Reasons with an empty name, here only NONE_MATCH, get no button.
            if (!TextUtils.isEmpty(reason.name)) {
                radioButton.setText(reason.message);
                // Removes the radio circle, so the right-hand drawable and the background mark the
                // option instead.
                radioButton.setButtonDrawable(null);
                radioButton.setBackgroundColor(ResourceUtils.getColor(R.color.camera_look_item_view_holder_color));
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.report_user_dialog_image), null);
                // Clicks are sent to the group so that it checks this button by its view id.
                radioButton.setOnClickListener(clickedView -> checkRadioButton(radioGroup, clickedView));

                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.report_user_dialog_dimen));
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin, margin, margin, margin);
                radioGroup.addView(radioButton, layoutParams);

                View lineView = new View(activity);
                lineView.setBackgroundColor(ResourceUtils.getColor(R.drawable.googleg_standard_color_18));
                radioGroup.addView(lineView, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.shade_group_adapter_dimen)));
            }
        }

        // The listener is attached after the buttons are added.
        radioGroup.setOnCheckedChangeListener(this::onReasonChecked);
    }

    private static void checkRadioButton(RadioGroup radioGroup, View clickedView) {
        radioGroup.check(clickedView.getId());
    }

    private void onReasonChecked(RadioGroup group, int checkedId) {
        // Submit becomes available once any reason has been checked.
        submitButton.setEnabled(true);
        // Maps the displayed text back to its reason; text that matches no message gives
        // NONE_MATCH.
        selectedReason = ReportReason.fromMessage(((RadioButton) findViewById(checkedId)).getText().toString());
        Log.debug(logTag, "onCheckedChanged, checkedId: " + checkedId + ", name: " + selectedReason.name);
    }

    /**
     * Enumeration of all possible reasons.
     * NONE_MATCH has an empty name and is used to submit without a reason.
     */
    public enum ReportReason {
        /**
         * The first value is the name sent to the server, the second the localized text shown on
         * the button.
         */
        UNDERAGE("Underage", ResourceUtils.getString(R.string.report_user_underage)),
        ABUSIVE("Abusive", ResourceUtils.getString(R.string.report_user_abusive)),
        HARASSING("SexualHarassment", ResourceUtils.getString(R.string.report_user_sexual_harassment)),
        SPAM("Spam", ResourceUtils.getString(R.string.report_user_spam)),
        /**
         * An empty name, so no button is built for it and the finishing Runnable skips the
         * confirmation alert.
         */
        NONE_MATCH("", ""),
        ;

        public final String name;
        public final String message;

        ReportReason(String name, String message) {
            this.name = name;
            this.message = message;
        }

        /**
         * Compares against the localized messages, so the display text must stay equal to message;
         * no match returns NONE_MATCH.
         */
        public static ReportReason fromMessage(String reason) {
            for (ReportReason r : values()) {
                if (r.message.equals(reason)) {
                    return r;
                }
            }
            return NONE_MATCH;
        }
    }
}
