/*
 * Routes a share request to an external app chosen by a Target. ShareData.Builder collects the
 * target, subject, text and image URI, and share switches on the target to pick a helper for it.
 * Most helpers first ask the package manager for an activity of the target's package that accepts
 * image sends. When none is found they open that package's store page; otherwise they delegate to
 * the matching ShareActionProvider action type or launch the intent directly. The email and
 * messages helpers skip this probe and pass a URI that carries the subject and body as query
 * parameters.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.brandcampaign;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import android.support.annotation.NonNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLogger;
import com.pf.common.utility.Log;
import com.pf.common.utility.UriUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShareUtils {

    /**
     * Maps share action types to targets; OTHERS is mapped to NONE explicitly.
     */
    private static final Map<ShareActionProvider.ShareActionType, Target> targetsByType =
            ImmutableMap.<ShareActionProvider.ShareActionType, Target>builder()
                    .put(ShareActionProvider.ShareActionType.FACEBOOK, Target.FACEBOOK_ME)
                    .put(ShareActionProvider.ShareActionType.TWITTER, Target.TWITTER)
                    .put(ShareActionProvider.ShareActionType.INSTAGRAM, Target.INSTAGRAM)
                    .put(ShareActionProvider.ShareActionType.INSTAGRAM_STORIES, Target.INSTAGRAM_STORIES)
                    .put(ShareActionProvider.ShareActionType.WECHAT, Target.WECHAT)
                    .put(ShareActionProvider.ShareActionType.WECHAT_MOMENT, Target.WECHAT_MOMENT)
                    .put(ShareActionProvider.ShareActionType.EMAIL, Target.EMAIL)
                    .put(ShareActionProvider.ShareActionType.MESSAGES, Target.MESSAGES)
                    .put(ShareActionProvider.ShareActionType.WEIBO, Target.WEIBO)
                    .put(ShareActionProvider.ShareActionType.U, Target.U)
                    .put(ShareActionProvider.ShareActionType.OTHERS, Target.NONE)
                    .build();

    /**
     * Types missing from the map also resolve to NONE, so callers never get null.
     */
    public static ShareUtils.Target targetFor(ShareActionProvider.ShareActionType shareActionType) {
        return Optional.fromNullable(targetsByType.get(shareActionType)).or(Target.NONE);
    }

    /**
     * packageName has two uses: a prefix matched against installed packages, and the id in the
     * store link. INSTAGRAM and INSTAGRAM_STORIES share one package and take the same path in
     * share. WECHAT and WECHAT_MOMENT share a package and differ only in the action type
     * shareWeChat uses.
     */
    public enum Target {
        FACEBOOK_ME("com.facebook.katana"),
        TWITTER("com.twitter.android"),
        INSTAGRAM("com.instagram.android"),
        INSTAGRAM_STORIES("com.instagram.android"),
        WECHAT("com.tencent.mm"),
        WECHAT_MOMENT("com.tencent.mm"),
        WEIBO("com.sina.weibo"),
        EMAIL("com.android.email"),
        MESSAGES("com.android.mms"),
        U("xxxxxxxxxxxxxxxxxx"),
        NONE("");
        private final String packageName;

        Target(String packageName) {
            this.packageName = packageName;
        }
    }

    public static void share(Activity activity, @NonNull ShareData shareData) {
        // NONE has no case here, so sharing with it does nothing. A null target, the Builder's
        // default, makes this switch throw a NullPointerException.
        switch (shareData.target) {
            case FACEBOOK_ME:
                shareFacebook(activity, shareData);
                break;
            case INSTAGRAM:
            case INSTAGRAM_STORIES:
            case TWITTER:
                shareWithPackage(activity, shareData);
                break;
            case WECHAT:
            case WECHAT_MOMENT:
                shareWeChat(activity, shareData);
                break;
            case WEIBO:
                shareWeibo(activity, shareData);
                break;
            case EMAIL:
                shareByEmail(activity, shareData);
                break;
            case MESSAGES:
                shareByMessages(activity, shareData);
                break;
            case U:
                shareProductApp(activity, shareData);
                break;
        }
    }

    private static void shareByEmail(Activity activity, @NonNull ShareData shareData) {
        ShareActionProvider.ImageShareActionProvider shareActionProvider = new ShareActionProvider.ImageShareActionProvider(activity);
        // No installed-app probe here; the subject and body travel as query parameters on the
        // image URI.
        Uri emailMessage = buildEmailUri(shareData.uri, shareData.subject, shareData.text);
        ShareActionProvider.ShareActionType.EMAIL.share(shareActionProvider, Collections.singletonList(emailMessage));
    }

    private static void shareByMessages(Activity activity, ShareData shareData) {
        ShareActionProvider.ImageShareActionProvider shareActionProvider = new ShareActionProvider.ImageShareActionProvider(activity);
        // Uses the email URI builder, so messages get the same EMAIL_SUBJECT and EMAIL_CONTENT
        // parameters.
        Uri messageUri = buildEmailUri(shareData.uri, shareData.subject, shareData.text);
        ShareActionProvider.ShareActionType.MESSAGES.share(shareActionProvider, Collections.singletonList(messageUri));
    }

    private static Uri buildEmailUri(Uri baseUri, String subject, String text) {
        if (baseUri.getQueryParameter("EMAIL_SUBJECT") == null) {
            final Uri.Builder uriBuilder = baseUri.buildUpon()
                    .appendQueryParameter("EMAIL_SUBJECT", subject)
                    .appendQueryParameter("EMAIL_CONTENT", text);
            return uriBuilder.build();
        }
        return baseUri;
    }

    private static void shareWeChat(Activity activity, ShareData shareData){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");

        // The intent only checks whether the target's app is installed; the share itself goes
        // through the provider.
        ResolveInfo resolveInfo = findTargetActivity(intent, shareData);

        if (resolveInfo == null) {
            openMarket(activity,shareData);
            return;
        }

        ShareActionProvider.ImageWithEditorShareActionProvider provider = new ShareActionProvider.ImageWithEditorShareActionProvider(activity);

        switch (shareData.target){
            case WECHAT:
                ShareActionProvider.ShareActionType.WECHAT.share(provider, Collections.singletonList(shareData.uri));
                break;
            // share sends only WECHAT and WECHAT_MOMENT here, so the default branch means
            // WECHAT_MOMENT.
            default:
                ShareActionProvider.ShareActionType.WECHAT_MOMENT.share(provider, Collections.singletonList(shareData.uri));
        }
    }

    private static void shareWeibo(Activity activity, ShareData shareData) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");

        ResolveInfo resolveInfo = findTargetActivity(intent, shareData);

        if (resolveInfo == null) {
            openMarket(activity,shareData);
            return;
        }

        ShareActionProvider.ImageWithEditorShareActionProvider provider = new ShareActionProvider.ImageWithEditorShareActionProvider(activity);
        ShareActionProvider.ShareActionType.WEIBO.share(provider, Collections.singletonList(shareData.uri));
    }

    private static void shareFacebook(Activity activity, ShareData shareData){
        // A non-empty caption suffix is shown as a toast and ends the share; the cast requires the
        // activity to be a BaseFragmentActivity.
        if (!TextUtils.isEmpty(ShareActionProvider.ShareActionType.FACEBOOK.getCaptionSuffix())){
            ((BaseFragmentActivity) activity).showToast(ShareActionProvider.ShareActionType.FACEBOOK.getCaptionSuffix());
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        ResolveInfo resolveInfo = findTargetActivity(shareIntent, shareData);

        if (resolveInfo == null) {
            openMarket(activity, shareData);
        } else {
            ShareActionProvider.ImageWithEditorShareActionProvider shareActionProvider = new ShareActionProvider.ImageWithEditorShareActionProvider(activity);
            ShareActionProvider.ShareActionType.FACEBOOK.share(shareActionProvider, Collections.singletonList(shareData.uri));
        }
    }

    private static void shareProductApp(Activity activity, ShareData shareData){
        // Same early exit as shareFacebook, using the U action type's caption suffix.
        if (!TextUtils.isEmpty(ShareActionProvider.ShareActionType.U.getCaptionSuffix())){
            ((BaseFragmentActivity) activity).showToast(ShareActionProvider.ShareActionType.U.getCaptionSuffix());
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        ResolveInfo resolveInfo = findTargetActivity(shareIntent, shareData);

        if (resolveInfo == null) {
            openMarket(activity, shareData);
        } else {
            ShareActionProvider.ImageWithEditorShareActionProvider shareActionProvider = new ShareActionProvider.ImageWithEditorShareActionProvider(activity);
            ShareActionProvider.ShareActionType.U.share(shareActionProvider, Collections.singletonList(shareData.uri));
        }
    }

    private static void shareWithPackage(Activity activity, @NonNull ShareData shareData) {
         Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareData.text);
        // The image is passed as a shareable URI with read permission granted, so the receiving
        // app can open it.
        shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.toShareableUri(shareData.uri));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");

        ResolveInfo resolveInfo = findTargetActivity(shareIntent, shareData);

        if (resolveInfo != null) {
            // The same intent used for the probe is restricted to the matched package and then
            // started.
            shareIntent.setPackage(resolveInfo.activityInfo.packageName);
            activity.startActivity(shareIntent);
        } else {
            openMarket(activity, shareData);
        }
    }

    private static ResolveInfo findTargetActivity(Intent intent, ShareData shareData) {
        PackageManager pm = Globals.getInstance().getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents through
        // CATEGORY_DEFAULT.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo info : resInfo) {
            // Prefix match on the lowercased package name, so com.example.app.lite also matches a
            // target of com.example.app. Locale.US keeps the lowercasing independent of the device
            // locale. The first match in the returned order wins.
            if (info.activityInfo.packageName.toLowerCase(Locale.US).startsWith(shareData.target.packageName)) {
                return info;
            }
        }

        return null;
    }

    private static void openMarket(Activity activity, ShareData shareData) {
        String packageName = shareData.target.packageName;
        String marketUrl = "market://details?id=" + packageName;
        try {
            ActionUrlHelper.startActivityByActionUrl(marketUrl, activity, new Intent());
        } catch (Throwable t) {
            // Any Throwable from the launch is logged to both loggers and answered with an error
            // dialog whose button only dismisses it.
            Log.logWithException("ShareUtils", "ActionUrlHelper.startActivityByActionUrl failed", t);
            ConsultationLogger.logWithException("ShareUtils", "ActionUrlHelper.startActivityByActionUrl failed", t);
            // Show error message dialog
            ActionUrlHelper.showErrorDialog(activity, R.string.dialog_Message_NoFoundApp,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    public static class ShareData {
        /**
         * Defaults are an empty subject and text, an empty Uri, and a null target and media; set a
         * target before building, since share switches on it.
         */
        public static class Builder {
            private Target target;
            private String subject="";
            private String text="";
            private Uri uri=new Uri.Builder().build();

            public Builder setTarget(Target target) {
                this.target = target;
                return this;
            }

            public Builder setSubject(String subject) {
                this.subject = subject;
                return this;
            }

            public Builder setText(String text) {
                this.text = text;
                return this;
            }
            public Builder setUri(Uri uri) {
                this.uri = uri;
                return this;
            }
            /** The name of the media the share goes to (from the share page). */
            public Builder setMedia(String media) {
                this.media = media;
                return this;
            }
            private String media;

            public ShareData build() {
                return new ShareData(this);
            }
        }

        /**
         * These fields are private, but ShareUtils reads them directly because it is the enclosing
         * class.
         */
        private final Target target;
        private String subject="";
        private String text="";
        private final Uri uri;
        private final String media;

        /**
         * Copies the builder's values once, so later builder calls do not change this object.
         */
        private ShareData(Builder builder) {
            this.media = builder.media;
            this.target = builder.target;
            this.subject = builder.subject;
            this.text = builder.text;
            this.uri = builder.uri;
        }
    }
}
