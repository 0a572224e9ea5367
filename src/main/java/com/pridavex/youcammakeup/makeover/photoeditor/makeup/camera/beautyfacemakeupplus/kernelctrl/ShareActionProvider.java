/*
 * Offers a media file or set of files to other apps or services and carries out the chosen share.
 * A concrete subclass fixes the MIME type, the ordered list of built-in ShareActionType entries
 * and a package white list. The base constructor reads these three values once. queryShareTargets
 * merges the built-in entries that report themselves available with the other installed apps that
 * accept ACTION_SEND or ACTION_SEND_MULTIPLE for that type, and wraps each one in a ShareTarget.
 * ShareTarget.share either sends a plain intent or calls ShareActionType.share, which records
 * analytics and then runs the type's own doShare. The Instagram Stories path can first build a
 * look link on an io thread, using the shared static pendingLookBuilder.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.model.FileMetadata;
import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.PointActionSetting;
import com.cyberlink.beautycircle.utility.PointHelper;
import com.cyberlink.beautycircle.utility.ShareUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.CrossType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAfterSavePhotoEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKShareToEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.ContentSyncRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CameraRedirectPageUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ViewSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AnalyticsLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivityForIntent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.IbonWebViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationWebPages;
import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.StringUtils;
import com.pf.common.utility.ToastUtils;
import com.pf.common.utility.UriUtils;
import com.pf.makeupcam.camera.CameraCampaign;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ui.dialogs.AlertDialog;

/**
 * Holds the per-activity share state: the MIME type, the enabled share types and the white list,
 * all fixed at construction. Subclasses differ only in the three factory methods. Every share is
 * launched from the activity given to the constructor.
 */
public abstract class ShareActionProvider {

    // Look attached to Instagram Stories shares
    public static ShareLookInfo.ShareLookInfoBuilder pendingLookBuilder;

    /** The WeChat app id this build is registered under (none: WeChat refuses the share). */
    static final String APP_ID = "";
    /**
     * Read once, when the class is first loaded. Globals must already be initialized at that
     * point, and a later change of locale does not update this value.
     */
    public static final String shareTitle = Globals.getInstance().getResources().getString(R.string.share_action_provider_share_title);
    /**
     * One callback manager shared by every provider and every Facebook ShareDialog. The hosting
     * activity has to pass its onActivityResult to this manager, or the FACEBOOK callbacks that
     * complete the share future never fire.
     */
    public static final CallbackManager facebookCallbackManager = CallbackManager.Factory.create();
    private final String mimeType;
    /**
     * Holds the packages excluded from the OTHERS list. Callers get it through getPackageWhitelist
     * and pass it back to queryShareTargets.
     */
    private final String[] packageWhitelist;

    /**
     * The order of this list is the order in which the built-in targets appear at the front of
     * queryShareTargets' result.
     */
    protected final List<ShareActionType> shareActionTypes;
    private final Activity activity;

    /**
     * The three abstract factories run here, inside the base constructor, before any subclass
     * field initializer. An override that reads a subclass field would see null or zero.
     */
    public ShareActionProvider(Activity activity) {
        this.activity = activity;
        // The MIME type has to be set before anything resolves activities, because every
        // ShareActionType reads provider.mimeType.
        mimeType = getMimeType();
        shareActionTypes = createShareActionTypes();
        packageWhitelist = createPackageWhitelist();
    }

    /**
     * uriCounts only chooses the intent action that is queried. A count of 0 or 1 queries
     * ACTION_SEND and 2 or more queries ACTION_SEND_MULTIPLE, so the apps listed under OTHERS are
     * the ones that can take that many items. A null whiteList throws a NullPointerException as
     * soon as at least one app resolves.
     */
    public List<ShareTarget> queryShareTargets(int uriCounts, String[] whiteList) {
        // Enabled share types first, then every other sharing app not in the white list, sorted by label
        Intent i = new Intent();
        i.setType(mimeType);
        if (uriCounts > 1) {
            i.setAction(Intent.ACTION_SEND_MULTIPLE);
        } else {
            i.setAction(Intent.ACTION_SEND);
        }

        PackageManager packageManager = Globals.getInstance().getPackageManager();
        // MATCH_DEFAULT_ONLY limits the result to activities with CATEGORY_DEFAULT. Those are the
        // same activities that an explicit ACTION_SEND started from shareToActivity can reach.
        List<ResolveInfo> shareActivities = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        List<ShareTarget> unknownTargets = new ArrayList<>();
        // Built first, so the enabled built-in types always come before the other apps. Their
        // order follows shareActionTypes and they are not sorted.
        List<ShareTarget> ret = buildEnabledTargets();

        if ( !shareActivities.isEmpty() ) {
            for ( ResolveInfo info : shareActivities ) {
                boolean isWhiteList = false;
                for (String whiteListPackName: whiteList) {
                    // Package names are compared case-insensitively with Locale.US. For example, a
                    // white-list entry "Com.Whatsapp" still excludes com.whatsapp. Each activity
                    // of a white-listed package is skipped, because every resolved activity of
                    // that package matches.
                    if (info.activityInfo.packageName.toLowerCase(Locale.US).equals(whiteListPackName.toLowerCase(Locale.US))){
                        isWhiteList = true;
                        break;
                    }
                }

                // When the quick-launch preference hides others, nothing is added here, and the
                // result holds only the built-in targets. This flag is checked again for each
                // resolved activity.
                if ( !isWhiteList && !QuickLaunchPreferenceHelper.QuickLaunchFlags.isOthersHidden()) {
                   unknownTargets.add(new ShareTarget(info, ShareActionType.OTHERS, info.loadLabel(packageManager)));
                }
            }
        }
        // Only the other apps are sorted, by label through the collator in LabelComparator. The
        // built-in prefix keeps its configured order.
        Collections.sort(unknownTargets, new LabelComparator());
        ret.addAll(unknownTargets);
        return ret;
    }

    /**
     * Uses the two-argument ShareTarget constructor, so these targets have no label or ResolveInfo
     * of their own. Their label and icon always come from the ShareActionType. resolveActivityInfo
     * may return null here, as it does for BEAUTY_CIRCLE and I_BON, and the target still works.
     */
    private List<ShareTarget> buildEnabledTargets() {
        List<ShareTarget> ret = new ArrayList<>();
        for ( ShareActionType type : shareActionTypes ) {
            // OTHERS and YOU_CAM_PERFECT_EDIT always return false, so neither appears here even if
            // a subclass lists it.
            if (type.isAvailable(this) ) {
                ret.add(new ShareTarget(type.resolveActivityInfo(this), type));
            }
        }
        return ret;
    }

    /**
     * Sends the provider's own MIME type, not the type that the ActivityInfo was resolved with.
     * The cross type is YMK_SHARE.
     */
    public void shareToActivity(ActivityInfo ai, List<Uri> uris) {
        shareToComponent(ai.packageName, ai.name, mimeType, uris);
    }

    public void shareToComponent(String packageName, String className, String mimeType, List<Uri> uris) {
        shareToComponentWithType(packageName, className, mimeType, uris, CrossType.YMK_SHARE);
    }

