/*
 * Checks VersionUtils.parseVersion and isNewerBuildAvailable with string cases, where the first
 * argument is the installed version and the second is the offered one.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The version rules that the launcher's required-version prompt and its banners' min/max versions rest on:
 * three numbers (any suffix), everything else UNKNOWN, compared numerically and strictly.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUtilsTest extends ScreenTestBase {

    @Test
    public void parsesThreeNumbersAndOffersOnlyStrictlyNewerBuilds() {
        // Text after the third number, such as -beta, is dropped; two numbers or null give the
        // shared UNKNOWN instance.
        assertEquals(new VersionUtils.Version(5, 30, 1), VersionUtils.parseVersion("5.30.1-beta"));
        assertSame(VersionUtils.Version.UNKNOWN, VersionUtils.parseVersion("5.30"));
        assertSame(VersionUtils.Version.UNKNOWN, VersionUtils.parseVersion(null));

        assertTrue(VersionUtils.isNewerBuildAvailable("5.30.0", "5.30.1"));
        // Parts compare as numbers, not as text: 10 is above 9, so 5.10.0 is newer than 5.9.9.
        assertTrue(VersionUtils.isNewerBuildAvailable("5.9.9", "5.10.0"));
        // Equal versions do not count as newer, and an unparseable version on either side gives
        // false.
        assertFalse(VersionUtils.isNewerBuildAvailable("5.30.0", "5.30.0"));
        assertFalse(VersionUtils.isNewerBuildAvailable("6.0.0", "5.99.99"));
        assertFalse(VersionUtils.isNewerBuildAvailable("unknown", "9.9.9"));
        assertFalse(VersionUtils.isNewerBuildAvailable("5.30.0", "latest"));
    }
}
