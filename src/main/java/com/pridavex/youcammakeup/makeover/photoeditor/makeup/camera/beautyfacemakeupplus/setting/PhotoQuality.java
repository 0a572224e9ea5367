package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Output size of saved photos: the longest side a saved photo may have. The larger sizes need a
 * device with enough memory.
 */
public enum PhotoQuality {
    NORMAL(1280, MemoryCriteria.LOW, R.string.photo_quality_normal, R.string.photo_quality_normal_name),
    HIGH(2048, MemoryCriteria.LOW, R.string.photo_quality_high, R.string.photo_quality_high_name),
    ULTRA_HIGH(3264, MemoryCriteria.MEDIUM, R.string.photo_quality_ultra_high, R.string.photo_quality_ultra_high_name),
    SMART_HD(4096, MemoryCriteria.HIGH, R.string.photo_quality_smart_hd, R.string.photo_quality_smart_hd_name);

    /** Memory class of the device, by total memory. */
    public enum MemoryCriteria {
        LOW(0), MEDIUM(2048), HIGH(3072);

        private final long minMemoryMb;

        MemoryCriteria(long minMemoryMb) {
            this.minMemoryMb = minMemoryMb;
        }

        public static MemoryCriteria current() {
            long memory = DeviceInfo.getMemorySize();
            MemoryCriteria result = LOW;
            for (MemoryCriteria c : values()) {
                if (memory >= c.minMemoryMb) {
                    result = c;
                }
            }
            return result;
        }
    }

    private final int sizeLimit;
    private final MemoryCriteria needed;
    private final int labelResId;
    private final int nameResId;

    PhotoQuality(int sizeLimit, MemoryCriteria needed, int labelResId, int nameResId) {
        this.sizeLimit = sizeLimit;
        this.needed = needed;
        this.labelResId = labelResId;
        this.nameResId = nameResId;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public static int getSizeLimit(PhotoQuality quality) {
        return quality.sizeLimit;
    }

    /** The size used when the user has picked none: the largest this device supports up to HIGH. */
    public static int getDefaultSizeLimit() {
        return MemoryCriteria.current() == MemoryCriteria.LOW ? NORMAL.sizeLimit : HIGH.sizeLimit;
    }

    /** The qualities this device has the memory for. */
    public static List<PhotoQuality> getSupportedQualities() {
        MemoryCriteria current = MemoryCriteria.current();
        List<PhotoQuality> list = new ArrayList<>();
        for (PhotoQuality q : values()) {
            if (q.needed.ordinal() <= current.ordinal()) {
                list.add(q);
            }
        }
        return list;
    }

    /** The qualities offered in the settings: the supported ones. */
    public static List<PhotoQuality> getAvailableQualities() {
        return getSupportedQualities();
    }

    /** Whether the picked quality is one of the high-definition ones. */
    public static boolean isHdEnabled() {
        PhotoQuality q = PreferenceHelper.getPhotoQuality();
        return q == ULTRA_HIGH || q == SMART_HD;
    }

    /** Whether the photo is saved in a high-definition quality. */
    public static boolean isHighQuality(long imageId) {
        return isHdEnabled();
    }
}
