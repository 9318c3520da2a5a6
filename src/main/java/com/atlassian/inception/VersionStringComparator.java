/*
 * Compares dotted version strings segment by segment as numbers, so "4.4.1" sorts before "4.10",
 * and pads the shorter string with zero segments, so "5.0" equals "5.0.0".
 */
package com.atlassian.inception;

import java.util.Comparator;

public class VersionStringComparator implements Comparator<String> {
    @Override
    public int compare(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int result = Long.compare(number(parts1, i), number(parts2, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int index) {
        // Keeps only the leading digit run, so "0-SNAPSHOT" reads as 0 and "rc1" becomes empty and
        // therefore 0.
        String digits = index < parts.length ? parts[index].replaceFirst("^(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
