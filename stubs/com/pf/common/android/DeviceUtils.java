// Stand-in for the maker's common library (com.pf.common): device memory, size and addresses.
package com.pf.common.android;

import android.app.ActivityManager;
import android.content.Context;

import com.pf.common.AppContext;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import com.pf.common.utility.Log;

public final class DeviceUtils {
    private static final int HIGH_END_MEMORY_MB = 3 * 1024;

    private DeviceUtils() {
    }

    private static long totalMemoryBytes() {
        ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** Total RAM in kilobytes, as the callers' bounds are; null when the device does not tell. */
    public static Integer getTotalMemory() {
        long bytes = totalMemoryBytes();
        return bytes > 0 ? (int) (bytes / 1024) : null;
    }

    /** Total RAM in kilobytes. */
    public static Integer getTotalMemoryKb() {
        return (int) (totalMemoryBytes() / 1024);
    }

    public static boolean isHighEndDevice() {
        return totalMemoryBytes() / (1024 * 1024) >= HIGH_END_MEMORY_MB;
    }

    public static boolean isTablet() {
        return AppContext.get().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The Wi-Fi hardware address ("wlan0"), or "" when it cannot be read. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (SocketException | NullPointerException e) {
            Log.w("DeviceUtils", "getMacAddress", e);
        }
        return "";
    }
}
