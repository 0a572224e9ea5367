/*
 * Builds and starts the app's navigation intents: redirects named in the current intent, the
 * launcher, sign-in, camera, web and store pages, skin care and advisor calls. A redirect
 * destination is either a Class extra under a key read from string resources through Globals, or a
 * URL extra handed to ActionUrlHelper; when both are present, the class wins. The redirect methods
 * fall back to the launcher, which is started with clear-top and single-top so an existing
 * instance is reused. Methods that take a Context add FLAG_ACTIVITY_NEW_TASK when it is not an
 * Activity, because Android requires that flag to start an activity from outside one.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.SkinCareDailyActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.VideoConsultationCallFromBCActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.BCRegisterActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.IAPWebViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LibraryPickerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.OpeningTutorialActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.WebViewerExActivity;

/**
 * Where a screen goes when it is done: an intent may carry a redirect destination (an activity
 * class under the resource-named key, or a "RedirectUrl" action URL); without one the app
 * returns to the launcher.
 */
public final class RedirectHelper {

    /** Resource id of the extra naming the activity class to go to. */
    private static final int KEY_REDIRECT_CLASS = R.string.extra_back_target_class;
    /** Resource id of the extra marking a screen opened from the consultation entry. */
    private static final int KEY_FROM_CONSULTATION = R.string.extra_from_makeup_panel;
    /**
     * The same key carries the page URL for the web screens started below.
     */
    private static final String EXTRA_REDIRECT_URL = "RedirectUrl";

    private RedirectHelper() {
    }

    // ---- extras ----

    /** Puts the value only when it is not empty, so a missing value leaves no stale extra. */
    public static void putExtra(Intent intent, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so neither is written, and an extra already
        // under the key is left as it was.
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }

    /**
     * putExtraParam and putStringExtra both pass their arguments to putExtra unchanged.
     */
    public static void putExtraParam(Intent intent, String key, String value) {
        putExtra(intent, key, value);
    }

    public static void putStringExtra(Intent intent, String key, String value) {
        putExtra(intent, key, value);
    }

    /** Drops the redirect destination from an intent. */
    public static void reset(Intent intent) {
        // Removes both forms, so hasRedirectDestination is false afterwards for an activity
        // holding this intent.
        intent.removeExtra(key(KEY_REDIRECT_CLASS));
        intent.removeExtra(EXTRA_REDIRECT_URL);
    }

    private static String key(int resId) {
        // Reads the key from string resources on each call and needs the Application instance, so
        // it throws a NullPointerException before Globals is constructed.
        return Globals.getInstance().getString(resId);
    }

    // ---- redirect ----

    public static boolean hasRedirectDestination(Activity activity) {
        // A null activity, or one without an intent, counts as having no destination.
        Intent intent = activity != null ? activity.getIntent() : null;
        // A Serializable that is not a Class still makes this true, and tryRedirect then falls
        // through to the URL extra; an empty URL alone does not count.
        return intent != null && (intent.getSerializableExtra(key(KEY_REDIRECT_CLASS)) != null
                || !TextUtils.isEmpty(intent.getStringExtra(EXTRA_REDIRECT_URL)));
    }

    public static boolean isFromConsultationEntry(Activity activity) {
        Intent intent = activity != null ? activity.getIntent() : null;
        // Defaults to false when the extra is missing.
        return intent != null && intent.getBooleanExtra(key(KEY_FROM_CONSULTATION), false);
    }

    /**
     * Goes to the destination the activity's intent names. Returns false (and does nothing) when
     * there is none.
     */
    public static boolean tryRedirect(Activity activity) {
        return tryRedirect(activity, null);
    }

    private static boolean tryRedirect(Activity activity, Intent extras) {
        if (activity == null || !hasRedirectDestination(activity)) {
            return false;
        }
        Intent source = activity.getIntent();
        Object target = source.getSerializableExtra(key(KEY_REDIRECT_CLASS));
        // The new intent carries only the given extras, not the other extras of the source intent.
        if (target instanceof Class) {
            Intent intent = new Intent(activity, (Class<?>) target);
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivity(intent);
            return true;
        }
        String url = source.getStringExtra(EXTRA_REDIRECT_URL);
        // new Intent(extras) copies the given intent, action and component included, and
        // ActionUrlHelper receives it as the base intent; the result is whatever ActionUrlHelper
        // reports.
        Intent intent = extras != null ? new Intent(extras) : new Intent();
        return ActionUrlHelper.startActivityByActionUrl(url, activity, intent);
    }

