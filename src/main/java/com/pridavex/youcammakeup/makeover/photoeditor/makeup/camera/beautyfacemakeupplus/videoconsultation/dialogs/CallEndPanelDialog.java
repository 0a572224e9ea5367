/*
 * Shows the panel that follows a video consultation call: the other party's photo, a subtitle and
 * the call duration, then a 1 to 5 star rating with feedback text that the user submits. The
 * builder collects every value, and the private constructor copies them into final fields, so the
 * panel is set up once before it is shown. Changing the rating reveals the submit controls.
 * Submitting either sends the rating straight to DoNetworkCall.rate or hands the same values to
 * ReportUserDialog, and both paths end in dispatchCallEndFlow. That method chooses by mode: 10001
 * notifies the call end and finishes, while 10002 runs a chain of server requests that may open a
 * PouDialog for a gift; the wrapped onFinished dismisses this panel before running the caller's
 * callback.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyberlink.beautycircle.model.network.FeedbackUploader;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBA;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkCall;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkUser;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility.ConsultationLog;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ResourceUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ui.dialogs.BaseDialog;
import ui.utility.WindowUtils;

public class CallEndPanelDialog extends BaseDialog {
    private final String logTag = "CallEndPanelDialog";

    /**
     * Host activity, used to start the loading session, to build the report and gift dialogs, and
     * for the permission checks in the gift flow.
     */
    private final Activity activity;
    /**
     * Built in the constructor to dismiss this panel and then run the builder's callback, so
     * handing it to PouDialog also closes the panel when that dialog finishes.
     */
    private final Runnable onFinished;

    /**
     * Sent as the first flag of DoNetworkCall.rate and as ReportUserDialog's notifyServer; when
     * true, initViews also saves the agreement date.
     */
    private final boolean showTutorial;
    private final String photoUri;
    /**
     * Shown in the tips view together with totalSeconds; the charged time shown there is
     * totalSeconds minus freeSeconds, floored at 0.
     */
    private final long freeSeconds;
    private final long totalSeconds;
    private final String subtitle;
    /**
     * Only 10001 and 10002 get their own title, hint and end-of-call action; with any other value
     * the layout's own text stays and dispatchCallEndFlow does nothing.
     */
    private final int mode;
    private final String callId;
    /**
     * Sent both to getStats and to getGiftDetail in the gift flow.
     */
    private final long giftId;
    /**
     * Decides in initViews whether the tips view with total, free and charged seconds becomes
     * visible.
     */
    private final boolean showPrompt;
    private final long totalDuration;
    private final String sourceId;
    /**
     * Passed to ReportUserDialog as its reporter id, which decides there whether a confirmation
     * alert appears.
     */
    private final String extraInfo;
    private final String authToken;

    /**
     * Kept as fields because the rating and submit handlers switch their visibility after
     * initViews has run.
     */
    private View submitView;
    private View progressView;
    private View tipsView;
    private TextView callTimeView;
    private TextView durationView;
    private AppCompatRatingBar ratingBar;
    private TextView feedbackText;

    /**
     * Caption for each star count, read at index star - 1, so entry 0 belongs to one star and
     * entry 4 to five stars.
     */
    private final List<String> options;

    /**
     * Setters return the builder so calls can be chained; anything left unset keeps the Java
     * default of null, 0 or false.
     */
    public static class CallEndPanelDialogBuilder {
        private final Activity activity;
        private final int themeResId;

        private boolean showTutorial;
        private String photoUri;
        private long freeSeconds;
        private long totalSeconds;
        private String subtitle;
        private int mode;
        private String callId;
        private long giftId;
        private boolean showPrompt;
        private String sourceId;
        private Runnable onFinished;
        private long totalDuration;
        private String extraInfo;
        private String authToken;

        public CallEndPanelDialogBuilder(Activity activity) {
            this.activity = activity;
            // This layout id is what BaseDialog receives as its second constructor argument.
            this.themeResId = R.layout.dialog_call_end_panel;

        }

        public CallEndPanelDialogBuilder setPhotoUri(String photoUri) {
            this.photoUri = photoUri;
            return this;
        }

        /**
         * Takes the total first and the free seconds second, which is the reverse of the
         * assignment order below.
         */
        public CallEndPanelDialogBuilder setCallTimes(long totalSeconds, long freeSeconds) {
            this.freeSeconds = freeSeconds;
            this.totalSeconds = totalSeconds;
            return this;
        }

        public CallEndPanelDialogBuilder setTotalDuration(long totalDuration) {
            this.totalDuration = totalDuration;
            return this;
        }

        public CallEndPanelDialogBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public CallEndPanelDialogBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public CallEndPanelDialogBuilder setGiftId(long giftId) {
            this.giftId = giftId;
            return this;
        }

        public CallEndPanelDialogBuilder setCallId(String callId) {
            this.callId = callId;
            return this;
        }

        public CallEndPanelDialogBuilder setSourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public CallEndPanelDialogBuilder setOnFinished(Runnable onFinished) {
            this.onFinished = onFinished;
            return this;
        }

        public CallEndPanelDialogBuilder setShowPrompt(boolean showPrompt) {
            this.showPrompt = showPrompt;
            return this;
        }

        public CallEndPanelDialogBuilder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public CallEndPanelDialogBuilder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public CallEndPanelDialogBuilder setShowTutorial(boolean isShowTutorial) {
            this.showTutorial = isShowTutorial;
            return this;
        }

        public CallEndPanelDialog build() {
            return new CallEndPanelDialog(this);
        }

        /**
         * Shows the dialog right away and logs that it appeared.
         */
        public CallEndPanelDialog buildAndShow() {
            CallEndPanelDialog callEndPanelDialog = build();
            callEndPanelDialog.show();
            ConsultationLog.logDebug("CallEndPanelDialog", "CallEndPanelDialog show.");
            return callEndPanelDialog;
        }
    }

    /**
     * Private so that the builder is the only way to create the panel.
     */
    private CallEndPanelDialog(CallEndPanelDialogBuilder builder) {
        super(builder.activity, builder.themeResId);

        // Captions are resolved once per dialog, in star order, for onRatingChanged.
        options = Arrays.asList(
                ResourceUtils.getString(R.string.call_end_panel_text),
                ResourceUtils.getString(R.string.call_end_panel_text_2),
                ResourceUtils.getString(R.string.call_end_panel_text_3),
                ResourceUtils.getString(R.string.call_end_panel_text_4),
                ResourceUtils.getString(R.string.call_end_panel_text_5)
        );
        activity = builder.activity;
        callId = builder.callId;
        sourceId = builder.sourceId;
        // Wraps the builder's callback instead of copying it, so dismissal always comes before the
        // caller is notified.
        onFinished = () -> dismissAndNotify(builder);
        mode = builder.mode;
        giftId = builder.giftId;
        // Because ?: binds more loosely than ||, this is true only when mode is 10002 and the
        // builder's showPrompt is false; every other combination gives false.
        showPrompt = builder.showPrompt || builder.mode != 10002 ? false : true;
        photoUri = builder.photoUri;
        subtitle = builder.subtitle;
        freeSeconds = builder.freeSeconds;
        totalSeconds = builder.totalSeconds;
        totalDuration = builder.totalDuration;
        extraInfo = builder.extraInfo;
        authToken = builder.authToken;
        showTutorial = builder.showTutorial;

        // With both off, back presses and outside touches cannot close the panel, so only
        // onFinished or a direct dismiss call does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The builder's onFinished is read when this runs, not when the dialog was built, so it uses
     * whatever value the builder holds at that moment.
     */
    private void dismissAndNotify(CallEndPanelDialogBuilder builder) {
        dismiss();
        builder.onFinished.run();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    public void onAttachedToWindow() {
        // Lets WindowUtils configure the window once the dialog is attached to it.
        WindowUtils.setupWindow(getWindow());
    }

    @Override
    public void dismiss() {
        // Every dismissal is logged, including the one inside dismissAndNotify.
        super.dismiss();
        ConsultationLog.logDebug(logTag, "CallEndPanelDialog dismiss.");
    }

    private void initViews() {
        ratingBar = findViewById(R.id.ratingBar);
        feedbackText = findViewById(R.id.feedbackText);
        tipsView = findViewById(R.id.tipsView);
        submitView = findViewById(R.id.submitView);
        progressView = findViewById(R.id.progressView);
        callTimeView = findViewById(R.id.callTimeView);
        durationView = findViewById(R.id.durationView);

        TextView titleView = findViewById(R.id.titleView_5);
        TextView ratingOptionText = findViewById(R.id.get_image_failed);
        TextView fiveStautsTextView = findViewById(R.id.fiveStautsTextView);
        CheckBox mayContactLaterCheckBox = findViewById(R.id.mayContactLaterCheckBox);
        View submitButton = findViewById(R.id.submitButton_2);
        ImageView photoView =  findViewById(R.id.photoView);
        ImageView photoMaskView = findViewById(R.id.photoMaskView);
        TextView totalTimeTextView = findViewById(R.id.totalTimeTextView);
        TextView giveTimeTextView = findViewById(R.id.giveTimeTextView);
        TextView chargedTimeTextView = findViewById(R.id.chargedTimeTextView);

        // 0x66 is 102 out of 255, about 40% opacity for the overlay on the photo.
        photoMaskView.setImageAlpha(0x66);

        // Uri.parse throws on a null photoUri, and any throwable while loading falls back to the
        // placeholder drawable.
        try {
            photoView.setImageURI(Uri.parse(photoUri));
        } catch (Throwable t) {
            photoView.setImageResource(R.drawable.customer_list_fragment_image);
        }
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        if (TextUtils.isEmpty(subtitle)) {
            callTimeView.setVisibility(View.INVISIBLE);
        } else {
            callTimeView.setText(subtitle);
        }

        if (showPrompt) {
            totalTimeTextView.setText(String.valueOf(totalSeconds));
            giveTimeTextView.setText(String.valueOf(freeSeconds));
            // Example: 300 total and 60 free seconds show 240 charged; with 60 total and 300 free
            // the difference is -240, which is shown as 0.
            long chargedTime = totalSeconds - freeSeconds;
            chargedTimeTextView.setText(String.valueOf(chargedTime >= 0 ? chargedTime : 0));
            tipsView.setVisibility(View.VISIBLE);
        }

        String formattedDuration = VideoConsultationUtility.formatDuration(totalDuration);

        durationView.setText(formattedDuration);
        // Mode 10001 and mode 10002 each get their own title, star caption and feedback hint.
        switch (mode) {
            case 10001:
                titleView.setText(R.string.call_end_panel_text_6);
                fiveStautsTextView.setText(R.string.call_end_panel_five_stauts);
                feedbackText.setHint(R.string.call_end_panel_feedback_hint);
                break;
            case 10002:
                titleView.setText(R.string.call_end_panel_text_7);
                fiveStautsTextView.setText(R.string.call_end_panel_five_stauts_2);
                feedbackText.setHint(R.string.call_end_panel_feedback_hint_2);
                break;
        }

        // The handler receives the local views it must reveal, because only the fields are
        // reachable outside initViews.
        ratingBar.setOnRatingBarChangeListener((ratingBar, newRating, fromUser) -> onRatingChanged(mayContactLaterCheckBox, ratingOptionText, fiveStautsTextView, submitButton, ratingBar, newRating, fromUser));

        submitButton.setOnClickListener(clickedView -> onSubmitClicked(mayContactLaterCheckBox, clickedView));

        // Saving the agreement date only happens when the tutorial flag was set.
        if (showTutorial) {
            VideoConsultationUtility.saveAgreementDate();
        }
    }

    /**
     * Handles only user changes; the setRating call below fires this listener again with fromUser
     * false, and that second call does nothing.
     */
    private void onRatingChanged(CheckBox mayContactLaterCheckBox, TextView title, TextView fiveStautsTextView, View submitButton, RatingBar ratingBar, float newRating, boolean fromUser) {
        if (fromUser) {
            // Modes other than 10002 offer the contact-later box; mode 10002 hides the tips view
            // instead.
            if (mode != 10002) {
                mayContactLaterCheckBox.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.GONE);
            }
            // Rounds half up and never goes below one star: 3.5 becomes 4 and 0.2 becomes 0, which
            // is then raised to 1.
            int star = (int) (newRating + 0.5f);
            star = star < 1 ? 1 : star;

            // Snaps the bar to the whole star, so the rating sent later is an integer.
            ratingBar.setRating(star);

            // Example: 4 stars shows options.get(3), the fourth caption.
            title.setText(options.get(star - 1));

            title.setVisibility(View.VISIBLE);
            fiveStautsTextView.setVisibility(View.VISIBLE);
            feedbackText.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);

            // The feedback form replaces the progress, call time and duration rows until the user
            // submits.
            progressView.setVisibility(View.GONE);
            callTimeView.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
        }
    }

    private void onSubmitClicked(CheckBox mayContactLaterCheckBox, View clickedView) {
        // The contact-later box decides whether submission goes through the report dialog.
        submitRating(mayContactLaterCheckBox.isChecked());
    }

    private void submitRating(boolean reportUser) {
        // Hides the form and shows progress again while the request runs; this panel stays open
        // until onFinished dismisses it.
        submitView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        callTimeView.setVisibility(View.VISIBLE);
        durationView.setVisibility(View.VISIBLE);
        // One uploader is made per submission and used both for the rating call and for the
        // feedback file upload.
        FeedbackUploader networkService = new FeedbackUploader(Globals.getContext());

        // Arguments are passed in the same order as DoNetworkCall.rate below, with extraInfo added
        // as the reporter id; when that dialog finishes, the end-of-call flow continues here.
        if (reportUser) {
            //Show report dialog
            new ReportUserDialog.ReportUserDialogBuilder(activity,
                    authToken,
                    callId,
                    (int) ratingBar.getRating(), feedbackText.getText().toString(),
                    mode, sourceId,
                    networkService,
                    extraInfo)
                    .setOnFinished(() -> dispatchCallEndFlow())
                    .setUserName(subtitle)
                    .setNotifyServer(showTutorial)
                    .buildAndShow();
        } else {
            // The session is closed and the end-of-call flow continues on both success and
            // failure; a failure is also logged.
            Session session = new BaseFragmentActivity.Support(activity).startSession(0L, 0);
            // The rating response is turned into a feedback file upload, results are moved to the
            // main thread, and on completion the session closes and the flow continues.
            DoNetworkCall.rate(showTutorial, authToken, callId, (int) ratingBar.getRating(), feedbackText.getText().toString(), mode, sourceId, networkService)
                    .toSingle()
                    .flatMapCompletable(result -> CallEndPanelDialog.rateCall(networkService, result))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> onRateFinished(session))
                    .subscribe(CallEndPanelDialog::onFeedbackUploadCompleted, taskError -> {
                        // Logs the failure and then continues exactly as on success.
                        CallEndPanelDialog.onRateFailed(taskError);
                        onRateFinished(session);
                    });
        }
    }

    /**
     * With a null response, nothing is uploaded and the chain completes at once.
     */
    private static CompletableSource rateCall(FeedbackUploader networkService, DoNetworkCall.RateResponse result) throws Exception {
        if (result == null) {
            ConsultationLog.logDebug("CallEndPanelDialog", "rate success, but result is null");
            return Completable.complete();
        }
        ConsultationLog.logDebug("CallEndPanelDialog", "rate success, isSuccess: " + result.isSuccess() + ", feedback: " + result.getFeedback());
        // The chain completes only when the upload future returns; if the future fails, the error
        // branch in submitRating runs.
        return Completable.fromFuture(networkService.uploadFeedbackFile(result.getFeedback()));
    }

    /**
     * Closes the loading session before moving on, so the progress session never outlives the
     * request.
     */
    private void onRateFinished(Session session) throws Exception {
        session.close();
        dispatchCallEndFlow();
    }

    private static void onRateFailed(Throwable taskError) throws Exception {
        ConsultationLog.logDebug("CallEndPanelDialog", "something wrong when rate, taskError: " + taskError);
    }

    private static void onFeedbackUploadCompleted() throws Exception {
        ConsultationLog.logDebug("CallEndPanelDialog", "uploadFeedbackFile completes");
    }

    /**
     * Called after rating with or without a report.
     */
    private void dispatchCallEndFlow() {
        switch (mode) {
            case 10001:
                // The call end is reported and the panel closes at once.
                DoNetworkBA.notifyCallEnd(callId, sourceId);
                onFinished.run();
                break;
            case 10002:
                ConsultationLog.logDebug(logTag, "Show TCL");
                // The panel stays open, showing progress, until the gift checks decide what comes
                // next.
                checkPouAndGiftDialog();
                break;
        }
    }

    /**
     * The chain runs only while the permission check on the activity passes: call stats, then the
     * gift groups, then the details of the end-of-call gift group, and at last a PouDialog or
     * onFinished.
     */
    private void checkPouAndGiftDialog() {
        if (PermissionChecker.from(activity).pass()) {
            ConsultationLog.logDebug(logTag, "Show POUDialog in CallEndPanelDialog");

            // The last stage receives only gift details, so the call length from the first stage
            // is kept here for the comparison.
            StatsHolder statsHolder = new StatsHolder();
            // Get stats to know if the call duration is enough to show the TCL
            DoNetworkUser.getStats(giftId)
                    .then(new PromisedTask<DoNetworkUser.Result<DoNetworkUser.Stats>, Object, DoNetworkUser.Result<List<DoNetworkUser.GiftGroup>>>() {
                        @Override
                        protected DoNetworkUser.Result<List<DoNetworkUser.GiftGroup>> run(DoNetworkUser.Result<DoNetworkUser.Stats> result) throws TaskError {
                            // A null result here travels through the next stage, which returns
                            // null in turn, so onResult sees null and finishes.
                            if (result == null || result.getData() == null) {
                                ConsultationLog.logError(logTag, "getStats result is null");
                                return null;
                            }

                            // Because of that early return, getStats is only read in onResult
                            // after this line has run.
                            statsHolder.setStats(result.getData());

                            try {
                                ConsultationLog.logDebug(logTag, "getStats result - callLen: " + result.getData().getCallLength());
                                // Waits on this worker stage for the gift group list.
                                return DoNetworkUser.listGiftGroup().awaitResult();
                            } catch (Throwable e) {
                                // Marks the task as failed and still returns null, so control goes
                                // on from there.
                                fail(new TaskError(e));
                                ConsultationLog.logError(logTag, "something wrong when listGiftGroup: " + e);
                                return null;
                            }
                        }
                    })
                    .then(new PromisedTask<DoNetworkUser.Result<List<DoNetworkUser.GiftGroup>>, Void, DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>>>() {
                        @Override
                        protected DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>> run(DoNetworkUser.Result<List<DoNetworkUser.GiftGroup>> result) throws TaskError {
                            if (result == null || result.getData() == null) {
                                ConsultationLog.logError(logTag, "listGiftGroup result is null");
                                return null;
                            }

                            // Only the first group whose type and trigger both match TCL_END_CALL
                            // is used, because the stage returns as soon as one matches.
                            for (DoNetworkUser.GiftGroup giftGroup : result.getData()) {
                                if (giftGroup.getInfo() != null
                                        && DoNetworkManager.GiftType.TCL_END_CALL.getType().equals(giftGroup.getInfo().getType())
                                        && DoNetworkManager.GiftType.TCL_END_CALL.getTrigger().equals(giftGroup.getInfo().getTrigger())) {
                                    try {
                                        ConsultationLog.logDebug(logTag, "listGiftGroup result - type: " + giftGroup.getInfo().getType() + " on: " + giftGroup.getInfo().getTrigger());
                                        return DoNetworkUser.getGiftDetail(giftGroup.getId(), giftId).awaitResult();
                                    } catch (Throwable e) {
                                        fail(new TaskError(e));
                                        ConsultationLog.logError(logTag, "something wrong when getGiftDetail: " + e);
                                    }
                                }
                            }
                            // Reached when no group matches, or after a failed detail request, and
                            // it ends in onResult's null check.
                            return null;
                        }
                    })
                    .then(new PromisedTask.PromisedCallback() {
                        @Override
                        protected void onDone(Object obj) {
                            // The generic callback delivers an Object, which is cast to the detail
                            // result returned by the previous stage.
                            onResult((DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>>) obj);
                        }

                        protected void onResult(DoNetworkUser.Result<List<DoNetworkUser.GiftDetail>> result) {
                            // Checked again because the requests take time and the user may have
                            // left the consultation in the meantime.
                            if (!PermissionChecker.from(activity).pass()) {
                                ConsultationLog.logDebug(logTag, "Already leave VC when GiftDetail result get");
                                onFinished.run();
                                return;
                            }

                            if (result == null || result.getData() == null) {
                                ConsultationLog.logError(logTag, "getGiftDetail result is null");
                                onFinished.run();
                                return;
                            }

                            // Order from high to low
                            for (DoNetworkUser.GiftDetail giftDetail : sortGiftDetailsDescending(result.getData())) {
                                if (giftDetail.getInfo() == null) {
                                    continue;
                                }
                                Log.debug(logTag, "getGiftDetail result - CalledLen: " + giftDetail.getInfo().getCalledLength() + " isClaimed: " + giftDetail.isClaimed());
                                // The largest threshold that the call reached wins: with
                                // thresholds 600, 300 and 60 and a 400-second call, 600 is skipped
                                // and 300 is chosen.
                                if (giftDetail.getInfo().getCalledLength() <= statsHolder.getStats().getCallLength()) {
                                    if (!giftDetail.isClaimed()) {
                                        ConsultationLog.logDebug(logTag, "Call TCLDialog");
                                        // PouDialog is given onFinished, so closing it also
                                        // dismisses this panel.
                                        PouDialog.Builder builder = new PouDialog.Builder(activity, giftDetail);
                                        builder.setOnFinish(onFinished)
                                                .setShowAlert(true)
                                                .show();
                                    } else {
                                        ConsultationLog.logDebug(logTag, "This gift was already claimed");
                                        onFinished.run();
                                    }
                                    // Only the best eligible gift is considered; a claimed one
                                    // ends the flow instead of falling back to a smaller gift.
                                    return;
                                }
                            }
                            ConsultationLog.logDebug(logTag, "Didn't fit conditions of calling POUDialog");
                            onFinished.run();
                        }

                        @Override
                        protected void onError(PromisedTask.TaskError taskError) {
                            ConsultationLog.logError(logTag, "listGiftGroup fail, task error: " + taskError);
                            // Posted rather than run directly, so the dismissal happens through
                            // Globals.post.
                            Globals.post(onFinished);
                        }
                    });
        }
    }

    /**
     * Sorts the given list in place in ascending order and then reverses it, so the highest called
     * length comes first.
     */
    private static Iterable<DoNetworkUser.GiftDetail> sortGiftDetailsDescending(List<DoNetworkUser.GiftDetail> result) {
        Collections.sort(result, (lhs, rhs) -> CallEndPanelDialog.compareGiftDetails(lhs, rhs));
        Collections.reverse(result);
        return result;
    }

    /**
     * Orders by called length; when either info is null, the pair counts as equal and an error is
     * logged.
     */
    private static int compareGiftDetails(DoNetworkUser.GiftDetail lhs, DoNetworkUser.GiftDetail rhs) {
        if (lhs.getInfo() != null && rhs.getInfo() != null) {
            return compareLong(lhs.getInfo().getCalledLength(), rhs.getInfo().getCalledLength());
        }
        Log.error("CallEndPanelDialog", new Throwable("The info of giftDetail should not be null"));
        return 0;
    }

    /**
     * Returns 1, -1 or 0, like Long.compare.
     */
    private static int compareLong(long a, long b) {
        if (a > b) {
            return 1;
        } else if (a < b) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Mutable holder that the anonymous stages can share, since a local variable they capture
     * cannot be reassigned.
     */
    private static class StatsHolder {
        private DoNetworkUser.Stats stats;

        void setStats(DoNetworkUser.Stats stats) {
            this.stats = stats;
        }

        DoNetworkUser.Stats getStats() {
            return stats;
        }
    }
}
