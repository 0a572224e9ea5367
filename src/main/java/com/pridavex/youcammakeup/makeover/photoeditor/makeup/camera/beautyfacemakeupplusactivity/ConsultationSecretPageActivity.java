/*
 * Builds a consultation-mode settings page on top of EditFeedbackEntryActivity. initViews wires
 * the close, clear, contact and privacy rows, fills the labels for last load time, summary, title
 * and description, and then sets up an agreement row whose behaviour depends on whether UmaCountly
 * is enabled. Clicks on the clear, privacy and agreement rows go through PermissionChecker.wrap,
 * bound to this activity, before they reach their handlers. Clearing requests a location off the
 * main thread, then ends and relaunches consultation on the main thread, keeping a session open
 * until the stream finishes. When the network is available, the agreement row asks for
 * confirmation and then opens a FlushEventsProgressDialog that is given setupAgreementRow as its
 * runnable.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.cyberlink.uma.countly.UmaCountly;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.RowViewBinder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.FlushEventsProgressDialog;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.PermissionChecker;

import java.text.SimpleDateFormat;

import ui.dialogs.AlertDialog;

public final class ConsultationSecretPageActivity extends EditFeedbackEntryActivity {

    @Override
    protected void initViews() {
        // Each helper looks up its own view by id and reads no state that another helper sets, so
        // the order only decides which views are bound first.
        setupCloseButton();
        setupClearButton();
        setupContactButton();

        showLastUpdateTime();
        showSummary();
        setupPrivacyButton();
        showTitle();
        showDescription();

        setupAgreementRow();
    }

    @Override
    protected int getLayoutResId() {
        return com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R.layout.activity_consultation_secret_page;
    }

    @Override
    protected String getPageName() {
        return "consultationSecretPageActivity";
    }

    private void setupCloseButton() {
        // The close button gets its drawable here, and its taps follow the same path as the system
        // Back key.
        ImageView closeButton = (ImageView)findViewById(R.id.closeButton);
        closeButton.setImageResource(R.drawable.consultation_secret_page_activity_image);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(final View view) {
        onBackPressed();
    }

    private void setupClearButton() {
        View action = findViewById(R.id.action);
        // The handler is reached only through the PermissionChecker wrapper tied to this activity,
        // not directly.
        RowViewBinder.bindActionRow(action, R.string.consultation_secret_page_action, PermissionChecker.wrap(PermissionChecker.of(this), this::onClearClicked));
    }

    private void onClearClicked(final View view) {
        resetConsultationData();
    }

    private void resetConsultationData() {
        // The session is opened before the location request and closed in doFinally, so it is
        // released on success, on error and on disposal alike. The empty error consumer swallows
        // failures, so a failed location request leaves consultation mode as it was. Registering
        // through addDisposable lets the subscription be disposed together with the activity's
        // other subscriptions.
        final Session session = newSession();
        addDisposable(
            ConsultationModeUnit
                .requestLocation()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(session::close)
                .subscribe(
                    this::resetConsultationMode,
                    io.reactivex.internal.functions.Functions.emptyConsumer()
                )
        );
    }

    /**
     * Ends the current consultation before launching a new one from this activity. It is declared
     * to throw because it serves as the Rx completion action in resetConsultationData.
     */
    private void resetConsultationMode() throws Exception {
        ConsultationModeUnit.endConsultation();
        ConsultationModeUnit.launchConsultation(this);
    }

    private void setupContactButton() {
        View contactButton = findViewById(R.id.contactButton);
        RowViewBinder.bindActionRow(contactButton, R.string.consultation_secret_page_contact, editFeedbackClickListener);
    }

    private void showLastUpdateTime() {
        TextView lastUpdateTime = (TextView)findViewById(R.id.lastUpdateTime);
        // The stored value is treated as epoch milliseconds, because SimpleDateFormat.format
        // accepts a Number as a millisecond instant.
        long lastLoadingTime = QuickLaunchPreferenceHelper.QuickLaunchFlags.getLastLoadingTime();
        // When no load time has been recorded (zero or negative), the label keeps its layout text.
        // Otherwise the time is shown as year/month/day with 24-hour time and seconds, formatted
        // for the current locale.
        if (lastLoadingTime > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", LocaleUtils2.currentLocale());
            lastUpdateTime.setText(simpleDateFormat.format(lastLoadingTime));
        }
    }

    private void showSummary() {
        TextView summary = (TextView)findViewById(R.id.summary);
        summary.setText(ConsultationModeUnit.getSummaryText());
    }

    private void setupPrivacyButton() {
        View privacyButton = findViewById(R.id.privacyButton);
        RowViewBinder.bindActionRow(privacyButton, R.string.consultation_secret_page_privacy, PermissionChecker.wrap(PermissionChecker.of(this), this::onPrivacyClicked));
    }

    private void onPrivacyClicked(final View view) {
        // Passes this activity and the inherited sessionFactory to ConsultationModeUnit, which
        // does the clearing.
        ConsultationModeUnit.clearConsultationData(this, sessionFactory);
    }

    private void showTitle() {
        TextView title = (TextView)findViewById(R.id.title_5);
        title.setText(ConsultationModeUnit.getTitleText());
    }

    private void showDescription() {
        TextView description = (TextView)findViewById(R.id.description);
        description.setText(ConsultationModeUnit.getDescriptionText());
    }

    /**
     * Called from initViews and also handed to FlushEventsProgressDialog as its runnable, so it
     * must be safe to repeat. Each call sets the text and the listener again from the current
     * UmaCountly state. When UmaCountly is disabled, the listener is removed so the row stops
     * responding to taps.
     */
    private void setupAgreementRow() {
        RelativeLayout feedbackAgreement = (RelativeLayout)findViewById(R.id.feedbackAgreement);
        TextView agreementText = (TextView)findViewById(R.id.agreementText);

        if (UmaCountly.isEnabled()) {
            agreementText.setText(R.string.consultation_secret_page_agreement);
            feedbackAgreement.setOnClickListener(PermissionChecker.wrap(PermissionChecker.of(this), this::onFeedbackClicked));
        } else {
            agreementText.setText(R.string.consultation_secret_page_agreement_2);
            feedbackAgreement.setOnClickListener(null);
        }
    }

    private void onFeedbackClicked(final View view) {
        // The network is checked before any dialog opens. Without a network, only an error dialog
        // appears and no flush dialog is created.
        if (YMKNetworkAPI.isNetworkAvailable()) {
            showConfirmDialog(this::setupAgreementRow);
        } else {
            showNetworkErrorDialog();
        }
    }

    private void showConfirmDialog(final Runnable runnable) {
        new AlertDialog
            .Builder(this)
            .withoutTitle()
            .setMessage(R.string.consultation_secret_page_message)
            .setPositiveButton(R.string.delete_confirm, PermissionChecker.wrap(PermissionChecker.of(this), (dialog, which) -> onConfirmSelected(runnable, dialog, which)))
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    private void onConfirmSelected(final Runnable runnable, final DialogInterface dialog, final int which) {
        // Confirming always opens the progress dialog and hands it the runnable that was given to
        // showConfirmDialog.
        new FlushEventsProgressDialog(this, runnable).show();
    }

    private void showNetworkErrorDialog() {
        new AlertDialog
            .Builder(this)
            .withoutTitle()
            .setMessage(R.string.calling_history_error)
            .setPositiveButton(R.string.retry_button, null)
            .show();
    }
}
