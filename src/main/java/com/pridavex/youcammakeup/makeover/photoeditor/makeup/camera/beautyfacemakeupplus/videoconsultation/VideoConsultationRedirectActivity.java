/*
 * Routes a video-consultation request to the right screen. onCreate calls redirect, which first
 * loads the server config through fetchNetworkManager. Consultation must be enabled, the app
 * version must be new enough and the camera usable, and any failure ends in the update dialog. On
 * success, the "page" extra (an ordinal written by createIntent) picks a RedirectPage constant.
 * That constant's go method reads back the extras its own fillIntent stored from a deep-link uri,
 * then starts the target activity, usually finishing this one. Callers build the intent through
 * RedirectParams and createIntent or launch, and the static minAge stored when the config loads
 * feeds the age check in checkBaAndRedirect.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBA;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBrand;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkMisc;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.OneOnOnePreviewUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.about.ProductInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.DeviceCapabilities;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.AppContext;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ResourceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;

import java.util.Date;

import ui.dialogs.AlertDialog;

public class VideoConsultationRedirectActivity extends BaseFragmentActivity {

    // minimum user age taken from the server config
    private static int minAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All routing starts here and continues in asynchronous callbacks; until a page calls
        // finish, the activity just shows its layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_consultation_redirect);
        redirect(this);
    }

    /**
     * Waits for a usable config before routing, so no page's go runs unless fetchNetworkManager
     * accepted the config. Because redirect passes this activity itself, every activity.finish()
     * inside a page goes through the overridden finish and gets its fade-out.
     */
    private void redirect(final BaseFragmentActivity activity) {
        FutureUtils.addCallback(fetchNetworkManager(), new FutureCallback2<DoNetworkManager>() {
            @Override
            public void onSuccess(final DoNetworkManager manager) {
                // A missing "page" extra defaults to UNDEFINE's ordinal 0, and an unknown index
                // also maps to UNDEFINE through fromIndex.
                RedirectPage.fromIndex(getIntent().getIntExtra("page", RedirectPage.UNDEFINE.ordinal())).go(activity);
            }

            @Override
            public void onFailure(Throwable throwable) {
                VideoConsultationUtility.ConsultationLog.logError("VideoConsultationRedirectActivity", "redirect failed." + throwable);
                // Every failure, a too-old app version included, gets the update dialog.
                showUpdateDialog(VideoConsultationRedirectActivity.this);
            }

            @Override
            public void onComplete() {
                DoNetworkManager.getInstance().logInfo("VideoConsultationRedirectActivity", "Close busy session in onFinish after redirect");
            }
        });
    }

    /**
     * Adapts the PromisedTask returned by DoNetworkManager.load into a ListenableFuture so
     * redirect can use FutureUtils.addCallback. Each of the three outcomes below completes the
     * future exactly once: unsupported, too-old version, or accepted.
     */
    private static ListenableFuture<DoNetworkManager> fetchNetworkManager() {
        final SettableFuture<DoNetworkManager> future = SettableFuture.create();
        DoNetworkManager.load().then(new PromisedTask.PromisedCallback<DoNetworkManager>() {
            @Override
            protected void onDone(DoNetworkManager manager) {
                checkManager(manager);
            }

            protected void checkManager(DoNetworkManager manager) {
                // isConsultSupported runs first because it null-checks config, misc and appVer and
                // rejects an empty minimum, which guards the dereference in the version check that
                // follows.
                if (!isConsultSupported(manager)) {
                    future.setException(new IllegalStateException("VC not supported"));

                } else if (VideoConsultationUtility.isOldVersion(manager.config.misc.appVer.minimum)) {
                    future.setException(new VersionNotSupportException("minimum version=" + manager.config.misc.appVer.minimum + " current version=" + ProductInfo.getVersionName()));

                } else {
                    // minAge is stored before future.set so that the success callback, and the
                    // TILE routing it triggers, already sees the new value.
                    minAge = manager.config.misc.minAge;
                    future.set(manager);
                }
            }

            @Override
            protected void onError(PromisedTask.TaskError error) {
                // Load errors reach redirect's onFailure the same way as the two rejections, and
                // so also end in the update dialog.
                future.setException(error);
            }
        });
        return future;
    }

    /**
     * Returns true only if the whole config chain is present, appVer.minimum is non-empty,
     * enableConsult is set and the device can use the camera feature; any null along the chain
     * simply yields false.
     */
    private static boolean isConsultSupported(DoNetworkManager manager) {
        return manager != null && manager.config != null && manager.config.misc != null
                && manager.config.misc.appVer != null && !TextUtils.isEmpty(manager.config.misc.appVer.minimum)
                && manager.config.enableConsult && DeviceCapabilities.canUseCameraFeature();
    }

    /**
     * Asks the server whether the signed-in user is a BA and starts the matching screen. The
     * session opened here is closed on both the result and the error path.
     */
    private static void checkBaAndRedirect(final BaseFragmentActivity activity, final Long userId, final boolean toBaPage) {
        // Opened before the request and released only when the isBA call ends, in handleResult's
        // finally or in updateAndClose.
        final Session session = activity.newSession(0L, 0);
        DoNetworkBA.isBA(userId, true).then(new PromisedTask.PromisedCallback<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>() {
            @Override
            protected void onDone(DoNetworkBA.Result<DoNetworkBA.IsBAResult> result) {
                handleResult(result);
            }

            protected void handleResult(DoNetworkBA.Result<DoNetworkBA.IsBAResult> result) {
                try {
                    // result.get() may throw; the finally below still closes the session in that
                    // case.
                    DoNetworkBA.IsBAResult isBAResult = result.get();
                    // A non-null IsBAResult marks the user as a BA, and only non-BA users are held
                    // to the age limit.
                    final boolean canJoin = isBAResult != null;
                    // Example: a non-BA user aged 16 with minAge 18 gets the age dialog, whose
                    // button opens the launcher, and no consultation screen starts.
                    if (!canJoin && AccountManager.getUserAge(new Date()) < minAge) {
                        VideoConsultationUtility.showMessageDialog(activity, String.format(activity.getString(R.string.vc_must_18), minAge),
                                (dialog, which) -> openLauncher(activity, dialog, which));
                        return;
                    }

                    final boolean isBa = isBAResult != null;
                    final Intent intent;
                    // BAs go to the BA chat menu whatever toBaPage says; non-BAs go to the
                    // launcher when toBaPage is set, otherwise to the user consultation screen.
                    if (isBa) {
                        intent = new Intent(activity, BAChatMenuActivity.class);

                    } else if (toBaPage) {
                        // open the launcher in a fresh task
                        intent = new Intent(activity, LauncherActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    } else {
                        intent = new Intent(activity, VideoConsultationUserActivity.class);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                } finally {
                    // Runs on the early return for the age dialog too, so the session never
                    // outlives the isBA result.
                    session.close();
                }
            }

            // Ignores dialog and which; it restarts the launcher as the root of a cleared task and
            // closes this screen.
            private void openLauncher(BaseFragmentActivity activity, DialogInterface dialog, int which) {
                final Intent intent = new Intent(activity, LauncherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            protected void onError(PromisedTask.TaskError error) {
                DoNetworkManager.getInstance().logError("VideoConsultationRedirectActivity", "[onError] isBA: " + error);
                // The update dialog and session close are posted to the main thread because the
                // dialog is built there.
                AppContext.runOnMainThread(() -> updateAndClose(activity, session));
            }

            private void updateAndClose(BaseFragmentActivity activity, Session session) {
                showUpdateDialog(activity);
                session.close();
            }
        });
    }

    private static void showUpdateDialog(final Activity activity) {
        // When the permission check does not pass, no dialog appears and the activity is not
        // finished here.
        if (PermissionChecker.check(activity).pass()) {
            // The dialog cannot be cancelled, so it closes only by dismissal, and its dismiss
            // listener finishes the activity.
            new AlertDialog.Builder(activity)
                    .setNotCancelable()
                    .setMessage(R.string.vc_need_update)
                    .setOnDismissListener(dialog -> finishOnDismiss(activity, dialog))
                    .setPositiveButton(R.string.common_Update, (dialog, which) -> handleDialogChoice(activity, dialog, which))
                    .show();
        }
    }

    private static void finishOnDismiss(Activity activity, DialogInterface dialog) {
        activity.finish();
    }

    private static void handleDialogChoice(Activity activity, DialogInterface dialog, int which) {
        // The deep-link flag read below is the boolean extra createIntent stored from the uri's
        // query parameter.
        dialog.dismiss();
        // Only finish when launched from a MakeupCam deep link.
        Intent intent = activity.getIntent();
        if (intent != null && intent.getBooleanExtra(ResourceUtils.getString(R.string.deeplink_from_makeup_cam), false)) {
            activity.finish();
        } else {
            RedirectHelper.navigateHome(activity);
        }
    }

    @Override
    public void finish() {
        // The fade_out exit animation applies to every finish of this activity, including the
        // calls made from the RedirectPage go methods.
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Immutable bundle of the caller's uri, target page, toBaPage flag and intent flags, which
     * createIntent turns into an intent. It can be made only through Builder.
     */
    public static class RedirectParams {

        public static class Builder {
            private final Uri uri;
            private final RedirectPage page;
            private boolean toBaPage;
            private int flags;

            public Builder(Uri uri, RedirectPage page) {
                // Flags start at FLAG_ACTIVITY_CLEAR_TOP, and toBaPage starts false unless
                // setToBaPage is called.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
                this.uri = uri;
                this.page = page;
            }

            public VideoConsultationRedirectActivity.RedirectParams.Builder setToBaPage(boolean toBaPage) {
                this.toBaPage = toBaPage;
                return this;
            }

            public VideoConsultationRedirectActivity.RedirectParams.Builder addFlags(int flags) {
                // ORs onto the current flags rather than replacing them; for example,
                // addFlags(FLAG_ACTIVITY_NEW_TASK) leaves CLEAR_TOP|NEW_TASK.
                this.flags |= flags;
                return this;
            }

            public VideoConsultationRedirectActivity.RedirectParams build() {
                return new VideoConsultationRedirectActivity.RedirectParams(this);
            }
        }

        final Uri uri;
        final RedirectPage page;
        final boolean toBaPage;

        final int flags;

        private RedirectParams(VideoConsultationRedirectActivity.RedirectParams.Builder builder) {
            uri = builder.uri;
            page = builder.page;
            toBaPage = builder.toBaPage;
            flags = builder.flags;
        }
    }

    /**
     * Builds the intent that redirect later decodes. The page ordinal goes in "page", and the
     * deep-link flag is stored under the resource-string key that handleDialogChoice reads back.
     */
    public static Intent createIntent(Context context, RedirectParams params) {

        // A null uri or an absent parameter gives false. Otherwise getBooleanQueryParameter treats
        // "false" and "0" as false and any other value as true.
        boolean cameFromMakeupCam = (params.uri != null) && params.uri.getBooleanQueryParameter(ResourceUtils.getString(R.string.deeplink_from_makeup_cam), false);
        final Intent intent = new Intent(context, VideoConsultationRedirectActivity.class);
        intent.setFlags(params.flags)
                .putExtra(ResourceUtils.getString(R.string.deeplink_from_makeup_cam), cameFromMakeupCam)
                .putExtra("page", params.page.ordinal());

        // Only TILE reads TO_BA_PAGE, so other pages skip it and any toBaPage value set on their
        // params is dropped.
        if (params.page == RedirectPage.TILE)
            intent.putExtra("TO_BA_PAGE", params.toBaPage);

        // fillIntent runs last, so a page may overwrite anything set above; CALLING_HISTORY does
        // so by resetting the flags to CLEAR_TOP only.
        if (params.uri != null) {
            params.page.fillIntent(intent, params.uri);
        }
        return intent;
    }

    /**
     * Starts from the given context. With a non-activity context, Android requires the caller to
     * have added FLAG_ACTIVITY_NEW_TASK through the builder.
     */
    public static void launch(Context context, RedirectParams params) {
        context.startActivity(createIntent(context, params));
    }

    /**
     * Each constant pairs fillIntent, run on the sender side to copy uri query parameters into
     * extras, with go, run in this activity to read those same keys back. The ordinal is the wire
     * value, so reordering or inserting constants changes which page a stored index selects.
     */
    public enum RedirectPage {
        UNDEFINE {
            @Override
            void go(BaseFragmentActivity activity) {
                // Shows the error dialog and goes home from its button. This page does not finish
                // the activity itself.
                VideoConsultationUtility.showMessageDialog(activity, AppContext.getContext().getResources().getString(R.string.vc_metting_host_not_exist) + "\n Try to go an undefine page.",
                        (dialog, which) -> {
                            RedirectHelper.navigateHome(activity);
                        });
            }

            @Override
            void fillIntent(Intent intent, Uri uri) {
            }
        },
        TILE{
            @Override
            void go(BaseFragmentActivity activity) {
                // Reads the TO_BA_PAGE extra that createIntent writes only for TILE; it defaults
                // to false when absent. The enter event is sent only when toBaPage is false.
                final boolean toBaPage = activity.getIntent().getBooleanExtra("TO_BA_PAGE", false);
                if (!toBaPage) YMKOneToOneConsultationEvent.sendEnterEvent( activity.getIntent().getStringExtra("SourceType"),
                        activity.getIntent().getStringExtra("SourceId"));

                // A signed-in user is routed by BA status. A signed-out user either goes straight
                // to the menu when toBaPage is set, or is routed by how many brands the server
                // lists.
                Long userId = AccountManager.getUserId();
                if (userId != null) {
                    checkBaAndRedirect(activity, userId, toBaPage);

                } else if (toBaPage) {
                    RedirectHelper.navigateToMenu(activity, true);
                    activity.finish();

                } else {
                    // look up the brands to decide where to go.
                    activity.addDisposable(
                            DoNetworkBrand.listBrands(AccountManager.getAccountToken(), 0L, 2)
                                    .toRx()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> handleBrands(activity, result),
                                       error -> handleBrandError(activity, error)
                                    )
                    );
                }
            }

            // The listed brands are sorted into none, exactly one, or several. With none, the
            // notice dialog shows and the activity stays open; with one or several, a screen
            // starts and the activity finishes.
            private void handleBrands(BaseFragmentActivity activity, DoNetworkBrand.ListBrandResult result) throws Exception {
                if (result == null || CollectionUtils.isEmpty(result.getBrands())) {
                    // No brand: show a notice.
                    VideoConsultationUtility.showNoticeDialog(activity);
                }
                else if (result.getBrands().size() == 1) {
                    // To call user activity.
                    activity.startActivity(new Intent(activity, VideoConsultationUserActivity.class));
                    activity.finish();
                } else {
                    // To ba activity to select a brand.
                    RedirectHelper.navigateToMenu(activity, false);
                    activity.finish();
                }
            }

            private void handleBrandError(BaseFragmentActivity activity, Throwable error) throws Exception {
                // Unlike the empty-list case in handleBrands, a failed lookup shows the notice and
                // finishes at once.
                VideoConsultationUtility.showNoticeDialog(activity);
                activity.finish();
            }

            @Override
            void fillIntent(Intent intent, Uri uri) {
                // uri is non-null here; createIntent only calls fillIntent with a non-null uri.
                String sourceType = uri.getQueryParameter("SourceType");
                String sourceId = uri.getQueryParameter("SourceId");
                intent.putExtra("SourceType", sourceType);
                intent.putExtra("SourceId", sourceId);
            }
        },
        INCOMING_CALL{
            @Override
            void go(BaseFragmentActivity activity) {
                // Joins the call described by the push uri stored by fillIntent. It finishes
                // straight away when no user is signed in or no uri is stored, and otherwise
                // finishes whether or not a meeting starts.
                final UserInfo userInfo = AccountManager.getUserInfo();
                if (userInfo == null) {
                    activity.finish();
                    return;
                }
                VideoConsultationUtility.ConsultationLog.logDebug("VideoConsultationRedirectActivity", "[LIFECYCLE]INCOMING_CALL.go()");

                // The extra is written by fillIntent when a uri is given; without it there is no
                // call to join either.
                String pushUri = activity.getIntent().getStringExtra("INCOMING_URI_FROM_PUSH");
                if (pushUri == null) {
                    activity.finish();
                    return;
                }
                // The event id, join token, consult id and caller name come from the uri's query
                // parameters and may each be null when absent.
                Uri uri = Uri.parse(pushUri);
                final String eventId = uri.getQueryParameter("event_id");
                final String joinToken = uri.getQueryParameter("join_token");
                final String vcSessionId = uri.getQueryParameter("consult_id");
                final String callerName = uri.getQueryParameter("caller_name");

                final long userId = userInfo.id;
                final String userName = userInfo.displayName;

                // The builder is filled in two steps: the caller and user fields here, and the
                // host id and BA flag later inside the zip combiner. build() runs only in the
                // success handler, after both steps.
                MeetingInfo.MeetingInfoBuilder builder = new MeetingInfo.MeetingInfoBuilder()
                        .setUserId(userId)
                        .setAccessToken(AccountManager.getAccessToken())
                        .setDisplayName(userName)
                        .setEventId(eventId)
                        .setJoinToken(joinToken)
                        .setConsultId(vcSessionId)
                        .setCallerName(callerName)
                        .setCallType(1);

                // Runs the isBA check and the server-time request on the io scheduler and combines
                // them into one boolean: whether the server time falls in the BA's service hours.
                // Results are observed on the main thread.
                Single.zip(
                        DoNetworkBA.isBA(userInfo.id, false).toRx()
                        , DoNetworkMisc.getServerTime().toRx()
                        , (isBaResult, serverTime) -> {
                            // Throwing here sends the stream to the error handler, which only logs
                            // and finishes. So a missing, inactive or non-BA result, or a missing
                            // server time, never enters a meeting.
                            if (isBaResult == null || isBaResult.get() == null || !isBaResult.get().isActive() || serverTime == null) {
                                throw new RuntimeException("isBAResultResult == null || isBAResultResult.get() == null || !isBAResultResult.get().isActive() || serverTime == null");
                            } else {
                                builder.setHostId(isBaResult.get().getHostId()).setBa(true);
                                return VideoConsultationUtility.isInServiceHours(isBaResult.get().getServiceHours(), serverTime.getTime());
                            }
                        })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(canJoin -> {
                                    VideoConsultationUtility.ConsultationLog.logDebug("VideoConsultationRedirectActivity", "[LIFECYCLE]INCOMING_CALL.go() success");
                                    VideoConsultationUtility.ConsultationLog.logInfo("VideoConsultationRedirectActivity", "isPreviewMode: " + VideoConsultationUtility.getCurrentInstance().isPreviewMode());
                                    // Example: an active BA whose service hours exclude the server
                                    // time gives canJoin false, so the activity just finishes
                                    // without entering the meeting.
                                    if (canJoin && VideoConsultationUtility.shouldEnterMeeting()) {
                                        VideoConsultationUtility.enterMeeting(activity, builder.build(), true);
                                    }
                                    activity.finish();
                                },
                                error -> {
                                    VideoConsultationUtility.ConsultationLog.logError("VideoConsultationRedirectActivity", "INCOMING_CALL.go() error" + error);
                                    activity.finish();
                                });

            }

            @Override
            void fillIntent(Intent intent, Uri uri) {
                intent.putExtra("INCOMING_URI_FROM_PUSH", uri.toString());
            }
        },
        CALL_FROM_BC_BRAND{
            @Override
            void go(BaseFragmentActivity activity) {
                // putExtras copies every extra of this intent, so the brand fields written by
                // fillIntent reach the call screen under the same keys.
                activity.startActivity(new Intent(activity, VideoConsultationCallFromBCActivity.class).putExtras(activity.getIntent()));
                activity.overridePendingTransition(R.anim.activity_translate_up_in, 0);
                activity.finish();
            }

            @Override
            void fillIntent(Intent intent, Uri uri) {
                intent.putExtra("BrandId", uri.getQueryParameter("BrandId"));
                intent.putExtra("BrandName", uri.getQueryParameter("BrandName"));
                intent.putExtra("BrandServerId", uri.getQueryParameter("BrandServerId"));
                intent.putExtra("BrandAvatar", uri.getQueryParameter("BrandAvatar"));
                intent.putExtra("BrandActiveBA", uri.getQueryParameter("BrandActiveBA"));
                intent.putExtra("BrandServiceHour", uri.getQueryParameter("BrandServiceHour"));
                intent.putExtra("FeePerMin", uri.getQueryParameter("FeePerMin"));
                intent.putExtra("PreviousPage", uri.getQueryParameter("PreviousPage"));
            }
        },
        CALL_FROM_BC_BA{
            @Override
            void go(BaseFragmentActivity activity) {
                // Each value is read back under the same key fillIntent wrote, and keys missing
                // from the uri arrive as null.
                RedirectHelper.openBaConsultation(
                        activity,
                        activity.getIntent().getStringExtra("BAId"),
                        activity.getIntent().getStringExtra("BAName"),
                        activity.getIntent().getStringExtra("BrandId"),
                        activity.getIntent().getStringExtra("BAAvatar"),
                        activity.getIntent().getStringExtra("BAIsActive"),
                        activity.getIntent().getStringExtra("FeePerMin"),
                        activity.getIntent().getStringExtra("PreviousPage")
                );
                activity.finish();
            }

            @Override
            void fillIntent(Intent intent, Uri uri) {
                intent.putExtra("BAId", uri.getQueryParameter("BAId"));
                intent.putExtra("BAName", uri.getQueryParameter("BAName"));
                intent.putExtra("BrandId", uri.getQueryParameter("BrandId"));
                intent.putExtra("BAAvatar", uri.getQueryParameter("BAAvatar"));
                intent.putExtra("BAIsActive", uri.getQueryParameter("BAIsActive"));
                intent.putExtra("FeePerMin", uri.getQueryParameter("FeePerMin"));
                intent.putExtra("PreviousPage", uri.getQueryParameter("PreviousPage"));
            }
        },
        CALLING_HISTORY{
            @Override
            void go(BaseFragmentActivity activity) {
                // Forwards all extras, including BackActivity, BAInfo and CustomerInfo, to the
                // history screen.
                activity.startActivity(new Intent(activity, CallingHistoryActivity.class).putExtras(activity.getIntent()));
                activity.finish();
            }

            @Override
            void fillIntent(Intent intent, Uri uri) {
                // setFlags replaces the flags createIntent applied from the builder, so this
                // page's intent carries only CLEAR_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RedirectHelper.putExtra(intent, "BackActivity", uri.getQueryParameter("BackActivity"));
                RedirectHelper.putExtra(intent, "BAInfo", uri.getQueryParameter("BAInfo"));
                RedirectHelper.putExtra(intent, "CustomerInfo", uri.getQueryParameter("CustomerInfo"));
            }
        },
        PREVIEW{
            private final String KEY_ID = "Id";

            @Override
            void go(BaseFragmentActivity activity) {
                // A null or empty id takes the branch that does not finish the activity.
                String id = activity.getIntent().getStringExtra(KEY_ID);
                if (TextUtils.isEmpty(id)) {
                    OneOnOnePreviewUtility.startConsultationIfBa(activity);
                } else {
                    // The launcher class is stored in this activity's own intent under the
                    // vc_back_activity resource key before joinMeeting runs.
                    activity.getIntent().putExtra(AppContext.getContext().getResources().getString(R.string.vc_back_activity), com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity.class);
                    OneOnOnePreviewUtility.joinMeeting(activity, id);
                    activity.finish();
                }
            }

            @Override
            void fillIntent(Intent intent, Uri uri) {
                intent.putExtra(KEY_ID, uri.getQueryParameter(KEY_ID));
            }
        };

        /**
         * Scans values() for a matching ordinal. With the current constants, 0 to 6 map to
         * UNDEFINE through PREVIEW, and anything else, such as -1 or 7, falls back to UNDEFINE.
         */
        static RedirectPage fromIndex(int index){
            for(RedirectPage page: values()){
                if(page.ordinal() == index)
                    return page;
            }
            return UNDEFINE;
        }

        abstract void go(BaseFragmentActivity activity);

        abstract void fillIntent(Intent intent, Uri uri);
    }

    /**
     * Marks an app version below the server minimum; redirect shows the update dialog for it.
     */
    private static class VersionNotSupportException extends Exception {
        VersionNotSupportException(String msg) {
            super(msg);
        }
    }
}
