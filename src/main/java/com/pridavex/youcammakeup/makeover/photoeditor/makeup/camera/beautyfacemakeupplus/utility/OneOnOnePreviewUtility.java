/*
 * Checks with the server whether the signed-in account is a BA and, if so, opens a one-on-one
 * video meeting that the account hosts; otherwise it shows a dialog that redirects and closes the
 * activity. startConsultationIfBa opens a Session before the asynchronous queryIsBA call, and each
 * outcome decides what happens next. A result opens the hosted meeting, a missing result shows the
 * dialog, and an error logs and redirects. joinMeeting builds the same kind of MeetingInfo, but
 * identifies the meeting by a match token instead of a meeting number.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBA;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.AppContext;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.PromisedTask;

public class OneOnOnePreviewUtility {
    /**
     * Without a signed-in user, the dialog is shown at once and no session is opened or network
     * call made.
     */
    public static void startConsultationIfBa(final BaseFragmentActivity activity) {
        UserInfo userInfo = AccountManager.getUserInfo();
        if (userInfo == null) {
            showNotBaDialog(activity);
            return;
        }
        // The session is opened before the query and must be closed by whichever callback runs:
        // onDone closes it in its finally block, and onError closes it through closeAndRedirect.
        final Session session = activity.newSession();
        DoNetworkBA.queryIsBA(
                userInfo.id, true)
                .done(new PromisedTask.PromisedCallback<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>() {
                    @Override
                    protected void onDone(DoNetworkBA.Result<DoNetworkBA.IsBAResult> r) {
                        try {
                            if (r != null && r.getResult() != null) {
                                // The numeric meeting number is turned into a String for the
                                // builder, and the activity is finished only after enterMeeting
                                // returns.
                                OneOnOnePreviewUtility.startHostedMeeting(activity, String.valueOf(r.getResult().getMeetingNo()));
                                activity.finish();
                            } else {
                                OneOnOnePreviewUtility.showNotBaDialog(activity);
                            }
                        } finally {
                            // This is in finally so the session closes even if startHostedMeeting
                            // or the dialog throws.
                            session.close();
                        }
                    }

                    @Override
                    protected void onError(PromisedTask.TaskError r) {
                        try {
                            DoNetworkManager.getInstance().logError("OneOnOnePreviewUtility", "[onError]isBA:" + r);
                        } finally {
                            // The permission check is done here, on the callback thread, and again
                            // inside closeAndRedirect, because the posted runnable runs later on
                            // the UI thread. The session is closed, and the redirect done, only
                            // when both checks pass.
                            if (PermissionChecker.of(activity).pass()) {
                                activity.runOnUiThread(() -> closeAndRedirect(activity, session));
                            }
                        }
                    }

                    private void closeAndRedirect(final BaseFragmentActivity activity, final Session session) {
                        if (PermissionChecker.of(activity).pass()) {
                            session.close();
                            RedirectHelper.redirect((Context) activity);
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * The message comes from a string resource read through the application context. Confirming
     * the dialog redirects and finishes the activity, the same end state as the error path.
     */
    private static void showNotBaDialog(BaseFragmentActivity activity) {
        int tipId = R.string.tip_videoconsultation_no_consultant;
        VideoConsultationUtility.showMessageDialog(
                activity, AppContext.get().getString(tipId), (dialog, which) -> onNotBaConfirmed(activity, dialog, which));
    }

    private static void onNotBaConfirmed(BaseFragmentActivity activity, DialogInterface dialog, int which) {
        RedirectHelper.redirect((Context) activity);
        activity.finish();
    }

    /**
     * The host side passes the meeting number from queryIsBA. The oneOnOne flag, type 2 and the
     * true argument to enterMeeting match joinMeeting exactly.
     */
    private static void startHostedMeeting(Activity activity, String meetingNo) {
        MeetingInfo meetingInfo = new MeetingInfo.MeetingInfoBuilder()
                .oneOnOne(true)
                .type(2)
                .meetingNo(meetingNo).build();
        VideoConsultationUtility.enterMeeting(activity, meetingInfo, true);
    }

    /**
     * Public entry for the joining side, where only a match token is known rather than a meeting
     * number.
     */
    public static void joinMeeting(Activity activity, String matchToken) {
        MeetingInfo meetingInfo = new MeetingInfo.MeetingInfoBuilder()
                .oneOnOne(true)
                .type(2)
                .matchToken(matchToken).build();
        VideoConsultationUtility.enterMeeting(activity, meetingInfo, true);
    }
}
