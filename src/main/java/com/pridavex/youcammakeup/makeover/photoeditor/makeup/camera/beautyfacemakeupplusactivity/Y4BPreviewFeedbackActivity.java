/*
 * Sends feedback by email after uploading its attachments. sendFeedback uploads each attachment
 * file and turns the returned download URLs into an HTML table with device and app details. It
 * then posts the table through an email request, subscribed on the io scheduler. The upload result
 * is cached in a field so that a later send reuses URLs already obtained, and that cache is
 * dropped when an upload fails. The pending chain is held in a second field, which is cleared when
 * the chain ends and disposed in onDestroy if still running. Success shows a dialog whose button
 * returns RESULT_OK, closes the page and deletes the cache directory.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import com.cyberlink.beautycircle.controller.activity.PreviewFeedbackActivity;
import com.cyberlink.beautycircle.model.network.NetworkFeedback;
import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.cyberlink.uma.UMAUniqueID;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.DownloadUrlResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.perfectcorp.utility.DirectoryUtils;
import com.perfectcorp.utility.FileUtils;
import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.StringUtils;
import com.pf.common.utility.ToastUtils;

import io.reactivex.CompletableSource;
import io.reactivex.Single;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import ui.dialogs.AlertDialog;

public final class Y4BPreviewFeedbackActivity extends PreviewFeedbackActivity {
    /**
     * Shared upload result. It is null until the first upload with attachments and is reset to
     * null when an upload fails.
     */
    private Single<List<String>> cachedUploads;

    private io.reactivex.disposables.Disposable disposable;

    @Override
    protected void sendFeedback(String subject, final NetworkFeedback.FeedbackEntity fbEntity) {
        // Network work is subscribed on the io scheduler, and the dialog or toast runs on the main
        // thread. doFinally clears the field whether the chain completes, errors or is disposed.
        this.disposable = uploadAttachments(fbEntity)
                .flatMapCompletable(list -> buildRequest(fbEntity, list))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(this::onSendFinished)
                .subscribe(this::showSuccessDialog, Y4BPreviewFeedbackActivity::onSendFailed);
    }

    /** The send ended (sent or failed): nothing is left to cancel when the page closes. */
    private void onSendFinished() {
        disposable = null;
    }

    /**
     * Only completion matters, because ignoreElement drops the email response and so none of its
     * value is read.
     */
    private static CompletableSource buildRequest(final NetworkFeedback.FeedbackEntity fbEntity, final List list) throws Exception {
        // The sender is the user's email, or an empty string when StringUtils reports it empty,
        // and the recipient is a single fixed address.
        return new NetworkCacheRequests.EmailRequest(
                        StringUtils.isEmpty(fbEntity.email) ? "" : fbEntity.email,
                        Collections.singleton("feedback@support.example"),
                        buildSubject(), buildHtmlBody(fbEntity, list)
                ).execute().ignoreElement();
    }

    private void showSuccessDialog() throws Exception {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.y4_bpreview_feedback_ok, this::onSuccessDialogClick)
                .setTitle(R.string.y4_bpreview_feedback_title)
                .setMessage(R.string.y4_bpreview_feedback_message)
                .show();
    }

    private void onSuccessDialogClick(final DialogInterface dialogInterface, int anInt) {
        setResult(Activity.RESULT_OK);
        closePage();
        // The whole cache directory is deleted after the page is closed, not just the files from
        // this send.
        FileUtils.delete(DirectoryUtils.getCacheDirectory(getApplicationContext()));
    }

    /**
     * A failure is only logged and toasted. The page stays open and successful uploads stay cached,
     * so a retry does not upload the files again.
     */
    private static void onSendFailed(final Throwable e) throws Exception {
        Log.error("Y4BPreviewFeedbackActivity", "send feedback failed", e);
        ToastUtils.showResource(R.string.y4_bpreview_feedback_toast);
    }

    // Uploads the attachments once and returns their URLs; later calls reuse a successful result.
    private Single<List<String>> uploadAttachments(final NetworkFeedback.FeedbackEntity fbEntity) {
        final ArrayList<NetworkFile.FileUploadHandle> list = fbEntity.attachments;
        // With no attachments there is no upload and no caching, and the email is built with an
        // empty URL list.
        if (CollectionUtils.isEmpty(list)) {
            return Single.just(Collections.<String>emptyList());
        }
        if (cachedUploads == null) {
            // Files upload through flatMap and are gathered into one list. cache() makes later
            // subscribers share the first run rather than uploading again, and doOnError clears
            // the field so the next call starts a fresh upload. If any one file fails, the whole
            // list fails.
            cachedUploads = io.reactivex.Observable.fromIterable(list)
                    .flatMap(Y4BPreviewFeedbackActivity::uploadFile)
                    .toList()
                    .doOnError(e -> cachedUploads = null)
                    .cache();
        }
        return cachedUploads;
    }

    private static io.reactivex.ObservableSource uploadFile(final NetworkFile.FileUploadHandle handle) throws Exception {
        return new NetworkCacheRequests.UploadRequest(
                new File(Objects.requireNonNull(handle.path)),
                true,
                "UserFeedback",
                "Y4B_Android"
        )
                .execute().toObservable()
                .map(DownloadUrlResponse::getUrl);
    }

    private static String buildHtmlBody(NetworkFeedback.FeedbackEntity fbEntity, List<String> uploadedAttachments) {
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=us-ascii\"></head><body><style type=\"text/css\"><!--.e12{font-family:\"Arial\",\"Helvetica\",\"sans-serif\";font-size:12px;line-height:15px}.eb12{font-family:\"Arial\",\"Helvetica\",\"sans-serif\";font-size:14px;line-height:18px;font-weight:bold}--></style><div><table width=\"100%\" border=\"1\" cellspacing=\"1\" cellpadding=\"1\" class=\"e12\"><tbody>"
                + String.format("<tr><td class=\"e12\">Feedback</td><td style=\"word-break:break-word\">%s</td></tr>", buildAttachmentsHtml(fbEntity, uploadedAttachments))
                + String.format("<tr><td class=\"e12\">Product</td><td>%s</td></tr>", PackageUtils.isMakeupCamera() ? "Makeup Camera" : fbEntity.product)
                + "<tr><td class=\"e12\">Version Type</td><td>for Android</td></tr>"
                + String.format("<tr><td class=\"e12\">APP Version</td><td>%s</td></tr>", Value.getAppVersion())
                + String.format("<tr><td class=\"e12\">Time zone</td><td>%s</td></tr>", fbEntity.timeZone)
                + "<tr><td class=\"e12\">Platform</td><td>Android</td></tr>"
                + String.format("<tr><td class=\"e12\">OS Version</td><td>%s</td></tr>", String.valueOf(Build.VERSION.SDK_INT))
                + String.format("<tr><td class=\"e12\">SR</td><td>%s</td></tr>", fbEntity.sr)
                + String.format("<tr><td class=\"e12\">Language</td><td>%s</td></tr>", fbEntity.language)
                + String.format("<tr><td class=\"e12\">Vendor</td><td>%s</td></tr>", fbEntity.vendor)
                + String.format("<tr><td class=\"e12\">Model</td><td>%s</td></tr>", fbEntity.model)
                + String.format("<tr><td class=\"e12\">Screen Resolution</td><td>%s</td></tr>", fbEntity.resolution)
                + "<!--"
                + String.format("<tr><td class=\"e12\">Uma-ID</td><td>%s</td></tr>", fbEntity.umaId)
                + "-->"
                + String.format("<tr><td class=\"e12\">Code Name</td><td>%s</td></tr>", fbEntity.codeName)
                + String.format("<tr><td class=\"e12\">Rooted</td><td>%s</td></tr>", fbEntity.rooted)
                + "</tbody></table></div></body></html>";
    }

    private static String buildAttachmentsHtml(NetworkFeedback.FeedbackEntity fbEntity, List<String> uploadedAttachments) {
        // Starts from the description, or from empty text when StringUtils reports it empty.
        StringBuilder result = new StringBuilder(StringUtils.isEmpty(fbEntity.description) ? "" : fbEntity.description);

        // Links are added only when the URL count equals the attachment count, and they are paired
        // by index. For example, two attachments and two URLs give two lines, each with the URL as
        // href and the file name as text. A count mismatch adds nothing.
        if (fbEntity.attachments != null && uploadedAttachments.size() == fbEntity.attachments.size()) {
            for (int i = 0; i < uploadedAttachments.size(); i++) {
                final NetworkFile.FileUploadHandle file = fbEntity.attachments.get(i);
                final String uploadedUrl = uploadedAttachments.get(i);
                result.append(String.format("<br>Attach File : <a href=\"%s\" target=\"_blank\">%s</a>", uploadedUrl, file.name));
            }
        }

        return result.toString();
    }

    private static String buildSubject() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US);
        // The subject timestamp uses GMT at minute precision in the form yyyyMMdd_HHmm with US
        // digits, followed by an underscore and the device unique ID.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        String timestamp = sdf.format(new Date());
        String uid = UMAUniqueID.getUniqueId(AppContext.get());

        return String.format("[Feedback][Y4B][Android] %s_%s", timestamp, uid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a send still in flight; once the chain ends, the field is already null.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
