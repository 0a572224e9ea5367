/*
 * Screen that takes a video consultation request for a brand or one of its BAs from intent extras,
 * checks whether the call may go ahead, and starts it. After the layout is set, it loads remote
 * config asynchronously and applies a minimum app version and a minimum age gate. It then reads
 * the extras, which set the fields that every later step shares. If the target is active it shows
 * a call dialog. Confirming runs a sign-in check, a camera permission request, a credit check, and
 * then a call ID fetch that opens the meeting; otherwise an unavailable message is shown.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;


import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.cyberlink.beautycircle.controller.clflurry.BeautyCircleEvents;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkCall;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneCallingEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.BrandCallDialog;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.Tasks;
import com.pf.common.permission.PermissionHelper;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;
import com.pf.common.utility.NumberUtils;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ResourceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Date;

import ui.dialogs.AlertDialog;

public class VideoConsultationCallFromBCActivity extends BaseFragmentActivity {
    private String brandId;
    private String baId;
    private String name;
    private BrandCallDialog callDialog;
    /**
     * BRAND when no BA ID was passed, otherwise BA; it selects the dialog variant and which name
     * and avatar extras are read.
     */
    private BrandCallDialog.CallFromWhere callFrom;
    private boolean isFree;
    /**
     * String resource for the unavailable message; it also supplies the placeholder position used
     * to color the name.
     */
    private int messageResId;
    private String avatarUrl;
    private String minAppVersion;
    /**
     * Stays at the int default of zero when remote config lacks app version info, because onDone
     * skips both gate checks in that case.
     */
    private int minAge;
    private String serviceHours;
    /**
     * Kept as a string from the extras and parsed again wherever a number is needed; it defaults
     * to "0", which makes the call free.
     */
    private String feePerMin;
    private String previousPage;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_consultation_call_from_bcactivity);
        View closeButton = findViewById(R.id.closeButton_2);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoConsultationCallFromBCActivity.this.onViewClick(view);
                }
            });
        }

        // The version and age gates wait for this asynchronous config, so the extras are not read
        // and no dialog appears until onDone runs.
        DoNetworkManager.getInstanceAsync().done(new PromisedTask.PromisedCallback<DoNetworkManager>() {
            @Override
            protected void onDone(DoNetworkManager manager) {
                // Any missing config level means neither gate can be checked, so the screen goes
                // straight to loading extras.
                if ((manager == null) || (manager.config == null) || (manager.config.misc == null) || (manager.config.misc.appVer == null)) {
                    VideoConsultationCallFromBCActivity.this.loadIntentExtras();
                    return;
                }
                VideoConsultationCallFromBCActivity.this.minAppVersion = manager.config.misc.appVer.minimum;
                VideoConsultationCallFromBCActivity.this.minAge = manager.config.misc.minAge;
                // An outdated app gets the update dialog only, and its button closes the screen
                // without reading the extras.
                if (VideoConsultationUtility.isOldVersion((CharSequence) VideoConsultationCallFromBCActivity.this.minAppVersion)) {
                    VideoConsultationUtility.showUpdateRequiredDialog(VideoConsultationCallFromBCActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            VideoConsultationCallFromBCActivity.this.finishActivity();
                        }
                    });
                } else if ((AccountManager.getUserInfo() != null) && (AccountManager.getUserAge(new Date()) < VideoConsultationCallFromBCActivity.this.minAge)) {
                    // The age check here runs only for an already signed-in user; a user who signs
                    // in later is checked again in loginAndCall.
                    VideoConsultationUtility.showMessageDialog(VideoConsultationCallFromBCActivity.this, String.format(VideoConsultationCallFromBCActivity.this.getString(R.string.calling_brand_wall_video_consultation_utility), new Object[] { Integer.valueOf(VideoConsultationCallFromBCActivity.this.minAge) }), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            VideoConsultationCallFromBCActivity.this.finishActivity();
                        }
                    });
                } else {
                    VideoConsultationCallFromBCActivity.this.loadIntentExtras();
                }
            }
        });
    }

    /**
     * Tapping the close button in the layout simply closes the screen.
     */
    private void onViewClick(View view) {
        finishActivity();
    }

    // Sum of the user's regular and time-limited credit, or 0 when not signed in
    private static long getCreditTotal() {
        UserInfo userInfo = AccountManager.getUserInfo();
        long total = 0L;
        // Both balances are added, so a user with 30 regular and 12 time-limited credit has a
        // total of 42.
        if ((userInfo != null) && (userInfo.credit != null)) {
            total = NumberUtils.toLong(userInfo.credit.credit) + NumberUtils.toLong(userInfo.credit.timeLimitCoin);
        }
        return total;
    }

    private void loadIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        // With no extras, the method returns and the screen stays open with nothing shown.
        if (bundle == null) return;

        this.brandId = bundle.getString("BrandId", "");
        bundle.getString("BrandServerId", "");
        String brandActiveBA = bundle.getString("BrandActiveBA", "0");
        this.serviceHours = bundle.getString("BrandServiceHour", "");
        this.baId = bundle.getString("BAId", null);

        String baIsActive = bundle.getString("BAIsActive", "");
        this.feePerMin = bundle.getString("FeePerMin", "0");
        this.previousPage = bundle.getString("PreviousPage", "");

        // TextUtils.isEmpty treats both null and "" as empty, so a missing BAId and an empty one
        // both mean a brand call.
        this.callFrom = (TextUtils.isEmpty(this.baId) ? BrandCallDialog.CallFromWhere.BRAND : BrandCallDialog.CallFromWhere.BA);
        this.messageResId = (TextUtils.isEmpty(this.baId) ? R.string.video_consultation_call_from_bcactivity_text_2 : R.string.video_consultation_call_from_bcactivity_text);

        // The name and avatar extras are chosen by the same test as callFrom, so they always match
        // the call target.
        this.name = bundle.getString(TextUtils.isEmpty(this.baId) ? "BrandName" : "BAName", "");
        this.avatarUrl = bundle.getString(TextUtils.isEmpty(this.baId) ? "BrandAvatar" : "BAAvatar", "");

        // A free call comes either from the test config flag or from a fee of zero; both skip the
        // credit checks on confirm.
        this.isFree = (TestConfigHelper.getInstance().isVideoConsultationIsFreeMode() || Integer.parseInt(this.feePerMin) == 0);

        // The target is available when the brand reports at least one active BA or when the BA
        // flag parses as true, ignoring case; any other text counts as false.
        if ((Integer.parseInt(brandActiveBA) > 0) || (Boolean.parseBoolean(baIsActive)))
        {
            showCallDialog();
        }
        else
            showUnavailableDialog();
    }

    private void showCallDialog()
    {
        // The dialog is kept in a field so that onCallConfirm and loginAndCall can later dismiss
        // it or refresh it.
        this.callDialog = new BrandCallDialog.Builder(this, this.isFree, this.name, this.callFrom)
            .setUnitCount(Integer.parseInt(this.feePerMin)).setConfirmListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    VideoConsultationCallFromBCActivity.this.onCallConfirm(view);
                }
            }).setCancelable2(true).setCloseListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    VideoConsultationCallFromBCActivity.this.onCloseClick(view);
                }
            }).show();
    }

    private void onCallConfirm(final View view)
    {
        final int fee = Integer.parseInt(this.feePerMin);
        final UserInfo userInfo = AccountManager.getUserInfo();
        // A missing account, a zero user ID or an empty display name all count as signed out, and
        // the dialog stays open while sign-in runs.
        if ((userInfo == null) || (userInfo.id == 0L) || (TextUtils.isEmpty(userInfo.displayName))) {
            loginAndCall();
            return;
        }
        // The call dialog is dismissed only once a signed-in user has confirmed, before the
        // permission prompt appears.
        this.callDialog.dismiss();

        PermissionHelper permissionHelper = VideoConsultationUtility.createCameraPermissionRequest(this).build();
        permissionHelper.request().subscribe(new PermissionHelper.PermissionCallback(permissionHelper)
        {
            @Override
            public void onGranted() {
                // The credit total is read only after the camera permission is granted, so it
                // reflects the account at that moment.
                long creditTotal = VideoConsultationCallFromBCActivity.getCreditTotal();
                // The fee != 0 test also guards the division below against dividing by zero.
                if ((fee != 0) && (!VideoConsultationCallFromBCActivity.this.isFree)) {
                    // A total below one minute's fee, such as 6 against a fee of 10, blocks the
                    // call, and both buttons of that dialog close the screen.
                    if (creditTotal < fee)
                    {
                        VideoConsultationUtility.showInsufficientCreditDialog(VideoConsultationCallFromBCActivity.this, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which)
                            {
                                VideoConsultationCallFromBCActivity.this.finishActivity();
                            }
                        }
                        , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which)
                            {
                                VideoConsultationCallFromBCActivity.this.finishActivity();
                            }
                        }
                        );
                    // Credit covers fewer than five minutes of calling
                    } else if (creditTotal / fee < 5L)
                    {
                        // Integer division sets the threshold: a total of 42 with a fee of 10
                        // gives 4 minutes and lands here, while a fee of 8 gives 5 and starts the
                        // call directly.
                        VideoConsultationUtility.showDurationDialog(VideoConsultationCallFromBCActivity.this, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which)
                            {
                                VideoConsultationCallFromBCActivity.this.finishActivity();
                            }
                        }
                        , new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which)
                            {
                                VideoConsultationCallFromBCActivity.this.finishActivity();
                                // The continue button closes this screen and then starts the call;
                                // startCall's result arrives asynchronously and goes to
                                // enterMeeting.
                                VideoConsultationCallFromBCActivity.this.startCall(userInfo);
                            }
                        }
                        , creditTotal, fee);
                    }
                    else
                        VideoConsultationCallFromBCActivity.this.startCall(userInfo);
                }
                else {
                    VideoConsultationCallFromBCActivity.this.startCall(userInfo);
                }
            }
        }
        , RxErrorHandler.DEFAULT);
    }

    private void onCloseClick(View view)
    {
        finishActivity();
    }

    private void startCall(final UserInfo userInfo)
    {
        // The call ID request is observed on the main thread because its consumer builds the
        // meeting and opens it from this activity.
        DoNetworkCall.getInstance().getCallId().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DoNetworkCall.GetCallIdResponse>()
        {
            @Override
            public void accept(DoNetworkCall.GetCallIdResponse response) throws Exception {
                // The static source page is set before entering the meeting so that call events
                // record which page started the call.
                YMKOneToOneCallingEvent.sourcePage = VideoConsultationCallFromBCActivity.this.previousPage;
                // The peer ID and name come from the signed-in user captured at confirm time. The
                // brand or BA name, avatar and free mode come from the fields filled by
                // loadIntentExtras. The role is fixed at 0 and the meeting is video, not audio
                // only.
                MeetingInfo meetingInfo = new MeetingInfo.MeetingInfoBuilder().setMeetingId(response.getCallId()).setAudioOnly(false).setPeerUserId(userInfo.id).setAccessToken(AccountManager.getAccountToken()).setPeerName(userInfo.displayName).setBrandId(String.valueOf(VideoConsultationCallFromBCActivity.this.brandId)).setUserRole(0).setBrandName(VideoConsultationCallFromBCActivity.this.name).setAvatarUrl(VideoConsultationCallFromBCActivity.this.avatarUrl).setBaId(VideoConsultationCallFromBCActivity.this.baId).setFreeMode(VideoConsultationCallFromBCActivity.this.isFree).build();
                VideoConsultationUtility.enterMeeting(VideoConsultationCallFromBCActivity.this, meetingInfo, false);
            }
        }, RxErrorHandler.DEFAULT);
    }

    // Shown when neither the brand nor the BA is available; highlights the name and lists service hours
    private void showUnavailableDialog()
    {
        // The message template gets the target's name as its single format argument.
        Spannable text = new SpannableString(String.format(getResources().getString(this.messageResId), new Object[] { this.name }));
        if (!TextUtils.isEmpty(this.serviceHours)) {
            // Service hours, when present, are added after a blank line through a second template.
            text = new SpannableString(text + "\n\n" + String.format(getResources().getString(R.string.video_consultation_call_from_bcactivity_spannable), new Object[] { this.serviceHours }));
        }
        // The highlight starts at the first '%' of the raw template, where the formatted name
        // begins. A template whose placeholder sits at index 7 with the name "Ann" colors
        // characters 7 to 10.
        int indexStart = getResources().getString(this.messageResId).indexOf("%");
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the colored
        // name is not colored.
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.brand_call_dialog_color)), indexStart, indexStart + this.name.length(), 33);
        new AlertDialog.Builder(this).noTitle().message(text).positiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Finishing is delayed by 250 ms after the dismiss, which gives the dialog time to
                // close before the screen's exit animation runs.
                Tasks.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoConsultationCallFromBCActivity.this.finishActivity();
                    }
                }
                , 250L);
            }
        }).show();
    }

    private void loginAndCall()
    {
        // The source tag is set before sign-in is requested so that the sign-in flow is tagged as
        // coming from a one-to-one call.
        BeautyCircleEvents.source = "1to1call";
        AccountManager.requestAccountToken(this, ResourceUtils.getString(R.string.calling_brand_wall_request_login), new AccountManager.AccountTokenCallback()
        {
            @Override
            public void onSuccess(String accountToken) {
                Log.d("Get AccountToken Success");
                // This is the age gate for users who were not signed in when the screen opened; it
                // uses the minAge loaded in onCreate.
                if (AccountManager.getUserAge(new Date()) < VideoConsultationCallFromBCActivity.this.minAge) {
                    VideoConsultationCallFromBCActivity.this.callDialog.dismiss();
                    VideoConsultationUtility.showMessageDialog(VideoConsultationCallFromBCActivity.this, String.format(VideoConsultationCallFromBCActivity.this.getString(R.string.calling_brand_wall_video_consultation_utility), new Object[] { Integer.valueOf(VideoConsultationCallFromBCActivity.this.minAge) }), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which)
                        {
                            VideoConsultationCallFromBCActivity.this.finishActivity();
                        }
                    });
                } else {
                    // After a sign-in that passes the age check, the open call dialog only
                    // refreshes its credit display, and the user must confirm again to start the
                    // call.
                    VideoConsultationCallFromBCActivity.this.callDialog.updateCreditDisplay();
                }
            }

            @Override
            public void onFail() {
                Log.d("Get AccountToken Fail");
            }

            @Override
            public void onCancel() {
                Log.d("Get AccountToken Cancel");
            }
        });
    }

    private void finishActivity()
    {
        // overridePendingTransition runs right after finish, giving no enter animation and a
        // slide-down exit on every path that closes the screen.
        finish();
        overridePendingTransition(0, R.anim.slide_out_down);
    }
}
