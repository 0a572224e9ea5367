/*
 * Holds a lookup table from shade-finder warning types to small case numbers, plus two
 * process-wide flags for live makeup and shade warnings. The table is filled once when the class
 * loads and is read by enum ordinal. update sets both flags together, and reset clears them.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import com.pf.makeupcam.camera.ShadeFinderQualityCheck;

public final class ShadeWarningSwitchMap {
    /**
     * Sized to the number of WarningType constants and indexed by ordinal. The six types below get
     * 1 to 6 in the order listed, and any other constant stays 0. Example: the slot at
     * TOO_DARK.ordinal() holds 2.
     */
    public static final int[] $SwitchMap$com$pf$makeupcam$camera$ShadeFinderQualityCheck$WarningType = new int[ShadeFinderQualityCheck.WarningType.values().length];

    static {
        $SwitchMap$com$pf$makeupcam$camera$ShadeFinderQualityCheck$WarningType[ShadeFinderQualityCheck.WarningType.KEEP_FACE_IN_CENTER.ordinal()] = 1;
        $SwitchMap$com$pf$makeupcam$camera$ShadeFinderQualityCheck$WarningType[ShadeFinderQualityCheck.WarningType.TOO_DARK.ordinal()] = 2;
        $SwitchMap$com$pf$makeupcam$camera$ShadeFinderQualityCheck$WarningType[ShadeFinderQualityCheck.WarningType.BAD_LIGHTING.ordinal()] = 3;
        $SwitchMap$com$pf$makeupcam$camera$ShadeFinderQualityCheck$WarningType[ShadeFinderQualityCheck.WarningType.LOOK_STRAIGHT.ordinal()] = 4;
        $SwitchMap$com$pf$makeupcam$camera$ShadeFinderQualityCheck$WarningType[ShadeFinderQualityCheck.WarningType.TOO_FAR.ordinal()] = 5;
        $SwitchMap$com$pf$makeupcam$camera$ShadeFinderQualityCheck$WarningType[ShadeFinderQualityCheck.WarningType.NOT_SUPPORT_ORIENTATION.ordinal()] = 6;
    }

    // The flags of the camera session now running; one global state for all cameras.
    private static volatile boolean liveMakeupEnabled;
    /**
     * Each field is volatile on its own, so other threads see each write, but the two values are
     * not published as one step.
     */
    private static volatile boolean shadeWarningEnabled;

    /**
     * Writes the live makeup flag first, then the shade warning flag.
     */
    public static void update(boolean liveMakeup, boolean shadeWarning) {
        liveMakeupEnabled = liveMakeup;
        shadeWarningEnabled = shadeWarning;
    }

    /** Back to no live makeup and no shade warnings, for the next session. */
    public static void reset() {
        update(false, false);
    }
}
