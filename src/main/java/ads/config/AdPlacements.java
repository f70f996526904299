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
     * Whether "x#n" pids count as their base placement "x". Off: no ad config turns it on.
     */
    public static boolean isPidGroupingEnabled() {
        return false;
    }

    /**
     * Whether pid names a placement of the served ad list. No ad list is served, so none is known.
     */
    public static boolean containsPid(String pid) {
        return false;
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

    /**
     * Least time in the background, in milliseconds, before the open ad shows again; the ad
     * config's "open_ad_interval" is 0.
     */
    public static long getAdShowInterval() {
        return 0L;
    }

    /** The placement under key; as fromPosId. */
    public static AdInfo getPlacementInfo(String key) {
        return fromPosId(key);
    }

    /** The placement under key; as fromPosId. */
    public static AdInfo getAdInfo(String key) {
        return fromPosId(key);
    }

    /** The quit dialog's placement. */
    public static AdInfo getQuitAdInfo() {
        return getAdInfo(ads.manager.AdPlacementKeys.quitKey());
    }
}
