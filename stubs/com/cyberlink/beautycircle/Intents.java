// Stand-in for the maker's community library (com.cyberlink.beautycircle): opens its screens and
// links with intents. Web pages open in its web viewer, other links in its deep-link screen, tabs
// in its main activity. There is no sign-in service: sign-in screens open nothing and the user
// stays signed out.
package com.cyberlink.beautycircle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyberlink.beautycircle.controller.activity.DeepLinkActivity;
import com.cyberlink.beautycircle.controller.activity.MainActivity;
import com.cyberlink.beautycircle.controller.activity.PostActivity;
import com.cyberlink.beautycircle.controller.activity.ShareInActivity;
import com.cyberlink.beautycircle.controller.activity.WebViewerActivity;
import com.cyberlink.beautycircle.model.MeTabItem;

import java.util.ArrayList;
import java.util.Collection;
import android.app.AlertDialog;
import com.cyberlink.beautycircle.controller.activity.EditFeedbackActivity;
import com.cyberlink.beautycircle.controller.activity.EditNotificationActivity;
import com.cyberlink.beautycircle.model.network.NetworkFeedback;
import com.pf.common.AppContext;
import java.util.regex.Pattern;

public final class Intents {
    private Intents() {
    }

    private static boolean start(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static boolean isWeb(Uri uri) {
        String scheme = uri != null ? uri.getScheme() : null;
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static Uri toUri(Object link) {
        return link == null ? null : link instanceof Uri ? (Uri) link : Uri.parse(link.toString());
    }

    // --- tabs of the main activity

    public static void startMainActivity(Context context, MainActivity.TabPage page) {
        start(context, new Intent(context, MainActivity.class).putExtra("TabPage", page));
    }

    public static void openTab(Context context, MainActivity.TabPage page) {
        startMainActivity(context, page);
    }

    public static void openTabWithBack(Context context, MainActivity.TabPage page) {
        startMainActivity(context, page);
    }

    public static void openMainTab(Context context, MainActivity.TabPage page) {
        startMainActivity(context, page);
    }

    public static void openUserPage(Context context, long userId, MeTabItem.MeListMode mode) {
        start(context, new Intent(context, MainActivity.class).putExtra("TabPage", MainActivity.TabPage.ME)
                .putExtra("UserId", userId).putExtra("ListMode", mode));
    }

    // --- links

    /** Opens a link: web pages in the web viewer, other schemes in the deep-link screen. */
    public static boolean openUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (isWeb(uri)) {
            return start(context, new Intent(context, WebViewerActivity.class).setData(uri));
        }
        return start(context, new Intent(context, DeepLinkActivity.class).setData(uri));
    }

    public static boolean openUri(Context context, Uri uri, Object source, Object sourceId) {
        return openUri(context, uri);
    }

    /** Opens a non-web link; web links are left to the caller's web view (false). */
    public static boolean tryOpenUri(Context context, Uri uri) {
        return uri != null && !isWeb(uri) && openUri(context, uri);
    }

    public static void openDeepLink(Context context, Object link) {
        openUri(context, toUri(link));
    }

    public static void openDeepLink(Context context, Object link, String attribution, Object extra) {
        openUri(context, toUri(link));
    }

    public static void openActionUrl(Context context, Uri uri, String source, String sourceId) {
        openUri(context, uri);
    }

    public static void openUrl(Context context, String url, Object sourceType) {
        openUri(context, toUri(url));
    }

    public static void openWebPage(Context context, String url, Object sourceType) {
        openWebPage(context, url);
    }

    public static void openWebPage(Context context, String url, int type, long id, String name, boolean redirect) {
        openWebPage(context, url);
    }

    private static void openWebPage(Context context, String url) {
        if (url != null) {
            start(context, new Intent(context, WebViewerActivity.class).setData(Uri.parse(url)));
        }
    }

    public static void openWebViewer(Context context, Uri uri, String title, String source, boolean showTopBar,
                                     boolean showShare, String postId, long id, boolean redirect) {
        start(context, new Intent(context, WebViewerActivity.class).setData(uri).putExtra("Title", title));
    }

    public static void openSkuUrl(Context context, String url, String skuGuid, boolean tryIt) {
        openUri(context, toUri(url));
    }

    /** Opens a local file (or link) with whatever app views it. */
    public static void viewUri(Context context, String uri) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Hands an intent the community received on to its deep-link screen. */
    public static void processIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            openUri(AppContext.get(), intent.getData());
        }
    }

    // --- posts and sharing

    public static void showPostDetail(Context context, long postId, Object sourceType) {
        start(context, new Intent(context, PostActivity.class).putExtra("PostId", postId));
    }

    public static void startPostActivity(Context context, long postId, boolean autoPlay, int position, String source,
                                         Object sourceId, Object activitySource) {
        start(context, new Intent(context, PostActivity.class).putExtra("PostId", postId).putExtra("AutoPlay", autoPlay));
    }

    public static void startShareIn(Activity activity, Object extra, ShareInActivity.ShareInParam param) {
        start(activity, new Intent(activity, ShareInActivity.class).putExtra("ShareInParam", param));
    }

    public static void launchShareIn(Activity activity, Object extra, ShareInActivity.ShareInParam param) {
        startShareIn(activity, extra, param);
    }

    public static void shareToWeibo(Activity activity, String mimeType, String uri) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        start(activity, Intent.createChooser(intent, null));
    }

    public static void startTagEditor(Activity activity, Collection<String> tags) {
        start(activity, new Intent(activity, ShareInActivity.class).putStringArrayListExtra("Tags", new ArrayList<>(tags)));
    }

    // --- sign-in: no sign-in service here, the user stays signed out

    public static void startSignIn(Activity activity, int entry, int channel, int requestCode, boolean oneToOne) {
    }

    public static void startAccountActivity(Activity activity, int entry, int channel, int requestCode, boolean oneToOne) {
    }

    public static void startAuthenticateActivity(Activity activity, int entry, int channel, int requestCode) {
    }

    // --- settings and test pages

    public static void startBcSettings(Context context) {
        start(context, new Intent(context, EditNotificationActivity.class));
    }

    public static void startFeedbackActivity(Activity activity, int type, NetworkFeedback.FeedbackConfig config) {
        start(activity, new Intent(activity, EditFeedbackActivity.class)
                .putExtra("FeedbackType", type).putExtra("FeedbackConfig", config));
    }

    public static void startPreferenceViewer(Activity activity, ArrayList<?> items) {
        showList(activity, items);
    }

    public static void startNetworkTaskViewer(Activity activity, ArrayList<?> items) {
        showList(activity, items);
    }

    public static void startDeviceYearClassInfo(Activity activity, Object launchClass, int yearClass) {
        showText(activity, "Launch class: " + launchClass + "\nYear class: " + yearClass);
    }

    public static void showKeyValueList(Activity activity, String title, String flattened, String itemSeparator, String keySeparator) {
        StringBuilder text = new StringBuilder(title).append('\n');
        if (flattened != null) {
            for (String item : flattened.split(Pattern.quote(itemSeparator))) {
                text.append(item.replace(keySeparator, " = ")).append('\n');
            }
        }
        showText(activity, text.toString());
    }

    private static void showList(Activity activity, ArrayList<?> items) {
        StringBuilder text = new StringBuilder();
        for (Object item : items) {
            text.append(item).append('\n');
        }
        showText(activity, text.toString());
    }

    private static void showText(Activity activity, String text) {
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
