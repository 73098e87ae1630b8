// Stand-in for the installer host: compares dotted version numbers part by part, a missing part
// counting as 0.
package com.mathworks.instutil;

public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * @return -1, 0 or 1 as the first version is lower than, equal to or higher than the second
     */
    public static int compareVersionNumbers(final String first, final String second) {
        final String[] firstParts = first.split("\\.");
        final String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            final int firstPart = i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0;
            final int secondPart = i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0;
            if (firstPart != secondPart) {
                return firstPart < secondPart ? -1 : 1;
            }
        }
        return 0;
    }
}