    /**
     * Builds an explicit intent for packageName/className and starts it from the provider's
     * activity. Any Throwable is caught, so callers never see an exception: an empty URI list, a
     * missing activity or a refused permission grant each ends in the same non-cancelable alert.
     */
    public void shareToComponentWithType(String packageName, String className, String mimeType, List<Uri> uris, CrossType
            shareFrom) {
        try {
            Intent intent = new Intent();
            intent.setType(mimeType);
            intent.setClassName(packageName, className);

            // Two or more URIs go into EXTRA_STREAM as an ArrayList, which is the parcelable form
            // that ACTION_SEND_MULTIPLE expects. A caller's ArrayList is reused and any other List
            // is copied into a new one.
            if (uris.size() > 1) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, uris instanceof ArrayList
                        ? (ArrayList<Uri>) uris
                        : new ArrayList<>(uris));
            } else {
                intent.setAction(Intent.ACTION_SEND);
                // Only the single-URI branch passes the URI through UriUtils.toShareUri. An empty
                // list fails on get(0) here and reaches the catch below.
                intent.putExtra(Intent.EXTRA_STREAM, UriUtils.toShareUri(uris.get(0)));

                // The extra caption text is added only for these three packages, and only when
                // exactly one URI is shared. Twitter gets one string resource and the two Weibo
                // packages share another.
                if (StringUtils.equals(packageName, "com.twitter.android")) {
                    intent.putExtra(Intent.EXTRA_TEXT, "/" + activity.getResources().getString(R.string.share_action_provider_extra_text));
                } else if ( StringUtils.equals(packageName, "com.sina.weibo") || StringUtils.equals(packageName, "com.weico.international") ) {
                    intent.putExtra(Intent.EXTRA_TEXT, "/" + activity.getResources().getString(R.string.share_action_provider_extra_text_2));
                }

            }
            // The CrossType extra tells the receiving activity where the share came from. The read
            // grant lets it open the content URIs without holding storage permission itself.
            intent.putExtra("CrossType", shareFrom.getType()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch ( Throwable e) {
            // The exception is only logged. The user sees a generic message, whatever the cause.
            Log.e(ShareActionProvider.class.getSimpleName(), "Something wrong when sharing: "+e);
            new AlertDialog.Builder(activity)
                    .setDefaultStyle()
                    .setMessage(
                            R.string.share_action_provider_text)
                    .setPositiveButton(R.string.ok, null)
                    .show()
                    .setCancelable(false);
        }
    }

    // Shares to Instagram Stories, adding a look link when a look is pending and the media is an image.
    private static void shareWithLookLink(final Activity activity, final Uri uri, final String mimeType) {
        // The cast requires the activity to be a BaseFragmentActivity. Any other activity throws
        // ClassCastException before anything is shown.
        final BaseFragmentActivity baseActivity = (BaseFragmentActivity) activity;
        final Session session = baseActivity.getSession();

        // The look link is built only when a look builder is pending and the media is an image. In
        // every other case the chain carries an empty string, and startInstagramStory then leaves
        // out content_url. pendingLookBuilder is read here but not cleared.
        Single<String> observable = pendingLookBuilder != null && "image/*".equals(mimeType) ?
                ShareLookInfo.createLookShareObservable(activity, pendingLookBuilder.build()) :
                Single.just("");

        // The subscription is handed to the activity through addDisposable. Results come back on
        // the main thread, because starting an activity needs it. doFinally closes the session on
        // success, on error and on disposal. On error the failure is only logged and Instagram is
        // not opened.
        baseActivity.addDisposable(
                observable
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(session::close)
                .subscribe((io.reactivex.functions.Consumer<String>) lookShareUrl ->
                        startInstagramStory(uri, mimeType, activity, lookShareUrl),
                    (io.reactivex.functions.Consumer<Throwable>) error -> logShareError(error))
        );
    }

    /**
     * Runs on the main thread after the optional look link has resolved. lookShareUrl is empty
     * when no link applies.
     */
    private static void startInstagramStory(Uri uri, String mimeType, Activity activity, String lookShareUrl) throws Exception {
        // The same conversion that the plain ACTION_SEND paths use for a single URI, applied here
        // to the story media URI.
        Uri storiesUri = UriUtils.toShareUri(uri);

        // Instantiate implicit intent with ADD_TO_STORY action,
        Intent storiesIntent = new Intent("com.instagram.share.ADD_TO_STORY");

        // Sets the type for potential media contained in the intent.
        // This would allow other apps that can handle the specified type to handle the intent.
        storiesIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setFlags above replaced every earlier flag with the read grant alone. Any other flag has
        // to be added after that call, or it is lost.
        storiesIntent.setDataAndType(storiesUri, mimeType);
        // A non-empty link is both handed to ToastUtils.logUrl and attached as the content_url
        // extra of the story.
        if (!TextUtils.isEmpty(lookShareUrl)) {
            ToastUtils.logUrl(lookShareUrl);
            storiesIntent.putExtra("content_url", lookShareUrl);
        }

        // Request code 0. The result is not handled anywhere in this class.
        activity.startActivityForResult(storiesIntent, 0);
    }

    /**
     * Error consumer for the look-link chain. It only writes a debug log, so a failed upload or a
     * failed zip build leaves no trace for the user.
     */
    private static void logShareError(Throwable e) throws Exception {
        Log.d("ShareActionProvider", "Something wrong happened, throwable: " + e);
    }

    /**
     * Immutable snapshot of a look and the screen it came from. It is used only to derive the link
     * that is attached to an Instagram Stories share.
     */
    public static class ShareLookInfo {

        /**
         * Each source pairs a base deeplink with a name. The deeplink is used for looks that are
         * neither original nor user-made, and the name becomes the editMode parameter of user-made
         * links.
         */
        public enum ShareSource {
            EDIT_ROOM("https://m.beautycircle.com/ap/ymk/action/trylooks/?appName=ymk&bts=1&SourceType=ig_stories", "Edit"),
            MAKEUP_CAM("https://m.beautycircle.com/ap/ymk/action/trymakeupcamlooks/?appName=ymk&bts=1&SourceType=ig_stories", "Live");

            final String deeplink;
            final String sourceName;

            ShareSource(String deeplink, String sourceName) {
                this.deeplink = deeplink;
                this.sourceName = sourceName;
            }
        }

        /**
         * Stored in the static pendingLookBuilder and built lazily when a story is shared. setLook
         * must have been called with a non-null look, because resolveLookShare reads
         * look.getLookGuid() with no null check.
         */
        public static class ShareLookInfoBuilder {

            final ShareSource source;
            private DataEditCenter look;

            public ShareLookInfoBuilder(ShareSource shareSource) {
                this.source = shareSource;
            }

            public ShareLookInfoBuilder setLook(DataEditCenter look) {
                this.look = look;
                return this;
            }

            public ShareLookInfo build() {
                return new ShareLookInfo(this);
            }
        }

        private final ShareSource source;
        private final DataEditCenter look;

        /**
         * Copies both fields from the builder. Later calls to setLook on the builder do not change
         * an info object that was already built.
         */
        ShareLookInfo(ShareLookInfoBuilder builder) {
            this.source = builder.source;
            this.look = builder.look;
        }

        /**
         * An empty GUID or "default_original_looks", compared ignoring case, counts as original,
         * and no link is attached for it.
         */
        private static boolean isOriginalLook(String lookGUID) {
            return TextUtils.isEmpty(lookGUID) || "default_original_looks".equalsIgnoreCase(lookGUID);
        }

        /**
         * Classifies the look by asking PanelDataCenter for its type. Only USERMADE looks go
         * through the zip-and-upload path.
         */
        private static boolean isUserMadeLook(String lookGUID) {
            return PanelDataCenter.getLookType(lookGUID) == PanelDataCenter.LookType.USERMADE;
        }

