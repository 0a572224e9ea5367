/*
 * Parses and compares three-part major.minor.patch versions. loadCurrentVersion reads a stored
 * version string once, keeps the text after its last semicolon, and caches the parsed result for
 * getCurrentVersion. Until that happens, or when parsing fails, the current version is UNKNOWN
 * (0.0.0). isNewerBuildAvailable and isNewerThanCurrent both treat UNKNOWN as unusable and answer
 * false.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.os.Build;
import android.text.TextUtils;

import com.google.common.base.Objects;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.utility.Log;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionUtils {

    /**
     * This is set in the finally block, so the load runs at most once, even when the stored string
     * is empty or parsing throws.
     */
    private static boolean versionLoaded = false;

    public static final Version DEFAULT_VERSION = new Version(5,
            30,
            0);

    private static Version currentVersion = Version.UNKNOWN;

    public static void loadCurrentVersion() {
        if (versionLoaded) {
            return;
        }
        try {
            String version = QuickLaunchPreferenceHelper.f();
            if (TextUtils.isEmpty(version)) {
                return;
            }
            // Example: "a;b;5.31.2" keeps "5.31.2". An index of 0, from a string such as
            // ";5.31.2", takes the else branch and keeps the whole string, which then fails to
            // parse.
            int semicoIndex = version.lastIndexOf(";");
            if (semicoIndex > 0) {
                version = version.substring(semicoIndex + 1, version.length());
            } else {
                // substring(0, length) leaves the string unchanged.
                version = version.substring(0, version.length());
            }
            currentVersion = parseVersion(version);
        } finally {
            versionLoaded = true;
        }
    }

    public static Version getCurrentVersion() {
        return currentVersion;
    }

    public static Version parseVersion(CharSequence buildVersion) {
        if (TextUtils.isEmpty(buildVersion)) {
            return Version.UNKNOWN;
        }
        // Requires three dot-separated runs of digits at the start and accepts anything after the
        // patch number, with or without a hyphen. For example, "5.31.2-beta" and "5.31.2b" both
        // give 5.31.2, while "5.31" fails.
        final Pattern p = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)-?[\\w|\\W]*?$");
        final Matcher matcher = p.matcher(buildVersion);
        if (!matcher.matches()) {
            return Version.UNKNOWN;
        }
        final int[] version = new int[3];
        for (int i = 0; i < version.length; ++i) {
            // parseInt throws NumberFormatException when a run of digits exceeds int range, for
            // example "99999999999.0.0".
            version[i] = Integer.parseInt(matcher.group(i + 1));
        }
        return new Version(version[0], version[1], version[2]);
    }

    /**
     * Returns whether the latest version is newer than the build version.
     */
    public static boolean isNewerBuildAvailable(CharSequence buildVersion, CharSequence latestVersion) {
        final Version build = parseVersion(buildVersion);

        // This is an identity check. Only parse failures return the shared UNKNOWN instance, so
        // the text "0.0.0" parses to a new, equal object and passes.
        if (build == Version.UNKNOWN) {
            Log.e("VersionUtils", "Build version \"" + buildVersion + "\" is" + " a invalid version.");
            return false;
        }

        final Version latest = parseVersion(latestVersion);

        if (latest == Version.UNKNOWN) {
            Log.e("VersionUtils", "Latest version \"" + latestVersion + "\" is a invalid version.");
            return false;
        }

        // An equal or older latest version means no update. For example, build 5.31.2 against
        // latest 5.31.2 compares to 0, and against 5.30.9 it is positive; only a strictly higher
        // latest version returns true.
        if (VERSION_ORDER.compare(build, latest) >= 0) {
            Log.d("VersionUtils", "Newest build!!");
            return false;
        }
        return true;
    }

    public static boolean isNewerThanCurrent(final Version version) {
        // Compares by reference against UNKNOWN, so it returns false until loadCurrentVersion has
        // parsed a stored version.
        return Version.UNKNOWN != getCurrentVersion() && version.isGreaterThan(getCurrentVersion());
    }

    public static final class Version {
        public static final Version UNKNOWN = new Version(0, 0, 0);

        public final int major;
        public final int minor;
        public final int patch;

        public Version(int major, int minor, int patch) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o instanceof Version) {
                Version v = (Version) o;
                // Versions are equal when all three parts match; hashCode uses the same three
                // fields, so equal versions hash the same.
                return !(major != v.major ||
                        minor != v.minor ||
                        patch != v.patch);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(major, minor, patch);
        }

        @Override
        public String toString() {
            return String.valueOf(major) + '.' + minor + '.' + patch;
        }

        boolean isGreaterThan(final Version version) {
            // Compares major first, then minor, then patch. For example, 5.31.0 beats 5.30.9
            // because minor decides before patch is looked at.
            return major > version.major || (major == version.major && minor > version.minor) || (major == version.major && minor == version.minor && patch > version.patch);
        }
    }

    /**
     * Orders versions the same way as isGreaterThan. The sign comes from subtraction, which cannot
     * overflow for the non-negative parts that parseVersion produces.
     */
    public static final Comparator<Version> VERSION_ORDER = new Comparator<Version>() {
        @Override
        public int compare(Version v1, Version v2) {
            // Objects.equal also returns 0 for two nulls before any field is read.
            if (Objects.equal(v1, v2)) {
                return 0;
            }
            if (v1.major != v2.major) {
                return v1.major - v2.major;
            }
            if (v1.minor != v2.minor) {
                return v1.minor - v2.minor;
            }
            return v1.patch - v2.patch;
        }
    };

    /**
     * Lollipop is API level 21.
     */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
