/*
 * Singleton holding the package name, version code, version name, display name and app name. All
 * of these are read once from the PackageManager and string resources. The instance is built
 * lazily in a holder class the first time any static getter runs, so the JVM's
 * class-initialization rules make creation happen once, even across threads. Static getters return
 * the stored strings.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pf.common.utility.ExceptionUtils;

/**
 * The class holds the assets and build values.
 */

public class ProductInfo {

    //-----------------------------------------------------------------------------------
    // Nested class
    //-----------------------------------------------------------------------------------

    private static class Holder {
        /**
         * Initialized on the first call to instance(), not when ProductInfo itself loads.
         */
        private static final ProductInfo INSTANCE = new ProductInfo();
    }

    //-----------------------------------------------------------------------------------
    // Static methods
    //-----------------------------------------------------------------------------------

    private static ProductInfo instance() {
        return Holder.INSTANCE;
    }

    public static String getVersionCode() {
        return instance().versionCode;
    }

    public static String getVersionName() {
        return instance().versionName;
    }

    /**
     * Integer division drops the last two digits, so "52310" gives 523. A non-numeric string
     * throws NumberFormatException.
     */
    public static int toMajorVersion(String string) {
        return Integer.parseInt(string)/100;
    }

    public static String getAppName() {
        return instance().appName;
    }

    //-----------------------------------------------------------------------------------
    // Instance methods
    //-----------------------------------------------------------------------------------

    private ProductInfo() {
        DebugTrace.TraceSection section = DebugTrace.trace(ProductInfo.class.getSimpleName(), " - construct ProductInfo");
        Globals g = Globals.getInstance();
        Context context = g.getApplicationContext();
        packageName = context.getPackageName();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // The int version code is stored as text; toMajorVersion can parse it back.
            versionCode = String.valueOf(packageInfo.versionCode);
            // String.valueOf turns a null versionName into the text "null".
            versionName = String.valueOf(packageInfo.versionName);
            // Builds text of the form "first (second)" from two resources.
            displayName = context.getString(R.string.product_info_display_name) + " (" + context.getString(R.string.product_info_display_name_2) + ")";
            appName = context.getString(R.string.product_info_app_name);

        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find its own package is rethrown unchecked. The error occurs during
            // holder initialization, so the first getter call fails and later calls see that class
            // as unusable.
            throw ExceptionUtils.unchecked(e);
        }

        section.close();
    }

    /**
     * All fields are final and set once in the constructor.
     */
    private final String packageName;
    private final String versionCode;
    private final String versionName;
    private final String displayName ;
    private final String appName;
}