        /**
         * Single.just plus flatMap defers resolveLookShare until the chain is subscribed.
         * subscribeOn(io) moves that call, and any zip building and uploading it starts, off the
         * main thread. The raw Function cast only bridges the SingleSource type.
         */
        static Single<String> createLookShareObservable(Activity activity, ShareLookInfo shareLookInfo) {
            return Single
                .just(shareLookInfo)
                .flatMap((io.reactivex.functions.Function) ((io.reactivex.functions.Function<ShareLookInfo, SingleSource>) lookInfo -> resolveLookShare(activity, lookInfo)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }

        /**
         * Picks one of three results: an empty string for an original look, an uploaded share link
         * for a user-made look, or the source deeplink with the GUID appended. For example, a
         * preset GUID "abc" from EDIT_ROOM gives the EDIT_ROOM URL followed by "&Guid=abc".
         */
        private static SingleSource resolveLookShare(Activity activity, ShareLookInfo shareLookInfo) throws Exception {
            if (isOriginalLook(shareLookInfo.look.getLookGuid())) {
                Log.d("ShareActionProvider", "Look is original");
                return Single.just("");
            } else if (isUserMadeLook(shareLookInfo.look.getLookGuid())) {
                Log.d("ShareActionProvider", "Look is user-made, LookGuid: " + shareLookInfo.look.getLookGuid());
                return shareUserMadeLook(activity, shareLookInfo);
            } else {
                // appendQueryParameter encodes the GUID and keeps the query parameters that are
                // already in the base deeplink.
                String deeplink = Uri.parse(shareLookInfo.source.deeplink).buildUpon().appendQueryParameter("Guid", shareLookInfo.look.getLookGuid()).build().toString();
                Log.d("ShareActionProvider", "Look share deeplink: " + deeplink);
                return Single.just(deeplink);
            }
        }

        /**
         * Packs the look for every support mode into a content zip and returns its path. Failures
         * propagate as exceptions into the Single.
         */
        private static String getLookContentZip(ShareLookInfo shareLookInfo) throws Exception {
            return TemplateUtils.createContentZip(shareLookInfo.look, PanelDataCenter.SupportMode.ALL, null);
        }

        /**
         * Runs three steps in order on the io scheduler: build the zip, upload it, then turn the
         * upload result into a link. An exception at any step ends the chain in logShareError, and
         * Instagram is not launched.
         */
        private static Single<String> shareUserMadeLook(Activity activity, ShareLookInfo shareLookInfo) {
            return Single
                .fromCallable((Callable<String>) () -> getLookContentZip(shareLookInfo))
                .flatMap((io.reactivex.functions.Function) ((io.reactivex.functions.Function<String, SingleSource>) contentZip -> uploadContentZip(activity, contentZip)))
                .map((io.reactivex.functions.Function<NetworkFile.UploadFileResult, String>) uploadedResult -> buildUserMadeShareUrl(shareLookInfo, uploadedResult))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }

        /**
         * Uploads the zip as a Share file under the current account token. The upload's own future
         * is adapted to a SingleSource through toRxSource.
         */
        private static SingleSource uploadContentZip(Activity activity, String contentZip) throws Exception {
            Log.d("ShareActionProvider", "contentZip: " + contentZip);
            NetworkFile.FileUploadHandle handle = NetworkFile.prepareUpload(contentZip, new FileMetadata());
            // Both a prepared handle and a passing permission check are required. If either fails,
            // the IllegalArgumentException below ends the look-link chain in the error consumer.
            if (handle != null && PermissionChecker.check(activity).pass()) {
                return NetworkFile.uploadFile(AccountManager.getAccountToken(), NetworkFile.FileType.Share, handle).toRxSource();
            } else {
                throw new IllegalArgumentException("The contentZip is null or activity has been destroyed");
            }
        }

        /**
         * Builds the user-made link from the template version, the look GUID, the uploaded file
         * URL and the source name. A null originalUrl produces an empty downloadurl parameter.
         */
        private static String buildUserMadeShareUrl(ShareLookInfo shareLookInfo, NetworkFile.UploadFileResult uploadedResult) throws Exception {
            // The download URL is passed through Uri.encode before appendQueryParameter encodes it
            // again, so the link carries it encoded twice. Changing either step changes the link
            // format.
            String deeplink = Uri.parse("https://m.beautycircle.com/ap/ymk/action_getShareLook/?appName=ymk&bts=1&SourceType=ig_stories")
                .buildUpon()
                .appendQueryParameter("version", String.valueOf(TemplateUtils.VERSION))
                .appendQueryParameter("guid", shareLookInfo.look.getLookGuid())
                .appendQueryParameter("downloadurl", uploadedResult.originalUrl != null ? Uri.encode(uploadedResult.originalUrl.toString()) : "")
                .appendQueryParameter("editMode", shareLookInfo.source.sourceName)
                .build()
                .toString();
            Log.d("ShareActionProvider", "The user-made share look, deeplink: " + deeplink);
            return deeplink;
        }
    }

    /**
     * Called from the base constructor. The returned order decides where each type appears in the
     * share list.
     */
    protected abstract List<ShareActionType> createShareActionTypes();
    /**
     * Packages in this array never appear as OTHERS targets, whether or not a ShareActionType
     * covers them.
     */
    protected abstract String[] createPackageWhitelist();

    /**
     * Called once from the base constructor. The result is fixed for the provider's lifetime.
     */
    protected abstract String getMimeType();

    public String[] getPackageWhitelist() {
        return packageWhitelist;
    }

    /**
     * A non-static inner class, so each target belongs to the provider that created it, and its
     * built-in icon and label are resolved against that provider. OTHERS targets keep their own
     * ResolveInfo and label. Built-in targets ask their ShareActionType for both.
     */
    public final class ShareTarget {
        private final ActivityInfo activityInfo;
        private final ShareActionType actionType;
        /**
         * Set only by the ResolveInfo constructor, so it is null for built-in targets.
         * LabelComparator relies on only OTHERS targets being sorted.
         */
        private CharSequence label;
        private ResolveInfo resolveInfo;

        /**
         * Used for apps found by queryShareTargets. The label is loaded once here and is not
         * refreshed if the app's label changes later.
         */
        public ShareTarget(ResolveInfo info, ShareActionType type, CharSequence label) {
            this.resolveInfo = info;
            activityInfo = resolveInfo.activityInfo;
            actionType = type;
            this.label = label;
        }

        /**
         * Used for built-in types. activityInfo may be null for types that do not resolve to an
         * activity, such as BEAUTY_CIRCLE and I_BON.
         */
        public ShareTarget(ActivityInfo activityInfo, ShareActionType type) {
            this.activityInfo = activityInfo;
            actionType = type;
        }

        /**
         * Loads the OTHERS icon from the package manager on each call. Built-in types supply their
         * own icon through ShareActionType.getIcon.
         */
        public Drawable getIcon() {
            if ( actionType == ShareActionType.OTHERS ) {
                return activityInfo.loadIcon(Globals.getInstance().getPackageManager());
            }
            return actionType.getIcon(ShareActionProvider.this);
        }

        public CharSequence getLabel() {
            if ( actionType == ShareActionType.OTHERS ) {
                return label;
            }
            return actionType.getLabel(ShareActionProvider.this);
        }

        /**
         * OTHERS is handled here and never reaches ShareActionType.share, since every OTHERS
         * method throws. The target's app is launched through provider.shareToActivity.
         */
        public final Future<?> share(ShareActionProvider provider, List<Uri> uris) {
            if ( actionType == ShareActionType.OTHERS ) {
                provider.shareToActivity(activityInfo, uris);

                // The intent has already been sent, so an already-completed future is returned.
                // Callers waiting on it continue at once.
                SettableFuture future = SettableFuture.create();
                future.set(null);

                // Reward points for sharing
                PointHelper.INSTANCE.recordAction(PointActionSetting.SharePhoto, System.currentTimeMillis(), false);
                return future;
            }
            // Points are recorded here before the share for every built-in type except these two.
            // FACEBOOK records points in its own success callback instead. BEAUTY_CIRCLE records
            // none in this class.
            if (actionType != ShareActionType.BEAUTY_CIRCLE && actionType != ShareActionType.FACEBOOK) {
                // Reward points for sharing
                PointHelper.INSTANCE.recordAction(PointActionSetting.SharePhoto, System.currentTimeMillis(), false);
            }
            // Goes through the final ShareActionType.share, which records analytics before
            // doShare. The future's completion depends on the type, and most types return one that
            // is never set.
            return actionType.share(provider, uris);
        }

        /**
         * Only OTHERS targets check again that the app is still installed, because it may have
         * been removed since the query. Built-in targets are always reported available here.
         */
        public boolean isAvailable() {
            if ( actionType == ShareActionType.OTHERS && activityInfo != null) {
                return PackageUtils.isInstalled(Globals.getInstance(),  activityInfo.packageName);
            }
            return true;
        }
    }

    /**
     * Raw Comparator that casts both arguments to ShareTarget. It relies on every sorted target
     * having a label, which holds for the OTHERS list built in queryShareTargets.
     */
    static class LabelComparator implements Comparator {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(Object o1, Object o2) {
            return compareLabels((ShareTarget) o1, (ShareTarget) o2);
        }

        LabelComparator() {
            // PRIMARY strength ignores differences of case and accents, so "line" and "Line"
            // compare equal and keep their relative order under the stable Collections.sort.
            collator.setStrength(Collator.PRIMARY);
        }
        public final int compareLabels(ShareTarget first, ShareTarget second) {
            CharSequence firstLabel = first.label;
            CharSequence secondLabel = second.label;
            return collator.compare(firstLabel.toString(), secondLabel.toString());
        }
    }

    /**
     * Each constant knows how to resolve its target activity, report whether it is available and
     * share. share() always records analytics before doShare. Several constants return a
     * SettableFuture that is never set, so their future stays pending.
     */
    public enum ShareActionType {
        /**
         * Always available, and it resolves no activity. The share is handed to
         * ShareUtils.shareToBeautyCircle with an intent that the constant builds itself.
         */
        BEAUTY_CIRCLE {
            @Override
            public Drawable getIcon(ShareActionProvider provider) {
                return Globals.getInstance().getResources().getDrawable(R.drawable.share_action_provider_image);
            }

            @Override
            public CharSequence getLabel(ShareActionProvider provider) {
                return Globals.getInstance().getText(R.string.share_action_provider_text_2);
            }

            @Override
            public boolean isAvailable(ShareActionProvider provider) {
                return true;
            }

            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
                Intent intent = new Intent()
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addCategory(Intent.CATEGORY_DEFAULT)
                        .setAction(Intent.ACTION_SEND)
                        .setType(provider.mimeType)
                        .putExtra(Intent.EXTRA_STREAM, UriUtils.toShareUri(uris.get(0)))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .putExtra("SOURCE_APP", "ymk")
                        .putExtra("media", "image/*".equals(provider.mimeType) ? "photo" : "video");
                ShareUtils.shareToBeautyCircle(provider.activity, intent);
                // The handoff is fire-and-forget, and this future is never completed.
                return SettableFuture.create();
            }

            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return null;
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
                new YMKAfterSavePhotoEvent(YMKAfterSavePhotoEvent.FeatureName.BeautyCircle).send();
                new YMKShareToEvent(YMKShareToEvent.Operation.SHARE, "Beauty Circle").send();
            }
        },

