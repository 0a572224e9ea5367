package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.VideoConsultationRedirectActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExtraDownloadCategoryActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.HairCameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LibraryPickerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ShopCameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.WebViewerExActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;

import java.util.Locale;

/**
 * The app's action URLs ("ymk://..."): which screen each opens, and web pages wrapped as action
 * URLs ("ymk://action_browser?RedirectUrl=..."). A URL may name the lowest app version that
 * understands it ("version"); an older app refuses it with IllegalVersionException.
 */
public final class ActionUrlHelper {
    public static final String SCHEME = "ymk";
    /** Prefix of an action URL opening a web page; the encoded page address follows. */
    public static final String ACTION_BROWSER_PREFIX = "ymk://action_browser?RedirectUrl=";
    public static final String URL_PREFIX = ACTION_BROWSER_PREFIX;
    /** The action URL version this app understands. */
    private static final int SUPPORTED_VERSION = 2;

    /** What an action URL needs from the device. */
    public enum ActionType { CAMERA, VIDEO, OTHER, PARSE_FAILED }

    /** The URL is meant for a newer app. */
    public static class IllegalVersionException extends RuntimeException {
        IllegalVersionException(String url) {
            super("action URL needs a newer app: " + url);
        }
    }

    private ActionUrlHelper() {
    }

    // ---- kinds of URL ----

    public static boolean isActionUrlScheme(String scheme) {
        return SCHEME.equalsIgnoreCase(scheme);
    }

