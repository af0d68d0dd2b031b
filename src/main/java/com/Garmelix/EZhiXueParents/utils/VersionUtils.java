package com.Garmelix.EZhiXueParents.utils;

/**
 * Version name comparison.
 */
public class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Compares dotted version names part by part as numbers, e.g. "1.10.0" against "1.9".
     * Missing parts count as 0 and a part that is not a number counts as 0.
     *
     * @return 1 if version1 is newer, -1 if it is older, 0 if they are equal
     */
    public static int compareVersion(String version1, String version2) {
        // An empty version gives one empty part, which counts as 0, and trailing empty parts are
        // dropped.
        String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        // For example, "1.10.0" against "1.9" gives 10 > 9, so 1. "1.0" against "1" gives 0.
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            long n1 = i < parts1.length ? toNumber(parts1[i]) : 0;
            long n2 = i < parts2.length ? toNumber(parts2[i]) : 0;
            if (n1 > n2) {
                return 1;
            } else if (n1 < n2) {
                return -1;
            }
        }
        return 0;
    }

    private static long toNumber(String part) {
        try {
            // Parts like "1-beta", or numbers past the long range, count as 0, so "2.1-beta"
            // equals "2.0".
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