    public static boolean tryRedirectBack(Activity activity) {
        return tryRedirect(activity);
    }

    public static boolean handleRedirect(Activity activity) {
        return tryRedirect(activity);
    }

    public static boolean redirectBack(Activity activity) {
        return tryRedirect(activity);
    }

    /** Goes to the redirect destination, or home when there is none. Always navigates. */
    public static boolean redirect(Context context) {
        // A non-Activity context skips the redirect check and goes straight home.
        if (context instanceof Activity && tryRedirect((Activity) context)) {
            return true;
        }
        goHome(context);
        // Returns true in every case, so callers can't tell a redirect from the fallback.
        return true;
    }

    public static boolean redirect(Activity activity, Intent extras) {
        if (tryRedirect(activity, extras)) {
            return true;
        }
        // The launcher fallback still carries the extras, unlike redirect(Context). activity must
        // be non-null: a null one gets past tryRedirect but fails here, when the intent is built
        // from it.
        Intent intent = homeIntent(activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        return true;
    }

    public static void redirectDefault(Context context) {
        goHome(context);
    }

    // ---- home ----

    private static Intent homeIntent(Context context) {
        // CLEAR_TOP with SINGLE_TOP brings an existing launcher forward: the screens above it
        // finish, and the intent arrives through onNewIntent instead of creating a new instance.
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * redirectDefault and the five home wrappers below all forward here unchanged.
     */
    public static void goHome(Context context) {
        context.startActivity(homeIntent(context));
    }

    public static void navigateHome(Activity activity) {
        goHome(activity);
    }

    public static void returnHome(Context context) {
        goHome(context);
    }

    public static void launchHome(Activity activity) {
        goHome(activity);
    }

    public static void launchHomePage(Context context) {
        goHome(context);
    }

    public static void openHome(Context context) {
        goHome(context);
    }

    /** The screen asking the user to log in: the sign-up gate. */
    public static void redirectToLogin(Context context) {
        Intent intent = new Intent(context, BCRegisterActivity.class);
        // Follows the same NEW_TASK rule as homeIntent but has no clear-top, so the sign-up screen
        // goes on top of the current stack.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The one-on-one consultation's menu: its sign-in page, which goes on to the brand list once a
     * user signs in, unless headed for the advisor page (toBaPage).
     */
    public static void navigateToMenu(Activity activity, boolean toBaPage) {
        Intent intent = new Intent(activity, OpeningTutorialActivity.class);
        intent.putExtra("OneToOneLogin", true);
        intent.putExtra("TO_BA_PAGE", toBaPage);
        activity.startActivity(intent);
    }

    // ---- screens ----

    public static void startCameraActivity(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the screen the intent names; one naming none (a SKU's try-on: its SkuType and SkuGuid) opens the makeup camera. */
    public static void launch(Activity activity, Intent intent) {
        // Only an intent without a component is sent to the camera. setClass replaces just the
        // component, so the action and extras the caller set stay.
        if (intent.getComponent() == null) {
            intent.setClass(activity, CameraActivity.class);
        }
        activity.startActivity(intent);
    }

    public static Intent createEditIntent(Activity activity) {
        return new Intent(activity, LibraryPickerActivity.class);
    }

    public static Intent createIntent(Activity activity, String url) {
        // Puts the store URL under RedirectUrl, the same key the redirect methods read.
        return new Intent(activity, IAPWebViewActivity.class).putExtra(EXTRA_REDIRECT_URL, url);
    }

    public static void openSkinCareDaily(Activity activity, boolean openPage, SkinCareDaily.Score score,
                                         boolean facingBack, String brandCenterKey, boolean fromCamera) {
        // The score travels as its ordinal and must be non-null, so reordering SkinCareDaily.Score
        // changes what a sent value means. brandCenterKey is written even when null, unlike the
        // extras written through putExtra.
        Intent intent = new Intent(activity, SkinCareDailyActivity.class)
                .putExtra("OPEN_PAGE", openPage)
                .putExtra("SCORE", score.ordinal())
                .putExtra("FACING_BACK", facingBack)
                .putExtra("BRAND_CENTER_KEY", brandCenterKey)
                .putExtra("FROM_CAMERA", fromCamera);
        activity.startActivity(intent);
    }

    public static void openRatePage(Context context) {
        openStore(context);
    }

    /** The app's page in the store, or its web page when no store app is there. */
    public static void openStore(Context context) {
        String pkg = context.getPackageName();
        // Tries the store app's market: URI first; if no app handles it, the same intent is
        // retried with the store's web address.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            try {
                // If neither address can be opened, the call ends silently.
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static void openWebStore(Activity activity, String skuGuid) {
        // A null source leaves SourceType off the intent, because putExtra skips empty values.
        openUrl(activity, IAPWebStoreHelper.buildStoreUrl(skuGuid, null), (String) null);
    }

    /** Opens the web store page with the given source. */
    public static void openUrl(Activity activity, String url, String source) {
        Intent intent = createIntent(activity, url);
        putExtra(intent, "SourceType", source);
        activity.startActivity(intent);
    }

    /** Opens a web page in the app's viewer, or outside when external is set. */
    public static void openUrl(Activity activity, String url, boolean external) {
        // An empty or null URL opens nothing, and the caller gets no error.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (external) {
            openLink(activity, url);
            return;
        }
        activity.startActivity(new Intent(activity, WebViewerExActivity.class).putExtra(EXTRA_REDIRECT_URL, url));
    }

    public static void openLink(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // An implicit VIEW intent lets the system pick the app; when no app handles the URL,
            // the call is dropped silently.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void openWebView(Activity activity, String url, String title, String shareText,
                                   boolean hideTopBar, String sourceType, Intent redirect,
                                   boolean showShare, long delayMillis) {
        Intent intent = new Intent(activity, WebViewerExActivity.class)
                .putExtra(EXTRA_REDIRECT_URL, url)
                .putExtra("HideTopBar", hideTopBar)
                .putExtra("ShowShare", showShare);
        // Title, ShareText and SourceType are written only when non-empty, while the URL and both
        // flags are always written.
        putExtra(intent, "Title", title);
        putExtra(intent, "ShareText", shareText);
        putExtra(intent, "SourceType", sourceType);
        if (redirect != null) {
            // The nested intent is stored as a Parcelable extra for the web screen to use later.
            intent.putExtra("RedirectIntent", redirect);
        }
        // A positive delay posts the start to the UI handler, and the lambda holds the activity
        // until it runs; zero or a negative delay starts at once.
        if (delayMillis > 0) {
            Globals.postDelayed(() -> activity.startActivity(intent), delayMillis);
        } else {
            activity.startActivity(intent);
        }
    }

    // ---- one-on-one consultation ----

    public static void startCall(Activity activity, String baId, String baName, String brandId, String avatarUrl,
                                 String isActive, String feePerMin, String previousPage, Intent extras) {
        // Extras are added after the advisor fields, so a key present in both takes the caller's
        // value.
        Intent intent = callIntent(activity, baId, baName, brandId, avatarUrl, isActive, feePerMin, previousPage);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static void openBaConsultation(Activity activity, String baId, String baName, String brandId,
                                          String avatarUrl, String isActive, String feePerMin, String previousPage) {
        activity.startActivity(callIntent(activity, baId, baName, brandId, avatarUrl, isActive, feePerMin, previousPage));
    }

    /** The advisor's call dialog (the call page reads these extras), whose "Call now" calls the advisor. */
    private static Intent callIntent(Activity activity, String baId, String baName, String brandId, String avatarUrl,
                                     String isActive, String feePerMin, String previousPage) {
        Intent intent = new Intent(activity, VideoConsultationCallFromBCActivity.class);
        // Each field is written only when non-empty, so the call page finds a missing extra rather
        // than "" for a blank value.
        putExtra(intent, "BAId", baId);
        putExtra(intent, "BAName", baName);
        putExtra(intent, "BrandId", brandId);
        putExtra(intent, "BAAvatar", avatarUrl);
        putExtra(intent, "BAIsActive", isActive);
        putExtra(intent, "FeePerMin", feePerMin);
        putExtra(intent, "PreviousPage", previousPage);
        return intent;
    }
}