        /**
         * Shown only when an I_BON key is stored in preferences. The share does not send the
         * media: it downloads a page and collage templates, then redirects or opens a web view.
         */
        I_BON {
            @Override
            public boolean isAvailable(ShareActionProvider provider) {
                return !TextUtils.isEmpty(PreferenceHelper.getIbonKey());
            }

            @Override
            public Drawable getIcon(ShareActionProvider provider) {
                return Globals.getInstance().getResources().getDrawable(R.drawable.share_action_provider_image_2);
            }

            @Override
            public CharSequence getLabel(ShareActionProvider provider) {
                return Globals.getInstance().getResources().getText(R.string.share_action_provider_text_3);
            }

            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return null;
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {

            }

            // The uris argument is ignored. Like shareWithLookLink, this requires the activity to
            // be a BaseFragmentActivity, and its session to be a ViewSession.
            @Override
            ListenableFuture<?> doShare(final ShareActionProvider provider, List<Uri> uris) {

                final Session session = ((BaseFragmentActivity)provider.activity).getSession();
                // zip waits for both downloads and keeps only the page result, so a collage
                // failure also fails the whole share. The 30-second timeout covers both downloads
                // together. doFinally closes the session whatever the outcome.
                final Disposable disposable =
                    Single
                    .zip(ConsultationWebPages.downloadIbonPage(PreferenceHelper.getIbonKey()),
                       ContentSyncRequests.downloadCollageTemplates(),
                       (io.reactivex.functions.BiFunction<String, List<File>, String>) (ibonPage, collages) -> ibonPage)
                    .timeout(30L, TimeUnit.SECONDS)
                    .doFinally(session::close)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                        (io.reactivex.functions.Consumer<String>) url -> onPageDownloaded(provider, url),
                        (io.reactivex.functions.Consumer<Throwable>) e -> onPageDownloadError(provider, e));
                ((BaseFragmentActivity)provider.activity).addDisposable(disposable);

                // Enables the session view. The dialog hook disposes the download subscription, so
                // dismissing it cancels the pending downloads, and it returns false.
                ViewSession viewSession = (ViewSession) session;
                viewSession.setEnabled(true);
                viewSession.setDialog(() -> {
                    disposable.dispose();
                    return false;
                });

                return SettableFuture.create();
            }

            // Only a timeout shows the alert to the user. Every other error is only printed to the
            // stack trace.
            private void onPageDownloadError(ShareActionProvider provider, Throwable e) throws Exception {
                if (e instanceof TimeoutException) {
                    new AlertDialog.Builder(provider.activity)
                        .setDefaultStyle()
                        .setMessage(R.string.share_action_provider_message)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                }
                e.printStackTrace();
            }

            // Runs on the main thread once both downloads have finished. The downloaded page value
            // is logged nowhere and the method does not read it.
            private void onPageDownloaded(ShareActionProvider provider, String url) throws Exception {
                Log.d("ShareActionProvider", "download page finish.");
                // The redirect branch is taken only when the status manager reports status -7 and
                // the editor session store has at least one entry. Otherwise the I_BON web view is
                // opened.
                if ( StatusManager.getInstance().getCurrentStatus() == -7L
                     && !EditorKernel.SessionStore.getInstance().isEmpty()) {

                    // The redirect page is read from the activity's launch intent. The dismiss
                    // listener passes the session store's task info to the beautifier listeners
                    // after the redirect dialog closes.
                    CameraRedirectPageUnit.Page page = CameraRedirectPageUnit.Page.fromIntent(provider.activity.getIntent());
                    DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            BeautifierManager.getInstance().notifyListeners(EditorKernel.SessionStore.getTaskInfo());
                        }
                    };

