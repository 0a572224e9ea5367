// Stand-in for the maker's community library (com.cyberlink.beautycircle): the library's entry
// points: its tab pages, its switches and sign-in. There is no sign-in service: login leaves the
// user signed out.
package com.cyberlink.beautycircle;

import android.app.Activity;

import com.cyberlink.beautycircle.controller.fragment.BaseTabFragment;
import com.cyberlink.beautycircle.controller.fragment.DiscoverFragment;
import com.pf.common.AppContext;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class BcLib {
    private static volatile boolean brandTitleEnabled = true;

    private BcLib() {
    }

    /** The search tab. */
    public static class SearchFragment extends BaseTabFragment {
    }

    /** The shop tab. */
    public static class ShopFragment extends BaseTabFragment {
    }

    /** The notifications tab. */
    public static class NotificationsFragment extends BaseTabFragment {
    }

    /** The me (profile) tab. */
    public static class MeFragment extends BaseTabFragment {
    }

    public static Class<? extends BaseTabFragment> getHomeFragmentClass() {
        return DiscoverFragment.class;
    }

    public static Class<? extends BaseTabFragment> getSearchFragmentClass() {
        return SearchFragment.class;
    }

    public static Class<? extends BaseTabFragment> getShopFragmentClass() {
        return ShopFragment.class;
    }

    public static Class<? extends BaseTabFragment> getNotificationsFragmentClass() {
        return NotificationsFragment.class;
    }

    public static Class<? extends BaseTabFragment> getMeFragmentClass() {
        return MeFragment.class;
    }

    public static boolean isDebugMode() {
        return (AppContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAppVersion() {
        try {
            return AppContext.get().getPackageManager().getPackageInfo(AppContext.get().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isMessagingEnabled() {
        return false;
    }

    public static void setBrandTitleEnabled(boolean enabled) {
        brandTitleEnabled = enabled;
    }

    public static boolean isBrandTitleEnabled() {
        return brandTitleEnabled;
    }

    /** Gets sign-in ready; there is no sign-in service to prepare. */
    public static void prepareAuthentication() {
    }

    /** Signs in; no sign-in service, so the user stays signed out and the refresh runs at once. */
    public static void login(Activity activity, Runnable onDone) {
        if (onDone != null) {
            onDone.run();
        }
    }

    /** Text describing the signed-in account. */
    public static String getAccountInfo() {
        return "Not signed in";
    }
}
