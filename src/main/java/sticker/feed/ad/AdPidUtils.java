/*
 * Compares and normalizes ad placement ids, where a '#' suffix marks a variant of a base id.
 * Suffix stripping applies only when pid grouping is turned on, and a stripped base id counts only
 * if AdPlacements lists it.
 */
package sticker.feed.ad;

import ads.config.AdPlacements;

abstract class AdPidUtils {
    /**
     * Returns the part before the first '#' only when grouping is on and that base is a listed
     * placement, otherwise null. An id without '#' is returned whole if it is listed.
     */
    static String resolveSlbPid(boolean groupingEnabled, String pid) {
        if (groupingEnabled) {
            String basePid = stripSuffix(pid);
            if (isValidPid(basePid)) {
                return basePid;
            }
            return null;
        }
        return null;
    }

    /**
     * Two nulls count as equal.
     */
    private static boolean equalsNullable(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    /**
     * An exact match wins even with grouping off. Example: with grouping on and "a" listed, "a#1"
     * matches "a#2".
     */
    static boolean matchesAdPid(boolean groupingEnabled, String pid, String otherPid) {
        if (equalsNullable(pid, otherPid)) {
            return true;
        }
        if (groupingEnabled) {
            String basePid = stripSuffix(pid);
            String otherBasePid = stripSuffix(otherPid);
            return isValidPid(basePid) && equalsNullable(basePid, otherBasePid);
        }
        return false;
    }

    private static boolean isValidPid(String pid) {
        return AdPlacements.containsPid(pid);
    }

    // Drops everything from the first '#' on
    private static String stripSuffix(String pid) {
        // A null id stays null, and an id with no '#' comes back unchanged.
        if (pid == null) {
            return null;
        }
        int hashIndex = pid.indexOf('#');
        return hashIndex < 0 ? pid : pid.substring(0, hashIndex);
    }
}
