/*
 * Posts a makeup look to a Beauty Circle share screen, optionally tied to a contest.
 * postLookToContest first asks the server for the contest's post description and stores it in the
 * activity's Intent. continueContestPost then either opens the save-my-look dialog for a collage
 * contest event or starts the account flow. LookPostCallback receives an account token, exports
 * the look's template image, optionally uploads the template file, and builds a ShareInParam from
 * Intent extras and the export result before launching the share screen. The activity is cast to
 * SessionFactory, and to BaseFragmentActivity for the export step, so it must be both.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.activity.ShareInActivity;
import com.cyberlink.beautycircle.model.Contest;
import com.cyberlink.beautycircle.model.FileMetadata;
import com.cyberlink.beautycircle.model.network.NetworkContest;
import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SampleImageExporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SessionFactory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.SaveMyLookCollageShareDialog;
import com.pf.common.android.ActivityTask;
import com.google.common.util.concurrent.FutureCallback;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.PromisedTask;

import java.util.ArrayList;

public class BcContestLookShare {

    /**
     * Returns the current edit data's shouldSkipLookUpload flag; when true, handleTemplateResult
     * publishes without uploading the template, so the post carries no look link.
     */
    public static boolean isFeatureEnabled() {
        return EditorKernel.currentEditCenterData().shouldSkipLookUpload();
    }

    /**
     * A null, empty or "default_original_looks" guid (any letter case) counts as the default look,
     * which is also published without an upload.
     */
    public static boolean isDefaultLook(String lookGuid){
        return TextUtils.isEmpty(lookGuid) || "default_original_looks".equalsIgnoreCase(lookGuid);
    }


    /**
     * Step 1. Request Contest information (ContestDescription) from Beauty Circle server is needed.
     * If failed to get contest info because network issue or others,
     * the description is left unchanged,
     * later part of the flow will not be affected.
     */
    public static void postLookToContest(final Activity activity, final String lookGuid, final PanelDataCenter.LookType lookType) {
        // This session stays open across the contest request and is closed in onCancelled, after
        // the post has been continued.
        final Session session = ((SessionFactory) activity).openSession(0L, 0);
        fetchActivityContestInfo(activity, new FutureCallback2<Contest.ContestInfoResult>() {
            @Override
            public void onSuccess(Contest.ContestInfoResult result) {
                applyContestInfo(result);
            }

            @Override
            public void onFailure(Throwable t) {
                // No contest info, use the default setting.
            }

            // The post flow continues only from onCancelled, the closing hook that runs once after
            // onSuccess or onFailure.
            @Override
            public void onCancelled() {
                continueContestPost(activity, lookGuid, lookType);
                session.close();
            }

            private void applyContestInfo(Contest.ContestInfoResult contestInfo) {
                if (contestInfo != null && contestInfo.result != null) {
                    // A fresh Intent receives only the extras of the current one, not its action
                    // or data, plus the description; it then replaces the activity's Intent so
                    // publishLook can read "ContestDescription" later.
                    Intent newIntent = new Intent();
                    newIntent.putExtras(activity.getIntent())
                            .putExtra("ContestDescription", contestInfo.result.descriptionForPost);
                    activity.setIntent(newIntent);
                }
            }
        });
    }

    /**
     * Step 2. After Contest information being requested and saved in Intent,
     * continue the post flow.
     */
    private static void continueContestPost(final Activity activity, final String lookGuid, final PanelDataCenter.LookType lookType) {
        // Closed at the end of this method, before the dialog or the account flow has finished its
        // own asynchronous work.
        final Session session = ((SessionFactory) activity).openSession(0L, 0);
        // If using EventUnit for collage post, save the look first
        if (isContestEvent(activity)) {
            // For a collage contest the post is not started here: the save-my-look dialog runs in
            // BC_CONTEST mode, and the collage slots are cleared when it is dismissed.
            EventUnit.refreshEventState();
            EventUnit.showSaveMyLookDialog(activity, lookType, SaveMyLookCollageShareDialog.Mode.BC_CONTEST, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EventUnit.clearCollageSlots();
                }
            });
        } else {
            // Step 3. Once data is all set. The post flow should begin.
            startAccountPost(activity, lookGuid, lookType);
        }
        session.close();
    }

    public static void startAccountPost(final Activity activity, final String lookGuid, final PanelDataCenter.LookType lookType){
        final Session session = ((SessionFactory) activity).openSession(0L, 0);
        // The session opened above is closed from this task's execute, not when the token request
        // returns.
        new ActivityTask(activity) {
            @Override
            protected void execute() {
                finishTask();
                session.close();
            }
        };
        // The token arrives in LookPostCallback.onAccountTokenReceived, which starts the export; a
        // failed or cancelled token request is only logged, and the post stops there.
        AccountManager.getAccountToken(activity, new LookPostCallback(activity, lookGuid, lookType));
    }

    private static boolean isContestEvent(Activity activity) {
        EventUnit.Event event = EventUnit.getEventInfo(activity.getIntent());
        // Only a BC_CONTEST event marked as collage qualifies; a non-collage contest goes straight
        // to the account post.
        return event.getType() == EventUnit.Event.Type.BC_CONTEST && event.isCollage();
    }

    public static void fetchContestInfo(Fragment fragment, long contestId, FutureCallback<Contest.ContestInfoResult> callback) {
        // Unlike the activity variant, the caller supplies the contest id, and the callback is
        // guarded by the fragment's permission check.
        FutureUtils.addCallback(requestContestInfo(contestId),
                PermissionChecker.wrap(PermissionChecker.forFragment(fragment), callback));
    }

    private static void fetchActivityContestInfo(Activity activity, FutureCallback<Contest.ContestInfoResult> callback) {
        EventUnit.Event event = EventUnit.getEventInfo(activity.getIntent());
        // A missing share target id fails without a network call, through a failed future so that
        // a FutureCallback2's closing hook runs too. A non-numeric id still throws
        // NumberFormatException from parseLong below.
        if (TextUtils.isEmpty(event.getFirstShareTo().getContestId())) {
            FutureUtils.addCallback(Futures.<Contest.ContestInfoResult>immediateFailedFuture(new Throwable("activity no Event or no contest id")), callback);
            return;
        }
        // The first share target's id string is parsed directly, e.g. "123" becomes 123L; the
        // callback is guarded by the activity's permission check.
        FutureUtils.addCallback(requestContestInfo(Long.parseLong(event.getFirstShareTo().getContestId())),
                PermissionChecker.wrap(PermissionChecker.forActivity(activity), callback));
    }

    private static ListenableFuture<Contest.ContestInfoResult> requestContestInfo(long contestId) {
        // The SettableFuture turns the PromisedTask callbacks into a ListenableFuture for
        // FutureUtils; an error code is kept only in the Throwable's message.
        final SettableFuture<Contest.ContestInfoResult> future = SettableFuture.create();
        // The future is set when the request is done and failed when it errors.
        NetworkContest.getContestInfo(contestId).done(new PromisedTask.PromisedCallback<Contest.ContestInfoResult>() {
            @Override
            protected void onDone(Contest.ContestInfoResult result) {
                future.set(result);
            }

            @Override
            protected void onError(int errorCode) {
                future.setException(new Throwable("getContestInfo error: " + errorCode));
            }
        });
        return future;
    }

    /**
     * Holds the state of one post: accountToken is set when the token arrives and lookResult after
     * the export, so uploadLookFile, publishLook and buildLookUrl may only run after both.
     * FreeGiftShare subclasses it and overrides its steps.
     */
    public static class LookPostCallback implements AccountManager.AccountTokenCallback {
        protected final Activity activity;
        protected final String lookGuid;
        protected final PanelDataCenter.LookType lookType;
        protected String accountToken;
        protected SampleImageExporter.TemplateResult lookResult;

        protected LookPostCallback(Activity activity, String guid, PanelDataCenter.LookType lookType) {
            this.activity = activity;
            this.lookGuid = guid;
            this.lookType = lookType;
        }

        @Override
        public void onAccountTokenReceived(String accountToken) {
            this.accountToken = accountToken;
            prepareLookPost();
        }

        @Override
        public void onAccountTokenFailed() {
            Log.d("BCContestUnit", "Get AccountToken Fail");
        }

        @Override
        public void onAccountTokenCancelled() {
            Log.verbose("BCContestUnit", "Get AccountToken Cancel");
        }

        protected void prepareLookPost() {
            // Closed in onCancelled, which runs after either the success or the failure path.
            final Session session = ((BaseFragmentActivity) activity).newSession();
            FutureUtils.addCallback(SampleImageExporter.exportTemplateImage(lookGuid, lookType,
                    activity, EditorKernel.currentEditCenterData()),
                    PermissionChecker.wrap(PermissionChecker.forActivity(activity), new FutureCallback2<SampleImageExporter.TemplateResult>() {
                        @Override
                        public void onSuccess(SampleImageExporter.TemplateResult result) {
                            handleTemplateResult(result);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Log.e("BCContestUnit", "makeLookPost", t);
                        }

                        @Override
                        public void onCancelled() {
                            session.close();
                        }

                        private void handleTemplateResult(SampleImageExporter.TemplateResult result) {
                            lookResult = result;
                            // Three cases skip the upload: a collage contest event, the
                            // skip-upload flag, or a default look; publishLook(null) then gives a
                            // NORMAL post with no sub-images or look URL.
                            if (isContestEvent(activity) || isFeatureEnabled() || isDefaultLook(lookGuid)) {
                                publishLook(null);
                            } else {
                                uploadLookFile();
                            }
                        }
                    }));
        }

        protected void uploadLookFile() {
            // A null upload handle, or a null upload result below, ends the flow quietly without
            // opening the share screen.
            final NetworkFile.FileUploadHandle handle = NetworkFile.prepareUpload(lookResult.templatePath, new FileMetadata());
            if (handle == null) return;
            NetworkFile.uploadFile(accountToken, NetworkFile.FileType.LookEffect, handle)
                    .then(new PromisedTask<NetworkFile.UploadFileResult, Void, NetworkFile.UploadFileResult>() {
                @Override
                public NetworkFile.UploadFileResult run(NetworkFile.UploadFileResult result) {
                    if (result != null) publishLook(result.originalUrl);
                    return result;
                }

                @Override
                public void onProgress(int progress) {
                    super.onProgress(progress);
                }
            });
        }

        protected void publishLook(Uri lookUri) {
            EventUnit.Event event = EventUnit.getEventInfo(activity.getIntent());
            String imageURI = activity.getIntent().getStringExtra("ImageURI");
            String title = activity.getIntent().getStringExtra("ContestTitle");
            String description = activity.getIntent().getStringExtra("ContestDescription");
            ShareInActivity.ShareInParam shareInParam = new ShareInActivity.ShareInParam();
            // Intent extras win over event and export data: the title falls back to the event's
            // default post title, and the image to the exported imageUrl.
            shareInParam.title = TextUtils.isEmpty(title) ? event.getDefaultPostTitle() : title;
            shareInParam.description = description;
            shareInParam.imageUri = TextUtils.isEmpty(imageURI) ? lookResult.imageUrl : imageURI;
            shareInParam.subImageUriList = new ArrayList<>();
            shareInParam.postType = "NORMAL";
            // Only an uploaded look adds non-empty look and product detail URLs as sub-images, a
            // look link, and the YMK_LOOK type.
            if (lookUri != null) {
                addSubImage(shareInParam, lookResult.lookDetailsUrl);
                addSubImage(shareInParam, lookResult.productDetailsUrl);
                shareInParam.extLookUrl = buildLookUrl(lookUri);
                shareInParam.postType = "YMK_LOOK";
            }
            shareInParam.categoryType = "SELFIE";
            try {
                // Any failure reading or parsing the first share target's id leaves contestId at
                // 0.
                shareInParam.contestId = Long.valueOf(event.getFirstShareTo().getContestId());
            } catch (Throwable ignored) {
                shareInParam.contestId = 0L;
            }
            shareInParam.noResizeSubPost = true;
            shareInParam.backToLauncher = true;
            Intents.launchShareIn(activity, null, shareInParam);
        }

        protected static void addSubImage(ShareInActivity.ShareInParam shareInParam, String urlString) {
            // Empty URLs are skipped; others go through Uri.parse before being stored as strings.
            if (!TextUtils.isEmpty(urlString)) shareInParam.subImageUriList.add(Uri.parse(urlString).toString());
        }

        protected String buildLookUrl(Uri lookUri) {
            if (lookResult.unlocked) {
                String url = (!TextUtils.isEmpty(lookResult.unlockToken)
                        ? "ymk://action/tryMKCollection?guid=" + lookResult.unlockToken + "&"
                        : "ymk://action/tryMKCollection?") + "LkGuid=" + lookGuid + "&MkVer=" + TemplateUtils.TEMPLATE_VERSION
                        + "&CoVer=4.0";
                return (lookUri != null) ? url + "&DlUrl=" + Uri.encode(lookUri.toString()) : url;
            } else {
                // A locked look uses the share-look action; this branch calls lookUri.toString(),
                // so it needs a non-null lookUri, which publishLook guarantees by calling this
                // only when lookUri is set.
                return "ymk://action_getShareLook/?version=" + TemplateUtils.TEMPLATE_VERSION + "&guid=" + lookGuid
                        + "&downloadurl=" + Uri.encode(lookUri.toString());
            }
        }
    }
}