    public static boolean isKnownScheme(String scheme) {
        return isActionUrlScheme(scheme) || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isActionUrl(String url) {
        return !TextUtils.isEmpty(url) && isActionUrlScheme(Uri.parse(url).getScheme());
    }

    public static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** "ymk://promotion/<id>": a brand's promotion page. */
    public static boolean isPromotionPageUrl(String url) {
        return isActionUrl(url) && "promotion".equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public static String getPromotionPageId(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /** "ymk://extra/<category>": a download category. */
    public static boolean isDownloadCategoryUrl(String url) {
        return isActionUrl(url) && "extra".equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public static ActionType getActionType(String url) {
        if (TextUtils.isEmpty(url)) {
            return ActionType.PARSE_FAILED;
        }
        Uri uri = Uri.parse(url);
        if (!isKnownScheme(uri.getScheme())) {
            return ActionType.PARSE_FAILED;
        }
        String action = action(uri);
        if (action.contains("cam")) {
            return ActionType.CAMERA;
        }
        if (action.contains("video") || action.contains("film")) {
            return ActionType.VIDEO;
        }
        return ActionType.OTHER;
    }

    /** The action of a URL: its host and path, lower case ("action/haircam"). */
    private static String action(Uri uri) {
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath() == null ? "" : uri.getPath();
        return (host + path).toLowerCase(Locale.US);
    }

    // ---- building ----

    /** Adds "key=value" to a URL's query. */
    public static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public static String appendParameter(String url, String query) {
        return appendQuery(url, query);
    }

    /** A web page as an action URL; action URLs stay as they are. */
    public static Uri toActionUri(Uri uri) {
        if (uri == null || isActionUrlScheme(uri.getScheme())) {
            return uri;
        }
        return Uri.parse(ACTION_BROWSER_PREFIX + Uri.encode(uri.toString()));
    }

    public static Uri resolve(Uri uri) {
        return toActionUri(uri);
    }

    /** The page an action_browser URL wraps; any other URL as it is. */
    public static String resolveRedirectUrl(String url) {
        if (!isActionUrl(url)) {
            return url;
        }
        String redirect = Uri.parse(url).getQueryParameter("RedirectUrl");
        return TextUtils.isEmpty(redirect) ? url : redirect;
    }

    // ---- opening ----

    /**
     * Opens the screen of the URL, with the extras of the given intent. Web pages open in the
     * app's viewer. Throws IllegalVersionException for a URL of a newer app and
     * IllegalArgumentException for one it does not know.
     */
    public static boolean startActivityByActionUrl(String url, Activity activity, Intent intent) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!isKnownScheme(uri.getScheme())) {
            throw new IllegalArgumentException("unknown action URL: " + url);
        }
        String version = isActionUrlScheme(uri.getScheme()) ? uri.getQueryParameter("version") : null;
        if (!TextUtils.isEmpty(version) && TextUtils.isDigitsOnly(version) && Integer.parseInt(version) > SUPPORTED_VERSION) {
            throw new IllegalVersionException(url);
        }
        if (isActionUrlScheme(uri.getScheme()) && action(uri).startsWith("action/oneonone")) {
            // One-on-one consultation: its redirect screen checks the service and opens the page
            // the link's path names.
            VideoConsultationRedirectActivity.launch(activity, new VideoConsultationRedirectActivity.RedirectParams.Builder(
                    uri, oneOnOnePage(uri)).build());
            return true;
        }
        Intent target = new Intent(activity, screenOf(uri));
        if (intent != null && intent.getExtras() != null) {
            target.putExtras(intent.getExtras());
        }
        if (isActionUrlScheme(uri.getScheme()) && !"action_browser".equalsIgnoreCase(uri.getHost())) {
            target.setData(uri);
            // The screens read the link's items (Guid, SkuGuid, ...) as extras, as the app's own
            // redirects put them (CameraRedirectPageUnit).
            for (String name : uri.getQueryParameterNames()) {
                target.putExtra(name, uri.getQueryParameter(name));
            }
        } else {
            target.putExtra("RedirectUrl", resolveRedirectUrl(url));
        }
        if (target.getComponent().getClassName().equals(HairCameraActivity.class.getName())) {
            target.putExtra(CameraCtrl.EXTRA_HAIR_CAM_MODE, true);
        }
        activity.startActivity(target);
        return true;
    }

    public static boolean handleActionUrl(String url, Activity activity, Intent intent) {
        return startActivityByActionUrl(url, activity, intent);
    }

    /**
     * The one-on-one page of a link: "action/oneonone" is the tile page, and a path below it names
     * a page without its underscores ("action/oneonone/incomingcall", ".../callfrombcbrand",
     * ".../callfrombcba", ".../callinghistory", ".../preview"); an unknown one is UNDEFINE.
     */
    private static VideoConsultationRedirectActivity.RedirectPage oneOnOnePage(Uri uri) {
        String page = action(uri).substring("action/oneonone".length()).replace("/", "");
        if (page.isEmpty()) {
            return VideoConsultationRedirectActivity.RedirectPage.TILE;
        }
        for (VideoConsultationRedirectActivity.RedirectPage value : VideoConsultationRedirectActivity.RedirectPage.values()) {
            if (value.name().replace("_", "").equalsIgnoreCase(page)) {
                return value;
            }
        }
        return VideoConsultationRedirectActivity.RedirectPage.UNDEFINE;
    }

    private static Class<?> screenOf(Uri uri) {
        if (!isActionUrlScheme(uri.getScheme())) {
            return WebViewerExActivity.class;
        }
        String action = action(uri);
        if (action.startsWith("action_browser")) {
            return WebViewerExActivity.class;
        }
        if (action.startsWith("launcher")) {
            return LauncherActivity.class;
        }
        if (action.startsWith("action/haircam")) {
            return HairCameraActivity.class;
        }
        if (action.startsWith("action/shopmakeupcam")) {
            return ShopCameraActivity.class;
        }
        if (action.startsWith("action_makeupcam") || action.startsWith("action_trymakeupcamlooks")
                || action.startsWith("action/trymakeupcamlooks") || action.startsWith("action/trymkcollection")) {
            return CameraActivity.class;
        }
        if (action.startsWith("extra")) {
            return ExtraDownloadCategoryActivity.class;
        }
        if (action.startsWith("action_getsharelook") || action.startsWith("action/editmakeup")) {
            return LibraryPickerActivity.class;
        }
        throw new IllegalArgumentException("unknown action URL: " + uri);
    }

    /** The live makeup camera on the item the URL names. */
    public static void openLiveMakeup(Activity activity, Uri uri, Intent intent) {
        Intent target = new Intent(activity, CameraActivity.class).setData(uri);
        if (intent != null && intent.getExtras() != null) {
            target.putExtras(intent.getExtras());
        }
        activity.startActivity(target);
    }

    /** The photo picker, to try the item the URL names on a photo. */
    public static void openEditMakeup(Activity activity, Uri uri, Intent intent) {
        Intent target = new Intent(activity, LibraryPickerActivity.class).setData(uri);
        if (intent != null && intent.getExtras() != null) {
            target.putExtras(intent.getExtras());
        }
        activity.startActivity(target);
    }

    // ---- dialogs ----

    public static void showErrorDialog(Activity activity, int messageId, DialogInterface.OnClickListener onOk) {
        showMessageDialog(activity, messageId, onOk);
    }

    public static void showAlert(Activity activity, int messageId, DialogInterface.OnClickListener onOk) {
        showMessageDialog(activity, messageId, onOk);
    }

    public static void showAlertDialog(Activity activity, int messageId, DialogInterface.OnClickListener onOk) {
        showMessageDialog(activity, messageId, onOk);
    }

    public static void showMessageDialog(Activity activity, int messageId, DialogInterface.OnClickListener onOk) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_OK, onOk)
                .show();
    }
}
