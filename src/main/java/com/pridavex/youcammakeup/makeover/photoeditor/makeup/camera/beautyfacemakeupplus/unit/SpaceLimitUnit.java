/*
 * Measures free storage through CapacityUnit and decides whether a file or an export fits. The
 * volume checked follows the PHOTO_SAVE_PATH preference: SD Card uses Exporter's SD card path, and
 * any other value, including the default Local, uses the data directory. hasSpaceForFile requires
 * more than 50 MB free, and getSpacePerItem splits half of the space above 50 MB among the items.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pf.common.utility.CapacityUnit;
import com.pf.common.utility.Log;
import com.pf.common.utility.MessageReporter;

import java.io.File;
import java.util.Locale;

public final class SpaceLimitUnit {

    public static long getFreeSpace(final File dir, CapacityUnit outputUnit) {
        // getUsableSpace gives the bytes this process can use on that volume, converted here to
        // the caller's unit.
        return outputUnit.convert(dir.getUsableSpace(), CapacityUnit.BYTES);
    }

    public static boolean hasEnoughSpace(final long size, CapacityUnit inputUnit) {
        // Always measures the data directory, whatever the preference selects; size must be given
        // in inputUnit.
        return getFreeSpace(Environment.getDataDirectory(), inputUnit) >= size;
    }

    public static boolean hasSpaceForFile(@NonNull final String path) {
        // An empty path counts as size 0, and File.length() is also 0 for a missing file.
        long imageSize = TextUtils.isEmpty(path) ? 0L : CapacityUnit.MBS.convert(new File(path).length(), CapacityUnit.BYTES);
        // Initialised before the checks, which read Exporter's SD card path when SD Card is
        // selected.
        Exporter.init();
        final String saveStoragePref = PreferenceHelper.getString("PHOTO_SAVE_PATH", "Local");
        // True only when more than 50 MB is free and the file size in MB fits in the free MB.
        return hasFreeSpaceForVideo() && imageSize <= getStorageFreeMB(saveStoragePref);
    }

    private static boolean hasFreeSpaceForVideo() {
        final String saveStoragePref = PreferenceHelper.getString("PHOTO_SAVE_PATH", "Local");
        if (!TextUtils.isEmpty(saveStoragePref)) {
            Log.info("SpaceLimitUnit", "hasFreeSpaceForVideo Check Storage (" + saveStoragePref + ")");
        }
        long free = getStorageFreeMB(saveStoragePref);
        // The comparison is strict, so exactly 50 MB free fails; a failure's message is also sent
        // to MessageReporter.
        final boolean pass = free > 50L;
        final String msg = String.format(Locale.US, "hasFreeSpaceForVideo Storage (%s): Request: %,dMB, Available: %,dMB, result: %s", saveStoragePref, 50, free, pass ? "PASS" : "FAIL");
        Log.info("SpaceLimitUnit", msg);
        if (!pass) {
            MessageReporter.report(msg);
        }
        return pass;
    }

    private static long getStorageFreeMB(@NonNull final String saveStoragePref) {
        // Any error, or an SD Card selection with no path, yields 0, which makes the space checks
        // fail.
        try {
            if (saveStoragePref.equals("SD Card")) {
                String path = Exporter.getSdCardPath();
                if (TextUtils.isEmpty(path)) {
                    return 0;
                }
                return getFreeSpace(new File(path), CapacityUnit.MBS);
            } else {
                return getFreeSpace(Environment.getDataDirectory(), CapacityUnit.MBS);
            }
        } catch (Throwable t) {
            Log.e("SpaceLimitUnit", "getStorageMB", t);
            return 0L;
        }
    }

    private static long getExportableSpaceMB() {
        final String saveStoragePref = PreferenceHelper.getString("PHOTO_SAVE_PATH", "Local");
        if (!TextUtils.isEmpty(saveStoragePref)) {
            Log.info("SpaceLimitUnit", "hasFreeSpaceForVideo Check Storage (" + saveStoragePref + ")");
        }
        long free = getStorageFreeMB(saveStoragePref);
        // Half of the space above the 50 MB reserve: 250 MB free gives (250 - 50) / 2 = 100. Below
        // 50 MB free, the result is negative.
        return (free - 50L) / 2;
    }

    public static long getSpacePerItem(final int totalImageCount, final int backgroundImageCount) {
        final int ymkCount = totalImageCount + backgroundImageCount;
        // Splits the exportable space, converted to bytes, evenly: 100 MB over 4 images gives a
        // quarter to each. A combined count of 0 or less returns 0.
        return ymkCount > 0 ? (CapacityUnit.MBS.toBytes(getExportableSpaceMB()) / ymkCount) : 0L;
    }
}
