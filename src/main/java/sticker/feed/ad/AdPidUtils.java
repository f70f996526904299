package sticker.feed.ad;

import ads.config.AdPlacements;

/**
 * Pid comparison helpers. With grouping on, a pid of the form "base#suffix" counts as its base
 * placement.
 */
abstract class AdPidUtils {
    static String resolveSlbPid(boolean z, String str) {
        if (z) {
            String stripSuffix = stripSuffix(str);
            if (isValidPid(stripSuffix)) {
                return stripSuffix;
            }
            return null;
        }
        return null;
    }

    private static boolean equalsNullable(String str, String str2) {
        if (str == null) {
            return str2 == null;
        }
        return str.equals(str2);
    }

    /**
     * Equal pids always match, including two nulls. With grouping on, "x#1" and "x#2" match only
     * if "x" is a known placement.
     */
    static boolean matchesAdPid(boolean z, String str, String str2) {
        if (equalsNullable(str, str2)) {
            return true;
        }
        if (z) {
            String stripSuffix = stripSuffix(str);
            String stripSuffix2 = stripSuffix(str2);
            return isValidPid(stripSuffix) && equalsNullable(stripSuffix, stripSuffix2);
        }
        return false;
    }

    private static boolean isValidPid(String str) {
        return AdPlacements.containsPid(str);
    }

    // Drops everything from the first '#' on
    private static String stripSuffix(String str) {
        if (str == null) {
            return null;
        }
        // A pid without '#' is returned whole.
        int indexOf = str.indexOf(35);
        return indexOf < 0 ? str : str.substring(0, indexOf);
    }
}
