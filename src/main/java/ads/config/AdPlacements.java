package ads.config;

import ads.AdInfo;

/**
 * Placement-wide ad settings.
 */
public final class AdPlacements {
    public enum MediationType {
        ADMOB, MAX
    }

    public static MediationType getMediationType() {
        return MediationType.ADMOB;
    }

    /**
     * Load timeout of a placement, in milliseconds.
     */
    public static long getDefaultTimeout() {
        return 10000L;
    }

    /**
     * Interval of automatic refresh after a failed load, in milliseconds.
     */
    public static long defaultPlacement() {
        return 30000L;
    }

    public static boolean isPamEnabled() {
        return false;
    }

    public static boolean isNativeDefault() {
        return true;
    }

    /**
     * No LTV thresholds are set, so no user group is known and requests go without one.
     */
    public static String getUserGroup(AdInfo adInfo) {
        return null;
    }

    /**
     * The placement of a position id. No ad list is served for any position, so it holds no ads.
     */
    public static AdInfo fromPosId(String posId) {
        return AdInfo.createParent(posId);
    }
}
