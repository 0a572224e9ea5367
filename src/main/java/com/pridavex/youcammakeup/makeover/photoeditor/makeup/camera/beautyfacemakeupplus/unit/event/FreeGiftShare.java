/*
 * Posts a look for a free-gift event, reusing the token, export, upload and share steps of
 * BcContestLookShare.LookPostCallback with its own variants. No contest info is fetched and no
 * save-my-look dialog is shown; the token request starts at once. The export step first checks the
 * activity's permissions, and only the skip-upload flag or a default look avoid the upload. The
 * share parameters carry the event id instead of a contest id and do not ask to return to the
 * launcher.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.activity.ShareInActivity;
import com.cyberlink.beautycircle.model.FileMetadata;
import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SampleImageExporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.PromisedTask;

import java.util.ArrayList;

public class FreeGiftShare {
    public static void startFreeGiftPost(final Activity activity, final String lookGuid, final PanelDataCenter.LookType lookType) {
        // The inherited onAccountTokenReceived stores the token and then calls the overridden
        // prepareLookPost below.
        AccountManager.getAccountToken(activity, new FreeGiftPostCallback(activity, lookGuid, lookType));
    }

    static class FreeGiftPostCallback extends BcContestLookShare.LookPostCallback {
        private FreeGiftPostCallback(Activity activity, String guid, PanelDataCenter.LookType lookType) {
            super(activity, guid, lookType);
        }

        @Override
        protected void prepareLookPost() {
            // Returning before newSession means no session is left open when the permission check
            // fails.
            if (!PermissionChecker.forActivity(activity).pass()) {
                return;
            }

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
                            Log.e("FreeGiftUnit", "makeLookPost", t);
                        }

                        @Override
                        public void onCancelled() {
                            session.close();
                        }

                        private void handleTemplateResult(SampleImageExporter.TemplateResult result) {
                            lookResult = result;
                            // Unlike the contest callback, a collage contest event does not skip
                            // the upload here.
                            if (BcContestLookShare.isFeatureEnabled() || BcContestLookShare.isDefaultLook(lookGuid)) {
                                publishLook(null);
                            } else {
                                uploadLookFile();
                            }
                        }
                    }));
        }

        @Override
        protected void uploadLookFile() {
            // As in the parent, a null handle or null upload result stops the flow without opening
            // the share screen; a successful upload calls this class's publishLook.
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

        @Override
        protected void publishLook(Uri lookUri) {
            EventUnit.Event event = EventUnit.getEventInfo(activity.getIntent());
            String imageURI = activity.getIntent().getStringExtra("ImageURI");
            String title = activity.getIntent().getStringExtra("ContestTitle");
            String description = activity.getIntent().getStringExtra("ContestDescription");
            ShareInActivity.ShareInParam shareInParam = new ShareInActivity.ShareInParam();
            shareInParam.title = TextUtils.isEmpty(title) ? event.getDefaultPostTitle() : title;
            shareInParam.description = description;
            // Same fallbacks as the contest post: the Intent title and image win over the event's
            // default title and the exported imageUrl.
            shareInParam.imageUri = TextUtils.isEmpty(imageURI) ? lookResult.imageUrl : imageURI;
            shareInParam.subImageUriList = new ArrayList<>();
            shareInParam.postType = "NORMAL";
            try {
                // For example, an event id of "42" becomes 42; an unparsable id is only logged and
                // leaves eventId at ShareInParam's own default.
                shareInParam.eventId = Integer.parseInt(event.getEventId());
            } catch (Exception ex) {
                Log.e("FreeGiftUnit", "eventID =" + event.getEventId() + " parse to int failed");
            }
            // The look link comes from the inherited buildLookUrl, so unlockToken and the download
            // URL are handled as in the contest post.
            if (lookUri != null) {
                addSubImage(shareInParam, lookResult.lookDetailsUrl);
                addSubImage(shareInParam, lookResult.productDetailsUrl);
                shareInParam.extLookUrl = buildLookUrl(lookUri);
                shareInParam.postType = "YMK_LOOK";
            }
            shareInParam.categoryType = "SELFIE";
            // contestId and backToLauncher are not set here, unlike the contest post.
            shareInParam.noResizeSubPost = true;
            Intents.launchShareIn(activity, null, shareInParam);
        }
    }
}