                    // A camera intent checks the live makeup state before redirecting; any other
                    // intent redirects directly.
                    if (CameraCtrl.isCameraIntent(provider.activity.getIntent())) {
                        CameraRedirectPageUnit.redirectAfterLiveCheck(page, provider.activity, onDismissListener);
                    } else {
                        CameraRedirectPageUnit.redirectTo(page, provider.activity, onDismissListener);
                    }
                } else {
                    // The web view gets the page URL from ConsultationWebPages, plus flags that
                    // mark the launch as coming from the makeup panel and hide the top bar.
                    Intent iBonIntent = new Intent(provider.activity, IbonWebViewActivity.class)
                            .putExtra(provider.activity.getResources().getString(R.string.extra_from_makeup_panel), true)
                            .putExtra("HideTopBar", true)
                            .putExtra("RedirectUrl", ConsultationWebPages.getIbonPageUrl());
                    provider.activity.startActivity(iBonIntent);
                }
            }

        },

        /**
         * Shares through the Facebook SDK ShareDialog rather than an intent. The returned future
         * is really completed: set on success, cancelled on cancel or when not logged in, and
         * failed on error.
         */
        FACEBOOK {
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                        "com.facebook.katana",
                        Intent.ACTION_SEND,
                        Intent.CATEGORY_DEFAULT,
                        provider.mimeType);
            }

            @Override
            public Drawable getIcon(ShareActionProvider provider) {
                return Globals.getInstance().getResources()
                        .getDrawable(R.drawable.share_action_provider_image_3);
            }

            @Override
            public CharSequence getLabel(ShareActionProvider provider) {
                return Globals.getInstance().getText(R.string.share_action_provider_text_4) + getCaptionSuffix();
            }

            // Adds a suffix to the label when the share_action_provider_text_5 resource is a
            // suffix of the fixed package string. Otherwise the empty default applies.
            @Override
            public String getCaptionSuffix() {
                String pkgName = Globals.getInstance().getResources()
                    .getString(R.string.share_action_provider_text_5);
                if ("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusbeta.no.facebook".endsWith(pkgName)) {
                    return " (malfunction on beta)";
                }
                return super.getCaptionSuffix();
            }

            @Override
            public boolean isAvailable(ShareActionProvider provider) {
                // Availability is decided by whether the SDK can show a photo dialog.
                return ShareDialog.canShow(SharePhotoContent.class);
            }

            @Override
            public ListenableFuture<?> doShare(final ShareActionProvider provider, List<Uri> uris) {
                // This future is the only one among the built-in types that is tied to the share
                // outcome. Callers can attach callbacks to it.
                final SettableFuture future = SettableFuture.create();
                // For a BaseFragmentActivity the session is closed when the future completes in
                // any way, including the cancel on the not-logged-in path below.
                if ( provider.activity instanceof BaseFragmentActivity) {
                    final Session session = ((BaseFragmentActivity)provider.activity).getSession();
                    FutureUtils.addCallback(future, new FutureCallback2() {
                        @Override
                        public void onSuccess(Object result) {
                            onShareResult((Sharer.Result) result);
                        }

                        @Override
                        public void onComplete() {
                            session.close();
                        }

                        protected void onShareResult(Sharer.Result result) {
                        }
                    });
                }

                // Fails fast when YMKNetworkAPI is not logged in: a network-error toast is shown
                // and the future is cancelled, before any dialog is built.
                if (!YMKNetworkAPI.isLoggedIn()) {
                    new ToastUtils.ToastBuilder()
                            .withDefaults()
                            .setText(AppContext.getContext().getResources().getText(R.string.network_error_message))
                            .show();
                    future.cancel(false);
                    return future;
                }
                ShareDialog shareDialog = new ShareDialog(provider.activity);
                // Uses the shared static callback manager. The activity has to forward its
                // activity result to facebookCallbackManager, or none of these callbacks fire and
                // the future stays pending.
                shareDialog.registerCallback(facebookCallbackManager, new FacebookCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onShareResult((Sharer.Result) o);
                    }

                    // Points are recorded only after the SDK reports success, before the future is
                    // set.
                    protected void onShareResult(Sharer.Result result) {
                        // Reward points for sharing
                        PointHelper.INSTANCE.recordAction(PointActionSetting.SharePhoto, System.currentTimeMillis(), false);
                        future.set(result);
                    }

                    @Override
                    public void onCancel() {
                        future.cancel(false);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        future.setException(error);
                    }
                });
                SharePhotoContent.Builder photoBuilder = null;
                ShareVideoContent.Builder videoBuilder = null;
                if ( provider.mimeType.equals("image/*") ){
                    photoBuilder = buildPhotoContent(uris);
                } else {
                    videoBuilder = buildVideoContent(uris);
                }
                shareDialog.show(photoBuilder != null ? photoBuilder.build() : videoBuilder.build());
                return future;
            }

            // Each URI becomes one SharePhoto passed through setImageUrl, in list order.
            private SharePhotoContent.Builder buildPhotoContent(List<Uri> uris) {
                SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
                for (Uri uri : uris) {
                    SharePhoto photo = new SharePhoto.Builder()
                            .setImageUrl(uri)
                            .build();
                    builder.addPhoto(photo);
                }
                return builder;
            }

            // Only the first URI is used, passed as a local URL. An empty list throws on get(0).
            private ShareVideoContent.Builder buildVideoContent(List<Uri> uris) {
                ShareVideoContent.Builder builder = new ShareVideoContent.Builder();
                ShareVideo video = new ShareVideo.Builder()
                        .setLocalUrl(uris.get(0)).build();
                builder.setVideo(video);
                return builder;
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
                new YMKAfterSavePhotoEvent(YMKAfterSavePhotoEvent.FeatureName.Share).send();
                new YMKShareToEvent(YMKShareToEvent.Operation.SHARE, "Facebook").send();
            }
        },

        /**
         * Resolves WhatsApp's ACTION_SEND activity for the provider's MIME type and shares through
         * the plain intent path.
         */
        WHATS_APP {
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                            "com.whatsapp",
                            Intent.ACTION_SEND,
                            Intent.CATEGORY_DEFAULT,
                            provider.mimeType);
            }

            // Requires both that the package is installed and that it has an activity accepting
            // the MIME type. The plain intent path below would fail on a null ActivityInfo
            // otherwise.
            @Override
            public boolean isAvailable(final ShareActionProvider provider) {
                return PackageUtils.isInstalled(Globals.getInstance(), "com.whatsapp")
                        && resolveActivityInfo(provider) != null;
            }

            // shareToActivity builds the explicit intent and shows an alert on failure. The
            // returned future is never set.
            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
                provider.shareToActivity(resolveActivityInfo(provider), uris);
                return SettableFuture.create();
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
                new YMKShareToEvent(YMKShareToEvent.Operation.SHARE, "WhatsApp").send();
            }
        },
        /**
         * Same plain-intent pattern as WHATS_APP, aimed at Instagram's ACTION_SEND activity for
         * feed posts.
         */
        INSTAGRAM {
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                        "com.instagram.android",
                        Intent.ACTION_SEND,
                        Intent.CATEGORY_DEFAULT,
                        provider.mimeType);
            }

            @Override
            public boolean isAvailable(final ShareActionProvider provider) {
                return PackageUtils.isInstalled(Globals.getInstance(), "com.instagram.android")
                        && resolveActivityInfo(provider) != null;
            }

            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
                provider.shareToActivity(resolveActivityInfo(provider), uris);
                return SettableFuture.create();
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
                new YMKShareToEvent(YMKShareToEvent.Operation.SHARE, "Instagram").send();
            }
        },

        /**
         * Resolves the ADD_TO_STORY action instead of ACTION_SEND. Availability needs only that
         * this activity resolves, with no separate installed check.
         */
        INSTAGRAM_STORIES {
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                    "com.instagram.android",
                    "com.instagram.share.ADD_TO_STORY",
                    Intent.CATEGORY_DEFAULT,
                    provider.mimeType);
            }

            @Override
            public boolean isAvailable(final ShareActionProvider provider) {
                return resolveActivityInfo(provider) != null;
            }

            @Override
            public CharSequence getLabel(ShareActionProvider provider) {
                return ResourceUtils.getText(R.string.share_action_provider_text_6);
            }

            // Shares exactly one URI through shareWithLookLink. Every early return hands back an
            // unset future, and so does the normal path.
            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> imageUris) {
                SettableFuture future = SettableFuture.create();
                // Zero or several URIs are ignored without any message to the user.
                if (imageUris.size() != 1) {
                    return future;
                }
                Uri uri = imageUris.get(0);
                // A null URI, or one without a path, is also ignored without a message.
                if (uri == null || TextUtils.isEmpty(uri.getPath())) {
                    return future;
                }
                File file = new File(uri.getPath());
                // The file-exists check applies only to images, so a video path is never checked
                // here. A missing image shows the saved_to_device toast with its path and stops
                // the share.
                if (!file.exists() && "image/*".equals(provider.getMimeType())) {
                    ToastUtils.show(AppContext.getContext().getString(R.string.saved_to_device) + " path=" + uri.getPath());
                    return future;
                }

                // The activity launch and any look upload happen asynchronously from here on, on
                // the io and main threads.
                ShareActionProvider.shareWithLookLink(provider.activity, uri, provider.mimeType);
                return future;
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
            }
        },

        /**
         * Available only when the package is installed and resolves for the MIME type. The share
         * itself goes through WeChatShareHelper instead of an explicit intent.
         */
        WECHAT {
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                        "com.tencent.mm",
                        Intent.ACTION_SEND,
                        Intent.CATEGORY_DEFAULT,
                        provider.mimeType);
            }

            @Override
            public boolean isAvailable(final ShareActionProvider provider) {
                return PackageUtils.isInstalled(Globals.getInstance(), "com.tencent.mm")
                        && resolveActivityInfo(provider) != null;
            }

            @Override
            public CharSequence getLabel(ShareActionProvider provider) {
                return Globals.getInstance().getText(R.string.share_action_provider_text_7);
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
                new YMKAfterSavePhotoEvent(YMKAfterSavePhotoEvent.FeatureName.Share).send();
                new YMKShareToEvent(YMKShareToEvent.Operation.SHARE, "WeChat").send();
            }

            // Exactly one URI is required. Images go through saveImageForWeChat and anything else
            // goes to shareVideo, with false as the last argument.
            @Override
            ListenableFuture<?> doShare(final ShareActionProvider provider, List<Uri> uris) {
                SettableFuture future = SettableFuture.create();
                if ( uris.size() != 1 ) {
                    return future;
                }
                if ( provider.mimeType.equals("image/*") ){
                    saveImageForWeChat(provider, uris);
                } else {
                    WeChatShareHelper.shareVideo(provider.activity, uris.get(0), false);
                }

                return future;
            }

            // Resolves a filesystem path through FileUtils2, treating null as an empty path.
            // Unlike WECHAT_MOMENT, a missing file only shows the toast, and the share is still
            // attempted.
            private void saveImageForWeChat(final ShareActionProvider provider, List<Uri> uris) {
                String path = FileUtils2.getPath(provider.activity, uris.get(0));
                path = path == null ? "" : path;
                File file = new File(path);

                if (!file.exists()) {
                    ToastUtils.show(provider.activity.getString(R.string.saved_to_device) + " path = " + path);
                }
                // WECHAT passes false and WECHAT_MOMENT passes true as this last argument to
                // WeChatShareHelper. That flag is the only difference between their calls.
                WeChatShareHelper.shareImage(provider.activity, uris.get(0), false);
            }
        },
        /**
         * Same package and resolution as WECHAT, with its own icon, label and analytics.
         * Availability delegates to WECHAT, so both entries appear together or not at all.
         */
        WECHAT_MOMENT {
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                        "com.tencent.mm",
                        Intent.ACTION_SEND,
                        Intent.CATEGORY_DEFAULT,
                        provider.mimeType);
            }

            @Override
            public boolean isAvailable(final ShareActionProvider provider) {
                return WECHAT.isAvailable(provider);
            }

            @Override
            public Drawable getIcon(ShareActionProvider provider) {
                return Globals.getInstance().getResources()
                        .getDrawable(R.drawable.share_action_provider_image_4);
            }

            @Override
            public CharSequence getLabel(ShareActionProvider provider) {
                return Globals.getInstance().getText(R.string.share_action_provider_text_8);
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
                new YMKAfterSavePhotoEvent(YMKAfterSavePhotoEvent.FeatureName.Share).send();
                new YMKShareToEvent(YMKShareToEvent.Operation.SHARE, "WeChatMoment").send();
            }

            // Requires exactly one URI and an existing file, for images and videos alike. It then
            // calls WeChatShareHelper with true as the last argument.
            @Override
            ListenableFuture<?> doShare(final ShareActionProvider provider, List<Uri> uris) {
                SettableFuture future = SettableFuture.create();
                if ( uris.size() != 1 ) {
                    return future;
                }
                String path = FileUtils2.getPath(provider.activity, uris.get(0));
                path = path == null ? "" : path;
                File file = new File(path);

                if (!file.exists()) {
                    ToastUtils.show(provider.activity.getString(R.string.saved_to_device) + " path = " + path);
                    return future;
                }
                if ( provider.mimeType.equals("image/*") ){
                    WeChatShareHelper.shareImage(provider.activity, uris.get(0), true);
                } else {
                    WeChatShareHelper.shareVideo(provider.activity, uris.get(0), true);
                }

                return future;
            }
        },
        /**
         * Same plain-intent pattern as WHATS_APP, aimed at LINE's ACTION_SEND activity.
         */
        LINE {
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                        "jp.naver.line.android",
                        Intent.ACTION_SEND,
                        Intent.CATEGORY_DEFAULT,
                        provider.mimeType);
            }

            @Override
            public boolean isAvailable(final ShareActionProvider provider) {
                return PackageUtils.isInstalled(Globals.getInstance(), "jp.naver.line.android")
                        && resolveActivityInfo(provider) != null;
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
                new YMKShareToEvent(YMKShareToEvent.Operation.SHARE, "Line").send();
            }

            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
                provider.shareToActivity(resolveActivityInfo(provider), uris);
                return SettableFuture.create();
            }
        },

        /**
         * Always listed. When no activity resolves, it still shows a fallback icon, and doShare
         * opens the AnalyticsLogger fallback instead of an app.
         */
        U {
            @Override
            public boolean isAvailable(ShareActionProvider provider) {
                return true;
            }

            @Override
            public Drawable getIcon(ShareActionProvider provider) {
                ActivityInfo ai = resolveActivityInfo(provider);
                return ai != null
                        ? ai.loadIcon(Globals.getInstance().getPackageManager())
                        : Globals.getInstance().getResources().getDrawable(R.drawable.share_action_provider_image_5);
            }

            @Override
            public CharSequence getLabel(ShareActionProvider provider) {
                return Globals.getInstance().getText(R.string.share_action_provider_text_9);
            }

            // Tries findActivity twice with the same arguments and returns the first non-null
            // result, or null.
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                ActivityInfo activityInfo = PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                        "xxxxxxxxxxxxxxxxxx",
                        Intent.ACTION_SEND,
                        Intent.CATEGORY_DEFAULT,
                        provider.mimeType);
                if ( activityInfo == null ) {
                    activityInfo = PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                            "xxxxxxxxxxxxxxxxxx",
                            Intent.ACTION_SEND,
                            Intent.CATEGORY_DEFAULT,
                            provider.mimeType);
                }
                return activityInfo;
            }

            // The only doShare here that accepts a null or empty URI list. In that case the intent
            // is sent without a stream or a read grant.
            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
                ActivityInfo activityInfo = resolveActivityInfo(provider);
                if (activityInfo != null) {
                    String packageName = activityInfo.packageName;
                    String className = activityInfo.name;

                    Intent intent = new Intent();
                    intent.setClassName(packageName, className);
                    intent.setType(provider.mimeType);
                    intent.setAction(Intent.ACTION_SEND);
                    if (uris != null && !uris.isEmpty()) {
                        intent.putExtra(Intent.EXTRA_STREAM, UriUtils.toShareUri(uris.get(0)));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra("ProductName", "ddCropMakeup");
                    provider.activity.startActivity(intent);
                } else {
                    // When nothing resolves, it hands the package, the "ymk" source and the
                    // "share" action to AnalyticsLogger.openFallback rather than failing.
                    AnalyticsLogger.openFallback(provider.activity,
                            "xxxxxxxxxxxxxxxxxx",
                            "ymk",
                            "share");
                }

                return SettableFuture.create();
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
                new YMKAfterSavePhotoEvent(YMKAfterSavePhotoEvent.FeatureName.U).send();
                new YMKShareToEvent(YMKShareToEvent.Operation.SHARE, "U").send();
            }
        },

        /**
         * Availability needs an installed, resolvable Weibo activity. The share is delegated to
         * Intents.shareToWeibo with the first URI as a string, and the icon and label come from
         * the base defaults.
         */
        WEIBO {
            @Override
            public boolean isAvailable(ShareActionProvider provider) {
                return PackageUtils.isInstalled(Globals.getInstance(), "com.sina.weibo")
                        && resolveActivityInfo(provider) != null;
            }

            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
                // Only the first URI is passed, so an empty list throws on get(0).
                Intents.shareToWeibo(provider.activity, provider.mimeType, uris.get(0).toString());
                return SettableFuture.create();
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
                new YMKAfterSavePhotoEvent(YMKAfterSavePhotoEvent.FeatureName.Share).send();
                new YMKShareToEvent(YMKShareToEvent.Operation.SHARE, "Weibo").send();
            }

            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                        "com.sina.weibo",
                        Intent.ACTION_SEND,
                        Intent.CATEGORY_DEFAULT,
                        provider.mimeType);
            }
        },

        /**
         * isAvailable always returns false, so this type never enters buildEnabledTargets. It can
         * be shared only when invoked directly.
         */
        YOU_CAM_PERFECT_EDIT {
            @Override
            public Drawable getIcon(ShareActionProvider provider) {
                return Globals.getInstance().getResources().getDrawable(R.drawable.share_action_provider_image_6);
            }

            @Override
            public CharSequence getLabel(ShareActionProvider provider) {
                return Globals.getInstance().getText(R.string.share_action_provider_text_10);
            }

            @Override
            public boolean isAvailable(ShareActionProvider provider) {
                return false;
            }

            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                        "xxxxxxxxxxxxxxxxxx",
                        "xxxxxxxxxxxxxxxxxx.action.EDIT",
                        Intent.CATEGORY_DEFAULT);
            }

            // Resolves by action and category without a MIME type. It shares with the
            // YMK_RESULT_PAGE cross type, unlike the YMK_SHARE used by YOU_CAM_PERFECT_COLLAGE, or
            // falls back through AnalyticsLogger.
            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
               ActivityInfo activityInfo = resolveActivityInfo(provider);
               if (activityInfo == null) {
                   AnalyticsLogger.openFallback(provider.activity,
                           "xxxxxxxxxxxxxxxxxx",
                           "ymk",
                           "share");
               } else {
                   provider.shareToComponentWithType(activityInfo.packageName, activityInfo.name, provider.mimeType, uris, CrossType.YMK_RESULT_PAGE);
               }
               return SettableFuture.create();
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {

            }
        },

        YOU_CAM_PERFECT_COLLAGE {
            @Override
            public boolean isAvailable(ShareActionProvider provider) {
                // Hidden when the provider's activity is an EditViewActivityForIntent, and also
                // when the provider is null.
                return provider != null && !(provider.activity instanceof EditViewActivityForIntent);
            }

            @Override
            public Drawable getIcon(ShareActionProvider provider) {
                return Globals.getInstance().getResources().getDrawable(R.drawable.share_action_provider_image_7);
            }

            @Override
            public CharSequence getLabel(ShareActionProvider provider) {
                return Globals.getInstance().getText(R.string.share_action_provider_text_11);
            }

            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                        "xxxxxxxxxxxxxxxxxx",
                        "xxxxxxxxxxxxxxxxxx.action.COLLAGE",
                        Intent.CATEGORY_DEFAULT);
            }

            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
                ActivityInfo activityInfo = resolveActivityInfo(provider);
                if (activityInfo == null) {
                    AnalyticsLogger.openFallback(provider.activity,
                            "xxxxxxxxxxxxxxxxxx",
                            "ymk",
                            "share");
                } else {
                    // shareToComponent tags the intent with the YMK_SHARE cross type and wraps it
                    // in the same try/alert handling as the other explicit shares.
                    provider.shareToComponent(activityInfo.packageName, activityInfo.name, provider.mimeType, uris);
                }

                return SettableFuture.create();
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
                new YMKAfterSavePhotoEvent(YMKAfterSavePhotoEvent.FeatureName.ddCropMakeupCollage).send();
                new YMKShareToEvent(YMKShareToEvent.Operation.SHARE, "Makeup Camera").send();
            }
        },

        /**
         * Goes through shareToActivity, so a single-URI share to this package also gets the
         * Twitter caption extra added in shareToComponentWithType.
         */
        TWITTER {
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                        "com.twitter.android",
                        Intent.ACTION_SEND,
                        Intent.CATEGORY_DEFAULT,
                        provider.mimeType);
            }

            @Override
            public boolean isAvailable(final ShareActionProvider provider) {
                return PackageUtils.isInstalled(Globals.getInstance(), "com.twitter.android")
                        && resolveActivityInfo(provider) != null;
            }

            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
                provider.shareToActivity(resolveActivityInfo(provider), uris);
                return SettableFuture.create();
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {

            }
        },

        /**
         * Sends to the first mail app found for a mailto: SENDTO intent. The subject and body come
         * from query parameters of the first URI.
         */
        EMAIL {
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return findMailActivity();
            }

            // Both resolution and installation must succeed. doShare relies on this, because it
            // reads activityInfo with no null check.
            @Override
            public boolean isAvailable(ShareActionProvider provider) {
                ActivityInfo activityInfo = resolveActivityInfo(provider);
                return activityInfo != null && PackageUtils.isInstalled(Globals.getInstance(), activityInfo.packageName);
            }

            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
                Uri uri = uris.get(0);
                // A missing EMAIL_SUBJECT or EMAIL_CONTENT parameter yields null, which is
                // replaced by an empty string below.
                String subject = uri.getQueryParameter("EMAIL_SUBJECT");
                String content = uri.getQueryParameter("EMAIL_CONTENT");
                String[] recipients = new String[] { "" };

                ActivityInfo activityInfo = resolveActivityInfo(provider);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                intent.setData(Uri.parse("mailto:"));
                intent.setType("text/plain"); // most email applications can handle this type
                intent.putExtra(Intent.EXTRA_EMAIL, recipients); // recipients
                intent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(subject) ? "" : subject);
                // Newlines become <br /> before Html.fromHtml, so line breaks survive as
                // plain-text newlines while HTML entities are decoded. For example, "a\n&amp;b"
                // gives "a", a newline, then "&b".
                intent.putExtra(Intent.EXTRA_TEXT, StringUtils.isEmpty(content) ? "" : Html.fromHtml(content.replace("\n", "<br />")).toString());
                intent.putExtra(Intent.EXTRA_STREAM, UriUtils.toShareUri(uri));
                // CLEAR_TASK together with NEW_TASK clears any existing task of the target app
                // before the mail activity starts.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                provider.activity.startActivity(intent);
                return SettableFuture.create();
            }

            // Returns the activity of the first match for SENDTO mailto:, in the order the package
            // manager lists them. It returns null when no package manager or no match exists.
            private ActivityInfo findMailActivity() {
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:"));
                List<ResolveInfo> resolveInfoList = null;
                PackageManager packageManager = Globals.getInstance().getPackageManager();
                if ( packageManager != null ) {
                    resolveInfoList = packageManager.queryIntentActivities(i, PackageManager.GET_RESOLVED_FILTER);
                    if ( !CollectionUtils.isEmpty(resolveInfoList) ) {
                        return resolveInfoList.get(0).activityInfo;
                    }
                }
                return null;
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {

            }
        },

        /**
         * Resolves the ACTION_SEND activity of the com.android.mms package. The subject and body
         * come from the first URI's query parameters, as for EMAIL.
         */
        MESSAGES {
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                return PackageUtils.findActivity(Globals.getInstance().getPackageManager(),
                        "com.android.mms",
                        Intent.ACTION_SEND,
                        Intent.CATEGORY_DEFAULT,
                        provider.mimeType);
            }

            @Override
            public boolean isAvailable(ShareActionProvider provider) {
                return PackageUtils.isInstalled(Globals.getInstance(), "com.android.mms")
                        && resolveActivityInfo(provider) != null;
            }

            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
                // Read with no null check, so this path relies on isAvailable having found the
                // activity.
                final ActivityInfo activityInfo = resolveActivityInfo(provider);
                Uri uri = uris.get(0);
                String subject = uri.getQueryParameter("EMAIL_SUBJECT");
                String content = uri.getQueryParameter("EMAIL_CONTENT");

                Intent intent = new Intent(Intent.ACTION_SEND);
                // The component is built from the resolved activity's targetActivity when it is
                // an alias, and from its name otherwise.
                intent.setClassName("com.android.mms", activityInfo.targetActivity != null ? activityInfo.targetActivity : activityInfo.name);
                // The type and the address, subject and sms_body extras address the messaging app
                // directly, with an empty address. The body is converted from HTML exactly as in
                // EMAIL.
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("address", "");
                intent.putExtra("subject", TextUtils.isEmpty(subject) ? "" : subject);
                intent.putExtra("sms_body", StringUtils.isEmpty(content) ? "" : Html.fromHtml(content.replace("\n", "<br />")).toString());
                intent.putExtra(Intent.EXTRA_STREAM, UriUtils.toShareUri(uri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                provider.activity.startActivity(intent);
                return SettableFuture.create();
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {

            }
        },

        /**
         * Marks targets found by queryShareTargets. ShareTarget handles these itself, so every
         * method here except isAvailable throws, and isAvailable returns false so that
         * buildEnabledTargets skips it.
         */
        OTHERS {
            @Override
            public ActivityInfo resolveActivityInfo(ShareActionProvider provider) {
                throw new UnsupportedOperationException("OTHERS type is not support this function");
            }

            @Override
            public Drawable getIcon(ShareActionProvider provider) {
                throw new UnsupportedOperationException("OTHERS type is not support this function");
            }

            @Override
            public CharSequence getLabel(ShareActionProvider provider) {
                throw new UnsupportedOperationException("OTHERS type is not support this function");
            }

            @Override
            public boolean isAvailable(ShareActionProvider provider) {
                return false;
            }

            @Override
            ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris) {
                throw new UnsupportedOperationException("OTHERS type is not support this function");
            }

            @Override
            void recordShareEvent(ShareActionProvider provider) {
                throw new UnsupportedOperationException("OTHERS type is not support this function");
            }
        };

        /**
         * Returns null when the target app or action cannot be found. Callers such as the default
         * getIcon and getLabel check for null.
         */
        public abstract ActivityInfo resolveActivityInfo(ShareActionProvider provider);

        public abstract boolean isAvailable(ShareActionProvider provider);

        /**
         * Default icon taken from the resolved activity. It is null when nothing resolves, so
         * constants that can fail to resolve override it or are hidden by isAvailable.
         */
        public Drawable getIcon(ShareActionProvider provider) {
            ActivityInfo ai = resolveActivityInfo(provider);
            return ai != null
                    ? ai.loadIcon(Globals.getInstance().getPackageManager())
                    : null;
        }

        /**
         * Default label loaded from the resolved activity through the package manager, or null.
         * WEIBO relies on this default.
         */
        public CharSequence getLabel(ShareActionProvider provider) {
            ActivityInfo ai = resolveActivityInfo(provider);
            return ai != null
                    ? ai.loadLabel(Globals.getInstance().getPackageManager())
                    : null;
        }

        /**
         * Appended by FACEBOOK's label. The default adds nothing.
         */
        public String getCaptionSuffix() {
            return "";
        }

        /**
         * Final, so analytics are always recorded before doShare runs, even when doShare then
         * returns early or throws.
         */
        public final ListenableFuture<?> share(ShareActionProvider provider, List<Uri> uris) {
            recordShareEvent(provider);
            return doShare(provider, uris);
        }

        abstract void recordShareEvent(ShareActionProvider provider);
        /**
         * Each implementation may return a future that is never set. Only FACEBOOK completes its
         * future.
         */
        abstract ListenableFuture<?> doShare(ShareActionProvider provider, List<Uri> uris);
    }


    ///////////////////// Image info  //////////////////////
    public static class ImageShareActionProvider extends ShareActionProvider {
        /**
         * The share types for images come from the current consultation brand, so they may vary
         * between brands.
         */
        public ImageShareActionProvider(Activity activity) {
            super(activity);
        }

        @Override
        protected List<ShareActionType> createShareActionTypes() {
            // Read once at construction. A later change of brand does not update an existing
            // provider.
            return ConsultationModeUnit.getCurrentBrand().getShareActionTypes();
        }

        @Override
        protected String[] createPackageWhitelist() {
            // Also excludes the email, Gmail and MMS packages from OTHERS, unlike the editor and
            // video white lists. Fourteen entries.
            return new String[] {
                    "com.facebook.katana",
                    "com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus",
                    "xxxxxxxxxxxxxx",
                    "com.tencent.mm",
                    "com.sina.weibo",
                    "xxxxxxxxxxxxxx",
                    "xxxxxxxxxxxxxx",
                    "com.whatsapp",
                    "com.instagram.android",
                    "jp.naver.line.android",
                    "com.twitter.android",
                    "com.android.email",
                    "com.google.android.gm",
                    "com.android.mms"
            };

        }

        @Override
        protected String getMimeType() {
            return "image/*";
        }
    }

    /* The image editor with multiple options, supports Instagram Story, Weibo, etc. */
    public static class ImageWithEditorShareActionProvider extends ShareActionProvider {
        /**
         * Image provider with a fixed set of thirteen share types.
         */
        public ImageWithEditorShareActionProvider(Activity activity) {
            super(activity);
        }

        @Override
        protected List<ShareActionType> createShareActionTypes() {
            // Display order of the built-in image targets. TWITTER is absent from this list and
            // from the white list below, so the Twitter app appears among the sorted OTHERS
            // targets.
            return Arrays.asList(
                    ShareActionType.BEAUTY_CIRCLE,
                    ShareActionType.I_BON,
                    ShareActionType.FACEBOOK,
                    ShareActionType.WHATS_APP,
                    ShareActionType.INSTAGRAM,
                    ShareActionType.INSTAGRAM_STORIES,
                    ShareActionType.WECHAT,
                    ShareActionType.WECHAT_MOMENT,
                    ShareActionType.LINE,
                    ShareActionType.U,
                    ShareActionType.WEIBO,
                    ShareActionType.YOU_CAM_PERFECT_EDIT,
                    ShareActionType.YOU_CAM_PERFECT_COLLAGE);
        }

        @Override
        protected String[] createPackageWhitelist() {
            // Ten entries. Email, Gmail and MMS are not excluded here, so they appear as OTHERS
            // targets when they accept images.
            return new String[] {
                    "com.facebook.katana",
                    "com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus",
                    "xxxxxxxxxxxxxx",
                    "com.tencent.mm",
                    "com.sina.weibo",
                    "xxxxxxxxxxxxxx",
                    "xxxxxxxxxxxxxx",
                    "com.whatsapp",
                    "com.instagram.android",
                    "jp.naver.line.android"
            };
        }

        @Override
        protected String getMimeType() {
            return "image/*";
        }
    }

    ///////////////////// Video info  //////////////////////
    public static class VideoShareActionProvider extends ShareActionProvider {

        /**
         * Video provider with nine share types. All of them read provider.mimeType to decide
         * between the photo and video paths.
         */
        public VideoShareActionProvider(Activity activity) {
            super(activity);
        }

        @Override
        protected List<ShareActionType> createShareActionTypes() {
            // I_BON and the image-only types are left out. BEAUTY_CIRCLE sends the "video" media
            // extra and FACEBOOK builds ShareVideoContent from the first URI.
            return Arrays.asList(
                    ShareActionType.BEAUTY_CIRCLE,
                    ShareActionType.FACEBOOK,
                    ShareActionType.WHATS_APP,
                    ShareActionType.INSTAGRAM,
                    ShareActionType.INSTAGRAM_STORIES,
                    ShareActionType.WECHAT,
                    ShareActionType.WECHAT_MOMENT,
                    ShareActionType.LINE,
                    ShareActionType.U
                    );
        }

        @Override
        protected String[] createPackageWhitelist() {
            return new String[] {
                    "com.facebook.katana",
                    "com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus",
                    "xxxxxxxxxxxxxx",
                    "com.tencent.mm",
                    "com.sina.weibo",
                    "xxxxxxxxxxxxxx",
                    "xxxxxxxxxxxxxx",
                    "com.whatsapp",
                    "com.instagram.android",
                    "jp.naver.line.android"
            };
        }

        @Override
        protected String getMimeType() {
            return "video/mp4";
        }
    }
}
