/*
 * Produces memory and app-state text for debug display. logMemoryUsage shows the used Java heap
 * only when the memory watcher test setting is on. getMemorySummary always joins used and max Java
 * heap, account, preference and push info, native heap and total device memory, one item per line.
 * Every byte count goes through formatMemory, which converts it to megabytes and keeps at most two
 * decimals.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push.PushListener;
import com.pf.common.utility.DebugMessage;

import java.util.Objects;

public final class MemoryStats {
    /**
     * Read once when the class is initialized, so later changes to the test setting are not seen.
     */
    private static final boolean memoryLogEnabled = TestConfigHelper.getInstance().isEnableMemoryWatcher();

    public static void logMemoryUsage() {
        if (!memoryLogEnabled) {
            return;
        }
        DebugMessage.show(jvmUsageText());
    }

    private static CharSequence jvmUsageText() {
        return "JVM InUsed:" + formatMemory(usedJavaMemory()) + " MB";
    }

    public static String getMemorySummary() {

        return javaMemoryText() + "\n" + getAppStateInfo() + "\n" + nativeMemoryText() + "\n" + totalMemoryText();
    }

    private static String javaMemoryText() {
        return "JU:" + formatMemory(usedJavaMemory()) + " MB\nJM:" + formatMemory(maxJavaMemory()) + "MB";
    }

    public static String getAppStateInfo() {
        return "C:" + AccountManager.getAccountState() + "\nPQ:" + PreferenceHelper.getPq() + "\nPushID: " + PushListener.getPushId();
    }

    public static String nativeMemoryText() {
        return "NA:" + formatMemory(Debug.getNativeHeapAllocatedSize()) + "MB\nNS:" + formatMemory(Debug.getNativeHeapSize()) + "MB";
    }

    private static String totalMemoryText() {
        return "TM:" + getTotalMemory() + " MB";
    }

    public static String getTotalMemory() {
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // requireNonNull throws if the activity service is not available.
        final ActivityManager activityManager = (ActivityManager) Objects.requireNonNull(Globals.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.getMemoryInfo(mi);
        return formatMemory(mi.totalMem);
    }

    // keep the 2 digits after decimal point
    private static String formatMemory(long mem) {
        // Truncates rather than rounds and drops trailing zeros. For example, 1572864 bytes is 1.5
        // MB; times 100 that gives 150, which divides back to 1.5 and is shown as "1.5". Likewise
        // 1.239 MB becomes 123 and then "1.23".
        return String.valueOf((int) (bytesToMegabytes(mem) * 100) / 100f);
    }

    private static float bytesToMegabytes(long bytes) {
        return (float) (bytes / Math.pow(1024, 2));
    }

    private static long usedJavaMemory() {
        // Used heap is the heap currently reserved minus its free part; it is not measured against
        // the maximum heap size.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    private static long maxJavaMemory() {
        return Runtime.getRuntime().maxMemory();
    }
}
